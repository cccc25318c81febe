/*
 * Sends form posts to paths under Constants.HTTPURL and returns the reply body as text. Both
 * public methods build a URL-encoded body and hand it to post(); PostNameValue lets failures reach
 * its caller, while doPost catches them and returns null.
 */
package com.telbelio.net;

import com.telbelio.config.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Form posts (application/x-www-form-urlencoded, UTF-8) to Constants.HTTPURL + url.
 */
public class MyPost {

	/**
	 * Posts the pairs and returns the body. Throws when the post fails or the server does not
	 * answer 200, and HttpPostThread then replies 100.
	 */
	public String PostNameValue(String url, ArrayList<NameValuePair> nameValuePairs) throws Exception {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : nameValuePairs) {
			if (form.length() > 0) {
				form.append('&');
			}
			// Names and values are encoded separately, so a literal & or = inside a value cannot
			// split the pair.
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
			// A null value still sends the name with nothing after =; pairs (a, null) and (b, "x
			// y") give "a=&b=x+y".
			if (pair.getValue() != null) {
				form.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}
		return post(url, form.toString());
	}

	/**
	 * Posts value under the name code. Returns the body, or null when the post fails.
	 */
	public String doPost(String url, String code, String value) {
		try {
			String form = URLEncoder.encode(code, "UTF-8") + "="
					+ (value == null ? "" : URLEncoder.encode(value, "UTF-8"));
			return post(url, form);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private String post(String url, String form) throws Exception {
		// url is appended to the base with no separator added.
		HttpURLConnection conn = (HttpURLConnection) new URL(Constants.HTTPURL + url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		byte[] body = form.getBytes("UTF-8");
		// Fixed-length mode sends the exact byte count, which is the UTF-8 length rather than the
		// character count; one Chinese character takes three bytes.
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
		int status = conn.getResponseCode();
		// Any status other than 200, 204 included, is treated as failure and its body is not read.
		if (status != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("POST " + url + " answered " + status);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			result.write(buffer, 0, len);
		}
		in.close();
		conn.disconnect();
		return new String(result.toByteArray(), "UTF-8");
	}
}
