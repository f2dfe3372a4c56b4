package com.ibm.dk.eIncome.webclient.clientlogic.util;

import com.ibm.dk.eIncome.webclient.clientlogic.impl.Alarms;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRule;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.types.Message;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.globals.util.MessageFormat;
import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;
import com.ibm.dk.eIncome.webclient.globals.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Builds a process argument array from a command template whose {n} placeholders are filled from
 * an argument array, and runs it with Runtime.exec, either on a new thread or on the caller's
 * thread.
 */
public class ApplicationLauncher
{
	private static Logger log = Logger.getLogger(ApplicationLauncher.class);

	/**
	 * Launches the distribute command for a transmitter.
	 * @param data - the distribute rule holding the command and its start directory
	 * @param filename - filename to distribute
	 * @param specsprops - a Properties object containing all specs fields
	 * @return the formatted command string, or "" if formatting failed
	 */
	public static String launchDistributeCommand(DistributeRule data,Properties specsprops, String filename)
	{
		String[] arguments;
		if (specsprops == null)
		{
			// Without specs properties, fixed placeholder values fill positions 1 to 4 so a rule
			// can still be run. Position 0 is always the filename.
			arguments = new String[]{filename, "testsndr","testrcvr","testaprf","testsnrf"};
		}
		else
		{
			// Templates rely on this order: {0} filename, {1} sender, {2} receiver, {3}
			// application ref, {4} sender ref. A missing key gives a null entry.
			arguments = new String[]{filename, (String) specsprops.get("specs.getSender"),
				(String) specsprops.get("specs.getReceiver"), (String) specsprops.get("specs.getApplRef"),
				(String) specsprops.get("specs.getSenderRef")};
		}
		String[] result = new String[0];
		try
		{
			String commandStringConcat = data.getCommandString();
			File startsFromDir=null;
			// start directory is put in front of the command
			String startsFrom=data.getStartsFrom();
			if (startsFrom!=null && startsFrom.length()>0)
			{
				startsFromDir=new File(startsFrom);
				// The start directory is joined with no separator, so it must end with one itself.
				// For example, "/opt/bin/" and "run.sh {0}" give "/opt/bin/run.sh {0}". The same
				// directory is also used as the working directory.
				commandStringConcat=startsFrom+commandStringConcat;
			}
			String datacommand=StringUtil.replace(commandStringConcat,"'", "\"");
			// This string is only the return value. The executed form comes from formatCommand,
			// which splits the template into tokens before substituting.
			String commandString = MessageFormat.format(datacommand, arguments);
			result = formatCommand(datacommand, arguments);
			// doExec returns at once. Failures while the process runs are logged on the new thread
			// and never reach the catch below.
			doExec(result,startsFromDir);
			return commandString;
		}
		catch (Exception e)
		{ // Do NOT propagate this exception to calling method.
			// Thread launch will take place in doExec!
			log.error( "formatCommand failed" ,e);
			EDILog.info("ApplicationLauncher.formatCommand failed. See exception stackTrace.");
			Alarms alarm = new Alarms();
			alarm.handleAlarm(filename, arguments[1],
												arguments[2],
												arguments[3],
												arguments[4],
												Language.translateText("ErrorOnExtract","Error on extract") ,
												e.getMessage(),SenderIPaddress.getSenderAddress(),"");

			// "" tells the caller that formatting failed. The alarm has already been raised and
			// the exception is not rethrown.
			return "";
		}
	} //launchDistributeCommand

	/**
	 * Placeholders available to the command: {0} filename, {1} sender, {2} receiver, {3}
	 * application ref, {4} forsend ref, {5} error code, {6} error message.
	 */
	public MessageObject launchCommando(String filename,String sender, String receiver,
	String applicationRef, String forsendRef,
	String errorCode, String errorMessage, String commandoString,boolean inCurrentThread )
	{
		String[] arguments = new String[]{filename, sender, receiver, applicationRef, forsendRef, errorCode, errorMessage};

		return launchCommand(commandoString,arguments,inCurrentThread);
	} //launchCommando

