package com.ibm.dk.ecs.globals.interchange.impl;

import com.ibm.dk.ecs.globals.interchange.ECInterchange;
import com.ibm.dk.ecs.globals.interchange.messages.ECInterchangeException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Interchange class for XML
 */
public class ECInterchangeImp_xml extends ECInterchangeImp
{
  /** If set this ECXML is a valid XML */
  protected Document doc = null;

  /**
   * Instances are created only through checkFormat.
   */
  private ECInterchangeImp_xml()
  {
    format = ECInterchange.FormatTypes.XML;
  }

  /**
   * Check if the data passes some tests to determine if this is an xml format
   * 
   * @param data
   *          the start of the data as a string
   * @return an interchange object if the data looks like xml
   * @throws Exception
   */
  public static ECInterchange checkFormat(String data) throws Exception
  {
    // Matches "?xml" anywhere in the given string; the match is case-sensitive.
    if (data.indexOf("?xml") > -1)
    {
      return new ECInterchangeImp_xml();
    }
    return null;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.dk.ecs.globals.interchange.ECInterchange#isXML()
   */
  @Override
  public boolean isXML()
  {
    return true;
  }

  /**
   * Parse the xml
   */
  protected void analyzeImpl(byte bytes[]) throws ECInterchangeException
  {
    try
    {
      // Non-validating parse. Any failure is rethrown as ECInterchangeException, keeping the
      // cause.
      doc = parseXML(bytes, false);
    }
    catch (Exception e)
    {
      throw new ECInterchangeException(e.getMessage(), e);
    }
  }

  /**
   * Parse the xml
   */
  private Document parseXML(byte[] bytes, boolean validating)
      throws ParserConfigurationException, SAXException, IOException
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setValidating(validating);
    // No external entities or DTDs are resolved
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    factory.setExpandEntityReferences(false);
    Document doc = null;
    InputStream in = null;
    try
    {
      in = new ByteArrayInputStream(bytes);
      doc = factory.newDocumentBuilder().parse(in);
    }
    finally
    {
      in.close();
    }
    return doc;
  }
}
