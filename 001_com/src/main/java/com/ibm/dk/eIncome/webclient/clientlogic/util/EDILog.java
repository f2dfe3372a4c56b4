package com.ibm.dk.eIncome.webclient.clientlogic.util;

import com.ibm.dk.eIncome.webclient.clientlogic.impl.Version;
import com.ibm.dk.eIncome.webclient.exception.SystemException;
import com.ibm.dk.eIncome.webclient.globals.types.Environment;
import com.ibm.dk.eIncome.webclient.globals.util.MessageFormat;
import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Handles format and destination for all log types from one place.<BR>
 * <BR>
 * Every log line is passed to log4j directly and is also kept in a thread specific arraylist,
 * held in a ThreadLocalList object.<BR>
 * On flush the lines of the current thread are written to the activity log file, the argument log file
 * and the console. If the program crashes before that, the kept lines are lost.
 *
 */
public class EDILog{

		private static Logger log = Logger.getLogger(EDILog.class);

		final private static String LOGGERNAME = "transmission.logging";

		final private static String LOGFILE = "activity.log";
		/**
		 * %d puts the ISO8601 date first, and maintainlogfile reads its first 10 characters back
		 * as yyyy-MM-dd. %-5p pads the level to 5 columns, as in "[INFO ]".
		 */
		final private static String LAYOUT = "%d [%-5p] %m%n";

		/** ThreadSpecific arralist holding Logitems for this thread*/
		private static ThreadLocal<ThreadLocalList> loglister = new ThreadLocal<ThreadLocalList>();
		/**
		 * Each thread gets its own list on first use. store() empties it but keeps the object.
		 */
		public static ThreadLocalList getLogliste(){

			ThreadLocalList list=loglister.get();
			if(list==null){
				list=new ThreadLocalList();
				loglister.set(list); // init. within thread
			}
			return list;

		}




/**
 * A null logList means nothing has been logged since the last flush. The first add after that puts
 * a version start line at the head of the block.
 */
private static class ThreadLocalList{
	private ArrayList<LogItem> logList=null;
	public void init(){
		logList=null;
	}
	public void add(LogItem item){
			if(logList==null){
				start();
			}
			logList.add(item);
	}

	private void start(){
		if(logList==null){
			// The list must be assigned before add() is called, or add() would call start() again
			// without end.
			logList=new ArrayList<LogItem>();
			log.info("<Start Log> ================= Version=" + Version.getVersion()  + " ==================");
			add(new LogItem(Level.INFO,"<Start Log> ================= Version=" + Version.getVersion()  + " ==================" ));
		}
	}

}


/** Logobject for ThreadLocal logging. */
private static class LogItem{
	private Level level=null;
	private Date timestamp=null;
	private String text=null;
	private Throwable throwable=null;
	private LogItem(Level level,String text){
		this.level=level;
		this.timestamp=new Date();
		this.text=text;
	}
	private LogItem(Level level,String text,Throwable e){
		this.level=level;
		this.timestamp=new Date();
		this.text=text;
		this.throwable=e;
	}
}


private static void add(LogItem item){
	ThreadLocalList list=getLogliste();
	list.add(item);
}

