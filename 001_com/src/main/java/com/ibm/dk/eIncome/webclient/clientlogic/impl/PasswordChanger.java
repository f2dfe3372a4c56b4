/*
 * Asks the server, through an attachment wrapper, to change a user's web-service password; only
 * when the server accepts it is the new password stored encrypted on the user and persisted
 * through the client properties singleton.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.eCWebClientAttachmentWrapper;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.User;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDILog;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.types.Message;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;

import java.io.IOException;

import org.apache.log4j.Logger;

public class PasswordChanger {

	private static Logger log = Logger.getLogger(PasswordChanger.class);
	
	/**
	 * Static and synchronized, so only one password change runs at a time. It returns the same
	 * User, changed only on success; when changePass returns false, the user comes back untouched.
	 */
	static synchronized User changePassword(User user, String newpass) throws IOException, EcwMessageException {
		log.debug(new StringBuilder("Changing password for user").append(user.getName()).toString());
		// Create attachment to changepass
		eCWebClientAttachmentWrapper attacht = (eCWebClientAttachmentWrapper) ObjectFactory.getInstance().create(eCWebClientAttachmentWrapperImpl.class);
		// The server receives the current password in decrypted form, the new password, and the
		// client name and version.
		attacht.setup(EDIFileSystem.getEcWebServerURL(), user.getUserID(), user.wspassDecrypted(), newpass, Version.getName(), Version.getVersion());
		if (attacht.changePass()) {
			// If password changed succesfully, store the changed password
			user.putWspassEncr(newpass);
			user.setNewWspass(null);
			ClientLogicPropertiesImpl.getSingleton().putNewUserPassword(user);
			EDILog.info(Message.CHANGEPASSWORD.getText());
		}
		return user;
	}
}
