package com.ibm.dk.eIncome.webclient.clientlogic.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDILog;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.types.Message;
import com.ibm.dk.eIncome.webclient.globals.util.FileUtil;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.gui.onlinehelp.OnlineHelp;
import com.ibm.dk.eIncome.webclient.main.MainApplication;
import com.ibm.dk.eIncome.webclient.main.MainApplicationImpl;
import com.ibm.dk.eIncome.webclient.rmi.client.MyClientMain;
import com.ibm.dk.eIncome.webclient.rmi.common.MyServer;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Class to Update Application.
 * 
 */
public class UpdateApplication {
    /**
     * Holds the result of FileUtil.lockFile() from the latest updateApplication call; nothing else
     * sets it.
     */
    private static boolean mustUpdate;
	private static Logger log = Logger.getLogger(UpdateApplication.class);

	/**
	 * Method to restore previous version of installed Client
	 * @throws EcwMessageException 
	 */
	public static void restorePreviousVersion() throws EcwMessageException {
		// The backup is unzipped before closing down. closeDownBeforeUpgrade may call System.exit,
		// so this method may never return.
		ECWebUpgradeClient upgrader = (ECWebUpgradeClient) ObjectFactory
			.getInstance().create(ECWebUpgradeClient.class);

		try {
			upgrader.unzipBackup();
			closeDownBeforeUpgrade();
		} catch (IOException e) {
			log.error(e.getMessage(), e);
			throw new EcwMessageException(Message.MSG_UPGRADE_ERROR, e);
		}
	}

	/** Method to update Client based on None standard directory structure
	 * @throws EcwMessageException 
	 */
	public static boolean updateApplication(String updateMessage) throws EcwMessageException {
		//If mustUpdate is false but the call to updateApplication
		//was through a cmd back file, we must stop
		mustUpdate = FileUtil.lockFile();
		log.info("UpdateApplication called in "+Version.getString()+" - running update: " + mustUpdate);
		// The lock was not obtained. In bat-command mode the process waits 10 seconds and then
		// exits with 901; in every other mode it only returns false.
		if (!mustUpdate) {
			if (Version.isRunningAsBatcommand()) {
				//we are already updating so let it do so and wait 10 seconds
				try {
					Thread.sleep(10000); //let cmd prompt initiate
				} catch (InterruptedException e) {
					log.info(e.getMessage());
				}
				System.exit(901);
			}
			return false;
		}
		EDILog.info(Language.translateText("StartApplicationUpdates", "The {0} is starting the update process"), new String[]{Version.getName()});
		log.info("StartApplicationUpdates is starting the update process in "+Version.getString());
		String updateUrlString = Version.getUpgradeURL();
		ECWebUpgradeClient upgrader = (ECWebUpgradeClient) ObjectFactory
				.getInstance().create(ECWebUpgradeClient.class);
		boolean canupgrade = false;
		try {
			URL updateURL = null;
			// In file mode only the patch's existence under ECW_HOME is checked, and
			// updateUrlString is not used. getECW_HOME() is concatenated directly, so it must end
			// with a separator.
			if(Version.isUpgradeFile()){
				String zipfilename = "upgrade"+File.separator+"zipfile"+File.separator+"clientPatch.zip";
				File upgradeFile = new File(EDIFileSystem.getECW_HOME()+zipfilename);
				System.out.println(upgradeFile.getAbsolutePath());
				canupgrade =  upgradeFile.exists();
			}else{
				updateURL = new URL(updateUrlString);
				upgrader.setUpgradeMessage(updateMessage);
				canupgrade = upgrader.upgradeGetNewVersion(updateURL);
			}
			if ( ! canupgrade ) {
			    FileUtil.removeFileLock();
			    return  false;
			}
			String upgradeType = null;
			// Patch exist check if level is same
			upgradeType = "UPGRADE_USER_ONLY";
			// The backup is made before the patch is unzipped so that restorePreviousVersion has
			// something to restore.
			if (upgrader.upgradeCheckVersion(upgradeType)) {
				upgrader.backupApplication();
				upgrader.unzipPatch();
				// If this exits the JVM, the finally block below does not run, so the lock is not
				// removed on that path.
				closeDownBeforeUpgrade(); //this command will exit if we are running as a bat-file or GUI
			} else { // if patch level is correct (no update needed).
			    FileUtil.removeFileLock();
			}
		} catch (EcwMessageException ex) {
			log.error (ex.getMessage(), ex);
			FileUtil.removeFileLock();
			throw ex;
		} catch (Exception e) {
			log.error("Exception in upgrade file");
			log.error (e.getMessage(), e);
			FileUtil.removeFileLock();
			throw new EcwMessageException(Message.MSG_UPGRADE_ERROR, e);
		} finally {
		    // This runs on every path that does not exit, so removeFileLock is called twice after
		    // the explicit calls above and must tolerate a repeat.
		    FileUtil.removeFileLock();
			EDILog.flush(); //ensure that log4j flushes all messages
		}
        // True is also returned when upgradeCheckVersion said no update was needed, so true does
        // not mean a patch was applied.
        return true;
	}

