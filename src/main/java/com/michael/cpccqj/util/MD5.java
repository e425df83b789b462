/*
 * A lazily created singleton that turns a string into its MD5 digest as lower-case hex.
 */
package com.michael.cpccqj.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a text, as the server expects passwords: 32 lower-case hex characters.
 */
public class MD5 {

	private static MD5 instance;

	private MD5() {

	}

	public static MD5 getInstance() {
		if (instance == null) {
			instance = new MD5();
		}
		return instance;
	}

	public String getMD5(String plain) {
		try {
			// The text is encoded as UTF-8 before hashing, so the same password gives the same
			// digest on every device.
			byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes a negative byte print as two hex digits; for example -1
				// becomes 255, then ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must supply MD5 and UTF-8, so these wrapped exceptions do not
			// occur in practice.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
