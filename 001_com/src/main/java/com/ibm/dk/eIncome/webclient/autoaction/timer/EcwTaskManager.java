/*
 * Keeps at most one scheduled EcwTimerTask per name on one shared java.util.Timer, and reschedules
 * them all from a background thread. schedule() creates the timer on first use and, with it, a
 * thread that wakes after each hour and calls reSchedule() when the hour field reads 0.
 * reSchedule() passes every registered task back through schedule(). Re-adding a name cancels the
 * old task and waits for its running job, then registers a fresh copy, because a cancelled
 * TimerTask cannot be scheduled again. closeDown() cancels and drains every task, stops the reset
 * thread and drops the timer, so a later schedule() starts both anew.
 */
package com.ibm.dk.eIncome.webclient.autoaction.timer;

import com.ibm.dk.eIncome.webclient.autoaction.AutoActionRunner;
import com.ibm.dk.eIncome.webclient.clientlogic.impl.Version;
import com.ibm.dk.ecs.globals.factory.Singleton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class EcwTaskManager implements Singleton {

	private static Logger log = Logger.getLogger(EcwTaskManager.class);
	
	/**
	 * Static, so every instance shares it: registered tasks keyed by task name. The map is
	 * concurrent so the reset thread can iterate it while schedule() replaces entries.
	 */
	private static  Map <String,EcwTimerTask> taskMap = new ConcurrentHashMap <String,EcwTimerTask> ();
	
	/**
	 * Created on demand; null means no timer and no reset thread are active.
	 */
	private static Timer timer;
	
	private Timer dailyResetTimer;
	
	private Thread dailyResetThread;
	
	public EcwTaskManager() {
	
	}
	
	/**
	 * 
	 * @category Singleton
	 */
	public boolean closeDown() {
	    log
		    .info("closeDown called in " + Version.getString());
	    // Every task is cancelled first and only then waited for, so no task keeps firing while
	    // another's job is being drained.
	    Set keys =  taskMap.keySet();
	    for ( Iterator ite = keys.iterator();ite.hasNext();) {
		EcwTimerTask task = taskMap.get(ite.next());
		task.cancel();
	    }
	    for ( Iterator ite = keys.iterator();ite.hasNext();) {
		EcwTimerTask task = taskMap.get(ite.next());
		task.finish();
	    }
		taskMap.clear();
		stopDailyReset();
	    if (timer != null) {
	    	timer.purge();
	    	timer.cancel();
	    	// Nulling the timer lets the next schedule() create a fresh one, since a cancelled
	    	// Timer accepts no new tasks.
	    	timer = null;
	    }
	    	return true;
	}
	
	public void reSchedule() {
		log.warn("Timertasks are being rescheduled.");
			
		log.warn("freeMemory "
				+ Runtime.getRuntime().freeMemory() + " bytes, out of "
				+ Runtime.getRuntime().totalMemory()
				+ " bytes. Max memory use:"
				+ Runtime.getRuntime().maxMemory() + " bytes");
		 
		 Set keys =  taskMap.keySet();
		    // Each schedule() call puts a copy under an existing key, so the key set does not grow
		    // while it is walked; the map's weakly consistent iterator tolerates the replacements.
		    for ( Iterator ite = keys.iterator();ite.hasNext();) {
			EcwTimerTask task = taskMap.get(ite.next());
			if (task != null) {
				schedule(task);
			}
		    }
	}
	
	public void schedule(EcwTimerTask task) {
		EcwTaskSchedule schedule = task.getSchedule();
		
		if (timer == null) {
			// Creating the timer and starting the daily reset thread happen together, here only.
			timer = new Timer("ecwTimer");
			dailyResetOfActions();
		}
		if (taskMap.containsKey(task.getName())) {
		    taskMap.get(task.getName()).cancel();
		    taskMap.get(task.getName()).finish();
		    // A TimerTask that was cancelled or already scheduled cannot go on a Timer again, so
		    // rescheduling the same instance, as reSchedule() does, needs a fresh copy with the
		    // same name and schedule.
		    if (taskMap.get(task.getName()) == task ) {
		    	task = task.copyTask();
		    }
		}
		
		taskMap.put(task.getName(), task);
		// schedule was read from the original task, but the copy shares that same object, so the
		// value still applies.
		Date nextrun = schedule.getNextrunTime();
		if (nextrun != null) {
			SimpleDateFormat viewformat = new SimpleDateFormat("dd/MM-yyyy,HH:mm");
			EcwTimerTask.actionlog.info("Next executiontime for " + task.getName() + ": " + viewformat.format(nextrun));
		} else {
			EcwTimerTask.actionlog.info("The current time is past the scheduled single run time for " + task.getName());
		}
		// A task not due today is only registered; a later daily reset schedules it on a day it is
		// due.
		if (schedule.isScheduledToday()) {
			EcwTimerTask.actionlog.info(task.getName() + " is scheduled for today.");
			if (schedule.getInterval() > 0) {
				 // With a period, Timer runs fixed-delay repeats, each timed from when the
				 // previous run actually began.
				 timer.schedule(task, schedule.getNextrunTime(), schedule.getInterval());
			} else {
				 timer.schedule(task, schedule.getNextrunTime());
			}
		} else {
			EcwTimerTask.actionlog.info(task.getName() + " is not scheduled for today.");
		}
		
	}
	
	public void removeTask(String name) {
		// Cancels, waits for any running job, then drops the name; an unknown name is ignored.
		if (taskMap.containsKey(name)) {
		    taskMap.get(name).cancel();
		    taskMap.get(name).finish();
		    taskMap.remove(name);
		}
	}
	
	/**
	 * Loop flag of the reset thread; volatile so the clear in stopDailyReset is seen by that
	 * thread.
	 */
	private volatile boolean keepResetting = true;
	
	/**
	 * Stops the reset thread, if any, by clearing keepResetting and interrupting it. The exiting
	 * thread sets the flag back to true.
	 */
	private void stopDailyReset() {
		if (dailyResetTimer != null) {
			dailyResetTimer.purge();
			dailyResetTimer.cancel();
			dailyResetTimer = null;
		}
		if (dailyResetThread != null) {
			keepResetting = false;
			dailyResetThread.interrupt();
			dailyResetThread = null;
		}
	}
	
	/**
	 * Stops any previous reset thread and starts a new one.
	 */
	private void dailyResetOfActions() {
		stopDailyReset();
		
		// Wakes up just after each full hour and reschedules all tasks when the hour is 0
		Runnable runner = new Runnable() {
		public void run() {
			while (keepResetting) {
				log.debug("Finding next time for resetting");
				long sleeptime = 0;
				long now = System.currentTimeMillis();
				Calendar cal = Calendar.getInstance();
				// The target is one minute past the next hour: at 14:37:20 this gives 15:01:00, a
				// sleep of about 24 minutes. Milliseconds are left as they are.
				cal.add(Calendar.HOUR,1);
				cal.set(Calendar.MINUTE,1);
				cal.set(Calendar.SECOND,0);
				Locale loc = new Locale("DA", "dk");
				loc = Locale.ITALIAN;
				// The locale and format only shape the debug message below.
				DateFormat format =
					DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, loc);
				
				log.debug("Nest check for reset: " + 
						format.format(cal.getTime()));
				long nexttime = cal.getTimeInMillis();
				sleeptime = nexttime - now;
				// One hour is the fallback if the computed wake time is not in the future.
				if (sleeptime <= 0) sleeptime = 1000*3600;
				try {
					log.debug("Entered sleep - sleeping for the next " + sleeptime/(1000*60) + " minutes.");
					Thread.sleep(sleeptime);
				} catch (InterruptedException e) {
					log.info("Reset thread ending." + e.getMessage());
					// Restoring the flag keeps a thread started after this one from seeing it
					// cleared.
					keepResetting = true;
					return;
				}
				if (!keepResetting) {
					log.info("Reset thread ending.");
					keepResetting = true;
					return;
				}
				
				boolean shouldrun = false;
				cal = Calendar.getInstance();
				// Calendar.HOUR is the 12-hour field, so it reads 0 after both midnight and noon,
				// and the reschedule runs at each of those wakeups.
				if (cal.get(Calendar.HOUR) == 0) {
					shouldrun  = true;
				}
				if (!shouldrun) continue;
				
				EcwTimerTask.actionlog.info("Daily reset of actions executing");
			
				log.info("Daily reset of actions executing");
				reSchedule();
				
			}
			keepResetting = true;
			log.info("Reset thread reached end of run method.");
		}
		};
		// Set before starting so a flag just cleared by stopDailyReset does not end the new thread
		// at once.
		keepResetting = true;
		dailyResetThread = new Thread(runner);
		dailyResetThread.start();
	    
	}
    
    
    
    
    /**
     * Starts the auto actions, resets them all three times, first after 15 seconds and then every
     * five minutes, and finally stops them.
     */
    public static void main(String[] args) {
   	 AutoActionRunner runner = new AutoActionRunner();
   	 // Run AutoActions
   	 runner.initAutoActions();
   	 
   	 try {
			Thread.sleep(1000*15);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// make intermediate test
		runner.resetAllActions();
			
		try {
			Thread.sleep(1000*60*5);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// make intermediate test
		runner.resetAllActions();
		
		try {
			Thread.sleep(1000*60*5);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// make intermediate test
		runner.resetAllActions();
		
		try {
			Thread.sleep(1000*60*5);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		runner.stopAutoActions();
    }
   	 
    
}
