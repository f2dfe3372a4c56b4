package com.ibm.dk.ecs.globals.interchange.impl;

import com.ibm.dk.ecs.globals.interchange.ECInterchange;
import com.ibm.dk.ecs.globals.interchange.config.InterchangeProperties;
import com.ibm.dk.ecs.globals.schemaValidator.SchematronValidator;

public class ECXML_oio extends ECInterchangeImplXML
{
	
	/**
	 * Private so that only checkFormat creates instances, and every instance is tagged with the
	 * OIOXML format.
	 */
	private ECXML_oio()
	{
		format = FormatTypes.OIOXML;
	}

	/**
	 * Checks the document type configured for the namespace.
	 * 
	 * @param namespace - the namespace of the document.
	 * @return An instance of ECInterchange if matching format found - otherwise null.
	 * @throws Exception 
	 */
	public static ECInterchange checkFormat(String namespace) throws Exception
	{
		String doctypestr = InterchangeProperties.getInstance().getDocumentType(namespace);
		// This is a substring match, so any configured document type that contains "OIOXML"
		// selects this class. A null document type returns null.
		if ( doctypestr != null &&
			 doctypestr.indexOf(FormatTypes.OIOXML.name())>-1 
		   ) 
		{
			return new ECXML_oio();
		}
		return null;
	}

	@Override
	protected String schematronValidate() throws Exception 
	{
		return SchematronValidator.validate(bytes).toString();
	}
	
}
