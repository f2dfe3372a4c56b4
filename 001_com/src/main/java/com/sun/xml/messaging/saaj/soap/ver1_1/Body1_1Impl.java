/*
 * Supplies the SOAP 1.1 body: the constructor names it with a 1.1 body name, and the overridden
 * hooks let the inherited body code build 1.1 fault and body-element children and recognise a
 * fault child by its name.
 */
package com.sun.xml.messaging.saaj.soap.ver1_1;

import com.sun.xml.messaging.saaj.soap.SOAPDocument;
import com.sun.xml.messaging.saaj.soap.SOAPDocumentImpl;
import com.sun.xml.messaging.saaj.soap.impl.BodyImpl;
import com.sun.xml.messaging.saaj.soap.name.NameImpl;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPFault;

@SuppressWarnings("unchecked")
public class Body1_1Impl extends BodyImpl {

    protected boolean isFault(SOAPElement child) {
        return child.getElementName().equals(getFaultName(null));
    }

    protected SOAPFault createFaultElement() {
        return new Fault1_1Impl(((SOAPDocument) getOwnerDocument()).getDocument(), null);
    }

    /**
     * The argument is ignored, so every call yields the 1.1 fault name built with a null prefix,
     * which is also what isFault compares against.
     */
    protected NameImpl getFaultName(String name) {
        return NameImpl.createFault1_1Name(null);
    }

    public Body1_1Impl(SOAPDocumentImpl ownerDocument, String prefix) {
        super(ownerDocument, NameImpl.createBody1_1Name(prefix));
    }

    protected SOAPBodyElement createBodyElement(Name name) {
        return new BodyElement1_1Impl(((SOAPDocument) getOwnerDocument()).getDocument(), name);
    }
}
