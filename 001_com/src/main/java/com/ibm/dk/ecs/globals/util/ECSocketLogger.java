/*
 * Configures log4j from the file named in the second argument and then hands all arguments to
 * log4j's SimpleSocketServer, which expects the listen port first.
 */
package com.ibm.dk.ecs.globals.util;

import com.ibm.dk.ecs.globals.log4jUtil.Log4jUtil;

import org.apache.log4j.Logger;
import org.apache.log4j.net.SimpleSocketServer;

public class ECSocketLogger {

	private static Logger log;

	/**
	 * args String[]
	 * 	- listenport
	 *  - log4jfile
	 */
	public static void main(String[] args) {
		// Fewer than two arguments throws ArrayIndexOutOfBoundsException before anything starts.
		String log4jFile = args[1];
		Log4jUtil.init(log4jFile);
		log = Logger.getLogger(ECSocketLogger.class);
		log.info("Starting SimpleSocketLogger");
		SimpleSocketServer.main(args);
	
	}
}
