package com.ibm.dk.dps.io;

/**
 * Constants used for the PreProcessors parsing of the document.
 */
/* package */
class PreProcessorConstants
{
	// The constant for EOF
	public static final char s_chEOF = 0x1a;
	
	// Table of operators and separators to search for when tokenizing a specific line.
    public static final String[] s_astrSEPARATORS = 
    	{ 
    		"...",
    		"##", 
    		"::", "||","&&","!=","<=",">=","==", 
    		"(",")",
    		"#",
    		"+","-","*","/",";",".","," ,"!",
    		"<",">",
    		"[","]",
    	};
}
