package com.ibm.dk.ecs.globals.util;

/**
 * Returns a String id that is assumed to be the unique id of a processthread
 * This is based on a UUID, or on the threadid and the timestamp in millis
 */
public class ProcessRef {
	/**
	 * Switch to use uuid
	 */
	private static boolean useUUID = true;
	/**
	 * Creates a processref string based on the threadid and TimeMillis Rightjustified to keep length = 40
	 * If length 40 is not enough the method has more fallbacks, the last one returning a random string
	 * @param prefix The prefixname to be used in the unique filename
	 * @param threadId The threadid to base the filename on - this must allready be part of a thread
	 * @return The id
	 */
	public static String createProcessRef(String prefix, long threadId) {
		// The thread id is used as its decimal text.
		return createProcessRef(prefix,threadId+"");
	}

	/**
	 * This method does the real work 
	 * (contructs an id based on the threadid and the timestamp)
	 * @param prefix Prefix to used
	 * @param threadId the label ment to be used by the thread - usaully  Thread.currentThread().getName();
	 * @return the process reference
	 */
	public static String createProcessRef(String prefix, String threadId) {
		//Set to false to use the timestamp based style
		if (useUUID) {
			return createProcessRef(prefix);
		}
		String id = System.currentTimeMillis()+"";

		//Insert a delimiter after the first 5 digits
		String id2 = StringUtil.insertDelimiter(id,5, "_");
		//constuct the ref preserving 40
		String	processref = prefix + "_" + threadId + id2;
		
		// Fallbacks are tried while the ref is over 40 chars. First the delimiter is dropped, then
		// the first 4 timestamp digits, then the timestamp is replaced by random text sized to
		// reach 40. If it still does not fit, a random id with neither prefix nor thread id is
		// returned.
		if (processref.length()>40) {
			//Hmm cut an trying again
			processref = prefix + "_" + threadId + id;
			if (processref.length()>40) {
				processref = prefix + "_" + threadId + id.substring(4);
			}
			
			//Again!
			if (processref.length()>40) {
				//This means the thread has a long name...
				//Calculate how many charcters this can be
				int rest = 40 - (prefix + "_" + threadId).length();
				String idN = StringUtil.getRandom(rest);
				processref = prefix + "_" + threadId+ idN;
				if (processref.length()>40) {
					//Not able to make this fit - fall back to a random id
					return StringUtil.insertDelimiter(StringUtil.getRandom(30),6,"_");
				}
			}
		}
		
		return processref;
	}

	/**
	 * This method does the real work 
	 * but have a contructs an id based on a unique uuid
	 * @param prefix Prefix to used
	 * @return the process reference
	 */
	synchronized public static String createProcessRef(String prefix) {
		// Uses the same 40 char length as the timestamp style.
		int length = 40;
		String idstr = StringUtil.getUUIDPrefixed(length,prefix);
		return idstr;
	}	
}
