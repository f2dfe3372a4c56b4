/*
 * Timer job that runs a receive for the mailbox given as actionParam; a flag checked and set under
 * the task's lock makes an overlapping call return at once.
 */
package com.ibm.dk.eIncome.webclient.autoaction.timer.impl;

import com.ibm.dk.eIncome.webclient.autoaction.timer.EcwTimerTask;
import com.ibm.dk.eIncome.webclient.clientlogicfacade.ExecuteReceiveFacade;
import com.ibm.dk.eIncome.webclient.clientlogicfacade.impl.ExecuteReceiveFacadeImpl;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;

public class ReceiveTimerTask extends EcwTimerTask
{
	
	private ExecuteReceiveFacade actionimpl = (ExecuteReceiveFacade) ObjectFactory.getInstance().create(ExecuteReceiveFacadeImpl.class);
	
	private volatile boolean isJobRunning = false;
	
	public ReceiveTimerTask()
	{
		super();
	}

	
	@Override
	public void executeJob(String description, String actionParam, String name)
	{		
		/* If longrunning execution is already running */
		synchronized(this)
		{
			if(isJobRunning)return;

			isJobRunning=true;
		}
		
		try
		{
			String mailbox= actionParam;
			actionimpl.executeReceive(mailbox);
		}
		finally 
		{
			// Cleared in finally so an exception from executeReceive does not leave the task
			// skipping every later run.
			isJobRunning=false;
		}		
	}
	
}
