/*
 * Untyped HashMap subclass that adds no members of its own.
 */
package com.ibm.dk.eIncome.webclient.globals.util;

import java.util.HashMap;

public class XmlList extends HashMap {
}
