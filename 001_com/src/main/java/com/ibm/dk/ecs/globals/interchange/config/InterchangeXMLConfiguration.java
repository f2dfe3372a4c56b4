/*
 * Loads an XML configuration file into a commons-configuration XMLConfiguration that reads keys as
 * XPath expressions and reloads when the file changes, then builds lookup maps from it.
 * getInstance creates the single shared instance and fills three groups of maps: document-type
 * settings keyed by lower-cased root namespace, vans ID to SMP endpoint and to alternative
 * identifier scheme, and document qualifier to SMP lookup qualifier. initPeppolConfiguration must
 * run before the first getInstance call to change the file name. getDocument parses a stream into
 * an Axiom element tree, and getNodeValue and getNodeAttribute choose the DocumentTypeConfig by
 * that element's namespace and let it evaluate the XPath.
 */
package com.ibm.dk.ecs.globals.interchange.config;

import com.ibm.dk.ecs.globals.properties.EcscGlobalProperties;
import com.ibm.dk.ecs.globals.util.ResourceLocator;
import com.ibm.dk.ecs.globals.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMXMLParserWrapper;
import org.apache.axiom.om.impl.llom.factory.OMXMLBuilderFactory;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.reloading.FileChangedReloadingStrategy;
import org.apache.commons.configuration.tree.xpath.XPathExpressionEngine;
import org.apache.log4j.Logger;

public class InterchangeXMLConfiguration {
    
	  private static Logger log = Logger.getLogger(InterchangeXMLConfiguration.class);
	    
	    /**
	     * Default file name; initPeppolConfiguration can replace it, and the constructor reads it
	     * only when the instance is first created.
	     */
	    private static String confFile = "InterchangeXMLConfig.xml";
	    /**
	     * Lower-case spelling, tried only when the name in confFile cannot be located.
	     */
	    private static String confFile2 = "interchangeXMLConfig.xml";
	    
	    /**
	     * Set by the constructor; every loader below reads from it with XPath keys.
	     */
	    private XMLConfiguration configuration = null;
	    /**
	     * Both vans maps are keyed by vansID and are rebuilt together by loadVansEndpointMap.
	     */
	    private Map<String, String> vansEndpointMap = null;
	    private Map<String, String> altIdentifierSchemeMap = null;
	    
	    private Map<String, String> participantQualifierMap = null;
	    
	    /**
	     * Keys are lower-cased root namespaces so that lookups ignore case.
	     */
	    private Map<String, DocumentTypeConfig> documentTypeConfigMap = null;
	    
	    /**
	     * Assigned only after all maps have loaded, so if a load throws, it stays null and the
	     * next getInstance call tries again.
	     */
	    private static InterchangeXMLConfiguration instance; 
	    
	    
	    private InterchangeXMLConfiguration(){
	        if(confFile == null) 
	            throw new RuntimeException("Missing location of interchange xml configuration file - call init method");
	        
	        log.debug("loading configurationsfile: "+confFile);
	        File cnf = null;
	        // locateFile throws a RuntimeException when nothing is found; if the fallback name
	        // also fails, that exception leaves the constructor.
	        try {
	            cnf =  locateFile(confFile);
	        }
	        catch (Exception e) {
	            // fall back to the lower-case file name
	            cnf = locateFile(confFile2);
	        }
	        
	        try {
	            // Any load failure becomes a RuntimeException, so getInstance fails rather than
	            // returning an empty configuration.
	            configuration = new XMLConfiguration(cnf);
	            configuration.setReloadingStrategy(new FileChangedReloadingStrategy());
	            // Needed for the XPath-style keys used by the loaders, such as predicates like
	            // [@*="VansSMPSettings"] and positions like [1].
	            configuration.setExpressionEngine(new XPathExpressionEngine());
	            
	        }
	        catch (Exception e) {
	            throw new RuntimeException("Could not load interchange xml configurationsfile: "+e.getMessage());
	        }
	        
	    }
	    
