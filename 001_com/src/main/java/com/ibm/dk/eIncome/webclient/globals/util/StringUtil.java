/*
 * Provides literal substring replacement and a bracketed join of array elements.
 */
package com.ibm.dk.eIncome.webclient.globals.util;

public class StringUtil {

	public static String replace(String target, String oldChar, String newChar) {
		// When the only match is at index 0, one oldChar is appended, everything replaced, and the
		// extra newChar cut: "\nab" with "<br>" gives "<br>ab<br>", then "<br>ab".
		if (target.lastIndexOf(oldChar) == 0) {
			target += oldChar;
			String replaced = target.replace(oldChar, newChar);
			replaced = replaced.substring(0, replaced.length() - newChar.length());
			return replaced;
		} else {
			return target.replace(oldChar, newChar);
		}

	}

	public static String getAsString(Object[] values) {
		StringBuffer sb = new StringBuffer();
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				sb.append("[").append(values[i].toString()).append("]");
			}
		}
		return sb.toString();
	}

}
