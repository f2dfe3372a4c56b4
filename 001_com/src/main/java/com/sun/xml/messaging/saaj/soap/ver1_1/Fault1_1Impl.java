/*
 * Builds the SOAP 1.1 fault, named with a 1.1 fault name, and gives the inherited fault code a 1.1
 * detail child and the name used to find it.
 */
package com.sun.xml.messaging.saaj.soap.ver1_1;

import com.sun.xml.messaging.saaj.soap.SOAPDocument;
import com.sun.xml.messaging.saaj.soap.SOAPDocumentImpl;
import com.sun.xml.messaging.saaj.soap.impl.DetailImpl;
import com.sun.xml.messaging.saaj.soap.impl.FaultImpl;
import com.sun.xml.messaging.saaj.soap.name.NameImpl;

@SuppressWarnings("unchecked")
public class Fault1_1Impl extends FaultImpl {

    /**
     * The new detail has no prefix, matching the name getDetailName returns.
     */
    protected DetailImpl createDetail() {
        return new Detail1_1Impl(((SOAPDocument) getOwnerDocument()).getDocument());
    }

    protected NameImpl getDetailName() {
        return NameImpl.createDetail1_1Name();
    }

    public Fault1_1Impl(SOAPDocumentImpl ownerDocument, String prefix) {
        super(ownerDocument, NameImpl.createFault1_1Name(prefix));
    }
}