	/**
	 * With inCurrentThread this blocks until the process closes its standard output, and the
	 * returned message holds that output. Otherwise it returns an empty message at once. Errors
	 * are put in the message, not thrown.
	 */
	public MessageObject launchCommand(String commandoString, String[] arguments,boolean inCurrentThread)
	{
		MessageObject message = new MessageObject();
		
		// single quotes in the command field are treated as '"'
		commandoString=StringUtil.replace(commandoString,"'", "\"");

		try
		{
			String[] result = new String[0];
			result = formatCommand(commandoString, arguments);

			log.debug(result);
			if (inCurrentThread)
			{
				try
				{
					message = cmdExec(result,null);
					message.appendMessageFirst("Executing "+result[0]);
				}catch (IOException e)
				{
					log.error( "cmdExec failed" ,e);
					message.setMessage(e);
					message.setMessage(e.getClass().getSimpleName() + ": ");
					message.setAdditionalMessage(e.getMessage());
				}

			} else
			{
				doExec(result,null);
			}
			return message;
		}
		catch (Exception e)
		{
			log.error("Exception in launchCommand",e);
			message.setMessage(e);
			return  message;
		}
	} //launchCommand

	/**
	 * Starts the process without waiting for it or reading its output. The message only carries an
	 * IOException from starting it.
	 */
	public MessageObject launchCommandNoResponse(String commandoString, String[] arguments)
	{
		MessageObject message = new MessageObject();
		
		// single quotes in the command field are treated as '"'
		commandoString=StringUtil.replace(commandoString,"'", "\"");

		try
		{
			String[] result = new String[0];
			result = formatCommand(commandoString, arguments);

			log.debug(result);
			try
			{
				cmdExecNoResponse(result);
			}catch (IOException e)
			{
				log.error( "cmdExec failed" ,e);
				message.setMessage(e);
				message.setMessage(e.getClass().getSimpleName() + ": ");
				message.setAdditionalMessage(e.getMessage());
			}
			return message;
		}
		catch (Exception e)
		{
			log.error("Exception in launchCommand",e);
			message.setMessage(e);
			return  message;
		}
	} //launchCommandNoResponse

	/**
	 * Each call starts its own thread. An IOException there is only logged and never reaches the
	 * caller.
	 */
	private static void doExec(final String[] result,final File startsFromDir)
	{

		Runnable runner = new Runnable()
		{
			public void run()
			{
				try
				{
					ApplicationLauncher.cmdExec(result,startsFromDir);
				} catch (IOException e)
				{
					log.error( "cmdExec failed0" ,e);
					EDILog.info("ApplicationLauncher.doExec failed. See exception stackTrace. Command = '"+ Arrays.toString(result) + "'");
				}
			}
		};

		Thread thread = new Thread(runner);
		thread.start();

	} //doExec

	// Runs the command and collects its standard output in the returned message.
	private static MessageObject cmdExec(final String[] cmdline,File startsFromDir)
	throws IOException
	{
		// Only standard output is read, until it ends. An empty cmdline starts nothing and returns
		// a message with empty text.
		final MessageObject message = new MessageObject();
		message.setMessage("");
		Process p = null;
		if (cmdline.length > 0)
		{
			log.debug("Executing:"+cmdline);


			for (int i=0;i<cmdline.length;i++)
				log.debug(cmdline[i]);

			// The child inherits this process's environment. A null directory means the current
			// working directory. Its error output is discarded, so it never blocks on a full pipe.
			p=new ProcessBuilder(cmdline).directory(startsFromDir).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		}
		log.debug(p);
		if (p != null)
		{
			BufferedReader input = null;
			try
			{
				input = new BufferedReader(new InputStreamReader(p.getInputStream()));
				String line = "";
				message.setAdditionalMessage("Result : ");
				while ((line = input.readLine()) != null)
				{
					message.setAdditionalMessage(line);
					log.debug("Command execution result: "+line);
				}
			}
			finally
			{
				try
				{
					p.getOutputStream().close();
				}
				finally
				{
					input.close();
				}
			}
		}
		return message;
	} //cmdExec

	private static MessageObject cmdExecNoResponse(final String[] cmdline)
	throws IOException
	{
		final MessageObject message = new MessageObject();
		message.setMessage("");
		if (cmdline.length > 0)
		{
			log.debug("Executing:"+cmdline);


			for (int i=0;i<cmdline.length;i++)
				log.debug(cmdline[i]);

			// Output and error output are discarded, so the child never blocks on a full pipe.
			Process p = new ProcessBuilder(cmdline).redirectOutput(ProcessBuilder.Redirect.DISCARD)
					.redirectError(ProcessBuilder.Redirect.DISCARD).start();
			p.getOutputStream().close();
		} else
		{
			return message;
		}
		return message;
	} //cmdExecNoResponse


