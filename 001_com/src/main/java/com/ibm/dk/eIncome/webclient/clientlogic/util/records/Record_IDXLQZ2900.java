/*
 * Builds and reads the 80-character IDXLQZ2900 record, whose BASE holds the type code in positions
 * 0–9 followed by spaces. It carries two 24-character text fields, afsenderID at 11–35 and
 * modtagerID at 35–59, and positions 59 to 79 are not written by any setter. Getters and setters
 * delegate to private serialize and deSerialize methods that call the Record helpers.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.util.records;

/**
 * Id-record i transmissionen.
 */

public class Record_IDXLQZ2900 extends Record { 

  public static final int LENGTH = 80;
  private final static String BASE = "IDXLQZ2900                                                                      ";

  private static final int IX_HEADER_START =  0;
  private static final int IX_HEADER_STOP  = 10;  // Length: 10

  private static final int IX_AFSENDERID_START =  11;
  private static final int IX_AFSENDERID_STOP  = 35;   // Length: 24

  private static final int IX_MODTAGERID_START =  35;
  private static final int IX_MODTAGERID_STOP  = 59;   // Length: 24

  public Record_IDXLQZ2900(String content) {
    super(content);
  }


  /**
   * A null ID leaves its field as spaces, which reads back as null, and an ID longer than 24
   * characters is cut.
   */
  public Record_IDXLQZ2900(String afsenderID, String modtagerID) {
    super(BASE);
    setAfsenderID(afsenderID);
    setModtagerID(modtagerID);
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
    return "IDXLQZ2900";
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
}
