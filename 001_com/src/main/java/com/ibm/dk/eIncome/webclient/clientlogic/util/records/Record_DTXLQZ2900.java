/*
 * Builds and reads the 80-character DTXLQZ2900 record, whose BASE holds the type code in positions
 * 0–9 followed by spaces. All ten fields are text fields laid end to end from position 11 to 79.
 * In order they are dokumentType (6), version (3), udgave (3), kode1 (2), kode2 (6), parameters
 * 1–4 (8 each) and parameter 5 (16). Each public getter and setter goes through a private
 * serialize or deSerialize method that fixes the field's index range. That method then calls the
 * Record helpers, which pad, cut and blank-convert the value.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.util.records;

/**
 * Containerklasse for dokumentTypeRecords.
 */

public class Record_DTXLQZ2900 extends Record { 

  /**
   * Content given to the String constructor is padded with spaces or cut to this many characters.
   */
  public static final int LENGTH = 80;
  private final static String BASE = "DTXLQZ2900                                                                      ";

  /**
   * The type code occupies 0 up to 10 exclusive. Position 10 lies between it and the first field
   * and is never written by a setter.
   */
  private static final int IX_HEADER_START         =  0;
  private static final int IX_HEADER_STOP          = 10;  // Length: 10

  private static final int IX_DOKUMENTTYPE_START   = 11;
  private static final int IX_DOKUMENTTYPE_STOP    = 17;  // Length:  6

  private static final int IX_DOKTYPEVERSION_START = 17;
  private static final int IX_DOKTYPEVERSION_STOP  = 20;  // Length:  3

  private static final int IX_DOKTYPEUDGAVE_START  = 20;
  private static final int IX_DOKTYPEUDGAVE_STOP   = 23;  // Length:  3

  private static final int IX_DOKTYPEKODE1_START   = 23;
  private static final int IX_DOKTYPEKODE1_STOP    = 25;  // Length:  2

  private static final int IX_DOKTYPEKODE2_START   = 25;
  private static final int IX_DOKTYPEKODE2_STOP    = 31;  // Length:  6

  private static final int IX_PARM01_START         = 31;
  private static final int IX_PARM01_STOP          = 39;  // Length:  8

  private static final int IX_PARM02_START         = 39;
  private static final int IX_PARM02_STOP          = 47;  // Length:  8

  private static final int IX_PARM03_START         = 47;
  private static final int IX_PARM03_STOP          = 55;  // Length:  8

  private static final int IX_PARM04_START         = 55;
  private static final int IX_PARM04_STOP          = 63;  // Length:  8

  /**
   * Ends at 79, so position 79 keeps whatever the base or parsed line holds there.
   */
  private static final int IX_PARM05_START         = 63;
  private static final int IX_PARM05_STOP          = 79;  // Length: 16


  /**
   * Parses an existing line, padded or cut to 80 characters; the header part is kept as given.
   */
  public Record_DTXLQZ2900(String content) {
    super(content);    
  }


  /**
   * Starts from BASE and sets each field in turn. A null argument leaves its field as spaces, and
   * a longer value is cut to the field width, so a dokumentType of "ABCDEFGH" becomes "ABCDEF".
   */
  public Record_DTXLQZ2900(String dokumentType, 
                           String dokTypeVersion, 
                           String dokTypeUdgave, 
                           String dokTypeKode1, 
                           String dokTypeKode2, 
                           String parm01, 
                           String parm02, 
                           String parm03, 
                           String parm04, 
                           String parm05
                          ) {
    super(BASE);
    setDokumentType(dokumentType);
    setDokTypeVersion(dokTypeVersion);
    setDokTypeUdgave(dokTypeUdgave);
    setDokTypeKode1(dokTypeKode1);
    setDokTypeKode2(dokTypeKode2);
    setParm01(parm01);
    setParm02(parm02);
    setParm03(parm03);
    setParm04(parm04);
    setParm05(parm05);
  }

  /**
   * Same text as toString(): the whole buffer, which is 80 characters after construction.
   */
  public String getRecord() {
    return toString();
  }

  /**
   * The Record constructor calls this before this object's fields exist, which works because it
   * returns a constant.
   */
  public int getLength() {
    return LENGTH;
  }

  /**
   * insertBlankContent copies from this string at a field's indices, so blanking a field restores
   * what BASE holds there.
   */
  public String getInitBase(){
    return BASE;
  }

  /**
   * Returns the same code that BASE holds in positions 0–9.
   */
  public static String getType() {
    return "DTXLQZ2900";
  }

  public String getDokumentType() {
    return deSerializeDokumentType();
  }

  public void setDokumentType(String dokumentType) {
    serializeDokumentType(dokumentType);
  }

  /**
   * Returns the 6-character slice with its trailing spaces, or null if it is all spaces.
   */
  private String deSerializeDokumentType() {
    return getContent(IX_DOKUMENTTYPE_START, IX_DOKUMENTTYPE_STOP);
  }

