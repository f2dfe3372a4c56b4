/*
 * Represents a SOAP 1.1 body element, passing the owner document and name straight to the
 * inherited element code.
 */
package com.sun.xml.messaging.saaj.soap.ver1_1;

import com.sun.xml.messaging.saaj.soap.SOAPDocumentImpl;
import com.sun.xml.messaging.saaj.soap.impl.BodyElementImpl;

import javax.xml.soap.Name;

@SuppressWarnings("unchecked")
public class BodyElement1_1Impl extends BodyElementImpl {

    public BodyElement1_1Impl(SOAPDocumentImpl ownerDoc, Name qname) {
        super(ownerDoc, qname);
    }
}
