/*
 * Runs a subclass task through doConstruct while the main frame shows it is busy, with the status
 * bar running and the static waitfortask flag set. Success and failure both stop the status bar,
 * refresh the folder table, clear the flag and write the result as status. Only success also
 * resets the navigation folders.
 */
package com.ibm.dk.eIncome.webclient.gui.guiUtil;

import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;
import com.ibm.dk.eIncome.webclient.gui.pane.MainEcWebClientFrame;

import org.apache.log4j.Logger;

public abstract class SwingWorkerImpl extends SwingWorker {
	private static Logger log = Logger.getLogger(SwingWorkerImpl.class);
	
    private MainEcWebClientFrame mainframe;
    
    private SwingWorkerImpl()
    {}

    public SwingWorkerImpl(MainEcWebClientFrame mainframe)
    {
    	this.mainframe=mainframe;
    }
	/**
	 * @see com.ibm.dk.eIncome.webclient.gui.guiUtil.SwingWorker#construct()
	 */
	public Object construct() {
		Object message=null;
    	try {
    		mainframe.startStatusBar();
    		MainEcWebClientFrame.waitfortask=true;
    		message=doConstruct();
    	}
    	catch (Throwable t){
    		message=new MessageObject(t);
    		mainframe.endStatusBar();
    		MainEcWebClientFrame.waitfortask=false;
    		mainframe.foldercontentpane.editJTable();
    		mainframe.writeStatus((MessageObject)message);
    		return message;
    	}

    	mainframe.endStatusBar();
    	mainframe.foldercontentpane.editJTable();
    	MainEcWebClientFrame.waitfortask=false;
    	// The result is cast, so doConstruct must return a MessageObject or null.
    	mainframe.writeStatus((MessageObject)message);
    	
    	// Update folder names in the navigation pane
    	mainframe.folderNavigationPane.resetUserFolders();
    	return message;
	}

	public abstract Object doConstruct();

}
