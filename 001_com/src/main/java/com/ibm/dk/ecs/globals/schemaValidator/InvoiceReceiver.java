/*
 * Extracts the text content of the first occurrence of a configured tag from an XML string,
 * matching the tag case-insensitively but returning the value with its original case.
 */
package com.ibm.dk.ecs.globals.schemaValidator;

/**
 * Searching for the tag buyers reference ID
 *<pre>
 *Tag defined by the key oioxml in replacetags.properties
 *</pre>
 */
public class InvoiceReceiver extends Receiver {
    /**
     * The tag pattern comes from the properties loaded in Receiver and is lowercased to match the
     * lowercased document.
     */
    @Override
    String findOIOReceiver(String oioString) throws Exception {
        String tagrecognition = props.getProperty("oioxml").toLowerCase();
        String buyerRef = findOIOReceiver(oioString, tagrecognition);
        return(buyerRef);
    }
    
    String findOIOReceiver(String oioString, String tagrecognition) throws Exception {
        String buyerRef = null;
        try {            
            boolean endfile = false;             
            if (oioString != null) {
                String line = "";
                String originalline = "";
                try {
                    originalline = oioString;
                    line = originalline.toLowerCase();
                } catch (NullPointerException e) {
                    endfile = true;
                }
                if (line != null && !"".equals(line) && !endfile) {
                    String localtagreg = tagrecognition;
                    // Positions found in the lowercased copy are used on the original string. If
                    // the pattern is absent, it is retried with double quotes changed to single
                    // quotes.
                    int tagregindex = line.indexOf(localtagreg);
                    if (tagregindex == -1) {
                        localtagreg = localtagreg.replace('"', '\'');
                        tagregindex = line.indexOf(localtagreg);
                    }
                    if (tagregindex > -1) {
                        String resttag = originalline.substring(tagregindex + localtagreg.length());
                        // When the pattern stops short of '>', the rest of the start tag is
                        // skipped. Example: for <BuyersReferenceID
                        // schemeID="x">123</BuyersReferenceID> the text is cut past '>' and up to
                        // '<', giving 123; a missing tag gives null.
                        if (localtagreg.indexOf(">") == -1) {
                            resttag = resttag.substring(resttag.indexOf(">") + 1);
                        }
                        buyerRef = resttag.substring(0, resttag.indexOf("<"));
                    }
                }
            }
        }
        catch (Throwable e) {
                throw e;
            }
        return(buyerRef);
    }   
}
