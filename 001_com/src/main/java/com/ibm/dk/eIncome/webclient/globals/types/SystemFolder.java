package com.ibm.dk.eIncome.webclient.globals.types;

/**
 * Enum of the system folders necessary for the eIncome WebClient
 */
public enum SystemFolder {
  /**
   * value() returns these fixed numbers, not ordinal(), so reordering the constants does not
   * change them. The numbering skips 2.
   */
  inbound(1),
  backup(3),
  exception(4),
  inboundError(5),
  receipts(6),
  deleted(7),
  imported(8);

  private final int value;

  SystemFolder(int _value) {
    this.value = _value;
  } // SystemFolder

  public int value() {
    return value;
  } // value

  /**
   * Returns System folder enum type.
   * 
   * @param name name of the system folder
   * @return folder type or null if not an enum or system folder
   */
  static public SystemFolder getSystemFolder(String name) {
    try {
      // The name must match a constant exactly, including case. A null name throws
      // NullPointerException, which this catch does not handle.
      return Enum.valueOf(SystemFolder.class, name);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }
} // SystemFolder
