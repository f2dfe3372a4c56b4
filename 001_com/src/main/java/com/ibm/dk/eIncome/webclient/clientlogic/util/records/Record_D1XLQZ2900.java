/*
 * Builds and reads the 80-character D1XLQZ2900 record, whose BASE holds the type code in positions
 * 0–9 followed by spaces. Each setter writes its field into that line through the Record helpers.
 * d1_ID is a 4-character text field at 11–15. It is followed by two numeric fields, dato at 16–24
 * and klok at 24–30, and the rest of the line is not written by any setter.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.util.records;

/**
 * Containerklasse for dokumentTekstRecords.
 */

public class Record_D1XLQZ2900 extends Record { 

  public static final int LENGTH = 80;
  private final static String BASE = "D1XLQZ2900                                                                      ";

  private static final int IX_HEADER_START =  0;
  private static final int IX_HEADER_STOP  = 10;  // Length: 10

  private static final int IX_D1_ID_START  = 11;
  private static final int IX_D1_ID_STOP   = 15;  // Length:  4

  private static final int IX_DATO_START   = 16;
  private static final int IX_DATO_STOP    = 24;  // Length:  8

  private static final int IX_KLOK_START   = 24;
  private static final int IX_KLOK_STOP    = 30;  // Length:  6


  public Record_D1XLQZ2900(String content) {
    super(content);    
  }


  /**
   * Starts from BASE so unset positions stay blank. Passing BLANK_NUMERIC_VAL for dato or klok
   * leaves that field blank.
   */
  public Record_D1XLQZ2900(String d1_ID, int dato, int klok) {
    super(BASE);
    setD1_ID(d1_ID);
    setDato(dato);
    setKlok(klok);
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
    return "D1XLQZ2900";
  }

  public String getD1_ID() {
    return deSerializeD1_ID();
  }

  public void setD1_ID(String d1_ID) {
    serializeD1_ID(d1_ID);
  }

  private String deSerializeD1_ID() {
    return getContent(IX_D1_ID_START, IX_D1_ID_STOP);
  }

  private void serializeD1_ID(String d1_ID) {
    insertContent(IX_D1_ID_START, IX_D1_ID_STOP, d1_ID);
  }

  public int getDato() {
    return deSerializeDato();
  }

  public void setDato(int dato) {
    serializeDato(dato);
  }

  private int deSerializeDato() {
    return getContentInt(IX_DATO_START, IX_DATO_STOP);
  }

  private void serializeDato(int dato) {
    insertContentInt(IX_DATO_START, IX_DATO_STOP, dato);
  }

  public int getKlok() {
    return deSerializeKlok();
  }

  public void setKlok(int klok) {
    serializeKlok(klok);
  }

  private int deSerializeKlok() {
    return getContentInt(IX_KLOK_START, IX_KLOK_STOP);
  }

  private void serializeKlok(int klok) {
    // A klok of 930 is stored as "000930", and a value with more than 6 digits is cut to its first
    // 6.
    insertContentInt(IX_KLOK_START, IX_KLOK_STOP, klok);
  }  
}