	    /**
	     * Tries, in order, the resource locator, a path relative to the working directory, and
	     * HOME/lec/Schema/<filename>. For "InterchangeXMLConfig.xml" the error message lists the
	     * name and the Schema path that were tried.
	     */
	    private static File locateFile(String filename){
	        String filenamelog = filename; 
	       
	        File cnf = ResourceLocator.getResourceAsFile(filename);
	        if(cnf == null || !cnf.exists()){
	            cnf = new File(filename);
	        }
	        if(!cnf.exists()){
	            cnf = new File(EcscGlobalProperties.getHOME().getAbsolutePath()+File.separatorChar+"lec"+File.separatorChar+"Schema"+File.separatorChar+filename);
	            filenamelog = filenamelog+"; "+cnf.getPath();
	            
	        }
	        if(!cnf.exists()) throw new RuntimeException("Could not locate interchange xml configurationsfile: "+filenamelog);
	        
	        return cnf;
	    }
	    
	    
	    /**
	     * Checks that the file can be located before storing the name, so an unknown name throws
	     * here and confFile keeps its old value. A null argument changes nothing.
	     */
	    public static void initPeppolConfiguration(String filename){
	        if(filename != null) {
	            // fails early if the file cannot be found
	            InterchangeXMLConfiguration.locateFile(filename);
	            confFile = filename;
	        }
	    }
	    /**
	     * Synchronized so concurrent first calls build only one instance. The document-type, vans
	     * and qualifier maps are all filled before the instance is published.
	     */
	    public static synchronized InterchangeXMLConfiguration getInstance(){
	        if(instance == null) {
	            InterchangeXMLConfiguration created = new InterchangeXMLConfiguration();
	            created.loadDocumentTypeConfigMap();
	            created.loadVansEndpointMap();
	            created.loadQualifierMap();
	            instance = created;
	        }
	        return instance;
	    }
	    
	    /**
	     * Returns null for an unknown vansID. An exception while loading is printed, and null is
	     * returned instead of the exception being thrown.
	     */
	    public String getVansSmpEndpoint(String vansID){
	        String endpoint = null;
	        try{
	            if(vansEndpointMap==null){
	                log.info("Loading smpEndpoints");
	                loadVansEndpointMap();
	            }
	            endpoint = vansEndpointMap.get(vansID);
	        }
	        catch(Exception e){
	            e.printStackTrace();
	        }
	        
	        return endpoint;
	    }
	    
	    
	    /**
	     * Tests only altIdentifierSchemeMap for null, but the loader refills both vans maps
	     * together.
	     */
	    public String getAltIdentifierScheme(String vansID){
	        String endpoint = null;
	        try{
	            if(altIdentifierSchemeMap==null){
	                log.info("Loading smpEndpoints");
	                loadVansEndpointMap();
	            }
	            endpoint = altIdentifierSchemeMap.get(vansID);
	        }
	        catch(Exception e){
	            e.printStackTrace();
	        }
	        
	        return endpoint;
	    }
	    
	    
	    /**
	     * Counts entries by reading every vansID, then reads each entry by its 1-based XPath
	     * position. Two entries give the paths vansSMPEndpoint[1]/... and vansSMPEndpoint[2]/....
	     * A repeated vansID keeps the values of the later entry.
	     */
	    private void loadVansEndpointMap(){
	        log.info("Loading smpEndpoints");
	        
	        vansEndpointMap = new HashMap<String,String>();
	        altIdentifierSchemeMap = new HashMap<String,String>();
	        
	        // The @* predicate matches a ConfigurationSection with any attribute whose value is
	        // "VansSMPSettings".
	        String xpathBase = "//ConfigurationSection[@*=\"VansSMPSettings\"]/";
	        
	        
	        String[] idList = configuration.getStringArray(xpathBase+"vansSMPEndpointCollection/vansSMPEndpoint/vansID");
	        
	        for (int i = 0; i < idList.length; i++) {
	            String idpath = xpathBase+"vansSMPEndpointCollection/vansSMPEndpoint["+(i+1)+"]/vansID";
	            String id = configuration.getString(idpath);
	            
	            String endpointpath = xpathBase+"vansSMPEndpointCollection/vansSMPEndpoint["+(i+1)+"]/smpEndpoint";
	            String endpoint = configuration.getString(endpointpath);
	            
	            
	            String endpointFullpath = xpathBase+"vansSMPEndpointCollection/vansSMPEndpoint["+(i+1)+"]/altIdentifierScheme";
	            String endpointfull = configuration.getString(endpointFullpath);
	            
	            vansEndpointMap.put(id, endpoint);
	            altIdentifierSchemeMap.put(id, endpointfull);
	            
	        }
	    }
	    
