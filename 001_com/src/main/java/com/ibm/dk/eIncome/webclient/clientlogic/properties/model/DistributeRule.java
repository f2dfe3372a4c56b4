/*
 * Holds one distribution rule for received files: where they go (folder, file, extension, append),
 * which mailbox and sender it matches, and a priority that orders rules. Most string setters check
 * for illegal characters and ignore null, so the field keeps its default. The mailbox is
 * translated to and from a user ID through the ClientLogicPropertiesImpl singleton, and compareTo
 * sorts rules by priority.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.properties.model;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.util.FileUtil;
import com.ibm.dk.eIncome.webclient.globals.util.Validator;
import com.ibm.dk.eIncome.webclient.globals.util.XMLObject;
import com.ibm.dk.ecs.globals.util.StringUtil;

public class DistributeRule extends XMLObject{
	private static final long serialVersionUID = 1L;
	private Boolean append = false;
	private String applRef = "";
	private String commandString = "";
	private String startsFrom = "";
	private String extension = "";
	private String file = "";
	private String folder = "";
	private String mailbox = "";
	private String sender = "";
	/**
	 * Kept as a string, and compareTo parses it as a long when it can.
	 */
	private String priority="1";
	private Boolean aSystemFolder = true;
	private Boolean enabled = true;
	
	public Boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(Boolean enabled) {
		if (enabled==null) return;		
		this.enabled = enabled;
	}
	public Boolean isASystemFolder() {
		return aSystemFolder;
	}
	public void setASystemFolder(Boolean localFolder) {
		if (localFolder==null) return;
		this.aSystemFolder = localFolder;
	}
	public String getSender() {		
		return sender;
	}
	public void setSender(String sender) throws EcwMessageException {
		validateLegalChars(sender);
		if (sender==null) return;						
		this.sender = sender;
	}
	/**
	 * Maps the stored mailbox name to that user's ID. It returns an empty string when no mailbox
	 * is set or no user has that name.
	 */
	public String fetchReceiver(){
		if(StringUtil.isEmpty(mailbox)) return "";
		User u = ClientLogicPropertiesImpl.getSingleton().getUser(mailbox);
		return u == null ? "" : u.getUserID();		
		
	}
	/**
	 * Does the reverse of fetchReceiver: it stores the name of the user with this ID as the
	 * mailbox. An unknown ID leaves the mailbox unchanged, and no character check is made.
	 */
	public void setReceiver(String u) throws EcwMessageException{
		User user = ClientLogicPropertiesImpl.getSingleton().getUserByID(u);
		if (user != null)  mailbox = user.getName();
	}
	public String getMailbox() {		
		return mailbox;
	}
	public void setMailbox(String mailbox) throws EcwMessageException {
		validateLegalChars(mailbox);
		if (mailbox==null) return;				
		this.mailbox = mailbox;
	}
	
	public String getExtension() {		
		return extension;
	}
	public void setExtension(String extension) throws EcwMessageException {
		validateLegalChars(extension);
		if (extension==null) return;				
		this.extension = extension;
	}
	
	public String getCommandString() {		
		return commandString;
	}
	public void setCommandString(String commandString) throws EcwMessageException {
		validateLegalChars(commandString);
		if (commandString==null) return;				
		this.commandString = commandString;
	}
	
	public String getStartsFrom() {		
		return startsFrom;
	}
	public void setStartsFrom(String startsFrom) throws EcwMessageException {
		validateLegalChars(startsFrom);
		if (startsFrom==null) return;		
		// Appends a separator of the kind already used after the first character. For example
		// "in/data" becomes "in/data/" and "C:\data" becomes "C:\data\", while "data" and "/data"
		// stay as they are.
		if (!startsFrom.endsWith("/") && !startsFrom.endsWith("\\")) {
			if (startsFrom.indexOf('/') > 0){
				startsFrom += "/";
			}else if (startsFrom.indexOf("\\") > 0){
				startsFrom += "\\";
			}
		}
		this.startsFrom = startsFrom;
	}	
	
	public String getApplRef() {		
		return applRef;
	}
	public void setApplRef(String applref) throws EcwMessageException {
		validateLegalChars(applref);
		if (applref==null) return;		
		this.applRef = applref;
	}
	public Boolean isAppend() {
		return append;
	}
	public void setAppend(Boolean append) {
		if (append==null) return;		
		this.append = append;
	}
	
	public String getPriority() {
		return priority;
	}
	public void setPriority(String priority) {
		if (priority==null) return;
		this.priority = priority;
	}
	public String getFolder() {
		return folder; 
	}
	public String absoluteFolder() {
		// System folders are returned as stored; other folders are expanded by
		// FileUtil.getFullPath.
		if (aSystemFolder) return folder;
		else return FileUtil.getFullPath(folder);
	}
	
	public void setFolder(String folder) throws EcwMessageException {
		Validator.validateValue(folder);
		validateLegalChars(folder);
		// Only non-system folders go through path validation, so setASystemFolder must run before
		// setFolder for the check to match the final flag.
		if (!aSystemFolder)  
			folder = Validator.validatePath(folder, true);		
		this.folder = folder;
	}
	public String getFile() {
		return file;
	}
	public void setFile(String file) throws EcwMessageException {
		// A null or blank name is stored as an empty string without validation; any other name is
		// stored untrimmed.
		if (file == null || "".equals(file.trim())) file = "";
		else{			
			Validator.validateFile(file);
			validateLegalChars(file);	
		}
		this.file = file;
	}
	
	@Override
	public int compareTo(XMLObject o) {
		// sort by ascending priority order; falls back to string comparison
		// when a priority is not numeric
		try{
			// Example: priorities "2" and "10" give -1, so 2 sorts first. If either is not a
			// number, the string comparison puts "10" before "2".
			long diff = Long.parseLong(getPriority()) - Long.parseLong(((DistributeRule)o).getPriority());
			if (diff > 0)
				return 1;
			if (diff >= 0)
				return 0;
			return -1;
		}catch(NumberFormatException e){
			return getPriority().compareTo(((DistributeRule)o).getPriority());
		}
	}
}
