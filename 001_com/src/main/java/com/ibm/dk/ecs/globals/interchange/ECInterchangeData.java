package com.ibm.dk.ecs.globals.interchange;

import com.ibm.dk.ecs.globals.interchange.impl.ECInterchangeImp_binary;
import com.ibm.dk.ecs.globals.interchange.impl.ECInterchangeImp_none;
import com.ibm.dk.ecs.globals.interchange.messages.ECInterchangeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents the content of an Interchange.
 * In order to create an instance an interchange might be identify.
 * The ECInterchangeData class produce identify interchanges and split
 * multiple sets into a list of interchanges.
 * <pre>
 * Usage:
 *		ECInterchangeData eci = ECInterchangeData.create(new File("movies.zip"));
 *		eci.validate();
 *		eci.isBinary();
 * </pre>
 * @see ECInterchange
 */
public class ECInterchangeData {

	/*******************************************************************************************
	 * 
	 * [Constandts]
	 * 
	 ********************************************************************************************/
	private static final String ILLEGALSTATE_EXCEPTIONMESSAGE = "ECInterchangeData must be validate";

	/*******************************************************************************************
	 * 
	 * [Attributes]
	 * 
	 ********************************************************************************************/

	private List<ECInterchangeData> listECData = new ArrayList<ECInterchangeData>();
	
	/**
	 * Instances are made only by the create methods, or as child entries inside validate, binary
	 * and addInterchange.
	 */
	private ECInterchangeData(){
		
	}

	/*******************************************************************************************
	 * 
	 * [Properties]
	 * 
	 ********************************************************************************************/

	// The ECInterchange created after an true validation or after bytecheck analyze
	// before the validation has been executed this will be null
	private ECInterchange ecInterchange = null;
	
	// The format of the data is checked using the format of the first character in the byte array. 
   	private ECInterchange dataType = null;
   	
	// The data to validate as bytes
	private byte[] bytes = null;
	/**
	 * This is the offset into bytes where the next validate pass starts. validate never resets it,
	 * so a second call resumes where the first stopped and adds nothing once it has reached the
	 * end. On a child entry it holds the end offset reported by its interchange, which is not an
	 * index into the child's own bytes.
	 */
	private int pos = 0;

	// The datafile if data is inserted from a file
	private File file = null;

	// Collects the data over multiple calls to setData(InputStream, boolean)
	private ByteArrayOutputStream out = null;

	// Contains true/false depending on if Schamtron should be run
	private boolean schematronValidate = true;

	// Contains true/false depending on if XSD should be run
	private boolean schemaValidate = true;;

	/*******************************************************************************************
	 * 
	 * [Validate] 
	 * 
	 ********************************************************************************************/

