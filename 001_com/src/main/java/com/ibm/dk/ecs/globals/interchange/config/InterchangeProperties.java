/*
 * Loads the validation properties once and answers namespace lookups against them, and can also
 * print such properties from folders of schema and schematron files. Lookups normalize a namespace
 * with namespacePropReplace and read a key of that name, alone or with a suffix such as
 * "_doctype". The generator walks pairs of folder and doc type, parses each file with a DOM parser
 * that does not load external entities or DTDs, and prints property lines to the stream returned
 * by getFileWriter. getInstance creates one shared instance on first use, and its constructor
 * loads the properties and then sets the transformer factory system property.
 */
package com.ibm.dk.ecs.globals.interchange.config;

import com.ibm.dk.ecs.globals.properties.EcscGlobalProperties;
import com.ibm.dk.ecs.globals.util.ResourceLocator;
import com.ibm.dk.ecs.globals.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <p>
 * Singleton which makes the validation properties directly available. </br>
 * </p>
 * 
 */
public class InterchangeProperties {

	/**
	 * Static, so a new name set through changeValidatePropertiesFilename applies to every instance
	 * and to the generator's output file name.
	 */
	private static String validate_properties = "validate.properties";
	
	private static Logger log = Logger.getLogger(InterchangeProperties.class);

	/**
	 * Cache of the loaded properties; null means not loaded yet, and getValidateProperties fills
	 * it on first use.
	 */
	private Properties validateprops = null;
	
	/**
	 * Acts only when the name has a value, and then reloads at once: first as a resource by that
	 * name, then from HOME/lec/Schema/<name>. An empty name leaves both the filename and the
	 * cached properties unchanged.
	 */
	public void changeValidatePropertiesFilename(final String validateFilename) throws IOException {
	    log.debug("Setting validate.properties to "+validateFilename);
	    if(StringUtil.hasValue(validateFilename)) {
	        validate_properties = validateFilename;
            try {
                validateprops = ResourceLocator.getResourceAsProperties(validate_properties);
            } catch (Exception e) {
                validateprops = ResourceLocator.getResourceAsProperties(
                        EcscGlobalProperties.getHOME().getAbsolutePath()+File.separatorChar+"lec"+File.separatorChar+"Schema"+File.separatorChar+validate_properties);
            }
            
	    }
	}
	/**
	 * Runs generate with fixed folder and doc type pairs and prints any exception.
	 */
	public static void main(final String[] args) {
	    String[] myargs = new String[] {
                  "/ediswit/lec/Schema/oio/rep/", "OIOXML"
                , "/ediswit/lec/Schema/ubl2/maindoc/", "UBL2.0"
                , "/ediswit/lec/Schema/ubl2/common/", "UBL2.0"
                , "/ediswit/lec/Schema/ubl21/maindoc/", "UBL2.1"
                , "/ediswit/lec/Schema/ubl21/common/", "UBL2.1"
        };
	    
	    String[] myargs2 = new String[] {
	            "/ediswit/lec/Schema/schematronstylesheets/OIOXML v0.7/", "OIOXML"
              , "/ediswit/lec/Schema/schematronstylesheets/OIOUBL v2.0/", "UBL2.0"    
	    };
	    
	    try {
            generate(myargs, myargs2);
        } catch (Exception e) {
            e.printStackTrace();
        }
	    
	}
	/**
	 * The schema section is written when schemaargs has any entries, the schematron section only
	 * when it holds at least one full pair, and the trailer is written in the finally block.
	 */
	public static void generate(final String[] schemaargs, final String[] schematronargs) {
		PrintStream out = null;
		try {
		    out = getFileWriter();
		    out.println("");
		    out.println("");
		    out.println("");
		    if (schemaargs != null && schemaargs.length >0) {
		        out.println("");
	            out.println("");
	            out.println("######################## START Schema validation properties");
	            out.println("");  
		        generateValidateProperties(schemaargs, out);
		        out.println("######################## END Schema validation properties");
		        out.println("");	            
		    } 
		    if (schematronargs != null && schematronargs.length>1) {
		        out.println("");
		        out.println("");
		        out.println("######################## START Schematron validation properties");
		        out.println("");  
		        generateSchematronValidateProperties(schematronargs, out);
	            out.println("######################## END Schematron validation properties");
	            out.println("");		        
		    }
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeFileWriter(out);
		}
	}
	/**
	 * Writes the trailer and flushes, but closes the stream only when it is not System.out, so
	 * console output keeps working afterwards.
	 */
	private static void closeFileWriter(final PrintStream out) {
		out.println("");
		out.println("");
		out.println("####################################################################");
		out.println("");
		out.println("");
		out.flush();
		if (out.equals(System.out)) {
			return;
		}
		out.close();
	}
	/**
	 * Arguments come in pairs of folder and doc type, so an odd length is rejected before anything
	 * is printed.
	 */
	private static void generateValidateProperties(final String[] filelist, final PrintStream out) throws IOException {
	    if (filelist.length%2 != 0) throw new IllegalArgumentException("Method expects an even number of arguments (tubles of foldername, doctype)");
	    
		// The i++ in the body plus the loop's own step advance two per pass; for {"/a/",
		// "UBL2.0"}, index 0 gives the folder, index 1 the doc type, and the next pass starts at
		// 2. Entries that are not existing directories are skipped.
		for (int i = 0; i < filelist.length; i++) {
			File fil = new File(filelist[i++]);
			if (fil.exists() && fil.isDirectory()) writeFilesProps(out, fil.listFiles(), filelist[i]);
		}
	}

