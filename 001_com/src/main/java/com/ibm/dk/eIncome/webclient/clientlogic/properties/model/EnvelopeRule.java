/*
 * Holds the envelope settings for a document: application reference, codes, document release, type
 * and version, receiver, route, priority and flags for acknowledgement, reference, wrap and test.
 * Most string setters ignore null, which leaves the field unchanged. Otherwise they check legal
 * characters and a maximum length from the constants below before storing.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.properties.model;

import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.util.Validator;
import com.ibm.dk.eIncome.webclient.globals.util.XMLObject;

public class EnvelopeRule extends XMLObject{
	private Boolean acknowledgement = false;

	private String applref;
	private String code1;
	private String code2;
	private String docrelease;
	private String doctype;
	private String docversion;
	
	private String priority;

	private String receiver;
	private Boolean reference = false;
	
	private String route;
	private Boolean wrap = false;
	private Boolean test = false;
	
	private String refstring;

	/**
	 * Maximum lengths that the matching setters pass to Validator.validateLength.
	 */
	private static final int APPLREFMAXLENGTH = 14;
	private static final int RECEIVERMAXLENGTH = 24;
	private static final int REFERENCEMAXLENGTH = 14;
	private static final int ROUTEMAXLENGTH = 14;
	private static final int CODE2MAXLENGTH = 6;
	private static final int CODE1MAXLENGTH = 2;
	private static final int DOCRELEASEMAXLENGTH = 3;
	private static final int DOCTYPEMAXLENGTH = 6;
	public String referenceString;

	public EnvelopeRule(){
		super();
	}
	
	//getters and setters
	
	public Boolean isAcknowledgement() {
		return this.acknowledgement;
	}
	public void setAcknowledgement(Boolean acknowledgement) throws EcwMessageException {
		if(acknowledgement==null)
			return;
		this.acknowledgement = acknowledgement;
	}
	public String getApplref() {
		return this.applref;
	}
	public void setApplref(String applref) throws EcwMessageException {
		validateLegalChars(applref);
		if(applref==null)
			return;
		
		// Checked against APPLREFMAXLENGTH (14) before the field is assigned, so if the check
		// throws, the old value stays.
		Validator.validateLength(applref, null, new Integer(APPLREFMAXLENGTH));
		this.applref = applref;
	}
	public String getCode1() {
		return this.code1;
	}
	/**
	 * Code1 and code2 are limited to 2 and 6 characters, and null is ignored before any check
	 * runs.
	 */
	public void setCode1(String code1) throws EcwMessageException {
		if(code1==null)
			return;		
		validateLegalChars(code1);
		Validator.validateLength(code1, null, new Integer(CODE1MAXLENGTH));
		this.code1 = code1;
	}
	public String getCode2() {
		return this.code2;
	}
	public void setCode2(String code2) throws EcwMessageException {
		if(code2==null)
			return;
		validateLegalChars(code2);
		Validator.validateLength(code2, null, new Integer(CODE2MAXLENGTH));
		this.code2 = code2;
	}
	public String getDocrelease() {
		return this.docrelease;
	}
	public void setDocrelease(String docrelease) throws EcwMessageException {
		validateLegalChars(docrelease); 
		if(docrelease==null)
			return;		
		Validator.validateLength(docrelease, null, new Integer(DOCRELEASEMAXLENGTH));
		this.docrelease = docrelease;
	}
	public String getDoctype() {
		return this.doctype;
	}
	public void setDoctype(String doctype) throws EcwMessageException {
		validateLegalChars(doctype);
		if(doctype==null)
			return;		
		Validator.validateLength(doctype, null, new Integer(DOCTYPEMAXLENGTH));
		this.doctype = doctype;
	}
	public String getDocversion() {
		return this.docversion;
	}
	public void setDocversion(String docversion) throws EcwMessageException {
		if(docversion==null)
			return;		
		validateLegalChars(docversion);
		Validator.validateLength(docversion, null, new Integer(DOCRELEASEMAXLENGTH));
		this.docversion = docversion;
	}
	public String getPriority() {
		return this.priority;
	}
	public void setPriority(String priority) throws EcwMessageException {
		if(priority==null)
			return;		
		validateLegalChars(priority);
		// Priority is limited to a single character.
		Validator.validateLength(priority, null, new Integer(1));
		this.priority = priority;
	}
	public String getReceiver() {
		return this.receiver;
	}
	public void setReceiver(String receiver) throws EcwMessageException {
		// Unlike the other string setters this one has no null shortcut. The receiver always goes
		// to validateValue, and every check runs before assignment, with a limit of 24 characters.
		Validator.validateValue(receiver); 
		validateLegalChars(receiver);
		Validator.validateLength(receiver, null, new Integer(RECEIVERMAXLENGTH));
		this.receiver = receiver;
	}
	
	/**
	 * @return Returns true if reference is set, false otherwise (also when unset)
	 */
	public boolean isReference() {
		// The null check is needed because unboxing a null Boolean to the primitive return type
		// would throw NullPointerException.
		if (this.reference == null)
			return false;
		return this.reference;
	}

	/**
	 * @param reference a boolean to set reference to
	 */
	public void setReference(Boolean reference) throws EcwMessageException {
		if (reference == null)
			this.reference = false;
		this.reference = reference;
	}
	
	public String getRoute() {
		return this.route;
	}
	public void setRoute(String route) throws EcwMessageException {
		if(route==null)
			return;

		validateLegalChars(route);
		// Routes are limited to ROUTEMAXLENGTH, 14 characters.
		Validator.validateLength(route, null, new Integer(ROUTEMAXLENGTH));
		this.route = route;
	}
	
	public Boolean isTest() {
		return this.test;
	}
	public void setTest(Boolean test) {
		if(test==null)
			return;
		this.test = test;
	}
	public Boolean isWrap() {
		return this.wrap;
	}
	public void setWrap(Boolean wrap) {
		// Unlike the other Boolean setters this one stores null as given, so isWrap can return
		// null.
		this.wrap = wrap;
	}
}
