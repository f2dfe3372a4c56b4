/*
 * Maps an 80-character fixed-width record, headed by its type name, onto a receiver id, an extract
 * id and a re-extract flag, all as text. Each field is a start and stop offset pair. The public
 * getters and setters hand that pair to the inherited getContent or insertContent through private
 * helpers. The three-argument constructor fills a copy of the BASE layout, and the one-argument
 * constructor wraps a string that is already formatted.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.util.records;

/**
 * Fixed-length record of type "SBXLQZ2900" carrying receiver id, extract id
 * and a re-extract flag.
 */

public class Record_SBXLQZ2900 extends Record {

    public static final int LENGTH = 80;
    /**
     * Starts with the type name and is padded with spaces. It is the starting content for the
     * three-argument constructor.
     */
    private static final String BASE = "SBXLQZ2900                                                                      ";
    private static final int IX_HEADER_START = 0;
    private static final int IX_HEADER_STOP = 10;
    /**
     * Modtager here spans 11 to 46, a difference of 35. That is wider than the 24 that SAXLQZ2900
     * gives the field of the same name.
     */
    private static final int IX_MODTAGERID_START = 11;
    private static final int IX_MODTAGERID_STOP = 46;
    /**
     * Udtraeks starts at 46, where modtager stops, and ends at 70, a difference of 24.
     */
    private static final int IX_UDTRAEKSID_START = 46;
    private static final int IX_UDTRAEKSID_STOP = 70;
    /**
     * The re-extract flag is a single position at 78 to 79. No field of this class names offsets
     * 70 to 78.
     */
    private static final int IX_GENUDTRAEK_START = 78;
    private static final int IX_GENUDTRAEK_STOP = 79;
    
    public Record_SBXLQZ2900(String content) {
        super(content);
    }
    /**
     * Writes the receiver, then the extract id, then the flag, over the blank BASE.
     */
    public Record_SBXLQZ2900(String modtagerID, String udtraeksID, String genudtraek) {
        super(BASE);
        setModtagerID(modtagerID);
        setUdtraeksID(udtraeksID);
        setGenudtraek(genudtraek);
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

    // Returns the record type header
    public static String getType() {
        return "SBXLQZ2900";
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
    public String getUdtraeksID() {
        return deSerializeUdtraeksID();
    }
    public void setUdtraeksID(String udtraeksID) {
        serializeUdtraeksID(udtraeksID);
    }
    private String deSerializeUdtraeksID() {
        return getContent(IX_UDTRAEKSID_START, IX_UDTRAEKSID_STOP);
    }
    private void serializeUdtraeksID(String udtraeksID) {
        insertContent(IX_UDTRAEKSID_START, IX_UDTRAEKSID_STOP, udtraeksID);
    }
    public String getGenudtraek() {
        return deSerializeGenudtraek();
    }
    public void setGenudtraek(String genudtraek) {
        serializeGenudtraek(genudtraek);
    }
    private String deSerializeGenudtraek() {
        return getContent(IX_GENUDTRAEK_START, IX_GENUDTRAEK_STOP);
    }
    private void serializeGenudtraek(String genudtraek) {
        insertContent(IX_GENUDTRAEK_START, IX_GENUDTRAEK_STOP, genudtraek);
    }
    
}
