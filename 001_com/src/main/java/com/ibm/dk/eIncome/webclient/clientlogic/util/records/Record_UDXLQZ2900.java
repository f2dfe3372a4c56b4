/*
 * Maps an 80-character fixed-width record, headed by its type name, onto a receiver id, a
 * re-extract value and a bundle number. The first two are text passed through the inherited
 * getContent and insertContent. The bundle number is an int handled by getContentInt and
 * insertContentInt. Every accessor forwards to a private helper holding the field's offsets, and
 * the three-argument constructor fills the blank BASE.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.util.records;

/**
 * Fixed-length record of type "UDXLQZ2900" carrying receiver id, a re-extract
 * flag and a bundle number.
 */

public class Record_UDXLQZ2900 extends Record {

    public static final int LENGTH                    = 80;
    private static final String BASE                  = "UDXLQZ2900                                                                      ";
    private static final int IX_HEADER_START          = 0;
    private static final int IX_HEADER_STOP           = 10;
    /**
     * Receiver starts at 35 and ends at 59, a difference of 24. No field of this class names
     * offsets 10 to 35.
     */
    private static final int IX_MODTAGERID_START      = 35;
    private static final int IX_MODTAGERID_STOP       = 59;
    /**
     * Re-extract spans 59 to 62, three positions. SBXLQZ2900 gives its field of the same name a
     * single position at 78.
     */
    private static final int IX_GENUDTRAEK_START      = 59;
    private static final int IX_GENUDTRAEK_STOP       = 62;
    /**
     * The bundle number spans 62 to 69, a difference of 7. SRXLQZ2900 uses 70 to 78 for its field
     * of the same name.
     */
    private static final int IX_BUNDTNR_START         = 62;
    private static final int IX_BUNDTNR_STOP          = 69;
    
    public Record_UDXLQZ2900(String content) {
        super(content);
    }
    
    /**
     * Writes receiver, re-extract and bundle number in that order over BASE. Only the bundle
     * number is passed as an int.
     */
    public Record_UDXLQZ2900(String modtagerID, String genudtraek, int bundtNr) {
        super(BASE);
        setModtagerID(modtagerID);
        setGenudtraek(genudtraek);
        setBundtNr(bundtNr);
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
        return "UDXLQZ2900";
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
    public int getBundtNr() {
        // Read as an int by getContentInt from offsets 62 to 69.
        return deSerializeBundtNr();
    }
    public void setBundtNr(int bundtNr) {
        serializeBundtNr(bundtNr);
    }
    private int deSerializeBundtNr() {
        return getContentInt(IX_BUNDTNR_START, IX_BUNDTNR_STOP);
    }
    private void serializeBundtNr(int bundtNr) {
        insertContentInt(IX_BUNDTNR_START, IX_BUNDTNR_STOP, bundtNr);
    }

}
