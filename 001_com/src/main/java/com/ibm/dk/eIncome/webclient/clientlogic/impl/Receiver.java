/*
 * Pulls one user's files from the web server and distributes each into local folders.
 * doReceiveLoop sets JVM-wide proxy and SSL system properties, may change the user's password,
 * then loops extract, getData, acknowledge and extract-next, saving each interchange as a temp
 * file in the temp inbound folder beside a "~.properties" sidecar holding its specs. The temp
 * files go through extractData only when the server's final message ID is "060" and at least one
 * file arrived. extractData picks the best matching DistributeRule, then writes or appends the
 * file, re-encodes it, archives it and launches commands. Leftover temp files are retried at most
 * every 90 minutes by tryExtract, which rebuilds the specs from the sidecars.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.eCWebClientAttachmentWrapper;
import com.ibm.dk.eIncome.webclient.clientlogic.interchange.ECInterchangeFactory;
import com.ibm.dk.eIncome.webclient.clientlogic.interchange.ECInterchangeWrapper;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRule;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRuleList;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.User;
import com.ibm.dk.eIncome.webclient.clientlogic.util.ApplicationLauncher;
import com.ibm.dk.eIncome.webclient.clientlogic.util.CopyFile;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDILog;
import com.ibm.dk.eIncome.webclient.clientlogic.util.Envelope;
import com.ibm.dk.eIncome.webclient.clientlogic.util.SenderIPaddress;
import com.ibm.dk.eIncome.webclient.clientlogic.util.charsetCoder.CharsetCoder;
import com.ibm.dk.eIncome.webclient.clientlogicfacade.UpdateJobQueue;
import com.ibm.dk.eIncome.webclient.fss.ECInterchangeMessage;
import com.ibm.dk.eIncome.webclient.fss.ECInterchangeSpecs;
import com.ibm.dk.eIncome.webclient.globals.types.Message;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.globals.util.MessageFormat;
import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;
import com.ibm.dk.eIncome.webclient.globals.util.Validator;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;
import com.ibm.dk.ecs.globals.factory.Singleton;
import com.ibm.dk.ecs.globals.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintStream;
import java.rmi.ServerException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.activation.DataHandler;

import org.apache.log4j.Logger;

/**
 * Created through ObjectFactory as a Singleton; the two public receive methods are synchronized on
 * the instance, while lastExtraction is static and shared by every instance.
 */
public class Receiver implements Singleton {
	private static Logger log = Logger.getLogger(Receiver.class);

	/**
	 * Runs one receive pass; when files were delivered the message text becomes a translated
	 * "<count> files received", otherwise the server or missing-user message is returned as is,
	 * which may be null when the server sent none.
	 */
	public synchronized ECInterchangeMessage doReceive(User user) throws Exception {
		int received = 0;
		CountMessage cm = null;
		cm=doReceiveLoop(user);
		received = received + cm.count;
		if (received > 0){
			cm.message.setMessageText(received+" "+Language.translateMessage("FILES_RECEIVED", "files received"));
		}
		
		return cm.message;
	}

