package com.ibm.dk.eIncome.webclient.gui.controller.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.impl.ExecuteSend;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.types.Message;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil;
import com.ibm.dk.eIncome.webclient.gui.pane.EcwPaneFactory;
import com.ibm.dk.eIncome.webclient.gui.pane.FolderChooserDialog;
import com.ibm.dk.eIncome.webclient.gui.pane.MainEcWebClientFrame;
import com.ibm.dk.eIncome.webclient.gui.pane.tableview.JTableButton;
import com.ibm.dk.eIncome.webclient.rmi.client.MyClientMain;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class QueuePaneControllerImpl extends EcwPaneControllerImpl {
	private static Logger log = Logger.getLogger(QueuePaneControllerImpl.class);
	/**
	 * Evaluated once when the class loads; do_Up treats it as the top of the queue tree.
	 */
	private static String queuelib = EDIFileSystem.getTempLib();

	public void setup(MainEcWebClientFrame mainframe, JPanel panel) {
		this.mainframe = mainframe;
	}

	/**
	 * variables to determine if a doubleklik has occured
	 */
	long lastclick = 0;
	String lastitem = "";

	protected void do_FileContent(JTableButton item){
		long now = System.currentTimeMillis();
		// Same double-click rule as the navigation pane; lastclick is reset after opening,
		// so a third quick click on the same item does not open it again.
		if (now-lastclick < 1000 && lastitem.equals(item.getText())) {
			lastclick = 0;
			File dir = mainframe.queuePane.getDir();
			File chosen = new File(dir.getAbsolutePath() + File.separator + item.getText());
			if (chosen.isFile()) {
				do_FileContentImpl(chosen);
			} 
			// A directory is opened in place and Up is enabled, since the view is now below the
			// previous level.
			if (chosen.isDirectory()) {
				mainframe.queuePane.doSetAndShowValues(chosen);
				mainframe.queuePane.setUpEnabled(true);
			}
			
		} else {
			lastclick = now;
			lastitem = item.getText();
		}
	}

	protected void do_Close(final JButton component) {
		mainframe.queuePane.do_dispose();
	}

	protected void do_Up(JButton component) {
		File dir = mainframe.queuePane.getDir();
		File parent = dir.getParentFile();
		File baselib = new File(queuelib);
		// never move above the queue base directory
		if (!dir.getParentFile().equals(baselib)) {
			mainframe.queuePane.doSetAndShowValues(parent);
			// Up is disabled once the new view is a direct child of the base, e.g. moving from
			// base/a/b to base/a.
			if (dir.getParentFile().getParentFile().equals(baselib)) {
				mainframe.queuePane.setUpEnabled(false);
			}
		}

	}

	protected void do_MoveSelected(JButton item) {
		do_MoveImpl(item);
	}

	/**
     * Opens a folder chooser to move the selected files out of the queue
     * 
     * @param item
     */
	private void do_MoveImpl(AbstractButton item) {

		// get selected files returns null if none are selected
		List files = mainframe.queuePane.getSelectedFiles();

		if (files == null || files.size() == 0) {
			return;
		}

		if (mainframe.queuePane.getSelectedFiles().size() > 0) {
			ExecuteSend sender = (ExecuteSend) ObjectFactory.getInstance().create(ExecuteSend.class);
			// Moving is refused while the resend is active; the user is told to try again later.
			if (!sender.isResendingSleeping()) {
				GuiUtil.alert(mainframe.queuePane, Language.translateText("ResendRunning", "Files are being send from the queue. Try again later"));
				return;
			} 
			FolderChooserDialog folderchooser = (FolderChooserDialog) EcwPaneFactory.create(FolderChooserDialog.class, mainframe);
			folderchooser.initFolderChooserDialog(this, mainframe, item, mainframe.queuePane);
		} else {
			EcwMessageException e = new EcwMessageException(Message.MSG_NOFILESSELECTED);
			e.setComponent(mainframe.queuePane, null);
			GuiUtil.HandleGUIException(e);
		}
	}
	

	/**
	 * Deletes the coresponding ~.properties file in use together with each
	 * selected file.
	 */
	public void moveFilesEnded(List files) {
		// Each entry is a full path string; its companion "<path>~.properties", e.g.
		// "out/a.xml~.properties", is removed if present and the file has left the queue; the
		// delete result is not checked.
		for (int i=0; i< files.size(); i++) {
			String selected = (String) files.get(i);		
			File propfil = new File(selected + "~.properties");
			if (propfil.exists() && !new File(selected).exists()) {
				propfil.delete();
			}
		}
	}

	protected void do_Delete(final JButton component) {
		// get selected files (returns null if none are selected)
		List files = mainframe.queuePane.getSelectedFiles();
		log.debug(files);
		if (files == null || files.size() == 0) {
			return;
		}
		// Deletion is refused while the resend runs, checked through MyClientMain here rather than
		// ExecuteSend as in do_MoveImpl.
		if (!MyClientMain.isResendSleeping()) {
			GuiUtil.alert(mainframe.queuePane, Language.translateText("ResendRunning", "Files are being send from the queue. Try again later"));
			return;
		} 
		Iterator ite = files.iterator();
		while(ite.hasNext()) {
			String filename = (String) ite.next();
			File fil = new File(filename);
			// Directories and missing paths are skipped; a file is moved into the deleted
			// directory by renameTo, and its "~.properties" companion is deleted only when
			// the rename succeeded.
			if (fil.exists() && !fil.isDirectory()) {
				String deldir = ClientLogicPropertiesImpl.getSingleton().getUserProperties().absoluteDeletedDir();
				// The deleted directory path and the file name are joined directly, without adding
				// a separator.
				File newfilename = new File(deldir + fil.getName());
				if (!fil.renameTo(newfilename)) {
					continue;
				}
				String configfilname = fil.getAbsolutePath() + "~.properties";
				log.debug(configfilname);
				File sendconfigfile = new File(configfilname);
				log.debug("Send configfile exists = " + sendconfigfile.exists());
				if (sendconfigfile.exists()) {
					sendconfigfile.delete();
				}
			}
		}
		// Redisplays the current directory so the removed files disappear from the list.
		File dir = mainframe.queuePane.getDir();
		mainframe.queuePane.doSetAndShowValues(dir);

	}
}
