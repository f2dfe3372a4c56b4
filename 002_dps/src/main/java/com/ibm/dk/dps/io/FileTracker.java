package com.ibm.dk.dps.io;

import com.ibm.dk.dps.util.IntContainer;
import com.ibm.dk.dps.util.StringContainer;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Object to keep track of the cumulative line numbers
 */
class FileTracker
{
	// The vector keeping track of file names
	private Vector d_vecFileDescriptions	 	= new Vector();
	/**
	 * The three vectors are parallel: add() appends to each, so index i in every one describes the
	 * same element.
	 */
	private Vector d_vecCumulativeLineNumbers 	= new Vector(); 
	private Vector d_vecFileLineNumbers			= new Vector();
	
	
	/**
	 * Add the information from a specific StackElement.
	 */
	void add(StackElement stackElement, int iCumulativeLineCount)
	{
		d_vecFileDescriptions   .addElement(stackElement.getName());
		d_vecFileLineNumbers	.addElement(new Integer(stackElement.getLastLine()));
		d_vecCumulativeLineNumbers.addElement(new Integer(iCumulativeLineCount));
	}
	
	
	/**
	 * Method used to get the line description of the cumulative line specified.
	 * The calling method aquire from this method the file from which the line originated
	 * as well as the file line number.
	 * 
	 * @param iCumulativeLine			the cumulative line number interrogated
	 * @param strCtrDescription			container to which the file description is placed
	 * @param intCtrLine				container to which the original file line number is placed
	 */
	void getLineDescription(int iCumulativeLine, StringContainer strCtrDescription, IntContainer intCtrLine)
	{
		// Shifted to compare with the stored counts. Example: an entry stored with cumulative 10
		// and file line 5 maps cumulative line 13 to 12-10+1+5 = 8.
		iCumulativeLine = iCumulativeLine-1;
		
		
		// Searches newest first, so entries must be added with non-decreasing cumulative counts.
		// If none match, both containers are left unchanged.
		for (int i = d_vecCumulativeLineNumbers.size() - 1; i >= 0; i--)
		{
			int iLine = ((Integer)d_vecCumulativeLineNumbers.elementAt(i)).intValue();
			
			if (iLine <= iCumulativeLine)
			{
				int iLineOffset = ((Integer)d_vecFileLineNumbers.elementAt(i)).intValue();
				intCtrLine.setValue(iCumulativeLine-iLine+1+iLineOffset);
				strCtrDescription.setValue((String)d_vecFileDescriptions.elementAt(i));
				
				return;
			}
		}
	}
	
	
	/**
	 * Dump content of this file tracker to standard output.
	 */
	void dump()
	{
		Enumeration descriptions			= d_vecFileDescriptions.elements();
		Enumeration cumulativeLineNumbers	= d_vecCumulativeLineNumbers.elements();
		Enumeration fileLineNumbers			= d_vecFileLineNumbers.elements();
		
		while (descriptions.hasMoreElements() && cumulativeLineNumbers.hasMoreElements())
		{
			System.out.println(new StringBuffer().append(cumulativeLineNumbers.nextElement()).append(":")
												 .append(fileLineNumbers.nextElement())			.append(":")
												 .append(descriptions.nextElement())			.toString());			
		}
	}
}
