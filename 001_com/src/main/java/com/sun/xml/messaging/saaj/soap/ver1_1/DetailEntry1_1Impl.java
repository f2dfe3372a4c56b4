/*
 * Represents one entry inside a SOAP 1.1 fault detail, passing the owner document and name
 * straight to the inherited entry code.
 */
package com.sun.xml.messaging.saaj.soap.ver1_1;

import com.sun.xml.messaging.saaj.soap.SOAPDocumentImpl;
import com.sun.xml.messaging.saaj.soap.impl.DetailEntryImpl;

import javax.xml.soap.Name;

@SuppressWarnings("unchecked")
public class DetailEntry1_1Impl extends DetailEntryImpl {

    public DetailEntry1_1Impl(SOAPDocumentImpl ownerDoc, Name qname) {
        super(ownerDoc, qname);
    }
}
