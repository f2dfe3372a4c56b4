/*
 * Runs mailbox receives for a user and queues failed users for background retries when a retry
 * span is configured. executeReceiveFiles sets the inbound context and calls receive, which
 * delegates to ClientCynchronizerImpl.synchronizeAction("doReceive"). A success removes the user
 * from the retry queue. A TIP024 result or error raises an alarm and returns MSG_TIP024 without
 * queuing. The static queue, which maps a user name to the time of its first failure, and userlist
 * are guarded by the userlist monitor. A worker thread is started only when receiveThreadRunning
 * is false; it retries queued users every onerrordelay minutes until the queue empties or
 * stopReceiveQueue sets isCloseDown.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.User;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDILog;
import com.ibm.dk.eIncome.webclient.clientlogic.util.SenderIPaddress;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.fss.ECInterchangeMessage;
import com.ibm.dk.eIncome.webclient.globals.types.Message;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.ecs.globals.factory.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Executes receive of files.<br> 
 * Has retry logic: failed receives are queued and retried in a separate thread
 * every configured number of minutes as long as the queue is not empty.
 *
 */
public class ExecuteReceive implements Singleton {
	private static Logger log = Logger.getLogger(ExecuteReceive.class);
	/**
	 * Holds the most recently started worker so stopReceiveQueue can interrupt its sleep.
	 */
	private static Thread receiveThread;

	/**
	 * Receives files. It takes a synchronized lock
	 * and initializes context.
	 * 
	 * @param user
	 * @throws Exception
	 */
	public synchronized ECInterchangeMessage executeReceiveFiles(User user) throws Exception {
		// The context is initialised before every direct receive, and the synchronized method
		// makes concurrent callers on this singleton run one at a time.
		EDIFileSystem.initContext(EDIFileSystem.DEFAULT_inboundLib);
		return executeReceiveFilesImpl(user);
	}
	
	private ECInterchangeMessage executeReceiveFilesImpl(User user) {
		ECInterchangeMessage message = null;
		try {
			message = receive(user);

			// A successful receive clears any pending retry entry for this user, so the worker
			// stops retrying it.
			synchronized(userlist){
			if (user != null && userlist.contains(user.getName()))
			{			
				queue.remove(user.getName());
				userlist.remove(user.getName());
			}
			}
			EDILog.flush();
			// TIP024 is detected as a substring of the message ID. The caller gets the standard
			// MSG_TIP024 message rather than the server text, and the user is not queued.
			if (message.getMessageID().indexOf("TIP024") > -1){
				
				Alarms alarm = new Alarms();
				alarm.handleAlarm(Language.translateText("Extract", null),
						         "",
						         (user.getName()+":"+user.getUserID()),
						         "",
						         "",
						         message.getMessageID(),
						         message.getMessageText(),
						         SenderIPaddress.getSenderAddress(),
						         "");
				message = new ECInterchangeMessage();
				message.setMessageID(Message.MSG_TIP024.value());
				message.setMessageText(Message.MSG_TIP024.getText());
				return message;

			}
		} catch (Exception e) {
			log.debug("Exception caugth in executeReceiveFilesImpl" + e.getMessage());
			message = new ECInterchangeMessage();
			String messagestring ="";
			// For example, "Receive failed" with the cause "timeout" becomes "Receive failed:<br>
			// timeout". This text is returned only when no retry span is configured.
			if (e.getCause() != null) {
				messagestring = e.getMessage() + ":<br> " + e.getCause().getMessage();
			} else {
				messagestring = e.getMessage();
			}
			if (e.getMessage() != null && e.getMessage().indexOf("TIP024") > -1){
				
				Alarms alarm = new Alarms();
				alarm.handleAlarm(Language.translateText("Extract", null),
						         "",
						         user.getUserID(),
						         "",
						         "",
						         Language.translateText("ErrorOnExtract","Error on extract"),
						         e.getMessage(),
						         SenderIPaddress.getSenderAddress(),
						         null);

				
				message.setMessageID(Message.MSG_TIP024.value());
				message.setMessageText(Message.MSG_TIP024.getText());
				EDILog.flush();
				return message;

			}
			// With a positive retry span, the user is queued and the caller sees
			// MSG_UNKNOWNERRORRECEIVE; otherwise the caller gets code "9000" with the raw error
			// text.
			if (EDIFileSystem.getRetrySpan() > 0) {
				String messagetxt = "";
				if (e instanceof EcwMessageException) {
					messagetxt = e.getMessage() + ":<br> " + e.getCause().getMessage() + "<br><br>" + Message.MSG_UNKNOWNERRORRECEIVE.getText();
					message.setMessageText(messagetxt);
				} 
				// A new message has no text unless the EcwMessageException branch set it, so null,
				// the literal "null" or blank text falls back to the standard wording.
				if (message.getMessageText() == null || message.getMessageText().equals("null") || message.getMessageText().trim().length() == 0) {
					message.setMessageText(Message.MSG_UNKNOWNERRORRECEIVE.getText());
				}
				message.setMessageID(Message.MSG_UNKNOWNERRORRECEIVE.value());
				executeReceiveFilesQueueRunner(user,e);
			} else {
				message.setMessageID("9000");
				message.setMessageText(messagestring);
			}
		}
		EDILog.flush();
		return message;
	}
	/**
	 * Synchronized on the same instance as executeReceiveFiles, so retries from the worker thread
	 * never overlap a direct receive.
	 */
	private synchronized ECInterchangeMessage receive(User user) throws Exception {
		ECInterchangeMessage message = null;
		try {
			message = ClientCynchronizerImpl.synchronizeAction("doReceive", null, null, null, 0, user);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			EDILog.info(Message.MSG_RECEIVEFAILED.toString());	
			throw e;
		}
		return message;
	}

