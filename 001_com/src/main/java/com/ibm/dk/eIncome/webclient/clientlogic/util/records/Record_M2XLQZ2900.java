/*
 * Maps an 80-character fixed-width text record, whose first ten characters are the type name, onto
 * three string fields: tip code, error code and error text. Each field is a pair of start and stop
 * offsets. Every getter and setter goes through a private deSerialize or serialize helper, which
 * calls the inherited getContent or insertContent with that pair. One constructor wraps text that
 * has already been formatted, and the other starts from BASE and writes the three fields into it.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.util.records;

/**
 * Fixed-length record of type "M2XLQZ2900" carrying a tip code, an error code
 * and an error text.
 */

public class Record_M2XLQZ2900 extends Record {

    public static final int LENGTH = 80;
    /**
     * Blank template made of the type name followed by spaces. The three-argument constructor
     * starts from it, and getInitBase returns it.
     */
    private static final String BASE = "M2XLQZ2900                                                                      ";
    private static final int IX_HEADER_START = 0;
    private static final int IX_HEADER_STOP = 10;
    private static final int IX_TIPKODE_START = 11;
    private static final int IX_TIPKODE_STOP = 14;
    private static final int IX_FEJLKODE_START = 15;
    private static final int IX_FEJLKODE_STOP = 18;
    private static final int IX_FEJLTEKST_START = 19;
    private static final int IX_FEJLTEKST_STOP = 75;
    /**
     * Wraps an already formatted record string; this constructor itself checks neither its length
     * nor its header.
     */
    public Record_M2XLQZ2900(String content) {
        super(content);
    }
    /**
     * Writes the fields in the order tip code, error code, error text, each on top of the blank
     * BASE.
     */
    public Record_M2XLQZ2900(String tipKode, String fejlKode, String fejlTekst) {
        super(BASE);
        setTipKode(tipKode);
        setFejlKode(fejlKode);
        setFejlTekst(fejlTekst);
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

    /**
     * Static, so a caller can match a record's header against this literal without building an
     * instance; it equals the first ten characters of BASE.
     */
    public static String getType() {
        return "M2XLQZ2900";
    }

    public String getTipKode() {
        return deSerializeTipKode();
    }
    public void setTipKode(String tipKode) {
        serializeTipKode(tipKode);
    }
    private String deSerializeTipKode() {
        // The tip code span runs from offset 11 to 14, a difference of 3.
        return getContent(IX_TIPKODE_START, IX_TIPKODE_STOP);
    }
    private void serializeTipKode(String tipKode) {
        insertContent(IX_TIPKODE_START, IX_TIPKODE_STOP, tipKode);
    }
    public String getFejlKode() {
        return deSerializeFejlKode();
    }
    public void setFejlKode(String fejlKode) {
        this.serializeFejlKode(fejlKode);
    }
    private String deSerializeFejlKode() {
        return getContent(IX_FEJLKODE_START, IX_FEJLKODE_STOP);
    }
    private void serializeFejlKode(String fejlKode) {
        insertContent(IX_FEJLKODE_START, IX_FEJLKODE_STOP, fejlKode);
    }
    public String getFejlTekst() {
        return deSerializeFejlTekst();
    }
    public void setFejlTekst(String fejlTekst) {
        serializeFejlTekst(fejlTekst);
    }
    private String deSerializeFejlTekst() {
        // The error text runs from offset 19 to 75, a difference of 56, the widest span in this
        // layout.
        return getContent(IX_FEJLTEKST_START, IX_FEJLTEKST_STOP);
    }
    private void serializeFejlTekst(String fejlTekst) {
        insertContent(IX_FEJLTEKST_START, IX_FEJLTEKST_STOP, fejlTekst);
    }

}