	/**
	 * Validates the data to ensure that the data id legal and that it does represents an 
	 * interchange that can be identify.
	 * 
	 * This method must be executed for the modiole to operate.
	 * Every properties and behavior is based on the validation of the data.
	 * 
	 * The found interchanges are added to the list of interchanges.
	 * If exactly one interchange is found, the result of its validation is returned,
	 * otherwise true is returned.
	 * 
	 * With the exception ECInterchangeException the below properties will be legal to access:
	 * <br><code>
	 * 			<br>- CODE:		Error code 
	 *			<br>- TEXT:		Default text for error
	 *			<br>- MESSAGE:	Detailed information for the exceptions and validations.
	 * </code>
	 * 
	 * @return boolean
	 * 
	 * @throws ECInterchangeException is thrown if any errors is found in the given interchange/message
	 * @throws Exception is throw if any unexpected error has occureed inside the bytecheck framework
	 */
	@SuppressWarnings("null")
	public boolean validate() throws Exception, ClassNotFoundException, InstantiationException, IllegalAccessException,
			ECInterchangeException {

		int oldpos = 0;
		// Run throw the list of interchanges.
		// Each should be trimmed (removing trash before and after)
		while (pos < bytes.length) {
			// This is a fresh buffer for each interchange and shadows the field used for chunked
			// input. A shared buffer would make each entry also hold the bytes of the entries
			// before it.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The format check sees only the bytes not yet consumed, so each interchange in a
			// concatenated input is identified on its own. For example, with 1000 bytes and pos
			// 400, 600 bytes are checked.
			byte[] data = new byte[bytes.length - pos];
			System.arraycopy(bytes, pos, data, 0, data.length);
			
			// A new ECInterchange is built for every pass, so the flags and the state of one
			// interchange never carry over to the next.
			ECInterchange ecInterchange = ECInterchange.checkformat(data);		

			// Set the setting for the message format. 
			// We do not want to run schema and so on when these are
			// not wanted.
			ecInterchange.schematronValidate(schematronValidate);		
			// Both flags are applied before analyze, so this pass runs with the current settings.
			// They must be set on this object before validate is called.
			ecInterchange.schemaValidate(schemaValidate);
			
			// Try to analyze and localize the interchange into the outputstream
			ecInterchange.analyze(bytes, pos, out);

			// Set the new pos value
			pos = ecInterchange.getPosition();
			
			// To ensure that the position is changing for every insert - Ensures no looping 
			if(pos == oldpos){
				// The position did not move, so the loop stops before this pass is added to the
				// list. For example, if the first analyze reports position 0, the list stays
				// empty. This check is the only guard against looping forever on data the analyzer
				// cannot consume.
				break;
			}
			oldpos = pos;
			
			if (out != null) {
				ECInterchangeData ecd = new ECInterchangeData();
				ecd.ecInterchange = ecInterchange;
				ecd.dataType = ecInterchange;
				ecd.pos = ecInterchange.getPosition();
				ecd.bytes = out.toByteArray();
				this.listECData.add(ecd);
			}
		}
		
		// If there is only one interchange
		if(size() == 1){
			// set the parameters into the level, such that the size is not ajusted, but the validation is executed
			this.ecInterchange = this.listECData.get(0).ecInterchange;
			// A single found interchange is lifted onto this object so the getters work on it
			// directly. With zero or several entries, ecInterchange stays null, every getter that
			// checks it throws IllegalStateException, and true is returned even when nothing was
			// found. size() also counts entries left by earlier binary() or addInterchange()
			// calls, so those calls change which branch runs.
			this.dataType = this.ecInterchange;
			return this.ecInterchange.isValid();
		}else{
			// The interchanges has been splittet and the ECInterchange objects is stored in the Interchanges.
			return true;
		}
	}

	/*******************************************************************************************
	 * 
	 * [Validate] 
	 * 
	 ********************************************************************************************/

	/**
	 * Analyzes the whole data as a binary interchange and adds the result
	 * to the list of interchanges.
	 * 
	 * @return true
	 * @throws Exception
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public boolean binary() throws Exception, ClassNotFoundException, InstantiationException, IllegalAccessException {

			// The binary datatype is identified from at most the first 2000 bytes
			ECInterchange ecInterchange = ECInterchangeImp_binary.checkFormatImpl(bytes.length < 2000 ? new String(bytes) : new String(bytes,0, 2000));
	
			// Try to analyze and localize the interchange into the outputstream
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Analysis always starts at offset 0, whatever pos holds, and the schema flags are not
			// passed on. The parent's ecInterchange is not set, so the parent's getters still
			// throw.
			ecInterchange.analyze(bytes, 0, out);
	
			ECInterchangeData ecd = new ECInterchangeData();
			ecd.ecInterchange = ecInterchange;
			ecd.dataType = ecInterchange;
			ecd.pos = ecInterchange.getPosition();
			ecd.bytes = out.toByteArray();
			listECData.add(ecd);
	
		return true;
	}

	
	/**
	 * This appends an entry with zero bytes and a none-type interchange. It always returns true.
	 */
	public boolean addInterchange() {
		ECInterchange ecInterchange = new ECInterchangeImp_none();

		// Adds an empty interchange without data
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		ECInterchangeData ecd = new ECInterchangeData();
		ecd.ecInterchange = ecInterchange;
		ecd.dataType = ecInterchange;
		ecd.pos = ecInterchange.getPosition();
		ecd.bytes = out.toByteArray();
		listECData.add(ecd);

		return true;
		
	}
	/*******************************************************************************************
	 * 
	 * [Stream creation] 
	 * 
	 ********************************************************************************************/