	/**
	 * queue maps a user name to the millisecond time of its first queued failure, and userlist
	 * keeps the names in insertion order; both change only while userlist is locked.
	 */
	private static boolean receiveThreadRunning = false;
	private static Map<String,Long> queue = new HashMap<String,Long>();
	private static List<String> userlist = new ArrayList<String>();

	private synchronized void executeReceiveFilesQueueRunner(User user, Throwable e) {
		
		String errormessage = e.getMessage();
		if (e.getCause()!=null) errormessage += ": " + e.getCause().getMessage();

		String genSendModtagInterval = null;
		synchronized(userlist){
		// Only the first failure records a start time, so the retry span is measured from that
		// failure. A user who is already queued still gets an alarm, but with a null interval
		// text.
		if (!userlist.contains(user.getName())){
			genSendModtagInterval = Message.NEXTRECEIVETRIAL.getText( Language.translateText("approximately", null) + " " + EDIFileSystem.getOnerrordelay());
			EDILog.info(genSendModtagInterval);
			userlist.add(user.getName());
			queue.put(user.getName(),new Long(System.currentTimeMillis()));
		}
		}
		EDILog.flush();
		
		Alarms alarm = new Alarms();
    	alarm.handleAlarm(Language.translateText("Extract", null),
     	         "",
 		         (user.getName()+":"+user.getUserID()),
		         "",
		         "",		         
		         Message.MSG_EXTRACTQUEUEMESSAGE.getText(),
		         errormessage,
		         SenderIPaddress.getSenderAddress(),
		         genSendModtagInterval);
		
    	synchronized(userlist){
    	// When a worker is already running, no new one starts; the worker picks up the new user
    	// because it copies userlist each round.
    	if (receiveThreadRunning) return;		
		receiveThreadRunning = true;
    	}

		Runnable worker = new Runnable() {
			@Override
			public void run() {
				// retryReceive returns once the queue is empty. The check under the lock then
				// catches users added in the meantime, and the loop goes round again instead of
				// ending.
				while (true) {
					retryReceive();
					synchronized (userlist) {
						if (queue.isEmpty() || isCloseDown) {
							receiveThreadRunning = false;
							return;
						}
					}
				}
			}
		};
		
		receiveThread = new Thread(worker);
		receiveThread.start();
	}
		
