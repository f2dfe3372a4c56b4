package com.ibm.dk.eIncome.webclient.clientlogic.impl;

import java.util.Properties;

/**
 * Replacement for Properties class, the only difference is we 
 * necer accept null values. Instead we insert empty strings
 * instead.
 *
 */
public class EcProperties extends Properties {

	private static final long serialVersionUID = 6402569650594974276L;

	/**
	 * Adds a new property. If value is null the empty string is used.
	 */
	public void putNotNull(String key, String value)
	{
		if ( value == null)
			value = "";
		put(key, value);
	}
	
}
