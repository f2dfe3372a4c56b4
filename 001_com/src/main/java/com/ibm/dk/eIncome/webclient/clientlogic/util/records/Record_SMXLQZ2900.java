/*
 * Maps an 80-character fixed-width record, headed by its type name, onto sender id, receiver id,
 * reference and a count of uncollected items. Each field is a start and stop offset pair that its
 * private helper passes to the inherited getContent or insertContent. The count is stored and
 * returned as text, not as a number. A record either wraps a received string or is built from BASE
 * by setting all four fields.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.util.records;

/**
 * Fixed-length record of type "SMXLQZ2900" carrying sender id, receiver id,
 * reference and the number of uncollected items.
 */

public class Record_SMXLQZ2900 extends Record {

    public static final int LENGTH = 80;
    /**
     * Blank template: the type name followed by spaces. The four-argument constructor starts from
     * it, and getInitBase exposes it.
     */
    private static final String BASE = "SMXLQZ2900                                                                      ";
    private static final int IX_HEADER_START = 0;
    private static final int IX_HEADER_STOP = 10;
    /**
     * Sender spans 11 to 35 (24), receiver spans 35 to 59 (24) and reference spans 59 to 69 (10).
     * Each span starts where the previous one stops.
     */
    private static final int IX_AFSENDERID_START = 11;
    private static final int IX_AFSENDERID_STOP = 35;
    private static final int IX_MODTAGERID_START = 35;
    private static final int IX_MODTAGERID_STOP = 59;
    private static final int IX_REFERENCE_START = 59;
    private static final int IX_REFERENCE_STOP = 69;
    /**
     * The uncollected count spans 69 to 78, a difference of 9. TLXLQZ2900 uses the same offsets
     * for its record count, but reads that count as an int.
     */
    private static final int IX_ANTALUAFHENTET_START = 69;
    private static final int IX_ANTALUAFHENTET_STOP = 78;
    
    /**
     * Wraps the given text unchanged; this constructor does not check its length or header.
     */
    public Record_SMXLQZ2900(String content) {
        super(content);
    }

    /**
     * The count arrives as a String and is written as given. Any numeric formatting is the
     * caller's job.
     */
    public Record_SMXLQZ2900(String afsenderID, String modtagerID, String reference, String antalUafhentet) {
        super(BASE);
        setAfsenderID(afsenderID);
        setModtagerID(modtagerID);
        setReference(reference);
        setAntalUafhentet(antalUafhentet);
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
        return "SMXLQZ2900";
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
    public String getAntalUafhentet() {
        // Returns the raw text at offsets 69 to 78. Callers that need a number must parse it
        // themselves.
        return deSerializeAntalUafhentet();
    }
    public void setAntalUafhentet(String antalUafhentet) {
        serializeAntalUafhentet(antalUafhentet);
    }
    private String deSerializeAntalUafhentet() {
        return getContent(IX_ANTALUAFHENTET_START, IX_ANTALUAFHENTET_STOP);
    }
    private void serializeAntalUafhentet(String antalUafhentet) {
        insertContent(IX_ANTALUAFHENTET_START, IX_ANTALUAFHENTET_STOP, antalUafhentet);
    }
}
