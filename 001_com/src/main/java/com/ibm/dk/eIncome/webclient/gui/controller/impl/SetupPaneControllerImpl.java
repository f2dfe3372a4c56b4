package com.ibm.dk.eIncome.webclient.gui.controller.impl;

import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.types.Message;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.globals.util.XMLObject;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil;
import com.ibm.dk.eIncome.webclient.gui.pane.MainEcWebClientFrame;
import com.ibm.dk.eIncome.webclient.gui.pane.PropertySetupPane;

import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Base for setup panes: subclasses supply save, delete and reload, and this class returns to the
 * previous card through the parentContentPanes stack.
 */
public abstract class SetupPaneControllerImpl extends EcwPaneControllerImpl {

	private static Logger log = Logger.getLogger(SetupPaneControllerImpl.class);

	/**
	 * This field stores the gui object that contains the actually setup
	 * properties
	 */
	protected PropertySetupPane setupPanel;

	public void setup(MainEcWebClientFrame mainframe, JPanel panel) {
		this.mainframe = mainframe;
		setupPanel = (PropertySetupPane) panel;
	}

	protected void do_Close(final JButton component) {
		goParentContentPane();
	}

	protected void do_Cancel(final JButton component) {
		goParentContentPane();
	}

	protected abstract void do_SaveObjectImpl(JButton component, Object object)
			throws EcwMessageException;

	/**
	 * Save leaves the pane only when do_SaveImpl succeeds; do_Apply saves and stays.
	 */
	protected void do_SaveObject(final JButton component) {
		if (do_SaveImpl(component)) {
			goParentContentPane(true);
		}
	}

	/**
	 * method to be called internally to handle save
	 * 
	 * @param component
	 * @return true if saving was succecsful
	 */
	private boolean do_SaveImpl(final JButton component) {
		Object object;
		try {
			object = setupPanel.doGetPageObject();
		} catch (EcwMessageException e) {
			// A page that cannot be read is reported and nothing is saved.
			GuiUtil.HandleGUIException(e);
			return false;
		}
		try {
			do_SaveObjectImpl(component, object);
		} catch (EcwMessageException e) {
			GuiUtil.HandleGUIException(e);
			return false;
		}
		GuiUtil.resetComponentBackground();
		// this method is called to ensure any update objects is set
		setupPanel.setAndShowValues(object);
		return true;
	}

	protected final void do_Apply(final JButton component) {
		do_SaveImpl(component);
	}

	public void goParentContentPane() {
		goParentContentPane(true);
	}

	/**
	 * this implementation is made to catch an end save and close action in one
	 * call as when pressing apply, it should not close down the window. It
	 * should close even if the show card name is not specified
	 * 
	 * @param closeDialog
	 */
	public void goParentContentPane(boolean closeDialog) {
		// parentContentPanes is a stack: the last card name is popped and shown, e.g. ["a",
		// "foldersetupcard"] shows foldersetupcard and leaves ["a"].
		if (parentContentPanes != null && parentContentPanes.size() > 0) {
			String showcardname = (String) parentContentPanes
					.remove(parentContentPanes.size() - 1);
			// An empty or null name is still popped but nothing is shown; the dialog is disposed
			// only when the stack is empty and closeDialog is true.
			if (showcardname != null && !"".equals(showcardname)) {
				mainframe.showCard(showcardname);
			}
		} else if (closeDialog) {
			mainframe.setupPaneDialog.do_dispose();
			mainframe.toFront();
		}
	}

	protected void do_Delete(final JButton component) {
		int delete = GuiUtil.showOkCancleOptionPane(Language.translateText(
				"ConfirmDelete", "ConfirmDelete"));
		// Any answer other than OK, including closing the prompt, cancels the delete.
		if (delete != JOptionPane.OK_OPTION) {
			return;
		}
		if (doDeleteImpl(component)) {
			GuiUtil.resetComponentBackground();
			goParentContentPane();
		}
	}

	/**
	 * does all the necesarry to delete this object returns true if successful
	 * false if not i.e. if user refused action
	 * 
	 * @param component
	 */
	protected abstract boolean doDeleteImpl(final JButton component);

	protected void do_Edit(final JButton component) {
		log.debug("doEdit called" + setupPanel);
		if (setupPanel == null) {
			return;
		}
		setupPanel.editValues();
	}

	/**
	 * When new button is pressed, there should be nothing in fields.
	 */
	protected void do_New(final JButton component) {
		if (setupPanel == null) {
			return;
		}
		GuiUtil.resetComponentBackground();
		setupPanel.setAndShowValues(null);
	}

	/**
	 * Reload last saved values to gui, i.e. undo last changes.
	 */
	protected void do_Reset(final JButton component) {
		if (setupPanel == null) {
			return;
		}
		// reloadObject rereads the stored properties, so unsaved changes in the pane are
		// discarded.
		setupPanel.resetValues(reloadObject());
		GuiUtil.resetComponentBackground();
		setupPanel.editValues();
	}

	protected abstract XMLObject reloadObject();

	/**
	 * sets the passed object in the passed map the object is treated according
	 * to his state, the object will only throw exception if it is a newly
	 * created one.
	 * 
	 * @param obj
	 *            must not be null
	 * @param map
	 *            must be not null
	 */
	protected void setObjectInList(XMLObject obj, Map map)
			throws EcwMessageException {
		// A new object must have an unused name; after it is inserted the flag is cleared, so
		// later saves replace the entry under its name.
		if (obj.newObject) {
			// a new object must not reuse an existing name
			if (map.containsKey(obj.getName())) {
				EcwMessageException e = new EcwMessageException(
						Message.MSG_NAME_USED);
				e.setComponent(setupPanel, setupPanel.objectName);
				throw e;
			}
			map.put(obj.getName(), obj);
			obj.newObject = false;
		} else {
			map.put(obj.getName(), obj);
		}
	}

}
