/*
 * Validates an EDIFACT interchange held in a byte array and pulls its envelope and per-message
 * data into maps. next cuts the input into one segment at a time and records its three-letter name
 * in segmentName, which the is* predicates then read, so each predicate answers for the segment
 * most recently returned by next. analyzeImpl walks the segments in order, tracking whether it is
 * inside an interchange (UNB..UNZ) and inside a message (UNH..UNT). It hands each envelope segment
 * to splitSegment, which stores values under keys such as UNB_SNDR_1 and checks them against the
 * descriptor tables. A UNA segment replaces the four separator bytes used by both next and
 * splitSegment for all later segments.
 */
package com.ibm.dk.ecs.globals.interchange.impl;

import com.ibm.dk.ecs.globals.interchange.ECInterchange;
import com.ibm.dk.ecs.globals.interchange.messages.ECInterchangeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ECInterchangeImp_edifact extends ECInterchangeImp {

    private boolean     hasUNA = false;
    private String  syntaxID = "";
    private String  syntaxVer = "";
    /**
     * Name of the segment last returned by next; next replaces it with a zeroed array before each
     * read, so all predicates answer false until three name bytes are copied in.
     */
    private byte[] segmentName= new byte[3];
    private int segmentcount = 0;
    private boolean insideInterchange = false;
    private boolean insideDoc = false;
    /**
     * Per-message maps, one per UNH, in input order; the same list is stored in fields under
     * DOC_FIELDS, so messages added later still show up there.
     */
    private List<Map<String, Object>> listFieldsDoc = null;

    /**
     * Default separators, used until a UNA segment overrides them.
     */
    private byte segmentTerminator = (byte) '\'';
    private byte elementSeparator = (byte) '+';
    private byte componentSeparator = (byte) ':';
    private byte releaseIndicator = (byte) '?';

    // Layout: segment name, then per element its name followed by (mandatory, max length) pairs per component
    private static final Object[] UNB = {
            "UNB",
            "ID", Boolean.TRUE,    "0",
            "SYNTAX", Boolean.TRUE, "4",Boolean.TRUE, "1",
            "SNDR", Boolean.TRUE,  "35",Boolean.FALSE,"4",Boolean.FALSE,"14",
            "RCVR", Boolean.TRUE,  "35",Boolean.FALSE,"4",Boolean.FALSE,"14",
            "DATETIME", Boolean.TRUE,    "6",    Boolean.TRUE,    "4",
            "SNRF", Boolean.TRUE,  "14",
            "PASSWORD", Boolean.FALSE,"14",Boolean.FALSE,    "2",
            "APRF", Boolean.FALSE, "14",
            "PRIORITY", Boolean.FALSE, "1",
            "ACKREQUEST", Boolean.FALSE,    "1",
            "COMMAGREE", Boolean.FALSE,    "35",
            "TEST", Boolean.FALSE,    "1",
    };

    /**
     * Every UNH element and component is optional, so splitSegment only checks lengths here.
     */
    private static final Object[] UNH = {
            "UNH",
            "ID", Boolean.FALSE, "0",
            "MSGREF", Boolean.FALSE,    "14",
            "MSGTYPE", Boolean.FALSE,    "6",Boolean.FALSE,    "3",Boolean.FALSE,"3",Boolean.FALSE,"2",Boolean.FALSE,"6",
            "COMMONREF",Boolean.FALSE,"35",
            "SEQUENCE",Boolean.FALSE,    "2",Boolean.FALSE,    "1"
    };

    private static final Object[] UCI = {
            "UCI",
            "ID",Boolean.FALSE, "0",
            "SNRF", Boolean.TRUE, "14",
            "SNDR",Boolean.TRUE, "35",Boolean.FALSE,    "4",Boolean.FALSE,    "14",
            "RCVR",Boolean.TRUE, "35",Boolean.FALSE,    "4",Boolean.FALSE,    "14",
            "ACTION",Boolean.TRUE, "3",
            "ERROR", Boolean.FALSE,    "3"
    };

    private static final Object[] UNT = {
            "UNT",
            "ID",Boolean.TRUE, "0",
            "SEGMENTCOUNT",Boolean.TRUE, "6",
            "MSGREF",Boolean.TRUE, "14"
    };

    private static final Object[] UNZ = {
            "UNZ",
            "ID",Boolean.TRUE, "0",
            "DOCCOUNT", Boolean.TRUE, "6",
            "SNRF", Boolean.TRUE, "14"
    };

    /**
     * The constructor is private, so an instance is only created through checkFormatImpl.
     */
    private ECInterchangeImp_edifact() {
        format = FormatTypes.EDIFACT;
    }

    /**
     * Matches only a lowercase "una" or "unb" prefix; any other input gives null.
     */
    public static ECInterchange checkFormatImpl(java.lang.String data) throws Exception {
        if (data.startsWith("una") || data.startsWith("unb")) {
            return new ECInterchangeImp_edifact();
        }
        return null;
    }

    public boolean isEDI() {
        return true;
    }

    /**
     * Returns "N/A" both when the key is absent and when it holds a non-String such as the
     * DOC_FIELDS list.
     */
    public String getField(String fieldname) {
        Object o = fields.get(fieldname);
        if (o != null && o instanceof String) {
            return (String) o;
        }
        return "N/A";
    }

    /**
     * Used for list values such as DOC_FIELDS; gives null for absent keys and for String values.
     */
    public List getFieldList(String fieldname) {
        Object o = fields.get(fieldname);
        if (o != null && o instanceof List) {
            return (List) o;
        }
        return null;
    }

    public boolean hasField(String fieldname) {
        return fields.get(fieldname) != null;
    }

    /**
     * Both values are set in the finally block of analyzeImpl, so they hold the UNB syntax id and
     * version only after a call to analyze has run.
     */
    public String getSpecialField(String fieldname) {
        if ("SYNTAX_ID".equals(fieldname)) {
            return syntaxID;
        } else if ("SYNTAX_VER".equals(fieldname)) {
            return syntaxVer;
        } else {
            return "N/A";
        }
    }

    public boolean hasSpecialField(String fieldname) {
        if ("UNA".equals(fieldname)) {
            return hasUNA;
        }
        return false;
    }

    /**
     * A null bytesOut switches to header-only mode, where parsing stops after the UNB segment;
     * otherwise each segment up to UNZ is copied to bytesOut and checked. Validation failures are
     * not thrown out but turned into respCode and respMessage.
     */
    protected void analyzeImpl(byte[] bytes, int from, ByteArrayOutputStream bytesOut) throws IOException, ECInterchangeException {

        Map<String, Object> fieldsDoc = null;
        // Cleared on each call, so a UNA found in an earlier call cannot excuse a missing UNA now.
        hasUNA = false;
        pos = from;
        try {
            byte[] newbytes = next(bytes);
            while (newbytes != null) {

                // UNA is followed by six service characters: index 3 component separator, 4
                // element separator, 6 release indicator, 8 segment terminator; index 5 (decimal
                // mark) and 7 are not read.
                if (isUNA()) {
                    componentSeparator = newbytes[3];
                    elementSeparator = newbytes[4];
                    releaseIndicator = newbytes[6];
                    segmentTerminator = newbytes[8];
                    hasUNA = true;
                } else if (isInterchange()) {
                    insideInterchange = true;
                    // A new UNB starts fresh interchange state: document count, the field map and
                    // the per-message list.
                    docCount = 0;
                    fields = new HashMap<String, Object>();
                    listFieldsDoc = new ArrayList<Map<String, Object>>();
                    // First pass stops after UNB_SYNTAX_2, so the missing-UNA error for UNOC is
                    // raised before any error in later UNB elements; the second pass below then
                    // splits the whole segment into the same map.
                    splitSegment(newbytes, fields, UNB, "UNB_SYNTAX_2");
                    if (hasField("UNB_SYNTAX_1") && "UNOC".equals(getField("UNB_SYNTAX_1")) && !hasUNA) {
                        throw new ECInterchangeException("Incomplete, UNA is missing", 10);
                    }
                    splitSegment(newbytes, fields, UNB, null);
                    fields.put("DOC_FIELDS", listFieldsDoc);
                } else if (bytesOut != null) {
                    if (isDoc()) {
                        if (!insideInterchange) {
                            throw new ECInterchangeException("Document header outside Interchange", 10);
                        }

                        insideDoc = true;
                        docCount++;
                        // The bottom-of-loop increment also counts UNH, so for UNH, two body
                        // segments and UNT, segmentcount is 4 when UNT is checked, matching a
                        // trailer count that includes both UNH and UNT.
                        segmentcount = 1; // 1 is the UNH segment
                        fieldsDoc = new HashMap<String, Object>();
                        splitSegment(newbytes, fieldsDoc, UNH, null);
                        listFieldsDoc.add(fieldsDoc);
                    }
                } else {
                    break;
                }

                // UCI values go into the current message map, from which the RESP_* entries are
                // built when its UNT arrives.
                if (isUCI()) {
                    if (!insideDoc) {
                        throw new ECInterchangeException("UCI-segment without header", 10);
                    }
                    splitSegment(newbytes, fieldsDoc, UCI, null);
                }

                if (isDocEnd()) {
                    // analyze trailer
                    if (!insideDoc) {
                        throw new ECInterchangeException("Document trailer without header", 10);
                    }
                    insideDoc = false;
                    splitSegment(newbytes, fieldsDoc, UNT, null);
                    // A missing or differing UNT reference fails with code 26; a non-numeric
                    // segment count fails with code 10.
                    String msgrefHeader = (String) fieldsDoc.get("UNH_MSGREF_1");
                    String msgrefTrailer = (String) fieldsDoc.get("UNT_MSGREF_1");
                    int segmentcountTrailer = 0;
                    try {
                        segmentcountTrailer = Integer.parseInt((String) fieldsDoc.get("UNT_SEGMENTCOUNT_1"));
                    } catch (NumberFormatException nfe) {
                        throw new ECInterchangeException("Document trailer segment count mismatch (count=" + segmentcount + ")", 10);
                    }
                    if (msgrefTrailer == null || !msgrefTrailer.equals(msgrefHeader)) {
                        throw new ECInterchangeException("Document trailer reference not equal to header (hd=" + msgrefHeader + ",tr=" + msgrefTrailer + ")", 26);
                    }
                    if (segmentcount != segmentcountTrailer) {
                        throw new ECInterchangeException("Document trailer segment count mismatch (count=" + segmentcount + ",tr=" + segmentcountTrailer + ")", 26);
                    }
                    // Registers the finished message with its type, reference and counted
                    // segments, then publishes the same data plus any UCI response fields as a
                    // document map; entries for absent UCI keys are null.
                    putDoc((String) fieldsDoc.get("UNH_MSGTYPE_1"), (String) fieldsDoc.get("UNH_MSGREF_1"), segmentcount);

                    HashMap<DOCUMENT_FIELDS, String> mapDoc = new HashMap<DOCUMENT_FIELDS, String>();
                    mapDoc.put(DOCUMENT_FIELDS.DOCTYPE, (String) fieldsDoc.get("UNH_MSGTYPE_1"));
                    mapDoc.put(DOCUMENT_FIELDS.DOCREF, (String) fieldsDoc.get("UNH_MSGREF_1"));
                    mapDoc.put(DOCUMENT_FIELDS.DOCSEGMENT_COUNT, Integer.toString(segmentcount)); // segmentcount includes UNH
                    // Fields from UCI-RESPONSE...
                    mapDoc.put(DOCUMENT_FIELDS.RESP_SNRF, (String) fieldsDoc.get("UCI_SNRF_1"));
                    mapDoc.put(DOCUMENT_FIELDS.RESP_SNDR_ID, (String) fieldsDoc.get("UCI_SNDR_1"));
                    mapDoc.put(DOCUMENT_FIELDS.RESP_SNDR_QUAL, (String) fieldsDoc.get("UCI_SNDR_2"));
                    mapDoc.put(DOCUMENT_FIELDS.RESP_SNDR_ROUT, (String) fieldsDoc.get("UCI_SNDR_3"));
                    mapDoc.put(DOCUMENT_FIELDS.RESP_RCVR_ID, (String) fieldsDoc.get("UCI_RCVR_1"));
                    mapDoc.put(DOCUMENT_FIELDS.RESP_RCVR_QUAL, (String) fieldsDoc.get("UCI_RCVR_2"));
                    mapDoc.put(DOCUMENT_FIELDS.RESP_RCVR_ROUT, (String) fieldsDoc.get("UCI_RCVR_3"));
                    mapDoc.put(DOCUMENT_FIELDS.RESP_ACTION, (String) fieldsDoc.get("UCI_ACTION_1"));
                    mapDoc.put(DOCUMENT_FIELDS.RESP_ERROR, (String) fieldsDoc.get("UCI_ERROR_1"));

                    putDocument(mapDoc);
                    mapDoc = null;

                }

                // UNZ closes the interchange: its sender reference must equal the one from UNB
                // (code 7) and its count must equal the number of UNH segments seen (code 11).
                if (isInterchangeEnd()) {
                    // analyze trailer
                    if (insideDoc) {
                        throw new ECInterchangeException("document trailer missing", 10);
                    }
                    insideInterchange = false;
                    splitSegment(newbytes, fields, UNZ, null);
                    String SNRFHeader = (String) fields.get("UNB_SNRF_1");
                    String SNRFTrailer = (String) fields.get("UNZ_SNRF_1");
                    int doccountTrailer = 0;
                    try {
                        doccountTrailer = Integer.parseInt((String) fields.get("UNZ_DOCCOUNT_1"));
                    } catch (NumberFormatException nfe) {
                        throw new ECInterchangeException("Interchange trailer count mismatch (count=" + docCount + ")", 10);
                    }
                    if (SNRFTrailer == null || !SNRFTrailer.equals(SNRFHeader)) {
                        throw new ECInterchangeException("Interchange trailer sender-reference not equal to header (hd=" + SNRFHeader + ",tr=" + SNRFTrailer + ")", 7);
                    }
                    if (docCount != doccountTrailer) {
                        throw new ECInterchangeException("Interchange trailer count mismatch (count=" + docCount + ",tr=" + doccountTrailer + ")", 11);
                    }
                } else {
                    // Every segment except UNZ, including UNA and UNB, is counted; only the count
                    // between UNH and UNT is ever compared.
                    segmentcount++;
                }

                // Segments are written after their checks, so a failing segment reaches bytesOut
                // only through skip in the error handler.
                if (bytesOut != null) {
                    bytesOut.write(newbytes);
                }

                // Stops after UNZ so bytes past this interchange are left for the next call, or
                // right after UNB in header-only mode.
                if (isInterchangeEnd() || (isInterchange() && bytesOut == null)) {
                    newbytes = null;
                } else {
                    newbytes = next(bytes);
                }
            }

            // Running out of segments inside an open interchange is an error; in header-only mode
            // length covers the whole input.
            if (bytesOut != null) {
                if (insideInterchange) {
                    throw new ECInterchangeException("Interchange trailer missing", 6);
                }
                bytesOut.close();
                length = bytesOut.size();
            } else {
                length = bytes.length;
            }
        } catch (ECInterchangeException e) {
            // On failure, skip is given the remaining input and the output stream before length is
            // taken from what was written.
            System.out.println("ECInterchangeException: " + e.getMessage());
            if (bytesOut != null) {
                skip(bytes, bytesOut);
                bytesOut.close();
                length = bytesOut.size();
            } else {
                length = bytes.length;
            }
            // The code is left-padded to four digits: code 26 gives "000026", whose last four
            // characters are "0026".
            String rc = "0000" + e.getCode();
            respCode = rc.substring(rc.length() - 4);
            respMessage = e.getMessage();
        } finally {
            // The finally block also runs after a failure, so whatever UNB values were parsed are
            // still published; with no UNB the empty map makes every lookup null.
            if (fields == null) {
                fields = new HashMap<String, Object>(); // UNB missing ?
            }
            syntaxID = (String) fields.get("UNB_SYNTAX_1");
            syntaxVer = (String) fields.get("UNB_SYNTAX_2");
            SNDR = (String) fields.get("UNB_SNDR_1");
            senderType = (String) fields.get("UNB_SNDR_2");
            RCVR = (String) fields.get("UNB_RCVR_1");
            receiverType = (String) fields.get("UNB_RCVR_2");
            APRF = (String) fields.get("UNB_APRF_1");
            if (APRF == null) {
                APRF = "";
            }
            SNRF = (String) fields.get("UNB_SNRF_1");
            if (SNRF == null) {
                SNRF = "";
            }

            // Routing, priority and test values are added to interchangeMap only when UNB carried
            // them.
            if (fields.containsKey("UNB_SNDR_3")) {
                interchangeMap.put(INTERCHANGE_FIELDS.SENDER_ROUTINGADDRESS, (String) fields.get("UNB_SNDR_3"));
            }
            if (fields.containsKey("UNB_RCVR_3")) {
                interchangeMap.put(INTERCHANGE_FIELDS.RECEIVER_ROUTINGADDRESS, (String) fields.get("UNB_RCVR_3"));
            }
            if (fields.containsKey("UNB_PRIORITY_1")) {
                interchangeMap.put(INTERCHANGE_FIELDS.PROCESSPRIO, (String) fields.get("UNB_PRIORITY_1"));
            }
            if (fields.containsKey("UNB_TEST_1")) {
                interchangeMap.put(INTERCHANGE_FIELDS.TESTINDIC, (String) fields.get("UNB_TEST_1"));
            }
        }
    }

    /**
     * Returns the next segment including its terminator with CR/LF bytes removed, and advances pos
     * past it and trailing whitespace; returns null when no terminator is found.
     */
    public byte[] next(byte[] bytes) {
        ByteArrayOutputStream newbytes = new ByteArrayOutputStream();
        segmentName = new byte[3];
        int len = 0;
        pos = bypassWhiteSpaces(bytes, pos);
        if (pos > bytes.length) {
            return null;
        }
        // With fewer than four bytes left the name stays zeroed, so no predicate matches.
        if (pos + 3 < bytes.length) {
            for (int i = 0; i < 3; i++) {
                segmentName[i] = bytes[pos + i];
            }
        }
        // UNA is read as exactly nine bytes rather than scanned for a terminator, since it is the
        // segment that declares the terminator.
        if (isUNA() && pos + 9 <= bytes.length) {
            // UNA has a fixed length; its last character is the segment terminator it declares
            newbytes.write(bytes, pos, 9);
            pos = bypassWhiteSpaces(bytes, pos + 9);
            return newbytes.toByteArray();
        }

        ArrayList<Integer> listCRLF = new ArrayList<Integer>();
        boolean foundRI = false;
        for (int i = pos; i < bytes.length; i++) {
            // The release flag toggles, so "??" is an escaped release character and does not
            // protect a following terminator: in "A??'" the quote ends the segment, while in "A?'"
            // it does not.
            if (bytes[i] == releaseIndicator) {
                if (foundRI) {
                    foundRI = false;
                } else {
                    foundRI = true;
                }
            } else if (bytes[i] == segmentTerminator && !foundRI) {
                len = i - pos + 1;
                if (listCRLF.size() == 0) {
                    newbytes.write(bytes, pos, len);
                } else {
                    // copy the segment while leaving out the CR/LF positions collected above
                    listCRLF.add(new Integer(i + 1));
                    // Copies bytes while skipping each recorded CR/LF index: for a segment at
                    // 10..14 "AB\nC'" the list is [12, 15] and the output is "ABC'", with 15
                    // acting as an end marker past the terminator.
                    int j = pos;
                    int ix = -1;
                    int posCRLF = -1;
                    for (; j < pos + len; j++) {
                        if (j > posCRLF) {
                            ix++;
                            posCRLF = listCRLF.get(ix).intValue();
                        }
                        if (j < posCRLF) {
                            newbytes.write(bytes[j]);
                        }
                    }
                }
                pos = pos + len;
                pos = bypassWhiteSpaces(bytes, pos);
                return newbytes.toByteArray();
            } else {
                // Any ordinary byte, CR and LF included, ends the escape started by a single
                // release character.
                foundRI = false;
                if (bytes[i] == '\r' || bytes[i] == '\n') {
                    listCRLF.add(new Integer(i));
                }
            }
        }
        return null;
    }

    /**
     * Splits a segment at element, component and terminator bytes and stores each value under
     * SEGMENT_ELEMENT_n, with n counting components from 1 within an element; elements absent from
     * the data are not stored. Checks mandatory presence and max length from the descriptor, and
     * stops after the key equal to stopAtElement.
     */
    private void splitSegment(byte[] newbytes,
                              Map<String, Object> map,
                              Object[] elements,
                              String stopAtElement) throws ECInterchangeException {

        String segmentName = (String) elements[0];
        map.put("SEGMENTNAME", segmentName);
        int ix = 1;
        int pos = 0;
        String elementName = null;
        int elementNumber = 0;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int i = 0; i < newbytes.length; i++) {
            if (newbytes[i] == elementSeparator || newbytes[i] == segmentTerminator || newbytes[i] == componentSeparator) {
                if (ix < elements.length) {
                    // A descriptor String marks the start of a new element; a Boolean at this
                    // position means another component of the current element, which keeps its
                    // name.
                    elementNumber++;
                    if (elements[ix] instanceof String) {
                        elementName = (String) elements[ix];
                        ix++;
                    }
                    // The value is taken before the checks, so an over-long value is still stored
                    // in the map when the exception is thrown.
                    String key = segmentName + "_" + elementName + "_" + elementNumber;
                    map.put(key, new String(data.toByteArray(), 0, pos));

                    boolean isMandatory = (Boolean) elements[ix++];
                    int length = Integer.parseInt((String) elements[ix++]);
                    if (isMandatory && pos == 0) {
                        throw new ECInterchangeException("Mandatory element " + key + " missing", 26);
                    }
                    // Length counts unescaped bytes, so "?+" counts as one; the ID element has
                    // length 0 and is never length-checked.
                    if (length > 0 && pos > length) {
                        throw new ECInterchangeException("Length of element " + key + " to long (" + pos + "/" + length + ")", 30);
                    }
                    if (stopAtElement != null && stopAtElement.equals(key)) {
                        break;
                    }

                    // At an element end the unused component pairs of this element are passed
                    // over; if any of them is mandatory the segment is rejected.
                    if (newbytes[i] == elementSeparator || newbytes[i] == segmentTerminator) {
                        elementNumber = 0;
                        // skip the remaining components of this element, none of them may be mandatory
                        while (ix < elements.length && elements[ix] instanceof Boolean) {
                            if ((Boolean) elements[ix++]) {
                                throw new ECInterchangeException("Mandatory element " + key + " missing", 26);
                            }
                            ix++;
                        }
                    }
                }
                pos = 0;
                data.reset();
            } else {
                // A release character makes the next byte literal even if it is a separator; a
                // release character in the last byte is kept as data.
                if (newbytes[i] == releaseIndicator && i + 1 < newbytes.length) {
                    i++;
                    data.write(newbytes[i]);
                    pos++;
                } else {
                    data.write(newbytes[i]);
                    pos++;
                }
            }
        }
    }

    /**
     * Each predicate compares the three name bytes that next stored for the current segment.
     */
    public  boolean isUNA() {
        return segmentName[0] == 'U' && segmentName[1] == 'N' && segmentName[2] == 'A';
    }

    public  boolean isInterchange() {
        return segmentName[0] == 'U' && segmentName[1] == 'N' && segmentName[2] == 'B';
    }

    public  boolean isInterchangeEnd() {
        return segmentName[0] == 'U' && segmentName[1] == 'N' && segmentName[2] == 'Z';
    }

    public  boolean isDoc() {
        return segmentName[0] == 'U' && segmentName[1] == 'N' && segmentName[2] == 'H';
    }

    public  boolean isDocEnd() {
        return segmentName[0] == 'U' && segmentName[1] == 'N' && segmentName[2] == 'T';
    }

    public  boolean isUCI() {
        return segmentName[0] == 'U' && segmentName[1] == 'C' && segmentName[2] == 'I';
    }

}
