/*
 * Runs a receive for a user taken from the client properties singleton, either the default user or
 * one looked up by name. Both paths go through one private method that turns the outcome, or any
 * exception, into a MessageObject.
 */
package com.ibm.dk.eIncome.webclient.clientlogicfacade.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.impl.ExecuteReceive;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.ClientLogicProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.User;
import com.ibm.dk.eIncome.webclient.clientlogicfacade.ExecuteReceiveFacade;
import com.ibm.dk.eIncome.webclient.fss.ECInterchangeMessage;
import com.ibm.dk.eIncome.webclient.globals.types.Message;
import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;

import org.apache.log4j.Logger;

/**
 * Facade for Receive operations
 */
public class ExecuteReceiveFacadeImpl extends ExecuteReceiveFacade
	{
	private static Logger log = Logger.getLogger(ExecuteReceiveFacadeImpl.class);

	public MessageObject executeReceive()
		{
		ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
		User user = props.findDefaultUser();
		return executeReceive(user);
		}

	public MessageObject executeReceive(String username)
		{
		ClientLogicProperties props=ClientLogicPropertiesImpl.getSingleton();
		// A name missing from the user list gives null, which is passed on unchanged.
		User user=props.getUserList().get(username);
		return executeReceive(user);
		}
	private static MessageObject executeReceive(User user)
		{
		MessageObject message = new MessageObject();
		ECInterchangeMessage ecMessage;
		// Preset to the success message, then replaced by the interchange result when
		// executeReceiveFiles returns.
		message.setMessage(Message.MSG_RECEIVESUCCES);
		try
			{
			ExecuteReceive execute = new ExecuteReceive();
			ecMessage = execute.executeReceiveFiles(user);
			message.setMessage(ecMessage);
			}
		catch (Exception e)
			{
			log.error("Exception while receiving data: " + e.getMessage(), e);

			// The exception is logged and wrapped in the message rather than rethrown, so the
			// caller still gets a MessageObject.
			message.setMessage(e);
			}
		return message;
		}

	}
