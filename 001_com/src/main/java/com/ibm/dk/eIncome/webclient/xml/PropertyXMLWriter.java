/*
 * Defines an abstract base for writers that output to an XmlFileObject, plus static helpers that
 * order accessor method names by their property names. sortMethodList sorts in place and compares
 * names only after truncateMethod strips their prefix.
 */
package com.ibm.dk.eIncome.webclient.xml;

import com.ibm.dk.eIncome.webclient.globals.util.XmlFileObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class PropertyXMLWriter
{
	private static Logger log = LogManager.getLogger(PropertyXMLWriter.class);

	public abstract void writeXml(XmlFileObject xmlfileobj);

	/**
	 * Every element must be a String, or the cast in compare throws ClassCastException.
	 */
	public static void sortMethodList(List metlist)
	{
		Collections.sort(metlist, new Comparator()
				{
					public int compare(Object first, Object second)
					{
						String str0 = (String)first;
						String str1 = (String)second;

						str0 = truncateMethod(str0);
						str1 = truncateMethod(str1);

						return str0.compareTo(str1);
					}
				});
	}

	/**
	 * For example, "isActive" becomes "Active" and "getName" becomes "Name", so "isActive" sorts
	 * first. The comparison is case-sensitive.
	 */
	protected static String truncateMethod(String metname)
	{
		String propname = "";
		//take out leading get
		if(metname.startsWith("get"))
		{
			propname = metname.substring(3);
		}
		//take out leading is
		else if(metname.startsWith("is"))
		{
			propname = metname.substring(2);
		}
		else
		{
			propname = metname;
		}

		return propname;
	}
}
