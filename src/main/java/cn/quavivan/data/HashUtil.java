/*
 * Hashes text, taken as UTF-8, with MD5 to make cache file names.
 */
package cn.quavivan.data;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Names cache files: the MD5 of a string as 32 hex digits.
 */
public class HashUtil {

	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// %032x keeps leading zeros, so the result is always 32 digits; the signum 1 keeps the
			// number positive.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			// Both checked exceptions are wrapped as unchecked ones, so callers need no catch.
			throw new IllegalStateException(e);
		}
	}
}
