package com.ibm.dk.eIncome.webclient.gui.pane.tableview;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRule;

/**
 * Contains the data used for displaying DistributeRule data
 */
public class DistributeRuleData {
	
	/**
	 * Public and mutable because the table model writes edited cells straight into these fields.
	 */
	public String rulename;
	public String ruleString;
	public String priority;
	
	/**
	 * Constructor gets the data from DistributeRule and adds to internal variables
	 * 
	 * @param distRule DistributeRule
	 */
	public DistributeRuleData(
			DistributeRule distRule) {
		rulename = distRule.getName();
		// The rule's toString text fills the read-only third column.
		ruleString = distRule.toString();
		priority = distRule.getPriority(); 
	}

}
