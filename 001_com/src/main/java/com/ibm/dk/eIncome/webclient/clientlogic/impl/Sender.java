/*
 * Sends one interchange file through a web-service client, then files the result away as a backup
 * or as an exception. doSend writes JVM-wide proxy and truststore system properties from
 * EDIFileSystem, may change the user's password, and runs the send. It retries once with a newly
 * created password when the server signals TIP027 in an IOException or message ID "0027". Each
 * per-file reply is translated and added to the Receipt. It then goes to handleBackup on "000", is
 * returned at once when its ID starts with "UPGRADE", and otherwise goes to handleException.
 * getUniqueID and getSuffix build the backup and exception file names.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.eCWebClientAttachmentWrapper;
import com.ibm.dk.eIncome.webclient.clientlogic.interchange.ECInterchangeWrapper;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.User;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDILog;
import com.ibm.dk.eIncome.webclient.clientlogic.util.SenderIPaddress;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.exception.SystemException;
import com.ibm.dk.eIncome.webclient.fss.ECInterchangeMessage;
import com.ibm.dk.eIncome.webclient.fss.ECInterchangeSpecs;
import com.ibm.dk.eIncome.webclient.globals.types.Message;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.globals.util.MessageFormat;
import com.ibm.dk.eIncome.webclient.globals.util.Validator;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;
import com.ibm.dk.ecs.globals.factory.Singleton;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * The class holds no instance fields, so all state for a send lives in EDIFileSystem settings, the
 * interchange, the receipt and the client created on each call.
 */
