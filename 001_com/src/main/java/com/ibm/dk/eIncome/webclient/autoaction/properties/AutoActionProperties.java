/*
 * Defines the abstract contract for a store of auto actions kept in memory by name, loaded from an
 * XML file and written back to one. Being abstract, it is only instantiated through a subclass
 * such as the factory-created implementation.
 */
package com.ibm.dk.eIncome.webclient.autoaction.properties;

import com.ibm.dk.eIncome.webclient.autoaction.properties.model.AutoAction;
import com.ibm.dk.eIncome.webclient.autoaction.properties.model.AutoActionList;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public abstract class AutoActionProperties {
	private static Logger log = Logger.getLogger(AutoActionProperties.class);


	public static boolean importConfiguration = false ;


	protected AutoActionProperties(){

	}
	
	public abstract void setup();
	
	public abstract void setAutoActionObject(AutoAction objletobeadded);


	public abstract AutoAction getAutoAction(String name) ;

	
	public abstract AutoActionList getAutoActionList() ;


	public abstract void writeActions();

	public abstract void writeActions(File fil);


	public abstract void loadAutoActionXml();

	public abstract String toStringRep();

	public abstract void setAutoActionList(AutoActionList xmltouserProps) ;


	/**
	 * Unlike the no-argument load, this declares the checked I/O and parsing failures, so callers
	 * must handle a bad file.
	 */
	public abstract void loadAutoActionXmlFile(File actionxmlfile)
															throws IOException, ParserConfigurationException, SAXException;
	
}
