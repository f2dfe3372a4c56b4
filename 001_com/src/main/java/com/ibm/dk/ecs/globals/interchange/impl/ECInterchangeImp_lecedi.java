/*
 * Validates a line-oriented interchange in which the first six characters of each record give its
 * kind: HDXLQZ header, HEXLQZ extra header, DTXLQZ data, TLXLQZ trailer. next cuts one record at
 * CR, LF, CRLF or LFCR and sets recType for header, extra header and trailer records. analyzeImpl
 * then reads sender, receiver and references from fixed columns and checks the trailer against the
 * header. Records are copied to bytesOut each followed by a single LF, and validation failures
 * become respCode and respMessage.
 */
package com.ibm.dk.ecs.globals.interchange.impl;

import com.ibm.dk.ecs.globals.interchange.ECInterchange;
import com.ibm.dk.ecs.globals.interchange.messages.ECInterchangeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ECInterchangeImp_lecedi extends ECInterchangeImp{

    private boolean insideInterchange = false;
    /**
     * doccount counts DTXLQZ records; reccount counts records whose prefix matches none of the
     * four record kinds.
     */
    private int     doccount = 0;
    private int     reccount = 0;
    private int     recType = 0;

    public  static final int RECTYPE_HDXLQZ = 1;
    public  static final int RECTYPE_HEXLQZ = 2;
    public  static final int RECTYPE_DTXLQZ = 7;
    public  static final int RECTYPE_TLXLQZ = 9;

    private ECInterchangeImp_lecedi() {
        format = FormatTypes.LECEDI;
    }

    public String lecstuff(){
    	return "stuff";
    }
    
    public boolean isEDI() {
        return true;
    }

    /**
     * Matches only a lowercase "hdxlqz" prefix; any other input gives null.
     */
    public static ECInterchange checkFormatImpl(java.lang.String data) throws Exception {
        if (data.startsWith("hdxlqz")) {
            return new ECInterchangeImp_lecedi();
        }
        return null;
    }

    /**
     * A null bytesOut means header-only mode: the loop ends right after the HDXLQZ record.
     */
    protected void analyzeImpl(byte[] bytes, int from, ByteArrayOutputStream bytesOut) throws IOException, ECInterchangeException {
        pos = bypassWhiteSpaces(bytes,from);

        try {
            byte[] newbytes = next(bytes);

            boolean foundHE = false;
            while (newbytes != null) {

                // Padding with 80 spaces makes every fixed-column read below fall inside the
                // string even for short records.
                String rec = new String(newbytes) + "                                                                                ";

                if (rec.startsWith("HDXLQZ")) {
                    insideInterchange = true;
                    doccount = 0;
                    fields = new HashMap<String, Object>();

                    recType = RECTYPE_HDXLQZ;
                    // Header columns: sender 11..34, receiver 35..58, sender reference 59..68,
                    // each trimmed.
                    SNDR = rec.length() > (11+23)?rec.substring(11,11+24).trim():"";
                    RCVR = rec.length() > (35+23)?rec.substring(35,35+24).trim():"";
                    SNRF = rec.length() > (59+9)?rec.substring(59,59+10).trim():"";
                } else if (rec.startsWith("HEXLQZ")) {
                    recType = RECTYPE_HEXLQZ;
                    foundHE = true;
                    // The extra header overrides SNRF with columns 11..24 and sets APRF from
                    // 39..52; foundHE then turns off the trailer reference check.
                    SNRF = rec.length() > (11+13)?rec.substring(11,11+14).trim():"";
                    APRF = rec.length() > (39+13)?rec.substring(39,39+14).trim():"";
                } else if (rec.startsWith("DTXLQZ")) {
                    recType = RECTYPE_DTXLQZ;
                    doccount++;
                } else if (rec.startsWith("TLXLQZ")) {
                    recType = RECTYPE_TLXLQZ;
                    insideInterchange = false;
                    String s = rec.length() > (11+23)?rec.substring(11,11+24).trim():"";
                    String r = rec.length() > (35+23)?rec.substring(35,35+24).trim():"";
                    String c = rec.length() > (59+9)?rec.substring(59,59+10).trim():"";
                    // Trailer record count in columns 69..78; when blank it is not compared,
                    // otherwise it must equal reccount, and a non-numeric value fails with code
                    // 10.
                    String tv = rec.length() > (69+9)?rec.substring(69,69+10).trim():"";

                    // Each mismatch has its own code: 17 sender, 4 receiver, 26 reference.
                    if (!s.equals(SNDR)) {
                        throw new ECInterchangeException("Header/Trailer mismatch", 17);
                    }
                    if (!r.equals(RCVR)) {
                        throw new ECInterchangeException("Header/Trailer mismatch", 4);
                    }
                    if (!foundHE && !c.equals(SNRF)) {
                        throw new ECInterchangeException("Header/Trailer mismatch", 26);
                    }
                    try {
                        if (tv.length()>0 && Integer.parseInt(tv) != reccount) {
                            throw new ECInterchangeException("Message Header/Trailer count mismatch", 10);
                        }
                    } catch (NumberFormatException nfe) {
                        throw new ECInterchangeException(nfe.getMessage(), 10);
                    }
                } else {
                    recType = 0;
                    reccount++;
                }

                if (bytesOut != null) {
                    bytesOut.write(newbytes);
                    bytesOut.write((byte)'\n');
                }

                // Stops at the trailer so later input stays for the next call, or right after the
                // header in header-only mode.
                if (isInterchangeEnd() || (isInterchange() && bytesOut == null)) {
                    newbytes = null;
                } else {
                    newbytes = next(bytes);
                }
            }

            if (bytesOut != null) {
                if (insideInterchange) {
                    throw new ECInterchangeException("Interchange trailer missing", 6);
                }
                bytesOut.close();
                length = bytesOut.size();
            } else {
                length = bytes.length;
            }
            pos = bypassWhiteSpaces(bytes,pos);
        } catch (ECInterchangeException e){
            skip(bytes, bytesOut);
            bytesOut.close();
            length = bytesOut.size();
            // The code is left-padded to four digits: code 17 gives "0017".
            String rc = "0000"+e.getCode();
            respCode = rc.substring(rc.length()-4);
            respMessage = e.getMessage();
        } finally{
            // An empty reference is published as null, while a missing APRF becomes "".
            if (SNRF != null && SNRF.length() == 0) {
                SNRF = null;
            }
            if (APRF == null) {
                APRF = "";
            }
        }
    }

    /**
     * Returns one record without its line ending and moves pos to the start of the next line. For
     * "AB\r\nCD" from 0 the record is "AB" and pos becomes 4. Without a line ending the rest of
     * the input is the record and pos ends past the end, so the next call returns null.
     */
    public byte[] next(byte[] bytes) {
        if (pos>=bytes.length) {
            return null;
        }
        int from=pos;
        int ix = from;

        boolean found = false;
        for (ix=from; !found && ix < bytes.length; ix++){
            if (bytes[ix] == '\r') {
                pos = ix;
                // ix+2 <= length ensures ix+1 is a valid index before looking for the second byte
                // of a two-byte line ending.
                if (ix+2 <= bytes.length && bytes[ix+1] == '\n') {
                    pos++;
                }
                found = true;
            } else if (bytes[ix] == '\n'){
                pos = ix;
                if (ix+2 <= bytes.length && bytes[ix+1] == '\r') {
                    pos++;
                }
                found = true;
            }
        }
        if (!found) {
            pos = ix;
        } else {
            // The for loop stepped once past the line-ending byte; stepping back makes ix-from the
            // record length.
            ix--;
        }
        pos++;

        // Data records are not typed here, so recType keeps its previous value for them until
        // analyzeImpl sets it from the record text.
        if (ix-from >=6) {
            String type = new String(bytes,from,6);
            if ("HDXLQZ".equals(type)) {
                recType = RECTYPE_HDXLQZ;
            } else if ("HEXLQZ".equals(type)) {
                recType = RECTYPE_HEXLQZ;
            } else if ("TLXLQZ".equals(type)) {
                recType = RECTYPE_TLXLQZ;
            }
        }

        byte[] bytesOut = new byte[ix-from];
        System.arraycopy(bytes,from,bytesOut,0,ix-from);

        return bytesOut;
    }


    public boolean isInterchange() {
        return recType == RECTYPE_HDXLQZ;
    }

    public boolean isInterchangeEnd() {
        return recType == RECTYPE_TLXLQZ;
    }

    public boolean isDoc() {
        return recType == RECTYPE_DTXLQZ;
    }


}
