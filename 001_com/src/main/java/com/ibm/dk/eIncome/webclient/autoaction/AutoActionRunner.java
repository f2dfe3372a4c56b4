package com.ibm.dk.eIncome.webclient.autoaction;

import com.ibm.dk.eIncome.webclient.autoaction.properties.AutoActionProperties;
import com.ibm.dk.eIncome.webclient.autoaction.properties.impl.AutoActionPropertiesImpl;
import com.ibm.dk.eIncome.webclient.autoaction.properties.model.AutoAction;
import com.ibm.dk.eIncome.webclient.autoaction.properties.model.AutoActionList;
import com.ibm.dk.eIncome.webclient.autoaction.timer.EcwTaskManager;
import com.ibm.dk.eIncome.webclient.autoaction.timer.EcwTaskSchedule;
import com.ibm.dk.eIncome.webclient.autoaction.timer.EcwTimerTask;
import com.ibm.dk.eIncome.webclient.autoaction.timer.impl.ReceiveTimerTask;
import com.ibm.dk.eIncome.webclient.autoaction.timer.impl.SendTimerTask;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.ClientLogicProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;
import com.ibm.dk.ecs.globals.factory.Singleton;

import java.text.ParseException;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Schedules send and receive timer tasks for the enabled auto actions. Obtained through
 * ObjectFactory with getInstance.
 */
public class AutoActionRunner implements Singleton{
	
	private static Logger log = Logger.getLogger(AutoActionRunner.class);
	/**
	 * Static, so it is shared by every instance. initAutoActionJava sets it and stopAutoActions
	 * clears it. resetAllActions and deleteAutoAction do nothing while it is false.
	 */
	private static boolean runningAction = false ;

	
	/**
	 * initAutoAction.
	 *
	 */
	public void initAutoActions()
	{
		log.debug("klar til list af autoactions");
		AutoActionProperties autoProperties = AutoActionPropertiesImpl.getSingleton();
		AutoActionList autolist = autoProperties.getAutoActionList();
		

		initAutoActionJava(autolist);
	}

	

	/**
	 * initAutoActionJava.
	 * This method initiates all autoaction that are found in the properties
	 * and that has been marked as enabled
	 * 
	 * @param autolist AutoActionList
	 */
	public void initAutoActionJava(AutoActionList autolist)
	{
		// This is just a security as if you maually start up an action several times
		// you must be sure no several actions are running at a time
		if(runningAction){
			log.debug("Actions are already running");
			return ;
		}
		// Set the running-bit for your self
		runningAction = true ;
		
		Collection values = autolist.values();
		
		for(Iterator ite = values.iterator();ite.hasNext();){
			AutoAction autoAction = (AutoAction)ite.next();
			// A failure while scheduling one action is logged, and the loop goes on with the
			// remaining actions.
			try
            {
              //Check if current autoaction should be run
            	scheduleAutoAction(autoAction);

            }
            catch (Exception ple)
            {
                log.error(ple.getMessage(), ple);
            }
		}
		
	}

	
   
	public MessageObject resetAllActions()
	{
		MessageObject message = new MessageObject();
		EcwTimerTask.actionlog.info("---------------------------------------------------------");
		EcwTimerTask.actionlog.info("Reloading AutoActions");
		// If the actions have not been initiated,
		// they should not be stopped.
		if(runningAction == false){
			return message;
		}
//		 Stop the actions before initiating anew
		stopAutoActions();
		// This only schedules anything because stopAutoActions has just cleared the running flag.
		// Otherwise initAutoActionJava would return early. The list is reread from the properties
		// singleton.
		initAutoActions();
		return message;
	}

	public MessageObject deleteAutoAction(AutoAction action)
	{
		MessageObject message = new MessageObject();
		// If the actions have not been initiated,
		// they should not be stopped.
		if(runningAction == false){
			return message;
		}
		
		do_deleteAutoActionJava(action);
	
		return message;
	}

	private void do_deleteAutoActionJava(AutoAction action)
	{
		EcwTaskManager taksManager = (EcwTaskManager)ObjectFactory.getInstance().
																create(EcwTaskManager.class);	
	
		// Tasks are removed by action name, the same name that scheduleAutoActionJava gives both
		// the send and the receive task.
		taksManager.removeTask(action.getName());
	}


	private void scheduleAutoAction(AutoAction autoAction) throws ParseException{
		scheduleAutoActionJava(autoAction);
	}

	/**
	 * scheduleAutoActionJava.
	 * Schedules the send and receive tasks of an enabled autoaction
	 * 
	 * @param autoAction AutoAction
	 * @throws ParseException
	 */
	private void scheduleAutoActionJava(AutoAction autoAction) throws ParseException{
				// Disabled actions are skipped without logging, and no task is created for them.
				if(autoAction.isEnabled()){
					// Running a TimerTask
					EcwTaskManager taskManager= (EcwTaskManager) ObjectFactory.getInstance().create(EcwTaskManager.class);

					String key = autoAction.getName();
					log.debug("enabled autoaction "+key);
			
			
					String actionfolder= autoAction.getFromFolder();
				
					String mailbox = autoAction.getMailBox();
					// A null or empty mailbox falls back to the default user. Only the receive
					// task uses the mailbox.
					if(mailbox == null || "".equals(mailbox)){
						//uid is mailbox
						ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
						mailbox = props.getUserProperties().getDefaultUser();
					}
					// These are Boolean objects, so an unset value throws NullPointerException
					// here. initAutoActionJava catches and logs it.
					boolean doStartSend = autoAction.isStartSend().booleanValue();
					boolean doStartRecieve = autoAction.isStartRecieve().booleanValue();
					
					// One schedule object is built per action and shared by its send and receive
					// tasks.
					EcwTaskSchedule taskschedule = autoAction.makeEcwTaksSchedule();
								
					if(doStartSend){
						SendTimerTask task =(SendTimerTask) ObjectFactory.getInstance().create(SendTimerTask.class);
						task.configure("Send", actionfolder, autoAction.getName(), taskschedule); 	
						
						taskManager.schedule(task);
						log.info("Creating sendjob: "+key);
					}
					if(doStartRecieve)
					{
						ReceiveTimerTask task =(ReceiveTimerTask)  ObjectFactory.getInstance().create(ReceiveTimerTask.class);
						task.configure("Receive", mailbox, autoAction.getName(),taskschedule);

						taskManager.schedule(task);
						log.info("Creating receivejob: "+key);
					}
				}
	}

	public static AutoActionRunner getInstance(){
		return (AutoActionRunner)ObjectFactory.getInstance().create(AutoActionRunner.class);
	}


	public void stopAutoActions()
	{
//		 Clear all actions
		runningAction = false ;
			
		EcwTaskManager taskManager = (EcwTaskManager)ObjectFactory.getInstance().create(EcwTaskManager.class); 
		taskManager.closeDown();	
				
	}

	
}
