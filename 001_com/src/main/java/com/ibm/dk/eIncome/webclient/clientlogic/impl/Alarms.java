/*
 * Raises an operations alarm through up to three channels switched on by EDIFileSystem settings,
 * tried in this order: email, an external command and an event log entry, each independent of the
 * others. Each channel method builds its helper through ObjectFactory and returns that helper's
 * MessageObject. When its required setting, a mail address or a command, is missing, it returns
 * MSG_MISSINGPARAM instead. The test flag only adds a debug line here and is passed on to the
 * event log and launcher.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.util.ApplicationLauncher;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EventLog;
import com.ibm.dk.eIncome.webclient.clientlogic.util.MailSender;
import com.ibm.dk.eIncome.webclient.globals.types.Environment;
import com.ibm.dk.eIncome.webclient.globals.types.Message;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;

import org.apache.log4j.Logger;

/**
 * Håndtering af drift alarmer
 *
 */
public class Alarms
{	
	private static Logger log = Logger.getLogger(Alarms.class);
	
	
	/**
	 * Result object indicating success or failure (message)
	 */
	public MessageObject handleAlarm(
			String filename, 
			String sender, 
			String receiver, 
			String applicationRef, 
			String forsendRef, 
			String errorCode, 
			String errorMessage,
			String senderIPaddress,
			String genSendModtagInterval) {
		
		MessageObject message = new MessageObject();
		
		// The EDIFileSystem getters are called on every alarm, so no setting is kept in this
		// class; handleAlarm always passes test as false.
		if(EDIFileSystem.isSendMail())
		{
			doSendEmail(
					filename,
					sender,
					receiver,
					applicationRef,
					forsendRef,
					errorCode,
					errorMessage,
					EDIFileSystem.getMailAdresse(),
					EDIFileSystem.getMailServer(),
					senderIPaddress,
					genSendModtagInterval,
					false);
		}
		
		if(EDIFileSystem.isStartProgram()){
			
			doStartProgram(
					filename,
					sender,
					receiver,
					applicationRef,
					forsendRef,
					errorCode,
					errorMessage,
					EDIFileSystem.getCommandString(),
					false);
		}
		
		if(EDIFileSystem.isMakeEvent()){
			
			doMakeEvent( 
					filename, 
					sender, 
					receiver, 
					applicationRef, 
					forsendRef, 
					errorCode, 
					errorMessage,
					false,
					EDIFileSystem.getEventType());
		}

		// This is the object made at the start; the results of the three channel calls are not
		// stored in it.
		return message;
	}
	

	/**
	 * skriver event log med alarm info
	 * @param filename
	 * @param sender
	 * @param receiver
	 * @param applicationRef
	 */
	public MessageObject doMakeEvent(
			String filename,
			String sender,
			String receiver,
			String applicationRef,
			String forsendRef,
			String errorCode,
			String errorMessage,
			boolean test,
			String severity)
	{
		MessageObject message = new MessageObject();
		// With test true the arguments are logged at debug level before the event is written; from
		// handleAlarm, severity is EDIFileSystem.getEventType().
		if(test)
		{
			log.debug(
					getClass().getName() + ": " + 
					"doMakeEvent( " + 
					filename + ", " +
					sender + ", " +
					receiver + " ," +
					applicationRef + " ," + 
					forsendRef + " ," + 
					errorCode + " ," +
					errorMessage + 
					")");
		}

		// A new EventLog comes from the factory on each call, and its writeEvent result replaces
		// the empty message made above.
		EventLog eventlog = (EventLog)ObjectFactory.getInstance().create(EventLog.class);
				
		message =
			eventlog.writeEvent(
					filename,
					sender,
					receiver,
					applicationRef,
					forsendRef,
					errorCode,
					errorMessage,
					test,
					severity);
		

		return message;
	}
	