	/**
	 * Returns the number of files handed to distribution with the final message. A null user gives
	 * MSG_MISSINGUSER and count 0 without contacting the server. An UPGRADE message returns early,
	 * skipping distribution and tryExtract, and an IOException is logged and rethrown, also
	 * skipping tryExtract.
	 */
	public synchronized CountMessage doReceiveLoop(User user) throws Exception {
		CountMessage countMessage=new CountMessage();
		countMessage.count = 0;
		if (user == null) {
			ECInterchangeMessage message = new ECInterchangeMessage();
			message.setMessageText(Message.MSG_MISSINGUSER.getText());
			EDILog.info(Message.MSG_MISSINGUSER.getText());
			message.setMessageID(Message.MSG_MISSINGUSER.getCode());
			countMessage.message = message;
			return countMessage; 
		}
		ECInterchangeMessage message = null;
		try {
			//Proxy settings
			String logProxy = "";
			String logTruststore = "";
			// Proxy settings are JVM-wide system properties, so they apply to later HTTP(S)
			// connections in the whole process; the server URL's scheme decides whether the
			// https.* or http.* keys are set, and logProxy only feeds the log line.
			if (!nullOrEmpty(EDIFileSystem.getHttpProxyHost())) {
				if (EDIFileSystem.getEcWebServerURL().toLowerCase().startsWith("https")){
			        System.setProperty("https.proxyHost", EDIFileSystem.getHttpProxyHost()); 
			        System.setProperty("https.proxyPort", EDIFileSystem.getHttpProxyPort());
			        if (EDIFileSystem.getProxyuser() != null) {
						System.setProperty("https.proxyUser", EDIFileSystem.getProxyuser());
						System.setProperty("https.proxyPassword", EDIFileSystem.getProxypass());
			        }
					logProxy = MessageFormat.format(" https.proxy={0}:{1},user=\"{2}\"", EDIFileSystem.getHttpProxyHost(), EDIFileSystem.getHttpProxyPort(), EDIFileSystem.getProxyuser());
				}
				else {
					System.setProperty("http.proxyHost", EDIFileSystem.getHttpProxyHost()); 
				    System.setProperty("http.proxyPort", EDIFileSystem.getHttpProxyPort());
					if (EDIFileSystem.getProxyuser() != null) {
						System.setProperty("http.proxyUser", EDIFileSystem.getProxyuser());
						System.setProperty("http.proxyPassword", EDIFileSystem.getProxypass());
					}
					logProxy = MessageFormat.format(" http.proxy={0}:{1},user=\"{2}\"", EDIFileSystem.getHttpProxyHost(), EDIFileSystem.getHttpProxyPort(), EDIFileSystem.getProxyuser());
				}
			}
			// The same file and password are set as both key store and trust store, again as
			// process-wide properties; logTruststore is used only for logging.
			if(!nullOrEmpty(EDIFileSystem.getTrustStore())){
				String path = EDIFileSystem.getTrustStore();
				File truststore = new File(path);
				System.out.println("Truststore exists? " + truststore.exists());
				System.out.println("Truststore location: " + truststore.getAbsolutePath());
				String pw = EDIFileSystem.getTrustStorepass();
				// set the key store and trust store
				System.setProperty("javax.net.ssl.keyStore", path);
				System.setProperty("javax.net.ssl.keyStorePassword", pw);
				System.setProperty("javax.net.ssl.trustStore", path);
				System.setProperty("javax.net.ssl.trustStorePassword", pw);
				logTruststore = MessageFormat.format(" truststore=\"{0}\"", EDIFileSystem.getTrustStore());	//Truststore information
			}
			
			EDILog.info(MessageFormat.format(Language.translateText("ExtractUser","Extract user")+": \"{0}\"{1}{2}", user.getName()+":"+user.getUserID(), logTruststore, logProxy));
			
			// A pending new password is used when present; if the stored password is still the
			// literal "PASSWORD" and none is pending, one is generated from it. Any change happens
			// before the client is set up with user.wspassDecrypted().
			String newpass = user.newWspassDecrypted();
			boolean resettingPass = false;
			if (user.wspassDecrypted().equals("PASSWORD")) {
				if ((newpass == null) || (newpass.trim().length() == 0)) {
					newpass = Validator.createPassword(user.wspassDecrypted());
				}
			}
			if ((newpass != null) && newpass.trim().length() > 0) {
				resettingPass = true;				
			}

			if (resettingPass) {
				PasswordChanger.changePassword(user, newpass);
			}

			eCWebClientAttachmentWrapper client = (eCWebClientAttachmentWrapper) ObjectFactory.getInstance().create(eCWebClientAttachmentWrapperImpl.class);
			client.setup(EDIFileSystem.getEcWebServerURL(), user.getUserID(), user.wspassDecrypted(), "", Version.getName(), Version.getVersion());
			// filenumber counts the blocks received in this pass; uniqueID is passed along with
			// this pass's files to extractData.
			int filenumber = 0;
			String uniqueID = EDIFileSystem.createUniqueID();
			//Handle "TIP027" by changing password
				try {
					log.warn("Files are received for user: "+user.getUserID()+": "+user.getUserID());
					client.executeExtract();
				} catch (ServerException se) {
					if (se.getMessage().indexOf("TIP027")>-1){
						String newpassword = Validator.createPassword(user.wspassDecrypted());
						PasswordChanger.changePassword(user, newpassword);
						client.setup(EDIFileSystem.getEcWebServerURL(), user.getUserID(), user.wspassDecrypted(), "", Version.getName(), Version.getVersion());
						client.executeExtract();	
					}
					else {
						throw se;
					}
				}

			// A null result from getData ends the loop at once, leaving filenumber at 0.
			DataHandler data = client.getData();			
			Map<File,Properties> filepropertiesMap = new HashMap<File,Properties>();			
			int i = 0;
			while (data != null) {
				// Specs are read by a zero-based index that advances once for each received block.
				ECInterchangeSpecs specs = client.getSpecs(i++);
				filenumber++;
				// The data stream is requested twice: once so the factory can choose the wrapper
				// type, and once for load.
				ECInterchangeWrapper interchange = ECInterchangeFactory.create(data.getInputStream());
				interchange.load(data.getInputStream());
				
				// plainFileName rejects a server-supplied name that has path parts or is "." or
				// "..", so the temp file sits directly in the temp inbound folder; the resulting
				// IOException leaves through the outer catch and is rethrown.
				File tempfile = new File(EDIFileSystem.getTempInboundLib(), plainFileName(client.getFilename()));				
				
				// Sidecar path is the temp path plus "~.properties", e.g. invoice.edi gives
				// invoice.edi~.properties; the retry sweep finds retryable files by this exact
				// suffix.
				File temppropfile = new File(tempfile.getAbsolutePath()+"~.properties");

				interchange.writeLinesTo(tempfile);      
				EDILog.info("Data written to temp-file " + tempfile.getAbsolutePath());
				
				EcProperties fileproperties = new EcProperties();
				fileproperties.putNotNull("filename",tempfile.getAbsolutePath());
				fileproperties.putNotNull("specs.getFormat",specs.getFormat());
				fileproperties.putNotNull("specs.getSender",specs.getSender());
				fileproperties.putNotNull("specs.getReceiver",specs.getReceiver());
				fileproperties.putNotNull("specs.getApplRef",specs.getApplRef());
				fileproperties.putNotNull("specs.getSenderRef",specs.getSenderRef());
				fileproperties.putNotNull("specs.getFileName",specs.getFileName());
				fileproperties.putNotNull("specs.getFileId",specs.getFileId());
				
				// The sidecar is written before acknowledge, so a file the server has counted as
				// delivered can still be distributed by a later sweep if this pass stops before
				// distribution.
				PrintStream propstream = new PrintStream(temppropfile);	

				try {
					propstream.println("filename=" + tempfile.getAbsolutePath());
					propstream.println("specs.getFormat=" + specs.getFormat());
					propstream.println("specs.getSender=" + specs.getSender());
					propstream.println("specs.getReceiver=" + specs.getReceiver());
					propstream.println("specs.getApplRef=" + specs.getApplRef());
					propstream.println("specs.getSenderRef=" + specs.getSenderRef());
					propstream.println("specs.getFileName=" + specs.getFileName());
					propstream.println("specs.getFileId=" + specs.getFileId());
				} finally {
					propstream.close();
				}
				filepropertiesMap.put(tempfile, fileproperties);								
				// Acknowledged only after both the data file and its sidecar are on disk.
				client.acknowledge();
				// An IOException while fetching the next block ends the loop without rethrowing,
				// so files already saved in this pass are still distributed if the final message
				// ID is "060".
				try {
					client.executeExtractNext();					
					data = client.getData();
				} catch (IOException ioe) {
					log.error(ioe.getMessage(), ioe);
					Throwable cause=ioe.getCause();
					if (cause != null) {
						log.error("Receiver " + "executeExtractNext exception cause: " + cause.getClass().getName());
					}
					EDILog.error("Receive terminated", ioe);
					data = null;
				}				
			}
				
			// The server's first message decides what happens to the saved files; its text is
			// translated using the key "MSG_" plus its ID, with the user ID as argument.
			message = client.getMessage(0);
			if (message != null) {
				String messagetext = Language.translateMessage("MSG_" + message.getMessageID(), message.getMessageText(), new String[] { user.getUserID() });
				message.setMessageText(messagetext);
				// UPGRADE queues a receive job named after the user and runs the application
				// update; failures are only logged, and the message is returned with count 0,
				// leaving this pass's temp files for a later sweep.
				if (message.getMessageID().startsWith("UPGRADE")) {
					EDILog.info(Message.RESPONSE.getText() + message.getMessageText());
					boolean updated = false;
					try {
						UpdateJobQueue queue = (UpdateJobQueue) ObjectFactory.getInstance().create(UpdateJobQueue.class);
						queue.writeReceive("receiver_on_update_" + user.getName(), user.getName());
						updated = UpdateApplication.updateApplication(message.getMessageID());
					} catch (Exception e) {
						log.error(e.getMessage(), e);
					}
					log.info("update process returning " + updated);
					countMessage.message = message;
					return countMessage;
				} else {
					// Only ID "060" triggers distribution, and that ID is reported back as "0060".
					// With any other ID a warning is logged and the temp files stay in the temp
					// folder for tryExtract.
					if ("060".equals(message.getMessageID())) {
						message.setMessageID("0" + message.getMessageID());
						if (filenumber > 0){
							message.setMessageText(filenumber+" "+Language.translateMessage("FILES_RECEIVED", "files received"));
							extractData(filepropertiesMap, uniqueID);
							countMessage.count = filenumber;
						}
						else {
							EDILog.info(Message.RESPONSE.getText() + message.getMessageText());
						}
					} else {
						EDILog.warn(Message.RESPONSE.getText() + message.getMessageText());
					}
				}
			}
		} catch (IOException e) {
			EDILog.warn(Message.RESPONSE.getText() + e.getMessage());
			throw e;
		}
		// Reached after every pass that gets this far, including one with no files.
		tryExtract();
		countMessage.message = message;
		return countMessage;
	}
	
