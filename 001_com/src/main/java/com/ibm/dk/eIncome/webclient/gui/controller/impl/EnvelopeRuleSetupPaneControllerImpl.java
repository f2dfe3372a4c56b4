package com.ibm.dk.eIncome.webclient.gui.controller.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.ClientLogicProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.EnvelopeRule;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.util.XMLObject;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.SwingWorker;
import com.ibm.dk.eIncome.webclient.gui.pane.ContentPane;

import javax.swing.JButton;

import org.apache.log4j.Logger;

/**
 * This class implements the controller for the EnvelopeRuleSetupPane of the ecwebclient application.
 */
public class EnvelopeRuleSetupPaneControllerImpl extends SetupPaneControllerImpl {
	
    private static Logger log = Logger.getLogger(EnvelopeRuleSetupPaneControllerImpl.class);
	
    /**
     * Method to save the XMLObject in location (object-file structure) according to type.
     * @param obj (usually bound to button) to be saved
     * @param button the javax.swing.JButton component that performs the action. May be null if action shall not be controlled by a button.
     * @throws EcwMessageException if messages appears during the save
     */
	protected void do_SaveObjectImpl(final JButton button, Object obj) throws EcwMessageException{
		log.debug("ready to save object");
		EnvelopeRule rule = (EnvelopeRule) obj;
		final ClientLogicProperties clientprops = ClientLogicPropertiesImpl.getSingleton();
		
		//put the rule object in the list:
		setObjectInList(rule,clientprops.getEnvelopeRuleList());
		
		// The write runs on a background SwingWorker, so the menu refresh does not wait for the
		// disc write to finish.
		SwingWorker worker = new SwingWorker() {
			public Object construct() {
				//write the object to disc
				clientprops.writeJedi();
				return new Boolean(true);
			}
		};
		worker.start();
		
		mainframe.resetEnvelopeRuleMenu();

		ContentPane.resetEnvelopeRuleSelectBox(rule.getName());
	}

    /**
     * Method to delete the XMLObject from the envelope rule list and write the change to disc.
     * @param button the javax.swing.JButton which calls doDelete...
     * @return boolean telling success of the deletion (true=delete-operation was OK)
     */
	protected boolean doDeleteImpl(JButton button){
		XMLObject obj = mainframe.enveloperuleSetupPane.getXMLObject();
		final ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
		// The rule is removed by name. The method always returns true, whether or not the
		// background write succeeds.
		props.getEnvelopeRuleList().remove(obj.getName());
		
		SwingWorker worker = new SwingWorker() {
			public Object construct() {
				//write the object to disc
				props.writeJedi();
				return new Boolean(true);
			}
		};
		worker.start();
		mainframe.resetEnvelopeRuleMenu();
		ContentPane.resetEnvelopeRuleSelectBox(null);
		return true;
	}
	
	/**
	 * Method to reload the object from disc into memory (to rollback changes).
	 * @return the actual rule with all values as they originaly was set up.
	 */
	protected XMLObject reloadObject(){
		final ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
		// Reloads the whole stored configuration, not only this rule.
		props.loadJediXML();
		
		// Returns null when the name field does not match a stored rule.
		EnvelopeRule rule = (EnvelopeRule)props.getEnvelopeRuleList().get(mainframe.enveloperuleSetupPane.objectName.getText());
		return rule;
	}
	
}
