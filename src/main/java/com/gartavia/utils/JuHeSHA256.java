/*
 * Hashes text with SHA-256 and returns the digest as 64 lower-case hex characters.
 */
package com.gartavia.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 as lower-case hex.
 */
public class JuHeSHA256 {
	public static String shaEncrypt(String text) {
		try {
			// UTF-8 encoding gives the same bytes, and so the same hash, for non-ASCII text on
			// every device.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns a signed byte into 0..255, e.g. -1 becomes 255 and prints as ff,
				// and %02x pads 10 to 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-256, so this is not expected; rethrowing it
			// unchecked spares callers a try block.
			throw new IllegalStateException(e);
		}
	}
}