	/**
     * Method to Close GUI. If GUI is running in user mode. Otherwise open a
     * DOS window for service mode.
     * @throws IOException 
     */
    public static void closeDownBeforeUpgrade() throws IOException {
        log.info("closeDownBeforeUpgrade called in: "+Version.getString());
        String commandbase = EDIFileSystem.getECW_HOME()+"bin"
        +File.separator+Version.getUpgraderFile();
        long sleepmillis = 0L;
        int exitcode = -1;//only exit  if above exit code > -1
        String arg1 = ""; //either empty, service or server
        String arg2 = ""; //either empty or gui
    	// Each argument starts with a comma so that split(",") yields separate argv entries, e.g.
    	// "...bin\callUpdate.bat,SERVICE,GUI" becomes [path, "SERVICE", "GUI"]. A comma inside
    	// ECW_HOME would also split.
    	String SERVICE = ",SERVICE";
    	String GUI = ",GUI";
    	String SERVER = ",SERVER";
		if (Version.isRunningAsBatcommand()) {
		    //nothing should be running so it is safe to exit
		    exitcode = 900;
		    sleepmillis = 5000;
			boolean rmiserverrunning = isServerRunning();
			boolean guirunning = closeRunningGUI();
			if (guirunning) arg2 = GUI;
			if (rmiserverrunning) {
				// is server running, is there a GUI against it?
				boolean isServerService = isServerService();
				if (isServerService) arg1 = SERVICE; 
				else arg1 = SERVER;
			}
			//arg string should be something like "callUpdate.bat" + ",SERVICE" + ",GUI"
		} else if (Version.isRunningAsService()) {
			arg1 = SERVICE;
			boolean restartGUI = isGuiRunning();
			if (restartGUI) {
				updateRunningGUI();
				return; //prevent launching another callUpdate.bat
			}
		} else if (Version.isRunningAsRMIServer()) {
			arg1 = SERVER;
			boolean restartGUI = isGuiRunning();
			if (restartGUI) {
				updateRunningGUI();
				return; //prevent launching another callUpdate.bat
			}
		} else if (Version.isRunningAsGUI()) {
		    exitcode = 0;
		    arg2 = GUI;
		    //a running server has to be stopped as well
			boolean rmiserverrunning = isServerRunning();
			if (rmiserverrunning) {
				// is server running, is there a GUI against it?
				boolean isServerService = isServerService();
				if (isServerService) arg1 = SERVICE; 
				else arg1 = SERVER;
			}
			OnlineHelp.endHelp();
			log.info("Ending GUIApplication");
			MainApplicationImpl.stopAlertUpdate(Message.MSG_AUTOMATICUPDATE.getText());
			MainApplicationImpl.stopApplication(false);
		}
		String totalcommand = commandbase.concat(arg1).concat(arg2);
		String[] commandarray = totalcommand.split(",");
		// A length of 1 means no argument was added, for example bat mode with neither server nor
		// GUI found, or no matching running mode. The process then exits with 901 without
		// launching anything.
		if (commandarray.length > 1) {
			log.info("CommandArray for updateprocess: "+totalcommand);
			try {
				// launchCommand blocks until the command finishes, and only then does the sleep
				// and exit follow.
				launchCommand(commandarray);
			} catch (IOException e) {
				log.error(e.getMessage(), e);
				throw e;
			}
			if (exitcode > -1) {
			    //this means we have stopped (nearly) everything and can close
			    //dos windows etc
			    try {
			        Thread.sleep(sleepmillis); //let cmd prompt initiate
				} catch (InterruptedException e) {
					log.info(e.getMessage());
				}
				log.info("System.exit("+exitcode+") in "+Version.getString());
			    System.exit(exitcode);
			}
		} else {
		    log.info("System.exit(901) in "+Version.getString());
		    System.exit(901);
		}
    }

    /**
     * Any lookup or remote failure counts as not a service, so callers pass SERVER.
     */
    private static boolean isServerService() {
        try {
            MyServer server = MyClientMain.lookupServer();
            RunningMode mode = server.getServerMode();
            if ( ! RunningMode.SERVICEMODE.equals(mode) ) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * A lookup failure is logged and reported as no server.
     */
    private static boolean isServerRunning() {
		try {
		    MyServer server = MyClientMain.lookupServer();
		    if ( server != null) return true;
		    else return false;
		} catch (Exception e) {
			log.error(e.getMessage());
			return false;
		}
    }
    
    private static boolean isGuiRunning() {
        try {
            MainApplication client = MyClientMain.lookupClient();
            if (client != null) {
                return true;
            } else 
                return false;
        } catch (Exception e) {
			return false;
        }
        
    }
    
    /**
     * True means the lookup did not throw. A failed or null-target stopGUI is only logged and
     * still returns true.
     */
    private static boolean closeRunningGUI() {
        // stop GUI with the automatic update message
		try {
		    MainApplication mainapp = MyClientMain.lookupClient();
	        try {
	            mainapp.stopGUI(Message.MSG_AUTOMATICUPDATE.getText());
	        } catch (Exception ee) {
	            log.error(ee.getMessage());
	        }
		    return true;
		} catch (Exception e1) {
			log.error(e1.getMessage());
			return false;
		}
        
    }

    /**
     * The return value follows the same rule as closeRunningGUI; callers ignore it.
     */
    private static boolean updateRunningGUI() {
        // stop GUI to be soft-restarted from server
		try {
		    MainApplication mainapp = MyClientMain.lookupClient();
	        try {
	            mainapp.updateRunningGUI();
	        } catch (Exception ee) {
	            log.error(ee.getMessage());
	        }
		    return true;
		} catch (Exception e1) {
			log.error(e1.getMessage());
			return false;
		}
        
    }

	// open new bat window to do the actual upgrade
	private static void launchCommand(String[] command) throws IOException {
		log.info("launchCommand called in "+Version.getString());
		Runtime runner = Runtime.getRuntime();
		File basefile = new File(EDIFileSystem.getECW_HOME()+"bin");
		log.info("LaunchCommand in directory:"+basefile.getAbsolutePath());
		// A null environment inherits this process's environment. The working directory is
		// ECW_HOME/bin, where the upgrader file name is resolved.
		Process p = runner.exec(command, null, basefile);
		try {
			// An interrupt is only logged, and the caller continues as if the command had
			// finished.
			p.waitFor();
		} catch (Exception e) {
			log.error(e.getMessage());
		}
	}

}
