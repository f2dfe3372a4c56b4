/*
 * Runs the RMI server as a managed service, with main as a plain entry point. serviceMain reports
 * a start state, launches MyClientMain.initServer on a new thread, then polls every second until
 * serviceRunning turns false. serviceControl answers stop requests by starting stopService on its
 * own thread. stopService runs MyClientMain.endServerService on yet another thread and keeps
 * reporting progress while that thread lives. It then clears serviceRunning, so serviceMain sends
 * its final state and returns.
 */
package com.ibm.dk.eIncome.webclient.rmi.server;

import com.ibm.dk.eIncome.webclient.clientlogic.impl.RunningMode;
import com.ibm.dk.eIncome.webclient.clientlogic.impl.Version;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDILog;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.globals.util.Log4JUtil;
import com.ibm.dk.eIncome.webclient.globals.util.StringUtil;
import com.ibm.dk.eIncome.webclient.rmi.client.MyClientMain;
import com.syrerio.core.orb.AJService;
import com.syrerio.core.orb.JServiceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class MyServerMain extends AJService {
  private static Logger log = null;
  
  static{
  	Log4JUtil.initLog4J();
  	log = Logger.getLogger(MyServerMain.class);
  }
  
  /**
   * Written by the stop thread and read by serviceMain's loop; volatile makes the change visible
   * across those threads.
   */
  private volatile boolean serviceRunning;
  /**
   * Sent as the wait hint in each state report from serviceControl and stopService; exitcode is
   * the exit code those two methods send.
   */
  int waitHintMillis = 5000;
	   int exitcode = 0;
  

	/**
	 * Starts the server in a separate thread.
	 */
	public static void main(final String[] arg0) {
		Version.setRunningMode(RunningMode.SERVICEMODE);
		log.warn("serviceMain called");
		log.warn("Commandline Arguments = "+StringUtil.getAsString(arg0));

		try {
			log.warn("inside try");

			final String[] args = arg0;
			Runnable mainrunner = new Runnable() {
				public void run() {
					try {
						log.warn("inside run()try");
						MyClientMain.initServer(args);
					} catch (Exception e) {
						throw new RuntimeException(e.getMessage(), e);
					}
				}
			};
			// main does not wait for this thread and returns at once; an exception in initServer
			// ends only that thread, wrapped as a RuntimeException, and never reaches the catch
			// below.
			Thread mainthread = new Thread(mainrunner);
			mainthread.start();
		} catch (Throwable t) {
			log.error("serviceMain shutting down", t);
			 t.printStackTrace(); 
			 t.printStackTrace(System.err);
		}
	}

	/**
	 * ServiceControl(). Can get specific instructions to Service.
	 * This is used in shutting down the Service.
	 * @param servicecontrol - STOP etc.
	 */
	public void serviceControl(int servicecontrol) {
		int count = 1;
		log.warn("serviceControl called: "+new SimpleDateFormat("yyyy-MM-dd").format(new Date())+" with "+servicecontrol);
		JServiceManager manager = new JServiceManager();

		// Only control codes 5 and 1, logged as STOP or SHUTDOWN, start a stop; any other code is
		// just logged.
		if ((servicecontrol == 5) || ( servicecontrol == 1)) {
			log.info("serviceControl called with STOP or SHUTDOWN");
			// count goes from 1 to 2 before this first report; stopService continues from 2, so
			// its later reports send 3, 4 and so on, one per second.
			manager.setServiceState(3, 5, exitcode, ++count, waitHintMillis);
			int counter = count;
			Runnable stopper = new Runnable() {
				
				public void run() {
					stopService(counter);
				}
			};
			// The stop runs on its own thread so that serviceControl returns to its caller at
			// once.
			Thread stopthread = new Thread(stopper);
			stopthread.start();
		}
	}

	/**
	 * Stops the server and waits until it has finished, reporting
	 * progress to the service manager meanwhile.
	 */
	private void stopService(int count) {
		JServiceManager manager = new JServiceManager();

		Runnable stopper = new Runnable() {
			public void run() {
				try {
					log.debug("Calling server.endServerService()");
					MyClientMain.endServerService();
				} catch (Exception e) {
				
					EDILog.error(Language.translateText("SHUTDOWNERROR", null), e);
				} finally {
					EDILog.flush();
				}
			}
		};
		// endServerService runs on a further thread so this one can keep reporting while it waits;
		// its errors are logged and the log flushed without ending the wait.
		Thread stopServicethread = new Thread(stopper);
		stopServicethread.start();
		log.debug("waiting for the endServer thread to finish");
		// Each pass sleeps a second and then sends a report with a count one higher; if the thread
		// ends during a sleep, one more report follows before the loop exits.
		while (stopServicethread.isAlive()) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				log.info("Interrupting stopthread");
			}
			manager.setServiceState(3, 5, exitcode, ++count, waitHintMillis);
		}
		log.debug("endServer has finished.");
		// Ends serviceMain's polling loop, which then sends the final state report.
		serviceRunning = false;
	}

	public void serviceMain(final String[] arg0) {
		Version.setRunningMode(RunningMode.SERVICEMODE);
		log.warn("serviceMain called");
		log.warn("Commandline Arguments = "+StringUtil.getAsString(arg0));

		JServiceManager manager = new JServiceManager();
		log.info("JServiceManager = "+manager);
		try {
			log.warn("inside try");

			// These locals, not the fields, feed the state reports in this method.
			int exitcode = 0;
			int count = 1;

			final String[] args = arg0;
			// Reported with count 1 before the init thread starts.
			manager.setServiceState(4, 5, exitcode, count, waitHintMillis);

			Runnable mainrunner = new Runnable() {
				public void run() {
					try {
						log.warn("inside run()try");
						MyClientMain.initServer(args);
					} catch (Exception e) {
						log.error(e.getMessage(), e);
						throw new RuntimeException(e.getMessage(), e);
					}
				}
			};
			Thread mainthread = new Thread(mainrunner);
			mainthread.start();

			// The service thread stays in this loop, checking the flag each second, for as long as
			// the server should run; interruptions are logged and the loop goes on.
			serviceRunning = true;
			while (serviceRunning) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					log.info("MainThread interrupted");
				}
			}
			// Reached once stopService clears the flag, and reported with exit code 0 and the
			// starting count.
			manager.setServiceState(1, 5, exitcode, count, waitHintMillis);

		} catch (Throwable t) {
			log.error("serviceMain shutting down", t);
			 t.printStackTrace(); 
			 t.printStackTrace(System.err);
			// Any throwable raised in this method is reported with exit code 1 and count 0;
			// failures inside the init thread do not arrive here.
			int exitcode = 1;
			int count = 0;
			manager.setServiceState(1, 5, exitcode, count, waitHintMillis);
		}
	}
}
