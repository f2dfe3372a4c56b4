/*
 * Small DOM name helpers: stripping a prefix from a qualified name, and reading the namespace the
 * root element declares for its own prefix.
 */
package com.ibm.dk.ecs.globals.schemaValidator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NodeUtil {

    /**
     * Strips up to the first colon: a:Invoice gives Invoice.
     */
    public static String removePrefix (String nodename) {
        if (nodename.indexOf(":") > -1) {
            return (nodename.substring(nodename.indexOf(":") + 1));
        } else {
            return (nodename);
        }
    }
    
    public static String getNameSpace(Document doc) {
        Element element = doc.getDocumentElement();
        String rootnodename = element.getNodeName();
        String ns0 = element.getPrefix();
        // Takes the prefix from the node name when the DOM reports none; a missing declaration
        // yields an empty string.
        if (ns0 == null && rootnodename.contains(":")) {
            ns0 = rootnodename.substring(0, rootnodename.indexOf(":"));
        }
        String rootnamespace = "xmlns";
        if (ns0 != null && ns0.trim().length() > 0) {
            rootnamespace += (":" + ns0);
        }
        String nameSpace = element.getAttribute(rootnamespace).trim().toLowerCase();
        return(nameSpace);
    }
}
