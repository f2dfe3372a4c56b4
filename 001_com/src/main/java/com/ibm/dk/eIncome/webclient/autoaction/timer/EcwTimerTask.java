/*
 * Base for jobs fired by EcwTaskManager's timer: each firing checks the task's EcwTaskSchedule and
 * then runs executeJob on a new thread, so the shared timer thread only starts jobs. A firing
 * after lastrunDate or past the day's stopTimeStamp cancels the task instead; EcwTaskManager's
 * reSchedule() can later register a copy. isRunning lets finish() block until the current job has
 * returned, and copyTask() builds an equal task for rescheduling.
 */
package com.ibm.dk.eIncome.webclient.autoaction.timer;

import com.ibm.dk.eIncome.webclient.globals.util.Language;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public abstract class EcwTimerTask extends TimerTask {

	private static Logger log = Logger.getLogger(EcwTimerTask.class);
	
	static final String loggername = "TimerTask.EcwTimerTaks.ExecutingTask";
    /**
     * Job progress logger, also written to by EcwTaskManager.
     */
    public  static final Logger actionlog;
    
	private String description;
	private String actionParam;
	private String name;
	/**
	 * Set and cleared by the job thread and polled by finish(); volatile so the poll sees each
	 * change.
	 */
	private volatile boolean isRunning;
	protected EcwTaskSchedule schedule;

	static final String def = "default";



	static {
	   System.out.println("Actionlogger name = " + loggername);
		actionlog = Logger.getLogger(loggername);
	};
	
	public EcwTimerTask() {
		super();
	}
	
	/**
	 * name is the key EcwTaskManager registers the task under, so configure must come before
	 * scheduling.
	 */
	public void configure(String description, String actionParam, String name, EcwTaskSchedule schedule) {
		this.description = description;
		this.actionParam = actionParam;
		this.name = name;
		this.schedule = schedule;
	}

	
	/* (non-Javadoc)
	 * @see java.util.TimerTask#run()
	 */
	public void run() {
		Date now;
		if (schedule.getLastrunDate() != null) {
			now = new Date();
			String formattettime = EcwTaskSchedule.formatDate(EcwTaskSchedule.YYYYMMDD, now) + "0000";
			try {
				now = EcwTaskSchedule.parseDate(EcwTaskSchedule.YYYYMMDDHHmm, formattettime);
			} catch (ParseException e) {
				e.printStackTrace();	
			}
			// lastrunDate is held at midnight, so the task runs through that whole day and cancels
			// itself from the next day on.
			if (schedule.getLastrunDate().before(now)) {
			    cancel();
			    actionlog.info(name + " has finished execution and has been canceled.");
			    return;
			}
		} 
		
		String stoptime = schedule.getStopTimeStamp();
		if (stoptime != null ) {
			GregorianCalendar cal = new GregorianCalendar();
			int stopint = Integer.valueOf(stoptime);
			// Current time as an HHmm number, e.g. 14:05 gives 1405, the same form as
			// stopTimeStamp.
			int nowStamp = cal.get(Calendar.HOUR_OF_DAY)*100 + cal.get(Calendar.MINUTE);
			if (nowStamp > stopint) {
				actionlog.info(name + " has finished execution for today.");
			    cancel();
			    return;
			}
		}
		
		Runnable runner1 = new Runnable() {
		    public void run() {
			try {
     			    isRunning = true;
     			    actionlog.info("---------------------------------------------------------------");
     			    actionlog.info("Executing job " + name + "; Description: " + description + "; ActionParam: "+ Language.translateMessage(actionParam, actionParam));
				executeJob(description,actionParam, name);
			} catch (Exception e) {

			    // A failing job is logged and ends only this run; the task stays scheduled.
			    log.error("Exception in execution of EcwTimerTask " + name, e);
			    return;
			} finally {
			    isRunning = false;
			}
		    }
		};
		Thread thread = new Thread(runner1);
		thread.start();
	}
		
	
	public abstract void executeJob(String description, String actionParam, String name);
	
	public void finish() {
	    // Polls every 100 ms until no job is marked running; returns at once if none is.
	    while (isRunning) {
		try {
		    Thread.sleep(100);
		} catch (InterruptedException e) {
		    e.printStackTrace();
		}
	    }
	}
	
	public String getName() {
		return name;
	}
	
	public EcwTaskSchedule getSchedule() {
		return schedule;
	}

	public void setSchedule(EcwTaskSchedule schedule) {
		this.schedule = schedule;
	}
	
	public EcwTimerTask copyTask() {
		try {
			// The subclass needs an accessible no-argument constructor; the copy shares this
			// task's schedule object, and null is returned if creation fails.
			EcwTimerTask newtask = (EcwTimerTask) this.getClass().newInstance();
			newtask.configure(this.description, this.actionParam, this.name, this.schedule);
			return newtask;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
