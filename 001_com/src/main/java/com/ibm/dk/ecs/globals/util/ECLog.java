/*
 * Keeps log text per thread in an in-memory EcsPrintWriter held by a ThreadLocal and also forwards
 * each line to log4j. Every print variant goes through printToLog or printlnToLog. These add an
 * optional timestamp for the buffer, write to the current thread's writer and then log the raw
 * text. syslog builds "key:message" lines on top of println. The printAndReset variants send the
 * buffered text to a logger, stream or file and then give the thread a fresh writer. All writers
 * are also kept in a shared list so that an optional shutdown hook can print whatever text is
 * still buffered.
 */
package com.ibm.dk.ecs.globals.util;

import com.ibm.dk.ecs.globals.locale.Date;
import com.ibm.dk.ecs.globals.properties.EcscGlobalProperties;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class ECLog {

	/**
	 * Stays false unless doShutdownLogging turns it on, and the shutdown hook then does nothing.
	 */
	private static boolean doShutdownPrint = false;
	private static boolean appendTime = false;
	/**
	 * The minimum width that syslog pads keys to.
	 */
	private static int keylength = 14;
	private static Logger log = Logger.getLogger(ECLog.class);
	
	/**
	 * Each thread's first access adds its writer here, and only resetLog removes one. The shutdown
	 * hook reads this list while holding its lock.
	 */
	private static List<EcsPrintWriter> printwriterlist = Collections.synchronizedList(new ArrayList<EcsPrintWriter>());
	private static ThreadLocal<EcsPrintWriter> printwriterholder = new ThreadLocal<EcsPrintWriter>() {
		protected EcsPrintWriter initialValue() {
			EcsPrintWriter wmqlog = new EcsPrintWriter();
			printwriterlist.add(wmqlog);
			return wmqlog;
		}
	};
	/**
	 * init replaces this with the format from the global properties. Callers clone it before
	 * formatting because SimpleDateFormat is not thread-safe.
	 */
	private static SimpleDateFormat formatlogtime = new SimpleDateFormat("yyyyMMdd.HHmmss.SSS' 'z'('Z') 'EEE");
	private static final SimpleDateFormat formatfiletime = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
	
	static {
		init();
		// After a five-second pause, the hook gathers the non-empty text of every registered
		// writer into one writer and prints it to standard out.
		Runtime.getRuntime().addShutdownHook(new Thread("ECLogShutdown") {
			public void run() {
				if(!doShutdownPrint) return;
				System.out.println(getName()+" is running");
				try{Thread.sleep(5000);}catch(InterruptedException e) {}
				EcsPrintWriter lastout = new EcsPrintWriter();
				// Iterating a synchronizedList requires holding its lock by hand.
				synchronized(printwriterlist) {
				for(int i=0;i<printwriterlist.size(); i++) {
					EcsPrintWriter epw = printwriterlist.get(i);
					if(StringUtil.hasValue(epw.getLogString())) lastout.println(epw.getLogString());
				}
				}
				if(StringUtil.hasValue(lastout.getLogString())) {
					System.out.println("ECLog shutdownHook printing remaining log");
					System.out.println(lastout.getLogString());
				}
			}
		});
	}
	
	private static void init() {
		// Any failure, such as unreadable properties, leaves the default pattern with the JVM
		// default time zone.
		try{formatlogtime = new SimpleDateFormat(EcscGlobalProperties.getInstance().getProperty("JAVA_DATEFORMAT_SYSLOG", "yyyyMMdd.HHmmss.SSS' 'z'('Z') 'EEE"));
		formatlogtime.setTimeZone(TimeZone.getTimeZone(EcscGlobalProperties.getInstance().getProperty("JAVA_TIMEZONE", "CET")));}
		catch(Exception e) {}
	}
	
	public static void println(String text) {
		printlnToLog(text);
	}

	/**
	 * The empty line becomes a bare newline, because makeLogLine never timestamps empty text, and
	 * it also goes to log4j as an empty message.
	 */
	public static void lnprint(String text) {
		printlnToLog("");
		printToLog(text);
	}

	public static void print(String text) {
		printToLog(text);
	}

	
	public static void println(Object value) {
		// Null objects are dropped with no output at all, whereas null strings reach printlnToLog
		// and are dropped there.
		if(value==null) return;
		printlnToLog(value.toString());
	}
	public static void print(Object value) {
		if(value==null) return;
		printToLog(value.toString());
	}
	public static void println(int value) {
		printlnToLog(value+"");
	}
	public static void print(int value) {
		printToLog(value+"");
	}
	public static void write(Object value) {
		print(value);
	}
	private static void printlnToLog(String logstring) {
		if(logstring==null) 
			return;
		// Only the buffer gets the timestamp, and log4j receives the raw text.
		printwriterholder.get().println(makeLogLine(logstring));
		doLogging(logstring);
	}
	private static void printToLog(String logstring) {
		if(logstring==null) 
			return;
		printwriterholder.get().print(makeLogLine(logstring));
		doLogging(logstring);
	}
	private static void doLogging(String logstring) {
		if(log.isDebugEnabled()) {
			String loginfo = "";
			// Takes the first stack frame outside ECLog.java and Thread.java, which is the caller,
			// and appends it as, for example, "   [Foo.java:42]".
			StackTraceElement[] stack = Thread.currentThread().getStackTrace();
			for (int i = 0; i < stack.length; i++) {
				StackTraceElement st = stack[i];
				if (!(ECLog.class.getSimpleName()+".java").equals(st.getFileName()) &&
					!(Thread.class.getSimpleName()+".java").equals(st.getFileName())) {
					loginfo = "   ["+st.getFileName()+":"+st.getLineNumber()+"]";
					break;
				}
			}
			log.debug(logstring+loginfo);
		} else {
			log.info(logstring);
		}
	}

	/**
	 * The text is printed once and then discarded, because resetLog replaces the writer.
	 */
	public synchronized static void printLogStringToStream( PrintStream out ) {
		EcsPrintWriter writer = printwriterholder.get();
		out.println(writer.getLogString());
		resetLog();
	}

	/**
	 * Swaps in a new writer instead of clearing the old one, so a PrintWriter obtained earlier
	 * from getPrintWriter keeps writing to a buffer that is no longer read here.
	 */
	public static void resetLog() {
		EcsPrintWriter epw = printwriterholder.get();
		printwriterlist.remove(epw);
		epw = new EcsPrintWriter();
		printwriterlist.add(epw);
		printwriterholder.set(epw);
	}

	public synchronized static String getLogString() {
		EcsPrintWriter writer = printwriterholder.get();
		return writer.getLogString();
	}
	
	public synchronized static InputStream getLogStream() {
		EcsPrintWriter writer = printwriterholder.get();
		return writer.getLogStream();
	}

	private static String getLogTimeStamp() {
		// Formats a clone so that concurrent threads never share the formatter's internal state.
		return ((SimpleDateFormat) formatlogtime.clone()).format(new Date())+"  ";
	}
	public static String getFileTimeStamp() {
		return formatfiletime.format(new Date());
	}

	private static String makeLogLine(String str) {
		// Empty text is returned as is so that blank lines carry no timestamp.
		if(StringUtil.isEmpty(str)) {
			return str;
		} else if(!appendTime) {
			return str;
		}
		StringBuffer strbuf = new StringBuffer();
		strbuf.append(getLogTimeStamp());
		strbuf.append(str);
		return strbuf.toString();
	}
	
	public static void printAndReset(Logger logger) {
		logger.info(ECLog.getLogString());
		resetLog();
	}
	
	public static void printAndReset(PrintStream ps) {
		ps.print(ECLog.getLogString());
		resetLog();
	}
	
	/**
	 * Returns null when the append succeeds and otherwise returns the text so that the caller can
	 * show it elsewhere. The buffer is reset in both cases.
	 */
	public static String printAndReset(File file) {
		String txt = ECLog.getLogString();
		boolean succes = FileUtil.appendFile(file, getLogStream());
		if(succes) {
			txt = null;
		}
		resetLog();
		return txt;
	}
	
	public static String printAndReset(OutputStream os) {
		String txt = ECLog.getLogString();
		try {
			// getBytes uses the platform default charset.
			os.write(txt.getBytes());
			txt = null;
		} catch (IOException e) {
			log.error(e.getMessage(),e);
		} finally {
			resetLog();
		}
		return txt;
	}
	
	/**
	 * An empty name sends the log to standard out. Otherwise the folders and file are created and
	 * the log is appended, and text that could not be appended is printed to standard out instead.
	 */
	public static void logToFileOrSystemOut(String logfilename) {
		if(StringUtil.isEmpty(logfilename)) {
			printAndReset(System.out);
			return;
		}
		File logfile = new File(logfilename);
		try {
			if (!logfile.exists()) {
				File parent = logfile.getParentFile();
				if(parent != null)
					parent.mkdirs();
				logfile.createNewFile();
			}
			if (logfile.exists()) {
				String message = printAndReset(logfile);
				if(StringUtil.hasValue(message))
					System.out.println(message);
			}
		} catch (Exception e) {
			// syslog writes into the same thread buffer, so the error line is included in what
			// printAndReset then prints.
			syslog("LOGWRITEERROR", e.getMessage());
			printAndReset(System.out);
		}
	}

	public static void appendTime(boolean appendtime) {
		appendTime = appendtime;
	}
	public static void writeLog() {
		EcsPrintWriter writer = printwriterholder.get();
		writer.writeLog();
	}

	public static void logTime(String key) {
		Date date = new Date();
		syslog(key, date);
	}
	
	public static void debugTime(String key) {
		if(log.isDebugEnabled()) {
			Date date = new Date();
			syslog(key, date);
		}
	}
	
	public static void info(String key, String message) {
		if(log.isInfoEnabled()) {
			syslog(key, message);
		}
	}
	
	public static void debug(String key, String message) {
		if(log.isDebugEnabled()) {
			syslog(key, message);
		}
	}
	
	public static void printElement(Element element) {
		try {
			String message = XmlUtil.serializeDocument(element);
			syslog("",message);
		} catch (TransformerException e) {
			log.error(e.getMessage(),e);
			syslog("", e.getMessage());
		}
	}
	
	
	public static void syslog(String key, Object message) {
		syslog(key, message, null, true);
	}
	
	public static void syslog(String key, Object message, Exception e) {
		syslog(key, message, e, true);
	}
	
	public static void syslog(String key, Object message, boolean logIfEmpty) {
		syslog(key, message, null, logIfEmpty);
	}
	
	public static void syslog(String key, Object message, Exception e, boolean logIfEmpty) {
		try {
			// A null or empty message is dropped only when logIfEmpty is false, and otherwise a
			// null message is logged as "null".
			if ((message == null || "".equals(message.toString())) && !logIfEmpty){
					return;
			}
			if (message == null){ 
				message = "null";
			}
			if (key == null) {
				key = "";
			} else {
				// Fill key to min keylength
				key = StringUtil.getMQString(key, keylength);
			}
			String messtr = "";
			// Date messages are formatted with the log timestamp pattern, and any other message
			// uses toString.
			if(message instanceof java.util.Date) messtr = ((SimpleDateFormat) formatlogtime.clone()).format(message);
			else messtr = message.toString();
			String mes = key +":"+messtr;
			if(StringUtil.isEmpty(mes)) return;
			println(mes);
		} finally {
			// The finally block writes the stack trace after the message line, even when the
			// message itself was dropped.
			printStackTrace(e);
		}
	}
	public static void printStackTrace(Exception e) {
		if (e == null) {
			return;
		}
		PrintWriter writer = printwriterholder.get();
		// The thread writer has no logger, so the trace goes only into the buffer and not to
		// log4j.
		e.printStackTrace(writer);			
	}
	
	public static void setKeylength(int keylength) {
		ECLog.keylength = keylength;
	}

	public static PrintWriter getPrintWriter() {
		PrintWriter writer = printwriterholder.get();
		return writer;
	}

	/**
	 * Decodes the first length bytes with the platform default charset and logs them as one syslog
	 * line.
	 */
	public static void logStart(String key, byte[] data, int length) {
		String string = new String(data, 0, length);
		syslog(key, string);
	}

	/**
	 * Prints remaining log when the running JVM is go to terminate
	 * Default: false
	 */
	public static void doShutdownLogging(boolean b_val) {
		doShutdownPrint = b_val;
	}

}
