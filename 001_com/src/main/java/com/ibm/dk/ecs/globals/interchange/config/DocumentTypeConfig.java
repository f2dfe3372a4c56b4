package com.ibm.dk.ecs.globals.interchange.config;

import com.ibm.dk.ecs.globals.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.axiom.om.OMAttribute;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.impl.llom.OMElementImpl;
import org.apache.axiom.om.xpath.AXIOMXPath;

/**
 * Holds the xpaths and namespace prefixes for one document type and uses them to read sender,
 * receiver, process and identifier values from a parsed message.
 */
public class DocumentTypeConfig {
	private String rootNamespace;
    private String friendlyName;
    private String receiverXpath;
    private String rootName;
    private Map<String, String> namespaceMap = new HashMap<>();
    private String receiverTypeXpath;
    private String processXpath;
    private String partyRole;
    private String customitationIdXpath;
    private String ublVersionIdXpath;
    private String senderXpath;
    private String senderTypeXpath;
    private String senderRefXpath;
    private String appRefXpath;
    
	/**
	 * Sets the root document namespace.
	 * 
	 * @param namespace the root document namespace
	 */
	public void setRootNamespace(final String namespace) {
        nonEmpty(namespace);
        rootNamespace = namespace;
    }
    
    /**
     * Set a friendly human readable name for the DocumentTypeConfig.
     * This is used for displays and logging purposes.
     * 
     * @param friendlyName the human readable name
     */
    public void setFriendlyName(final String friendlyName) {
    	nonEmpty(friendlyName); 
        this.friendlyName = friendlyName;
    }
    
    /**
     * Returns an informative String with the friendlyName, rootname, receiverXpath and namespace.
     */
    @Override
    public String toString() {
        // Fields that were never set print as "null".
        StringBuffer buf = new StringBuffer();
        buf.append(friendlyName)
            .append("; Rootname:").append(rootName)
            .append("; ReceiverXpath:").append(receiverXpath)
            .append("; Namespace:").append(rootNamespace); 
        return buf.toString();
    }
    
    public String getDocumentReceiver(final OMElement in) throws Exception {
        return getNodeValueFromXpath(in, receiverXpath);
    }
    
   
    public String getDocumentSender(final OMElement in) throws Exception {
        return getNodeValueFromXpath(in, senderXpath);
    }
    
    public String getSenderReference(final OMElement in) throws Exception {
        return getNodeValueFromXpath(in, senderRefXpath);
    }
    
    public String getApplicationReference(final OMElement in) throws Exception {
        return getNodeValueFromXpath(in, appRefXpath);
    }

    public String getReceiverType(final OMElement in) throws Exception {
        return getAttributeValueFromXpath(in, receiverTypeXpath);
    }

    public String getSenderType(final OMElement in) throws Exception {
        return getAttributeValueFromXpath(in, senderTypeXpath);
    }
    
    public String getProcessId(final OMElement in) throws Exception {
        return getNodeValueFromXpath(in, processXpath);
    }
    
    public String getPartyRole()throws Exception {
        return partyRole;
    }
    
    public void setProcessXpath(final String processXpath) {
    	nonEmpty(processXpath); 
        this.processXpath = processXpath;
    }
    
    /**
     * Both paths are checked before either is stored, so a rejected call leaves the old pair
     * unchanged.
     */
    public void setReceiverXpath(final String receiverXpath, final String receiverTypePath) {
    	nonEmpty(receiverXpath); 
        nonEmpty(receiverTypePath);
        this.receiverXpath = receiverXpath;
        this.receiverTypeXpath = receiverTypePath;
    }

    public void setSenderXpath(final String senderXpath, final String senderTypePath) {
    	nonEmpty(senderXpath); 
    	nonEmpty(senderTypePath);
        this.senderXpath = senderXpath;
        this.senderTypeXpath = senderTypePath;
    }

    /**
     * Unlike most setters this accepts null or empty. getSenderReference then returns null without
     * evaluating anything.
     */
    public void setSenderRefXpath(final String senderrefXpath) {
        this.senderRefXpath = senderrefXpath;
    }


	/**
	 * Null or empty is accepted here too. getApplicationReference then returns null.
	 */
	public void setAppRefXpath(final String apprefXpath) {
        this.appRefXpath = apprefXpath;
    }

    public void setRootName(final String rootName) {
        nonEmpty(rootName);
        this.rootName = rootName;
    }

    public String getRootname() {
        return rootName;
    }
    
