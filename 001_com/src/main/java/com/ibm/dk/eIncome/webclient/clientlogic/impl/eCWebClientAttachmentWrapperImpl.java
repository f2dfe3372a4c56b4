/*
 * Adapts the abstract attachment wrapper onto a single eCClientAtt instance. Setup builds that
 * client from a server URL and a configuration list, and every other method forwards to it with no
 * change to arguments or results. Setup must therefore run before any password change, send,
 * extract, acknowledge or accessor call.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.eCWebClientAttachmentWrapper;
import com.ibm.dk.eIncome.webclient.clientlogic.interchange.ECInterchangeWrapper;
import com.ibm.dk.eIncome.webclient.fss.ECInterchangeMessage;
import com.ibm.dk.eIncome.webclient.fss.ECInterchangeSpecs;
import com.ibm.dk.eIncome.webclient.fss.eCClientAtt;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.List;

import javax.activation.DataHandler;

import org.apache.log4j.Logger;

/**
 * Class to configure wrapper to attachment.
 * 
 */
public class eCWebClientAttachmentWrapperImpl extends eCWebClientAttachmentWrapper {

	/**
	 * Null until setup runs, so any forwarding method called earlier fails with a
	 * NullPointerException; each later setup call replaces the client.
	 */
	private eCClientAtt client;

	private static Logger log = Logger.getLogger(eCWebClientAttachmentWrapperImpl.class);
	

	/**
	 * eCWebClientAttachmentWrapperImpl.
	 */
	public eCWebClientAttachmentWrapperImpl() {
	}
	
	@Override
	public void setup (String ecWebServerURL,String user, String pass, String newpass, String name, String version) throws IOException {
		// The credentials and client name and version are packed into a configuration list by
		// eCClientAtt, then the list overload builds the client.
		setup(ecWebServerURL, eCClientAtt.buildConfigList(user, pass, newpass, name, version));
		// Runs only after construction succeeds, so an IOException from the client skips this log
		// line; the pass and newpass arguments are not part of the message.
		log.warn("eIncomeAttachmentSetup: WebServerURL="+ecWebServerURL+"; user="+user+"; name="+name+"; version="+version);
	}

	/**
	 * setup.
	 * @throws IOException 
	 */
	protected void setup (String ecWebServerURL, List list) throws IOException {
		// Subclasses can supply their own configuration list through this overload instead of the
		// credential form.
		client = new eCClientAtt(ecWebServerURL, list);
	}
	/**
	 * changePass.
	 * @see com.ibm.dk.eIncome.webclient.clientlogic.eCWebClientAttachmentWrapper#changePass()
	 */	
	@Override
	public boolean changePass() throws RemoteException {
		return client.changePassword();
	}
	
	/**
	 * executeSend.
	 * @see com.ibm.dk.eIncome.webclient.clientlogic.eCWebClientAttachmentWrapper#executeSend(com.ibm.dk.eIncome.webclient.fss.ECInterchangeSpecs, com.ibm.dk.eIncome.webclient.clientlogic.interchange.ECInterchangeWrapper)
	 */	
	@Override
	public void executeSend (final ECInterchangeSpecs spes, final ECInterchangeWrapper interchange) throws IOException {
		// Both arguments pass straight through, and any IOException from the client reaches the
		// caller unchanged.
		client.executeSend(spes, interchange);
	}

	/**
	 * getMessage.
	 * @see com.ibm.dk.eIncome.webclient.clientlogic.eCWebClientAttachmentWrapper#getMessage(int)
	 */	
	@Override
	public ECInterchangeMessage getMessage(int i) {
		return client.getMessage(i);
	}
	
	/**
	 * getSpecs.
	 * @see com.ibm.dk.eIncome.webclient.clientlogic.eCWebClientAttachmentWrapper#getSpecs(int)
	 */	
	@Override
	public ECInterchangeSpecs getSpecs(int i) {
		return client.getSpecs(i);
	}
	
	/**
	 * getFilesSend.
	 * @see com.ibm.dk.eIncome.webclient.clientlogic.eCWebClientAttachmentWrapper#getFilesSend()
	 */	
	@Override
	public int getFilesSend() {
		// Reports the client's file count under the wrapper's getFilesSend name.
		return client.getFileCount();
	}

	/**
	 * executeExtract.
	 * @see com.ibm.dk.eIncome.webclient.clientlogic.eCWebClientAttachmentWrapper#executeExtract()
	 */	
	@Override
	public void executeExtract() throws IOException {
		// Any state shared by executeExtract and executeExtractNext lives in the client, since
		// this wrapper holds no field besides it.
		client.executeExtract();
	
	}
		
	/**
	 * getData.
	 * @see com.ibm.dk.eIncome.webclient.clientlogic.eCWebClientAttachmentWrapper#getData()
	 */	
		@Override
		public DataHandler getData() {
			return client.getData();
		}
	
	/**
	 * executeExtractNext.
	 * @see com.ibm.dk.eIncome.webclient.clientlogic.eCWebClientAttachmentWrapper#executeExtractNext()
	 */	
	@Override
	public void executeExtractNext() throws IOException {
		client.executeExtractNext();
	}

	/**
	 * acknowledge.
	 * @see com.ibm.dk.eIncome.webclient.clientlogic.eCWebClientAttachmentWrapper#acknowledge()
	 */	
	@Override
	public void acknowledge() throws RemoteException{
	    // Failures reach the caller as the client's RemoteException; nothing is caught here.
	    client.acknowledge();
	}
	
	/**
	 * getFilename.
	 * @see com.ibm.dk.eIncome.webclient.clientlogic.eCWebClientAttachmentWrapper#getFilename()
	 */	
	@Override
	public String getFilename() {
		return client.getFilename();
	}
	
	/**
	 * getFileId.
	 * @see com.ibm.dk.eIncome.webclient.clientlogic.eCWebClientAttachmentWrapper#getFileId()
	 */		
	@Override
	public String getFileId() {
		return client.getFileId();
	}


}
