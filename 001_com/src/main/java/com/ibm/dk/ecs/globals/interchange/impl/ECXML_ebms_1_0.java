/*
 * Matches raw text that contains both a vans:vansinfo element and a 1.0 version tag, and returns
 * this class's name or null.
 */
package com.ibm.dk.ecs.globals.interchange.impl;

public class ECXML_ebms_1_0 extends ECInterchangeImplXML
{
	
	public static String checkFormat(String data)
	{
		if ( data.indexOf("vans:vansinfo")>-1 && 
			 data.indexOf("version>1.0")>-1 
		   ) 
		{
			return ECXML_ebms_1_0.class.getName();
		}	
		
		return null;
	}
	
}
