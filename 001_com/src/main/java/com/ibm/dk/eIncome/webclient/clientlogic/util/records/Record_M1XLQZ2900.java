/*
 * Wraps text into an 80-character M1XLQZ2900 line, with the type code in positions 0–9 and the
 * given text filling positions 11 to 79.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.util.records;

/**
 * Container der indeholder indlejrede records
 */

public class Record_M1XLQZ2900 extends Record { 

  public static final int LENGTH = 80;
  private final static String BASE = "M1XLQZ2900                                                                      ";

  private static final int IX_HEADER_START =  0;
  private static final int IX_HEADER_STOP  = 10;  // Length: 10

  private static final int IX_INDLEJRETRECORD_START =  11;
  private static final int IX_INDLEJRETRECORD_STOP  = 80;   // Length: 69



  /**
   * The argument is the embedded text, not a whole M1 line. It is written at 11–80, and anything
   * past 69 characters is cut.
   */
  public Record_M1XLQZ2900(String content) {
    super(BASE);
    setIndlejretRecord(content);
  }


  public String getRecord() {
    return toString();
  }

  public int getLength() {
    return LENGTH;
  }

  public String getInitBase(){
    return BASE;
  }

  public static String getType() {
    return "M1XLQZ2900";
  }

  public String getIndlejretRecord() {
    return deSerializeIndlejretRecord();
  }

  public void setIndlejretRecord(String indlejretRecord) {
    serializeIndlejretRecord(indlejretRecord);
  }

  private String deSerializeIndlejretRecord() {
    // Returns the 69 characters with trailing padding, or null when the embedded part is all
    // spaces.
    return getContent(IX_INDLEJRETRECORD_START, IX_INDLEJRETRECORD_STOP);
  }

  private void serializeIndlejretRecord(String indlejretRecord) {
    insertContent(IX_INDLEJRETRECORD_START, IX_INDLEJRETRECORD_STOP, indlejretRecord);
  }
}
