/*
 * Declares, without implementation, what a subclass provides for one attachment interchange:
 * sending with given specs, extracting data and then the next item, acknowledging, changing the
 * password, and reading back indexed messages and specs, the sent-file count, filename and file
 * id.
 */
package com.ibm.dk.eIncome.webclient.clientlogic;

import com.ibm.dk.eIncome.webclient.clientlogic.interchange.ECInterchangeWrapper;
import com.ibm.dk.eIncome.webclient.fss.ECInterchangeMessage;
import com.ibm.dk.eIncome.webclient.fss.ECInterchangeSpecs;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.activation.DataHandler;

public abstract class eCWebClientAttachmentWrapper {

	public abstract void executeSend( ECInterchangeSpecs spec, ECInterchangeWrapper interchange) throws IOException;

	public abstract ECInterchangeMessage getMessage(int i);

	public abstract boolean changePass() throws RemoteException;

	public abstract ECInterchangeSpecs getSpecs( int i);

	public abstract int getFilesSend();

	public abstract void executeExtract() throws IOException;

	public abstract DataHandler getData();

	public abstract void executeExtractNext() throws IOException;

	public abstract void acknowledge() throws RemoteException;

	public abstract String getFilename();

	public abstract String getFileId();

	/**
	 * Takes the file id, filename, sender, path, password and interchange id, and may fail with
	 * IOException like executeSend and both extract methods.
	 */
	public abstract void setup( String fileid, String filename, String sender, String path,
			String password, String interchangeId) throws IOException;

	
}
