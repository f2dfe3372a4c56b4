package com.ibm.dk.ecs.globals.interchange.impl;

import com.ibm.dk.ecs.globals.interchange.ECInterchange;
import com.ibm.dk.ecs.globals.interchange.config.DocumentTypeConfig;
import com.ibm.dk.ecs.globals.interchange.config.InterchangeProperties;
import com.ibm.dk.ecs.globals.interchange.config.InterchangeXMLConfiguration;
import com.ibm.dk.ecs.globals.interchange.messages.ECInterchangeException;
import com.ibm.dk.ecs.globals.schemaValidator.OIOXmlFile;
import com.ibm.dk.ecs.globals.util.ResourceLocator;
import com.ibm.dk.ecs.globals.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Implementation of the ECInterchange object that represents a generic XML document
 */
public abstract class ECInterchangeImplXML extends ECInterchangeImp
{
  /**
   * The data
   */
  protected byte bytes[];
  /**
   * Reference to log4j
   */
  private static Logger log = Logger.getLogger(ECInterchangeImplXML.class);
  /**
   * Current node list
   */
  protected ArrayList<Node> nodes;
  /**
   * Current node in a node list
   */
  protected Node currentNode;
  /**
   * The xml
   */
  protected Document doc;
  /**
   * The charset for the xml
   */
  protected String charset;
  /**
   * The root node name of the document
   */
  private String docname;
  /**
   * Set only by checkFormatImpl and passed to schema validation.
   */
  private Properties schemaProperties = null;

  protected ECInterchangeImplXML()
  {
  }

  @Override
  public String getFormat()
  {
    return format.name();
  }

  /**
   * Determines the name of the document
   */
  private static String makeDocname(byte data[])
  {
    String c = "";
    int tagstart = 0;
    StringBuffer strb = new StringBuffer();
    // Scan past the xml declaration to the root element name
    for (int x = 0; x < data.length; x++)
    {
      c = new String(new byte[] { data[x] });
      if ((tagstart == 2 && c.equals(" ")) || (tagstart == 2 && c.equals(">")))
      {
        break;
      }
      if (tagstart == 2)
      {
        strb.append(c);
      }
      if (c.equals("<"))
      {
        tagstart++;
      }
    }
    return strb.toString().trim();
  }

  /**
   * Acts only when dataShort contains "?xml". Entities are unescaped when "&lt;" occurs. &amp; is
   * replaced last, so "&amp;lt;" becomes "&lt;" and not "<". Text before "<?xml" is then dropped,
   * e.g. "xx&lt;?xml..." becomes "<?xml...".
   */
  public static String convertSpecialCharecters(String dataShort, String data)
  {
    // Escaped xml to plain
    if (dataShort.indexOf("?xml") > -1)
    {
      if (dataShort.indexOf("&lt;") > -1)
      {
        data = data.replaceAll("&lt;", "<");
        data = data.replaceAll("&gt;", ">");
        data = data.replaceAll("&quot;", "\"");
        data = data.replaceAll("&apos;", "'");
        data = data.replaceAll("&amp;", "&");
      }
      int ix = data.indexOf("<?xml");
      if (ix > 0)
      {
        data = data.substring(ix);
      }
    }
    return data;
  }

  /**
   * Determines the document name and validates the xml
   */
  private void loadDocument(byte[] bytedata) throws Exception, SAXParseException
  {
    // Removes any namespace prefix: "ns:Invoice" becomes "Invoice".
    docname = doc.getDocumentElement().getNodeName();
    if (docname.indexOf(":") > -1)
    {
      docname = docname.substring(docname.indexOf(":") + 1);
    }
    if (docname == null || docname.trim().length() == 0)
    {
      docname = makeDocname(bytes);
    }
    // Schema validation runs before schematron. A failure in either throws and stops loading.
    if (schemaValidate)
    {
      schemaValidate();
      log.debug("Schema validation succesful");
    }
    if (schematronValidate)
    {
      String result = schematronValidate();
      log.debug("Schematron validation succesful");
      log.debug(result);
    }
  }

  /**
   * Schematron validation of the document; returns the validation result
   * 
   * @throws Exception
   */
  protected String schematronValidate() throws Exception
  {
    return "";
  }

  /**
   * Schema validates the document
   * 
   * @throws Exception
   */
  protected void schemaValidate() throws Exception
  {
    // Validates the raw bytes held in the bytes field, not the parsed Document.
    OIOXmlFile oiofile = new OIOXmlFile(bytes);
    String applicationBase = ResourceLocator.getApplicationRoot();
    oiofile.validateFile(schemaProperties, applicationBase);
  }

  /**
   * Find all nodes matching an xpath expression
   * 
   * @param tag the xpath expression
   * @return the number of nodes found
   * @throws Exception
   */
  private int find(String tag) throws Exception
  {
    return find(null, tag, null);
  }

  Class xpathclass = null;
  Method selectNodeList = null;