	    /**
	     * Loads the map on first use if needed. Failures are logged, and null is returned, as it
	     * is for an unknown qualifier.
	     */
	    public String getParticipantQualifier(String docQualifier){
	        String qualifier = null;
	        try{
	        if(participantQualifierMap==null){
	            loadQualifierMap();
	        }
	        qualifier = participantQualifierMap.get(docQualifier);
	        }
	        catch(Exception e){
	            log.error(e.getMessage(), e);
	        }
	        
	        return qualifier;
	        
	    }
	    
	    /**
	     * Uses the same count-then-index pattern as loadVansEndpointMap. Each documentQualifier
	     * maps to the smpLookupQualifier of the same entry.
	     */
	    private void loadQualifierMap(){
	        
	       
	        
	        log.info("Loading ParticipantQualifiers");
	        
	        participantQualifierMap = new HashMap<String,String>();
	        
	        String xpathBase = "//ConfigurationSection[@*=\"ParticipantQualifiers\"]/";
	        
	        String[] idList = configuration.getStringArray(xpathBase+"participantQualifierCollection/participantQualifier/documentQualifier");
	        
	        for (int i = 0; i < idList.length; i++) {
	            String idpath = xpathBase+"participantQualifierCollection/participantQualifier["+(i+1)+"]/documentQualifier";
	            String id = configuration.getString(idpath);
	            
	            String endpointpath = xpathBase+"participantQualifierCollection/participantQualifier["+(i+1)+"]/smpLookupQualifier";
	            String endpoint = configuration.getString(endpointpath);
	            
	            participantQualifierMap.put(id, endpoint);
	            
	        }
	    }
	    
	    
	    
	    
	    /**
	     * Cached sorted copy of the qualifier keys. It is rebuilt only while null or empty, so
	     * later changes to the map are not reflected in it.
	     */
	    ArrayList<String> keylist = null;
	    /**
	     * Expects participantQualifierMap to be loaded already, as getInstance does. Keys come
	     * back in natural String order, for example "0088" before "9908".
	     */
	    public Iterator<String> getParticipantQualifierKeys(){
	        if(keylist ==null || keylist.size() == 0){
	            Set<String> keyset = participantQualifierMap.keySet();
	            keylist = new ArrayList<String>();
	            keylist.addAll(keyset);
	            Collections.sort(keylist);
	        }
	        return keylist.iterator();
	                
	    }
	    
	    
	    /**
	     * Delegates to the String overload using the element's namespace URI, so the lookup is
	     * case-insensitive.
	     */
	    public DocumentTypeConfig getDocumentTypeConfig(org.apache.axiom.om.OMElement in){

	        String nameSpace = in.getNamespace().getNamespaceURI();  
	        
	        return getDocumentTypeConfig(nameSpace);
	    }
	    
	    
	    
	    /**
	     * Lower-cases the argument to match the keys written by loadDocumentTypeConfigMap. A
	     * namespace that is not configured gives null.
	     */
	    public synchronized DocumentTypeConfig getDocumentTypeConfig(String nameSpace){
	        if(documentTypeConfigMap== null) loadDocumentTypeConfigMap();
	        return documentTypeConfigMap.get(nameSpace.toLowerCase());
	    }

