package com.ibm.dk.ecs.globals.interchange;

import com.ibm.dk.ecs.globals.interchange.config.DocumentTypeConfig;
import com.ibm.dk.ecs.globals.interchange.impl.ECInterchangeImp;
import com.ibm.dk.ecs.globals.interchange.impl.ECInterchangeImp_ansi_x12;
import com.ibm.dk.ecs.globals.interchange.impl.ECInterchangeImp_binary;
import com.ibm.dk.ecs.globals.interchange.impl.ECInterchangeImp_edifact;
import com.ibm.dk.ecs.globals.interchange.impl.ECInterchangeImp_lecedi;
import com.ibm.dk.ecs.globals.interchange.impl.ECInterchangeImp_tradacoms;
import com.ibm.dk.ecs.globals.interchange.impl.ECInterchangeImplXML;
import com.ibm.dk.ecs.globals.interchange.messages.ECInterchangeException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;

/**
 * Base class for specific implementations of raw message analyzers, for the
 * specific message types. The general parts are implemented here.
 */
public abstract class ECInterchange {

	public enum FormatTypes {
		EDIFACT, ANSIX12, BINARY, LECEDI, TRADACOMS, OIOXML, UBL2, SOAP, XML, UNKNOWN
	}

	public static final String EDIFACT = "EDIfact";
	public static final String ANSIX12 = "AnsiX12";
	public static final String BINARY = "Binary";
	public static final String LECEDI = "LECEDI";
	public static final String FORMAT_XML = "XML";
	public static final String TRADACOMS = "Tradacoms";

	/**
	 * This holds the same value as FORMAT_XML, so comparing getFormat() against either constant
	 * gives the same result.
	 */
	public static final String XML = "XML";
	public static final String OIOXML = "OIOXML";
	public static final String UBL2 = "UBL2";
	public static final String UNKNOWN = "Unknown";

	public static final String CHARSET_UTF_8 = "UTF-8";

	public static final String NOT_AVAIL = "N/A";
	public static final String DOC_FIELDS = "DOC_FIELDS";

	protected ArrayList<DocFieldsClass> listDoc;
	protected DocFieldsClass docFields;
	protected Iterator<DocFieldsClass> itDoc;

	protected class DocFieldsClass {
		String docType;
		String docReference;
		int docSegmentCount;

		public DocFieldsClass(String type, String reference, int count) {
			this.docType = type;
			this.docReference = reference;
			this.docSegmentCount = count;
		}
	}

	/**
	 * Both validations are on unless switched off through schematronValidate(false) or
	 * schemaValidate(false).
	 */
	protected boolean schematronValidate = true;

	protected boolean schemaValidate = true;

	public abstract String getSNDR();

	public abstract String getRCVR();

	public abstract String getAPRF();

	public abstract String getSNRF();

	public abstract String getAltSNDR();

	public abstract String getAltSNDR_QUAL();

	public abstract String getAltRCVR();

	public abstract String getAltRCVR_QUAL();

	public abstract String getAltAPRF();

	public abstract String getAltSNRF();

	public abstract String getRootName();

	public abstract String getRootNamespace();

	public abstract String getDocID();

	public abstract String getSenderType();

	public abstract String getReceiverType();

	public abstract String getPartyRole();

	public abstract String getProcessID();

	public abstract String getCostumitationID();

	public abstract String getUblVersion();

	public abstract int getDocCount();

	@Deprecated
	public boolean openDoc() {
		// Returns false until putDoc has added an entry. Each call restarts iteration from the
		// first entry.
		if (listDoc == null) {
			return false;
		} else {
			itDoc = listDoc.iterator();
			return true;
		}
	}

	@Deprecated
	public boolean nextDoc() {
		// openDoc must have been called first. Each true result moves docFields to the next entry
		// for the getters below.
		if (listDoc == null || itDoc == null) {
			return false;
		}
		if (itDoc.hasNext()) {
			docFields = itDoc.next();
			return true;
		}
		return false;
	}

	@Deprecated
	public int getDocSize() {
		// listDoc is only created by putDoc.
		if (listDoc == null) {
			return 0;
		}
		return listDoc.size();
	}

	@Deprecated
	protected void putDoc(String type, String reference, int segmentCount) {
		if (listDoc == null) {
			listDoc = new ArrayList<DocFieldsClass>();
		}
		listDoc.add(new DocFieldsClass(type, reference, segmentCount));
	}

	@Deprecated
	public String getDocType() {
		// docFields is only set by a successful nextDoc, so this getter and the next two need one
		// first.
		return docFields.docType;
	}

	@Deprecated
	public String getDocReference() {
		return docFields.docReference;
	}

	@Deprecated
	public int getSegmentCount() {
		return docFields.docSegmentCount;
	}

	/**
	 * ENUM definition for interchange level fields, that are extracted into a
	 * map.
	 * 
	 */
	public enum INTERCHANGE_FIELDS {
		SENDER_ROUTINGADDRESS, RECEIVER_ROUTINGADDRESS, PROCESSPRIO, TESTINDIC;
	}

