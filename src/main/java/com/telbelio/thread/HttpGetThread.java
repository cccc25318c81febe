package com.telbelio.thread;

import android.os.Handler;
import android.os.Message;

import com.telbelio.config.Constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs one url and replies to the handler: what 200 with the body (UTF-8) as obj, 404 when the
 * server has no such address, and 100 on any other failure.
 */
public class HttpGetThread implements Runnable {
	private Handler hand;
	private String url;
	private String code;

	/**
	 * url is relative to Constants.HTTPURL. With code "SendMesg" url is the SMS gateway's own
	 * address and is requested as it is.
	 */
	public HttpGetThread(Handler hand, String code, String url) {
		this.hand = hand;
		this.code = code;
		this.url = url;
	}

	@Override
	public void run() {
		Message msg = hand.obtainMessage();
		String path = "SendMesg".equals(code) ? url : Constants.HTTPURL + url;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(encode(path)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			int status = conn.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				msg.what = 200;
				msg.obj = read(conn.getInputStream());
			} else if (status == HttpURLConnection.HTTP_NOT_FOUND) {
				msg.what = 404;
			} else {
				msg.what = 100;
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 100;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		hand.sendMessage(msg);
	}

	/**
	 * Callers put raw text into their queries (Chinese search keys, user names). Only spaces and
	 * non-ASCII characters are percent-encoded (UTF-8); ? & = + / and the rest go as they are.
	 */
	private static String encode(String path) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < path.length(); i++) {
			char c = path.charAt(i);
			if (c == ' ') {
				sb.append("%20");
			} else if (c < 0x80) {
				sb.append(c);
			} else {
				int end = Character.isHighSurrogate(c) && i + 1 < path.length() ? i + 2 : i + 1;
				for (byte b : path.substring(i, end).getBytes("UTF-8")) {
					sb.append('%').append(String.format("%02X", b & 0xff));
				}
				i = end - 1;
			}
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return new String(out.toByteArray(), "UTF-8");
	}
}
