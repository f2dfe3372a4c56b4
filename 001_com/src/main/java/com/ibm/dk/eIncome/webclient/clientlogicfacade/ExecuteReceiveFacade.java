package com.ibm.dk.eIncome.webclient.clientlogicfacade;

import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;

/**
 * Receive operation facade
 */
public abstract class ExecuteReceiveFacade
	{
	/**
	 * Executes receive for the default user.
	 * 
	 * @return a MessageObject reporting resultcode
	 */
	public abstract MessageObject executeReceive();

	/**
	 * Executes receive for the user with the given name.
	 * 
	 * @param usercategory the name of the user to receive for
	 * 
	 * @return a MessageObject reporting resultcode
	 */
	public abstract MessageObject executeReceive(String usercategory);
	}