	/**
	 * Chooses the enabled rule with the lowest numeric priority whose sender, fetched receiver and
	 * application reference are each empty (a wildcard) or equal to the given value. For example,
	 * if matching rules have priorities 5 and 2, the priority-2 rule wins. On equal priorities the
	 * first one met in keySet order is kept, because the comparison is strict. A non-numeric
	 * priority throws NumberFormatException. Returns null when nothing matches.
	 */
	private DistributeRule getDistributeData(String sender, String receiver, String applRef, String reference, DistributeRuleList distList) {
		Iterator<String> distIT = distList.keySet().iterator();
		
		DistributeRule rule = null;
		DistributeRule foundRule = null;
		String key = null;
		int foundPrio = Integer.MAX_VALUE;
		while (distIT.hasNext()) {
			key = distIT.next();
			rule = distList.get(key);
			if (//Check priority
					Integer.parseInt(rule.getPriority()) < foundPrio 
					&&
					//Must be enabled
					rule.isEnabled()
					&& 
					//Sender check
					(StringUtil.isEmpty(rule.getSender()) || rule.getSender().equals(sender))
					&& 
					//Fetch receiver check
				    (StringUtil.isEmpty(rule.fetchReceiver()) || rule.fetchReceiver().equals(receiver))
					
					&&
					(StringUtil.isEmpty(rule.getApplRef()) || rule.getApplRef().equals(applRef))
					)
			{
				foundRule = rule;
				foundPrio = Integer.parseInt(rule.getPriority());
			}
		}
			
		if (foundPrio < Integer.MAX_VALUE) return foundRule;
		return null;
	}