    /**
     * Reads pairs the same way as generateValidateProperties, printing a blank line before each
     * existing folder's entries.
     */
    private static void generateSchematronValidateProperties(String[] filelist, PrintStream out) throws IOException {
        for (int i = 0; i < filelist.length; i++) {
            File fil = new File(filelist[i++]);
            if (fil.exists() && fil.isDirectory()) {
                out.println("");
                writeFilesSchematronProps(out, fil.listFiles(), filelist[i]);
            }
        }
    } 
	
	/**
	 * Prints a header before returning the stream, so every output starts with the same separator
	 * block.
	 */
	private static PrintStream getFileWriter() throws IOException {
		boolean useSysOut = true;
		PrintStream ps = null;
		if (useSysOut) {
			ps = System.out;
		} else {
			File validatepropfile = new File("ediswit/lec/Schema/"+validate_properties);
			if (validatepropfile.exists()) {
				validatepropfile.delete();
			}
			validatepropfile.getParentFile().mkdirs();
			validatepropfile.createNewFile();
			FileOutputStream out = new FileOutputStream(validatepropfile);
			ps = new PrintStream(out, true);
		}
		ps.println("");
		ps.println("#########################################################################");
		ps.println("");
		return ps;
	}
	/**
	 * Only regular files are written; subdirectories are not descended into.
	 */
	private static void writeFilesProps(final PrintStream out, final File[] files, final String doctype) {
		for (int i = 0; i < files.length; i++) {
			File fil = files[i];
			if (fil.isFile()) {
			    writeSchemaProp(out, fil, doctype);
			}
		}
	}
    
    /**
     * OIOXML files yield two lines, the first keyed by the xmlns:pie attribute and the second by
     * xmlns:pcm; other doc types use xmlns:doc.
     */
    private static void writeFilesSchematronProps(final PrintStream out, final File[] files, final String docType) {
        for (int i = 0; i < files.length; i++) {
            File fil = files[i];
            if (fil.isFile()) {
                String namespaceAttributeName = "xmlns:doc";
                if (docType.equals("OIOXML")) {
                    namespaceAttributeName = "xmlns:pie";
                    writeSchematronProp(out, fil, namespaceAttributeName);
                    namespaceAttributeName = "xmlns:pcm";
                }
                writeSchematronProp(out, fil, namespaceAttributeName);
            }
        }
    }
	
    private static void writeSchemaProp(final PrintStream out, final File schemaFile, final String docType) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(schemaFile);