	    /**
	     * Builds one DocumentTypeConfig for each configured RootNamespace. An entry whose setters
	     * throw a RuntimeException is logged and left out, while the other entries still load.
	     */
	    private void loadDocumentTypeConfigMap(){
	        
	        
	        documentTypeConfigMap = new HashMap<String,DocumentTypeConfig>();
	        
	        String xpathBase = "//ConfigurationSection[@*=\"DocumentTypeCollectionConfig\"]/";
	        
	        
	        String[] idList = configuration.getStringArray(xpathBase+"DocumentTypes/DocumentTypeConfig/RootNamespace");
	        
	        for (int i = 0; i < idList.length; i++) {
	            
	            // XPath positions start at 1, so entry i of idList is addressed as
	            // DocumentTypeConfig[i+1].
	            String basexPath = xpathBase+"DocumentTypes/DocumentTypeConfig["+(i+1)+"]/";
	            
	            String id = idList[i];
	            
	            
	            DocumentTypeConfig documenttype = new DocumentTypeConfig();
	            
	            
	            try{
	            // Set values
	            {   
	                
	                String namespace = configuration.getString(basexPath+"RootNamespace");
	                documenttype.setRootNamespace(namespace);
	                
	                String friendlyName = configuration.getString(basexPath+"FriendlyName");
	                documenttype.setFriendlyName(friendlyName);
	                
	                
	                String processPath = configuration.getString(basexPath+"ProfileIdXPath/XPath");
	                documenttype.setProcessXpath(processPath);
	                
	                
	                String rootName = configuration.getString(basexPath+"RootName");
	                documenttype.setRootName(rootName);
	                
	                String senderXpath = configuration.getString(basexPath+"EndpointType/SenderKey/Xpath");
	                String senderTypePath = configuration.getString(basexPath+"EndpointType/SenderKey/MappingExpressions/KeyTypeMappingExpressions/XPathExpression");
	                documenttype.setSenderXpath(senderXpath,senderTypePath);
	                
	                
	                String receiverXpath = configuration.getString(basexPath+"EndpointType/Key/Xpath");
	                String receiverTypePath = configuration.getString(basexPath+"EndpointType/Key/MappingExpressions/KeyTypeMappingExpressions/XPathExpression");
	                documenttype.setReceiverXpath(receiverXpath,receiverTypePath);
	                
	                
	                String senderRefXpath = configuration.getString(basexPath+"EndpointType/SenderRefKey/Xpath");
	                // Falls back to the ID element directly under the document root when no sender
	                // reference XPath is configured.
	                if(StringUtil.isEmpty(senderRefXpath)) senderRefXpath = "/*/cbc:ID";
	                documenttype.setSenderRefXpath(senderRefXpath);
	                
	                String applRefXpath = configuration.getString(basexPath+"EndpointType/ApplRefKey/Xpath");
	                // Falls back to the root element itself when no application reference XPath is
	                // configured.
	                if(StringUtil.isEmpty(applRefXpath)) applRefXpath = "/*";
	                documenttype.setAppRefXpath(applRefXpath);
	             
	                String partyRole = configuration.getString(basexPath+"EndpointType/Key/PartyRole");
	                documenttype.setPartyRole(partyRole);
	                
	                
	                
	                String customitationIdXpath = configuration.getString(basexPath+"IdentifierDiscriminators/XPathDiscriminatorConfig/XPathExpression");
	                documenttype.setCustomitationIdXpath(customitationIdXpath);
	                
	                
	                String ublVersionIdXpath = configuration.getString(basexPath+"VersionIDXpath/XPath");
	                documenttype.setUblVersionIdXpath(ublVersionIdXpath);
	                
	                
	                
	                
	                // Registers the prefix-to-namespace pairs, presumably those used by the XPaths
	                // above.
	                setNameSpaces(basexPath, documenttype);
	                
	            }
	            
	            // Stored only after every setter has succeeded, so a partly configured entry never
	            // enters the map.
	            documentTypeConfigMap.put(id.toLowerCase(), documenttype);  
	            log.debug("loaded DocumentTypeConfig "+documenttype);
	            }
	            catch(RuntimeException e){
	                log.error("Problems with config '"+documenttype+"'", e);
	            }
	        }
	        
	    }
	    