public class Sender implements com.ibm.dk.ecs.globals.factory.Singleton 
{
  private static Logger log = Logger.getLogger(Sender.class);
	//--------------------------------------------------------------------------
	// Sender message.
	//--------------------------------------------------------------------------
	/**
	 * Sending a message to the Receiver.
	 * 
	 * @param interchange 	Interchange.
	 * @param receipt		Kvittering.
	 * @param uniqueID		Unique ID used for backup and exception file names.
	 * @param fileNumber	Number of the file.
	 * @return Response
	 * @throws Exception
	 */
	public ECInterchangeMessage doSend(ECInterchangeWrapper interchange, Receipt receipt, String uniqueID, int fileNumber)
     throws Exception 
  { 
    
    User user = interchange.getUser();
    // A missing user stops the send before any network setup: the message text is formatted with
    // the sender code, the file goes through handleException, and receipt.doKvittering is never
    // reached.
    if (user == null)
    {
    	ECInterchangeMessage message = new ECInterchangeMessage ();
    	message.setMessageText(Message.MSG_MISSINGUSER.getText(interchange.getSNDR()));
        EDILog.info( Message.MSG_MISSINGUSER.getText() );
        message.setMessageID(Message.MSG_MISSINGUSER.getCode());
        handleException(interchange, uniqueID, fileNumber,
				message.getMessageText(), message.getMessageID());
        return message;
    }
    ECInterchangeMessage message = null;
    try 
    {
    	String logProxy = "";
    	String logTruststore = "";
      // These settings are JVM-wide system properties, so they affect every later connection in
      // the process; the server URL's scheme, compared case-insensitively, selects the https.* or
      // http.* keys.
      if(!nullOrEmpty(EDIFileSystem.getHttpProxyHost())) 
      {
        if(EDIFileSystem.getEcWebServerURL().toLowerCase().startsWith("https")) 
        {
          System.setProperty("https.proxyHost", EDIFileSystem.getHttpProxyHost());
          System.setProperty("https.proxyPort", EDIFileSystem.getHttpProxyPort());
          // Proxy credentials are set only when a proxy user is configured; the proxy host and
          // port are set either way.
          if(EDIFileSystem.getProxyuser() != null) 
          {
            System.setProperty("https.proxyUser", EDIFileSystem.getProxyuser());
            System.setProperty("https.proxyPassword", EDIFileSystem.getProxypass());
          }
          logProxy = MessageFormat.format(" https.proxy={0}:{1},user=\"{2}\"", EDIFileSystem.getHttpProxyHost(), EDIFileSystem.getHttpProxyPort(), EDIFileSystem.getProxyuser()); 
        } 
        else
        {
          System.setProperty("http.proxyHost", EDIFileSystem.getHttpProxyHost());
          System.setProperty("http.proxyPort", EDIFileSystem.getHttpProxyPort());
          if(EDIFileSystem.getProxyuser() != null)
          {
            System.setProperty("http.proxyUser", EDIFileSystem.getProxyuser());
            System.setProperty("http.proxyPassword", EDIFileSystem.getProxypass());
          }
          logProxy = MessageFormat.format(" http.proxy={0}:{1},user=\"{2}\"", EDIFileSystem.getHttpProxyHost(), EDIFileSystem.getHttpProxyPort(), EDIFileSystem.getProxyuser());
        }
      }
      // The configured file and its password are used as both keystore and truststore; the two
      // println calls report to standard output whether the path resolves to an existing file.
      if(!nullOrEmpty(EDIFileSystem.getTrustStore()))
      {
        String path = EDIFileSystem.getTrustStore();
        final File truststore = new File(path);
        System.out.println("Truststore exists? " + truststore.exists());
        System.out.println("Truststore location: " + truststore.getAbsolutePath());
        String pw = EDIFileSystem.getTrustStorepass(); 
        System.setProperty("javax.net.ssl.keyStore", path);
        System.setProperty("javax.net.ssl.keyStorePassword", pw );
        System.setProperty("javax.net.ssl.trustStore", path);
        System.setProperty("javax.net.ssl.trustStorePassword", pw);
        logTruststore = MessageFormat.format(" truststore=\"{0}\"", EDIFileSystem.getTrustStore());
      }
      // logTruststore and logProxy stay empty unless the branches above filled them, so the line
      // shows only the settings in use; each starts with a space to separate it from the quoted
      // user.
      EDILog.info(
        MessageFormat.format(Language.translateText("SendUser","Send user") + ": \"{0}\"{1}{2}"
          , user.getName()+":"+user.getUserID(), logTruststore, logProxy));    

      // Empty prefix and suffix make getUniqueID return "_uniqueID_number", e.g. "_abc_3" for
      // uniqueID "abc" and fileNumber 3.
      EDILog.info(MessageFormat.format(Language.translateText("fileToSend","File to send") + ": \"{0} unique={1}"
          , interchange.getFile().getAbsolutePath(),getUniqueID(uniqueID, fileNumber,"","")));

      message = null;
      // specs carries the envelope fields copied from the interchange for the send; inside the
      // loop below it is replaced by the client's per-file specs.
      ECInterchangeSpecs specs = new ECInterchangeSpecs();
      specs.setSender(interchange.getSNDR());
      specs.setReceiver(interchange.getRCVR());
      specs.setApplRef(interchange.getAPRF());
      specs.setSenderRef(interchange.getSNRF());
      boolean resettingpass = false;
      String newpass = user.newWspassDecrypted();
      // A password change happens before sending in two cases. Either a non-blank new password is
      // stored on the user, or the current password is the literal "PASSWORD" with no new one
      // stored, in which case Validator.createPassword derives one from it.
      if(user.wspassDecrypted().equals("PASSWORD") && (newpass == null || newpass.trim().length() == 0))
        newpass = Validator.createPassword(user.wspassDecrypted());
      if(newpass != null && newpass.trim().length() > 0)
      {
        resettingpass = true;//there is a new password in the web service user property
        //If new password is in use then change to this password
        //If old password is in use then create a new password
        //and change to this password
      }
      if(resettingpass)
        user = PasswordChanger.changePassword(user , newpass);	//change password to the new password

      // setup takes the credentials at call time, which is why each password change below is
      // followed by a fresh setup before executeSend.
      eCWebClientAttachmentWrapper client = (eCWebClientAttachmentWrapper) ObjectFactory.getInstance().create(eCWebClientAttachmentWrapperImpl.class);
      client.setup(EDIFileSystem.getEcWebServerURL()
             , user.getUserID()
             , user.wspassDecrypted()
             , ""
             , Version.getName()
             , Version.getVersion());
      try
      {
        // Only formats other than "EDIfact" (case-sensitive) require a receiver; a null or blank
        // receiver raises MSG_102 before any network call.
        if(!interchange.getFormat().equals("EDIfact") &&
           (specs.getReceiver() == null || specs.getReceiver().trim().length() == 0))
          throw new EcwMessageException( Message.MSG_102 );
          
        log.warn("File is send for user: "+ user.getName()+":" + user.getUserID());
        client.executeSend(specs, interchange);
      }
      catch(IOException ioe)//Here we catch MSG_TIP27 exception
      {
        // An IOException whose message contains "TIP027" gets exactly one resend with a newly
        // created password, and a failure in that resend propagates. Any other IOException, or one
        // with a null message, is rethrown after the class of its cause is logged.
        String messagetxt = ioe.getMessage();
        int poscode = messagetxt == null ? -1 : messagetxt.indexOf("TIP027");
        if(poscode > -1)
        {
          String newpassword = Validator.createPassword(user.wspassDecrypted());
          user = PasswordChanger.changePassword(user , newpassword);
          client.setup(EDIFileSystem.getEcWebServerURL()
              , user.getUserID()
              , user.wspassDecrypted()
              , ""
              , Version.getName()
              , Version.getVersion());
          client.executeSend(specs, interchange);
        }
        else
        {
          Throwable cause = ioe.getCause();
          if(cause != null)
          {
            log.error("Sender exception cause: "+cause.getClass().getName());
          }
          throw ioe;
        }
      }
      // Zero files sent while the file is still on disk means nothing was delivered. The first
      // client message, or MSG_UNKNOWNERROR when there is none, is sent through handleException
      // and returned without touching the receipt.
      int fileSendCount = client.getFilesSend();
      if(fileSendCount == 0 && interchange.getFile().exists())
      {
        message = client.getMessage(0);
          
        if( message == null )
          message = new ECInterchangeMessage( Message.MSG_UNKNOWNERROR.getCode(), Message.MSG_UNKNOWNERROR.getText() );
          
        EDILog.warn( Message.RESPONSE.getText() + message.getMessageText() );
        handleException(interchange, uniqueID, fileNumber, message.getMessageID()+": "+message.getMessageText(), message.getMessageID());
        return message;	//the file is not send
      }
      else if(fileSendCount > 0)
      {
        // When files were sent but the first reply has ID "0027", its text is translated, the
        // password is renewed and the same client sends again; the loop below still uses
        // fileSendCount as read before this resend.
        message = client.getMessage(0);
        if(message != null && "0027".equals(message.getMessageID()))
        {//we will try another password.
          String messagetext = Language.translateMessage( "MSG_"+message.getMessageID(), message.getMessageText(), new String[] { user.getUserID(), specs.getReceiver()} );
          message.setMessageText(messagetext);
          String newpassword = Validator.createPassword(user.wspassDecrypted());
          user = PasswordChanger.changePassword(user , newpassword);
          client.setup(EDIFileSystem.getEcWebServerURL()
              , user.getUserID()
              , user.wspassDecrypted()
              , ""
              , Version.getName()
              , Version.getVersion());
          client.executeSend(specs, interchange);
        }
      }

      // Each index pairs the client's specs and message for one sent file; the interchange
      // envelope is overwritten with the returned specs, so the outbound log line and any alarm
      // use the server's values.
      for (int i = 0 ; i < fileSendCount ; i++) 
      {
        specs = client.getSpecs(i);
        message = client.getMessage(i);
        if( message == null )
          message = new ECInterchangeMessage( Message.MSG_UNKNOWNERROR.getCode(), Message.MSG_UNKNOWNERROR.getText() );
        if (message != null){
          // The lookup key is "MSG_" plus the message ID, e.g. "MSG_000", with the server text and
          // the user ID and receiver passed as arguments.
          String messagetext = Language.translateMessage( "MSG_"+message.getMessageID(), message.getMessageText(), new String[] { user.getUserID(), specs.getReceiver()} );
          message.setMessageText(messagetext);
          log.info("message: "+message.getMessageID()+"; '"+message.getMessageText()+"'");
        }
        interchange.setSNDR( specs.getSender() );
        interchange.setRCVR( specs.getReceiver());
        interchange.setAPRF( specs.getApplRef() );
        interchange.setSNRF( specs.getSenderRef() );

        
        EDILog.info(interchange.getLogMessage(" Outbound"));	//Outbound Sender Receiver ApplRef SenderRef
        // Every per-file result is added to the receipt before routing, including an UPGRADE reply
        // that then returns early.
        receipt.addSendKvittering(specs, message.getMessageID(), message.getMessageText()); // create kvittering
        if ( "000".equals( message.getMessageID()) )
        {
          EDILog.info( Message.RESPONSE.getText() + message.getMessageText() );
          // For file "inv.edi", uniqueID "abc" and fileNumber 2, the backup name is
          // "inv.edi_abc_2.edi".
          handleBackup(interchange.getFile(), getUniqueID( uniqueID, fileNumber, interchange.getFile().getName(), getSuffix(interchange.getFile().getName(), ".") ));
        }
        else if(message.getMessageID().startsWith("UPGRADE"))
        {
          EDILog.warn( Message.RESPONSE.getText() + message.getMessageText() );
          return message;
        }
        else {
          EDILog.warn( Message.RESPONSE.getText() + message.getMessageText() );
          handleException(interchange, uniqueID, fileNumber, message.getMessageID()+": "+message.getMessageText(), message.getMessageID());
        }
      }
    }
    catch( Exception e ) {
      // The exception is logged with the response prefix and rethrown unchanged, so callers see
      // its original type.
      EDILog.warn( Message.RESPONSE.getText() + e.getMessage() );
      throw e;
    }
    // The receipt is finalized only when the loop completes without an early return or exception.
    receipt.doKvittering();
    return message;
  }
  
