package com.ibm.dk.ecs.globals.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;
import org.w3c.dom.Element;

public class XmlUtil {

	/**
	 * Returns a serialized XML document.
	 * 
	 * @param source
	 * @return serialized XML document
	 * @throws TransformerException
	 */
	public static String serializeDocument(DOMSource source) throws TransformerException {
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// Output goes to a StringWriter, so this only sets the declared encoding; no bytes are
		// produced here.
		transformer.setOutputProperty("encoding", "UTF-8");
		StreamResult result = new StreamResult(new StringWriter());
		transformer.transform(source, result);
		String xmlString = result.getWriter().toString();
		return xmlString;
	}

	/**
	 * Returns a serialized XML document.
	 * 
	 * @param xml
	 * @return serialized XML document
	 * @throws TransformerException
	 */
	public static String serializeDocument(Element xml) throws TransformerException {

		new EcsPrintWriter();

		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty("encoding", "UTF-8");
		StreamResult result = new StreamResult(new StringWriter());
		DOMSource source = new DOMSource(xml);
		transformer.transform(source, result);

		String xmlString = result.getWriter().toString();
		return xmlString;
	}

	/**
	 * Serializes a XML document to an OutputStream
	 * 
	 * @param source
	 * @param stream
	 * @throws TransformerException
	 */
	public static void serializeDocument(DOMSource source, OutputStream stream)
			throws TransformerException {
		// No encoding is set here, unlike the String variants, so the transformer default applies
		// to the stream.
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		StreamResult result = new StreamResult(stream);
		transformer.transform(source, result);
	}

	/**
	 * Using JDOM to get an XML-nodes value from a xPath
	 * 
	 * @param in
	 *            inputstream (XML)
	 * @param xString
	 *            xPath string
	 * @param namespaceMap
	 *            prefix to namespace mapping, may be null
	 * @return String with the nodes value.
	 * @throws JDOMException
	 * @throws IOException
	 */
	public static String getNodeValueFromXpath(InputStream in, String xString,
			Map<String,String> namespaceMap) throws JDOMException, IOException {
		// The parser is loaded by class name, so Xerces must be on the classpath.
		SAXBuilder saxBuilder = new SAXBuilder(
				"org.apache.xerces.parsers.SAXParser");
		// do not resolve external entities
		saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Also stops fetching an external DTD, so parsing never reads files or URLs that the
		// document names.
		saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

		Document jdomDocument = saxBuilder.build(in);

		// Prefixes used in xString must be registered below before selection. With a null map,
		// only unprefixed names resolve.
		XPath xpath = XPath.newInstance(xString);

		if (namespaceMap != null)
			for (Iterator<String> i=namespaceMap.keySet().iterator();i.hasNext();){
				String key = i.next();
				String namespace = namespaceMap.get(key);
				xpath.addNamespace(key,namespace);
			}

		// Only the first match is used. No match gives null and a NullPointerException on
		// getValue; a non-element match fails the cast.
		org.jdom.Element node = (org.jdom.Element) xpath
				.selectSingleNode(jdomDocument);

		// getValue concatenates the text of all descendants, not only the direct text.
		return node.getValue();
	}

	/**
	 * Using JDOM to get an XML-attributes value from a xPath
	 * 
	 * @param in
	 *            inputstream (XML)
	 * @param xString
	 *            xPath string
	 * @param namespaceMap
	 *            prefix to namespace mapping, may be null
	 * @return String with the attributes value.
	 * @throws JDOMException
	 * @throws IOException
	 */
	public static String getAttributeValueFromXpath(InputStream in, String xString,
			Map<String, String> namespaceMap) throws JDOMException, IOException {
		SAXBuilder saxBuilder = new SAXBuilder(
				"org.apache.xerces.parsers.SAXParser");
		// do not resolve external entities
		saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

		Document jdomDocument = saxBuilder.build(in);

		XPath xpath = XPath.newInstance(xString);

		if (namespaceMap != null)
			for (Iterator<String> i=namespaceMap.keySet().iterator();i.hasNext();){
				String key = i.next();
				String namespace = namespaceMap.get(key);
				xpath.addNamespace(key,namespace);
			}

		// xString must select an attribute, or the cast fails. No match gives a
		// NullPointerException.
		Attribute node = (Attribute) xpath
				.selectSingleNode(jdomDocument);
		return node.getValue();
	}

	public static void main(String[] args) throws Exception {

		Map<String, String> namespaceMap = new HashMap<String, String>();
		namespaceMap.put("journal","http://www.w3.org/2001/XMLSchema-Instance");

		String xpath = "/catalog//journal:journal//article/title";

		File xmlDocument;

		//Get local filepath
		String path = "C:/test/myXml.xml";

		xmlDocument = new File(path);

		// Each query reparses from a new stream, because the previous one has been read to the
		// end.
		InputStream in = new FileInputStream(xmlDocument);


		try {
			
			String result = XmlUtil.getNodeValueFromXpath(in, xpath, namespaceMap);
			System.out.println(result);
			
			in.close();
			in = new FileInputStream(xmlDocument);
			// No namespace map is passed here, so "journal" is an unprefixed element name in this
			// query.
			xpath = "/catalog//journal//article[@date='January-2004']/title";

			result = XmlUtil.getNodeValueFromXpath(in, xpath, null);
			System.out.println(result);
			
			in.close();
			in = new FileInputStream(xmlDocument);
			// The same prefix binding serves both the element step and the attribute name.
			xpath = "/catalog//journal:journal//article/@journal:level";

			result = XmlUtil.getAttributeValueFromXpath(in, xpath, namespaceMap);
			System.out.println(result);
			in.close();
			
		} 
		catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
