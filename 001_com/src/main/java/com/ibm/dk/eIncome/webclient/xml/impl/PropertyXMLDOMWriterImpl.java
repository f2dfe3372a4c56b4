/*
 * Builds the properties document as a DOM tree and serializes it with a JAXP Transformer to an
 * ISO-8859-1 string. It then moves any existing file into the backup rotation and writes the
 * string in its place. writeXml runs this path; if anything throws, it logs the error and falls
 * back to the inherited text writer for the same file object. Each XMLObject becomes an element
 * whose attributes come from its getters by reflection, and each Map becomes an element named
 * after its class that holds its sorted values. The static DocumentBuilder is created on first use
 * and reused under the class lock taken by the static synchronized write.
 */
package com.ibm.dk.eIncome.webclient.xml.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.User;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserList;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserProperties;
import com.ibm.dk.eIncome.webclient.globals.util.XMLObject;
import com.ibm.dk.eIncome.webclient.globals.util.XmlFileObject;
import com.ibm.dk.eIncome.webclient.xml.util.XMLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PropertyXMLDOMWriterImpl extends PropertyXMLStringWriterImpl 
{
	private static Logger log = LogManager
			.getLogger(PropertyXMLDOMWriterImpl.class);
	/**
	 * Any exception from write sends the call to the string writer, so the file is still written
	 * if the DOM or transformer step fails. This includes the RuntimeException that wraps a
	 * FileNotFoundException.
	 */
	public synchronized void writeXml(XmlFileObject xmlFileObject)
	{
		log.debug("WriteXML called in thread" + Thread.currentThread().getId());
		try 
		{
			write(xmlFileObject);
		} 
		catch (Exception e) 
		{
			log.error(e.getMessage(),e);
			super.writeXml(xmlFileObject);
		}
	}
	
	/** The dbfac.
	 * 
	 * DocumentBuilderFactory
	 */	
	private static DocumentBuilderFactory dbfac = DocumentBuilderFactory
			.newInstance();
	/** The docBuilder.
	 * 
	 * DocumentBuilder
	 */		
	private static DocumentBuilder docBuilder = null;
	
	
	
	private static synchronized void write(XmlFileObject fileobject) throws ParserConfigurationException, TransformerException
	{
		log.debug("Write called in thread" + Thread.currentThread().getId());
		// The builder is shared across calls, but it is only touched inside the static
		// synchronized write, so two threads never use it at once.
		if (docBuilder == null) 
		{
			docBuilder = dbfac.newDocumentBuilder();
		}
		Document doc = docBuilder.newDocument();
		Element properties = doc.createElement("properties");
		doc.appendChild(properties);
		if (fileobject != null) 
		{
			ArrayList elements = fileobject.getElements();
			Iterator ite = elements.iterator();
			while (ite.hasNext()) {
				Object obj = ite.next();
				if (obj instanceof XMLObject) 
				{

					properties.appendChild(writeClosedObjectTag(
							(XMLObject) obj, doc));
				} 
				else if (obj instanceof Map) 
				{
					properties.appendChild(writeMapDynamic(
							(Map) obj, doc));

				} 
			}
		} 
		DOMSource domSource = new DOMSource(doc);
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer transformer = tf.newTransformer();
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		// Must match the ISO_8859_1 writer used below, or the declared encoding would not describe
		// the bytes on disk.
		transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
		// Xalan property that, together with INDENT, nests each child level four spaces deeper.
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");

		// Setting a system identifier, even an empty one, makes the serializer emit a DOCTYPE that
		// names the root element.
		transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, "");
		
		
		// Serializing to memory first means a transform failure throws before the current file is
		// moved to backup or truncated.
		StringWriter sw = new StringWriter();
		StreamResult sr = new StreamResult(sw);
		transformer.transform(domSource, sr);
		String xml = sw.toString();
		
		File xmlfile = new File(fileobject.getFilename());
		log.debug(fileobject.getFilename());
		backupfile(xmlfile);
		FileOutputStream fos = null;
		PrintWriter pw = null;
		try 
		{
			// The FileNotFoundException is wrapped so that writeXml catches it and retries with
			// the string writer.
			fos = new FileOutputStream(xmlfile);
			pw = new PrintWriter(new OutputStreamWriter(fos, StandardCharsets.ISO_8859_1));
			println(pw, xml);

		} 
		catch (FileNotFoundException e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e);
		} finally 
		{
			if (pw != null)
			{
				pw.flush();
				pw.close();
			}
			log.debug("Write finished in thread"
					+ Thread.currentThread().getId());
		}
	}

	private static void println(PrintWriter pw, String text) 
	{
		pw.println(text);
		
	}
	private static void print(PrintWriter pw, String text) 
	{
		pw.print(text);
		
	}

	

	/**
	 * A UserList map, for example, becomes a <UserList> element; the reader turns elements whose
	 * name contains "List" back into maps.
	 */
	private static Element writeMapDynamic(Map list,Document doc) 
	{
		String tagName = list.getClass().getSimpleName();
		Element node = doc.createElement(tagName);
		writeSimpleXMLObjectMap(list,doc,node);
		return node;
	}

	/**
	 * Only the values are written, ordered by Collections.sort, so they must be mutually
	 * Comparable XMLObjects or a ClassCastException reaches writeXml's fallback.
	 */
	private static void writeSimpleXMLObjectMap(Map xmlObjectmap, Document pw, Element node)
	{
		if (xmlObjectmap != null) {
			Collection objects = xmlObjectmap.values();
			List objectlist = new ArrayList(objects);
			Collections.sort(objectlist);
			Iterator ite = objectlist.iterator();
			while (ite.hasNext()) {
				XMLObject obj = (XMLObject) ite.next();
				node.appendChild(writeClosedObjectTag(obj, pw));
			}
		}
	}


	private static Element writeClosedObjectTag(XMLObject object,Document doc)
	{
		return printXMLAttributeMap(object, doc);
	}

	/**
	 * Every public get or is method except getClass, inherited ones included, is a candidate. The
	 * names are ordered by sortMethodList and mapped to attribute names by truncateMethod, which
	 * skips a name when it returns null. A null value or empty toString produces no attribute.
	 */
	private static Element printXMLAttributeMap(XMLObject object,Document doc)
	{
		String tagname = object.getClass().getSimpleName();
		Element node = doc.createElement(tagname);
		Method[] methods = object.getClass().getMethods();
		ArrayList methodlist = new ArrayList();

		for (int i = 0; i < methods.length; i++) {
			if (((methods[i].getName().startsWith("get") || methods[i]
					.getName().startsWith("is")))
					&& (!methods[i].getName().equals("getClass"))) {
				methodlist.add(methods[i].getName());
			}
		}
		sortMethodList(methodlist);
		log.debug(methodlist);
		
		for (int i = 0; i < methodlist.size(); i++) {
			String metname = (String) methodlist.get(i);
			String propname = truncateMethod(metname);
			String propvalue = null;
			if (propname != null) {
				Object propval = XMLUtil.getBeanValue(object,metname);
				if (propval != null) {
					propvalue = propval.toString();
					if (propvalue != null && !"".equals(propvalue)) 
					{
						node.setAttribute(propname, propvalue);
					}
				}
			}
			
		}
		return node;
	}
	
	/**
	 * Writes a sample holding a UserProperties and a one-user UserList by calling write directly,
	 * so no fallback runs.
	 */
	public static void main(String[] args)
	{
		try
		{
			XmlFileObject obj = new XmlFileObject();
			UserProperties prop = new UserProperties();
			obj.setElement(prop);
			UserList users = new UserList();
			User user = new User();
			user.setName("Testbruger");
			users.put(user.getName(),user);
			prop.setDefaultUser("TEST");
			obj.setElement(users);
			write(obj);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