	//--------------------------------------------------------------------------
	// Handle backup.
	//--------------------------------------------------------------------------
	/**
	 * Handle backup.<br>
	 * Clean up after a interchange is send. 
	 */
	public void handleBackup(final File file, final String uniqueID ){
		try {
			// The backup runs before any delete, so the copy is made while the source still
			// exists; only SystemException is caught here.
			Backup.doHandleBackup(file,uniqueID);
			// With keep-file off, the interchange file is deleted, and a failed delete is only
			// logged.
			if (EDIFileSystem.isKeepFile() == false){
				if (file.exists()) {
					boolean deleteFile = file.delete();
					if (deleteFile == false){
						EDILog.warn( Message.ERRORONDELETE.getText( file.getAbsolutePath() ));
					}
				}
			}
      // The companion file, named after the interchange with "~.properties" appended in the same
      // directory, is removed regardless of the keep-file setting; if it does not exist, delete
      // returns false and the warning is logged.
      File propFile = new File(file.getParentFile(),file.getName()+"~.properties");
      boolean deleteFile = propFile.delete();
      if(deleteFile == false)
        EDILog.warn( Message.ERRORONDELETE.getText( propFile.getName() ));
		}
		catch (SystemException e) {
			EDILog.error( Message.HANDLEBACKUPERROR.getText(), e);
		}
	}
	//--------------------------------------------------------------------------
	// Handle exception.
	//--------------------------------------------------------------------------
	/**
	 * Handle exception.
	 * 
	 * 
	 * @param interchange
	 * @param fileNumber 
	 * @param uniqueID 
	 * @param msg
	 * @param msgNumber
	 */
	public void handleException(ECInterchangeWrapper interchange, String uniqueID, int fileNumber, String msg, String msgNumber) {
		// Throwable is caught so that handling a failed send never throws back into doSend.
		try {
			File file = interchange.getFile();
			// uniqueID is reassigned locally to the full exception file name built from the
			// interchange file's own name.
			uniqueID = getUniqueID(uniqueID, fileNumber, interchange.getFile().getName(), getSuffix(interchange.getFile().getName(), "."));
			Alarms alarm = new Alarms();
      String sender = "";
      String receiver = "";
      String aprf = "";
      String snrf = "";
      // The envelope getters are guarded separately, so an alarm is still raised with empty fields
      // if one of them throws.
      try {
        sender = interchange.getSNDR();
        receiver = interchange.getRCVR();
        aprf = interchange.getAPRF();
        snrf = interchange.getSNRF();
      }catch (Exception e) {
        log.error(e.getMessage());
      }
			alarm.handleAlarm(file.getAbsolutePath(),sender,receiver,aprf,snrf,msgNumber,msg, SenderIPaddress.getSenderAddress(),"");

			EDILog.debug( Message.HANDLEEXCEPTION.getText( EDIFileSystem.getExceptionDir() ) );
			
			// The file is copied into the exception directory under the unique name before the
			// source may be deleted.
			File tofile = new File(EDIFileSystem.getExceptionDir(), uniqueID);
			EDIFileSystem.copy(file, tofile, false);
			if (EDIFileSystem.isKeepFile() == false){
				if (file.exists()) {
					boolean deleteFile = file.delete();
					if (deleteFile == false)
						EDILog.warn( Message.ERRORONDELETE.getText( file.getAbsolutePath() ) );
				}
			}
      File propFile = new File(file.getParentFile(),file.getName()+"~.properties");
      boolean deleteFile = propFile.delete();
      if(deleteFile == false)
        EDILog.warn( Message.ERRORONDELETE.getText( propFile.getName() ));
		} catch (Throwable e) {
			EDILog.error( Message.HANDLEEXCEPTIONERROR.getText(), e);
		}
	}
	/**
	 * Handle exception.
	 * 
	 * 
	 * @param interchange
   * @param fileNumber 
	 * @param uniqueID
	 * @param msg
	 * @param msgNumber
	 * @param file
	 * @param user
	 */
	public void handleException(ECInterchangeWrapper interchange, String uniqueID, int fileNumber, String msg, String msgNumber, File file, User user) {
  	try {
      // This overload takes the file explicitly, so it can handle a failure where no interchange
      // exists.
      uniqueID = getUniqueID(uniqueID, fileNumber, file.getName(), getSuffix(file.getName(), "."));
      Alarms alarm = new Alarms();
      // With an interchange, the alarm carries its envelope; without one, the sender is the user's
      // ID, or empty when user is null too.
      if(interchange != null)
      {
        String sender = "";
        String receiver = "";
        String aprf = "";
        String snrf = "";
        try {
          sender = interchange.getSNDR();
          receiver = interchange.getRCVR();
          aprf = interchange.getAPRF();
          snrf = interchange.getSNRF();
        }catch (Exception e) {
          log.error(e.getMessage());
        }
        alarm.handleAlarm(file.getAbsolutePath(),sender,receiver,aprf,snrf,msgNumber,msg, SenderIPaddress.getSenderAddress(),"");
      }else{
        String sender = "";
        if(user != null)
        {
          sender = user.getUserID();
        }
        alarm.handleAlarm(file.getAbsolutePath(),sender,"","","",msgNumber,msg, SenderIPaddress.getSenderAddress(),"");
      }

      EDILog.debug( Message.HANDLEEXCEPTION.getText( EDIFileSystem.getExceptionDir() ) );
      
      File tofile = new File(EDIFileSystem.getExceptionDir(), uniqueID);
      EDIFileSystem.copy(file, tofile, false);
      // The delete result is not checked here, and no "~.properties" companion is removed.
      if (EDIFileSystem.isKeepFile() == false){
        file.delete();
      }
      
		} catch (Throwable e) {
			EDILog.error( Message.HANDLEEXCEPTIONERROR.getText(), e);
		}
	}
	
