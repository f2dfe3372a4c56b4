/*
 * Maps an 80-character fixed-width record, headed by its type name, onto sender id, receiver id,
 * reference and a collected flag, all held as text. Each field has a start and stop offset. Its
 * getter and setter pass that pair to the inherited getContent or insertContent through a private
 * helper. A record is built either by wrapping a received string or by starting from the blank
 * BASE and setting all four fields.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.util.records;

/**
 * Fixed-length record of type "SAXLQZ2900" carrying sender id, receiver id,
 * reference and a collected flag.
 */

public class Record_SAXLQZ2900 extends Record {

    public static final int LENGTH = 80;
    private static final String BASE = "SAXLQZ2900                                                                      ";
    private static final int IX_HEADER_START = 0;
    private static final int IX_HEADER_STOP = 10;
    private static final int IX_AFSENDERID_START = 11;
    private static final int IX_AFSENDERID_STOP = 35;
    /**
     * Modtager starts at 35, the same offset where afsender stops, so the two spans meet with no
     * gap. Reference likewise starts at 59, where modtager stops.
     */
    private static final int IX_MODTAGERID_START = 35;
    private static final int IX_MODTAGERID_STOP = 59;
    private static final int IX_REFERENCE_START = 59;
    private static final int IX_REFERENCE_STOP = 69;
    /**
     * The collected flag is one position, from 78 to 79. No field of this class names offsets 69
     * to 78.
     */
    private static final int IX_ERAFHENTET_START = 78;
    private static final int IX_ERAFHENTET_STOP = 79;
    
    /**
     * Takes the string unchanged; this constructor does no length or header check.
     */
    public Record_SAXLQZ2900(String content) {
        super(content);
    }

    /**
     * Starts from BASE, so the header is in place before the four setters write sender, receiver,
     * reference and flag in that order.
     */
    public Record_SAXLQZ2900(String afsenderID, String modtagerID, String reference, String erAfhentet) {
        super(BASE);
        setAfsenderID(afsenderID);
        setModtagerID(modtagerID);
        setReference(reference);
        setErAfhentet(erAfhentet);
    }
    @Override
    public String getRecord() {
        // The serialized form is whatever toString yields for this record.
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
    /**
     * Same literal as the first ten characters of BASE, so a header read from offsets 0 to 10 can
     * be compared with it.
     */
    public static String getType() {
        return "SAXLQZ2900";
    }

    public String getAfsenderID() {
        return deSerializeAfsenderID();
    }
    public void setAfsenderID(String afsenderID) {
        serializeAfsenderID(afsenderID);
    }
    private String deSerializeAfsenderID() {
        // Afsender spans 11 to 35, a difference of 24.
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
    public String getErAfhentet() {
        return deSerializeErAfhentet();
    }
    public void setErAfhentet(String erAfhentet) {
        serializeErAfhentet(erAfhentet);
    }
    private String deSerializeErAfhentet() {
        return getContent(IX_ERAFHENTET_START, IX_ERAFHENTET_STOP);
    }
    private void serializeErAfhentet(String erAfhentet) {
        insertContent(IX_ERAFHENTET_START, IX_ERAFHENTET_STOP, erAfhentet);
    }
}
