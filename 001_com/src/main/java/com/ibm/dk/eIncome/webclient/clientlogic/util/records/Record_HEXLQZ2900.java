/*
 * Builds and reads the 80-character HEXLQZ2900 record, whose BASE holds the type code in positions
 * 0–9 followed by spaces. Three 14-character text fields sit from 11 to 53: forsendelsesReference,
 * videresendAdresse and applikationsReference. They are followed by three 1-character fields at
 * 53, 54 and 55. Positions 56 to 79 are not touched by any setter. Each public accessor delegates
 * to a private serialize or deSerialize method that names the index range and calls the Record
 * helpers.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.util.records;

/**
 * Header og halekontrol til data og transmissionsheader
 */

public class Record_HEXLQZ2900 extends Record { 

  public static final int LENGTH = 80;
  private final static String BASE = "HEXLQZ2900                                                                      ";

  private static final int IX_HEADER_START =  0;
  private static final int IX_HEADER_STOP  = 10;  // Length: 10

  /**
   * forsendelsesReference covers 11 up to 25 exclusive, and values over 14 characters keep only
   * their first 14.
   */
  private static final int IX_FORSENDELSESREFERENCE_START =  11;
  private static final int IX_FORSENDELSESREFERENCE_STOP  = 25;   // Length: 14

  private static final int IX_VIDERESENDADRESSE_START =  25;
  private static final int IX_VIDERESENDADRESSE_STOP  = 39;   // Length: 14

  private static final int IX_APPLIKATIONSREFERENCE_START =  39;
  private static final int IX_APPLIKATIONSREFERENCE_STOP  = 53;   // Length: 14

  /**
   * The three trailing fields are one character each, so "JA" is stored as "J" and null as a
   * space.
   */
  private static final int IX_TESTINDIKATOR_START =  53;
  private static final int IX_TESTINDIKATOR_STOP  = 54;   // Length:  1

  private static final int IX_BEHANDLINGSPRIORITET_START =  54;
  private static final int IX_BEHANDLINGSPRIORITET_STOP  = 55;   // Length:  1

  private static final int IX_KVITTERINGSOENSKE_START =  55;
  private static final int IX_KVITTERINGSOENSKE_STOP  = 56;   // Length:  1 


  /**
   * Parses an existing line padded or cut to 80 characters. Getters only slice the buffer, so a
   * malformed line gives odd field values rather than an error.
   */
  public Record_HEXLQZ2900(String content) {
    super(content);
  }


  /**
   * Starts from BASE and writes the six fields in parameter order. Since their ranges do not
   * overlap, the order does not change the result.
   */
  public Record_HEXLQZ2900(String forsendelsesReference, 
                           String videresendAdresse, 
                           String applikationsReference, 
                           String testIndikator, 
                           String behandlingsPrioritet, 
                           String kvitteringsOenske
                          ) {
    super(BASE);
    setForsendelsesReference(forsendelsesReference);
    setVideresendAdresse(videresendAdresse);
    setApplikationsReference(applikationsReference);
    setTestIndikator(testIndikator);
    setBehandlingsPrioritet(behandlingsPrioritet);
    setKvitteringsOenske(kvitteringsOenske);
  }

  /**
   * Returns the current buffer, so it reflects every setter call made so far.
   */
  public String getRecord() {
    return toString();
  }

  public int getLength() {
    return LENGTH;
  }

  /**
   * insertBlankContent would copy from here, but this class only writes text fields, which are
   * blanked by padding with spaces instead.
   */
  public String getInitBase(){
    return BASE;
  }

  public static String getType() {
    return "HEXLQZ2900";
  }

  public String getForsendelsesReference() {
    return deSerializeForsendelsesReference();
  }

  public void setForsendelsesReference(String forsendelsesReference) {
    serializeForsendelsesReference(forsendelsesReference);
  }

  /**
   * Returns the 14 characters untrimmed, or null when all are spaces.
   */
  private String deSerializeForsendelsesReference() {
    return getContent(IX_FORSENDELSESREFERENCE_START, IX_FORSENDELSESREFERENCE_STOP);
  }

  private void serializeForsendelsesReference(String forsendelsesReference) {
    insertContent(IX_FORSENDELSESREFERENCE_START, IX_FORSENDELSESREFERENCE_STOP, forsendelsesReference);
  }

  public String getVideresendAdresse() {
    return deSerializeVideresendAdresse();
  }

  public void setVideresendAdresse(String videresendAdresse) {
    serializeVideresendAdresse(videresendAdresse);
  }

  private String deSerializeVideresendAdresse() {
    return getContent(IX_VIDERESENDADRESSE_START, IX_VIDERESENDADRESSE_STOP);
  }

  private void serializeVideresendAdresse(String videresendAdresse) {
    insertContent(IX_VIDERESENDADRESSE_START, IX_VIDERESENDADRESSE_STOP, videresendAdresse);
  }

  public String getApplikationsReference() {
    return deSerializeApplikationsReference();
  }

  public void setApplikationsReference(String applikationsReference) {
    serializeApplikationsReference(applikationsReference);
  }

  private String deSerializeApplikationsReference() {
    return getContent(IX_APPLIKATIONSREFERENCE_START, IX_APPLIKATIONSREFERENCE_STOP);
  }

  private void serializeApplikationsReference(String applikationsReference) {
    insertContent(IX_APPLIKATIONSREFERENCE_START, IX_APPLIKATIONSREFERENCE_STOP, applikationsReference);
  }

  public String getTestIndikator() {
    return deSerializeTestIndikator();
  }

  public void setTestIndikator(String testIndikator) {
    serializeTestIndikator(testIndikator);
  }

  /**
   * Reads position 53 only; a space there returns null, not an empty string.
   */
  private String deSerializeTestIndikator() {
    return getContent(IX_TESTINDIKATOR_START, IX_TESTINDIKATOR_STOP);
  }

  private void serializeTestIndikator(String testIndikator) {
    insertContent(IX_TESTINDIKATOR_START, IX_TESTINDIKATOR_STOP, testIndikator);
  }

  public String getBehandlingsPrioritet() {
    return deSerializeBehandlingsPrioritet();
  }

  public void setBehandlingsPrioritet(String behandlingsPrioritet) {
    serializeBehandlingsPrioritet(behandlingsPrioritet);
  }

  private String deSerializeBehandlingsPrioritet() {
    return getContent(IX_BEHANDLINGSPRIORITET_START, IX_BEHANDLINGSPRIORITET_STOP);
  }

  private void serializeBehandlingsPrioritet(String behandlingsPrioritet) {
    insertContent(IX_BEHANDLINGSPRIORITET_START, IX_BEHANDLINGSPRIORITET_STOP, behandlingsPrioritet);
  }

  public String getKvitteringsOenske() {
    return deSerializeKvitteringsOenske();
  }

  public void setKvitteringsOenske(String kvitteringsOenske) {
    serializeKvitteringsOenske(kvitteringsOenske);
  }

  /**
   * Reads position 55; the 24 positions after it are left as in BASE or in the parsed line.
   */
  private String deSerializeKvitteringsOenske() {
    return getContent(IX_KVITTERINGSOENSKE_START, IX_KVITTERINGSOENSKE_STOP);
  }

  private void serializeKvitteringsOenske(String kvitteringsOenske) {
    insertContent(IX_KVITTERINGSOENSKE_START, IX_KVITTERINGSOENSKE_STOP, kvitteringsOenske);
  }   
}
