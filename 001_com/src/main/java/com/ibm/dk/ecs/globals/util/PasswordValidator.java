package com.ibm.dk.ecs.globals.util;

/**
 * Every check returns true when the password passes it. PASS_MIN_LEN counts Java chars.
 */
public class PasswordValidator {
	public final static int PASS_MIN_LEN = 8;
	
	/**
	 * Test to determine whether the new password is identical to the old
	 * password, ignoring the case.
	 * 
	 * @param newpwd
	 *            the new password
	 * @param other
	 *            the old password
	 * @return true if the new password is valid (it is different from the old
	 *         password), false otherwise
	 */
	private static boolean differ(String newpwd, String other) {
		// Case is ignored, so "Secret12" against an old "secret12" fails. A null old password
		// always passes.
		return (!newpwd.equalsIgnoreCase(other));
	}

	/**
	 * Test to determine whether the new password meets the minimum length
	 * requirement
	 * 
	 * @param newpwd
	 *            the new password
	 * @return true if the new password is valid (equal to or greater than the
	 *         minimum length), false otherwise
	 */
	private static boolean minLength(String newpwd) {
		return (newpwd.length() >= PASS_MIN_LEN);
	}

	/**
	 * Test to determine whether the new password contains at least two
	 * different types of characters out of: letters, numbers, punctuation,
	 * and no whitespace.
	 * 
	 * @param newpwd
	 *            the new password
	 * @return true if the new password is valid, false
	 *         otherwise
	 */
	private static boolean one_of_each(String newpwd) {
		int i;
		byte[] b;
		char testchar;
		boolean whitespace = false;
		int charCount = 0;
		int intCount = 0;
		int puncCount = 0;
	
		// Works on the bytes in the platform default charset, each cast to a char. Classes are
		// counted only until two are found, but whitespace is checked on every byte. Examples:
		// "abcdefg1" passes, "abcdefgh" fails with one class, and "abc def1" fails on the space.
		b = newpwd.getBytes();
		for (i = 0; i < b.length; i++) {
			testchar = (char) b[i];
			if (charCount + intCount + puncCount < 2) {
				if (charCount == 0) {
					charCount = (Character.isLetter(testchar)) ? 1 : 0;
				}
	
				if (intCount == 0) {
					intCount = (Character.isDigit(testchar)) ? 1 : 0;
				}
	
				if (puncCount == 0) {
					puncCount = (Character.isLetterOrDigit(testchar) || Character
							.isWhitespace(testchar)) ? 0 : 1;
				}
			}
	
			whitespace = whitespace || Character.isWhitespace(testchar);
		}
	
		// now check error conditions:
		// 1. if two different types of character not present: take an error
		// 2. if whitespace is anywhere in the password take an error
		boolean errOccurred = (charCount + intCount + puncCount < 2)
				|| (whitespace);
		return (!errOccurred);
	}

	/**
	 * Test to determine whether the new password starts with a character, not
	 * a number. Note this test should be after the whitespace check if tested
	 * for in the application
	 * 
	 * @param newpwd
	 *            the new password
	 * @return true if the new password is valid (does not start with a number),
	 *         false otherwise
	 */
	private static boolean first_not_number(String newpwd) {
		byte[] b;
	
		b = newpwd.getBytes();
		if (b.length > 0) {
			return (!Character.isDigit((char) b[0]));
		}
		// An empty password fails.
		return (false);
	}

	/**
	 * Test to determine whether the new password contains three or more
	 * identical characters consecutively.
	 * 
	 * @param newpwd
	 *            the new password
	 * @return true if the new password is valid (does not contain 3 consecutive
	 *         equal characters), false otherwise
	 */
	private static boolean two_consec(String newpwd) {
		byte b[] = newpwd.getBytes();
		boolean triplets = false;
		int same_one = 0;
		int i;
	
		// same_one counts repeats of the previous byte. "aabb" passes because the count resets at
		// the change; "aaab" fails.
		for (i = 1; i < b.length; i++) {
			if (b[i] == b[i - 1]) {
				if (same_one > 0) {
					// three identical characters in a row
					triplets = true;
				}
	
				same_one++;
			}
	
			if (b[i] != b[i - 1] && same_one == 1) {
				// a pair was broken by a different character; start over
				same_one = 0;
			}
		}
		return (!triplets);
	}

	
	
	/**
	 * A test chain where each of the above individual tests is called.
	 * 
	 * @param newpwd
	 *            the new password
	 * @param other
	 *            the old password
	 * @return true if the new password is valid, false if any of the tests
	 *         failed
	 */
	public static boolean all_Valid(String newpwd, String other) {
	
		// Checks run in this order and stop at the first failure. newpwd must not be null.
		return (differ(newpwd, other) && minLength(newpwd)
				&& first_not_number(newpwd) && two_consec(newpwd) && one_of_each(newpwd));
	
	}
	
	
}
