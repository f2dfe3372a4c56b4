/*
 * Validates an XML document against an XML Schema chosen by the namespace of its root element.
 * Input bytes or a file are parsed into a DOM. setSchemaLocation looks up the namespace in the
 * validation properties, resolves the schema to an existing file, and rewrites the root's
 * xsi:schemaLocation and xmlns attributes. The DOM is then serialized to UTF-8 and parsed again by
 * a validating SAX parser using the stored error handler. The nameSpace field keeps the root
 * namespace of the document processed last.
 */
package com.ibm.dk.ecs.globals.schemaValidator;

import com.ibm.dk.ecs.globals.interchange.config.InterchangeProperties;
import com.ibm.dk.ecs.globals.properties.EcscGlobalProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xerces.parsers.SAXParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

public class SchemaValidator {
    private static Logger log = Logger.getLogger(SchemaValidator.class);
    private String resourceRoot;
    String nameSpace = "";
    public final String OIO_INVOICE_NAMESPACE_PIE = "oio_invoice_pie_namespace";
    public final String OIO_INVOICE_SCHEMA_PIE = "oio_invoice_pie_schema";

    /**
     * Receives validation errors. The handlers built by the first two constructors ignore warnings
     * and rethrow errors and fatal errors, so the first error ends the parse with a
     * SAXParseException.
     */
    private DefaultHandler errorHandler = null;

    public SchemaValidator(String resourceRoot) {
        this.resourceRoot = resourceRoot;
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
        this.errorHandler = handler;
    }

    /**
     * Uses the absolute path of the global HOME directory as resource root, which
     * setSchemaLocation joins with relative schema paths.
     */
    public SchemaValidator() {
        resourceRoot = EcscGlobalProperties.getHOME().getAbsolutePath();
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
        this.errorHandler = handler;
    }

    /**
     * A null handler is kept as null, and validateSchema then installs no error handler.
     */
    public SchemaValidator(String resourceRoot, DefaultHandler errorHandler) {
        this.resourceRoot = resourceRoot;
        this.errorHandler = errorHandler;
    }

    void validate(Properties props, byte[] oioString) throws Exception {
        validateDocumentWithSchema(oioString, props);
    }

    public void validate(File fil) throws Exception {
        validateDocumentWithSchema(fil);
    }

    /**
     * Modify the document to include schema location and values, then validate it
     *
     * @param file xml file
     * @throws Exception
     */
    void validateDocumentWithSchema(File file) throws Exception {
        // The schema mapping comes from the interchange validation properties. The stream is
        // closed here even if validation fails.
        Properties props = InterchangeProperties.getInstance().getValidateProperties();
        FileInputStream in = new FileInputStream(file);
        try {
            validateDocumentWithSchema(in, props);
        } finally {
            in.close();
        }
    }

    private void validateDocumentWithSchema(byte[] xmlString, Properties props) throws Exception {
        InputStream inputstream = new ByteArrayInputStream(xmlString);
        validateDocumentWithSchema(inputstream, props);
    }

    private void validateDocumentWithSchema(InputStream inputstream, Properties props) throws Exception {
        DOMParser parser = null;
        Reader reader = null;
        try {

            // External entities and external DTD loading are switched off, and a Xerces security
            // manager limits entity expansion, before the input is parsed into a DOM.
            parser = new DOMParser();
            // Do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());

            InputSource source = new InputSource();
            source.setByteStream(inputstream);
            parser.parse(source);
            inputstream.close();
            source = null;
            inputstream = null;
            Document doc = parser.getDocument();

            // Any failure to resolve the schema, including a blank URL, resets the parser and then
            // ends validation with an exception. The finally block resets it again.
            String SchemaUrl = null;
            try {
                SchemaUrl = setSchemaLocation(props, doc);
            } catch (Exception e) {
                resetParser(parser, reader);
                parser = null;
                throw e;
            }
            if (SchemaUrl == null || "".equals(SchemaUrl)) {
                resetParser(parser, reader);
                parser = null;
                throw new RuntimeException("Missing schemaURL");
            }

            if (doc == null) {
                resetParser(parser, reader);
                parser = null;
                throw new RuntimeException("missing Document from parser");
            }
            // Validation runs on a reserialized copy, so the attributes rewritten in
            // setSchemaLocation are what the validating parser sees.
            validateDocumentWithSchema(doc, SchemaUrl);
            doc = null;
        } finally {
            resetParser(parser, reader);
            parser = null;
        }
    }

    /**
     * Closes the reader if there is one and resets the parser. Any exception is printed and
     * swallowed, so cleanup never replaces an exception already on its way out.
     */
    private void resetParser(DOMParser parser, Reader reader) {
        try {
            if (reader != null) {
                reader.close();
            }
            if (parser != null) {
                parser.reset();
            }
            parser = null;
        } catch (Exception e) {
            System.out.println("Problems on resetParser");
            e.printStackTrace();
        }

    }

