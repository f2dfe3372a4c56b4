/*
 * Maps an 80-character fixed-width record, headed by its type name, onto sender id, receiver id,
 * reference and a record count. The three id and reference fields are text handled by the
 * inherited getContent and insertContent. The count goes through getContentInt and
 * insertContentInt and is exposed as an int. Each public accessor forwards to a private helper
 * that supplies the field's start and stop offsets. Records are either wrapped from received text
 * or built from BASE by setting all four fields.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.util.records;

/**
 * Fixed-length record of type "TLXLQZ2900" carrying sender id, receiver id,
 * reference and the number of records.
 */

public class Record_TLXLQZ2900 extends Record {

    public static final int LENGTH = 80;
    private static final String BASE = "TLXLQZ2900                                                                      ";
    private static final int IX_HEADER_START = 0;
    private static final int IX_HEADER_STOP = 10;
    /**
     * Sender spans 11 to 35 and receiver spans 35 to 59, each a difference of 24. Reference spans
     * 59 to 69, a difference of 10.
     */
    private static final int IX_AFSENDERID_START = 11;
    private static final int IX_AFSENDERID_STOP = 35;
    private static final int IX_MODTAGERID_START = 35;
    private static final int IX_MODTAGERID_STOP = 59;
    private static final int IX_REFERENCE_START = 59;
    private static final int IX_REFERENCE_STOP = 69;
    /**
     * The record count spans 69 to 78, a difference of 9. SMXLQZ2900 uses the same offsets for a
     * count that it keeps as text.
     */
    private static final int IX_ANTALRECORDS_START = 69;
    private static final int IX_ANTALRECORDS_STOP = 78;
    
    /**
     * Takes the string unchanged; this constructor does not check its length or type header.
     */
    public Record_TLXLQZ2900(String content) {
        super(content);
    }
    /**
     * The count is an int and is written through the int setter. The other three arguments are
     * written as text.
     */
    public Record_TLXLQZ2900(String afsenderID, String modtagerID, String reference, int antalRecords) {
        super(BASE);
        setAfsenderID(afsenderID);
        setModtagerID(modtagerID);
        setReference(reference);
        setAntalRecords(antalRecords);
    }
    @Override
    public String getRecord() {
        return toString();
    }
    @Override
    public int getLength() {
        return LENGTH;
    }
    @Override
    public String getInitBase() {
        return BASE;
    }
    public static String getType() {
        return "TLXLQZ2900";
    }

    public String getAfsenderID() {
        return deSerializeAfsenderID();
    }
    public void setAfsenderID(String afsenderID) {
        serializeAfsenderID(afsenderID);
    }
    private String deSerializeAfsenderID() {
        return getContent(IX_AFSENDERID_START, IX_AFSENDERID_STOP);
    }
    private void serializeAfsenderID(String afsenderID) {
        insertContent(IX_AFSENDERID_START, IX_AFSENDERID_STOP, afsenderID);
    }
    public String getModtagerID() {
        return deSerializeModtagerID();
    }
    public void setModtagerID(String modtagerID) {
        serializeModtagerID(modtagerID);
    }
    private String deSerializeModtagerID() {
        return getContent(IX_MODTAGERID_START, IX_MODTAGERID_STOP);
    }
    private void serializeModtagerID(String modtagerID) {
        insertContent(IX_MODTAGERID_START, IX_MODTAGERID_STOP, modtagerID);
    }
    public String getReference() {
        return deSerializeReference();
    }
    public void setReference(String reference) {
        serializeReference(reference);
    }
    private String deSerializeReference() {
        return getContent(IX_REFERENCE_START, IX_REFERENCE_STOP);
    }
    private void serializeReference(String reference) {
        insertContent(IX_REFERENCE_START, IX_REFERENCE_STOP, reference);
    }
    public int getAntalRecords() {
        // Parsed to an int by getContentInt from offsets 69 to 78.
        return deSerializeAntalRecords();
    }
    public void setAntalRecords(int antalRecords) {
        serializeAntalRecords(antalRecords);
    }
    private int deSerializeAntalRecords() {
        return getContentInt(IX_ANTALRECORDS_START, IX_ANTALRECORDS_STOP);
    }
    private void serializeAntalRecords(int antalRecords) {
        // Hands the int to insertContentInt for the 69 to 78 span. The conversion to text happens
        // there.
        insertContentInt(IX_ANTALRECORDS_START, IX_ANTALRECORDS_STOP, antalRecords);
    }
}
