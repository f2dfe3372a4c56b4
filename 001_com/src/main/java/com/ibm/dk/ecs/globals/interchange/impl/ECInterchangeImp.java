/*
 * Base interchange for an EDI/XML/binary byte buffer: it holds header fields (sender, receiver,
 * references), a response code and message, and the interchange's position and length within the
 * buffer. Format subclasses override analyzeImpl, next and the is* tests, while analyze, skip and
 * getLogMessage call these overridable hooks. analyze rejects empty input and then hands off to
 * analyzeImpl, whose default treats everything from the offset as one interchange and marks it
 * valid. getLogMessage builds one line from the header fields and, through openDoc and nextDoc, a
 * summary of up to three documents.
 */
package com.ibm.dk.ecs.globals.interchange.impl;

import com.ibm.dk.ecs.globals.interchange.ECInterchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ECInterchangeImp extends ECInterchange {
	// mandatory fields
	protected String SNDR = null; // sender
	protected String RCVR = null; // receiver
	protected String APRF = null; // Application reference
	protected String SNRF = null; // Interchange reference
	
	// optional fields
	protected String altSNDR = null; // alternative sender
	protected String altSNDR_QUAL = null;
	protected String altRCVR = null;
	protected String altRCVR_QUAL = null;
	
	protected String altAPRF = null; 
	protected String altSNRF = null; 
	
	// UBL fields
	protected String rootName = null;  
	protected String rootNamespace= null;  
	protected String docID= null;
	protected String senderType= null;
	protected String receiverType= null;
	protected String partyRole= null;
	protected String processID= null;
	protected String costumitationID= null;
	protected String UblVersion= null;
	
	/**
	 * "0000" means success: isValid compares against exactly this text, so any other
	 * four-character code marks the interchange as failed.
	 */
	protected String respCode = "0000"; // response code
	protected String respMessage; // response message
	
	protected String serviceRef; 	
	protected int docCount; // number of documents in Interchange

	protected File  archive;
	/**
	 * Byte index into the analyzed array, moved forward by analyzeImpl, next and skip as data is
	 * consumed.
	 */
	protected int pos = 0; // position relative to Interchange start
	protected int length = 0; // length of current Interchange
	
	protected Map<String, Object> fields;
	protected FormatTypes format = FormatTypes.UNKNOWN; 
	
	protected ECInterchangeImp() {
	}

	// -----------------------------------------------------------------
	// Methods which may be overriden


	public boolean isValid() { return("0000".equals(respCode)); }
	public String getSNDR() { return(SNDR); }
	public String getRCVR() { return(RCVR); }
	public String getAPRF() { return(APRF); }
	public String getSNRF() { return(SNRF); }
	public String getAltSNDR() { return(altSNDR); }
	public String getAltSNDR_QUAL() { return(altSNDR_QUAL); }
	public String getAltRCVR() { return(altRCVR); }
	public String getAltRCVR_QUAL() { return(altRCVR_QUAL); }
	public String getAltAPRF() { return(altAPRF); }
	public String getAltSNRF() { return(altSNRF); }
	public String getRootName() { return(rootName); }  
	public String getRootNamespace() { return(rootNamespace); }  
	public String getDocID() { return(docID); }
	public String getSenderType() { return(senderType); }
	public String getReceiverType() { return(receiverType); }
	public String getPartyRole() { return(partyRole); }
	public String getProcessID() { return(processID); }
	public String getCostumitationID() { return(costumitationID); }
	public String getUblVersion() { return(UblVersion); }
	public int getDocCount() { return(docCount); }
	public boolean isFormat(FormatTypes format) { return this.format.equals(format); }
	public String getRespCode() { return (respCode); }
	public String getRespMessage() { return (respMessage); }
	public String getServiceRef() { return (serviceRef); }
	public int getPosition() { return (pos); }
	public int getLength() { return (length); }
	public File getArchive() { return (archive); }
	
	public void setPosition(int pos) { this.pos = pos; }
	public void setSNDR(String SNDR) { this.SNDR = SNDR; }
	public void setRCVR(String RCVR) { this.RCVR = RCVR; }
	public void setAPRF(String APRF) { this.APRF = APRF; }
	public void setSNRF(String SNRF) { this.SNRF = SNRF; }
	public void setAltSNDR(String SNDR) { this.altSNDR = SNDR; }
	public void setAltRCVR(String RCVR) { this.altRCVR = RCVR; }
	public void setAltAPRF(String APRF) { this.altAPRF = APRF; }
	public void setAltSNRF(String SNRF) { this.altSNRF = SNRF; }
	public void setServiceRef(String serviceRef) { this.serviceRef = serviceRef; }
	/**
	 * Replaces both values together; a code other than "0000" makes isValid return false.
	 */
	public void setResponse(String respCode, String respMessage) { 
		this.respCode = respCode;
		this.respMessage = respMessage;
	}
	public void setArchive(File archive) {
		this.archive = archive; 
	}

	public String getField(String FieldName) { return "N/A"; } // not implementable ...
	public List getFieldList(String FieldName) { 
		return null;
	}	
	public boolean hasField(String fieldName) { return false; } // not implementable ...
	public String getSpecialField (String FieldName) { return "N/A"; } // not implementable ...
	public boolean hasSpecialField(String fieldName) { return false; } // not implementable ...

	/**
	 * Null or empty arrays are rejected here with IllegalStateException, so analyzeImpl overrides
	 * can assume at least one byte.
	 */
	protected void analyze(byte[] bytes) throws IOException, Exception {
		// read and analyze first Interchange from the start of the data
		if (bytes == null || bytes.length <= 0)  throw new java.lang.IllegalStateException("No data available");
		analyzeImpl(bytes, 0, null);
	}

	protected void analyze(byte[] bytes, int from, ByteArrayOutputStream out) throws IOException, Exception {
		// read and analyze first Interchange from offset onwards, write it to out
		if (bytes == null || bytes.length <= 0)  throw new java.lang.IllegalStateException("No data available");
		analyzeImpl(bytes, from, out);
	}

	protected void analyzeImpl(byte[] bytes, int from, ByteArrayOutputStream out) throws IOException,Exception 
	{
		// Length counts from the offset, e.g. a 100-byte array analyzed from 40 gives length 60,
		// and those 60 bytes are copied to out.
		length = bytes.length - from;
		if (out != null) out.write(bytes, from, length);
		// pos is put one past the last index, so no bytes remain to be read after the default
		// analysis.
		pos = bytes.length+1;
		respCode = "0000";
		
	}
	
	/**
	 * Returns the index of the first byte at or after from that is not a space, CR or LF, or
	 * bytes.length if only those remain; e.g. " \r\nISA" from 0 gives 3. Tabs are not skipped.
	 */
	protected int bypassWhiteSpaces(byte[] bytes, int from)
	{
		int spaces=0;
		for (int i = from; i< bytes.length; i++ )
		{
			if ((bytes[i] != 0x20) && (bytes[i] != 0xd) && (bytes[i] != 0xa)) return from+spaces;
			spaces++;
		}
		return from+spaces;
	}	
	
	/**
	 * The default yields no unit, so skip writes nothing unless a subclass overrides this.
	 */
	public byte[] next(byte[] bytes) {// run through all fields, next gets next field
		return null;
	}	

	/**
	 * Copies the units returned by next into bytesOut until next returns null or a trailer has
	 * been written; only the first IOException is printed and the loop keeps going after it.
	 */
	protected void skip(byte[] bytes, ByteArrayOutputStream bytesOut)
	{
		boolean logdone = false;
		byte[] out = next(bytes);
		while(out != null)
		{
			try {
				bytesOut.write(out); // write rest of message as output
			} catch (IOException e) {
				if (!logdone)
				{
					e.printStackTrace();
					logdone = true;
				}
			}
			// The trailer has already been written above; pos is not advanced past it here.
			if (isInterchangeEnd()) break; // break on trailer
			pos += out.length;
			out = next(bytes);
		}
		
	}

	public String getLogMessage() {// get one message to be used for logging
		java.util.ArrayList fieldlist = new ArrayList();
		
		fieldlist.add(getSNDR());
		fieldlist.add(getRCVR());
		fieldlist.add(getAPRF());
		fieldlist.add(getSNRF());
		fieldlist.add(getFormat());
		fieldlist.add(new Integer(getLength()));
		fieldlist.add(new Integer(getDocCount()));
		fieldlist.add(getServiceRef());
		fieldlist.add(getRespCode() == null ? "" : getRespCode());
		fieldlist.add(getRespMessage() == null ? "" : getRespMessage());
		// Argument {8} is the response code and comes first; {9}, the message, is not in the
		// pattern and is appended in quotes at the end instead. Null header fields print as
		// "null", e.g. "0000 s(A) r(B) a(null) c(7) fm=BINARY sr=null sz=60 docs=0".
		String msg = java.text.MessageFormat.format("{8} s({0}) r({1}) a({2}) c({3}) fm={4} sr={7} sz={5,number} docs={6,number}", fieldlist.toArray());
		int count = 0;
		// At most three documents are listed, as type, reference and segment count; " ... " marks
		// that getDocCount reports more than three.
		if (openDoc())
		{
			while (count < 3 && nextDoc())
			{
				fieldlist.clear();
				fieldlist.add(getDocType());
				fieldlist.add(getDocReference());
				fieldlist.add(new Integer(getSegmentCount()));
				msg += java.text.MessageFormat.format(" ({0} {1} {2,number})", fieldlist.toArray());		
				count++;
			}
			if (getDocCount() > 3) msg += " ... ";
		}
		if (getRespMessage() != null) msg += " '" + getRespMessage() +"'";
	
		return (msg);		
	}	
	public String getFormat() { return format.name(); } 
	public boolean isXML() { return (false); }
	public boolean isEDI() { return (false); }
	public boolean isBinary() { return (false); }
	public boolean isInterchange() { return (false); }
	public boolean isInterchangeEnd() { return (false); }
	public boolean isDoc() { return (false); }

	/**
	 * The base check accepts any data and gives a fresh instance with format UNKNOWN.
	 */
	public static ECInterchange checkFormatImpl(String data) throws Exception {
		return new ECInterchangeImp();
	}
	
	public String getLogMessage(String extended) {// get one line
		return getLogMessage() + extended;
	}

	/**
	 * With false only the response message is returned, which is null unless setResponse or
	 * analysis has set it.
	 */
	public String getLogMessage(boolean extended) {// get one line
		if (!extended) return getRespMessage();
		return getLogMessage();
	}

};