    /**
     * Returns the schema URL for the document's root namespace and rewrites the root element to
     * point at it. Throws when the namespace, its property or the schema file is missing.
     */
    private String setSchemaLocation(Properties props, Document doc) throws Exception {
        Element elem = doc.getDocumentElement();
        String namespaceUri = elem.getNamespaceURI();
        // The namespace is trimmed and lowercased, so property keys must be lowercase.
        nameSpace = namespaceUri == null ? "" : namespaceUri.trim().toLowerCase();
        if (nameSpace == null || nameSpace.trim().length() == 0) {
            throw new RuntimeException("Missing nameSpace for document");
        }
        // Colons become underscores to form the property key: urn:a:b is looked up as urn_a_b.
        String nsPropName = nameSpace.trim().replace(":", "_");
        String SchemaUrl = props.getProperty(nsPropName);
        if (SchemaUrl == null || SchemaUrl.trim().length() == 0) {
            throw new RuntimeException("Missing schemaUrl for namespace: " + nameSpace);
        }
        // Values starting with file are parsed as URIs whose path must name an existing file; the
        // value itself is returned unchanged.
        if (SchemaUrl.startsWith("file")) {
            try {
                URI schemaURI = new URI(SchemaUrl);
                String filename = schemaURI.getPath();
                File fil = new File (filename);
                if (!fil.exists()) {
                    throw new FileNotFoundException(fil.getAbsolutePath());
                }
            } catch (URISyntaxException e) {
                throw e;
            }            
        } else {
            // Other values are treated as paths. Both slash kinds become the platform separator,
            // and the path is tried as given, then under the parent of HOME, then under
            // resourceRoot; the first that exists is kept. resourceRoot is joined without adding a
            // separator. Example on Unix: schemas\x.xsd becomes schemas/x.xsd, and if that is not
            // found relative to the working directory, <HOME parent>/schemas/x.xsd is tried next.
            if (SchemaUrl.indexOf("/") > -1) {
                SchemaUrl = SchemaUrl.replace('/', File.separatorChar);
            }
            if (SchemaUrl.indexOf("\\") > -1) {
                SchemaUrl = SchemaUrl.replace('\\', File.separatorChar);
            }
            File schemafile = new File(SchemaUrl);
            if (!schemafile.exists()) {
                String modSchemaUrl = SchemaUrl;
                String home = EcscGlobalProperties.getHOME().getParent();
                if (!home.endsWith(File.separator)) {
                    home += File.separator;
                }
                if (home.endsWith(File.separator) && modSchemaUrl.startsWith(File.separator)) {
                    modSchemaUrl = modSchemaUrl.substring(File.separator.length());
                }
                modSchemaUrl = home + modSchemaUrl;
                schemafile = new File(modSchemaUrl);
            }
            if (!schemafile.exists()) {
                String modSchemaUrl = SchemaUrl;
                if (resourceRoot.endsWith(File.separator) && modSchemaUrl.startsWith(File.separator)) {
                    modSchemaUrl = modSchemaUrl.substring(File.separator.length());
                }
                modSchemaUrl = resourceRoot + modSchemaUrl;
                schemafile = new File(modSchemaUrl);
            }
            if (!schemafile.exists()) {
                throw new FileNotFoundException(schemafile.getAbsolutePath());
            }
            // The found file is turned into an absolute file: URL, logged and returned.
            URL s_URL = schemafile.toURI().toURL();
            log.info(s_URL.toExternalForm());
            SchemaUrl = s_URL.toExternalForm();
        }
        // An optional property named key plus _ns overrides the namespace written back, with
        // underscores turned back into colons. Without it, the document's lowercased namespace is
        // used.
        String namespace = props.getProperty(nameSpace.trim().replace(':', '_') + "_ns");
        if (namespace != null) {
            namespace = namespace.replace('_', ':');
        }
        if (namespace == null) {
            namespace = nameSpace;
        }
        String newsl = "";
        String schemaNamespace = "xsi";
        NamedNodeMap nnm = elem.getAttributes();
        // Every existing schemaLocation attribute, whatever its prefix, is removed together with
        // the declaration of that prefix, so only the location set below remains.
        for (int i = 0; i < nnm.getLength(); i++) {
            Node scns = nnm.item(i);
            if ("schemaLocation".equals(scns.getLocalName())) {
                String schemaNs = scns.getPrefix();
                String name = scns.getNodeName();
                elem.removeAttribute(name);
                elem.removeAttribute("xmlns:" + schemaNs);
            }
        }
        // The xsi prefix is declared only when the root does not already declare it. The value
        // comes from the xmlns_xsi property or the standard schema-instance URI.
        String schemainstance = elem.getAttribute("xmlns:" + schemaNamespace);
        if (schemainstance == null || schemainstance.trim().length() == 0) {
            String xmlns_xsi = props.getProperty("xmlns_xsi", "http://www.w3.org/2001/XMLSchema-instance");
            elem.setAttribute("xmlns:" + schemaNamespace, xmlns_xsi);
        }
        if (SchemaUrl == null) {
            throw new RuntimeException("Missing SchemaURL for " + namespace);
        }
        // The new xsi:schemaLocation holds the namespace and the URL as a pair separated by
        // spaces. The default namespace declaration is replaced by the chosen namespace.
        newsl = namespace.trim() + "   " + SchemaUrl.trim();
        elem.setAttribute(schemaNamespace + ":schemaLocation", newsl);
        elem.removeAttribute("xmlns");
        elem.setAttribute("xmlns", namespace);
        return SchemaUrl;
    }

