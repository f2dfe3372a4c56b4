package com.ibm.dk.eIncome.webclient.gui.controller.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.globals.types.Environment;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.EcwLookAndFeel;
import com.ibm.dk.eIncome.webclient.gui.pane.MainEcWebClientFrame;
import com.ibm.dk.eIncome.webclient.gui.pane.tableview.JTableButton;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class NavigationPaneControllerImpl extends EcwPaneControllerImpl {
	private static Logger log = Logger.getLogger(NavigationPaneControllerImpl.class);

	protected void do_ViewQueueOutbound(JButton item) {
		mainframe.queuePane.doSetAndShowValues(new File(EDIFileSystem.getTempOutboundLib("")));
		mainframe.showCard("queuecard");
	}

	public void setup(MainEcWebClientFrame mainframe, JPanel panel) {
		this.mainframe = mainframe;
	}

	/**
	 * method called when navigating, the folder name is taken from the name
	 * of the component
	 */
	public void do_SystemFolder(JButton item) {
		log.debug("doSystemFolder called");
		String foldername = item.getName();
		go_FolderImpl(item, foldername);
	}

	protected void do_GoFolders(JButton item) {
		go_FoldersImpl(item, item.getName());
	}

    /**
     * Called to go to a folder from the mainpage.
     * 
     * @param item The item that is being pushed on the mainpage.
     * @param foldername The name of the folder we want to set as current.
     */
	private void go_FolderImpl(AbstractButton item, String foldername) {
		log.debug("go_FolderImpl called");
		Folder folder = ClientLogicPropertiesImpl.getSingleton().findFolder(foldername);
		setVisibleFolder(item, folder);
	}
    
    /**
     * This method should be called when we want to go to a folder from the mainpage.
     * 
     * @param item The item that is pushed on the mainpage.
     * @param folder The name of the folder we want to set as current.
     */
	private void go_FoldersImpl(AbstractButton item, String folder) {
        log.debug("Foldername = " + folder);
		Folder object = ClientLogicPropertiesImpl.getSingleton().getUserFolderObject(folder);
		setVisibleFolder(item, object);
	}

	/**
	 * Sets the actually current folder in a fashion depending on the type of
	 * folder - either navigating as a folder or a file
	 * 
	 * @param item
	 * @param folder
	 */
	public void setVisibleFolder(AbstractButton item, Folder folder) {
		// A null button or an unknown folder name leaves the current selection unchanged.
		if (item == null || folder == null) {
			return;
		}
		log.debug("MainFrame = " + mainframe);
		String lib = folder.absolutePath();
		File libfile = new File(lib);
		// The directory is created before the file so that createNewFile has a parent.
		if (!libfile.exists()) {
			libfile.mkdirs();
		}
		if (folder.getFilename() != null && !"".equals(folder.getFilename().trim())) {
			lib += folder.getFilename();
			File file = new File(lib);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					log.error("Selected file does not exist and can not be created", e);
					return;
				}
			}
		}
		// The previous button gets back the background it had before selection; itemcolor is taken
		// from the new button before it is painted with SELECTED.COLOR.
		if (mainframe.selectedItem != null) {
			mainframe.selectedItem.setBackground(mainframe.itemcolor);
		}
		mainframe.selectedItem = (JButton)item;
		mainframe.itemcolor = item.getBackground();
		File dir = new File(lib);
		// A file folder shows its content and clears the table; a directory folder shows its
		// listing.
		if (dir.isFile()) {
			do_FileContentImpl(dir);
			setFileList(null, item);
		} else {
			// The button text must contain "(", or substring throws; the old count is replaced by
			// the number of plain files, e.g. "Inbox (3)" becomes "Inbox (5)".
			final String text = item.getText().substring(0, item.getText().lastIndexOf("("));
			item.setText(text+"("+dir.listFiles(new FileFilter() {
					public boolean accept(File pathname) {
						if (pathname.isDirectory()) {
							return false;
						}
						return true;
					}
				}).length+")");
			setFileList(dir, item);
		}
		item.setBackground(EcwLookAndFeel.getColor("SELECTED.COLOR"));
		item.requestFocusInWindow();		
		mainframe.folderNavigationPane.setSelectedFolder(folder);
	}

    /**
     * The function of this method is to edit the content of the table
     * of folders
     * 
     * @param directory
     * @param item
     */
	private void setFileList(File directory, AbstractButton item) {
		// A null directory skips creation and is passed to editJTable as is.
		if (directory != null && !directory.exists()) {
			directory.mkdirs();
		}
		mainframe.foldercontentpane.editJTable(directory);
		mainframe.showCard("foldercontentcard");
	}

	/**
	 * variables to determine if a doubleklik has occured
	 */
	long lastclick = 0;
	String lastitem = "";

	/**
	 * Two clicks on the same item text less than 1000 ms apart open the file; clicks at 10000 and
	 * 10800 ms open it, at 10000 and 11000 ms they do not.
	 */
	protected void do_FileContent(JTableButton item){
		long now = System.currentTimeMillis();
		if (now-lastclick < 1000 && lastitem.equals(item.getText())) {
			File dir = mainframe.foldercontentpane.tablerender.directory;
			File chosen = new File(dir.getAbsolutePath() + Environment.getSeperator() + item.getText());
			do_FileContentImpl(chosen);
			//here to prevent 3clicks from showing twice
			lastclick = 0;
			lastitem = "";
		} else {
			lastclick = now;
			lastitem = item.getText();
		}
	}

}
