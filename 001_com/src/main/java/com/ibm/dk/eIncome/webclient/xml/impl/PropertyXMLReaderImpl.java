package com.ibm.dk.eIncome.webclient.xml.impl;

import com.ibm.dk.eIncome.webclient.globals.util.XMLObject;
import com.ibm.dk.eIncome.webclient.xml.PropertyXMLReader;
import com.ibm.dk.eIncome.webclient.xml.util.XMLUtil;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xerces.dom.AttributeMap;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Concrete class implementing behavior reading user properties from xml file
 */
public class PropertyXMLReaderImpl extends PropertyXMLReader {
	private static Logger log = LogManager
			.getLogger(PropertyXMLReaderImpl.class);


	/**
	 * Method readXmlDynamic.
	 * 
	 * @param propertyfile
	 * @param propertyholder
	 *            holderen til userlist-elementet eller en anden xml fil
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public void readXmlDynamic(String propertyfile, Object propertyholder,String modelPackage)
			throws IOException, ParserConfigurationException, SAXException {

		log.info("read xml called with " + propertyfile);
		// Kept on the instance for getMap and getXmlObject. Concurrent reads on one instance with
		// different packages would overwrite each other's value.
		this.modelPackage = modelPackage;
		File filen = new File(propertyfile);

		if (!filen.exists()) 
		{
			log.debug(propertyfile + " does not exist");
			throw new IOException("File does not exist");
		}
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// external entities are not resolved
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(new File(propertyfile));
		// Expects the first child to be the doctype both writers emit, with the root element next.
		// The root's own name is not checked.
		NodeList elements = doc.getFirstChild().getNextSibling()
				.getChildNodes();
		log.debug(elements.getLength() + "");
		for (int i = 0; i < elements.getLength(); i++) {
			Node element = elements.item(i);
			// Only element nodes are passed on to unwrapElement. Text, comments and other node
			// types are skipped.
			if (element.getNodeType() == Node.ELEMENT_NODE)
				unwrapElement(element, propertyholder);
		}
	}

	/**
	 * Method unwrapElement.
	 * 
	 * @param element
	 *            noden der skal unwrappes
	 * @param propertyholder
	 *            holderobjektet i hukommelsen
	 */
	private void unwrapElement(Node element, Object propertyholder) 
	{
		log.debug("unwrapElement called with classname "
				+ propertyholder);
		String name = element.getNodeName();
		// laver et objekt af elementet
		Object obj = null;

		// elementer med List i navnet er map-elementer
		if (name.indexOf("List") > -1) 
			obj = getMap(element);
		else
			obj = getXmlObject(element);		
		log.debug("forsøger at sætte element på propertyholderklassen");
		// tager method set elementet
		try 
		{
			log.debug("klasse til set metoden.." + propertyholder);
			Class methodclass = propertyholder.getClass();
			// The setter is looked up by the exact runtime class of obj. A setter declared with a
			// supertype or interface is not found.
			Class[] param = { obj.getClass() };
			Method method = methodclass.getMethod("set" + name, param);
			log.debug("Method found");
			Object[] arg = { obj };
			method.setAccessible(true);
			method.invoke(propertyholder, arg);
		} 
		catch (Exception e) 
		{
			// A failed set is only logged. That element is dropped and the remaining elements are
			// still read.
			log.error(e.getMessage(), e);
		}

	}

	/**
	 * Method getMap.
	 * 
	 * @param element
	 *            elementnoden
	 * @return Object overgivet som classname instansieret med indholdet
	 */
	private Map getMap(Node element) 
	{
		log.debug("getMap called");
		String name = element.getNodeName();
		// The element name must be a class in modelPackage that ObjectFactory can create.
		String classname = modelPackage + '.' + name;
		log.debug("List = " + classname);
		Map list = (Map) ObjectFactory.getInstance().create(classname);
		NodeList folderlist = element.getChildNodes();
		for (int i = 0; i < folderlist.getLength(); i++) 
		{
			log.debug("ready to make objekts to list");
			Node node = folderlist.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) 
			{
				XMLObject obj = getXmlObject(node);
				// Entries are keyed by getName(), so a later element with the same name replaces
				// an earlier one.
				list.put(obj.getName(), obj);
			}
		}
		log.debug("returning list" + list);
		return list;
	}

	private XMLObject getXmlObject(Node element)
	{
		log.debug("getXmlObject called with " + element.getNodeName());
		String name = element.getNodeName();
		String classname = this.modelPackage + '.' + name;
		log.debug("Object = " + classname);
		XMLObject obj = (XMLObject) ObjectFactory.getInstance()
				.create(classname);
		log.debug("object = " + obj);
		// The cast assumes Xerces is the DOM implementation in use.
		AttributeMap att = (AttributeMap) element.getAttributes();
		log.debug(att);
		setAttributeMap(element, obj);
		log.debug("object = " + obj);
		return obj;
	}

	/**
	 * Method setAttributeMap.
	 * 
	 * @param element
	 *            noden som attributterne skal komme ind på
	 * @param obj
	 *            objektet som noden skal konvertere til
	 */
	private static void setAttributeMap(Node element, XMLObject obj) 
	{
		AttributeMap att = (AttributeMap) element.getAttributes();
		log.debug("writing attributes on object: "
				+ obj.getClass().getSimpleName());
		for (int i = 0; i < att.getLength(); i++) 
		{
			Node attribut = att.item(i);
			String name = attribut.getNodeName();
			String value = attribut.getNodeValue();
			log.debug("attributnavn = " + name + " = " + value);
			// Every attribute is passed as its string value.
			XMLUtil.setBeanValue(obj, name, value);
		}
	}

}
