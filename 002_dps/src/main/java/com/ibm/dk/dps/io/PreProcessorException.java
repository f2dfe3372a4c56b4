package com.ibm.dk.dps.io;

/**
 * Exception thrown in case of an error during the preprocessing stage.
 * 
 */
public class PreProcessorException extends Exception
{
	private String d_strFileName		= null;
	/**
	 * -1 means the line is unknown.
	 */
	private int    d_iLineNumber		= -1;

	/**
	 * Creates a new exception with the specified description.
	 * 
	 * @param strDescription
	 */
	public PreProcessorException(String strDescription)
	{
		super(strDescription);
		
		d_strFileName	= null;
		d_iLineNumber   = -1;
	}
	

	/**
	 * Set the name of the file for which the exception occurred.
	 *
	 * @param	strName		The filename of the file afflicted with this exception.
	 */
	public void setFileName(String strName)
	{
		d_strFileName = strName;
	}


	/**
	 * Get the name of the file for which the exception occurred, if known.
	 *
	 */
	public String getFileName()
	{
		return d_strFileName;
	}
	
	
	/**
	 * Set the line number of the file for which the exception occurred.
	 *
	 * @param	iLineNumber		The line number at which this exception occurred.
	 */
	public void setLineNumber(int iLineNumber)
	{
		d_iLineNumber = iLineNumber;
	}


	/**
	 * Get the line number of the file for which the exception occurred, if known.
	 *
	 */
	public int getLineNumber()
	{
		return d_iLineNumber;
	}
	


	/**
	 * Generates a textual presentation of the exception: 
	 * <pre>
	 * <Exception Description> Line <number> in <file>
	 * </pre>
	 */
	public String toString()
	{
		// The location is appended only when a file name is set. A file name without a line number
		// prints Line -1.
		if (d_strFileName == null)
		{
			return super.toString();
		}
		
		// Example: line 4 in a.c appends " Line 4 in a.c" to the standard exception text.
		return new StringBuffer().append(super.toString()).append(" Line ").append(d_iLineNumber).append(" in ").append(d_strFileName).toString();
	}
	


}
