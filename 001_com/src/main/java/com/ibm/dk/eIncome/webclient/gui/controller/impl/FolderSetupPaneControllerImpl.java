/*
 * Saves, deletes and reloads folder definitions held in the shared client properties singleton,
 * and opens the envelope rule setup card from the folder setup card. A save validates the folder,
 * makes its directory or file on disk, puts it in the user folder map, then writes the properties
 * on a SwingWorker thread before refreshing the folder menu and select box. A delete removes the
 * folder from the same map and writes the properties the same way. The inherited save and delete
 * flows call these hooks, show any errors and return to the parent card.
 */
package com.ibm.dk.eIncome.webclient.gui.controller.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.ClientLogicProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.EnvelopeRule;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.util.XMLObject;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.SwingWorker;
import com.ibm.dk.eIncome.webclient.gui.pane.ContentPane;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JButton;

import org.apache.log4j.Logger;

/**
 * The function of this class is to extend SetupPaneControllerImpl to handle a
 * Folder object.
 */
public class FolderSetupPaneControllerImpl extends SetupPaneControllerImpl {

	private static Logger log = Logger.getLogger(FolderSetupPaneControllerImpl.class);

	protected void do_SaveObjectImpl(JButton component, final Object object) throws EcwMessageException {
		final ClientLogicProperties clientprops = ClientLogicPropertiesImpl.getSingleton();
		Folder folder = (Folder) object;
		// The path is absolutePath() followed directly by the file name, with no separator added;
		// a non-blank file name makes the folder stand for that single file.
		String path = folder.absolutePath();
		boolean isfile = false;
		if (folder.getFilename() != null && !"".equals(folder.getFilename().trim())) {
			path += folder.getFilename();
			isfile = true;
		}
		try {
			// If any check fails, the properties are reloaded from disk before the error reaches
			// the caller, so edits are dropped and nothing is created on disk.
			isPathLegal(folder);
			isNameLegal(folder);
			isRenameLegal(folder);
			isPrefixLegal(folder);
		} catch (EcwMessageException e) {
			// Reload the properties before rethrowing
			clientprops.loadJediXML();
			throw e;
		}
		File file = new File(path);
		if (!file.exists()) {
			if (isfile) {
				// For a file the parent directories are made first; if createNewFile fails it is
				// only logged and the save goes on.
				file.getParentFile().mkdirs();
				try {
					file.createNewFile();
				} catch (IOException e) {
					log.error("file could not be created",e);
				}
			} else {
				file.mkdirs();
			}
		}
        folder.defaultEncoding(); // set defaultencoding if empty
		// A new folder whose name is already used throws MSG_NAME_USED here, after the directory
		// or file above has already been made.
		setObjectInList(folder, clientprops.getUserFolderList());
		log.debug("right before SwingWorkerImpl");
		// The properties are written off the event thread, and the menu and select box below are
		// refreshed without waiting for the write.
		SwingWorker worker = new SwingWorker() {
			public Object construct() {
				clientprops.writeJedi();
				return new Boolean(true);
			}
		};
		worker.start();
		mainframe.resetFolderMenu();
		ContentPane.resetFolderSelectbox(folder.getName());

	}

	protected boolean doDeleteImpl(JButton component) {
		XMLObject obj = setupPanel.getXMLObject();
		Folder delfolder = (Folder) obj;
		try {
            isObjectDeletable(delfolder);
        } catch (EcwMessageException e) {
            GuiUtil.HandleGUIException(setupPanel,null,e);
            return false;
        }
		Map userfolderlist = ClientLogicPropertiesImpl.getSingleton().getUserFolderList();
		// Only the map entry is removed; the folder's directory and files on disk stay.
		userfolderlist.remove(delfolder.getName());
		SwingWorker worker = new SwingWorker() {
			public Object construct() {
				ClientLogicPropertiesImpl.getSingleton().writeJedi();
				return new Boolean(true);
			}
		};
		worker.start();
		mainframe.resetFolderMenu();
		ContentPane.resetFolderSelectbox(null);
		return true;
	}

	protected void do_NewEnvelopeRule(JButton item) {
		if (this.parentContentPanes == null) {
			this.parentContentPanes = new ArrayList();
		}
		// Pushing this card name lets goParentContentPane return to the folder setup card when the
		// envelope rule pane closes.
		this.parentContentPanes.add("foldersetupcard");
		mainframe.enveloperuleSetupPane.setFirstTab();
		mainframe.enveloperuleSetupPane.setAndShowValues(null);
		mainframe.showCard("enveloperulesetupcard");
	}

	protected void do_EditEnvelopeRule(JButton item) {
		if (this.parentContentPanes == null) {
			this.parentContentPanes = new ArrayList();
		}
		final String rule = (String) ContentPane.comboEnveloperule.getSelectedItem();
		ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
		EnvelopeRule envrule = null;
		// A null or blank selection leaves envrule null, so the rule pane opens empty, the same as
		// for a new rule.
		if (rule != null && !"".equals(rule.trim())) {
			envrule = (EnvelopeRule) props.getEnvelopeRuleList().get(rule);
		}
		this.parentContentPanes.add("foldersetupcard");
		mainframe.enveloperuleSetupPane.setFirstTab();
		mainframe.enveloperuleSetupPane.setAndShowValues(envrule);
		mainframe.showCard("enveloperulesetupcard");
	}

	/**
	 * Reloads the properties and returns the user folder named in the folder
	 * setup pane.
	 */
	protected XMLObject reloadObject() {
		ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
		// Reloading from disk drops unsaved edits before the folder is looked up by the name
		// field.
		props.loadJediXML();
		Folder folder = props.getUserFolderObject(mainframe.folderSetupPane.objectName.getText());
		return folder;
	}

}
