package com.ibm.dk.eIncome.webclient.xml;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class PropertyXMLReader
{
	/**
	 * The package of the model classes that the element names are created from.
	 */
	protected String modelPackage;

	public abstract void readXmlDynamic(String propertyfile, Object propertyholder, String modelPackage)
			throws IOException, ParserConfigurationException, SAXException;
}
