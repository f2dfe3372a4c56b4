/*
 * Keeps one fixed-width text record in a buffer sized by the subclass's getLength(), and lets
 * subclasses write and read fields by start and end index. Text fields are space-padded or cut to
 * the field width, and they read back as null when blank. Integer fields are zero-padded on write
 * and parsed on read after their leading zeros are stripped. Subclasses supply the length and a
 * base line that insertBlankContent copies from.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.util.records;

import java.io.Serializable;

/**
 * Superklasse af alle Record-klasser.
 */

public abstract class Record implements Serializable {

  /**
   * On write, this value makes the field a copy of the base's slice. On read, it is returned for a
   * field that is empty after zero stripping.
   */
  public static final int BLANK_NUMERIC_VAL = -1;
  private StringBuffer content = null;

  public Record (String content) {
    // getLength() runs before any subclass instance fields are set, so it must return a constant.
    // The content passed here must be non-null.
    this.content = new StringBuffer(ensureLength(getLength(), content));
  }

  public abstract String getRecord();

  public abstract int getLength();

  public abstract String getInitBase();

  protected void insertContent(int startix, int endix, String newContent) {
    content.replace(startix, endix, ensureLength((endix - startix), blankForNull(newContent)));
  }

  protected void insertContentInt(int startix, int endix, int newContent) {
    if (newContent == BLANK_NUMERIC_VAL){
      insertBlankContent(startix, endix);
    } else {
      insertContent(startix, endix, prependZeroes((endix - startix), newContent));
    }
  }

  protected void insertBlankContent(int startix, int endix) {
    content.replace(startix, endix, getInitBase().substring(startix, endix));
  }

  protected String getContent(int startix, int endix) {
    // Returns the raw slice with its padding spaces; only an all-space field becomes null.
    return nullForBlank(content.substring(startix, endix));
  }

  protected int getContentInt(int startix, int endix) {
    // Strips leading zeros, then parses: "000930" gives 930, while "000000" strips to empty and
    // gives BLANK_NUMERIC_VAL.
    return nulForBlank(removeZeroes(content.substring(startix, endix)));
  }

  private String prependZeroes(int lengthToAchieve, long toPrependTo) {
    StringBuffer sb = new StringBuffer();
    int zeroes = lengthToAchieve - String.valueOf(toPrependTo).length();
    for (int j = 0; j < zeroes; j++) {
      sb.append("0");
    }
    sb.append(toPrependTo);
    return sb.toString();
  }

  private String removeZeroes(String toRemoveFrom) {
    while (toRemoveFrom.startsWith("0")) {
      toRemoveFrom = toRemoveFrom.substring(1);
    }
    return toRemoveFrom;
  }

  private static String blankForNull(String s) {
    if (s == null) {
      return "";
    }
    return s;
  }

  private static String nullForBlank(String s) {
    if ("".equals(s.trim())) {
      return null;
    }
    return s;
  }

  private static String blankForNul(int i) {
    if (i == 0) {
      return "";
    }
    return String.valueOf(i);
  }

  private static int nulForBlank(String s) {
    if ("".equals(s.trim())) {
      return BLANK_NUMERIC_VAL;
    }
    return Integer.parseInt(s);
  }

  /**
   * With length 4, "AB" becomes "AB  " and "ABCDEF" becomes "ABCD", so replace() in insertContent
   * keeps the buffer length fixed.
   */
  protected static String ensureLength(int length, String s) {
    if (s == null) {
      return null;
    }
    int slength = s.length();
    if (slength > length) {
      return s.substring(0, length);
    }
    for (int j = 0; j < length - slength; j++) {
      s += " ";
    }
    return s;
  }

  public String toString(){
    return content.toString();
  }
}