	/**
	 * A whitespace-only string counts as empty.
	 */
	private boolean nullOrEmpty(String s) {
		if (s == null || "".equals(s.trim()))
			return true;

		return false;
	}

	/**
	 * Accepts only a bare name, because File.getName must give back the name unchanged: "a/b.txt"
	 * and "../x" throw IOException, as do null, "." and "..". String.valueOf keeps the File
	 * constructor from failing on null before the check.
	 */
	private static String plainFileName(String name) throws IOException {
		String last = new File(String.valueOf(name)).getName();
		if (name == null || !last.equals(name) || ".".equals(last) || "..".equals(last)) {
			throw new IOException("Invalid file name: " + name);
		}
		return name;
	}
	
	/**
	 * Time in milliseconds of the last retry sweep; the initial 0 makes the first call sweep.
	 */
	private static long lastExtraction = 0;
	
	private void tryExtract() {
		//Check when we last tried to extract data
		//If more than 90 minutes ago, we'll try again
		try {
			long now = System.currentTimeMillis();
			// 90 * 60 * 1000 = 5,400,000 ms, or 90 minutes. The timestamp is set before the sweep,
			// so a sweep that fails is not repeated until the next window.
			if (now - lastExtraction > 90 * 60 * 1000)
			{
				lastExtraction = now;
				extractFromInboundError();
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Distributes every file in the temp inbound folder that still has its sidecar, and flushes
	 * EDILog even when extraction throws.
	 */
	public void extractFromInboundError(){
		try {
			File inboundError = new File(EDIFileSystem.getTempInboundLib());
			extractData(inboundError);	
		} finally {
			EDILog.flush();
		}
		
	}

	private void extractData(File inboundErrorFolder){
		String uniqueID = EDIFileSystem.createUniqueID();
		// The filter keeps data files whose sibling "name~.properties" exists and skips the
		// sidecars themselves, so a data file without a sidecar is never picked up.
		File[] files = inboundErrorFolder.listFiles(
				new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						if (name.endsWith("~.properties")) return false;
						
						File propFile = new File(dir, name + "~.properties");
						
						if (propFile.exists()) return true;
						
						return false;
					}
				});		
		
		if (files.length > 0) EDILog.info(Language.translateText("ReDistributeMessage", "Distributing files from 'Error on receive' folder"));
		
		Map<File,Properties> datamap = new HashMap<File,Properties>();
		
		// A sidecar that fails to load is logged, and its file is still queued with whatever
		// properties were read, possibly none.
		for (File inputFile : files) {
			Properties prop = new Properties();
		    FileInputStream in = null;
		    try {
		        in = new FileInputStream(new File(inputFile + "~.properties"));
		        prop.load(in);
		    } catch (Exception e) {
				EDILog.error(inputFile.getAbsolutePath() + "~.properties - " + e.getMessage(), e);
		    } finally {
		        try {in.close();} catch (Exception e) {}
		    }	
			datamap.put(inputFile, prop);
		}
		// Each sweep creates its own uniqueID.
		extractData(datamap,uniqueID);
		
	}
	
	/**
	 * Files are numbered from 1 in HashMap key order, which is unspecified. Each file is
	 * distributed on its own, and the per-file method catches its exceptions, so one failure
	 * doesn't stop the rest.
	 */
	private void extractData(Map<File,Properties> datahandlers,String uniqueID)
	 {

		Set fileSet = datahandlers.keySet();
		Iterator iter = fileSet.iterator();
		int filenumber = 0;
				
		while (iter.hasNext()) {
			EDILog.info("");
			filenumber++;
			File tempfile = (File)iter.next();
			Properties data = datahandlers.get(tempfile);
			extractData(data,uniqueID,tempfile,filenumber);
		}
	} 
	
	/**
	 * Distributes one temp file: it reloads the file from disk, picks a target from the rules,
	 * writes it, deletes the temp file and sidecar, may archive, then runs the rule's command. On
	 * an IOException it logs and raises an alarm, then still goes on to the command step, while
	 * any other exception returns early. Either way the temp files stay for a later sweep when the
	 * failure came before deletion.
	 */
	private void extractData(Properties specsprops,String uniqueID,File tempfile,int filenumber)
	{
		String tempfilename="";
		DistributeRule distribute = null;

		File file = null;
		
		boolean distributeCorrupted = false;
		
		try {
			String toFileName = (String)specsprops.get("specs.getFileName");
			String toFileId = (String)specsprops.get("specs.getFileId");
			
			tempfilename = tempfile.getAbsolutePath();	
			ECInterchangeWrapper interchange = ECInterchangeFactory.create(tempfile);
			interchange.load();
			String logReceiveInfo = MessageFormat.format(" " + Language.translateText("Receive",null) + " {0} s={1}, r={2}, f={3}, id={4}, size={5}",
					specsprops.get("specs.getFormat"), specsprops.get("specs.getSender"),
					specsprops.get("specs.getReceiver"), toFileName, toFileId, tempfile.length());
			EDILog.info(logReceiveInfo);
			
			distribute = getDistributeData((String)specsprops.get("specs.getSender"), (String)specsprops.get("specs.getReceiver"), (String)specsprops.get("specs.getApplRef"), (String)specsprops.get("specs.getSenderRef"),EDIFileSystem.getDistributeRuleList());
			
			Folder folder = null;
			
			file = null;			
			String ext = "";
			boolean append = false;
			 
			// There are three kinds of target. With no rule the file goes to the inbound
			// directory. A system-folder rule sends it to that configured Folder, after charset
			// re-encoding and optional de-enveloping of the loaded interchange. Any other rule
			// uses its folder plus its optional file name.
			if (distribute == null) {
				file = new File(EDIFileSystem.getInboundDir());
				append = EDIFileSystem.isInboundAppend();

			} else if (distribute.isASystemFolder()) {
				folder = EDIFileSystem.getFolder(distribute.absoluteFolder());
				if (folder != null) {
					file = new File(folder.absolutePath()+folder.getFilename());
					if (distribute.getExtension().length() > 0) ext = distribute.getExtension();
					append = folder.isAppend();

					CharsetCoder coder = (CharsetCoder) ObjectFactory.getInstance().create(CharsetCoder.class);
					MessageObject respMsg = coder.encodeFile(interchange, folder.getLocalcodeFrom(), folder
							.getLocalcodeTo(), true);
					EDILog.debug(respMsg);

					if (folder.isDeEnvelope()) {
						Envelope envelope = (Envelope) ObjectFactory.getInstance().create(Envelope.class);
						respMsg = envelope.deEnvelopeLECEDI(interchange);
						EDILog.debug(respMsg);
					}
				} else {
					// A rule that names an unknown folder falls back to the inbound directory and
					// marks the rule corrupted, which drops its name from the log line and stops
					// its command from running.
					EDILog.error(Message.NOSUCHFOLDER.getText(distribute.absoluteFolder()), null);					
					//use inbound folder
					file = new File(EDIFileSystem.getInboundDir());
					append = EDIFileSystem.isInboundAppend();
					distributeCorrupted = true;
				}
				
			} else {
				String filename = distribute.absoluteFolder();
				if (distribute.getFile() != null) {
					filename = filename+distribute.getFile();
				}
				file = new File(filename);
				ext= distribute.getExtension();
				append = distribute.isAppend();
			}
			
			// When the target is a directory, the file name is the specs file name plus the rule's
			// extension, e.g. "INV01" + ".edi" gives INV01.edi inside it; plainFileName keeps the
			// result inside that directory.
			if (file.isDirectory()) {
				file = new File(file, plainFileName(toFileName + ext));
			}

			String distAppend = (append)?(" "+Language.translateText("append",null)):"";
			String distDistribute = (distribute == null)?"":(" "+Language.translateText("distribute",null)+"=\""+distribute.getName()+"\"");
			String distFolder = (folder == null)?"":(" "+Language.translateText("folder",null)+"=\""+folder.getName()+"\"");
			
			if (distributeCorrupted) {
				distDistribute = "";
				distFolder = "";
			}
			
			EDILog.info(MessageFormat.format("  "+Language.translateText("file",null)+"=\"{0}\"{1}{2}{3}", file.getAbsolutePath(), distAppend, distDistribute, distFolder));
			// Append mode adds to the target. Otherwise the data goes to "<target>.temp" and is
			// renamed onto the target, and a failed rename raises IOException, which leaves the
			// temp input in place.
			if (append) {
				FileOutputStream out = new FileOutputStream(file, true);
				try {
					interchange.writeTo(out);
				} finally {
					out.close();
				}
			} else {
				File temp = new File(file.getAbsolutePath()+".temp");
				FileOutputStream out = new FileOutputStream(temp);
				try {
					interchange.writeTo(out);
				} finally {
					out.close();
				}
				if (!temp.renameTo(file)) {
					throw new IOException("Could not rename " + temp.getAbsolutePath() + " to " + file.getAbsolutePath());
				}
			}
			
			// The temp file and its sidecar are deleted only after the write succeeded, so a
			// failed write leaves both for the retry sweep.
			tempfile.delete();
			File tempprop=new File(tempfilename+"~.properties");
			if (tempprop.exists()){
				tempprop.delete();
			}
			
			// Archiving copies the written target into the backup directory under the same name;
			// only system-folder rules set folder, so only they can archive.
			if (folder != null) {
				if (folder.isArchive()) {
	    			File srcFile= new File(file.getAbsolutePath());
	    			File destFile= new File(EDIFileSystem.getBackupDir()+srcFile.getName());
	    			CopyFile.copyFile(srcFile, destFile);
		    	}
			}
						
		} catch (IOException ioe) {
			EDILog.error(Message.HANDLEBACKUPERROR_INPUT.getText()+file,ioe);
			log.error("Problems with backup on input file: "+ioe.getMessage(),ioe);
			Alarms alarm=new Alarms();
			alarm.handleAlarm((file != null) ? file.getAbsolutePath() : tempfilename, (String)specsprops.get("specs.getSender"), (String)specsprops.get("specs.getReceiver"), (String)specsprops.get("specs.getFileName"),(String)specsprops.get("specs.getFileId"), Language.translateText("ErrorOnBackUpFile","Error on backup input file"), ioe.getMessage(),SenderIPaddress.getSenderAddress(),"");
		} catch (Exception e) {
			EDILog.error(Message.EXTRACTPROBLEM.getText()+tempfilename, e);
			log.error("Problems with extracting data: "+e.getMessage(),e);
			Alarms alarm=new Alarms();
			alarm.handleAlarm((file != null) ? file.getAbsolutePath() : tempfilename, (String)specsprops.get("specs.getSender"), (String)specsprops.get("specs.getReceiver"), (String)specsprops.get("specs.getFileName"),(String)specsprops.get("specs.getFileId"), Language.translateText("ErrorOnExtract", "Error on extract"), e.getMessage(),SenderIPaddress.getSenderAddress(),"");
			return;
		}
		
		// The rule's command receives the specs and the written path; for a corrupted rule only a
		// "Not executing" line is logged.
		if (distribute != null) {
			String command = distribute.getCommandString();
			if ((command != null)&&(!nullOrEmpty(command))) {
				if (!distributeCorrupted) {
					String commandString = ApplicationLauncher.launchDistributeCommand(distribute, specsprops, file.getAbsolutePath());
					EDILog.info(Language.translateText("Execute",null)+" \""+commandString+"\"");
				} else {
					EDILog.info(Language.translateText("Not_Execute","Not executing")+" \""+distribute.getCommandString()+"\"");
				}				
			}
		}
	}
}
