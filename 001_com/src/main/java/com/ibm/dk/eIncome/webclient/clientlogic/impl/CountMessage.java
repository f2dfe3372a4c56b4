/*
 * Package-private holder pairing an interchange message with an int count.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.impl;

import com.ibm.dk.eIncome.webclient.fss.ECInterchangeMessage;

class CountMessage {

	int count;
	ECInterchangeMessage message;
	
}
