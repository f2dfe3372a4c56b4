package com.ibm.dk.ecs.globals.log4jUtil;

import com.ibm.dk.ecs.globals.util.ResourceLocator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;

public class Log4jUtil {
	private Log4jUtil() {
	}

	private static boolean isinitiated = false;

	/**
	 * 
	 * static initializer
	 *  Configures log4j with no parameters
	 *  Must be called before log4j is used
	 *
	 */
	public static synchronized void init() {
		if (isinitiated)
			return;

		// The flag is set before loading, so a load that throws IOException is not retried, and
		// every later init call returns here without reconfiguring.
		isinitiated = true;
		try {
			initLog4JImpl();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * static initializer 
	 * Configures log4j
	 * Must be called before log4j is used
	 * @param propfilename
	 *            Name (or path) of log4j.properties.
	 *  
	 */
	public static void init(String propfilename) {
		// The name is stored even when log4j is already initialised; in that case only
		// doReconfigure will read it.
		logfilename = propfilename;
		init();
	}

	/**
	 * static initializer 
	 * Configures log4j
	 * Must be called before log4j is used
	 * @param dir
	 *            base directory for log4j.properties
	 * @param propfilename
	 *            Name (or path) of log4j.properties
	 *  
	 */
	public static void init(File dir, String propfilename) {
		logfilename = propfilename;
		if (dir != null) {
			File f = new File(dir, propfilename);
			logfilename = f.getPath();
		}
		init();

	}
	
	private static String logfilename = "log4j.properties";

	private static void initLog4JImpl() throws IOException {
		File propfil = new File(logfilename);
		Properties log4jprops;
		// A file on disk takes precedence over a classpath resource of the same name.
		if (propfil.exists()) {
			log4jprops = new Properties();
			FileInputStream in = new FileInputStream(propfil);
			try {
				log4jprops.load(in);
			} finally {
				in.close();
			}
		} else {
			log4jprops = ResourceLocator
					.getResourceAsProperties(logfilename);
		}
		for (Enumeration params = log4jprops.keys(); params.hasMoreElements();) {
			String param = (String) params.nextElement();
			// The match is case-sensitive, so a key such as "log4j.appender.R.File" is skipped.
			// Matching log files are created empty, with any missing parent directories, before
			// log4j opens them.
			if (param.indexOf("log4j.appender.") > -1
					&& param.indexOf(".file") > 1) {
				String filename = log4jprops.getProperty(param);
				File logfile = new File(filename);
				if (!logfile.exists()) {
					File dir = logfile.getParentFile();
					if (dir != null && !dir.exists())
						dir.mkdirs();
					logfile.createNewFile();
					System.out.println(logfile.getAbsolutePath() + " created");
				}
			}
		}
		//  Check for changes every minute
		PropertyConfigurator.configureAndWatch(logfilename, 1 * 60 * 1000);
	}

	private static Long timer = new Long(0);

	/**
	 * Reconfigure log4j (if changed) if time since last execution of 
	 * this routine (method) is greater than timespan
	 * 
	 * @param timespan
	 */
	public static void doReconfigure(long timespan) {
		synchronized (timer) {
			long current = System.currentTimeMillis();
			long last = timer.longValue();
			// The timer starts at 0, so the first call always reconfigures. With timespan 60000, a
			// call 61 seconds after the last reconfiguration reloads the file; a call 30 seconds
			// after does nothing.
			if (current - last > timespan) {
				timer = new Long(current);
				PropertyConfigurator.configure(logfilename);
			}
		}
	}
}
