/*
 * Wraps java.text.MessageFormat.format so that a bad pattern or argument is logged and the raw
 * pattern returned instead of throwing.
 */
package com.ibm.dk.eIncome.webclient.globals.util;

import org.apache.log4j.Logger;

public class MessageFormat {
	
	private static Logger log = Logger.getLogger(MessageFormat.class);

	public static String format(String pattern, Object... arguments) {
		try {
			return java.text.MessageFormat.format(pattern, arguments);
		} catch (Exception e) {
			log.error(pattern, e);
			return pattern;
		}
	}

}
