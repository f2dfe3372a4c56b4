/*
 * Declares the remote operations an RMI client can call on the running program. They cover
 * starting and ending the server, the GUI and the actions, reloading settings, sending and
 * receiving files as MessageObject results, replacing the user, and reporting the running mode.
 * Every method throws RemoteException, as java.rmi requires of a Remote interface.
 */
package com.ibm.dk.eIncome.webclient.rmi.common;

import com.ibm.dk.eIncome.webclient.clientlogic.impl.RunningMode;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.User;
import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public  interface MyServer extends Remote{
	public void startServer() throws RemoteException;
	public void endServer()throws RemoteException;
	public void startGUI()throws RemoteException;
	public void stopGUI()throws RemoteException;
	public void startAction() throws RemoteException;
	public void updateActionProperties()throws RemoteException;
	public void updateJediProperties()throws RemoteException;
	public MessageObject send(String fromKatalog, List selectedFiles)throws RemoteException;
	public MessageObject receive()throws RemoteException;
	public MessageObject receive(String username)throws RemoteException;
	
	/**
	 * Check if the Resend thread is sleeping (not active)
	 * @return true if not active
	 */
	public boolean isResendingSleeping()throws RemoteException;
	
	
	public void updateUser(User user)throws RemoteException;
	public RunningMode getServerMode()throws RemoteException;
}