	/** debug message, using indeviduel  ThreadLocal  ThreadLocalList.*/
	public static void debug(String text){
		log.debug(text);
		// The leading space separates the text from the "]" of the level column.
		add(new LogItem(Level.DEBUG," " + text));
	}
	/** debug message with tokens, using indeviduel  ThreadLocal  ThreadLocalList.*/
	public static void debug(String text, String[] tokens){
		text = MessageFormat.format(text, tokens);
		debug(text);
	}
	/** debug message via messageObject.getMessage(), using indeviduel  ThreadLocal  ThreadLocalList.*/
	public static void debug(MessageObject message){
		if (message != null){
			log.debug(message.getMessage());
			add(new LogItem(Level.DEBUG," " + message.getMessage()));
		}
	}
	/** Info message, using indeviduel  ThreadLocal  ThreadLocalList.*/
	public static void info(String text){
			log.info(text);
			add(new LogItem(Level.INFO, " " + text));
	}
	/** Info message  with tokens, using indeviduel  ThreadLocal  ThreadLocalList.*/
	public static void info(String text, String[] tokens){
		text = MessageFormat.format(text, tokens);
		info(text);
	}
	/** info message via messageObject.getMessage(), using indeviduel  ThreadLocal  ThreadLocalList.*/
	public static void info(MessageObject message){
		if (message != null){
			log.info(message.getMessage());
			add(new LogItem(Level.INFO," " + message.getMessage()));
		}
	}
	/** warn message, using indeviduel  ThreadLocal  ThreadLocalList.*/
	public static void warn(String text){
			log.warn(text);
			add(new LogItem(Level.WARN, " " + text));
	}
	/** warn message with tokens, using indeviduel  ThreadLocal  ThreadLocalList.*/
	public static void warn(String text, String[] tokens){
		text = MessageFormat.format(text, tokens);
		warn(text);
	}
	/**  warn message via messageObject.getMessage(), using indeviduel  ThreadLocal  ThreadLocalList.*/
	public static void warn(MessageObject message){
		if (message != null){
			log.warn(message.getMessage());
			add(new LogItem(Level.WARN," " + message.getMessage()));
		}
	}
	/** ERROR message, using indeviduel  ThreadLocal  ThreadLocalList. A throwable object must be provided.*/
	public static void error(String text, Throwable e){
			log.error(text, e);
			add(new LogItem(Level.ERROR, " " + text, e));
	}
	/** ERROR message via messageObject.getMessage(), using indeviduel  ThreadLocal  ThreadLocalList.*/
	public static void error(MessageObject message, Throwable e){
		if (message != null){
			log.error(message.getMessage(), e);
			add(new LogItem(Level.ERROR, " " + message.getMessage(), e));
		}
	}
	/**  FATAL message, using indeviduel  ThreadLocal  ThreadLocalList. A throwable object must be provided.*/
	public static void fatal(String text, Throwable e){
			log.fatal(text, e);
			add(new LogItem(Level.FATAL, " " + text, e));
	}
	/**  FATAL message  via a a messageObject.getMessage() message, using indeviduel  ThreadLocal  ThreadLocalList. A throwable object must be provided.*/
	public static void fatal(MessageObject message, Throwable e){
		if (message != null){
			log.fatal(message.getMessage(), e);
			add(new LogItem(Level.FATAL, " " + message.getMessage(), e));
		}
	}
	/** The log lines are taken from this thread's ThreadLocalList and written to the log files and the console.*/
	@SuppressWarnings("unchecked")
	private static synchronized void store(){

		ThreadLocalList list=getLogliste();
		if(list==null) return;
		if(list.logList==null) return;
		if(list.logList.size()==0) return;


		String logdir = EDIFileSystem.getLogfilesDir();
		// Maintenance runs before the file is opened for append, so a log that was just moved is
		// started as a new file.
		maintainlogfile(new File(logdir,LOGFILE),EDIFileSystem.getLogfilesMainMaxAge());

		if(logdir!=null){
			File logdirectory = new File(logdir);
			logdirectory.mkdirs();
		}


		// The logger is only attached to each event for formatting. The lines are written by hand
		// below, not through appenders.
		Logger logger = LoggerFactory.create(LOGGERNAME);
        Layout layout= new PatternLayout(LAYOUT);

        PrintWriter mainLogfile=null;
        if(logdir!=null){
            try {
                mainLogfile=new PrintWriter(new FileOutputStream(new File(logdir,LOGFILE),true));
            }catch(FileNotFoundException e) {
                log.error(e.getMessage(),e);
            } catch (Exception e) {
                log.error(e.getMessage(),e);
            }
        }

        PrintWriter argLogfile=null;
        if(EDIFileSystem.getArgumentLogFilesLib()!=null){
            try {
                argLogfile=new PrintWriter(new FileOutputStream(EDIFileSystem.getArgumentLogFilesLib(),true));
            }catch(FileNotFoundException e) {
                log.error(e.getMessage(),e);
            } catch (Exception e) {
                log.error(e.getMessage(),e);
            }
        }

		@SuppressWarnings("rawtypes")
		Iterator iterator = list.logList.iterator();
		while (iterator.hasNext())
		{
		    LogItem logitem = (LogItem) iterator.next();

			// event for each log line
			LoggingEvent le= new LoggingEvent(null, logger, logitem.timestamp.getTime(),logitem.level, logitem.text, logitem.throwable);
			String str = layout.format(le);

			if(mainLogfile!=null) mainLogfile.print(str);
			if(argLogfile!=null) argLogfile.print(str);
			// Every line also goes to standard output, and a throwable's trace goes to standard
			// error.
			System.out.print(str);
			if (logitem.throwable != null) {
				StackTraceElement [] trace = logitem.throwable.getStackTrace();
				for (int i=0; i < trace.length; i++)
				{
              // Only this throwable's own frames are written, each indented by two spaces.
              if(mainLogfile!=null) mainLogfile.println("  " + trace[i].toString());
				  if(argLogfile!=null) argLogfile.println("  " + trace[i].toString());
				}
				logitem.throwable.printStackTrace();
			}
		}
		// Clearing the list first means the next log call in this thread opens a new block with a
		// new start line.
		list.init();
		LogItem logitem=new LogItem(Level.INFO,"<End Log> ====================================================\n" );
		// event for the end line
		LoggingEvent le= new LoggingEvent(null, logger, logitem.timestamp.getTime(),logitem.level, logitem.text, logitem.throwable);
		String str = layout.format(le);
		if(mainLogfile!=null) mainLogfile.print(str);
        if(argLogfile!=null) argLogfile.println(str);
        if(mainLogfile!=null) mainLogfile.println(" ");
        if(argLogfile!=null) argLogfile.println(" ");
		if(mainLogfile!=null) mainLogfile.close();
        if(argLogfile!=null) argLogfile.close();

	}//store

