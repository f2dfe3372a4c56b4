/*
 * Raises an application-error event by running the writeEvent.bat script from the bin directory
 * under the ECW home. It assembles one command line of space-separated arguments: script path,
 * application name, event name, a translated message template, the home directory and the
 * severity. The template holds placeholders {0} to {7}. The command and the separate event fields
 * both go to ApplicationLauncher, and the launcher's output decides success.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.util;

import com.ibm.dk.eIncome.webclient.clientlogic.impl.Version;
import com.ibm.dk.eIncome.webclient.globals.types.Environment;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;
import com.ibm.dk.eIncome.webclient.globals.util.StringUtil;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;

import org.apache.log4j.Logger;

/**
 * Sending Eventlog
 */
public class EventLog
{
	/**
	 * log4j logger
	 */
	private static Logger log = Logger.getLogger(EventLog.class);

    public MessageObject writeEvent(String filename, String sender, String receiver, 
                                    String applicationRef, String forsendRef, String errorCode, 
                                    String errorMessage, boolean test, String severity)
    {
        MessageObject message = new MessageObject ();
        
        try
        {
            // Get name and directory from the MD-tool main directory
            final String mdtool_dir = EDIFileSystem.getEcwHome();
            // Single quotes keep a path containing spaces as one argument; bin is appended
            // straight after the home directory, so that value must end with a separator.
            final String mdtool_name = "'" + mdtool_dir + "bin" + Environment.getSeperator() + "writeEvent.bat'";
            
            // Application, eventname and message
            String application = Version.getName();
            // Spaces become underscores because the name is passed unquoted; for example "My App"
            // becomes "My_App".
            application = StringUtil.replace(application, " ", "_");
                        
            final String event = "ApplicationError";


            // The capacity is only an initial size; the buffer grows as the labels are appended.
            StringBuffer msgbuffer = new StringBuffer(15);

            msgbuffer.append("'");
            // Each translated label is followed by a numbered placeholder and a semicolon, and the
            // whole template sits inside one pair of single quotes so it forms a single argument.
            msgbuffer.append(Language.translateText("AlarmFilename", null));
            msgbuffer.append(":{0}; ");

            msgbuffer.append(Language.translateText("AlarmSender", null));
            msgbuffer.append(":{1}; ");

            msgbuffer.append(Language.translateText("AlarmReceiver", null));
            msgbuffer.append(":{2}; ");

            msgbuffer.append(Language.translateText("AlarmApplicationReference", null));
            msgbuffer.append(":{3}; ");

            msgbuffer.append(Language.translateText("AlarmForsendReference", null));
            msgbuffer.append(":{4}; ");

            msgbuffer.append(Language.translateText("AlarmErrorCode", null));
            msgbuffer.append(":{5}; ");

            msgbuffer.append(Language.translateText("AlarmErrorMessage", null));
            msgbuffer.append(":{6}; ");

            msgbuffer.append(Language.translateText("AlarmSenderIPadresse", null));
            msgbuffer.append(":{7}'");

            final String msg = msgbuffer.toString();
            
            StringBuffer totalcommand = new StringBuffer(12);
            
            totalcommand.append(mdtool_name);
            totalcommand.append(' ');
            totalcommand.append(application);
            totalcommand.append(' ');
            totalcommand.append(event);
            totalcommand.append(' ');
            totalcommand.append(msg);
            totalcommand.append(' ');
            totalcommand.append("'" + mdtool_dir + "'");
            totalcommand.append(' ');
            totalcommand.append(severity);
            

            // The launcher is obtained through ObjectFactory, which decides the concrete instance.
            ApplicationLauncher launcher = (ApplicationLauncher) ObjectFactory.getInstance().create(ApplicationLauncher.class);
            

            message = launcher.launchCommando (filename
                                              , sender 
                                              , receiver
                                              , applicationRef
                                              , forsendRef
                                              , errorCode
                                              , errorMessage
                                              , totalcommand.toString()
                                              , test
                                               );
            final String messageString = message.getFullMessage().toString();
            // Success is recognised only by this exact text in the launcher's output; anything
            // else marks the message with error code 9999.
            if (messageString.indexOf("Logevent command completed successfully!") == -1)
            	message.setErrorcode("9999");
            
            return message;
            
        }
        catch(Exception e)
        {
        	// Any failure is logged and returned inside the message instead of being thrown to the
        	// caller.
        	log.error("writeEvent failed", e);
            message.setMessage(e);
            return message;
        }  
    }
  
}