    /**
     * Retrieve a value from a node found by the xpath. 
     * @param jdomDocument The document element to look in
     * @param xString The xpath WITHOUT variables. Example: "/soap:Envelope/soap:Body/oio:Invoice/oio:invoiceIssuer.id"
     * @return The value of the node found by the xpath, null if no such node.
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public String getNodeValueFromXpath(final OMElement jdomDocument, final String xString) throws Exception {
        // The empty check comes first, so an unset xpath yields null even when the document is
        // null.
        if (StringUtil.isEmpty(xString)) return null;
        if ("/*".equals(xString)) return rootName;
        if (jdomDocument == null) return null;
        
        AXIOMXPath xpath = new AXIOMXPath(xString);
        // Every prefix used in the xpath must have been set through setPrefixNamespace. All known
        // prefixes are bound again on each call.
        if (namespaceMap != null) {
            Iterator<String> keys = namespaceMap.keySet().iterator();
            while (keys.hasNext()) { 
                String key = keys.next();
                String namespace = namespaceMap.get(key);
                xpath.addNamespace(key, namespace);
            }
        }
        // The xpath must select an element. Selecting an attribute or a text node fails with a
        // ClassCastException.
        org.apache.axiom.om.impl.llom.OMElementImpl node = (org.apache.axiom.om.impl.llom.OMElementImpl)xpath.selectSingleNode(jdomDocument);
        if (node!=null) return (node).getText();
        else return null;
    }       
    
    /**
     * Retrieve the value of an attribute found by the xpath. 
     * @param jdomDocument The document element to look in
     * @param xString The xpath WITHOUT variables. Example: "/soap:Envelope/soap:Body/oio:Invoice/oio:invoiceIssuer.id"
     * @return The value of the attribute found by the xpath, null if no such attribute.
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public String getAttributeValueFromXpath(final OMElement jdomDocument, final String xString) throws Exception {
    	if (StringUtil.isEmpty(xString)) return null;
        if (jdomDocument == null) return null;
        
        AXIOMXPath xpath = new AXIOMXPath(xString);
        if (namespaceMap != null) {
            Iterator<String> keys = namespaceMap.keySet().iterator();
            while (keys.hasNext()) { 
                String key = keys.next();
                String namespace = namespaceMap.get(key);
                xpath.addNamespace(key, namespace);
            }
        }
        // The xpath must select an attribute. Selecting an element fails with a
        // ClassCastException.
        OMAttribute nodeobj = (OMAttribute)xpath.selectSingleNode(jdomDocument);
        if (nodeobj != null) return nodeobj.getAttributeValue();
        else return null;
    }
    
    /**
     * Used by xpath lookups to lookup the namespaces with the prefix.
     * the prefix:namespace is used in the xpaths which is used for searching in the xml-document
     * @param pre the prefix to find the namespace
     * @param ns the namespace to look for in the xml document
     */
    public void setPrefixNamespace(final String pre, final String ns) {
    	nonEmpty(pre);
    	nonEmpty(ns);
        // A second call with the same prefix replaces the earlier namespace.
        namespaceMap.put(pre, ns);
    }
    
    public void setPartyRole(final String partyRole) {
        this.partyRole = partyRole;
    }
    
    // rootNamespace::rootName##customizationId:UBLversionID
    public String getDocumentIdentifier(final OMElement in) throws Exception {
    	// A missing node or an unset xpath appends the text "null". Example: namespace "urn:a",
    	// root "Invoice", customization "c1" and version "2.1" give "urn:a::Invoice##c1:2.1".
    	StringBuffer sb = new StringBuffer();
		sb.append(rootNamespace);
		sb.append("::");
		sb.append(rootName);
		sb.append("##");
		sb.append(getNodeValueFromXpath(in, customitationIdXpath));
		sb.append(":");
		sb.append(getNodeValueFromXpath(in, ublVersionIdXpath));
		return sb.toString();
    }
    
    // rootNamespace::rootName##customizationId::UBLversionID
    public String getPeppolDocumentIdentifier(final OMElement in) throws Exception {
    	StringBuffer sb = new StringBuffer();
		sb.append(rootNamespace);
		sb.append("::");
		sb.append(rootName);
		sb.append("##");
		sb.append(getNodeValueFromXpath(in, customitationIdXpath));
		// Makes the separator before the version exactly "::" whether or not the customization
		// value already ends with a colon. "c1" and "c1:" both give "...##c1::2.1".
		if(!sb.toString().endsWith(":")){
			sb.append(":");
		}
		sb.append(":");
		sb.append(getNodeValueFromXpath(in, ublVersionIdXpath));
		return sb.toString();
    }
    
    
    public String getCostumitationID(final OMElement in) throws Exception {
    	return getNodeValueFromXpath(in, customitationIdXpath);
    }
    
    public String getUblVersion(final OMElement in) throws Exception {
    	return getNodeValueFromXpath(in, ublVersionIdXpath);
    }

	public void setCustomitationIdXpath(final String customitationIdXpath) {
		nonEmpty(customitationIdXpath);
		this.customitationIdXpath = customitationIdXpath;
	}

	public void setUblVersionIdXpath(final String ublVersionIdXpath) {
		nonEmpty(ublVersionIdXpath);
		this.ublVersionIdXpath = ublVersionIdXpath;
	}
	public String getCustomitationIdXpath() {
		return this.customitationIdXpath;
	}

	public String getRootNameSpace() {
		return rootNamespace;
	}
	
	/**
	 * This method insures that the value is different from null and not empty.
	 * @param value the arguemnt to be tested.
	 * @exception IllegalArgumentException is thrown if the argument is null or empty.
	 */
	private void nonEmpty(final String value) {
	    if (StringUtil.isEmpty(value)) {
	        throw new IllegalArgumentException("Empty value not accepted");
	    }
	}
}