    /**
     * Replace spaces and national characters with their percent encoded UTF-8 form
     *
     * @param schemaUrl the schema url
     * @return the modified schema url, utf8 percent encoded
     */
    static String encode(String schemaUrl) {
        // Spaces are replaced first. Each letter listed below is then replaced everywhere by its
        // escape via replaceAll, where the plain-letter keys match literally. No replacement
        // contains a listed letter, so the enumeration order does not change the result.
        String schemaurl = schemaUrl;
        schemaurl = schemaurl.replaceAll(" ", "%20");
        Properties props = null;
        props = new Properties();
        props.put("æ", "%c3%a6");
        props.put("ø", "%c3%b8");
        props.put("å", "%c3%a5");
        props.put("Æ", "%c3%86");
        props.put("Ø", "%c3%98");
        props.put("Å", "%c3%85");
        props.put("Ä", "%c3%84");
        props.put("Ö", "%c3%96");
        props.put("ä", "%c3%a4");
        props.put("ö", "%c3%b6");

        Enumeration names = props.propertyNames();
        while (names.hasMoreElements()) {
            String character = (String)names.nextElement();
            String replacement = props.getProperty(character);
            schemaurl = schemaurl.replaceAll(character, replacement);
        }
        return (schemaurl);
    }

    /**
     * Validates against schema
     *
     * @param result The xml transformed result
     * @throws IOException
     * @throws SAXException
     */
    private void validateDocumentWithSchema(Document result, String schemaFullPath) throws IOException, SAXException {
        // Serializes the DOM as unindented UTF-8 into memory and validates those bytes; the output
        // stream is closed even when validation throws.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        XMLSerializer ser;
        try {
            ser = new XMLSerializer(outputStream, new OutputFormat("xml", "UTF-8", false));
            ser.serialize(result);
            validateSchema(schemaFullPath, new ByteArrayInputStream(outputStream.toByteArray()), this.errorHandler);
        } finally {
            outputStream.close();
        }
    }

    /**
     * Validate against schema
     *
     * @param SchemaUrl
     * @param inputStream
     * @param handler
     * @throws IOException
     * @throws SAXException
     */
    void validateSchema(String SchemaUrl, InputStream inputStream, DefaultHandler handler) throws IOException, SAXException {
        SAXParser parser = new SAXParser();
        // Do not resolve external entities
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // Validation reads a DTD the document names; its external subset is read as empty, not fetched
        parser.setEntityResolver(new DefaultHandler2() {
            @Override
            public InputSource resolveEntity(String name, String publicId, String baseURI, String systemId) {
                // Returning null for anything else leaves other entities to the parser's default
                // resolution.
                return "[dtd]".equals(name) ? new InputSource(new StringReader("")) : null;
            }
        });
        // schemacheck starts and stays true, so validation, schema validation and full schema
        // checking are switched on in every call. The external schema location is set only when
        // the URL is not blank.
        boolean schemacheck = true;
        if (SchemaUrl != null && SchemaUrl.trim().length() > 0) {
            String uristring = SchemaUrl.toString();
            parser.setProperty("http://apache.org/xml/properties/schema/external-schemaLocation", uristring);
            schemacheck = true;
        }
        if (schemacheck) {
            parser.setFeature("http://xml.org/sax/features/validation", schemacheck);
            parser.setFeature("http://apache.org/xml/features/validation/schema", schemacheck);
            parser.setFeature("http://apache.org/xml/features/validation/schema-full-checking", schemacheck);
        }
        if (handler != null) {
            parser.setErrorHandler(handler);
        }
        // Exceptions thrown by the handler propagate out of parse to the caller.
        parser.parse(new InputSource(inputStream));
    }
}
