/*
 * Implements every alarm operation by forwarding all arguments unchanged, in the same order, to
 * one Alarms object and returning its MessageObject as is. Nothing is checked or converted here,
 * so the handling of null or empty arguments is left to Alarms.
 */
package com.ibm.dk.eIncome.webclient.clientlogicfacade.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.impl.Alarms;
import com.ibm.dk.eIncome.webclient.clientlogicfacade.AlarmsFacade;
import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;

/**
 * Delegates Alarm methods
 */
public class AlarmsFacadeImpl extends AlarmsFacade
	{
	/**
	 * Obtained from ObjectFactory when the facade is constructed, and shared by all four methods.
	 */
	private Alarms alarmaction = (Alarms) ObjectFactory.getInstance().create(Alarms.class);

	public MessageObject handleAlarm(String filename, String sender, String receiver, String applicationRef, String forsendRef, String errorCode, String errorMessage,
			String senderIPaddress, String genSendModtagInterval)
		{
		return alarmaction.handleAlarm(filename, sender, receiver, applicationRef, forsendRef, errorCode, errorMessage, senderIPaddress, genSendModtagInterval);
		}

	public MessageObject doMakeEvent(String filename, String sender, String receiver, String applicationRef, String forsendRef, String errorCode, String errorMessage, boolean test,
			String severity)
		{
		// The lower-case test parameter is the TEST flag declared in the abstract class; only its
		// name differs.
		return alarmaction.doMakeEvent(filename, sender, receiver, applicationRef, forsendRef, errorCode, errorMessage, test, severity);
		}

	public MessageObject doSendEmail(String filename, String sender, String receiver, String applicationRef, String forsendRef, String errorCode, String errorMessage, String mailAdresse,
			String mailServer, String senderIPaddress, String genSendModtagInterval, boolean test)
		{
		return alarmaction.doSendEmail(filename, sender, receiver, applicationRef, forsendRef, errorCode, errorMessage, mailAdresse, mailServer, senderIPaddress, genSendModtagInterval, test);
		}

	public MessageObject doStartProgram(String filename, String sender, String receiver, String applicationRef, String forsendRef, String errorCode, String errorMessage, String commandString,
			boolean test)
		{
		// commandString is passed on untouched; this class neither parses nor runs it.
		return alarmaction.doStartProgram(filename, sender, receiver, applicationRef, forsendRef, errorCode, errorMessage, commandString, test);
		}
	}
