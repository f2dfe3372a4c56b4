/*
 * Sends files from a configured out folder, either the whole folder or a list chosen by the
 * caller. Both public paths look up the folder by name in the client properties singleton and run
 * validateSendFolder first. That check writes the reason for any rejection into the MessageObject.
 * Accepted work goes to ExecuteSend, and any exception it throws is logged and wrapped into the
 * returned message.
 */
package com.ibm.dk.eIncome.webclient.clientlogicfacade.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.impl.ExecuteSend;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.ClientLogicProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDILog;
import com.ibm.dk.eIncome.webclient.clientlogicfacade.ExecuteSendFacade;
import com.ibm.dk.eIncome.webclient.fss.ECInterchangeMessage;
import com.ibm.dk.eIncome.webclient.globals.types.Message;
import com.ibm.dk.eIncome.webclient.globals.types.UserFolderTypes;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ExecuteSendFacadeImpl extends ExecuteSendFacade
	{
	private static Logger log = Logger.getLogger(ExecuteSendFacadeImpl.class);

	private static MessageObject executeSendFiles(Folder folderobject)
		{
		log.debug("executeSendFiles called");
		MessageObject message = new MessageObject();
		if (!validateSendFolder(folderobject, message))
			{
			return message;
			}
		log.debug("Folder = " + folderobject.getName());
		log.debug("UseEnvelopeWrap? " + folderobject.isEnvelopeWrap());
		// The envelope rule lookup runs only for envelope-wrapped folders and only feeds the debug
		// output.
		if (folderobject.isEnvelopeWrap())
			{
			log.debug("Enveloperule: " + folderobject.getEnveloperule());
			log.debug("Enveloperule: " + EDIFileSystem.getEnvelopeRule(folderobject).getName());

			}
		try
			{
			ExecuteSend execute = new ExecuteSend();
			ECInterchangeMessage ecmessage = execute.executeSendFiles(folderobject);
			if (ecmessage != null)
				message.setMessage(ecmessage);
			}
		catch (Exception e)
			{
			log.error("executeSendFiles failed", e);
			message.setMessage(e);
			}
		// Only a result whose error code matches MSG_OK is replaced with the success text naming
		// the folder; errors keep their own text.
		if (message.getErrorcode().equals(Message.MSG_OK.value()))
			{
			message.setMessage(Message.MSG_SENDFILESUCCES, new String[] { folderobject.getName()});
			}
		return message;
		}

	public MessageObject executeSendFiles(String foldername, List selectedfiles)
		{
		log.debug("executeSendFiles called with " + foldername);
		MessageObject message = new MessageObject();
		ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
		Folder fromfolder = props.findFolder(foldername);
		log.debug("fromfolder=" + fromfolder);
		// Every validation failure, not only an empty folder, is logged with the empty-folder
		// text. The message keeps the specific reason.
		if (!validateSendFolder(fromfolder, message))
			{
			String text = Message.RESPONSE.getText() + Message.EMPTYFOLDER.getText(foldername);
			EDILog.info(text, null);
			return message;
			}

		// Checked after validation, so an empty folder reports MSG_EMPTYFOLDER rather than this.
		if (selectedfiles == null || selectedfiles.size() == 0)
			{
			message.setMessage(Message.MSG_NOFILESSELECTED);
			return message;
			}

		int i;
		File fil;
		File folderoffiles = new File(fromfolder.absolutePath());
		List accepted = new ArrayList();
		for (i = 0; i < selectedfiles.size(); i++)
			{
			String filename = (String) selectedfiles.get(i);
			fil = new File(filename);
			// Relative names are resolved inside the folder; absolute names are kept and must
			// still point into it.
			File located = fil.isAbsolute() ? fil : new File(folderoffiles, filename);
			if (!isInsideFolder(folderoffiles, located))
				{
				log.warn("File " + filename + " is not in folder " + fromfolder.getName() + " and is skipped");
				continue;
				}
			accepted.add(located);
			}
		if (accepted.isEmpty())
			{
			message.setMessage(Message.MSG_NOFILESSELECTED);
			return message;
			}
		File[] files = (File[]) accepted.toArray(new File[accepted.size()]);
		try
			{
			ExecuteSend execute = new ExecuteSend();
			// Unlike the folder-only path, no success text is set here, so an MSG_OK result is
			// returned as ExecuteSend gave it.
			ECInterchangeMessage ecmessage = execute.executeSendFiles(fromfolder, files);
			if (ecmessage != null)
				message.setMessage(ecmessage);

			}
		catch (Exception e)
			{
			log.error("ExecuteSend failed", e);
			message.setMessage(e);
			}
		return message;
		}

	
	public MessageObject executeSendFiles(String foldername)
		{
		ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
		Folder folder = props.findFolder(foldername);
		// Passes only the folder, with no file list; if findFolder gives null, validation reports
		// MSG_NOFOLDERSELECTED.
		return executeSendFiles(folder);
		
		}
	private static boolean isInsideFolder(File folder, File file)
		{
		try
			{
			String base = folder.getCanonicalPath();
			String path = file.getCanonicalPath();
			// The trailing separator stops sibling names from matching. With folder /data/out,
			// /data/out/a.txt passes, while /data/outbox/a.txt, ../x (which resolves to /data/x)
			// and the folder itself all fail.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.startsWith(prefix);
			}
		catch (IOException e)
			{
			// A path that cannot be made canonical is treated as outside the folder.
			return false;
			}
		}

	private static boolean validateSendFolder(Folder folderobject, MessageObject message)
		{
		// Checks run in the order null, folder type, existence, emptiness; the first failure sets
		// the message and stops.
		if (folderobject == null)
			{
			message.setMessage(Message.MSG_NOFOLDERSELECTED);
			return false;
			}

		if (!UserFolderTypes.out.name().equals(folderobject.getType()))
			{
			message.setMessage(Message.MSG_NOTOUTFOLDER);
			return false;
			}
		File folderoffiles = new File(folderobject.absolutePath());

		log.debug("Absolute path = " + folderobject.absolutePath());

		if (!folderoffiles.exists())
			{
			message.setMessage(Message.MSG_FOLDERDONTEXISTS);
			return false;
			}

		int numberoffiles = 0;
		File[] fileList = folderoffiles.listFiles();

		// Every entry counts, so a folder holding only subdirectories passes.
		numberoffiles = fileList.length;

		if (numberoffiles == 0)
			{
			message.setMessage(Message.MSG_EMPTYFOLDER);
			// The log line uses the folder name after Language translation, and the log is flushed
			// at once.
			String folderName = Language.translateMessage(folderobject.getName(), folderobject.getName());
			String logMessage = Message.NO_FILES_TO_SEND.getText(folderName);
			EDILog.log(logMessage);
			EDILog.flush();
			return false;
			}
		return true;
		}

	}
