/*
 * Wraps an interchange's records in the LECEDI envelope, or strips them out: a header from sender
 * and receiver, a header from the folder's envelope rule, an optional document-type record, and a
 * trailer that repeats sender and receiver. envelopeLECEDI first copies routing values from the
 * rule and the logged-in user onto the interchange, then builds the records from them, so the
 * setters must run before the builders. Both directions read the input line by line, write the new
 * text to an in-memory buffer and hand it back to the interchange to reload.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.util;

import com.ibm.dk.eIncome.webclient.clientlogic.interchange.ECInterchangeWrapper;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.EnvelopeRule;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.globals.util.MessageFormat;
import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;
import com.ibm.dk.ecs.globals.interchange.ECInterchange.FormatTypes;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adds and removes the LECEDI envelope (HD, HE, DT and TL records) of an interchange.
 */
public class Envelope {

    /**
     * Padding source for buildField; its 24 characters limit the width of any fixed field.
     */
    private final static String spaces = "                        ";

	public Envelope() {

	}

	/**
	 * Envelope a message
	 */
    public MessageObject envelopeLECEDI(ECInterchangeWrapper interchange, Folder folder, boolean forceEnvelope) throws Exception {
        // If interchange is null, do nothing here
        if (interchange == null)
            return null;
        
        // Get envelope rule for the folder
        EnvelopeRule rule = EDIFileSystem.getEnvelopeRule(folder);
        // A folder with no rule is an error only when an envelope is required; otherwise the
        // interchange is left untouched and null is returned.
        if (rule == null) {
            if (forceEnvelope)
                throw new IllegalStateException("Missing envelope rule for "+folder.getName());
            else
                return null;
        }
        MessageObject message = new MessageObject();
        String msg_envelope = MessageFormat.format(Language.translateText("envelopeWith", "envelope with \"{0}\""), new String[] {rule.getName()});
        
        // The receiver must be set here because buildHDRecord and buildTLRecord read it back from
        // the interchange.
        interchange.setRCVR(rule.getReceiver());
        interchange.setAPRF(rule.getApplref());
        
        if (rule.isReference()) {
        	// Timestamp, cut to the last 14 characters and used as reference
        	String timestamp = "";
            // The single-letter year pattern prints the full year, giving 17 characters; the loop
            // drops leading characters until 14 remain, so a 17-character stamp loses its first
            // three.
            SimpleDateFormat stf_v1 = new SimpleDateFormat("yMMddHHmmssSSS");
            timestamp = stf_v1.format(new Date());
            while (timestamp.length() > 14) {
                timestamp = timestamp.substring(1);
                rule.referenceString = timestamp;
            }
        }
        // The rule's reference, or the generated timestamp, becomes the sender reference; a null
        // or empty one leaves the interchange's value unchanged.
        if (rule.referenceString != null && !"".equals(rule.referenceString))
            interchange.setSNRF(rule.referenceString);
        
        // Without a user there is no sender ID, so null is returned, but the receiver and other
        // values set above stay on the interchange.
        if (interchange.getUser() == null)
            return null;
        interchange.setSNDR(interchange.getUser().getUserID());
        
	    // Wrapping happens only when the rule asks for it, and data already in LECEDI format is
	    // not wrapped again.
	    if (rule.isWrap() && ! interchange.isFormat(FormatTypes.LECEDI)) {
    		BufferedReader in = new BufferedReader(new InputStreamReader(interchange.getInputStream()));
    	    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(outStream));

    		out.write(buildHDRecord(interchange));
    		out.newLine();
    		out.write(buildHERecord(rule));
    		out.newLine();
    		// The document-type record is written only if at least one of its five fields is set.
    		if (rule.getDoctype() != null || rule.getDocversion() != null || rule.getDocrelease() != null || rule.getCode1() != null || rule.getCode2() != null) {
    		    out.write(buildDTRecord(rule));
                out.newLine();
    		}
    		
    		String rec = null;
    		// Input lines are copied unchanged between the headers and the trailer; readLine drops
    		// the original line endings and newLine writes the platform separator.
    		while ((rec = in.readLine()) != null) {
    			out.write(rec);
    			out.newLine();
    		}
    		
    		out.write(buildTLRecord(interchange));
    		out.newLine();
    		in.close();
    		// Closing the writer flushes its buffer into outStream, which must happen before the
    		// stream is handed to the interchange.
    		out.close();
    		
    		interchange.setOutputStream(outStream);
    		interchange.load();
    	}
	    
