package com.ibm.dk.ecs.globals.util;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class
 * 
 */
public class Utilities {

	/**
	 *  Set a property only if properties, key and value are not null.
	 * 
	 * @param prop
	 * @param key
	 * @param value
	 */
	public static void setPropertyNotNull(Properties prop, String key,
			String value) {
		// Properties is a Hashtable and throws on a null key or value, so null input is silently
		// ignored instead.
		if (prop != null && key != null && value != null)
			prop.put(key, value);
	}

	/**
	 *  Set a property, using an empty string if the value is null.
	 * 
	 * 
	 * @param prop
	 * @param key
	 * @param value
	 */
	public static void setPropertyDefaultBlank(Properties prop, String key,
			String value) {
		if (prop != null && key != null) {
			// The key is always stored, so a later lookup never returns null for it.
			if (value==null) value="";

			prop.put(key, value);
		}
	}

	/**
	 * Method to split string at ";"-points
	 * 
	 * @param splitstring
	 * @return
	 */
	public static String[] splitLines(String splitstring) {
		// Trailing empty parts are dropped: "a;;b;;" gives ["a", "", "b"]. Null input throws.
		String[] hostStrings = splitstring.split(";");
		return hostStrings;
	}
	
	/**
	 * Method to validate emails
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		if (email != null) {
			email = email.trim();

			if ("".equals(email)) {
				return false;
			}

			String regex = "^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
			// Compile and use regular expression
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(email);
			if (matcher.matches()) {
				return true;
			}
		}
		return false;
	}
	

	/**
	 * Searches for a byte pattern using a Knuth-Morris-Pratt search
	 * 
	 * @param pattern	The pattern to be found in the data
	 * @param dataToSearch	Data to search in.
	 * @param start	Start pos in Data.
	 * @param length	Max length of data to search.
	 * 
	 * @return position of the pattern in the data. If pattern not found then -1 is returned.
	 */
	public static int searchByteArray(byte pattern[], byte[] dataToSearch, int start, int length) {
		 byte[] pattern_ = pattern.clone();
		 // Failure table: next_[k] is the length of the longest proper border of pattern[0..k-1],
		 // with -1 at 0. For "ABAB" it is [-1, 0, 0, 1]. An empty pattern throws here.
		 int [] next_ = new int [pattern_.length];
		 next_[0] = -1;
		 for(int i=0,len=next_.length-1,j=-1;i<len;) { // preprocessing step
		    for(;j >=0 && pattern_[i]!=pattern_[j]; j=next_[j]); // reverse scan for border
		    next_[++i] = ++j;
		 }
		 
		 // search step
		 int end = start + length;
		 // Only the upper bound is checked. length counts from start, not from 0.
		 if(end > dataToSearch.length){ // to avoid reading outside array
		    throw new IllegalArgumentException("Invalid range");
		 }
		 int i = start;
		 int j = 0;
		 // The loop stops once j reaches the pattern length (a full match) or the data runs out.
		 // Only the first occurrence is reported.
		 for(;j<next_.length && i<end;i++,j++) { // search step
		    for(;j >=0 && dataToSearch[i]!=pattern_[j]; j=next_[j]); 
		 }
		 // Example: "AB" in "CAB" ends with i = 3, so 3 - 2 = 1.
		 if(j == next_.length) return i - next_.length;
		 return -1;	 
	}
	
	/**
	 * Searches for a byte pattern using a Knuth-Morris-Pratt search
	 * 
	 * @param pattern	The pattern to be found in the data
	 * @param dataToSearch	Data to search in.
	 * @param start 	Start pos in Data.
	 * @return			position of the pattern in the data. If pattern not found then -1 is returned.
	 */
	public static int searchByteArray(byte pattern[], byte[] dataToSearch, int start) {
		// Searches from start to the end of the data.
		return searchByteArray(pattern, dataToSearch, start, dataToSearch.length-start);
	}
	
	/**
	 * Searches for a byte pattern using a Knuth-Morris-Pratt search
	 * 
	 * @param pattern		The pattern to be found in the data
	 * @param dataToSearch	Data to search in.
	 * @return				Position of the pattern in the data. If pattern not found then -1 is returned.
	 */
	public static int searchByteArray(byte pattern[], byte[] dataToSearch) {
		return searchByteArray(pattern, dataToSearch, 0);
	}

	
}
