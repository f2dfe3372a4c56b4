/*
 * Maps an 80-character fixed-width record, headed by its type name, onto sender id, reference, a
 * bundle number and two one-position flags, extracted and deleted. String fields go through the
 * inherited getContent and insertContent. The bundle number instead goes through getContentInt and
 * insertContentInt, so it is read and written as an int. Every public accessor calls a private
 * serialize or deSerialize helper with the field's start and stop offsets. The five-argument
 * constructor fills the blank BASE, and the one-argument constructor wraps existing text.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.util.records;

/**
 * Fixed-length record of type "SRXLQZ2900" carrying sender id, reference,
 * bundle number and the extracted and deleted flags.
 */

public class Record_SRXLQZ2900 extends Record {

    public static final int LENGTH = 80;
    private static final String BASE = "SRXLQZ2900                                                                      ";
    private static final int IX_HEADER_START = 0;
    private static final int IX_HEADER_STOP = 10;
    private static final int IX_AFSENDERID_START = 11;
    /**
     * Sender spans 11 to 46, a difference of 35. Reference follows at 46 to 60, a difference of
     * 14.
     */
    private static final int IX_AFSENDERID_STOP = 46;
    private static final int IX_REFERENCE_START = 46;
    private static final int IX_REFERENCE_STOP = 60;
    /**
     * The bundle number spans 70 to 78, a difference of 8. No field of this class names offsets 60
     * to 70.
     */
    private static final int IX_BUNDTNR_START = 70;
    private static final int IX_BUNDTNR_STOP = 78;
    private static final int IX_ERUDTRUKKET_START = 78;
    private static final int IX_ERUDTRUKKET_STOP = 79;
    /**
     * The deleted flag occupies 79 to 80, ending exactly at LENGTH. The extracted flag sits just
     * before it, at 78 to 79.
     */
    private static final int IX_ERSLETTET_START = 79;
    private static final int IX_ERSLETTET_STOP = 80;

    public Record_SRXLQZ2900(String content) {
        super(content);
    }

    /**
     * Unlike the other fields, the bundle number is passed as an int and written through the
     * int-aware setter.
     */
    public Record_SRXLQZ2900(String afsenderID, String reference, int bundtNr, String erUdtrukket, String erSlettet) {
        super(BASE);
        setAfsenderID(afsenderID);
        setReference(reference);
        setBundtNr(bundtNr);
        setErUdtrukket(erUdtrukket);
        setErSlettet(erSlettet);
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
        return "SRXLQZ2900";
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
    public int getBundtNr() {
        // Comes back as an int from getContentInt, not as the raw text at offsets 70 to 78.
        return deSerializeBundtNr();
    }
    public void setBundtNr(int bundtNr) {
        serializeBundtNr(bundtNr);
    }
    private int deSerializeBundtNr() {
        return getContentInt(IX_BUNDTNR_START, IX_BUNDTNR_STOP);
    }
    private void serializeBundtNr(int bundtNr) {
        // Hands the int to insertContentInt, which turns it into text for the 70 to 78 span.
        insertContentInt(IX_BUNDTNR_START, IX_BUNDTNR_STOP, bundtNr);
    }
    public String getErUdtrukket() {
        return deSerializeErUdtrukket();
    }
    public void setErUdtrukket(String erUdtrukket) {
        serializeErUdtrukket(erUdtrukket);
    }
    private String deSerializeErUdtrukket() {
        return getContent(IX_ERUDTRUKKET_START, IX_ERUDTRUKKET_STOP);
    }
    private void serializeErUdtrukket(String erUdtrukket) {
        insertContent(IX_ERUDTRUKKET_START, IX_ERUDTRUKKET_STOP, erUdtrukket);
    }
    public String getErSlettet() {
        return deSerializeErSlettet();
    }
    public void setErSlettet(String erSlettet) {
        serializeErSlettet(erSlettet);
    }
    private String deSerializeErSlettet() {
        return getContent(IX_ERSLETTET_START, IX_ERSLETTET_STOP);
    }
    private void serializeErSlettet(String erSlettet) {
        insertContent(IX_ERSLETTET_START, IX_ERSLETTET_STOP, erSlettet);
    }
}