	/**
	 * Map to be filled with data extracted from the interchange level. Keys
	 * defined in INTERCHANGE_FIELDS enum class.
	 */
	protected Map<INTERCHANGE_FIELDS, String> interchangeMap = new HashMap<INTERCHANGE_FIELDS, String>();

	/**
	 * Provides access to all data fields extracted on the Interchange level.
	 * 
	 * @return map
	 */
	public Map<INTERCHANGE_FIELDS, String> getInterchangeMap() {
		// Returns the live map, so changes made by a caller are seen by this object.
		return interchangeMap;
	}

	/**
	 * ENUM definition for the document level fields, that are extracted into a
	 * map.
	 * 
	 */
	public enum DOCUMENT_FIELDS {
		DOCTYPE, DOCREF, DOCSEGMENT_COUNT,

		// Response data
		RESP_SNRF, RESP_SNDR_ID, RESP_SNDR_QUAL, RESP_SNDR_ROUT, RESP_RCVR_ID, RESP_RCVR_QUAL, RESP_RCVR_ROUT,

		RESP_ACTION, RESP_ERROR;
	}

	/**
	 * List to be filled with data extracted from the document level. Keys
	 * defined in DOCUMENT_FIELDS enum class.
	 */
	protected List<HashMap<DOCUMENT_FIELDS, String>> documentList = new ArrayList<HashMap<DOCUMENT_FIELDS, String>>();

	/**
	 * Adds the given map with the extracted data fields, onto the document list.
	 * 
	 */
	protected void putDocument(HashMap<DOCUMENT_FIELDS, String> dmap) {
		documentList.add(dmap);
	}

	/**
	 * Provides access to all document fields and corresponding extracted
	 * data.
	 * 
	 * @return list
	 */
	public List<HashMap<DOCUMENT_FIELDS, String>> getDocumentList() {
		// Returns the live list; putDocument adds entries in call order.
		return documentList;
	}

	public abstract String getField(String name);

	public abstract List getFieldList(String name);

	public abstract boolean hasField(String name);

	public abstract String getSpecialField(String type);

	public abstract boolean hasSpecialField(String type);

	public abstract boolean isValid();

	public abstract String getRespCode();

	public abstract String getRespMessage();

	public abstract String getServiceRef();

	public abstract File getArchive();

	public abstract void setSNDR(String value);

	public abstract void setRCVR(String value);

	public abstract void setAPRF(String value);

	public abstract void setSNRF(String value);

	public abstract void setAltSNDR(String id);

	public abstract void setAltRCVR(String id);

	public abstract void setAltAPRF(String id);

	public abstract void setAltSNRF(String id);

	public abstract void setServiceRef(String serviceRef);

	public abstract void setResponse(String respCode, String statusText);

	public abstract void setArchive(File archive);

	public abstract void setPosition(int p);

	public abstract int getPosition();

	public abstract int getLength();

	protected abstract void analyze(byte[] line) throws IOException, Exception;

	protected abstract void analyze(byte[] part, int len, ByteArrayOutputStream out) throws IOException, Exception;

	/**
	 * @return format or value UNKNOWN
	 */
	public abstract String getFormat();

	/**
	 * By using getFormat().equals(ECInterchange.XML), it can be determined
	 * whether the concrete ECInterchange object is of XML format interface.
	 * 
	 * @return true if XML-format, otherwise false.
	 */
	public abstract boolean isXML();

	/**
	 * Indicates whether the concrete ECInterchange object is of EDI format
	 * interface (EDIFACT,ANSIX12,TRADACOMS and others).
	 * 
	 * @return true if EDI, otherwise false.
	 */
	public abstract boolean isEDI();

	public abstract boolean isBinary();

	public abstract boolean isFormat(FormatTypes format);

	/**
	 * Returns next document, if EDI containing one full segment.
	 */
	public abstract byte[] next(byte[] buffer);

	/**
	 * Creates the matching type of ECInterchange from a raw stream. The stream
	 * is read fully and closed, then the data is analyzed.
	 * 
	 * CAUTION: Helper method - do NOT make customized / special implementations
	 * in this.
	 */
	public static final ECInterchange create(InputStream in) throws Exception, ClassNotFoundException,
			InstantiationException, IllegalAccessException, ECInterchangeException {
		ByteArrayOutputStream out = null;
		byte[] bytes = null;
		try {
			out = new ByteArrayOutputStream();
			// Passing true closes both streams, including the input stream the caller passed in.
			copyStream(in, out, true);
			bytes = out.toByteArray();
		} finally {
			// Closing a ByteArrayOutputStream has no effect on the bytes already taken with
			// toByteArray.
			out.close();
		}
		return createImpl(bytes);
	}

	/**
	 * Create ECInterchange using byte array
	 */
	public static final ECInterchange create(byte[] bytes) throws Exception, ClassNotFoundException,
			InstantiationException, IllegalAccessException, ECInterchangeException {
		return createImpl(bytes);
	}

