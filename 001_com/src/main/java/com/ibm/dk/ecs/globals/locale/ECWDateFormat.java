/*
 * Wraps a single SimpleDateFormat built from a caller's pattern. format and formatBlank turn dates
 * into text. parse turns trimmed text into the package's Date, which carries the parsed millis.
 */
package com.ibm.dk.ecs.globals.locale;

import com.ibm.dk.ecs.globals.util.StringUtil;

import java.text.SimpleDateFormat;

/**
 * Tools for date parsing and formatting according to webfactory specific needs.
 * <br> 
 * 
 */ 
public class ECWDateFormat
{
	private SimpleDateFormat format;
	private String formatstr;
	
	private final static java.util.Date noDate = new Date(0L);
	private final static SimpleDateFormat Dateform = new SimpleDateFormat("yyyy.MM.dd");
	private static String noDateStr = Dateform.format(noDate);

	
	public ECWDateFormat(String formString)
	{
		format = new SimpleDateFormat(formString);
		formatstr = formString;
	}

	public String formatBlank(java.util.Date date)
	{
		if (date != null)
		{
			// Times below 10,000,000 ms (about 2.8 hours after the epoch) print as blank, and so
			// does the epoch-zero placeholder.
			if( date.getTime() < 10000000L ) return "";
			String str = format(date);
			return str;
		}
		return "";
	}
	
	public String format(java.util.Date date)
	{
		return format.format(date);
	}
	
	public Date parse(String dateStr) throws Exception
	{
		// Any text StringUtil.isEmpty accepts yields null instead of an error. A parse failure is
		// rethrown with the text and the pattern.
		if( StringUtil.isEmpty(dateStr) ) return null;
		try{
			return new Date( format.parse( dateStr.trim() ).getTime() );
		}catch(Exception e){
			throw new Exception( dateStr+" does not match pattern "+formatstr, e );
		}
	}
	
	public String toPattern()
	{
		return format.toPattern();
	}
	
}
