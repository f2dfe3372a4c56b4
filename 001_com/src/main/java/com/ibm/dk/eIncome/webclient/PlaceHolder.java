/*
 * Declares an empty public class with no fields or methods.
 */
package com.ibm.dk.eIncome.webclient;

public class PlaceHolder {
}
