package com.ibm.dk.dps.io;

/**
 * Descriptor of a particular line in a source file. The descriptor contains the comments in of the line 
 * (if any). 
 */
class PreProcessorLine
{
	private String d_strStartLineComment;
	private String d_strEndLineComment;
	private String d_strLineText;
	
	/**
	 * StackElement.getLine passes empty strings, never null, for missing comments. Pushed lines
	 * are stored as given.
	 */
	public PreProcessorLine(String strStartLineComment, String strEndLineComment, String strLineText)
	{
		d_strStartLineComment = strStartLineComment;
		d_strEndLineComment	  = strEndLineComment;
		d_strLineText		  = strLineText;
	}
	
	
	/**
	 * Gets the start comment of the line. This is the comment text found at the start of the line.
	 */
	public String getStartComment()
	{
		return d_strStartLineComment;		
	}


	/**
	 * Gets the end comment of the line. This is the comment text found after the line text.
	 */
	public String getEndComment()
	{
		return d_strEndLineComment;		
	}


	/**
	 * Returns the line text as a String. That is the String returned from the
	 * stack element without any comments.
	 */
	public String getText()
	{
		return d_strLineText;		
	}


	/**
	 * Method to set the text of a specific line.
	 */
	public void setText(String strText)
	{
		// Only the text changes, and both comments stay with the line.
		d_strLineText = strText;
	}
}
