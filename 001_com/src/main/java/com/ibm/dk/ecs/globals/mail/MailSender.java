/*
 * Builds and sends MIME mail over SMTP from the EMail holders: send takes one recipient string and
 * text parts, while sendAdvanced adds CC, BCC and file attachments. Both create a fresh Session
 * per call, using only the holder's host as mail.smtp.host. Each body part becomes its own text
 * part in a multipart message, which Transport.send delivers. Missing body parts or recipients end
 * either method quietly instead of throwing.
 */
package com.ibm.dk.ecs.globals.mail;

import com.ibm.dk.ecs.globals.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sender of mail situated in a jar file, that can be included in any project that needs to send mail. 
 * The application that includes the jar file can call {@link #send send} multiple times.
 * 
 */
public class MailSender {

	/**
	 * @param email a (prepared) representation of an email.
	 * @throws AddressException in case the mailaddress(es) is/are wrong
	 * @throws MessagingException
	 */
	public static void send(EMail email) throws AddressException,
			MessagingException {
		Iterator<String> bodyparts = email.getBodyParts();
		// Null here means no part was ever set on the mail, so nothing is sent and no exception is
		// raised.
		if (bodyparts==null) return;
		String mailto = email.getMailaddress();
		if (mailto == null || mailto.trim().length() == 0)
			return;
                Properties props = new Properties();
                props.put("mail.smtp.host",email.getHost());
                Session session = Session.getInstance(props,null);
                MimeMessage msg = new MimeMessage(session);
                String seperator = ",";
                msg.setFrom(new InternetAddress(email.getFrom()));
        // A semicolon anywhere overrides the comma default, so "a@x;b@y" splits into two
        // addresses, while "a@x,b@y;c@z" splits only at the semicolon into "a@x,b@y" and "c@z".
        if (mailto.indexOf(",") > -1)
                        seperator = ",";
                if (mailto.indexOf(";") > -1)
                        seperator = ";";
		String[] adresslist = mailto.split(seperator);
                InternetAddress[] address = new InternetAddress[adresslist.length];
                for (int i = 0 ; i < adresslist.length ; i++)
                        address[i] = new InternetAddress(adresslist[i]);

                // With more than one address all go to BCC, so recipients don't see each other; a
                // single address is set as TO.
                msg.setRecipients(address.length>1?Message.RecipientType.BCC:Message.RecipientType.TO,address);
                msg.setSubject(email.getSubject());
                msg.setSentDate(new Date());
                Multipart mp = new MimeMultipart();
                while (bodyparts.hasNext()) {
                	String part = bodyparts.next();
                        MimeBodyPart mbp = new MimeBodyPart();
                        // The holder's encoding is passed as the charset of each text part.
                        mbp.setText(part,email.getEncoding());
                        mp.addBodyPart(mbp);
                }
                msg.setContent(mp);
                Transport.send(msg);
	}

	/**
	 * Advanced way of sending mails with attachements and cc/bcc mails.
	 * @see EMailAdvandced
	 * @throws AddressException
	 * @throws MessagingException
	 * @throws FileNotFoundException
	 */
	public static void sendAdvanced(EMailAdvandced email) throws AddressException,
			MessagingException,FileNotFoundException {
		Iterator<String> bodyparts = email.getBodyParts();
		if (bodyparts==null) return;
		String mailto = email.getMailTo();
		String ccTo = email.getCcTo();
		String bccTo = email.getBccTo();
		// Any one of TO, CC or BCC is enough to send; only when all three are empty does it return
		// without sending.
		if (StringUtil.isEmpty(mailto) && StringUtil.isEmpty(ccTo) && StringUtil.isEmpty(bccTo))
			return;
                Properties props = new Properties();
                props.put("mail.smtp.host",email.getHost());
                Session session = Session.getInstance(props,null);
                MimeMessage msg = new MimeMessage(session);
                msg.setFrom(new InternetAddress(email.getFrom()));

                setMailRecipients(mailto, msg, Message.RecipientType.TO);
                setMailRecipients(ccTo, msg, Message.RecipientType.CC);
                setMailRecipients(bccTo, msg, Message.RecipientType.BCC);
                
                msg.setSubject(email.getSubject());
                msg.setSentDate(new Date());
                Multipart mp = new MimeMultipart();
                String newLine = System.getProperty("line.separator");
                while (bodyparts.hasNext()) {
                	// The platform line separator is appended to every part, so each text part
                	// ends with a line break.
                	String part = bodyparts.next() + newLine;
                        MimeBodyPart mbp = new MimeBodyPart();
                        mbp.setText(part,email.getEncoding());
                        mp.addBodyPart(mbp);
                }
                Iterator<File> attachments = email.getAttachments();
                while (attachments.hasNext()) {
                	File fileAttachment = attachments.next();
                	MimeBodyPart attachment = new MimeBodyPart();
                	// Each file is wrapped in a FileDataSource and attached under its own name,
                	// without the directory.
                	DataSource source = new FileDataSource(fileAttachment);
                	attachment.setDataHandler(new DataHandler(source));
                	attachment.setFileName(fileAttachment.getName());
                	mp.addBodyPart(attachment);
                }
                msg.setContent(mp);
                Transport.send(msg);
	}

    /**
     * Splits one address string the same way send does (semicolon over comma) and sets the result
     * as the given recipient type. An empty string leaves that type unset, which lets sendAdvanced
     * call it for all three types.
     */
    private static void setMailRecipients(String mailto, MimeMessage msg,
				    Message.RecipientType type) throws MessagingException {
	if (StringUtil.isEmpty(mailto)) return;
	String seperator = ",";
	if (mailto.indexOf(",") > -1)
	    seperator = ",";
	if (mailto.indexOf(";") > -1)
	    seperator = ";";
	String[] adresslist = mailto.split(seperator);
	InternetAddress[] address = new InternetAddress[adresslist.length];
	for (int i = 0 ; i < adresslist.length ; i++)
	    address[i] = new InternetAddress(adresslist[i]);
	msg.setRecipients(type, address);
    }
}
