package com.ibm.dk.ecs.globals.interchange.impl;

import com.ibm.dk.ecs.globals.interchange.ECInterchange;

public class ECXML_soap extends ECInterchangeImplXML
{

	private ECXML_soap()
	{
		format = FormatTypes.SOAP;
	}

	/**
	 * Checks the format of the data.
	 * 
	 * @param data - the document content.
	 * @return An instance of ECInterchange if matching format found - otherwise null.
	 * @throws Exception 
	 */
	public static ECInterchange checkFormat(String data) throws Exception
	{
		// Any occurrence of this host name, even inside body text, selects SOAP. Null data throws
		// NullPointerException.
		if ( data.indexOf("schemas.xmlsoap.org")>-1 ) 
		{
			return new ECXML_soap();
		}
		return null;
	}

}
