/*
 * Reads the starttime entry, a count of milliseconds since the epoch, from a properties-style
 * file. One method scans lines and returns a Date; the other loads the file through Properties and
 * returns a long. Both catch file and read errors, print them and fall back, to null or to 0.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.util;

import com.ibm.dk.ecs.globals.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

public class ReadPropertyFileWithScanner
{
	/** Singleton instance */
	private static ReadPropertyFileWithScanner _instance = null;

	/** Returns the singleton instance */
	public static ReadPropertyFileWithScanner instance()
	{
		// Creates the instance on the first call; later calls return the same object.
		if (_instance == null)
		{ 
			_instance = new ReadPropertyFileWithScanner(); 

		}
		return _instance;
	}

	private static final String START_TIME = "starttime";

	/**Read starttime from property file
	 */
	public Date getLastModified(File file){

		BufferedReader bf = null;
		Date starttime = null;
		CharSequence CHAR_EQUALS_SIGN = "=";
		try {
			String line="";
			bf = new BufferedReader( new FileReader(file));
			while ((line = bf.readLine()) != null){
				if (line != null && line.contains(CHAR_EQUALS_SIGN)){
					// The limit of -1 keeps an empty value, so "starttime=" gives "" instead of a
					// missing element; the key is compared untrimmed, so "starttime = 5" does not
					// match.
					final String [] linearr = line.split("=", -1);
					final String key = linearr[0];
					final String value = linearr[1];
					if(START_TIME.equals(key)){
						// A non-numeric value throws NumberFormatException, which is not caught
						// here.
						long valueTime = Long.parseLong(value);
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(valueTime);
						starttime = cal.getTime();
						break;
					}
				}
			}
		}
		catch(FileNotFoundException e){
			e.printStackTrace();
		}
		catch(IOException e){
			e.printStackTrace();

		}
		finally {
			try {
				if(bf != null)
					bf.close();
			} catch (IOException e) {				
				e.printStackTrace();
			}
		}    
		// Null when the file cannot be read or has no matching starttime line.
		return starttime;
	}

	public long getStartTime(File file)
	{
		final Properties props = new Properties();
		FileInputStream in = null;
		try
		{
			in = new FileInputStream(file);
			// Properties.load handles comments, separators and surrounding whitespace, unlike the
			// line scan in getLastModified.
			props.load(in);
			final String val = props.getProperty(START_TIME);
			// When StringUtil.hasValue rejects the value the result is 0; starttime=1000 gives
			// 1000, and a non-numeric value throws out of the method.
			if (!StringUtil.hasValue(val))
			{
				return 0;
			}
			return Long.parseLong(val);	 
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();     
		} catch (IOException e)
		{
			e.printStackTrace();     
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
			} catch (IOException e)
			{
				e.printStackTrace(); 
			}         
		}
		return 0;
	}


}