	/**
	 * A null or blank mailAdresse, or one without "@", returns MSG_MISSINGPARAM before any mail is built.
	 */
	public MessageObject doSendEmail(
			String filename,
			String sender,
			String receiver,
			String applicationRef,
			String forsendRef,
			String errorCode,
			String errorMessage,
			String mailAdresse,
			String mailserver,
			String senderIPaddress,
			String genSendModtagInterval,
			boolean test )
	{
		MessageObject message = new MessageObject();
		if((mailAdresse==null) || "".equals(mailAdresse.trim()) || (mailAdresse.indexOf("@") < 0))
		{
			message.setMessage(Message.MSG_MISSINGPARAM);
			return message;
		}

		if(test)
		{
			log.debug(
					getClass().getName() + ": " + 
					"doSendEmail( " + 
					filename + ", " +
					sender + ", " +
					receiver + " ," +
					applicationRef + " ," + 
					forsendRef + " ," + 
					errorCode + " ," +
					errorMessage + " ," +
					mailAdresse + 
					")");
		}
		
		// send email
		String mailSenderName = Language.translateText("EIncomeClientAlarm", "eIncomeClientAlarm" );
		
		mailSenderName = Version.getName().replace(" ", "" ) + "Alarm";

		// The sender address keeps the domain of the recipient, from the "@" on; if
		// Version.getName() gave "A B", the sender would start "ABAlarm@".
		String mailSender = mailSenderName  + mailAdresse.substring( mailAdresse.indexOf("@") );

		String subject = Language.translateText("AlarmMailSubject", null);
		
		StringBuffer bodybuffer = new StringBuffer();
		// The body uses the newline from Environment rather than a fixed separator, and opens with
		// a blank line before the start text.
		String newline = Environment.getNewLine();
		bodybuffer.append(newline);
		bodybuffer.append(Language.translateText("AlarmMessageStart", null));
		bodybuffer.append(newline);
		bodybuffer.append(newline);
		bodybuffer.append(Language.translateText("AlarmErrorCode", null) + ": " + errorCode);
		bodybuffer.append(newline);
		bodybuffer.append(Language.translateText("AlarmErrorMessage", null) + ": " + errorMessage);
		bodybuffer.append(newline);
		bodybuffer.append(Language.translateText("AlarmFilename", null) + ": " + filename);
		bodybuffer.append(newline);
		bodybuffer.append(Language.translateText("AlarmSender", null) + ": " + sender);
		bodybuffer.append(newline);
		bodybuffer.append(Language.translateText("AlarmReceiver", null) + ": " + receiver);
		bodybuffer.append(newline);
		bodybuffer.append(Language.translateText("AlarmSenderIPadresse", null) + ": " + senderIPaddress);
		bodybuffer.append(newline);
		bodybuffer.append(newline);
		
		// The interval text is optional; when it is null or empty, the body ends after the IP
		// address line and a blank line.
		if (genSendModtagInterval != null && genSendModtagInterval.length() > 0) {
		    bodybuffer.append(genSendModtagInterval);
		    bodybuffer.append(newline);
		    bodybuffer.append(newline);
		}
		
		
		// The mailer's result becomes the return value, so mail failures reach the caller only
		// through this MessageObject.
		MailSender mailer = (MailSender)ObjectFactory.getInstance().create(MailSender.class);
		
		message = mailer.sendMail(mailserver,mailSender,mailAdresse,bodybuffer,subject);
		
		return message;
	}
	
	public MessageObject doStartProgram(
			String filename,
			String sender,
			String receiver,
			String applicationRef,
			String forsendRef,
			String errorCode,
			String errorMessage,
			String commandString,
			boolean test)
	{
		MessageObject message = new MessageObject();
		// A command of only spaces counts as missing because of trim, and no launcher is created.
		if((commandString==null) || "".equals(commandString.trim()))
		{
			message.setMessage(Message.MSG_MISSINGPARAM);
			return message;
		}
		
		if(test)
		{
			log.debug(
					getClass().getName() + ": " + 
					"doStartProgram( " + 
					filename + ", " +
					sender + ", " +
					receiver + " ," +
					applicationRef + " ," + 
					forsendRef + " ," + 
					errorCode + " ," +
					errorMessage + " ," +
					commandString +
					")");
		}

		// Unlike doSendEmail, the test flag is passed on to the launcher as well as used for the
		// debug line.
		ApplicationLauncher launcher = (ApplicationLauncher)ObjectFactory.getInstance().create(ApplicationLauncher.class);
		
		message =
			launcher.launchCommando(
					filename,
					sender,
					receiver,
					applicationRef,
					forsendRef,
					errorCode,
					errorMessage,
					commandString,
					test);				
		return message;
	}
}
