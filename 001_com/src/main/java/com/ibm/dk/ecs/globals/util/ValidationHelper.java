/*
 * Holds shared constants for login and password handling: the platform line separator, a retry
 * limit of 5 and fixed user-facing messages. PASSWORD_MSG2 joins its rules with that separator, so
 * each rule prints on its own line.
 */
package com.ibm.dk.ecs.globals.util;

import java.util.Properties;

public class ValidationHelper {

	/**
	 * Reassigning this public, non-final field later does not change CRLF, which is read once
	 * during class initialization.
	 */
	public static Properties properties = System.getProperties();
	public static final String CRLF = properties.getProperty("line.separator");

	public static final int MAX_LOGIN_RETRIES =5;
	public static final String PASSWORD_MSG1 = "User ID already in use. Please choose another.";
	/**
	 * Seven rules, joined by six CRLF separators.
	 */
	public static final String PASSWORD_MSG2 = "Password must be at least 8 characters in length." + 
		CRLF + "Password may not contain spaces." +
		CRLF + "Password must contain a non-numeric character in the first and last position." + 
		CRLF + "Password must contain at least one alphabetic and one non-alphabetic character." + 
		CRLF + "Password must contain no more than 3 identical consecutive characters in any position from the previous password."+
		CRLF + "Password may contain no more than 2 identical consecutive characters."+
		CRLF + "You may not use the userid as part of your password.";
	public static final String PASSWORD_MSG3 = "User ID must be at least 5 characters in length.";

	public static final String PASSWORD_MSG4 = "Your password has expired and must be changed.";
	public static final String PASSWORD_MSG5 = "You must use your password for at least one day.";
	public static final String PASSWORD_MSG6 = "You may not reuse one of your previous 8 passwords.";
	public static final String PASSWORD_MSG7 = "Your password expires within two days and should be changed.";

}
