/*
 * Recognizes ANSI X12 data by a leading "isa" and reads its separators from fixed positions in the
 * ISA header. It then cuts the bytes into segments at the segment terminator. analyzeImpl walks
 * the segments and takes sender, receiver and control number from the ISA segment. With an output
 * stream it copies segments up to the IEA trailer; without one it stops after the header.
 * nextSegment updates pos and segmentName, and isInterchange and isInterchangeEnd test the name of
 * the segment read last. Format errors become the response code and message instead of
 * propagating.
 */
package com.ibm.dk.ecs.globals.interchange.impl;

import com.ibm.dk.ecs.globals.interchange.ECInterchange;
import com.ibm.dk.ecs.globals.interchange.messages.ECInterchangeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ECInterchangeImp_ansi_x12 extends ECInterchangeImp {
	/**
	 * Defaults only; checkSeparators replaces all three from the header before any segment is
	 * read.
	 */
	private byte segmentTerminator = 13, // CR
		elementSeparator= 42, // '*'
		subElementSeparator=58; // ':'
	/**
	 * Up to three name bytes of the current segment; reading stops at the element separator, so a
	 * two-letter name leaves the third byte zero.
	 */
	private byte[] segmentName = new byte[3];

	private int doccount = 0;
	/**
	 * Set on ISA and cleared on IEA; if still set when copying ends, the trailer is reported
	 * missing with code 6.
	 */
	private boolean insideInterchange = false;

	private ECInterchangeImp_ansi_x12() {
		super();
		format = FormatTypes.ANSIX12;
	}

	public boolean isEDI() { return (true); }

	public static ECInterchange checkFormatImpl(String data) throws Exception {
		ECInterchange eclad;
		if (data.startsWith("isa")) eclad = new ECInterchangeImp_ansi_x12();
		else eclad = null;
		return eclad;
	}

	protected void analyzeImpl(byte[] bytes, int from, ByteArrayOutputStream bytesOut) throws IOException, ECInterchangeException
	{
		// response codes: 6 = interchange opened without trailer, 30 = problem with format

		byte[] newbytes;
		// Leading whitespace is skipped first so that the fixed separator offsets count from the
		// start of the ISA segment.
		pos = bypassWhiteSpaces(bytes, from);
		try 
		{
			checkSeparators(bytes, pos);
			newbytes = nextSegment(bytes);  
			while(newbytes != null)
			{
				if (isInterchange()) {
					insideInterchange = true;
					doccount = 0;
					fields = new HashMap();
					
					// fixed-width ISA segment: sender, receiver and control number at fixed offsets
					String rec = new String(newbytes);
					SNDR = rec.substring(35,50).trim(); 
					RCVR = rec.substring(54,69).trim();
					SNRF = rec.substring(90,99).trim();
					APRF = "";
				} else if (isInterchangeEnd()) {
					insideInterchange = false;
				}

				if (bytesOut != null) bytesOut.write(newbytes);

				// Without an output stream the loop stops right after the ISA segment, since only
				// its header fields are needed.
				if (isInterchangeEnd() || (isInterchange() && bytesOut == null)) break; // break on trailer

				newbytes = nextSegment(bytes);
			}
			if (bytesOut != null) { // analyze a single interchange
				if (insideInterchange) throw new ECInterchangeException("Interchange trailer missing", 0x6); 
				bytesOut.close();
				length = bytesOut.size() ;
			}
			else length = bytes.length;
		} catch (ECInterchangeException e) {
			if (bytesOut != null) {
				skip(bytes, bytesOut); // write rest of message
				bytesOut.close();
				length = bytesOut.size() ;
			}
			else length = bytes.length;
			// Zero-padded to four digits from the right: code 6 gives "00006", whose last four
			// characters are "0006", and code 30 gives "0030".
			String rc = "0000"+e.getCode(); 
			respCode = rc.substring(rc.length()-4);
			respMessage = e.getMessage();
		} catch (Throwable t) {
			throw t;
		}
	}


	/**
	 * Needs at least 106 bytes from from. The byte at offset 3 is taken as the element separator,
	 * e.g. '*' in "ISA*00*...", and it must reappear at all fifteen listed offsets. Bytes 104 and
	 * 105 give the sub-element separator and the segment terminator.
	 */
	private void checkSeparators(byte[] bytes, int from) throws ECInterchangeException
	{
		if (bytes.length - from < 106) throw new ECInterchangeException("Invalid first segment of EDI Interchange", 30); 

		int ix, ix2[] = { 6, 17, 20, 31, 34, 50, 53, 69, 76, 81, 83, 89, 99, 101, 103 }; 
		ix = from + 3;
		elementSeparator = bytes[ix];
		
		for (int i=0; i< ix2.length; i++)
		{
			ix = from + ix2[i];
			if (bytes[ix] != elementSeparator) throw new ECInterchangeException("Invalid first segment of EDI Interchange", 30); 
		} 
		subElementSeparator = bytes[from + 104]; // no test
		segmentTerminator = bytes[from + 105]; // no test
	}

	/**
	 * Returns the bytes from pos through the segment terminator, inclusive, then moves pos past
	 * the terminator and any whitespace that follows.
	 */
	private byte[] nextSegment(byte[] bytes ) {
		ByteArrayOutputStream newbytes = new ByteArrayOutputStream();
		segmentName = new byte[3];
		
		int len = 0;
		pos = bypassWhiteSpaces(bytes, pos);
		
		if (pos > bytes.length) return null;
		
		// The name is read only when more than three bytes remain; otherwise segmentName stays all
		// zero and matches neither ISA nor IEA.
		if (pos+ 3 < bytes.length)
		{
			for (int i = 0; i< 3; i++)
			{
				if (bytes[pos+i] == elementSeparator) break; 
				segmentName[i] = bytes[pos+i]; 
			}
		}
		ArrayList listCRLF = new ArrayList();
		
		for (int i = pos; i < bytes.length; i++)
		{	
			if (bytes[i] == segmentTerminator) { 
				len = i - pos + 1; // include terminator in length
				break;
			}
		}
		// No terminator before the end of the array ends the segment sequence, which stops the
		// loop in analyzeImpl.
		if (len== 0) return null; 
		if (listCRLF.size() == 0) newbytes.write(bytes, pos, len);
		pos += len;
		pos = bypassWhiteSpaces(bytes, pos);
		return newbytes.toByteArray();
    }

	public boolean isInterchange() {
		// "ISA"
		return (segmentName[0] == 73 && segmentName[1] == 83 && segmentName[2] == 65);
	}
	public boolean isInterchangeEnd() {
		// "IEA"
		return (segmentName[0] == 73 && segmentName[1] == 69 && segmentName[2] == 65);
	}
};