  private void serializeDokumentType(String dokumentType) {
    insertContent(IX_DOKUMENTTYPE_START, IX_DOKUMENTTYPE_STOP, dokumentType);
  }

  public String getDokTypeVersion() {
    return deSerializeDokTypeVersion();
  }

  /**
   * dokTypeVersion is a 3-character text field, so "12" is stored as "12 " and not zero-padded.
   */
  public void setDokTypeVersion(String dokTypeVersion) {
    serializeDokTypeVersion(dokTypeVersion);
  }

  private String deSerializeDokTypeVersion() {
    return getContent(IX_DOKTYPEVERSION_START, IX_DOKTYPEVERSION_STOP);
  }

  private void serializeDokTypeVersion(String dokTypeVersion) {
    insertContent(IX_DOKTYPEVERSION_START, IX_DOKTYPEVERSION_STOP, dokTypeVersion);
  }

  public String getDokTypeUdgave() {
    return deSerializeDokTypeUdgave();
  }

  public void setDokTypeUdgave(String dokTypeUdgave) {
    serializeDokTypeUdgave(dokTypeUdgave);
  }

  private String deSerializeDokTypeUdgave() {
    return getContent(IX_DOKTYPEUDGAVE_START, IX_DOKTYPEUDGAVE_STOP);
  }

  private void serializeDokTypeUdgave(String dokTypeUdgave) {
    insertContent(IX_DOKTYPEUDGAVE_START, IX_DOKTYPEUDGAVE_STOP, dokTypeUdgave);
  }

  public String getDokTypeKode1() {
    return deSerializeDokTypeKode1();
  }

  public void setDokTypeKode1(String dokTypeKode1) {
    serializeDokTypeKode1(dokTypeKode1);
  }

  private String deSerializeDokTypeKode1() {
    return getContent(IX_DOKTYPEKODE1_START, IX_DOKTYPEKODE1_STOP);
  }

  private void serializeDokTypeKode1(String dokTypeKode1) {
    insertContent(IX_DOKTYPEKODE1_START, IX_DOKTYPEKODE1_STOP, dokTypeKode1);
  }

  public String getDokTypeKode2() {
    return deSerializeDokTypeKode2();
  }

  public void setDokTypeKode2(String dokTypeKode2) {
    serializeDokTypeKode2(dokTypeKode2);
  }

  private String deSerializeDokTypeKode2() {
    return getContent(IX_DOKTYPEKODE2_START, IX_DOKTYPEKODE2_STOP);
  }

  private void serializeDokTypeKode2(String dokTypeKode2) {
    // A kode2 of "X1" is stored as "X1    ", and reading it back returns "X1    " untrimmed.
    insertContent(IX_DOKTYPEKODE2_START, IX_DOKTYPEKODE2_STOP, dokTypeKode2);
  }

  public String getParm01() {
    return deSerializeParm01();
  }

  public void setParm01(String parm01) {
    serializeParm01(parm01);
  }

  private String deSerializeParm01() {
    return getContent(IX_PARM01_START, IX_PARM01_STOP);
  }

  private void serializeParm01(String parm01) {
    insertContent(IX_PARM01_START, IX_PARM01_STOP, parm01);
  }

  public String getParm02() {
    return deSerializeParm02();
  }

  public void setParm02(String parm02) {
    serializeParm02(parm02);
  }

  private String deSerializeParm02() {
    return getContent(IX_PARM02_START, IX_PARM02_STOP);
  }

  private void serializeParm02(String parm02) {
    insertContent(IX_PARM02_START, IX_PARM02_STOP, parm02);
  }

  public String getParm03() {
    return deSerializeParm03();
  }

  public void setParm03(String parm03) {
    serializeParm03(parm03);
  }

  private String deSerializeParm03() {
    return getContent(IX_PARM03_START, IX_PARM03_STOP);
  }

  private void serializeParm03(String parm03) {
    insertContent(IX_PARM03_START, IX_PARM03_STOP, parm03);
  }

  public String getParm04() {
    return deSerializeParm04();
  }

  public void setParm04(String parm04) {
    serializeParm04(parm04);
  }

  private String deSerializeParm04() {
    return getContent(IX_PARM04_START, IX_PARM04_STOP);
  }

  private void serializeParm04(String parm04) {
    insertContent(IX_PARM04_START, IX_PARM04_STOP, parm04);
  }

  public String getParm05() {
    return deSerializeParm05();
  }

  public void setParm05(String parm05) {
    serializeParm05(parm05);
  }

  private String deSerializeParm05() {
    return getContent(IX_PARM05_START, IX_PARM05_STOP);
  }

  private void serializeParm05(String parm05) {
    // parm05 spans 63–79, so a 20-character value is cut to its first 16.
    insertContent(IX_PARM05_START, IX_PARM05_STOP, parm05);
  }  
}