	//--------------------------------------------------------------------------
	// Get unique ID.
	//--------------------------------------------------------------------------
	/**
	 * Get unique ID for the file.<br>
	 * Built as prefix_uniqueID_uniqueNumber followed by the suffix.
	 * @param uniqueID Unique ID.
	 * @param uniqueNumber Number of the file.
	 * @param prefix Prefix for the file.
	 * @param suffix Suffix for the file.
	 * @return Unique ID for the file.
	 */
	public String getUniqueID(String uniqueID,int uniqueNumber, String prefix, String suffix) {
		// Example: prefix "a.txt", uniqueID "x", uniqueNumber 7 and suffix ".txt" give
		// "a.txt_x_7.txt".
		String number = uniqueNumber+"";
		return prefix + "_" + uniqueID + "_"+number+suffix;
	}
	

	public boolean nullOrEmpty(String value)
	{
		// A value of only whitespace counts as empty because it is trimmed first.
		if(value == null || "".equals(value.trim()))
			return true;
		return false;
	}
	/**
	 * Returns the rest of the text that follows the last
	 * occurrence, including the occurrence, of the string
	 * The search is case sensitive.
	 */
	public String getSuffix(String text, String separator)
	{
		// Example: "data.tar.gz" with "." gives ".gz"; a name without the separator gives an empty
		// suffix, so the unique name has no extension, and null text throws NullPointerException.
		int i = text.lastIndexOf(separator);
		if(i < 0)
			return "";
		return text.substring(i);
	}
	
}
