/*
 * Uses the inherited text writer unchanged, adding only its own logger.
 */
package com.ibm.dk.eIncome.webclient.xml.impl;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PropertyXMLWriterImpl extends PropertyXMLStringWriterImpl 
{
	private static Logger log = LogManager
			.getLogger(PropertyXMLWriterImpl.class);
}
