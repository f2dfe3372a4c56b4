package com.ibm.dk.ecs.globals.interchange.impl;

import com.ibm.dk.ecs.globals.interchange.ECInterchange;
import com.ibm.dk.ecs.globals.interchange.config.InterchangeProperties;
import com.ibm.dk.ecs.globals.schemaValidator.SchematronValidator;

public class ECXML_UBL2 extends ECInterchangeImplXML
{
	
	/**
	 * Private so that only checkFormat creates instances, and every instance is tagged with the
	 * UBL2 format.
	 */
	private ECXML_UBL2()
	{
		format = FormatTypes.UBL2;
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
		// This is a substring match, so any configured document type that contains "UBL2" selects
		// this class. A null document type returns null.
		if ( doctypestr != null &&
			 doctypestr.indexOf(FormatTypes.UBL2.name())>-1 
		   ) 
		{
			return new ECXML_UBL2();
		}
		return null;
	}	

	@Override
	protected String schematronValidate() throws Exception 
	{
		return SchematronValidator.validate(bytes).toString();
	}
}
