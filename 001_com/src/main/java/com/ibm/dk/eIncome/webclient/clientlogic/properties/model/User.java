/*
 * Holds a user's name, ID and web-service password, keeping passwords encrypted through a
 * Cryptator obtained from ObjectFactory. The put methods validate input before storing it and
 * encrypt passwords, while the plain set methods store values as given. A password change first
 * runs putNewWspassEncr, which refuses a new password equal to the current one. It then runs
 * validateNewWspass, which checks the repeated entry against the stored new password.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.properties.model;

import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.types.Message;
import com.ibm.dk.eIncome.webclient.globals.util.Cryptator;
import com.ibm.dk.eIncome.webclient.globals.util.Validator;
import com.ibm.dk.eIncome.webclient.globals.util.XMLObject;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;

import java.io.Serializable;

public class User extends XMLObject implements Serializable{	
	private static final long serialVersionUID = 1L;
	
	private String userName;	
	private String wspass;
	private String userID;
	private String newWspass;
	private boolean confirmed = false;
	


	/**
	 * @return Returns the userID.
	 */
	public String getUserID() {
		return userID;
	}
	/**
	 * @param p The userID to set.
	 * @throws EcwMessageException 
	 */
	public void putUserID(String p) throws EcwMessageException {
		validateLegalChars(p);
		Validator.validateValue(p);	
		userID = p;
	}
	/**
	 * Stores the ID without the character and value checks that putUserID makes.
	 */
	public void setUserID(String p){
		userID = p;
	}
	/**
	 * @return Returns the encrypted wspass.
	 */
	public String getWspass() {
		return wspass;
	}
	
	/**
	 * Uses the inherited name. If none is set, the value becomes the name. If it differs, it is
	 * validated and kept separately as the new user name that newUserName returns. An equal value
	 * changes nothing.
	 */
	public void putNewUsername(String p) throws EcwMessageException{
		if(name == null) 
			setName(p);
		else if(!name.equals(p)){
			validateLegalChars(p);
			Validator.validateValue(p);
			userName = p;	
		}
	}
	
	public String wspassDecrypted() throws EcwMessageException {
		Cryptator crypt = (Cryptator) ObjectFactory.getInstance().create(Cryptator.class);
		String passdecrypted = crypt.decrypt(wspass);
		return passdecrypted;
	}
	
	public void putWspassEncr(String pass) throws EcwMessageException {
		validateLegalChars(pass);
		Validator.validateValue(pass);
		Cryptator crypt = (Cryptator) ObjectFactory.getInstance().create(Cryptator.class);
		wspass = crypt.encrypt(pass);
	}
	/**
	 * @param p The encrypted wspass to set.
	 */
	public void setWspass(String p) {
		wspass = p;
	}
	
	/**
	 * @return Returns the newWspass.
	 */
	public String getNewWspass() {
		return newWspass;
	}

	public String newWspassDecrypted() throws EcwMessageException {
		Cryptator crypt = (Cryptator) ObjectFactory.getInstance().create(Cryptator.class);
		String newpassDecrypted = crypt.decrypt(newWspass);
		return newpassDecrypted;
	}
	
	/**
	 * @param p The newWspass to set.
	 * @throws EcwMessageException 
	 */
	public void putNewWspassEncr(String p) throws EcwMessageException {
		Validator.validateValue(p);
		validateLegalChars(p);
		Cryptator crypt = (Cryptator) ObjectFactory.getInstance().create(Cryptator.class);
		
		if (p.equals(crypt.decrypt(wspass))) {
			throw new EcwMessageException(Message.MSG_PASSWORDMATCH);
		}

		newWspass = crypt.encrypt(p);
	}
	/**
	 * @param p The newWspass to set.
	 */
	public void setNewWspass(String p) throws EcwMessageException {
		newWspass = p;
	}
	
	public void validateNewWspass(String p) throws EcwMessageException{
		// The check is skipped when no new password has been stored, so putNewWspassEncr must run
		// first for the repeated entry to be compared.
		if ((newWspass == null) || ("".equals(newWspass.trim()))) return;
		
		Cryptator crypt = (Cryptator) ObjectFactory.getInstance().create(Cryptator.class);

		// the repeated password must match the new one
		if (!p.equals(crypt.decrypt(newWspass))) {
			throw new EcwMessageException(Message.MSG_PASSWORDNOTMATCH);
		}
	}
	public boolean isConfirmed() {
		return confirmed;
	}
	public String newUserName() {
		return userName;
	}
	public void setConfirmed(Boolean confirmed) {
		// The argument is unboxed into the primitive field, so null throws NullPointerException.
		this.confirmed = confirmed;
	}
}
