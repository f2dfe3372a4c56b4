package com.ibm.dk.dps.io;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Stack element reading its lines from a file.
 */
/* package */
class FileStackElement extends StackElement
{
	// The name of the source file
	private String d_stringFileName;
	
	// The reader for the file
	private BufferedReader d_bufferedReader;
	
	// Indciates if it is a C file
	private boolean d_fParseC;

	/**
	 * Constructor for FileStackElement.
	 */
	public FileStackElement(String fileName, boolean fParseC) throws FileNotFoundException
	{
		super();

		d_stringFileName = fileName;
		// The file is opened here, so a missing file fails construction with
		// FileNotFoundException.
		d_bufferedReader = new BufferedReader(new FileReader(fileName));
		d_fParseC		 = fParseC;
	}
	
	
	/**
	 * Close the file effectively ending it.
	 */
	public void close() throws IOException
	{
		d_bufferedReader.close();
		// getNextLine must not be called after close, since the reader is gone.
		d_bufferedReader = null;
	}


	/**
	 * Get the next line - if it exists (otherwise null is returned).
	 */
	/* package */
	String getNextLine() throws IOException
	{
		// Line terminators are stripped and null marks end of file.
		return d_bufferedReader.readLine();
	}
	
	
	/**
	 * Returns the name of the element.
	 * 
	 * @return String
	 */
	public String getName()
	{
		return d_stringFileName;
	}


	/**
	 * Return if the file represented by this stack element can be parsed as a C file.
	 * 
	 */
	public boolean isParsingC()
	{
		return d_fParseC;
	}
}
