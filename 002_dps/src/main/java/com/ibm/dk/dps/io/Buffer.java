package com.ibm.dk.dps.io;

import com.ibm.dk.dps.util.ByteArrayUtility;

/**
 * Utility class for reading specific sequences from a preprocessor Filestack.
 */
class Buffer
{
	// The byte array for data. The array is initialized with a dummy char with data index set to 1.
	private byte[] d_abData = new byte[1];				
	// The curent index of the next item in the data
	private int d_iDataIndex = 1;


	/**
	 * Retrieve a number of chars from buffer..
	 * Note that the method might copy less characters than requested. In this case it is 
	 * recommended to call the method multiple times
	 * @param data				the buffer into which the data is read.
	 * @param iStartIndex		the start offset of the data.
	 * @param iCount			the maximum number of bytes to read.
	 * @return					the total number of bytes read into the buffer, 0 if there is no more data
	 */
	public int getData(byte[] data, int iStartIndex, int iCount)
	{
		int iReturnCount = 0;

		// Copies until the caller's count or the unread data runs out, so a return of 0 means
		// either nothing is left or iCount was not positive.
		while (d_iDataIndex < d_abData.length && iCount > 0)
		{
			data[iStartIndex] = d_abData[d_iDataIndex];

			iStartIndex++;
			
			d_iDataIndex++;
			iCount--;
			iReturnCount++;
		}
		
		return iReturnCount;
	}
	
	
	/**
	 * Add a row of data to the lexer input buffer.
	 * If the row ends with the EOF character, that character is removed and no newline is added.
	 * Otherwise a newline is appended to the row.
	 * 
	 * @param nextLine	The row of data to add.
	 */
	public void addLineData(String nextLine)
	{		
		if (nextLine.length() > 0)
		{
			// A row ending in the EOF character gets no newline, so the next added row continues
			// on the same line.
			if (nextLine.charAt(nextLine.length()-1)== PreProcessorConstants.s_chEOF)
			{
				nextLine = nextLine.substring(0, nextLine.length()-1);
			}
			else
			{
				nextLine+= "\n";
			}
		}
		else
		{
			// An empty line still produces a newline.
			nextLine+= "\n";
		}
		
		// Unread bytes are kept in front of the new row and read bytes are dropped. Example: 4
		// bytes with index 2 plus a 3 byte row gives a 5 byte array.
		if (isDataLeft())
		{
			// getBytes uses the platform default charset.
			byte[] abString  = nextLine.getBytes();
			byte[] abNewData = new byte[abString.length + d_abData.length - d_iDataIndex];
			ByteArrayUtility.copy(abNewData, 0, d_abData, d_iDataIndex, d_abData.length - d_iDataIndex);
			ByteArrayUtility.copy(abNewData, d_abData.length - d_iDataIndex, abString);
			
			d_abData = abNewData;
		}
		else
		{
			d_abData = nextLine.getBytes();
		}
		
		// Both branches leave the unread data at position 0.
		d_iDataIndex = 0;
	}


	/**
	 * Add a row of data to the lexer input buffer, built from three parts separated by spaces and trimmed.
	 * 
	 * @param strFirst	The first part of the row.
	 * @param strSecond	The second part of the row.
	 * @param strThird	The third part of the row.
	 */
	public void addLineData(String strFirst, String strSecond, String strThird)
	{		
		addLineData(new StringBuffer().append(strFirst).append(" ").append(strSecond).append(" ").append(strThird).toString().trim());
	}

	
	/**
	 * Add a row of data to the lexer input buffer, built from two parts separated by a space and trimmed.
	 * 
	 * @param strFirst	The first part of the row.
	 * @param strSecond	The second part of the row.
	 */
	public void addLineData(String strFirst, String strSecond)
	{		
		addLineData(new StringBuffer().append(strFirst).append(" ").append(strSecond).toString().trim());
	}

	
	/**
	 * Method to determine if there is more data in the buffer.
	 * NB: This is NOT the same as querying the Buffer for a -1 on a read as the buffer may be "filled" with data later.
	 * 
	 * @return true, if there is data left in the buffer. False otherwise.
	 */
	public boolean isDataLeft()
	{
		return d_iDataIndex < d_abData.length;
	}	
}
