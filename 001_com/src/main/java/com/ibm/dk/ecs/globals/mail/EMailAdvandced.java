/*
 * Extends the plain mail with separate TO, CC and BCC address strings and a list of files for
 * MailSender.sendAdvanced. The attachment list exists from construction, so getAttachments never
 * returns null, and each setAttachmentFile call adds one more file.
 */
package com.ibm.dk.ecs.globals.mail;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A class to define a mail request - and sent to the mailsender
 * @see MailSender#sendAdvanced(EMailAdvandced)
 */
public class EMailAdvandced extends EMail {
	
	public void setMailTo(String mailTo) {
		this.mailTo = mailTo;
	}
	
	public String getMailTo() {
		return mailTo;
	}
	
	public void setCcTo(String ccTo) {
		this.ccTo = ccTo;
	}
	
	public String getCcTo() {
		return ccTo;
	}
	
	public String getBccTo() {
		return bccTo;
	}
	
	public void setBccTo(String bccTo) {
		this.bccTo = bccTo;
	}
	
	public void setAttachmentFile(File tempfile) {
		attachments.add(tempfile);
	}
	
	public Iterator<File> getAttachments() {
		return attachments.iterator();
	}
	
	
	private String mailTo;
	private String ccTo;
	private String bccTo;
	private List<File> attachments = new ArrayList<File>();	
}
