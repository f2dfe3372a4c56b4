package com.ibm.dk.ecs.globals.schemaValidator;

import com.ibm.dk.ecs.globals.interchange.ECInterchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Oio xml file. Contains business logic about the xml file
 */
public class OIOXmlFile {
    /**
     * The file content is held as raw bytes and decoded with the platform default charset wherever
     * a String is needed.
     */
    private byte[] bytes;
    
    /**
    * Construct the specified file
    * @param bytes
    */
    public OIOXmlFile(byte[] bytes){
            this.bytes = bytes;
    }
    
    /**
    * Constructs from file
    * @param file The underlying interchange
    * @throws IOException
    */
    public OIOXmlFile(File file) throws IOException {
            FileInputStream input = new FileInputStream(file);
            ByteArrayOutputStream out = null;
            try {
                out = new ByteArrayOutputStream();
                ECInterchange.copyStream(input, out, true);
                this.bytes = out.toByteArray();
            } finally {
                    out.close();
            }
    }
    
    /**
     * Constructor taking text of xml file
     * @param xmlString
     */
    public OIOXmlFile(String xmlString) {
            // Encodes with the platform default charset, matching how getOIOString decodes.
            this.bytes = xmlString.getBytes();
    }
        
    /**
    * Gets the receiver from the xml file
    * @return The receiver
    */
    public String getReceiver() {
        String receiver = null;
        try {
            Receiver rec = Receiver.create(new String(this.bytes));
            receiver = rec.findOIOReceiver(new String(this.bytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return receiver;
    }
    
    /**
    * Validates the oio xml file
    * @param schemaProperties properties of validate
    * @param applicationBase
    * @throws Exception
    */
    public void validateFile(Properties schemaProperties, String applicationBase) throws Exception {
        // Warnings are ignored, while errors and fatal errors are rethrown so the first one ends
        // validation with an exception.
        DefaultHandler handler = new DefaultHandler() {
            @Override
            public void warning(SAXParseException e) throws SAXException {
            }

            @Override
            public void error(SAXParseException e) throws SAXException {
                handleError(e);
            }

            @Override
            public void fatalError(SAXParseException e) throws SAXException {
                handleError(e);
            }

            private void handleError(SAXParseException e) throws SAXException {
                throw e;
            }
        };
        validateFile(schemaProperties, applicationBase, handler);
    }
    
    /**
    * Validates the oio xml file
    * @param schemaProperties properties of validate
    * @param applicationBase
    * @param handler
    * @throws Exception
    */
    public void validateFile(Properties schemaProperties, String applicationBase, DefaultHandler handler) throws Exception {
        // Validation runs unless schema.validate is set to something other than "true"
        // (case-insensitive).
        String doValidate = schemaProperties.getProperty("schema.validate", "true");
        boolean schemavalidate = Boolean.valueOf(doValidate);
        if (schemavalidate) {
            SchemaValidator validator = new SchemaValidator(applicationBase, handler);
            validator.validate(schemaProperties, this.bytes);
        }
    }

    /**
    * Gets the root namespace
    * @return root namespace as string
    */
    public String getRootNameSpace() {
        String nameSpace = "";
        String rootnamespace = "xmlns";

        try {
            Document doc = getDocument();
            Element elem = doc.getDocumentElement();
            String ns0 = elem.getPrefix();
            if (ns0 != null && ns0.trim().length() > 0) {
                rootnamespace += (":" + ns0);
            }
            nameSpace = elem.getAttribute(rootnamespace).trim().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            return ("");
        }
        return (nameSpace);
    }
    
    /**
    * Gets the dom object for the xml file
    * @return The document
    * @throws SAXException
    * @throws IOException
    */
    public Document getDocument () throws SAXException, IOException {
        DOMParser parser = null;
        parser = new DOMParser();
        // Do not resolve external entities
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        InputSource source = new InputSource();
        java.io.InputStream inputstream = new java.io.ByteArrayInputStream(bytes);

        source.setByteStream(inputstream);
        parser.parse(source);
        inputstream.close();
        Document doc = parser.getDocument();
        return (doc);

    }
    
    
    /**
    * Returns namespace specification and root namespace, for printing
    * @return The namespace string
    */
   public String rootNameSpaceToString() {
       String nameSpace = "";
       String rootnamespace = "xmlns";
       try {
           Document doc = getDocument();
           Element elem = doc.getDocumentElement();
           String ns0 = elem.getPrefix();
           if (ns0 != null && ns0.trim().length() > 0) {
               rootnamespace += (":" + ns0);
           }
           nameSpace = elem.getAttribute(rootnamespace).trim().toLowerCase();
       } catch (Exception e) {
           return (e.getMessage());
       }
       return (rootnamespace + "=\"" + nameSpace + "\"");
   }
    
    /**
     * Returns the string representation of the file
     * @return String
     */
    public String getOIOString() {
        return (new String(bytes));
    } 
}
