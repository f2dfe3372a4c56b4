/*
 * Maps an 80-character fixed-width record, headed by its type name, onto an actor status, sender
 * id, receiver id and status dating, all as text. Each field is a start and stop offset pair that
 * its private helper passes to the inherited getContent or insertContent. The public getters and
 * setters only forward to those helpers. The four-argument constructor starts from BASE and sets
 * each field, and the one-argument constructor wraps text that is already formatted.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.util.records;

/**
 * Fixed-length record of type "STXLQZ2900" carrying actor status, sender id,
 * receiver id and status dating.
 */

public class Record_STXLQZ2900 extends Record {

    public static final int LENGTH = 80;
    private static final String BASE = "STXLQZ2900                                                                      ";
    private static final int IX_HEADER_START = 0;
    private static final int IX_HEADER_STOP = 10;
    /**
     * Actor status is one position, 10 to 11. It begins exactly where the header span stops, so
     * here offset 10 belongs to a field.
     */
    private static final int IX_AKTOERSTATUS_START = 10;
    private static final int IX_AKTOERSTATUS_STOP = 11;
    /**
     * Sender spans 11 to 35 and receiver spans 35 to 59, each a difference of 24.
     */
    private static final int IX_AFSENDERID_START = 11;
    private static final int IX_AFSENDERID_STOP = 35;
    private static final int IX_MODTAGERID_START = 35;
    private static final int IX_MODTAGERID_STOP = 59;
    /**
     * Status dating spans 59 to 61, only two positions. No field of this class names offsets 61 to
     * 80.
     */
    private static final int IX_STATUSDATERING_START = 59;
    private static final int IX_STATUSDATERING_STOP = 61;
    
    /**
     * Wraps the string as given; this constructor does no length or header check.
     */
    public Record_STXLQZ2900(String content) {
        super(content);
    }

    /**
     * Writes the actor status first, then sender, receiver and dating, over the blank BASE.
     */
    public Record_STXLQZ2900(String aktoerStatus, String afsenderID, String modtagerID, String statusDatering) {
        super(BASE);
        setAktoerStatus(aktoerStatus);
        setAfsenderID(afsenderID);
        setModtagerID(modtagerID);
        setStatusDatering(statusDatering);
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
        // Matches the first ten characters of BASE.
        return "STXLQZ2900";
    }

    public String getAktoerStatus() {
        return deSerializeAktoerStatus();
    }
    public void setAktoerStatus(String aktoerStatus) {
        serializeAktoerStatus(aktoerStatus);
    }
    private String deSerializeAktoerStatus() {
        // Reads the single position at offset 10, just after the type name.
        return getContent(IX_AKTOERSTATUS_START, IX_AKTOERSTATUS_STOP);
    }
    private void serializeAktoerStatus(String aktoerStatus) {
        insertContent(IX_AKTOERSTATUS_START, IX_AKTOERSTATUS_STOP, aktoerStatus);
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
    public String getStatusDatering() {
        return deSerializeStatusDatering();
    }
    public void setStatusDatering(String statusDatering) {
        serializeStatusDatering(statusDatering);
    }
    private String deSerializeStatusDatering() {
        return getContent(IX_STATUSDATERING_START, IX_STATUSDATERING_STOP);
    }
    private void serializeStatusDatering(String statusDatering) {
        insertContent(IX_STATUSDATERING_START, IX_STATUSDATERING_STOP, statusDatering);
    }
}