	/**
	 * Creates a new ECInterchangeData object to store interchange data before it is being used
	 * in a validate process.
	 * <pre>
	 * Sample:
	 *		ECInterchangeData eci = ECInterchangeData.create();
	 * 		eci.setData(inputStream);
	 * </pre>
	 * @return instance of an ECInterchangeData
	 */
	public static ECInterchangeData create() {
		// No data is set yet. getBytes, getInputStream and validate need setData to be called
		// first.
		return new ECInterchangeData();
	}

	/**
	 * Creates a new ECInterchangeData object to store interchange data before it is being used
	 * in a validate process.
	 * <pre>
	 * Sample:
	 *		ECInterchangeData eci = ECInterchangeData.create(dataArray);
	 * </pre>
	 * @param bytes as the input data
	 * @return instance of an ECInterchangeData
	 * @throws Exception
	 */

	public static ECInterchangeData create(byte[] bytes) throws Exception {
		ECInterchangeData data = new ECInterchangeData();
		data.setData(bytes);
		return data;
	}

	/**
	 * Set the data to the ECInterchangeData. If data exists they will be replaced.
	 * The method shall be used when only one interchange is transfered.
	 * <br>
	 * Validate is NOT called on the data!
	 * With the exception ECInterchangeException the below properties will be legal to access:
	 * <br><code>
	 * 			<br>- CODE:		Error code 
	 *			<br>- TEXT:		Default text for error
	 *			<br>- MESSAGE:	Detailed information for the exceptions and validations.
	 * </code>
	 * 
	 * @param bytes as the input data
	 * 
	 * @throws ECInterchangeException if the data contains other transactions then the first
	 * @throws Exception is throw if any unexpected error has occureed inside the bytecheck framework
	 */
	public void setData(byte[] bytes) throws Exception {
		this.setData(bytes, true);
	}

	/**
	 * Set the data to the ECInterchangeData. If data exists they will be replaced.
	 * The method shall be used when only one interchange is transfered
	 * <br>
	 * With the exception ECInterchangeException the below properties will be legal to access:
	 * <br><code>
	 * 			<br>- CODE:		Error code 
	 *			<br>- TEXT:		Default text for error
	 *			<br>- MESSAGE:	Detailed information for the exceptions and validations.
	 * </code>
	 * 
	 * @param bytes as the input data
	 * @param checkFormat validate the beginning of the data
	 * 
	 * @throws ECInterchangeException if the data contains other transactions then the first and 
	 * checkFormat is true
	 * @throws Exception is throw if any unexpected error has occureed inside the bytecheck framework
	 */
	public void setData(byte[] bytes, boolean checkFormat) throws Exception {
		// Only the data is replaced. pos, the list of found interchanges and ecInterchange are
		// kept, so validate after new data continues from the old offset. With checkFormat false,
		// dataType keeps its previous value, which may still be null.
		this.bytes = bytes;
		if (checkFormat) {
			// getBytes hands over a copy, so checkformat cannot alter the stored data. A null
			// array fails here with a NullPointerException.
			dataType = ECInterchange.checkformat(getBytes());
		}
	}

	/**
	 * Creates a new ECInterchangeData from a file - the data are copied and stored in the 
	 * ECInterchangeData in order to provide methods for the data within the interchange.
	 * 
	 * @param file is the file to be copied into the ECInterchangeData
	 * 
	 * @throws ECInterchangeException if the data contains other transactions then the first
	 * @throws Exception is throw if any unexpected error has occureed inside the bytecheck framework
	 * @throws FileNotFoundException if the inputfile cant be opened
	 */
	public static ECInterchangeData create(File file) throws Exception {
		ECInterchangeData data = new ECInterchangeData();
		data.setData(file);
		return data;
	}

