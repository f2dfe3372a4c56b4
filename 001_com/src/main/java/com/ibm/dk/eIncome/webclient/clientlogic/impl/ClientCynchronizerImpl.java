package com.ibm.dk.eIncome.webclient.clientlogic.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.interchange.ECInterchangeWrapper;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.User;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDILog;
import com.ibm.dk.eIncome.webclient.fss.ECInterchangeMessage;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;
import com.ibm.dk.ecs.globals.factory.Singleton;

import org.apache.log4j.Logger;

/**
 *  Synchronize send and receive actions, 
 *  that if two or more client thread executed those actions runs strait after each other in synchronized way.
 * 
 *
 */
public class ClientCynchronizerImpl implements Singleton {

	public static final String SEND = "doSend";

	public static final String RECEIVE = "doReceive";
	
	private static Logger log = Logger.getLogger(ClientCynchronizerImpl.class);


	/**
	 * @param interchange
	 * @param action
	 * @param receipt
	 * @param uniqueID
	 */
	public static synchronized ECInterchangeMessage synchronizeAction(String action, ECInterchangeWrapper interchange, Receipt receipt, String uniqueID,  int fileNumber, User user) 
		throws Exception
	{
		ECInterchangeMessage message=null;		
		
		try
		{
			log.debug("synchronizeAction entered with " + action);
			
			// Any action other than SEND or RECEIVE does nothing and returns null.
			if(action.equals(SEND)) 
			{
			
				Sender sender = (Sender)ObjectFactory.getInstance().create(Sender.class);				
				// receipt, uniqueID and fileNumber are used only for a send; user is used only for
				// a receive.
				message=sender.doSend(interchange,receipt,uniqueID,fileNumber);
			}
			else if(action.equals(RECEIVE))
			{
				Receiver receiver = (Receiver)ObjectFactory.getInstance().create(Receiver.class);
				
				// the user object from properties is always retrieved by name here.
				user=ClientLogicPropertiesImpl.getSingleton().getUser(user.getName());
				message=receiver.doReceive(user);
			}
			
			log.debug("synchronizeAction exiting on " + action);
	}
		catch (Exception e) 
		{
			// Check javax.net.ssl.SSLHandshakeException in the cause chain

			Throwable c=e;
			
			// Searches the whole cause chain. The first message that names the handshake exception
			// starts one upgrade. The original exception is rethrown either way.
			while(c!=null)
			{
				String cmes=c.getMessage();
				
				if(cmes!=null)
				{
					if(cmes.indexOf("javax.net.ssl.SSLHandshakeException")>-1)
					{
						EDILog.info("Application upgrading due to javax.net.ssl.SSLHandshakeException");					
						UpdateApplication.updateApplication("UPGRADE_USER_ONLY");
						
						break;
					}					
				}
				
				c=c.getCause();				
			}
			
			throw e;
		}
		
		return message;
		
	}

}
