package com.fenbelio.main.utils;

import java.security.MessageDigest;

/**
 * MD5 of a text as 32 lower-case hex digits (the api token and the login password).
 */
public class MD5 {

	public static String md5(String string) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
