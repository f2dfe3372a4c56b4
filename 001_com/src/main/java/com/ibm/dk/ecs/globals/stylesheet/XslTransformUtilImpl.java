/*
 * Runs Schematron validation on an XML message by finding one or more XSLT files named in the
 * supplied properties and applying them in turn. transFormDocuments parses the bytes and builds
 * property keys from the root namespace and the document's customization ID. For each file found,
 * it obtains a Transformer from getTransformer, runs it, reparses the output and lets
 * getErrorDetails turn reported failures into an exception. Transformers are shared through a
 * static map of TransformerCache entries, bounded by a count and by idle-expiry minutes.
 * getTransformer holds the class lock and each transform holds the transformer's own lock, since
 * one cached instance can serve several callers.
 */
package com.ibm.dk.ecs.globals.stylesheet;

import com.ibm.dk.ecs.globals.interchange.config.DocumentTypeConfig;
import com.ibm.dk.ecs.globals.interchange.config.InterchangeXMLConfiguration;
import com.ibm.dk.ecs.globals.schemaValidator.XslTransformUtil;
import com.ibm.dk.ecs.globals.util.ECLog;
import com.ibm.dk.ecs.globals.util.StringUtil;
import com.ibm.dk.ecs.globals.util.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.axiom.om.OMElement;
import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XslTransformUtilImpl implements XslTransformUtil {

    private static Logger log = Logger.getLogger(XslTransformUtilImpl.class);
    
    /**
     * Idle minutes before a cached transformer expires; getInstance replaces this value.
     */
    private int cacheminutes = 60;
    /**
     * Upper bound on cached transformers; a value of zero or less makes getTransformer skip
     * caching entirely.
     */
    private int maxschemaCount = 2;
    
    /**
     * Takes effect on the next getTransformer call made by transFormDocuments, which passes this
     * field each time.
     */
    public void setMaxschemaCountSt(int maxschemaCountSt) {
    	maxschemaCount = maxschemaCountSt;
    }
 

    /**
     * Private, so instances come only from getInstance.
     */
    private XslTransformUtilImpl() {
    }
    
    private static  XslTransformUtilImpl instance = null;     
    /**
     * Lazy singleton: only the first call reads the properties, and later calls ignore their
     * argument. Unparsable values fall back to 60 minutes and 2 entries. A missing minutes
     * property parses its default "1", giving one minute.
     */
    public static XslTransformUtilImpl getInstance(Properties schemaProperties) {
        if (instance == null) {
        	instance = new XslTransformUtilImpl();
        	String cacheValidMinutes = schemaProperties.getProperty("schematron.schema.cache.minutes", "1");
        	String maxschemaCountSt = schemaProperties.getProperty("schematron.cache.max.count", "2");
        	try {
        		instance.cacheminutes = Integer.parseInt(cacheValidMinutes);
        	} catch (NumberFormatException nfe) {
        		instance.cacheminutes=60;
        	}
        	try {
        		instance.maxschemaCount = Integer.parseInt(maxschemaCountSt);
        	} catch (NumberFormatException nfe) {
        		instance.maxschemaCount = 2;
        	}

        }
        return instance; 
    }

    /**
     * Compiles the whole owner document of the element as an XSLT stylesheet, using whichever
     * TransformerFactory implementation the JAXP lookup selects.
     */
    private static Transformer createTransformer(Element stylesheet) throws javax.xml.transform.TransformerConfigurationException {
      Document doc = stylesheet.getOwnerDocument();
      Source domSource = new DOMSource(doc);
      TransformerFactory transFactory = TransformerFactory.newInstance();
      ECLog.debug("TransformerFactory", transFactory.getClass().getName());
      return transFactory.newTransformer(domSource);
    }


    /**
     * Transforms the element's whole owner document and decodes the buffered output with the
     * platform default charset.
     */
    private static String transformXml(Element document, Transformer transform) throws TransformerException {
      StreamResult sr = new StreamResult(new ByteArrayOutputStream());
      transform.transform(new DOMSource(document.getOwnerDocument()), sr);
      String result = sr.getOutputStream().toString();
      return result;
    }

  

	/**
	 * Validates data against every stylesheet its keys resolve to and appends a line naming each
	 * one to writeTo. Returns silently when no stylesheet applies. Throws an Exception carrying
	 * the collected messages at the first stylesheet that reports errors, so later ones do not
	 * run.
	 */
	@Override
	public void transFormDocuments(byte[] data, StringBuffer writeTo, Properties schemaProperties) throws Exception {

        
        ECLog.debugTime("getDocElement");
        Element xmlDocument = getXercesDocument(new ByteArrayInputStream(data)).getDocumentElement();
        
        
         
        String nsUri = xmlDocument.getNamespaceURI();
        // A root element without a namespace cannot form a key, so validation is skipped.
        if (nsUri==null) {
            ECLog.println("No Schematron validation properties found for ns "+nsUri);
            return;
        }
        // Keys use the lowercased namespace with colons turned into underscores.
        String nameSpace = nsUri.toLowerCase();
        ECLog.syslog("NameSpace", nameSpace);
        
        DocumentTypeConfig doctype = InterchangeXMLConfiguration.getInstance().getDocumentTypeConfig(nameSpace);
        
        
        String schematronLocation=null;
        String nameSpaceStr = null;
        // if costID exists, then try using nameSpaceCostID_*  first, go through all costumitationIDs
        int arrCount = 0;
        String[] costIDArr = null;
        String delim="";
        String costID="";
        // The same bytes are parsed a second time into an Axiom element for the customization ID
        // lookup.
        OMElement element = InterchangeXMLConfiguration.getDocument(new ByteArrayInputStream(data));

        String costIDFull = doctype.getCostumitationID(element);
        
        
        
        String firstcostKey=null;
        if (StringUtil.isEmpty(schematronLocation)) {
            if (costIDFull!=null) {
                ECLog.syslog("CostumitationID", costIDFull);
                
                // Example: ID "a:b#c" splits into "a_b" and "c". With namespace "urn:x", the first
                // key tried is "a_b#urn_x_schematron_1", then "a_b#c#urn_x_schematron_1". Empty
                // parts are skipped. The loop stops at the first key that has a value, leaving
                // arrCount just past that part.
                String costIDFull2 = costIDFull.replaceAll(":", "_");
                costIDArr = costIDFull2.split("#");
                
                while (arrCount<costIDArr.length) {
                    String costIDPart = costIDArr[arrCount++];
                    if (StringUtil.hasValue(costIDPart)) {
                      costID=costID+delim;
                      costID=costID+costIDPart;
                      delim="#";

                      nameSpaceStr = costID + "#" + nameSpace.replaceAll(":", "_");
                      nameSpaceStr = nameSpaceStr + "_schematron";
                      ECLog.debug("SchemaKey", nameSpaceStr+"_1");
                      
                      // Keeps the shortest-prefix key for the missing-mapping message.
                      if (firstcostKey==null)
                    	  firstcostKey = nameSpaceStr+"_1"; 
                      
                      schematronLocation = schemaProperties.getProperty(nameSpaceStr+"_1");
                      if (StringUtil.hasValue(schematronLocation))
                          break;
                    }
                }
            }
        }
        // If no prefix key matched, an ID containing the marker tested just below
        // (case-insensitively) only logs, with no namespace fallback. Otherwise the bare namespace
        // key is used, e.g. "urn_x_schematron" with no number suffix.
        if (StringUtil.isEmpty(schematronLocation)) {
        	
        	if (costIDFull!=null && costIDFull.toLowerCase().contains("peppol")) {
           	 ECLog.println("Missing schematron mapping for key "+firstcostKey);  
        	} else {

        	nameSpaceStr = nameSpace.replaceAll(":", "_");
            nameSpaceStr = nameSpaceStr + "_schematron";
            ECLog.debug("SchemaKey", nameSpaceStr);

            schematronLocation = schemaProperties.getProperty(nameSpaceStr);
        	}
        }
        
        if (StringUtil.isEmpty(schematronLocation)) {
            ECLog.println("No Schematron validation properties found for ns "+nameSpace+" ["+doctype.getCustomitationIdXpath()+":"+costIDFull+"]");
            return;
        }
        
        
        // i numbers stylesheets chained under one key: after _1 runs, _2, _3 and so on are looked
        // up. When a number is missing, the prefix is widened with the remaining ID parts and the
        // same number is tried there.
        int i=1;
        // Ends normally once no further key resolves to a location.
        while (StringUtil.hasValue(schematronLocation)) {
	        ECLog.info("Schema", schematronLocation);
	        writeTo.append("Schematron-validating using schema "+schematronLocation);
	        writeTo.append(StringUtil.newline);
	        Transformer transf = getTransformer(schematronLocation, this.cacheminutes, this.maxschemaCount);
	        if (transf==null)
	        	return;
	        ECLog.debugTime("transformXML");
	        String result;
	        // A Transformer instance is not thread-safe and a cached one can be shared, so each
	        // transform runs while holding that transformer's lock.
	        synchronized (transf) {
	        	result = transformXml(xmlDocument, transf);
	        }
	        // The output is reparsed as XML so that failures can be read from its elements.
	        // getBytes uses the default charset, matching the decoding in transformXml.
	        ByteArrayInputStream bis = new ByteArrayInputStream(result.getBytes());
	        Document res = getXercesDocument(bis);
	        StringBuffer errMessage = new StringBuffer();
	        boolean hasError = getErrorDetails(res, errMessage);
	        
	        if (hasError)
	          throw new Exception(errMessage.toString());
	        
	        // Without a customization ID, the chain ends after the first stylesheet.
	        if (costIDArr==null || arrCount==0)
	            return;

	        i++;
	        ECLog.debug(null,"Looking up with "+nameSpaceStr+"_"+(i));
	        // Next number under the same key, e.g. "a_b#urn_x_schematron_2".
	        schematronLocation  = schemaProperties.getProperty(nameSpaceStr+"_"+i);
	        
	        if (StringUtil.isEmpty(schematronLocation)) {
	        	ECLog.debug("arrCount",""+arrCount);
	        	ECLog.debug("cosIDArr length",""+costIDArr.length);
	        	
	        	
	        	// Widens the prefix with the parts not yet used while keeping i, so a longer ID
	        	// can supply the stylesheet for this number.
	        	while (arrCount<costIDArr.length) {
	        		costID=costID+delim;
	        		costID=costID+costIDArr[arrCount++];

	        		nameSpaceStr = costID + "#" + nameSpace.replaceAll(":", "_");
	        		nameSpaceStr = nameSpaceStr + "_schematron";
	        		ECLog.debug("SchemaKey", nameSpaceStr+"_"+i);

	        		schematronLocation = schemaProperties.getProperty(nameSpaceStr+"_"+i);
	        		ECLog.debug(null,"Try again with "+nameSpaceStr+"_"+(i));
	        		if (StringUtil.hasValue(schematronLocation))
	        			break;
	        	}
        	}

        }
        
        
	}

    /**
     * Reads failures from the reparsed output, joins their messages with newlines and returns
     * whether any counts as an error. Elements named Error are read first. SVRL failed-assert
     * elements are read only when there are none.
     */
    private boolean getErrorDetails(Document res, StringBuffer errMessage) {
    	boolean isError = false;
        // Serializing the whole result only happens when debug logging is on; a failure there is
        // logged and ignored.
        if (log.isDebugEnabled()) {
            try {
				log.debug(XmlUtil.serializeDocument(res.getDocumentElement()));
			} catch (Throwable e) {
				log.error(e.getMessage(), e);
			}
        }
    
        ECLog.debugTime("getErrorDetails");
    	// Matches by tag name exactly as written, prefix included.
    	NodeList err = res.getElementsByTagName("Error");
    	   String delim="";
    	
    	for (int i=0;i<err.getLength();i++ ) {
    		isError=true;
    		Node n = err.item(i);
    		errMessage.append(delim);
    		errMessage.append(n.getNodeName()+": ");
    		NodeList details = n.getChildNodes();
    		for (int d=0; d< details.getLength(); d++) {
    			Node det = details.item(d);
    			String nodename = det.getNodeName();
    			if ("pattern".equalsIgnoreCase(nodename)) ;
    			if ("description".equalsIgnoreCase(nodename)) 
    				errMessage.append(getTextContent(det));
    			// A child "xpath" with text "/a/b" appends " [xpath/a/b]".
    			if ("xpath".equalsIgnoreCase(nodename)) {
    				errMessage.append(" [");
    				errMessage.append(det.getNodeName());
    				errMessage.append(getTextContent(det));
    				errMessage.append("]");
    			}
    		}
    		delim = StringUtil.newline;
    	}
    	// Flag test is a substring search: "fatal" counts and "warning" is skipped. An assert with
    	// no flag attribute always counts.
    	String errorflags = "fatal, error";
    	if (err.getLength()==0) {
    		// Matched by the literal prefixed name, so the output must use the "svrl" prefix.
    		err = res.getElementsByTagName("svrl:failed-assert");
    		for (int i=0;i<err.getLength();i++ ) {
            	 
        		Node n = err.item(i);
        		errMessage.append(delim);
        		errMessage.append(n.getNodeName()+": ");
        		 NamedNodeMap attributes = n.getAttributes();
       		 Node flagnode = attributes.getNamedItem("flag");
       		 if (flagnode!=null) {
       			 String flag = getTextContent(flagnode);
       			 if (errorflags.indexOf(flag)==-1)
       				 	continue;
                }
       		 
       		 isError=true;
	    		NodeList details = n.getChildNodes();
	    		for (int d=0; d< details.getLength(); d++) {
	    			Node det = details.item(d);
	    			String nodename = det.getNodeName();
	    			 
	    			if ("svrl:text".equalsIgnoreCase(nodename)) 
	    				errMessage.append(getTextContent(det));
	    		}
	    		delim = StringUtil.newline;
    		}
    	}
    	return isError;
	}

	/**
	 * Returns the node's own value if it is a text node, else its first child's value when that
	 * child is text, else an empty string. Text split over several children yields only the first
	 * piece.
	 */
	private String getTextContent(Node det) {
		if (det!=null && Node.TEXT_NODE == det.getNodeType())
			return det.getNodeValue();
		Node textnode = det.getFirstChild();
		if (textnode!=null && Node.TEXT_NODE == textnode.getNodeType())
			return textnode.getNodeValue();
		return "";
	}

	/**
	 * Shared by all callers and keyed by schema file path. Guarded by the class lock held in
	 * getTransformer, which is the only caller of putSchema.
	 */
	private static Map<String, TransformerCache> schemaMap = new HashMap<String, TransformerCache>();
	
	/**
	 * Returns the cached transformer while its entry is fresh; otherwise parses the file and
	 * compiles a new one. The file must exist even on a cache hit, or IllegalArgumentException is
	 * thrown. With maxschemaCount zero or less, every call rebuilds the transformer.
	 */
	private static synchronized Transformer getTransformer(String schemaFileName, int cacheMinutes, int maxschemaCount) throws Exception {
		if ( StringUtil.isEmpty(schemaFileName))
			return null;
		File schemafile = new File(schemaFileName);
		if (!schemafile.exists()) {
			throw new IllegalArgumentException(schemaFileName+" schema does not exist.");
		}
		
		TransformerCache fromMap = schemaMap.get(schemaFileName);
		// The lookup refreshes the entry's timestamp. An expired entry stays in the map until
		// putSchema replaces it under the same key.
		if (fromMap!=null && fromMap.getTransformer(cacheMinutes)!=null)
				return fromMap.getTransformer(cacheMinutes);
		Element xmlSchema;
		FileInputStream sis = new FileInputStream(schemafile);
		try {
			xmlSchema= getXercesDocument(sis).getDocumentElement();
		} finally {
			try {
				sis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		Transformer trans = createTransformer(xmlSchema);
		ECLog.debug("Transformer", trans.getClass().getName());
		if (maxschemaCount>0) 
			putSchema(new TransformerCache(trans, schemaFileName), maxschemaCount);
		return trans;
	}

    

	/**
	 * When the map is full, removes the entry with the oldest last access, then adds the new one.
	 * Example: with max 2 and entries A and B, where B was used more recently, adding C removes A.
	 */
	private static void putSchema(TransformerCache transformerCache, int maxSchemacount) {
		if (schemaMap.size()>=maxSchemacount) {
			
			Collection<TransformerCache> cacheElements = schemaMap.values();
			List<TransformerCache> cachelist = new ArrayList();
			cachelist.addAll(cacheElements);
			Collections.sort(cachelist);
			 
			log.info("cacheList contains:"+cachelist);
			TransformerCache dismisThis = cachelist.get(0);
			
			schemaMap.remove(dismisThis.getKey());
			log.info("Schemacache reached max size, removed schema from cache "+dismisThis.getKey());

		}
		schemaMap.put(transformerCache.getKey(), transformerCache);
		log.info("Added schema "+transformerCache.getKey()+". Schema cache size now:"+schemaMap.size());
    	
	}
	
    // Helper method to load xerces document to the memory
    private static Document getXercesDocument(InputStream in) throws Exception {
        DOMParser parser = null;
    
        // A fresh parser per call keeps no state between documents.
        parser = new DOMParser();
        // do not resolve external entities or external DTDs
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

       
        InputSource source;
        source = new InputSource();
        source.setByteStream(in);
        
        // Parses the whole stream; closing it is left to the caller.
        parser.parse(source);
        Document doc = parser.getDocument();
        return doc;

    }

}