  @SuppressWarnings(
  { "unchecked", "deprecation" })
  private int find(String path, String tag, String function) throws Exception
  {
    // The XPathAPI class and its method are looked up once per instance. The org.apache class is
    // tried first, with the JDK-internal copy as fallback.
    if (xpathclass == null)
    {
      String xpathimpl5 = "com.sun.org.apache.xpath.internal.XPathAPI";
      String xpathimpl4 = "org.apache.xpath.XPathAPI";
      try
      {
        xpathclass = Class.forName(xpathimpl4);
      }
      catch (ClassNotFoundException e)
      {
        xpathclass = Class.forName(xpathimpl5);
      }

      selectNodeList = xpathclass.getMethod("selectNodeList", Node.class, tag.getClass());
    }

    nodes = new ArrayList<Node>();
    // With a function, the expression becomes path[function tag'], e.g. path "/a/b", function
    // "@id='" and tag "X" give "/a/b[@id='X']".
    if (function != null)
    {
      StringBuffer sb = new StringBuffer();
      sb.append(path);
      sb.append("[");
      sb.append(function);
      sb.append(tag);
      sb.append("']");
      tag = sb.toString();
    }
    NodeList nl = (NodeList) selectNodeList.invoke(null, doc, tag);
    for (int i = 0; i < nl.getLength(); i++)
    {
      nodes.add(nl.item(i));
    }
    // currentNode is left unchanged when nothing matches.
    if (nodes.size() > 0)
    {
      currentNode = nodes.get(0);
    }
    return nodes.size();
  }

  protected void analyzeImpl(byte bytes[]) throws Exception
  {
    loadDocument(bytes);
    analyzeNew();
  }

  /**
   * The whole input is treated as one document, and pos is set past the end so nothing more is
   * read. On failure, the input is still copied to bytesOut and respCode becomes "0015" with
   * "ClassName:message".
   */
  @Override
  protected void analyzeImpl(byte bytes[], int from, ByteArrayOutputStream bytesOut)
      throws IOException, ECInterchangeException
  {
    try
    {
      loadDocument(bytes);
      analyzeNew();
      if (bytesOut != null)
      {
        bytesOut.write(bytes);
        bytesOut.close();
        length = bytesOut.size();
        pos = length + 1;
      }
      else
      {
        pos = bytes.length + 1;
      }
      respCode = "0000";
    }
    catch (Exception e)
    {
      log.error(e.getMessage(), e);
      if (bytes == null)
      {
        bytes = new byte[1];
      }
      if (bytesOut != null)
      {
        // Writes the input only if it has not already been written in full.
        if (bytesOut.size() < bytes.length)
        {
          bytesOut.write(bytes);
        }
        bytesOut.close();
      }
      length = bytes.length;
      pos = length + 1;
      respCode = "0015";
      respMessage = e.getClass().getSimpleName() + ":" + e.getMessage();
    }
  }

  /**
   * Determines the interchange information using the interchange xml configuration
   * 
   * @throws Exception
   */
  protected void analyzeNew() throws Exception
  {
    // The root element must have a namespace. The configuration is looked up by that namespace,
    // and an unknown one throws with its URI.
    if (in == null)
    {
      getOMElement();
    }
    if ((in != null) && (in.getNamespace() != null))
    {
      DocumentTypeConfig conf = InterchangeXMLConfiguration.getInstance().getDocumentTypeConfig(in);
      if (conf == null)
      {
        throw new Exception(
            "Document type not defined in InterchangeXMLConfig.xml file: " + in.getNamespace().getNamespaceURI());
      }
      RCVR = (conf.getDocumentReceiver(in));
      SNDR = (conf.getDocumentSender(in));
      SNRF = (conf.getSenderReference(in));
      APRF = (conf.getApplicationReference(in));
      rootName = conf.getRootname();
      rootNamespace = conf.getRootNameSpace();
      docID = conf.getDocumentIdentifier(in);

      // Type of party
      senderType = conf.getSenderType(in);
      // Type of party
      receiverType = conf.getReceiverType(in);
      // Role of party
      partyRole = conf.getPartyRole();

      // Get the process id
      processID = conf.getProcessId(in);
      // return costumitationID
      costumitationID = conf.getCostumitationID(in);

      // UBL version
      UblVersion = conf.getUblVersion(in);
    }
    else
    {
      throw new Exception("Missing document namespace");
    }
  }

  /**
   * Built lazily from bytes and then reused for this instance.
   */
  private OMElement in = null;

  /*
   * (non-Javadoc)
   * @see
   * com.ibm.dk.ecs.globals.interchange.impl.ECInterchangeImp#getOMElement()
   */
  @Override
  public synchronized OMElement getOMElement() throws IOException, XMLStreamException,
      FactoryConfigurationError
  {
    if (in == null)
    {
      in = InterchangeXMLConfiguration.getDocument(new ByteArrayInputStream(bytes));
    }
    return in;
  }

  /**
   * Get the value of an xpath expression
   * 
   * @param xpath
   * @return the value
   * @throws Exception
   */
  public String getValueFromXpath(String xpath) throws Exception
  {
    if (in == null)
    {
      getOMElement();
    }
    return InterchangeXMLConfiguration.getInstance().getNodeValue(xpath, in);
  }

