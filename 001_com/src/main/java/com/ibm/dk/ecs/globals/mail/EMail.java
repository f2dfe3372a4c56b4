/*
 * Mutable holder of one plain mail's host, sender, recipient string, subject, encoding and text
 * parts, read by MailSender.send. The body-part list is created on the first non-null add, so
 * until then getBodyParts returns null and send returns without sending.
 */
package com.ibm.dk.ecs.globals.mail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EMail {
	private String host = null;

	private String mailadress = null;

	private String from = null;

	private String subject = null;

	private String encoding = null;

	private List<String> bodyparts;

	public String getHost() {
		return host;
	}

	public String getMailaddress() {
		return mailadress;
	}

	public String getFrom() {
		return from;
	}

	public Iterator<String> getBodyParts() {
		if (bodyparts==null) return null;
		return bodyparts.iterator();
	}

	public String getSubject() {
		return subject;
	}

	public String getEncoding() {
		return encoding;
	}

	/**
	 * Appends every entry of the given list instead of replacing earlier parts; a null list is
	 * ignored.
	 */
	public void setBodyparts(List<String> bodyparts) {
		if (bodyparts == null)
			return;
		if (this.bodyparts == null) {
			this.bodyparts = new ArrayList<String>();
		}
		this.bodyparts.addAll(bodyparts);
	}


	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}


	public void setFrom(String from) {
		this.from = from;
	}


	public void setHost(String host) {
		this.host = host;
	}


	public void setMailadress(String mailadress) {
		this.mailadress = mailadress;
	}


	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * A null part is ignored, so it never becomes an empty text part.
	 */
	public void setBodyPart(String part) {
		if (part == null)
			return;
		if (bodyparts == null) {
			bodyparts = new ArrayList<String>();
		}
		bodyparts.add(part);
	}

	
}