	    /**
	     * Counts the Prefix elements, then reads the Prefix and Namespace of each 1-based
	     * PrefixedNamespace and passes each pair to the document type.
	     */
	    private void setNameSpaces(String basexPath, DocumentTypeConfig documenttype) {
	        String[] prefixlist = configuration.getStringArray(basexPath+"Namespaces/PrefixedNamespace/Prefix");
	        for (int i = 0; i < prefixlist.length; i++) {
	            
	            String xbase = basexPath+"Namespaces/PrefixedNamespace["+(i+1)+"]/";
	            String pre = configuration.getString(xbase+"Prefix");
	            String namespace = configuration.getString(xbase+"Namespace");
	            documenttype.setPrefixNamespace(pre,namespace);
	        }
	    }
	    
	    /**
	     * Parses the stream with StAX into an Axiom tree. The stream is not closed here, so the
	     * caller keeps ownership of it.
	     */
	    public static org.apache.axiom.om.OMElement getDocument(InputStream in) throws IOException, XMLStreamException, FactoryConfigurationError{
	        
	              
	            XMLInputFactory factory = XMLInputFactory.newInstance();
	            // External entities are not resolved and an external DTD subset is read as empty,
	            // so a DOCTYPE that refers to outside resources is not fetched while parsing.
	            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
	            factory.setXMLResolver((publicID, systemID, baseURI, namespace) -> new ByteArrayInputStream(new byte[0]));
	            XMLStreamReader parser = factory.createXMLStreamReader(in);
	            OMXMLParserWrapper builder = OMXMLBuilderFactory.createStAXOMBuilder(OMAbstractFactory.getOMFactory(), parser);

	            OMElement doc = builder.getDocumentElement();
	            // Forces the whole document to be read now, so the returned tree is complete and
	            // no longer needs the parser.
	            doc.build();

	            return doc;
	            
	        }
	       

	    
	    /**
	     * Looks up the document type through the shared instance rather than this one. An unknown
	     * namespace is reported on standard error and gives "" instead of an exception.
	     */
	    public String getNodeValue(String xpath, org.apache.axiom.om.OMElement in) throws Exception{
	        
	        String namespace = in.getNamespace().getNamespaceURI();  
	        
	        DocumentTypeConfig conf = InterchangeXMLConfiguration.getInstance().getDocumentTypeConfig(in);
	        if(conf == null){
	            System.err.println("Document type not known in configuration "+ namespace);
	            return "";
	            }
	            
	                
	        return getNodeValueImpl(in, xpath, conf);
	        
	    }

	    
	    
	    private String getNodeValueImpl(org.apache.axiom.om.OMElement in,
	            String xpath, DocumentTypeConfig conf) throws Exception {
	           
	            // A null or empty XPath returns "" without consulting the document type.
	            if(StringUtil.hasValue(xpath)){
	            
	                return conf.getNodeValueFromXpath(in, xpath);
	            }
	            return "";
	            
	    }
	    
	    /**
	     * Follows the same lookup and fallback as getNodeValue, but reads an attribute value
	     * through the document type.
	     */
	    public String getNodeAttribute(String xpath, org.apache.axiom.om.OMElement in) throws Exception{

	        String namespace = in.getNamespace().getNamespaceURI();  
	        
	        DocumentTypeConfig conf = InterchangeXMLConfiguration.getInstance().getDocumentTypeConfig(in);
	        if(conf == null){System.err.println("Document type not known in configuration "+ namespace);
	        return "";
	        }
	        
	            
	        return getNodeAttributeImpl(in, xpath, conf);
	        
	    }

	    private String getNodeAttributeImpl(org.apache.axiom.om.OMElement in,
	            String xpath, DocumentTypeConfig conf) throws Exception {
	           
	            if(StringUtil.hasValue(xpath)){
	            
	            return conf.getAttributeValueFromXpath(in, xpath);
	        }
	            return "";
	            
	    }
	    
	    /**
	     * Returns the map's live key set, not a copy, so removing a key through it also changes
	     * vansEndpointMap.
	     */
	    public Set<String> getVansSmpIdList(){
	        return this.vansEndpointMap.keySet();
	    }
	}
