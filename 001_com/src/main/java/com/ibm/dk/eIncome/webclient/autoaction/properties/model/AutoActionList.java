package com.ibm.dk.eIncome.webclient.autoaction.properties.model;

import java.util.HashMap;

/**
 * <p>This class stores a list of auto action objects.</p>
 * It's basically a HashMap.
 */
public class AutoActionList extends HashMap<String, AutoAction> {
}
