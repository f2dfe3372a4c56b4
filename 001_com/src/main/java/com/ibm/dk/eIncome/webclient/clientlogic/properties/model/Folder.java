package com.ibm.dk.eIncome.webclient.clientlogic.properties.model;

import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.util.FileUtil;
import com.ibm.dk.eIncome.webclient.globals.util.Validator;
import com.ibm.dk.eIncome.webclient.globals.util.XMLObject;

import org.apache.log4j.Logger;

/**
 * Settings of one folder. files2handle defaults to "*" and most strings default to "". lib,
 * enveloperule and mailBox stay null until set.
 */
public class Folder extends XMLObject {
	private static Logger log =  Logger.getLogger(Folder.class);
	protected String lib;	
	protected String filename = "";
	protected Boolean mandatory = false;
	protected Boolean append = false;
	private Boolean envelopeWrap = false;
	private Boolean deEnvelope =false;
	private String enveloperule;
	private String files2handle = "*";
	private String localcodeFrom = "";
	private String localcodeTo = "";
	private String renameextension = "";
	private String type = "";
	private String mailBox;
	private Boolean oioFiles=false;
	private String prefix ="";
	private Boolean archive = false;

	/**
	 * @return Returns the lib.
	 */
	public String getLib() {
		return lib;
	}
	
	/**
	 * @return Returns the lib as an appropriate path on the system.
	 */
	public String absolutePath() {
		// Returns "" for an unset lib instead of passing null to FileUtil.getFullPath.
		if (lib == null) return "";
		return FileUtil.getFullPath(lib);
	}
	
	/**
	 * @param lib The lib to set.
	 */
	public void setLib(String lib) {
		// Trims only, with no validation. putLib is the validating variant.
		this.lib = (lib == null) ? lib : lib.trim();
	}
	
	/**
	 * @param lib The lib to set after validation.
	 */
	public void putLib(String lib)  throws EcwMessageException {
		// Trims before validating so surrounding spaces are not checked as part of the path. The
		// value stored is the one validatePath returns.
		lib = (lib == null) ? lib : lib.trim();
		validateLegalChars(lib);
		lib = Validator.validatePath(lib, true);
		this.lib = lib;
	}
	/**
	 * @return Returns the append.
	 */
	public Boolean isAppend() {
		return append;
	}
	/**
	 * @param append The append to set.
	 */
	public void setAppend(Boolean append) {
		if (append==null) return;		
		this.append = append;
	}
	/**
	 * @return Returns the envelopeWrap.
	 */
	public Boolean isEnvelopeWrap() {
		return envelopeWrap;
	}
	/**
	 * @param envelopeWrap The envelopeWrap to set.
	 */
	public void setEnvelopeWrap(Boolean envelopeWrap) {
		
		if (envelopeWrap==null) return;
		
		this.envelopeWrap = envelopeWrap;
	}
	
	/**
	 * @return Returns the enveloperule.
	 */
	public String getEnveloperule() {
		return enveloperule;
	}
	/**
	 * @param envelopeRule The enveloperule to set.
	 */
	public void setEnveloperule(String envelopeRule) throws EcwMessageException {
		// Unlike the other setters, null clears the rule instead of being ignored.
		if (envelopeRule==null){
			this.enveloperule = null;
			return;
		}
		validateLegalChars(envelopeRule);
		this.enveloperule = envelopeRule;
	}
	
	/**
	 * @return Returns the files2handle.
	 */
	public String getFiles2handle() {
		return files2handle;
	}
	/**
	 * @param files2handle The files2handle to set.
	 */
	public void setFiles2handle(String files2handle) throws EcwMessageException {
		if (files2handle==null) return;
		validateLegalChars(files2handle);
		this.files2handle = files2handle;
	}
	/**
	 * @return Returns the localcodeFrom.
	 */
	public String getLocalcodeFrom() {
		return localcodeFrom;
	}
	/**
	 * @param localcodeFrom The localcodeFrom to set.
	 */
	public void setLocalcodeFrom(String localcodeFrom) {
		if (localcodeFrom==null) return;
		this.localcodeFrom = localcodeFrom;
	}
	/**
	 * @return Returns the localcodeTo.
	 */
	public String getLocalcodeTo() {
		return localcodeTo;
	}
	/**
	 * @param localcodeTo The localcodeTo to set.
	 */
	public void setLocalcodeTo(String localcodeTo) {
		if (localcodeTo==null) return;
		this.localcodeTo = localcodeTo;
	}
	/**
	 * @return Returns the renameextension.
	 */
	public String getRenameextension() {
		return renameextension;
	}
	/**
	 * @param renameextension The renameextension to set.
	 */
	public void setRenameextension(String renameextension) throws EcwMessageException {
		if (renameextension==null) return;
		validateLegalChars(renameextension);
		this.renameextension = renameextension;
	}
	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}
	/**
	 * @param type The type to set.
	 */
	public void setType(String type) throws EcwMessageException {
		// validateValue runs before the null check, so null reaches it.
		Validator.validateValue(type);
		if (type==null) return;		
		validateLegalChars(type);
		this.type = type;
	}
	
	/**
	 * @return Returns the filename.
	 */
	public String getFilename() {
		return filename;
	}
	/**
	 * @param filename The filename to set.
	 * @throws EcwMessageException 
	 */
	public void setFilename(String filename) throws EcwMessageException {
		log.debug("filename = " + filename);
		log.debug ("setFilename called with " + filename);
		// Blank names skip file validation, but character validation always runs. The value is
		// stored untrimmed, so a blank name is not normalized to "".
		if ((filename != null) && !("".equals(filename.trim()))) {
			Validator.validateFile(filename);
		}
		validateLegalChars(filename);
		this.filename = filename;
	}

	/**
	 * Fills in the missing side of an encoding pair and clears a pair that is equal. For example,
	 * from "UTF-8" and to "" gives to "ISO-8859-1". From "" and to "UTF-8" gives from
	 * "ISO-8859-1". From and to both "ISO-8859-1" gives both "". Null fields become "" first.
	 */
	public void defaultEncoding() {
		if( localcodeFrom == null ) localcodeFrom = "";
		if( localcodeTo == null ) localcodeTo = "";
		if( !"".equals(localcodeFrom) ) {
			if( "".equals(localcodeTo.trim()) ) {
				localcodeTo = "ISO-8859-1";
			}
		} else if( !("".equals(localcodeTo)) && "".equals(localcodeFrom.trim()) ) {
			localcodeFrom = "ISO-8859-1";
		}
		if( localcodeTo.equals(localcodeFrom) ) {
			localcodeTo = localcodeFrom = "";
		}
	}

	
	public String getMailBox() {
		return mailBox;
	}
	public void setMailBox(String mailBox) throws EcwMessageException {
		validateLegalChars(mailBox);
		this.mailBox = mailBox;
	}
	public Boolean isDeEnvelope() {
		return deEnvelope;
	}
	/**
	 * Accepts null, so isDeEnvelope can return null.
	 */
	public void setDeEnvelope(Boolean deEnvelope) {
		this.deEnvelope = deEnvelope;
	}
	
	public void setOioFiles(Boolean oioFiles){
		this.oioFiles = oioFiles;
	}
	public String getPrefix(){
		return prefix;
	}
	public void setPrefix(String prefix) throws EcwMessageException{
		if (prefix==null)
			return;
		validateLegalChars(prefix);
		this.prefix = prefix;
	}
	/* Setter / getter for archive */
	public Boolean isArchive() {
		return archive;
	}

	public void setArchive(Boolean archive) {
		if (archive == null) return;
		this.archive = archive;
	}
}
