/*
 * Sets up log4j and console redirection once, when the class is first initialized: the static
 * block runs initLog4JImpl, so the empty initLog4J only serves to trigger class loading. If no
 * log4j.properties exists in the all-users application data folder, one is written from the
 * bundled log4j.conf with appender file paths moved into getApplicationLogsDir. Directories for
 * appender files are then created, log4j is set to watch the file, and System.out and System.err
 * are switched to size-rotated files.
 */
package com.ibm.dk.eIncome.webclient.globals.util;

import com.ibm.dk.eIncome.webclient.clientlogic.impl.Version;
import com.ibm.dk.eIncome.webclient.globals.types.Environment;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.Finder;
import com.ibm.dk.ecs.globals.locale.Date;
import com.ibm.dk.ecs.globals.util.ResourceLocator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;

public class Log4JUtil {

	static {
		// An IOException is only printed, so class initialization still completes even if logging
		// stays unconfigured.
		try {
			initLog4JImpl();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private Log4JUtil() {
		
	}
	public static void initLog4J(){
		
	}
	private static void initLog4JImpl() throws IOException{
		File logconfig = new File(Environment.getAllUserAppData() + Finder.findConfig("log4j.properties"));
		if(!logconfig.exists()){
			createLogConfigfile(logconfig);
		}
		
		Properties log4jprops = ResourceLocator.getResourceAsProperties(Environment.getAllUserAppData()+Finder.findConfig("log4j.properties"));
		Enumeration params = log4jprops.keys();

		String sysout = "sysout.log";
		String syserr = "syserr.log";
		// If no appender key contains ".file", dir stays the empty path, whose absolute form is
		// the working directory, so sysout.log and syserr.log land there.
		File dir = new File("");

		// Properties enumerates keys in hash order, so with several file appenders the redirect
		// folder is the parent of whichever file key comes last in that order, not in the file.
		while (params.hasMoreElements()) {
			String param = (String)params.nextElement();
			if (param.indexOf("log4j.appender.") > -1) {
				File logfile = null;
				if(param.indexOf(".file")>1){
					String filename = log4jprops.getProperty(param);
					logfile = new File(filename);
					dir = logfile.getAbsoluteFile().getParentFile(); 
					
					// Folders are made only when neither the log file nor its folder exists.
					if(!logfile.exists() && !dir.exists()){
						dir.mkdirs();
					}
				}
			}
		}
		sysout = dir.getAbsolutePath() + Environment.SEPERATOR + sysout;
		syserr = dir.getAbsolutePath() + Environment.SEPERATOR + syserr;

		// log4j rereads the file every 60000 ms, once a minute, so edits take effect without a
		// restart.
		PropertyConfigurator.configureAndWatch(logconfig.getAbsolutePath(), 60000L);
		setSystemOut(sysout, syserr);
		
		
		// These lines are written after the redirect, so they mark each start in the log files
		// rather than on the console.
		System.out.println("");
		System.err.println("");
		System.out.println( new Date()+" - System out initiated");
		System.err.println( new Date()+" - System error initiated");
		System.out.println("Application data stored in = " + Environment.getAllUserAppData());
		System.out.println("Application running from = " + new File( "" ).getAbsolutePath());
	}

	private static void createLogConfigfile(File target) throws IOException {
		// The same resource is read twice: as Properties to look up values by key, and line by
		// line below so every other line is copied unchanged.
		Properties log4jprops = ResourceLocator.getResourceAsProperties("log4j.conf");
		File path = target.getParentFile();
		
		if(!path.exists()){
			path.mkdirs();
		}

		BufferedReader br = null;
		PrintWriter writer = null;
		try	{
		
			File ff = ResourceLocator.getResourceAsFile("log4j.conf");
			FileInputStream fis = new FileInputStream(ff);
			br = new BufferedReader(new InputStreamReader(fis));
			writer = new PrintWriter(target);
			String line = null;
			while ((line = br.readLine()) != null) {
				if (line.indexOf("log4j.appender") > -1 && line.indexOf("file")>-1) {
					String[] values = line.split("=");
					String param = values[0].trim();
					File logfile = null;
					
					String filename = log4jprops.getProperty(param);
					File fil = new File(filename);
					// Only the file name of the bundled path is kept; for example logs/app.log
					// becomes getApplicationLogsDir() plus app.log.
					filename = getApplicationLogsDir()+fil.getName();
					logfile = new File(filename);
					
					log4jprops.setProperty(param, logfile.getAbsolutePath());
					String val = logfile.getAbsolutePath();
					// Backslashes become slashes because a properties file treats a backslash as
					// an escape character.
					val = val.replace(File.separatorChar,'/');
					line = param + "=" + val;
					
					if(!logfile.exists()){
						File dir = logfile.getParentFile();
						if(!dir.exists()){ 
							dir.mkdirs();
						}
					}
				}
				writer.println(line);
			}
		}finally{
			// Close errors are swallowed so a failure on one stream does not stop closing the
			// other.
			try{	writer.close(); } catch (Exception e) {}
			try{	br.close(); } catch (Exception e) {}
		}
	}
	/**
	 * Shifts numbered backups up one step: with "5", .05 is deleted and .04 renamed to .05, and so
	 * on down to .00 renamed to .01, then the live file is renamed to .01. The index string must
	 * parse as an int.
	 */
	private static void backuplogfile(File logfile, String maxBackupIndex){
		int backupIndex = Integer.valueOf(maxBackupIndex);
		File thisfile;
		File newfile;
		for(int i = backupIndex; i>0 ; i--){
			thisfile = new File(logfile.getAbsolutePath()+".0"+(i-1));
			newfile = new File(logfile.getAbsolutePath()+".0"+(i));
			if(newfile.exists()){
				newfile.delete();
			}
			if(thisfile.exists()){
				thisfile.renameTo(newfile);
			}
		}
		logfile.renameTo(new File(logfile.getAbsolutePath()+".01"));
		
	}
	
	//location of the logfiles
	public static String getApplicationLogsDir() {
		// The result ends in a separator so a file name can be appended directly, as
		// createLogConfigfile does.
		return Environment.getAllUserAppData() + "logfiles"
				+ Environment.getSeperator();
	}
	public static void setSystemOut(String sysout, String syserr) {

		// Printed before redirection, so it goes to the previous output stream.
		System.out.println("Starting application " + Version.getName() + " version " + Version.getRelease());
		// 5 × 1024 × 1024 = 5,242,880 bytes; a file larger than this is rotated before reuse.
		long maxlength = (1024L * 1024L * 5L); //approx. 5 MByte
		try {
			File sysoutfile = new File(sysout);

			if(sysoutfile.exists() && (sysoutfile.length() > maxlength) ){
				backuplogfile(sysoutfile,"5");
			}
			
			if (!sysoutfile.exists()) {
				sysoutfile.createNewFile();
			}

			System.out.println("System out goes to " + sysoutfile.getAbsolutePath());

			File syserrfile = new File(syserr);
			if(syserrfile.exists() && (syserrfile.length() > maxlength)){
				backuplogfile(syserrfile,"5");
			}
			
			if (!syserrfile.exists()) {
				syserrfile.createNewFile();
			}
			System.out.println("System error goes to " + syserrfile.getAbsolutePath());

			// Streams open in append mode, so output accumulates across runs until the size check
			// rotates the file.
			PrintStream sysoutstream = new PrintStream(new FileOutputStream(sysoutfile, true));
			PrintStream syserrstream = new PrintStream(new FileOutputStream(syserrfile, true));

			System.setOut(sysoutstream);
			System.setErr(syserrstream);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