	/**
	 * Create ECInterchange using byte array
	 */
	private static final ECInterchange createImpl(byte[] bytes) throws ClassNotFoundException, InstantiationException,
			IllegalAccessException, IOException, Exception {
		// analyze always receives the whole buffer, not just the prefix used for detection.
		ECInterchange ic = checkformat(bytes);
		ic.analyze(bytes);
		return ic;
	}

	/**
	 * Create ECInterchange from the content of a byte buffer, for example when
	 * the data is retrieved from a socket.
	 */
	public static final ECInterchange create(ByteArrayOutputStream out) throws ClassNotFoundException,
			InstantiationException, IllegalAccessException, Exception, ECInterchangeException {
		byte[] bytes = out.toByteArray();
		return createImpl(bytes);
	}

	/**
	 * Returns the packet class that matches the interchange in question. The
	 * first 2000 bytes are checked against each known format in turn.
	 */
	protected static final ECInterchange checkformat(byte[] buffer) throws Exception {

		String s = null;
		// Detection looks only at the first 2000 bytes, decoded with the platform default charset,
		// then trimmed and lowercased. For example, a 5000-byte buffer yields a string from bytes
		// 0 to 1999.
		if (buffer.length > 2000) {
			s = new String(buffer, 0, 2000).trim().toLowerCase();
		} else {
			s = new String(buffer).trim().toLowerCase();
		}

		// Try with lecedi first
		ECInterchange ic = ECInterchangeImp_lecedi.checkFormatImpl(s);

		// Order matters: the first detector that returns a non-null object wins, so a buffer
		// matching several formats goes to the earliest one. ECInterchangeImp is tried last.
		if (ic == null) {
			ic = ECInterchangeImp_edifact.checkFormatImpl(s);
		}

		if (ic == null) {
			ic = ECInterchangeImp_ansi_x12.checkFormatImpl(s);
		}

		if (ic == null) {
			ic = ECInterchangeImp_tradacoms.checkFormatImpl(s);
		}

		if (ic == null) {
			// The XML check gets the full raw bytes, not the trimmed, lowercased prefix.
			ic = ECInterchangeImplXML.checkFormatImpl(buffer);
		}

		if (ic == null) {
			ic = ECInterchangeImp_binary.checkFormatImpl(s);
		}

		if (ic == null) {
			ic = ECInterchangeImp.checkFormatImpl(s);
		}

		return ic;
	}

	/**
	 * StreamCopier - utility method. Copies data from inStream to OutStream,
	 * and closes the instream. <p> If the closseOutput boolean is false, the
	 * outStream is not closed. This is made to make it possible to issue
	 * multiple copy commands to the same file. <p> Returns the given
	 * OutputStream - to allow a simple call to
	 * <code>copyStream(inStream,out,false)</code>
	 */
	public static final OutputStream copyStream(InputStream in, OutputStream out, boolean closseOutput)
			throws IOException {

		byte[] buf = new byte[32768];
		int l = 0;

		// read returns -1 only at end of stream. A zero-length read writes nothing, and the loop
		// continues.
		try {
			while ((l = in.read(buf)) > -1) {
				out.write(buf, 0, l);
			}
		} finally {
			// The streams are closed also when an IOException ends the copy.
			in.close();
			if (closseOutput) {
				out.close();
			}
		}

		return out;
	}

	/**
	 * Returns a short logmessage with a description of the message packet - to
	 * be used in logging. Implementations may override this.
	 */
	public String getLogMessage(String extraInfo) {
		return "N/A 2";
	}

	/**
	 * Returns a short logmessage with a description of the message packet - to
	 * be used in logging.
	 */
	public String getLogMessage() {
		// This delegates to the boolean overload, not to getLogMessage(String). Overriding only
		// the String version leaves this result at "N/A".
		return getLogMessage(false);
	}

	/**
	 * Extended logtext shown to statuslog.
	 */
	public String getLogMessage(boolean extended) {
		return "N/A";
	}

	/**
	 * For testing purposes
	 */
	public static void main(String[] args) {
		try {
			// Runs format detection on an empty buffer and prints the class chosen for it.
			ECInterchange ic = checkformat(new byte[] {});
			System.out.println(ic.getClass().getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Provide schematron validation for this concrete implementation of type
	 * OIOXML or UBL2
	 */
	public void schematronValidate(boolean schematronValidate) {
		this.schematronValidate = schematronValidate;
	}

	/**
	 * Provide Schema validation for this concrete implementation of type OIOXML
	 * or UBL2.
	 */
	public void schemaValidate(boolean schemValidate) {
		this.schemaValidate = schemValidate;
	}

	/**
	 * Returns the DocumentTypeConfig for this interchange. This base
	 * implementation returns null.
	 * 
	 * @throws Exception
	 */
	public DocumentTypeConfig getDocumentTypeConfig() throws Exception {
		return null;
	}

	/**
	 * This base version always returns null.
	 */
	public synchronized OMElement getOMElement() throws IOException, XMLStreamException, FactoryConfigurationError {
		return null;
	}

}
