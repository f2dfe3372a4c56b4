package com.ibm.dk.dps.io;

/**
 * Container for all the possible errors that may occur during preprocessing. 
 * They are generally advicery errors is a sense that they do not obbligatory cause the resulting
 * source to be incorrect.
 */
public class PreProcessorErrors
{
	// The number of error messages.
	public static final int s_iMESSAGE_COUNT = 2;
	
	// Array holding the error messages.
	public static final String[] s_MESSAGES = new String[s_iMESSAGE_COUNT];
	
	/**
	 * Static initialize of the error messages.
	 */
	static
	{
		// The array is sized by s_iMESSAGE_COUNT, so that count must grow with any added message.
		s_MESSAGES[0] = "The macro %1 was redefined in file %2 at line %3.";
		s_MESSAGES[1] = "Attempt to redefine reserved keyword %1 in file %2 at line %3 ignored.";
	}
}
