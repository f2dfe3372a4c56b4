/*
 * Runs the schematron stylesheet transformation on a document when the schematron.validate
 * property is true, and returns the transformation output as a string. The result is empty when
 * validation is off or the transformer cannot be created.
 */
package com.ibm.dk.ecs.globals.schemaValidator;

import com.ibm.dk.ecs.globals.interchange.config.InterchangeProperties;
import com.ibm.dk.ecs.globals.stylesheet.XslTransformUtilImpl;
import com.ibm.dk.ecs.globals.util.ECLog;

import java.util.Properties;

public class SchematronValidator {
    
    private static XslTransformUtilImpl util = null;
    
    public static String validate(byte[] data) throws Exception {
        
        InterchangeProperties ip = InterchangeProperties.getInstance();
        Properties schemaProperties = ip.getValidateProperties();
        String doValidate = schemaProperties.getProperty("schematron.validate");
        // Boolean.valueOf treats a missing or non-true value as false.
        Boolean validate = Boolean.valueOf(doValidate);
        StringBuffer writeTo = new StringBuffer();
        if (validate) {
            try {
                // The transformer is created once, from the properties of the first enabled call,
                // and reused by every later call.
                if (util == null) // Set variable
                {
                    ECLog.debugTime("XslTransformUtil instantiating");

                    util = XslTransformUtilImpl.getInstance(schemaProperties);
                }
            } catch (Exception e) {
                // Validation tools not found
                System.out.println("Schematron validation class not found " + e.getMessage());
                return("");
            }
            util.transFormDocuments(data, writeTo, schemaProperties);
        }
                
        return(writeTo.toString());
    }
}