            Document schemadoc = parseXML(fis);
            String namespace = schemadoc.getDocumentElement().getAttribute("targetNamespace");
            String namespacestr = namespacePropReplace(namespace);
            String path = schemaFile.getPath();
            path=path.replace("\\", "/");
            String propstr = namespacestr+" "+path;
            out.println(propstr);
            path = "file://"+path;
            propstr = namespacestr+"_file "+path;
            out.println(propstr);
            propstr = namespacestr+"_ns "+namespace;
            out.println(propstr);
            propstr = namespacestr+"_doctype "+docType;
            out.println(propstr);
            out.println("");            
        } catch (Exception e) {
            System.out.println(":"+e.getMessage());
            return;
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {
            }
        }
    }

    private static void writeSchematronProp(final PrintStream out, final File schemaFile, final String namespaceAttributeName) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(schemaFile);

            Document schemadoc = parseXML(fis);
            // The attribute named by the caller on the root element supplies the namespace used as
            // the property key.
            String namespace = schemadoc.getDocumentElement().getAttribute(namespaceAttributeName);
            String namespacestr = namespacePropReplace(namespace);
            String path = schemaFile.getPath();
            path = path.replace("\\", "/");
            // The key gets the suffix "_schematron", so it sits beside the keys written by
            // writeSchemaProp for the same namespace.
            String propstr = namespacestr+"_schematron "+path;
            out.println(propstr);
        } catch (Exception e) {
            System.out.println(":"+e.getMessage());
            return;
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {
            }
        }
    }    

    
    /**
     * Wraps the bytes in a stream and closes it after parsing; errors while closing are ignored.
     */
    public static Document parseXML(final byte[] xmlString)
    throws SAXException, IOException
    {
        InputStream inputstream = new ByteArrayInputStream(xmlString); 
        try {
            return parseXML(inputstream);
        } finally {
            try {
                inputstream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Parses the XML stream into a DOM document.
     * 
     * @param inputstream the XML stream to parse
     * @return the parsed document
     */
    public static Document parseXML(final InputStream inputstream) 
    throws SAXException, IOException
    {
        // A new parser is made on each call, so calls share no parser state.
        DOMParser parser = new DOMParser();
        // do not resolve external entities or external DTDs
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        InputSource source = new InputSource();
        source.setByteStream(inputstream);
        parser.parse(source);
        Document doc = parser.getDocument();
        return doc;
    }    
    
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static InterchangeProperties instance = null;
	
	/**
	 * Returns the instance of InterchangeProperties.
	 * 
	 * @return a InterchangeProperties instance
	 */
	public static InterchangeProperties getInstance() {
		if (instance == null) {
			instance = new InterchangeProperties();
		}
		return instance;
	}
	/**
	 * Constructor used to create a new instance of the singleton.
	 * The validation properties are loaded and the transformer factory is set,
	 * when this object is created.
	 */
	private InterchangeProperties() {
		// An IOException during loading is printed rather than thrown, so the instance is still
		// created with validateprops possibly left null.
		try {
		    init();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	}
	
    /**
     * Properties are loaded before the transformer factory is set. Calling init again does not
     * reload, because getValidateProperties reads only while the cache is null.
     */
    public void init() throws IOException {
        getValidateProperties();
        setTransformerFactory();
    }

	/**
	 * A TransformerFactory system property that is already set is kept. Otherwise the "_2" key is
	 * tried first, then the plain key, and if neither has a value nothing is set.
	 */
	private void setTransformerFactory() throws IOException {
        String transformer = null;
        String systransformer = System.getProperty("javax.xml.transform.TransformerFactory");
        if (StringUtil.isEmpty(systransformer)) {
            transformer = EcscGlobalProperties.getInstance().getProperty("javax_xml_transform_TransformerFactory_2");
            if (StringUtil.hasValue(transformer)) System.setProperty("javax.xml.transform.TransformerFactory", transformer);
            else{
                transformer = EcscGlobalProperties.getInstance().getProperty("javax_xml_transform_TransformerFactory");
                if (StringUtil.hasValue(transformer)) System.setProperty("javax.xml.transform.TransformerFactory", transformer);
            }
        }
    }
	
	/**
	 * The namespace is normalized before lookup, so " URN:X:Y " reads the key "urn_x_y". Returns
	 * defval if the properties cannot be loaded or the key is absent.
	 */
	public String getNamespaceProperty(String namespace, final String defval) {
	    namespace = namespacePropReplace(namespace);
	    Properties props;
	    try {
	        props = getValidateProperties();
	    } catch (IOException e) {
	        return defval;
	    }
	    return props.getProperty(namespace, defval);
	}
    
    public String getNamespaceProperty(String namespace) {
        return getNamespaceProperty(namespace, null);
    }
	
	/**
	 * Tries the resource by name first, then the HOME/lec/Schema path. If the fallback fails too,
	 * its exception propagates and the cache stays null, so the next call tries again.
	 */
	public Properties getValidateProperties() throws IOException {
		if (validateprops==null) {
		    try {
		        validateprops = ResourceLocator.getResourceAsProperties(validate_properties);
	        } catch (Exception e) {
	            validateprops = ResourceLocator.getResourceAsProperties(
	                    EcscGlobalProperties.getHOME().getAbsolutePath()+File.separatorChar+"lec"+File.separatorChar+"Schema"+File.separatorChar+validate_properties);
	        }
		}
		return validateprops;
	}
    /**
     * Example: "urn:oasis:Invoice" becomes "urn_oasis_invoice", so keys match whatever the case or
     * surrounding spaces of the namespace.
     */
    public static String namespacePropReplace(final String namespace) {
        return namespace.trim().toLowerCase().replace(':', '_');
    }
    
	/**
	 * Reads the "<normalized namespace>_doctype" key that writeSchemaProp writes; returns null
	 * when the key is absent or loading fails.
	 */
	public String getDocumentType(final String namespace) {
	    String nsProp = namespacePropReplace(namespace)+"_doctype";
	    Properties props;
	    try {
	        props = getValidateProperties();
	    } catch (IOException e) {
	        return null;
	    }
	    return props.getProperty(nsProp);
	}
}