	/**
	 * Sets data into the ECInterchangeData from a file
	 * 
	 * @param file is the file to be copied into the ECInterchangeData
	 * 
	 * @throws ECInterchangeException if the data contains other transactions then the first
	 * @throws Exception is throw if any unexpected error has occureed inside the bytecheck framework
	 * @throws FileNotFoundException if the inputfile cant be opened
	 */
	public void setData(File file) throws Exception {
		// The file is stored before reading, so getFile returns it even when reading fails.
		this.file = file;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			this.setData(fis);
		} finally {
			if (fis != null)
				fis.close();
		}
	}

	/**
	 * Creates a new ECInterchangeData from a InputStream - the data are copied and stored in the 
	 * ECInterchangeData in order to provide methods for the data within the interchange.
	 * 
	 * @param input is a inputstream with data to add the ECInterchangeData
	 * 
	 * @throws ECInterchangeException if the data contains other transactions then the first
	 * @throws Exception is throw if any unexpected error has occureed inside the bytecheck framework
	 * 
	 */
	public static ECInterchangeData create(InputStream input) throws Exception {
		ECInterchangeData data = new ECInterchangeData();
		data.setData(input);
		return data;
	}

	/**
	 * Sets data into the ECInterchangeData from a InputStream
	 * 
	 * @param input inputstream with data to Set the ECInterchangeData
	 * @throws Exception If execution of function fails or if any unexpected error has occured inside the bytecheck framework
	 */
	public void setData(InputStream input) throws Exception {
		// A null stream is treated as empty input, and the format check then runs on zero bytes.
		if (input == null) {
			input = new ByteArrayInputStream(new byte[0]);
		}

		// Create an output stream
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			ECInterchange.copyStream(input, out, true);
			this.setData(out.toByteArray());
		} finally {
			out.close();
		}
	}

	/**
	 * Sets data into the ECInterchangeData from a InputStream.  Multiple calls to this 
	 * method results in the input data being added to the existing data. 
	 * The last parameter must be set to true in order to close the stream.  
	 * 
	 * @param input inputstream with data to Set the ECInterchangeData
	 * @param last if true, there is no more data to add 
	 * @throws Exception If execution of function fails or if any unexpected error has occured inside the bytecheck framework
	 */
	public void setData(InputStream input, boolean last) throws Exception {
		// Chunks collect in the field out, and bytes is replaced only when last is true. The
		// buffer is never reset, so a later chunked series is added to all earlier data.
		if (input == null) 
			input = new ByteArrayInputStream(new byte[0]);
		
		if(out == null)
			out = new ByteArrayOutputStream();
			
		if(last){
			ECInterchange.copyStream(input, out, true);
			this.setData(out.toByteArray());
		}else{
			ECInterchange.copyStream(input, out, false);
		}	
	}
	
	/**
	 * Creates a new ECInterchangeData from a OutputStram - the data are copied and stored in the 
	 * ECInterchangeData in order to provide methods for the data within the interchange.
	 * 
	 * @param out is an outputstream with data to add the ECInterchangeData
	 * 
	 * @throws ECInterchangeException if the data contains other transactions then the first
	 * @throws Exception is throw if any unexpected error has occureed inside the bytecheck framework
	 * 
	 */
	public static ECInterchangeData create(ByteArrayOutputStream out) throws Exception {
		ECInterchangeData data = new ECInterchangeData();
		data.setData(out);
		return data;
	}

	/**
	 * Sets data into the ECInterchangeData from a OutputStream
	 * 
	 * @param out outputstream with data to Set the ECInterchangeData
	 * @throws Exception If execution of function fails or if any unexpected error has occured inside the bytecheck framework
	 */
	public void setData(ByteArrayOutputStream out) throws Exception {
		// This takes a snapshot of the buffer. Later writes to out are not seen.
		this.setData(out.toByteArray());
	}

	// Getters

	/**
	 * returns a reference to an InputStream that contains data from the the interchange.
	 * The interchange can for example be passed to an interchange parser.
	 * 
	 * @return an inputstream with the data identified as the interchange.
	 * 
	 */
	public InputStream getInputStream() {
		// Unlike getBytes, this method makes no clone.
		return new ByteArrayInputStream(this.bytes);
	}

	/**
	 * return a byte arrays containing the data from the interchange
	 * 
	 * @return an byte arrays with the data identified as the interchange.
	 * 
	 */
	public byte[] getBytes() {
		// The copy stops callers from changing the stored data. Before any data is set, this
		// throws a NullPointerException.
		return this.bytes.clone();
	}

	/**
	 * Creates an interchange iterator that can be used to iterate through valid 
	 * interchanges. The modile must have been validated in order to retreive data any interchanges.
	 * 
	 * @return an iterator over the interchanges.
	 * 
	 */
	public ECInterchangeIterator iterator() {
		return new ECInterchangeIterator(this.listECData);
	}

	/**
	 * Returns the raw interchange object
	 */
	public ECInterchange getInterchange() {
		return this.ecInterchange;
	}

	/**
	 * returns the number of valid interchanges in the this
	 * 
	 * @return the number of interchanges
	 * 
	 */
	public int size() {
		return this.listECData.size();
	}

	/**
	 * The method shall not be used as it can contain
	 * raw data been proccessed by the __framework.
	 * 
	 * @return list of ECInterchangeData with data
	 */
	public List<ECInterchangeData> list() {
		// This returns the internal list itself. Changes to it show up in size() and in iterators.
		return this.listECData;
	}

	/**
	 * returns length in bytes for the interchange given
	 * 
	 * @return the length of the interchange.byte array
	 * 
	 */
	public int getLength() {
		// After a single-interchange validation, the interchange gives the length. Otherwise the
		// raw byte count is used.
		if (this.ecInterchange != null)
			return this.ecInterchange.getLength();
		else
			return this.bytes.length;
	}

	/**
	 * Writes the data to the given file.
	 * The method replaces every line ending </code>\n<code>
	 * with <code>System.getProperty("line.separator");</code>.<br>
	 * Such that Base64 and @NL is written into multiple lines
	 * 
	 * @param file the file to save the data in.
	 * @throws FileNotFoundException if the file could not be found 
	 */
	public final void writeLinesTo(File file) throws FileNotFoundException {
		FileOutputStream fout = null;
		try {
			File parentDir = file.getParentFile();
			if (parentDir != null && !parentDir.exists()) {
				parentDir.mkdirs();
			}

			fout = new FileOutputStream(file);

			if (bytes != null) {
				// Copy all bytes while converting [&#10;] to linesperator.
				copyStreamLines(new ByteArrayInputStream(bytes), fout, true);
			} else {
				// This exception, and a failure to open the file, are caught below and passed
				// on to the caller as a FileNotFoundException.
				throw new ECInterchangeException("No ECInterchange data to analyze");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw (FileNotFoundException) new FileNotFoundException(e.getMessage()).initCause(e);
		} finally {
			try {
				if (fout != null)
					fout.close();
			} catch (IOException ioe) {
			}
		}
	}

	/**
	 * Splits the A ECInterchangeData to one or more temp. files in the given folder  
	 * with the given name. 
	 * <br/>
	 * The temp filename wil contain:
	 *	<pre>> Prefix
	 *		- the SNRF of the interchange
	 *		- a counter starting with 1.
	 * 		- extention </pre>
	 * <br>Example: <b>prefix_Sender Reference_counter.postfix</b>
	 * @param folder the folder to save the data in.
	 * @param prefix the prefix for the generated filename
	 * @param postfix the postfix for the generated filename
	 * @return the files generated containing the full path name
	 * @throws FileNotFoundException if the file could not be found 
	 */
	public File[] splitToTempFiles(String folder, String prefix, String postfix) throws FileNotFoundException {
		File[] tempfiles = new File[this.size()];
		int i = 0;

		ECInterchangeIterator ite = this.iterator();
		int count = 1;
		File parent = new File(folder);
		if (!parent.exists())
			parent.mkdirs();
		
		while (ite.hasNext()) {
			ECInterchangeData eid = ite.next();

			System.out.println(new String(eid.getBytes()));
			// For example, prefix "out", SNRF "R1", count 1 and postfix "xml" give out_R1_1.xml.
			// The counter keeps names unique when SNRF values repeat.
			String tempfile = prefix + "_" + eid.getSNRF() + "_" + count++ + "." + postfix;
			File writeto = new File(folder, tempfile);
			// A SNRF taken from the data becomes part of the file name. A name that lands outside
			// the folder stops the whole split, and files written before it stay on disk.
			if (!isInsideFolder(folder, writeto)) {
				throw new FileNotFoundException("File name is outside the folder: " + tempfile);
			}
			FileOutputStream fos = null;
			try {
				System.out.println("writing to " + writeto.getAbsolutePath());
				fos = new FileOutputStream(writeto);
				this.writeTo(fos, eid.getBytes());
				tempfiles[i++] = writeto;
			} finally {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return tempfiles;
	}

	private static boolean isInsideFolder(String folder, File file) throws FileNotFoundException {
		try {
			// The IOException is converted below so that the method fits the declared
			// FileNotFoundException.
			String basePath = new File(folder, ".").getCanonicalFile().getPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			// A trailing separator keeps a sibling such as /tmp/output from matching the base
			// /tmp/out. Canonical paths resolve ".." and links, so a name like "../x" ends up
			// outside and is rejected.
			return file.getCanonicalFile().getPath().startsWith(basePath);
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		}
	}

	/**
	 * Writes all the data to the given output stream,
	 * without converting [&#10;] to the system line seperator.
	 * 
	 * @param out the outputstream to write the data in.
	 */
	public final void writeTo(OutputStream out) {
		writeTo(out, bytes);
	}

	/**
	 * Writes all the data from the given bytearray to the given output stream.
	 * Without converting [&#10;] to the system line seperator.
	 * 
	 * @param out is the outputstream to write the data in.
	 * @param bytes is the bytearray with the data to be written
	 */
	public final void writeTo(OutputStream out, byte[] bytes) {
		try {

			// A null stream fails both instanceof tests, so nothing is written and no error is
			// printed. Every exception in this method is printed and thrown again as an unchecked
			// exception.
			if (bytes != null) {
				if (out instanceof FileOutputStream) {
					FileOutputStream fout = (FileOutputStream) out;
					ECInterchange.copyStream(new ByteArrayInputStream(bytes), fout, true);
				} else if (out instanceof OutputStream) {
					ECInterchange.copyStream(new ByteArrayInputStream(bytes), out, false);
				}

			} else {
				throw new ECInterchangeException("No data to write to outputstream");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	/**
	 * Copies all the data from the given input stream to the given output stream.
	 * Converts [&#10;] to the system line seperator. Good old unix! 
	 * 
	 * @param in is the inputstream to read the data from.
	 * @param out is the outputstream to write the data in.
	 * @param closeOut if true, the outputstream is closed afterwards
	 */
	protected static final OutputStream copyStreamLines(InputStream in, OutputStream out, boolean closeOut) throws IOException {

		int bufint = 0;
		byte buf = 0;
		byte unixreturnbyte = '\n';

		String lineseperator = System.getProperty("line.separator");
		// The separator is encoded with the platform default charset. The input is copied one byte
		// at a time.
		byte systemlinesep[] = lineseperator.getBytes();
		int lastbyte = -1;
		// To keep track first byte. Should only occur if line seperator consist of more than one char.
		// If CF/LR
		while ((bufint = in.read()) != -1) {
			buf = (byte) bufint;
			byte bufbyte = buf;
			// With a two-byte separator such as "\r\n", a '\n' that already follows '\r' is
			// written unchanged. An input of "a\r\nb" stays as it is, and "a\nb" becomes "a\r\nb".
			// lastbyte is not updated after a separator is written, so "\n\n" gives two
			// separators.
			if (bufbyte == unixreturnbyte) {
				if (systemlinesep.length > 1) {
					// If not same as first char in the separator
					if (lastbyte == systemlinesep[0]) {
						lastbyte = buf;
						out.write(buf);
					} else {
						out.write(systemlinesep);
					}
				} else {
					out.write(systemlinesep);
				}
			} else {
				lastbyte = buf;
				out.write(buf);
			}
		}
		// The input is always closed. The output is closed only when closeOut is true, and it is
		// returned for further writing.
		in.close();
		if (closeOut)
			out.close();

		return out;
	}

	/*******************************************************************************************
	 * 
	 * [Getters] 
	 * 
	 ********************************************************************************************/

	public String getSNDR() { 
		// ecInterchange is set only by validate when it finds exactly one interchange, or on child
		// entries. When several are found, read the fields through iterator().
		if(this.ecInterchange == null){  
			throw new IllegalStateException(ILLEGALSTATE_EXCEPTIONMESSAGE);  
		} 
		return ecInterchange.getSNDR();
	}
	
	public String getRCVR() {
		if(this.ecInterchange == null){  
			throw new IllegalStateException(ILLEGALSTATE_EXCEPTIONMESSAGE);
		}
		return ecInterchange.getRCVR();
	}
	
	public String getAPRF() {
		if(this.ecInterchange == null){  
			throw new IllegalStateException(ILLEGALSTATE_EXCEPTIONMESSAGE); 
		}
		return ecInterchange.getAPRF();
	}
	
	public String getSNRF() {
		if(this.ecInterchange == null){  
			throw new IllegalStateException(ILLEGALSTATE_EXCEPTIONMESSAGE); 
		} 
		return ecInterchange.getSNRF();
	}

	public String getRootName(){
		if(this.ecInterchange == null){  
			throw new IllegalStateException(ILLEGALSTATE_EXCEPTIONMESSAGE); 
		} 
		return ecInterchange.getRootName();
	}
		
	public String getRootNamespace(){
		if(this.ecInterchange == null){  
			throw new IllegalStateException(ILLEGALSTATE_EXCEPTIONMESSAGE); 
		} 
		return ecInterchange.getRootNamespace();
	}	

	public String getDocID(){
		if(this.ecInterchange == null){  
			throw new IllegalStateException(ILLEGALSTATE_EXCEPTIONMESSAGE); 
		} 
		return ecInterchange.getDocID();
	}	

	public String getSenderType(){
		if(this.ecInterchange == null){  
			throw new IllegalStateException(ILLEGALSTATE_EXCEPTIONMESSAGE); 
		} 
		return ecInterchange.getSenderType();
	}	

	public String getReceiverType(){
		if(this.ecInterchange == null){  
			throw new IllegalStateException(ILLEGALSTATE_EXCEPTIONMESSAGE); 
		} 
		return ecInterchange.getReceiverType();
	}	

	public String getPartyRole(){
		if(this.ecInterchange == null){  
			throw new IllegalStateException(ILLEGALSTATE_EXCEPTIONMESSAGE); 
		} 
		return ecInterchange.getPartyRole();
	}	

	public String getProcessID(){
		if(this.ecInterchange == null){  
			throw new IllegalStateException(ILLEGALSTATE_EXCEPTIONMESSAGE); 
		} 
		return ecInterchange.getProcessID();
	}	
	
	public String getCostumitationID(){
		if(this.ecInterchange == null){  
			throw new IllegalStateException(ILLEGALSTATE_EXCEPTIONMESSAGE); 
		} 
		return ecInterchange.getCostumitationID();
	}	

	public String getUblVersion(){
		if(this.ecInterchange == null){  
			throw new IllegalStateException(ILLEGALSTATE_EXCEPTIONMESSAGE); 
		} 
		return ecInterchange.getUblVersion();
	}	

	/*******************************************************************************************
	 * 
	 * [Setters] 
	 * 
	 ********************************************************************************************/

	/**
	 * Set the sender id into the data for both the interchange and all messages
	 */
	public void setSNDR(String sender){
		if(this.ecInterchange == null){  
			throw new IllegalStateException(ILLEGALSTATE_EXCEPTIONMESSAGE); 
		} 

		// This changes the interchange object only. The bytes held by this class are not touched.
		ecInterchange.setSNDR(sender);
	}

	/**
	 * Set the receiver id into the data for both the interchange and all messages
	 */
	public void setRCVR(String receiver){
		if(this.ecInterchange == null){  
			throw new IllegalStateException(ILLEGALSTATE_EXCEPTIONMESSAGE); 
		} 
		
		ecInterchange.setRCVR(receiver);
	}

	/**
	 * Set the applicationreference id into the data for both the interchange and all messages
	 */
	public void setAPRF(String applRef){
		if(this.ecInterchange == null){  
			throw new IllegalStateException(ILLEGALSTATE_EXCEPTIONMESSAGE); 
		} 
		
		ecInterchange.setAPRF(applRef);
	}

	/**
	 * Set the Sender's reference id into the data for both the interchange and all messages
	 */
	public void setSNRF(String senderRef){
		if(this.ecInterchange == null){  
			throw new IllegalStateException(ILLEGALSTATE_EXCEPTIONMESSAGE); 
		} 

		ecInterchange.setSNRF(senderRef);
	}

	/*******************************************************************************************
	 * 
	 * [Methods] 
	 * 
	 ********************************************************************************************/
	public String getLogMessage(boolean ext) {

		// Unlike the other accessors, this returns a placeholder instead of throwing.
		if(ecInterchange == null) {
			return "N/A (no interchange)";
		}

		return ecInterchange.getLogMessage(ext);
	}

	/**
	 * @param direction
	 *            IN or OUT
	 * @return
	 */
	public String getLogMessage(String direction) {
		if(this.ecInterchange == null){  
			throw new IllegalStateException(ILLEGALSTATE_EXCEPTIONMESSAGE); 
		} 

		// Null fields become empty strings so the log line never shows "null".
		String sndr = getSNDR() == null ? "" : getSNDR();
		String rcvr = getRCVR() == null ? "" : getRCVR();
		String aprf = getAPRF() == null ? "" : getAPRF();
		String snrf = getSNRF() == null ? "" : getSNRF();

		// The length is concatenated with " bytes" and passed as a String, so MessageFormat does
		// not apply locale grouping. 1200 prints as "1200 bytes", not "1,200". Argument {5} is the
		// format and comes second in the output; c() shows the SNRF.
		return MessageFormat.format("{0} {5} s({1}) r({2}) a({3}) c({4}) size={6}", direction, sndr, rcvr, aprf, snrf, getFormat(), getLength() + " bytes");
	}

	public int getSize() {
		return this.getLength();
	}

	public File getFile() {
		return this.file;
	}	
	
	public String getFormat() {

		if(this.ecInterchange == null){  
			throw new IllegalStateException(ILLEGALSTATE_EXCEPTIONMESSAGE); 
		} 

		return ecInterchange.getFormat();
	}

	/**
	 * dataType is already set by setData with the format check, so the is-methods work before
	 * validate, unlike getFormat.
	 */
	public boolean isFormat(ECInterchange.FormatTypes format) {
		
		if(this.dataType == null){  
			throw new IllegalStateException(ILLEGALSTATE_EXCEPTIONMESSAGE); 
		} 

		return dataType.isFormat(format);
	}

	public boolean isXML() {
		if(this.dataType == null){  
			throw new IllegalStateException(ILLEGALSTATE_EXCEPTIONMESSAGE); 
		} 
		
		return dataType.isXML();
	}

	public boolean isEDI() {
		if(this.dataType == null){  
			throw new IllegalStateException(ILLEGALSTATE_EXCEPTIONMESSAGE); 
		} 
		
		return dataType.isEDI();
	}
	
	public boolean isBinary() {
		if(this.dataType == null){  
			throw new IllegalStateException(ILLEGALSTATE_EXCEPTIONMESSAGE); 
		} 
		
		return dataType.isBinary();
	}

	/**
	 * Setting in order for not running the schematron
	 * even if the interchange xml file contain the info for it
	 */
	public void schematronValidate(boolean b){
		// This only takes effect through validate, which copies it onto each interchange. binary()
		// ignores it.
		this.schematronValidate = b;
	}

	/**
	 * Setting in order for not running the Schema
	 * even if the interchange xml file contain the info for it
	 */	
	public void schemaValidate(boolean b){
		this.schemaValidate = b;
	}

	
	
	public List<HashMap<ECInterchange.DOCUMENT_FIELDS, String>> getDocumentList() {
		if(this.ecInterchange == null){
			// When there is no interchange, a new empty collection is returned instead of
			// throwing.
			return new ArrayList<HashMap<ECInterchange.DOCUMENT_FIELDS, String>>();
		}
		return ecInterchange.getDocumentList();
	}

	public Map<ECInterchange.INTERCHANGE_FIELDS, String> getInterchangeMap() {
		if(this.ecInterchange == null){
			return new HashMap<ECInterchange.INTERCHANGE_FIELDS, String>();
		}
		
		return ecInterchange.getInterchangeMap();
	}
}
