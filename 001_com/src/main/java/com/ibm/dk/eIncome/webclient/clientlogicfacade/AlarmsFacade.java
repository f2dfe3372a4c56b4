/*
 * Declares the alarm operations as abstract methods that each take the same seven identifying
 * strings (file, sender, receiver, two references, error code and message) plus arguments for the
 * specific action, and return a MessageObject.
 */
package com.ibm.dk.eIncome.webclient.clientlogicfacade;

import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;

/**
 * Alarm methods facade
 */
public abstract class AlarmsFacade
	{
	/**
	 * Unlike the three do-methods, this one takes no TEST flag and carries the sender's IP address
	 * and the interval string instead.
	 */
	public abstract MessageObject handleAlarm(String filename, String sender, String receiver, String applicationRef, String forsendRef, String errorCode, String errorMessage,
			String senderIPaddress, String genSendModtagInterval);

	public abstract MessageObject doMakeEvent(String filename, String sender, String receiver, String applicationRef, String forsendRef, String errorCode, String errorMessage,
			boolean TEST, String severity);

	public abstract MessageObject doSendEmail(String filename, String sender, String receiver, String applicationRef, String forsendRef, String errorCode, String errorMessage,
			String mailAdresse, String mailServer, String senderIPaddress, String genSendModtagInterval, boolean TEST);

	public abstract MessageObject doStartProgram(String filename, String sender, String receiver, String applicationRef, String forsendRef, String errorCode, String errorMessage,
			String commandString, boolean TEST);
	}
