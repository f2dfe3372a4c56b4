package com.ibm.dk.eIncome.webclient.globals.types;

/**
 * Enum of the types of user folders.
 */
public enum UserFolderTypes {
  /**
   * value() returns these fixed numbers, independent of constant order.
   */
  in(1),
  out(2);

  private final int value;

  UserFolderTypes(int _value) {
    this.value = _value;
  } // UserFolderTypes

  public int value() {
    return value;
  } // value
} // UserFolderTypes
