/*
 * Timer job that sends the files of the folder given as actionParam; a flag set under the task's
 * lock makes a call return at once while an earlier call on the same task is still running.
 */
package com.ibm.dk.eIncome.webclient.autoaction.timer.impl;

import com.ibm.dk.eIncome.webclient.autoaction.timer.EcwTimerTask;
import com.ibm.dk.eIncome.webclient.clientlogicfacade.ExecuteSendFacade;
import com.ibm.dk.eIncome.webclient.clientlogicfacade.impl.ExecuteSendFacadeImpl;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;

public class SendTimerTask extends EcwTimerTask
{
	
	private ExecuteSendFacade sendActionImpl = (ExecuteSendFacade) ObjectFactory.getInstance().create(ExecuteSendFacadeImpl.class);

	private boolean isJobRunning = false;
	
	public SendTimerTask()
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
			String foldername=actionParam;
			
			sendActionImpl.executeSendFiles(foldername);
		}
		finally 
		{
			// The reset takes the same lock as the check, so the flag is only read and written
			// inside synchronized blocks, even when executeSendFiles throws.
			synchronized(this)
			{
				isJobRunning=false;
			}
		}		
	}
	
	
}
