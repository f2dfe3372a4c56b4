package com.ibm.dk.eIncome.webclient.clientlogicfacade;

import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;

import java.util.List;

/**
 * Send operation facade
 */
public abstract class ExecuteSendFacade
	{
	/**
	 * Executes send operation. Sends the selected files from a specific send folder.
	 * If no files are selected, an appropriate message is returned in the MessageObject.
	 * 
	 * @return a MessageObject with the resultcode and description of the operation. If errors occur an exception object
	 * could be wrapped in the MessageObject with the appropriate resultcode.	 
	 */
	public abstract MessageObject executeSendFiles(String foldername, List selectedfiles);

	public abstract MessageObject executeSendFiles(String foldername);
	}
