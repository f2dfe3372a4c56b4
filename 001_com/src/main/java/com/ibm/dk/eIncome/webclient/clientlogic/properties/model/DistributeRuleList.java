/*
 * Map from string keys to DistributeRule objects, adding nothing to HashMap.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.properties.model;

import java.util.HashMap;

public class DistributeRuleList extends HashMap<String, DistributeRule>{

}
