/*
 * Base for finders that pull the receiver value out of an XML string. Tag patterns live in
 * properties loaded once per class from replacetags.properties.
 */
package com.ibm.dk.ecs.globals.schemaValidator;

import com.ibm.dk.ecs.globals.util.ResourceLocator;

import java.io.IOException;
import java.util.Properties;

public abstract class Receiver {
    abstract String findOIOReceiver(String oioString) throws Exception;
    protected static Properties props = new Properties();
    /**
     * The argument is not examined; an InvoiceReceiver is returned in every case.
     */
    public static Receiver create(String oioString) {
        return (new InvoiceReceiver());
    }

    static {
        try {
            props = ResourceLocator.getResourceAsProperties ("replacetags.properties");
        } catch (IOException e) {
            //Default value if properties file cannot be read
            props.put("oioxml", ("BuyersReferenceID".toLowerCase()));
        }
    }
}