	    message.setMessage(msg_envelope);
        return message;
    }

    /**
     * Strips the envelope from LECEDI data and returns a message carrying a fixed note; non-LECEDI
     * input is left as it is and null is returned.
     */
    public MessageObject deEnvelopeLECEDI(ECInterchangeWrapper interchange) {
        // If interchange is null, do nothing here
        if (interchange == null)
            return null;
        
        if (! interchange.isFormat(FormatTypes.LECEDI))
            return null;
        
        MessageObject message = new MessageObject();
        String msg_envelope = "(remove envelope)";
        
            try {
        		BufferedReader in = new BufferedReader(new InputStreamReader(interchange.getInputStream()));
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(outStream));
        		
				// The first line is read and discarded before the loop, whatever it holds; after
				// that, any line starting with one of the four envelope prefixes is skipped.
				String rec = in.readLine();
				while ((rec = in.readLine()) != null) {
					if (rec.startsWith("HDXLQZ2900") || rec.startsWith("HEXLQZ2900") || rec.startsWith("DTXLQZ2900") || rec.startsWith("TLXLQZ2900")) {
						continue;
					} else {
						out.write(rec);
			    		out.newLine();
					}
				}
				in.close();
				out.close();
				
        		interchange.setOutputStream(outStream);
        		interchange.load();
			} catch (IOException e) {
				// A read or write failure puts the exception text in the error code, and the note
				// is still appended below.
				message.setErrorcode(e.getMessage());
				e.printStackTrace();
			}

		message.appendMessage(msg_envelope);
        return message;
    }
    
    /**
     * Header: an 11-character prefix, then sender and receiver padded to 24 each, 59 characters in
     * total.
     */
    private String buildHDRecord(ECInterchangeWrapper interchange) {
		StringBuffer sb = new StringBuffer();
		sb.append("HDXLQZ2900 ");
		
		sb.append(buildField(interchange.getSNDR(), 24));
		sb.append(buildField(interchange.getRCVR(), 24));
		
		return sb.toString();
	}
    
    /**
     * Rule header: prefix, then reference, route and application reference at 14 characters each,
     * then the one-character test flag, priority and acknowledgement flag, 56 characters in all.
     */
    private String buildHERecord(EnvelopeRule rule) {
		StringBuffer sb = new StringBuffer();
		sb.append("HEXLQZ2900 ");
		
		sb.append(buildField(rule.referenceString, 14));
		sb.append(buildField(rule.getRoute(), 14));
		sb.append(buildField(rule.getApplref(), 14));
		sb.append(buildField(rule.isTest().booleanValue()));
		sb.append(buildField(rule.getPriority(), 1));
        sb.append(buildField(rule.isAcknowledgement().booleanValue()));
		
		return sb.toString();
	}

    /**
     * Document-type record: prefix plus fields of 6, 3, 3, 2 and 6 characters, 31 in all.
     */
    private String buildDTRecord(EnvelopeRule rule) {
        StringBuffer sb = new StringBuffer();
        sb.append("DTXLQZ2900 ");
        
        sb.append(buildField(rule.getDoctype(), 6));
        sb.append(buildField(rule.getDocversion(), 3));
        sb.append(buildField(rule.getDocrelease(), 3));
        sb.append(buildField(rule.getCode1(), 2));
        sb.append(buildField(rule.getCode2(), 6));
        
        return sb.toString();
    }
	
    private String buildTLRecord(ECInterchangeWrapper interchange) {
		StringBuffer sb = new StringBuffer();
		sb.append("TLXLQZ2900 ");
		
		sb.append(buildField(interchange.getSNDR(), 24));
		sb.append(buildField(interchange.getRCVR(), 24));
		
		return sb.toString();
	}
    
    /**
     * Left-aligns the value in a field of len characters, padding with spaces and cutting longer
     * values: "AB" at width 4 gives "AB  " and "ABCDEF" gives "ABCD". Null yields len spaces. len
     * must not exceed 24.
     */
    private String buildField(String field, int len) {
    	if (field == null)
            return spaces.substring(0, len);
        else
            return (field+spaces).substring(0, len);
    }
    
    /**
     * A flag takes one character: "1" when true, a space when false.
     */
    private String buildField(boolean field) {
        if (field)
            return "1";
        else
            return " ";
    }
}