	/**
	 * Formats a command in a String format to a set of tokens as String[]
	 * Special handling is made if the command String contains " (')..(')"
	 * delimiters creating "no-split areas"
	 * @param commandString, the command string
	 * @param arguments - the tokens
	 */
	public static String[] formatCommand(String commandString, String[] arguments)
	throws EcwMessageException
	{
		// For example, run.sh '{0}' -s {1} with {"a b.txt","S1"} becomes the tokens: run.sh, the
		// quoted "{0}" part formatted with its quote characters, then -s and S1.
		ArrayList commandArray = new ArrayList();

		// single quotes are turned into double quotes before splitting
		commandString=StringUtil.replace(commandString,"'", "\"");
		String plingpling = "\"";
		if (commandString.indexOf(plingpling) > -1)
		{

			// splits the string into a list of strings
			List tokenlist = splitString(commandString, plingpling);
			Iterator tokenizer = tokenlist.iterator();

			while (tokenizer.hasNext())
			{
				String substring = (String) tokenizer.next();

				if (substring.startsWith(plingpling))
				{
					String formattetString = MessageFormat.format(substring, arguments);

					commandArray.add(formattetString);
				} else
				{
					// Text outside quotes is split on spaces and then each token is formatted.
					ArrayList list = doFormatCommand(substring, arguments);

					commandArray.addAll(list);
				}
			}
		} else // no quotes: split on spaces only
		{
			commandArray = doFormatCommand(commandString, arguments);
		}
		String[] formattetArray = new String[commandArray.size()];
		for (int i=0; i<commandArray.size(); i++)
		{
			formattetArray[i] = (String) commandArray.get(i);
		}
		return formattetArray;
	} // formatCommand

	/**
	 * Splits the commandString into a List of substrings, where the delimiter token is used to
	 * identify the delimiter positions.
	 * @param commandString
	 * @param delimiter
	 * @return List of the substring of the split
	 */
	private static List splitString(String commandString, String delimiter)
	throws EcwMessageException
	{
		int numberofDelimiters=0;
		ArrayList list = new ArrayList();

		String restString = commandString;
		String partString = commandString;

		if (commandString != null && delimiter != null)
		{
			if (commandString.indexOf(delimiter) == -1)
			{
				list.add(commandString);
				return list;
			}

			boolean hasmore = true;
			if (restString.length() == 0)
				hasmore = false;
			
			while (hasmore)
			{
				// Trimming means spaces between parts never produce separate entries.
				restString = restString.trim(); // Leading whitespaces affekts - no matter of position
				int stopindex = 0;
				// if pling is first then make partString pling to pling
				boolean includeDelimiter = false;
				if (restString.startsWith(delimiter))
				{
					includeDelimiter = true;
					stopindex = 1; // for getting substring from index 1
					restString = restString.substring(1);
					numberofDelimiters++;
				}
				if (restString.indexOf(delimiter) == -1) // last conversion cycle
				{
					partString = restString;
					hasmore = false;
				} else
				{
					// In a quoted part, restString has already been moved past the opening quote.
					// The extra 1 makes partString include the closing quote, and restString start
					// after it. So "a"b gives two parts, "a" and b.
					stopindex += (restString.indexOf(delimiter));
					partString = restString.substring(0, stopindex);
					restString = restString.substring(stopindex);

					if (includeDelimiter)
					{
						partString = delimiter+partString;
						numberofDelimiters++;
					}
				}
				// Blank parts are dropped. An empty quoted pair "" is kept.
				if (partString != null && ! "".equals(partString.trim()))
				{
					partString = partString.trim();
					list.add(partString);
				}
			}

			log.debug("number of delimiters: "+numberofDelimiters);
			if (numberofDelimiters % 2 != 0)
				throw new EcwMessageException(Message.MSG_ILLEGAL_FORMAT_EXCEPTION, new String[]{commandString});
		}
		return list;
	} //splitString


	/**
	 * Tokenizes a string according tpo spaces, and subsitutes tokens
	 * @param commandString
	 * @param arguments
	 * @return the formatted tokens
	 */
	private static ArrayList doFormatCommand(String commandString, String[] arguments)
	{
		ArrayList commandArray = new ArrayList();

		// Substitution happens after splitting, so an argument value that contains spaces stays
		// one token. Only the space character separates tokens, not tabs.
		StringTokenizer tokenizer = new StringTokenizer(commandString, " ", false);
		while (tokenizer.hasMoreTokens())
		{
			String substring = tokenizer.nextToken();
			String formattetString = MessageFormat.format(substring, arguments);

			commandArray.add(formattetString);
		}
		return commandArray;
	} //doFormatCommand

} // ApplicationLauncher
