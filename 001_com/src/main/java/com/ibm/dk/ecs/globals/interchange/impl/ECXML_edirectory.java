/*
 * Returns this class's name when the raw text contains an opening edirectory tag followed by a
 * space, otherwise null.
 */
package com.ibm.dk.ecs.globals.interchange.impl;

public class ECXML_edirectory extends ECInterchangeImplXML
{
	
	public static String checkFormat(String data)
	{
		if ( data.indexOf("<edirectory ")>-1 ) 
		{
			return ECXML_edirectory.class.getName();
		}	
		return null;
	}
	
}
