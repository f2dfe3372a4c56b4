/*
 * Edit form for a User record, with fields for the name, the user ID and the password, wired to a
 * controller obtained in do_init. loadObject copies a user into the fields, or starts a blank new
 * user when given null. doGetPageObject writes the fields back onto pageObject, or onto a fresh
 * User marked new. Errors while writing are rethrown as EcwMessageException, tagged with the field
 * being processed so the caller can point at it.
 */
package com.ibm.dk.eIncome.webclient.gui.pane;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.User;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.ControllerObjectFactoryImpl;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.UserSetupPaneControllerImpl;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/** 
 * Subclass of PropertySetupPane for user properties. <br/>
 * 
 */
public class UserSetupPane extends PropertySetupPane {
	
	private static Logger log =  Logger.getLogger(UserSetupPane.class);
	
	
	@Override
	protected void do_init() {
		// The controller is fetched for this pane and the main page and kept as the pane's action
		// listener.
		actionlistener = (UserSetupPaneControllerImpl) ControllerObjectFactoryImpl.getController(UserSetupPaneControllerImpl.class, mainpage, this);
	}

	@Override
	public void doCreateAndShow() {
		//Create and set up the content pane.
		setContentPane(contentPane,contentlayout);

		newline();
		// Empty labels act as spacer rows in the form grid.
		addLabelRight(contentPane,"",contentlayout);
		newline();
		objectNameLabel = addLabelRight(contentPane,"Name",contentlayout);
		objectName = addTextField(contentPane,defSize,contentlayout);
		newline();
		userIDlabel = addLabelRight(contentPane,"UserID",contentlayout);
		userID = addTextField(contentPane,defSize,contentlayout);
		newline();
		userpassLabel = addLabelRight(contentPane,"Password",contentlayout);
		userpass = addPasswordField(contentPane,defSize,contentlayout);
		newline();
		addLabelRight(contentPane,"",contentlayout);
	}
	protected void enableUserpass(boolean enabled) {
		// the password field is always enabled, whatever is passed in
		enabled = true;
		userpassLabel.setEnabled(enabled);
		userpass.setEnabled(enabled);
	}
	protected void setEditable(boolean enabled) {
		if (!enabled) {
			// save not possible when nothing new/loaded
			// only 'add' available
			setEditButton();
		}
		// Reset is enabled and shown whatever the argument.
		buttonReset.setEnabled(true);
		buttonReset.setVisible(true);
		if (!enabled) {
			enableUserpass(false);  
		}
	}
	public Object doGetPageObject() throws EcwMessageException {
		JComponent comp = null;
		User props = (User) pageObject;
		if (props == null) {
		  props = new User();
		   props.newObject = true;
		}
		try {
           // all fields must be ok, now update object
			comp = objectName;
			props.putNewUsername(objectName.getText());
			comp = userID;
			props.putUserID(userID.getText());
			// The password is written only when the field is usable; otherwise the stored password
			// is left as it was.
			if (userpass.isEnabled() && 
			    userpass.isEditable() &&
			    userpass.isVisible()) {
			    comp = userpass;
			    props.putWspassEncr(String.valueOf(userpass.getPassword()));
			}
			return props;
		} catch (EcwMessageException e) {
			e.setComponent(this,comp);
			throw e;
		} catch (Exception e) {
			// Any other exception is wrapped, so callers only ever see EcwMessageException.
			EcwMessageException eve = new EcwMessageException(new MessageObject(e));
			eve.setComponent(this,comp);
			throw eve;
		}		
	}
	protected void setFirstFocusField() {
    }
	/**
	 * True only after loadObject received null, that is, while the form shows a new user.
	 */
	boolean newUser = false;
	
	public void loadObject(Object obj) {
		  newUser = false;	
		  User user = (User)obj;
		  boolean usernameenabled = true;
		  // A null argument means a new user and clears pageObject; otherwise pageObject is the given user.
		  if (user == null) {
		  	user = new User();
		  	newUser = true;
		  	pageObject = null;
		  	enableUserpass(true);
		  } else {
		  	enableUserpass(false);
			pageObject = user;
			// if user (userId) not set
			// then username is editable
			// otherwise no editing!
			if (user.getUserID() != null) {
				// An existing user ID marks the user as already created.
				usernameenabled = false;
			}
		  }  

		  objectName.setText(user.getName());
		
			userID.setText(user.getUserID());
			userID.setEditable(usernameenabled);     
			userID.setEditable(true);     
			try {
				// A password that fails to decrypt leaves the field blank instead of stopping the
				// load.
				userpass.setText(user.wspassDecrypted());
				log.info("User password loaded");
			} catch (EcwMessageException e) {
				userpass.setText("");
			}
		
		  objectName.setEditable(true);
	}
	
	private JLabel    userIDlabel;
	private JTextField userID;
	private JPasswordField userpass;
	private JLabel    userpassLabel;

}
