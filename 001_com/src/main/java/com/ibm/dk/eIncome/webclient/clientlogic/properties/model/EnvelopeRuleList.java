/*
 * Map from string keys to EnvelopeRule objects; the constructor only calls HashMap's.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.properties.model;

import java.util.HashMap;

public class EnvelopeRuleList extends HashMap<String, EnvelopeRule>{

	public EnvelopeRuleList() {
		super();
	}	
}
