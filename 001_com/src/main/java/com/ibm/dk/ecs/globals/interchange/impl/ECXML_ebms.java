/*
 * Matches raw text that contains both the ebXML messaging path and an action of vans, and returns
 * this class's name or null.
 */
package com.ibm.dk.ecs.globals.interchange.impl;

public class ECXML_ebms extends ECInterchangeImplXML
{
	
	public static String checkFormat(String data)
	{
		if ( data.indexOf("www.oasis-open.org/committees/ebxml-msg/")>-1 && 
			 data.indexOf("action>vans")>-1 
		   ) 
		{
			return ECXML_ebms.class.getName();
		}	
		return null;
	}
	
}
