/*
 * Sends one plain-text mail through a given SMTP host with javax.mail and reports the result as a
 * MessageObject. On success the message holds a translated confirmation naming the recipient; on
 * failure it holds the exception, which is also logged.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.util;

import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

/**
 * Sending mail
 */
public class MailSender
{
	/**
	 * log4j logger
	 */
	private static Logger log = Logger.getLogger(MailSender.class);

    public MessageObject sendMail(String server, String sender, String recipient, StringBuffer bodybuffer, String subject)
    {
        MessageObject message = new MessageObject ();
        // The body buffer is read before the try, so a null buffer throws to the caller instead of
        // being reported in the message.
        String body = bodybuffer.toString();  
           
        try  {
        	Properties props = new Properties();
        	// Only the host is configured, so the default SMTP port is used and no login is
        	// attempted.
        	props.put("mail.smtp.host", server);
        	Session mailsession = Session.getInstance(props, null);

        	Message msg = new MimeMessage( mailsession );
        	msg.setFrom( new InternetAddress( sender) );
        	msg.addRecipient( Message.RecipientType.TO, new InternetAddress( recipient ) );
        	msg.setSubject( subject );
        	msg.setText( body );
        	msg.setSentDate( new Date() );
        	// Transport.send connects, sends and closes in one call, and throws if the message
        	// cannot be delivered to the server.
        	Transport.send( msg );
        
            message.setMessage(Language.translateText("MAILSENDSUCCESFULLY", null)+": "+recipient);
            return message;
        }
        catch(AddressException e){
        	log.error("Send mail failed", e);
            message.setMessage(e);
            return message;	
        }
        catch (MessagingException e){
        	log.error("Send mail failed", e);
            message.setMessage(e);
            return message;	
        }
        catch(Exception e){
        	log.error("Send mail failed", e);
            message.setMessage(e);
            return message;	
        }
        
    }
  
}
