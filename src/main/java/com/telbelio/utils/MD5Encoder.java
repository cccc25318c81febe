package com.telbelio.utils;

import java.security.MessageDigest;

public class MD5Encoder {

	/**
	 * The MD5 of the UTF-8 bytes, as 32 lower-case hex digits.
	 */
	public static String encode(String string) throws Exception {
		byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
