package com.ibm.dk.ecs.globals.util;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * String helpers of the ecs globals
 */
public class StringUtil {

	public static final String newline = System.getProperty("line.separator");

	private static final String RANDOMCHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final SecureRandom random = new SecureRandom();

	/**
	 * @return true for null or a string of blanks only
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean hasValue(String str) {
		return !isEmpty(str);
	}

	/**
	 * Pads the string with blanks up to the given length; a longer string is kept as it is.
	 */
	public static String getMQString(String str, int length) {
		StringBuffer buf = new StringBuffer(str);
		while (buf.length() < length) {
			buf.append(' ');
		}
		return buf.toString();
	}

	/**
	 * Inserts the delimiter after the first pos characters; a shorter string is kept as it is.
	 */
	public static String insertDelimiter(String str, int pos, String delimiter) {
		if (str.length() < pos) return str;
		return str.substring(0, pos) + delimiter + str.substring(pos);
	}

	/**
	 * @return a random string of letters and digits of the given length
	 */
	public static String getRandom(int length) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < length; i++) {
			buf.append(RANDOMCHARS.charAt(random.nextInt(RANDOMCHARS.length())));
		}
		return buf.toString();
	}

	/**
	 * @return the prefix, "_" and a UUID without its dashes, cut to the given length
	 */
	public static String getUUIDPrefixed(int length, String prefix) {
		String id = prefix + "_" + UUID.randomUUID().toString().replace("-", "");
		return id.length() > length ? id.substring(0, length) : id;
	}
}
