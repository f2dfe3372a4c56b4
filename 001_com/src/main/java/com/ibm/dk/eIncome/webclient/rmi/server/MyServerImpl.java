/*
 * Serves the MyServer remote calls by handing each one to the program's singletons and facades.
 * The start calls lazily fetch the MainApplicationImpl singleton into a static field shared by all
 * instances, while the stop calls go to static methods on that class. The reload and user-update
 * methods are synchronized, so on one server object they never run at the same time. Send, receive
 * and the resend query each build a fresh object from ObjectFactory on every call and return its
 * result.
 */
package com.ibm.dk.eIncome.webclient.rmi.server;

import com.ibm.dk.eIncome.webclient.autoaction.AutoActionRunner;
import com.ibm.dk.eIncome.webclient.autoaction.properties.impl.AutoActionPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.impl.ExecuteSend;
import com.ibm.dk.eIncome.webclient.clientlogic.impl.RunningMode;
import com.ibm.dk.eIncome.webclient.clientlogic.impl.Version;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.User;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.clientlogicfacade.ExecuteReceiveFacade;
import com.ibm.dk.eIncome.webclient.clientlogicfacade.ExecuteSendFacade;
import com.ibm.dk.eIncome.webclient.clientlogicfacade.impl.ExecuteReceiveFacadeImpl;
import com.ibm.dk.eIncome.webclient.clientlogicfacade.impl.ExecuteSendFacadeImpl;
import com.ibm.dk.eIncome.webclient.exception.SystemException;
import com.ibm.dk.eIncome.webclient.exception.SystemRuntimeException;
import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;
import com.ibm.dk.eIncome.webclient.main.MainApplicationImpl;
import com.ibm.dk.eIncome.webclient.rmi.common.MyServer;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

import org.apache.log4j.Logger;

public class MyServerImpl extends UnicastRemoteObject implements MyServer {
	
	/**
	 * Filled on the first startServer, startGUI or startAction call; because it is static, every
	 * server object shares it.
	 */
	private static MainApplicationImpl application;
	private static Logger log = Logger.getLogger(MyServerImpl.class);

	/**
	 * UnicastRemoteObject's constructor exports the object for remote calls, which is why it can
	 * throw RemoteException.
	 */
	public MyServerImpl() throws RemoteException {
		super();
	}


	public void startServer() throws RemoteException {
		if (application == null) {
			application = MainApplicationImpl.getSingleton();
		}
		application.startApplication();
	}


	public void endServer() throws RemoteException {
		log.info(Version.getName() +" ending");
		System.out.println(Version.getName() +" ending");
		MainApplicationImpl.stopApplication(true);
	}

	/**
	 * Variant of endServer used by the service; stops the application
	 * with false instead of true.
	 */
	public void endServerService() throws RemoteException {
		log.info(("endServerService called with ")+Version.getName()+" in "+Version.getString());
		System.out.println(Version.getName() +" ending");
		MainApplicationImpl.stopApplication(false);
	}

	public void startGUI() throws RemoteException {
		if (application == null) {
			application = MainApplicationImpl.getSingleton();
		}
			application.runGUI(true);
			System.out.println(Version.getName() +" Rmi server starting");
			log.info(Version.getName() +" Rmi server starting");

	}

	/**
	 * @see com.ibm.dk.eIncome.webclient.rmi.common.MyServer#stopGUI()
	 */
	public void stopGUI() throws RemoteException {
		MainApplicationImpl.stopGuiRMI();
		
	}

	public void startAction() throws RemoteException {
		if (application == null) {
			application = MainApplicationImpl.getSingleton();
		}
		application.startApplication();
	}

	synchronized public void updateJediProperties() throws RemoteException {
		log.info("Jedi.xml reloaded by service");
		ClientLogicPropertiesImpl.getSingleton().loadJediXML();
		try {
		 	// Rebuilds the file system context after the reload; the checked SystemException is
		 	// rethrown as an unchecked SystemRuntimeException carrying its message, since this
		 	// method declares only RemoteException.
		 	EDIFileSystem.initContext(null);
		} catch (SystemException e) {
			throw new SystemRuntimeException(e.getMsg());
		}
	}

	synchronized public void updateUser(User user) throws RemoteException {
		ClientLogicPropertiesImpl.getSingleton().setUser(user);
	
	}

	synchronized public void updateActionProperties() throws RemoteException {
		log.info("actions.xml is reloaded by service");
		AutoActionPropertiesImpl.getSingleton().loadAutoActionXml();
		// Actions are reset only while the static flag shows the action runner is active;
		// otherwise the reload alone is done.
		if (MainApplicationImpl.actionrunning) {
			AutoActionRunner runner = AutoActionRunner.getInstance();
			runner.resetAllActions();
		}

	}

	/**
	 * Check if the Resend thread is sleeping (not active)
	 * @return true if not active
	 */
	public boolean isResendingSleeping(){
		// Gets an ExecuteSend from ObjectFactory on every call and asks it for the resend thread's
		// state.
		ExecuteSend sender = (ExecuteSend)ObjectFactory.getInstance().create(com.ibm.dk.eIncome.webclient.clientlogic.impl.ExecuteSend.class);
		return sender.isResendingSleeping();
	}
	
	public MessageObject send(String fromKatalog, List selectedFiles)
		throws RemoteException {
			// The facade is created per call, and its MessageObject goes back to the remote caller
			// unchanged.
			ExecuteSendFacade sendimpl = (ExecuteSendFacade)ObjectFactory.getInstance().create(ExecuteSendFacadeImpl.class);
			return sendimpl.executeSendFiles(fromKatalog, selectedFiles);
}

	public MessageObject receive() throws RemoteException {
			ExecuteReceiveFacade reciever = (ExecuteReceiveFacade)ObjectFactory.getInstance().create(ExecuteReceiveFacadeImpl.class);
			return reciever.executeReceive();
	}        
	
	public MessageObject receive(String username) throws RemoteException {
			ExecuteReceiveFacade reciever = (ExecuteReceiveFacade)ObjectFactory.getInstance().create(ExecuteReceiveFacadeImpl.class);
			return reciever.executeReceive(username);
	}


	/**
	 * RMI-server mode is checked before service mode, so if both held the result would be
	 * RMISERVERMODE; when neither holds the caller gets null.
	 */
	public RunningMode getServerMode() throws RemoteException {
		if (Version.isRunningAsRMIServer()) {
			return RunningMode.RMISERVERMODE;
		}
		if (Version.isRunningAsService()) {
			return RunningMode.SERVICEMODE;
		}
		return null;
	}

}
