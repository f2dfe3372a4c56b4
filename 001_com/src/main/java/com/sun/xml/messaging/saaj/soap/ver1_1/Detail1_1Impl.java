/*
 * Builds the SOAP 1.1 fault detail, named by a 1.1 detail name with or without a prefix, and makes
 * each detail entry it creates a SOAP 1.1 entry.
 */
package com.sun.xml.messaging.saaj.soap.ver1_1;

import com.sun.xml.messaging.saaj.soap.SOAPDocumentImpl;
import com.sun.xml.messaging.saaj.soap.impl.DetailImpl;
import com.sun.xml.messaging.saaj.soap.name.NameImpl;

import javax.xml.soap.DetailEntry;
import javax.xml.soap.Name;

@SuppressWarnings("unchecked")
public class Detail1_1Impl extends DetailImpl {

    public Detail1_1Impl(SOAPDocumentImpl ownerDoc) {
        super(ownerDoc, NameImpl.createDetail1_1Name());
    }

    public Detail1_1Impl(SOAPDocumentImpl ownerDoc, String prefix) {
        super(ownerDoc, NameImpl.createDetail1_1Name(prefix));
    }

    /**
     * The cast throws ClassCastException unless the owner document is a SOAPDocumentImpl.
     */
    protected DetailEntry createDetailEntry(Name name) {
        return new DetailEntry1_1Impl((SOAPDocumentImpl) getOwnerDocument(), name);
    }
}