	private static boolean isReceiving = false;
	private static boolean isCloseDown = false;
	/**
	 * Sets the closedown flag and interrupts the worker's sleep so it can exit promptly. When no
	 * worker was ever started, only isReceiving is cleared.
	 */
	public static void stopReceiveQueue(){
		log.info("stopReceiveQueue called in " +  Version.getString());
		isCloseDown = true;		
		if(receiveThread != null) {
			receiveThread.interrupt();
		} else {
			isReceiving = false;
		}
	}
	
	public static boolean isReceiving(){
		return isReceiving;
	}
	private void retryReceive() {
		while(queue.size()>0) {
			try{
				// Each round waits first, so even the first retry comes a full delay after the
				// failure; for example, an onerrordelay of 5 gives 300000 ms. An interruption is
				// only logged, and the closedown check follows.
				Thread.sleep(60000L*EDIFileSystem.getOnerrordelay());
			} catch(InterruptedException e) { log.error(e.getMessage()); }
			if (isCloseDown) {
				isReceiving = false;
				return;
			}
		    // Copying the names under the lock lets slow receives run without holding it, and
		    // keeps removals during the round from disturbing the iteration.
		    ArrayList<String> threadlist = new ArrayList<String>(userlist.size()+5);
		    synchronized(userlist){
		        for(int i=0; i<userlist.size(); i++){
		            threadlist.add(userlist.get(i));
		        }
		    }
		    Iterator<String> userite = threadlist.iterator();
			while(userite.hasNext()) {
			    
				if (isCloseDown) {
					isReceiving = false;
					break;
				}
			    
				User user = ClientLogicPropertiesImpl.getSingleton().getUser(userite.next());
				log.debug("Trying to receive for user: " + user.getName() + ":" + user.getUserID());
				try {				
					EDIFileSystem.initContext(EDIFileSystem.DEFAULT_inboundLib);
					// isReceiving is true only while a retry receive is in progress.
					isReceiving = true;
					EDILog.info(Language.translateText("RefetchingUser", "Refetching from mailbox: ") + " " + user.getName());	
					receive(user);

    				synchronized(userlist){
    					queue.remove(user.getName());
    					userlist.remove(user.getName());
    				}
    				isReceiving = false;
				}catch(Exception e) {
					log.error(e.getMessage(),e);
					long now = System.currentTimeMillis();
					Long userstarted;
					synchronized(userlist){
						userstarted = queue.get(user.getName());
					}

					String genSendModtagInterval = Message.NEXTRECEIVETRIAL.getText( Language.translateText("approximately", null) + " " + EDIFileSystem.getOnerrordelay());

					// Assuming getRetrySpan() returns 3600000, a user whose first failure was
					// 3700000 ms ago is dropped with an alarm. A TIP024 error drops the user
					// immediately.
					if ((now - userstarted) > EDIFileSystem.getRetrySpan() || (e.getMessage() != null && e.getMessage().indexOf("TIP024")> -1 )) { 

						log.warn("User timeout in list " +  user.getName());

						Alarms alarm = new Alarms();
						alarm.handleAlarm(Language.translateText("Extract", null),
         			         "",
	        			         user.getUserID(),
        			         "",
        			         "",
        			         Language.translateText("ErrorOnExtract","Error on extract"),
        			         e.getMessage(),
        			         SenderIPaddress.getSenderAddress(),
        			         genSendModtagInterval);

						synchronized(userlist){
							queue.remove(user.getName());
							userlist.remove(user.getName());
						}
						isReceiving = false;
					} else {
						// Within the span the user stays queued and is tried again after the next
						// delay.
						EDILog.info(genSendModtagInterval);
					}
				} finally {
					EDILog.flush();
				}
			}
		}
	}
}
