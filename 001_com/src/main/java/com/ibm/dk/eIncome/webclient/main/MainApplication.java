/*
 * Declares the operations that another process can call over Java RMI on a running client: start,
 * focus and stop its GUI, stop its resend thread, and push updated properties, user data or an
 * upgrade shutdown into it.
 */
package com.ibm.dk.eIncome.webclient.main;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.User;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface MainApplication extends Remote
{
    public boolean stopGuiResendThread() throws RemoteException;

    public void runGUI(boolean startResendThread) throws RemoteException;

    public void alertGUIRunning() throws RemoteException;

    public void updateJediProperties() throws RemoteException;

    public void updateUser(User updateUser) throws RemoteException;

    public void stopGUI() throws RemoteException;

    public void stopGUI(String info) throws RemoteException;

    public void focus() throws RemoteException;

    public void updateRunningGUI() throws RemoteException;
}