  /**
   * Get the configuration for the doc type
   * 
   * @return the document type configuration
   * @throws Exception
   */
  @Override
  public DocumentTypeConfig getDocumentTypeConfig() throws Exception
  {
    if (in == null)
    {
      getOMElement();
    }
    return InterchangeXMLConfiguration.getInstance().getDocumentTypeConfig(in);
  }

  /**
   * Property keys take the form "<format>.<docname>.sndr", e.g. "<format>.Invoice.rcvr". A failure
   * here is held back: when RCVR is still empty the configuration path runs first, and then the
   * held exception is rethrown.
   */
  protected void analyzeImplOld(Properties map) throws Exception
  {
    Exception ex = null;
    try
    {
      String prefix = format + "." + docname;
      SNDR = getValue(prefix + ".sndr", map);
      RCVR = getValue(prefix + ".rcvr", map);
      APRF = getValue(prefix + ".aprf", map);
      SNRF = getValue(prefix + ".snrf", map);
      putDoc(getValue(prefix + ".doctyp", map), getValue(prefix + ".docref", map), 0);
      setAltSNDR(getValue(prefix + ".asndr", map));
      setAltRCVR(getValue(prefix + ".arcvr", map));
      setAltAPRF(getValue(prefix + ".aaprf", map));
      setAltSNRF(getValue(prefix + ".asnrf", map));
    }
    catch (Exception e)
    {
      ex = e;
    }
    if (StringUtil.isEmpty(RCVR))
    {
      // If no receiver was found from the properties, use the interchange xml configuration
      analyzeNew();
    }
    if (ex != null)
    {
      throw ex;
    }
  }

  /**
   * Get a value fron the property info or if found directly in xml
   * 
   * @param nodeTag
   * @param map
   * @return the value if any
   * @throws Exception
   */
  private String getValue(String nodeTag, Properties map) throws Exception
  {
    String xpath = map.getProperty(nodeTag);
    if (StringUtil.isEmpty(xpath))
    {
      return null;
    }
    if ("/*".equals(xpath))
    {
      return docname;
    }
    // Tries the DOM XPath first. If that gives an empty value, the same expression is evaluated
    // against the OM element.
    String value = find(xpath) > 0 ? getNodeValue(currentNode) : "";
    if (StringUtil.isEmpty(value))
    {
      value = getValueFromXpath(xpath);
    }
    return value;
  }

  @Override
  public boolean isXML()
  {
    return true;
  }

  /**
   * Get value for current node
   * 
   * @param node
   * @return the text of the first child if it is a text node, else an empty string
   */
  private static String getNodeValue(Node node)
  {
    if (node == null)
    {
      return "";
    }
    // Only the first child counts. A leading comment or element gives "".
    NodeList nl = node.getChildNodes();
    if (nl.getLength() > 0)
    {
      Node n = nl.item(0);
      if (n.getNodeType() == Node.TEXT_NODE)
      {
        return n.getNodeValue();
      }
    }
    return "";
  }

  /**
   * Do a last check to see if this document can be parsed by the xml parser
   */
  protected static Document parseXML1(byte[] bytes)
      throws ParserConfigurationException, SAXException, IOException
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setValidating(false);
    // No external entities or DTDs are resolved
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    factory.setExpandEntityReferences(false);
    return factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
  }

  /**
   * Check if we can resolve this file as any of the know xml types
   */
  public static ECInterchange checkFormatImpl(byte[] bytes) throws Exception
  {
    // The format tests use at most the first 2000 bytes, decoded with the platform default charset
    // and lowercased. The full input is still parsed below.
    String data = null;
    if (bytes.length > 2000)
    {
      data = new String(bytes, 0, 2000).toLowerCase();
    }
    else
    {
      data = new String(bytes).toLowerCase();
    }
    if (data.indexOf("?xml") < 0)
    {
      return null;
    }

    Document doc = InterchangeProperties.parseXML(bytes);
    String namespace = doc.getDocumentElement().getNamespaceURI();
    ECInterchange format = null;
    // Namespace checks come first (oio, then UBL2), then text checks on the prefix (soap, then
    // generic XML). The specific formats are tried before the generic one.
    if (namespace != null)
    {
      if (format == null)
      {
        format = ECXML_oio.checkFormat(namespace.toLowerCase());
      }
      if (format == null)
      {
        format = ECXML_UBL2.checkFormat(namespace.toLowerCase());
      }
    }

    if (format == null)
    {
      format = ECXML_soap.checkFormat(data);
    }
    if (format == null)
    {
      format = ECInterchangeImp_xml.checkFormat(data);
    }
    // Only ECInterchangeImplXML subclasses receive the parsed Document, the bytes and the
    // validation properties. ECInterchangeImp_xml does not extend this class, so it gets none of
    // them.
    if (format instanceof ECInterchangeImplXML)
    {
      ECInterchangeImplXML formatxml = (ECInterchangeImplXML) format;
      formatxml.doc = doc;
      formatxml.bytes = bytes;

      // Validation of schema files
      formatxml.schemaProperties = InterchangeProperties.getInstance()
          .getValidateProperties();
    }
    return format;
  }
}