	/**
	 * Shared by all threads. 0 makes the next store() check the log file.
	 */
	private static long lastruntime=0;

	/** Resets the time of the last log file maintenance, so the next store checks the log file again. */
	public static void resetLastRuntime(){
		lastruntime=0;
	}

	/** At most once a day: copies the log to the old log if the date stamp of its first line is too old,
	 * or renames it to EDILog_Malformed.log if that date stamp cannot be parsed. */
    private static void maintainlogfile(File fil,String filemaxage) {
    	// 24*60*60*1000 = 86,400,000 ms, which is one day and fits in an int.
    	if  ( (System.currentTimeMillis()-lastruntime) < 24*60*60*1000){
    		return;
    	}
    	// The time is stored before the check, so a failed check also waits a day.
    	lastruntime=System.currentTimeMillis(); 
    	
		String oldlogname = "activity_Old.log";
		FileInputStream  fstream;
		try
		{
			fstream = new FileInputStream(fil);
		}catch (FileNotFoundException e)
		{// no log file yet: make sure its directory exists
			if(fil.getParentFile()!=null) fil.getParentFile().mkdirs();
			return;
		}
        // Get the object of DataInputStream
		DataInputStream in = new DataInputStream(fstream);
        BufferedReader dbr = new BufferedReader(new InputStreamReader(in));
        boolean haslines = true;
        String readline=null;
        if (haslines) {
            try
			{
				// Only the first line is read. Its date stands for the age of the whole file.
				readline=dbr.readLine();
				if(readline==null){ // empty file: nothing to maintain
					return;
				}
			}catch (IOException e)
			{
            	Logger log = Logger.getLogger(EDILog.class);
            	log.error("Problem in maintainlogfile",e);
			}finally{
            	try
				{
					fstream.close();
					dbr.close();
					in.close();
				}catch (IOException e)
				{
                	Logger log = Logger.getLogger(EDILog.class);
                	log.error("Problem in maintainlogfile",e);
				}
            }

		// A first line of 10 characters or fewer leaves the file untouched.
		if(readline!=null && readline.length()>10) {
			String timestamp=readline.substring(0, 10);
		try {
			Date filestartday = new SimpleDateFormat("yyyy-MM-dd").parse(timestamp);
			long startmillis = filestartday.getTime();
			long now = System.currentTimeMillis();

			// filemaxage is in days. For example, "30" gives 2,592,000,000 ms, and Long.valueOf
			// keeps the product in long range. A non-numeric value throws NumberFormatException,
			// which is not caught here.
			long millistokeep = Long.valueOf(filemaxage)*24*60*60*1000;
			if(now-startmillis > millistokeep){ // log is older than the max age and is moved to the old log
				File oldfile = new File(fil.getParent()+Environment.getSeperator()+oldlogname);
				try
				{
					// Copy, then empty, then delete, so the next append in store() creates a new
					// file.
					EDIFileSystem.copy(fil,oldfile,false );
					EDIFileSystem.empty(fil);
					fil.delete();
				} catch (SystemException e)
				{
					log.error("Problems with maintain log files",e);
				}

			}
		}catch(ParseException e){
			// The previous malformed file is deleted first, because renameTo can fail when the
			// target exists.
			new File(fil.getParent()+Environment.getSeperator()+"EDILog_Malformed.log").delete();
			fil.renameTo(new File(fil.getParent()+Environment.getSeperator()+"EDILog_Malformed.log"));
		}
		}
        }
		// The streams were already closed in the finally above. Closing them again has no effect.
		try
		{
			if (dbr != null)
			{
				dbr.close();
			}
			if (in != null)
			{
				in.close();
			}
			if (fstream != null)
			{
				fstream.close();
			}
		} catch (IOException e)
		{
			log.info(e.getMessage(), e);
		}
    }

	/** Writes the log lines collected for the current thread. */
	public static void flush()
	{
		// Writes only the calling thread's lines, so it must run on the thread that logged them.
		store();
	}

    public static void log(Object toLog) {
        // A null object is logged as an empty info line.
        if(toLog==null) info("");
        else info(toLog.toString());
    }
}
