/*
 * Builds and reads the 80-character HDXLQZ2900 record, whose BASE holds the type code in positions
 * 0–9 followed by spaces. It has two 24-character IDs, a 10-character reference, a 7-digit numeric
 * bundtNr and three 1-character codes, all placed by fixed index ranges from position 11 on.
 * Public getters and setters route through private serialize and deSerialize methods. These call
 * the Record helpers for padding, cutting and blank conversion.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.util.records;

/**
 * Header til begyndelsen af transmissionen af data.
 */

public class Record_HDXLQZ2900 extends Record { 

  public static final int LENGTH = 80;
  private final static String BASE = "HDXLQZ2900                                                                      ";

  private static final int IX_HEADER_START =  0;
  private static final int IX_HEADER_STOP  = 10;  // Length: 10

  private static final int IX_AFSENDERID_START =  11;
  private static final int IX_AFSENDERID_STOP  = 35;   // Length: 24

  private static final int IX_MODTAGERID_START =  35;
  private static final int IX_MODTAGERID_STOP  = 59;   // Length: 24

  private static final int IX_REFERENCE_START =  59;
  private static final int IX_REFERENCE_STOP  = 69;   // Length: 10

  /**
   * Numeric field: 42 is written as "0000042", and BLANK_NUMERIC_VAL leaves it blank.
   */
  private static final int IX_BUNDTNR_START =  69;
  private static final int IX_BUNDTNR_STOP  = 76;   // Length:  7

  private static final int IX_STYREKODE_START =  76;
  private static final int IX_STYREKODE_STOP  = 77;   // Length:  1

  /**
   * fortsaettes ends at 78 and kopikode starts at 79, so position 78 is never written by a setter.
   */
  private static final int IX_FORTSAETTES_START =  77;
  private static final int IX_FORTSAETTES_STOP  = 78;   // Length:  1

  /**
   * kopikode covers position 79, the last one of the 80-character line.
   */
  private static final int IX_KOPIKODE_START =  79;
  private static final int IX_KOPIKODE_STOP  = 80;   // Length:  1  


  /**
   * Parses an existing line, padded or cut to 80 characters; each getter then slices it at the
   * fixed ranges above.
   */
  public Record_HDXLQZ2900(String content) {
    super(content);
  }


  /**
   * Starts from BASE and writes each field in turn. Null text arguments leave their fields as
   * spaces, and a bundtNr of BLANK_NUMERIC_VAL leaves that field blank.
   */
  public Record_HDXLQZ2900(String afsenderID, 
                           String modtagerID, 
                           String reference, 
                           int bundtNr, 
                           String styrekode, 
                           String fortsaettes, 
                           String kopikode
                          ) {
    super(BASE);
    setAfsenderID(afsenderID);
    setModtagerID(modtagerID);
    setReference(reference);
    setBundtNr(bundtNr);
    // The three code fields hold one character each, so "AB" is stored as "A".
    setStyrekode(styrekode);
    setFortsaettes(fortsaettes);
    setKopikode(kopikode);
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
    return "HDXLQZ2900";
  }

  public String getAfsenderID() {
    return deSerializeAfsenderID();
  }

  public void setAfsenderID(String afsenderID) {
    serializeAfsenderID(afsenderID);
  }

  private String deSerializeAfsenderID() {
    // The 24-character ID comes back with its trailing padding, so comparing it with a shorter ID
    // needs a trim first.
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

  /**
   * Returns the stored digits as an int with leading zeros dropped. A field of spaces or all zeros
   * returns BLANK_NUMERIC_VAL, and a non-digit character makes Integer.parseInt throw
   * NumberFormatException.
   */
  public int getBundtNr() {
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

  public String getStyrekode() {
    return deSerializeStyrekode();
  }

  public void setStyrekode(String styrekode) {
    serializeStyrekode(styrekode);
  }

  private String deSerializeStyrekode() {
    return getContent(IX_STYREKODE_START, IX_STYREKODE_STOP);
  }
 
  private void serializeStyrekode(String styrekode) {
    insertContent(IX_STYREKODE_START, IX_STYREKODE_STOP, styrekode);
  }

  public String getFortsaettes() {
    return deSerializeFortsaettes();
  }

  public void setFortsaettes(String fortsaettes) {
    serializeFortsaettes(fortsaettes);
  }

  private String deSerializeFortsaettes() {
    return getContent(IX_FORTSAETTES_START, IX_FORTSAETTES_STOP);
  }

  private void serializeFortsaettes(String fortsaettes) {
    insertContent(IX_FORTSAETTES_START, IX_FORTSAETTES_STOP, fortsaettes);
  }

  public String getKopikode() {
    return deSerializeKopikode();
  }

  public void setKopikode(String kopikode) {
    serializeKopikode(kopikode);
  }

  private String deSerializeKopikode() {
    return getContent(IX_KOPIKODE_START, IX_KOPIKODE_STOP);
  }

  private void serializeKopikode(String kopikode) {
    insertContent(IX_KOPIKODE_START, IX_KOPIKODE_STOP, kopikode);
  }   
}
