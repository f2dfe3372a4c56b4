/*
 * Sends outbound files from a configured folder: it picks candidate files by a fixed name or a
 * wildcard pattern, splits multi-part non-XML interchanges, and locks each chosen file with a
 * "<name>~.properties" sidecar that holds a start time and the folder name. Each locked file is
 * then analysed, charset-encoded, enveloped and submitted, and the per-file results are folded
 * into one ECInterchangeMessage. Failures either raise an alarm and release the sidecar, or, when
 * a retry span is configured, move the file and its sidecar into the temp outbound library. A
 * background thread started by startSendQueue sleeps for the error delay and re-sends queued files
 * using the folder name stored in each sidecar. It gives up on a file once the time since its
 * stored start exceeds the retry span. The keeprunning, isSleeping and resendthread fields and the
 * static sendThreadRunning guard are shared between the calling thread and that resend thread.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.interchange.ECInterchangeFactory;
import com.ibm.dk.eIncome.webclient.clientlogic.interchange.ECInterchangeWrapper;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.User;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDILog;
import com.ibm.dk.eIncome.webclient.clientlogic.util.Envelope;
import com.ibm.dk.eIncome.webclient.clientlogic.util.FileListFilter;
import com.ibm.dk.eIncome.webclient.clientlogic.util.ReadPropertyFileWithScanner;
import com.ibm.dk.eIncome.webclient.clientlogic.util.SenderIPaddress;
import com.ibm.dk.eIncome.webclient.clientlogic.util.charsetCoder.CharsetCoder;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.exception.SystemException;
import com.ibm.dk.eIncome.webclient.fss.ECInterchangeMessage;
import com.ibm.dk.eIncome.webclient.globals.types.Message;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.globals.util.MessageFormat;
import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;
import com.ibm.dk.ecs.globals.factory.Singleton;
import com.ibm.dk.ecs.globals.interchange.ECInterchangeData;
import com.ibm.dk.ecs.globals.util.ResourceLocator;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Holds the resend thread and its run flag as instance state, so stopExecuting only affects a
 * thread started on the same instance; the sendThreadRunning guard is static and therefore shared
 * by all instances.
 */
public class ExecuteSend implements Singleton {

    /**
     * Limit in mebibytes; sendFile compares the byte length against 51 * 1024 * 1024 = 53,477,376,
     * so a file of exactly that size is already rejected.
     */
    private static final long MAXFILELENGTH  = 51;
//   Log4j instance
    private static Logger log = Logger.getLogger(ExecuteSend.class);

    /**
     * Set by startSendQueue; stopExecuting interrupts it so the long sleep in resendFiles ends
     * early.
     */
    private Thread resendthread;

    /**
     * Cleared by stopExecuting; the resend loop checks it before each pass and resendFiles checks
     * it again before each file.
     */
    private boolean keeprunning;

    /**
     * With files null, pickFiles uses every candidate that the folder's own settings produce, with
     * no intersection step.
     */
    public ECInterchangeMessage executeSendFiles(Folder folder) throws Exception {
        return executeSendFiles(folder, null);
    }

    /**
     * The outbound context is initialised before picking because picking, splitting and sending
     * all work against EDIFileSystem state. An EcwMessageException from picking or sending, such
     * as the no-files-picked case, becomes a message carrying its error code and text. Any other
     * exception propagates to the caller.
     */
    public ECInterchangeMessage executeSendFiles(Folder folder, File[] files) throws Exception {
        log.info("executeSendFiles called");
        EDIFileSystem.initContext(EDIFileSystem.DEFAULT_outboundLib);
        try {
            File[] tempfiles = this.pickFiles(folder, files);
            ECInterchangeMessage message = this.executeSendFilesImpl(folder, tempfiles);
            // The log is flushed only on the normal path; the EcwMessageException branch returns
            // without flushing.
            EDILog.flush();
            return message;
        } catch(EcwMessageException e) {
            ECInterchangeMessage message = new ECInterchangeMessage();
            message.setMessageID(e.getMessageObj().getErrorcode());
            message.setMessageText(e.getMessage());
            return message;
        }
    }

    /**
     * Sends the files in array order and builds one summary. An ID of "000" counts as success and
     * is rewritten to MSG_OK. An ID starting with "UPGRADE" ends the loop and triggers an
     * application update. Any other ID adds its text and the file path to the extra message. An
     * exception from sendFile becomes a message with ID "9000" and leads to queueing.
     */
    private ECInterchangeMessage executeSendFilesImpl(Folder folder, File[] files)
            throws Exception {
        StringBuffer aditionalmessage = new StringBuffer();
        ECInterchangeMessage icMessage = null;
        int filessentsucces = 0;
        String logstring = "";
        // A null or empty array skips sending and only logs NOFILESINPATH for the folder path.
        if (files != null && files.length > 0) {
            if (folder != null) {
                EDILog.debug(MessageFormat.format(Language.translateText("SenderFolder", "Sender folder") +
                                                  ": {0}; " +
                                                  Language.translateText("files",
                                                                         null) +
                                                  ": {1} ({2})", folder.getName(),
                                                  folder.absolutePath(),
                                                  folder.getFiles2handle()));

            }
            //process all files
            for (int i = 0; i < files.length; i++) {
                EDILog.info("");
                EDILog.debug(Language.translateText("file", null) + ": " +
                             files[i].getAbsolutePath());
                try {
                    // fileNumber is the 1-based position in the array; sendFile uses it in the
                    // receipt identifier and in error reporting.
                    icMessage = sendFile(folder, files[i], (i + 1));
                } catch (Exception e) {
                    log.error("Exception in ExecuteSend", e);
                    // Texts are shown as HTML, so the cause's message is joined with a "<br>"
                    // break.
                    String message = "";
                    if (e.getCause() != null) {
                        message =
                                e.getMessage() + ":<br> " +
                                e.getCause().getMessage();
                    } else {
                        message = e.getMessage();
                    }
                    icMessage = new ECInterchangeMessage();
                    icMessage.setMessageID("9000");

                    // For an EcwMessageException the cause's message is appended directly. When a
                    // retry span is configured, a generic unknown-send-error note is added,
                    // because the file will be queued rather than reported as final.
                    if (e instanceof EcwMessageException) {
                        message =
                                e.getMessage() + ": " + e.getCause().getMessage();
                        if (EDIFileSystem.getRetrySpan() > 0) {
                            message +=
                                    "<br><br>" + Message.MSG_UNKNOWNERRORSEND.getText();
                        }

                        icMessage.setMessageText(message);
                    }

                    // Other exceptions leave the text unset, and so does a literal "null" or a
                    // blank text. The text is then filled with the generic unknown-send-error text
                    // when retrying is configured, or with the detailed message when it is not.
                    if (icMessage.getMessageText() == null ||
                        "null".equals(icMessage.getMessageText()) ||
                        icMessage.getMessageText().trim().length() == 0) {
                        if (EDIFileSystem.getRetrySpan() > 0) {
                            icMessage.setMessageText(Message.MSG_UNKNOWNERRORSEND.getText());
                        } else {
                            icMessage.setMessageText(message);
                        }
                    }

                    //if no connection to server, put rest of file in queue and return
                    if (e.getMessage() != null && e.getMessage().indexOf("Http transport error") > -1) {
                        this.putFilesInQueue(files, e);
                        return icMessage;
                    }

                    //if connected to wrong server, put rest of file in queue and return
                    if (e.getMessage() != null && e.getMessage().indexOf("Status-Code 404") > -1) {
                        this.putFilesInQueue(files, e);
                        return icMessage;
                    }

                    // Any other failure queues only the current file, and the loop moves on to the
                    // next one.
                    File[] file = { files[i] };
                    this.putFilesInQueue(file, e);

                    log.error(e.getMessage(),
                              e);
                }

                if (icMessage != null) {
                    // When not running as a bat command, the files are queued with the upgrade
                    // text; when running as one, only their sidecars are deleted. The update is
                    // then attempted, and the method returns at once, so later files in the array
                    // are not sent in this call. If the update throws, the result carries
                    // MSG_UNKNOWNERRORSEND's value and the exception text.
                    if (icMessage.getMessageID().startsWith("UPGRADE")) {
                        log.debug("Inside upgrade scope");
                        if (!Version.isRunningAsBatcommand())
                            this.putFilesInQueue(files, icMessage.getMessageText());
                        if (Version.isRunningAsBatcommand())
                            this.deleteSendProperties(files);
                        try {
                            UpdateApplication.updateApplication(icMessage.getMessageID());
                        } catch (Exception e) {
                            log.error(e.getMessage(),
                                      e);
                            icMessage = new ECInterchangeMessage();
                            String messagestring = e.getMessage();
                            if (e.getCause() != null) {
                                messagestring +=
                                        ":<br> " + e.getCause().getMessage();
                            }

                            icMessage.setMessageID(Message.MSG_UNKNOWNERRORSEND.value());

                            if (EDIFileSystem.getRetrySpan() > 0) {
                                messagestring +=
                                        "<br><br>" + Message.MSG_UNKNOWNERRORSEND.getText();
                            }

                            icMessage.setMessageText(messagestring);
                        }
                        return icMessage;
                    } else if (icMessage.getMessageID().equals("000")) {
                        icMessage.setMessageID(Message.MSG_OK.value());
                        filessentsucces++;

                    } else {
                        // Each non-success adds "text.<br>path<br>" to the extra message, which
                        // later decides between the ID "9000" and the OK/"000" IDs.
                        aditionalmessage.append(icMessage.getMessageText() +
                                                ".<br>" + files[i]);
                        aditionalmessage.append("<br>");
                    }
                }
            }

            // The summary tokens are the success count and "folder(mailbox)"; for example, 3 files
            // sent from folder "A" with mailbox "M" give "3" and "A(M)".
            String foldername = folder.getName();

            String[] filesInfoArray =
            { String.valueOf(filessentsucces),
              foldername + "(" + folder.getMailBox() + ")" };
            logstring =
                    Message.SENDFILESFORFOLDER.getText(filesInfoArray);
            EDILog.info(logstring);

        } else {
            logstring =
                    Message.NOFILESINPATH.getText(folder.absolutePath());
            EDILog.info(logstring);
        }

        // Outcomes: 2 successes and 1 failure give the summary, "<br>" and the failure text, with
        // ID "9000". 2 successes and no failures give MSG_OK. 0 successes with failures give the
        // failure text plus MSG_SENDFILESFAILED, with ID "9000". 0 successes and no failures give
        // ID "000" with the MSG_SENDFILESFAILED text.
        StringBuffer messagestring = new StringBuffer();
        ECInterchangeMessage message = new ECInterchangeMessage();
        if (filessentsucces > 0) {
            messagestring.append(logstring);
            if (aditionalmessage.toString().length() > 0) {
                messagestring.append("<br>");
                messagestring.append(aditionalmessage.toString());
                message.setMessageID("9000");
            } else {
                message.setMessageID(Message.MSG_OK.value());
            }

        } else {
            if (aditionalmessage.toString().length() > 0) {
                messagestring.append(aditionalmessage.toString());
                message.setMessageID("9000");

            } else {
                message.setMessageID("000");
            }
            messagestring.append(Message.MSG_SENDFILESFAILED.getText());
        }

        message.setMessageText(messagestring.toString());
        return message;
    }

    /**
     * Removes the sidecar of each file that still exists, which releases its lock; missing files
     * are skipped and the result of each delete is ignored.
     */
    private void deleteSendProperties(File[] files) {
        for (int i = 0; i < files.length; i++) {
            File fil = files[i];
            if (fil.exists()) {
                File propfile =
                        new File(fil.getAbsolutePath() + "~.properties");
                if (propfile.exists()) {
                    propfile.delete();
                }
            }
        }
    }

    /** The purpose of this method is to build the list of files that should be send.
     * This method calculates from the by the folder given information a list of
     * candidates. If the parameter files is not null the list of candidates are reduced so only files that is in both these lists survives.
     * @param folder
     * @param files
     * @return
     */
    private synchronized File[] pickFiles(Folder folder, File[] files) throws EcwMessageException {
        // Cleanup runs first, so sidecars older than an hour are removed before candidates are
        // listed, and their files can be locked again below.
        boolean unDeletedPropertFiles = this.cleanUpAndHandlePropertyFiles(folder, files);

        if (folder == null && (files == null || files.length == 0)) {
            //should not occur
            return new File[0];
        }

        // create file filter from file2handle and get list of files to process
        File[] filesFiltered = null;
        // A folder with a fixed filename yields exactly that one file, whether or not it exists;
        // checkFileProperties later drops a missing one. Otherwise the directory is listed through
        // the wildcard filter built from files2handle.
        if (folder != null) {
            if (folder.getFilename() != null && folder.getFilename().length() != 0) {
                filesFiltered = new File[1];
                filesFiltered[0] = new File(folder.absolutePath(), folder.getFilename());
            } else {
                FileFilter filter = this.buildFileFilter(folder.getFiles2handle());
                File directory = new File(folder.absolutePath());
                filesFiltered = directory.listFiles(filter);
            }
        }

        ArrayList<File> array = null;

        // Without an explicit list, every filtered candidate is checked, and each may expand into
        // several split files.
        if (files == null) {
            array = new ArrayList<File>(filesFiltered.length);
            for (int i=0; i < filesFiltered.length; i++) {
                ArrayList<File> res = this.splitAndCheckFileProperties(filesFiltered[i], folder.getName());
                if (res.size() > 0) {
                    array.addAll(res);
                }
            }
        } else {
            array = new ArrayList<File>(files.length);
            // filesFiltered is null only when there is no folder; in that case the explicit files
            // are taken as given.
            if (filesFiltered == null) {
                for (int i=0; i < files.length; i++) {
                    ArrayList<File> res = this.splitAndCheckFileProperties(files[i], folder.getName());
                    if (res.size() > 0) {
                        array.addAll(res);
                    }
                }
            } else {
                // Otherwise only the intersection is used: an explicit file is checked when its
                // absolute path equals a candidate's path, ignoring case.
                for (int i=0; i < files.length; i++) {
                    for (int j=0; j < filesFiltered.length; j++) {
                        if (files[i].getAbsolutePath().equalsIgnoreCase(filesFiltered[j].getAbsolutePath())) {
                            ArrayList<File> res = this.splitAndCheckFileProperties(files[i], folder.getName());
                            if (res.size() > 0) {
                                array.addAll(res);
                            }
                        }
                    }
                }
            }
        }

        File[] filesPicked = new File[array.size()];
        for (int i=0; i < array.size(); i++) {
            filesPicked[i] = array.get(i);
        }

        // If unexpired sidecars remained, one alarm is raised for the whole folder, with the
        // placeholder name "~.property" and empty sender, receiver and reference fields.
        if (unDeletedPropertFiles) {
            Alarms alarm = new Alarms();
            String filename = "~.property";
            String sender = "";
            String receiver = "";
            String applicationRef = "";
            String forsendRef = "";
            alarm.handleAlarm(filename, sender, receiver, applicationRef, forsendRef,
                              "Files locked by the ~.properties file",
                              Message.MSG_IN_FOLDER.getText(folder.getName()),
                              SenderIPaddress.getSenderAddress(),
                              "");
        }

        // An empty result is reported as MSG_NOFILESPICKED with the folder's files2handle pattern
        // as token; executeSendFiles turns this into a returned message.
        if (filesPicked.length == 0) {
			String[] tokens = {folder.getFiles2handle()};
            throw new EcwMessageException(Message.MSG_NOFILESPICKED,tokens);
        }

        return filesPicked;
    }

    /**
     * Deletes the property files in the folder that are older than one hour.
     * Returns true if newer property files remain.
     * @param folder
     * @param files
     */
    private synchronized boolean cleanUpAndHandlePropertyFiles(Folder folder,
            File[] files) {
        {
            // Only folders listed by wildcard are cleaned; a null folder, or a folder with a fixed
            // filename, always yields false. The files argument is not read.
            boolean unDeletedPropertFiles = false;

            if (folder != null) {
                File[] filesFiltered = null;
                if (folder.getFilename() == null || folder.getFilename().length() == 0) {
                    FilenameFilter filter = new FileListFilter("properties");
                    File directory = new File(folder.absolutePath());
                    filesFiltered = directory.listFiles(filter);

                    for (int i = 0; i < filesFiltered.length; i++) {
                        File currentFile = filesFiltered[i];
                        // Age is measured from the start time that ReadPropertyFileWithScanner
                        // reads for the sidecar, not from the file system's modification time.
                        long lastModified =
                                ReadPropertyFileWithScanner.instance().getStartTime(currentFile);
                        // One hour is 3,600,000 ms. A sidecar started 3,600,001 ms ago is deleted;
                        // one exactly 3,600,000 ms old is kept and reported as remaining.
                        long onehour = 1000 * 60 * 60;
                        if (System.currentTimeMillis() - lastModified > onehour) {
                            currentFile.delete();
                        } else {
                            unDeletedPropertFiles = true;
                        }
                    }
                }
            }
            return unDeletedPropertFiles;
        }
    }

    /**
     * A non-XML interchange that validates and holds more than one part is split into files in the
     * same directory. The original is backed up and deleted, and each part is locked on its own.
     * Single-part data, XML, and any file whose creation, validation or splitting throws are
     * locked as themselves. Returns only the files whose sidecar was created, so the result may be
     * empty.
     */
    private ArrayList<File> splitAndCheckFileProperties(File file, String foldername) {
        ArrayList<File> list = new ArrayList<File>();
        try{
            ECInterchangeData data = ECInterchangeData.create(file);
            if (!data.isXML()) {
                data.validate();
                if (data.size() > 1) {// Split file
                    File location = file.getParentFile();
                    String templocation = location.getAbsolutePath();
                    String filename = file.getName();
                    String postfix = "edi";
                    String prefix = filename;
                    // For "orders.v1.txt" the prefix is "orders.v1" and the postfix "txt". A name
                    // without a dot, or with only a leading dot such as ".hidden", keeps the whole
                    // name as prefix and gets the postfix "edi".
                    if (filename.indexOf(".") > 0) {
                        postfix = filename.substring(filename.lastIndexOf(".")+1);
                        prefix = filename.substring(0, filename.lastIndexOf("."));
                    }
                    File[] splitfiles = data.splitToTempFiles(templocation, prefix, postfix);
                    // Backup file
                    String backupFilename = prefix + "_splitted_" +
                                            System.currentTimeMillis() + "." +
                                            postfix;
                    // The backup name follows "prefix_splitted_<millis>.postfix" and is appended
                    // directly to the backup library path, with no separator added.
                    File backUpFile = new File(EDIFileSystem.getBackuplib() + backupFilename);
                    EDIFileSystem.copy(file, backUpFile,false);
                    // The original is deleted only after the backup copy; its parts replace it in
                    // the list of files to send.
                    file.delete(); //Delete the parent file
                    //Make properties files
                    for (int f=0; f < splitfiles.length; f++) {
                        File sf = splitfiles[f];
                        boolean isOK = this.checkFileProperties(sf, foldername);
                        if (isOK) {
                            list.add(sf);
                        }
                    }
                    return list;
                }
            }
        }
        catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        boolean isOK = this.checkFileProperties(file, foldername);
        if (isOK) {
            list.add(file);
        }
        return list;
    }

    /**
     * Acts as the per-file lock. createNewFile checks and creates in one atomic step, so a file
     * that already has a sidecar (being sent, or queued) is refused, as are missing files and
     * sidecars themselves. The sidecar stores starttime in milliseconds and, when given,
     * foldername; resendFile reads both later. Any IOException returns false.
     */
    private boolean checkFileProperties(File file, String foldername) {
        FileOutputStream propStream = null;
        try{
            if (!file.exists() || file.getName().endsWith("~.properties")) {
                return false;
            }
            File propFile = new File(file.getParentFile(), file.getName() + "~.properties");
            if(!propFile.createNewFile()) {
                return false;
            }
            Properties prop = new Properties();
            prop.put("starttime", Long.toString(System.currentTimeMillis()));
            if (foldername != null) {
                prop.put("foldername", foldername);//For resend
            }
            propStream = new FileOutputStream(propFile);
            prop.store(propStream, "");
        }
        catch(java.io.IOException e) {
            return false;
        }
        finally{
            if (propStream != null) {
                try {
                    propStream.close();
                }
                catch (IOException e) {}
            }
        }
        return true;
    }

    /**
     * Manual entry point: it only analyses a fixed sample path as a user with a fixed ID and sends
     * nothing.
     */
    public static void main(String[] args) {
        String filename =
                "C:/user01/Projekter/ecGlobals/testdata/errorfile/sample.edi";
        User user = new User();
        try {
            user.setUserID("MyUserName");

            analyze(new File(filename), user);

        } catch (EcwMessageException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same analysis rule as in sendFile: an analysis exception is logged and rethrown, and a false
     * result becomes MSG_UNKNOWNERROR.
     */
    private static void analyze(File file, User user) throws
            EcwMessageException {
        ECInterchangeWrapper interchange = null;
        boolean analyzeOK = false;
        try {
            interchange = ECInterchangeFactory.create(file);
            interchange.setUser(user);
            analyzeOK = interchange.analyze();
        } catch (EcwMessageException e) {
            EDILog.warn(Message.RESPONSE.getText() +
                        e.getMessage());
            throw e;
        }

        if (!analyzeOK) {
            EDILog.warn(Message.RESPONSE.getText() +
                        Message.MSG_UNKNOWNERROR.getText());
            throw new EcwMessageException(Message.MSG_UNKNOWNERROR);
        }
    }

    /**
     * Pipeline for one file. It resolves the user from the folder's mailbox and rejects empty or
     * oversized files. It then analyses the file and, when there is a folder, encodes and
     * envelopes it. Finally it submits through ClientCynchronizerImpl. Recognised error texts
     * become a returned message plus an alarm, which also deletes the sidecar; other failures are
     * rethrown or reported depending on the retry span.
     */
    private ECInterchangeMessage sendFile(Folder folder, File file,
                                          int fileNumber)
            throws Exception {
        ECInterchangeMessage icMessage = null;
        User user = null;
        String uniqueID = EDIFileSystem.createUniqueID();
        if (folder != null) {
            //folderMailBox : sender mailbox
            user = EDIFileSystem.getUser(folder.getMailBox());
        }
        // Without a folder the user stays null, so "9999" is returned before any check or send;
        // this path does not touch the sidecar.
        if (user == null) {
            //failed to get user
            icMessage = new ECInterchangeMessage();
            icMessage.setMessageID("9999");
            icMessage.setMessageText(Message.MSG_MISSINGUSER.getText());
            return icMessage;
        }
        // An empty file goes through the user-taking overload with a null interchange, which
        // raises the alarm and deletes the sidecar.
        long filelength = file.length();
        //reject empty files
        if (filelength == 0) {
            return this.createErrorMessageAndAlarm(user, file, fileNumber, null,
                    Message.EMPTY_FILE,
                    new SystemException(Message.EMPTY_FILE));
        }
        // Files of 53,477,376 bytes or more are rejected; the log rounds down to whole MB, so
        // 60,000,000 bytes shows as "approximately 57MB".
        if (filelength >= MAXFILELENGTH * 1024 * 1024) {
            log.error("File too big " + filelength + ", Max length = " + (MAXFILELENGTH *
                       1024 * 1024));
            log.error("File approximately " + (filelength / (1024 * 1024)) + "MB");
            return this.createErrorMessageAndAlarm(user, file, fileNumber, null,
                                           Message.MSG_FILETOOBIG,
                                           new SystemException(Message.MSG_FILETOOBIG));
        }

        ECInterchangeWrapper interchange = null;
        boolean analyzeOK = false;
        try{
            // Analysis must succeed before encoding, because the interchange's header fields and
            // user are used by every later step and by the alarms.
            interchange = ECInterchangeFactory.create(file);
            interchange.setUser(user);
            try {
                analyzeOK = interchange.analyze();
            } catch (EcwMessageException e) {
                EDILog.warn(Message.RESPONSE.getText() +
                        e.getMessage());
                throw e;
            }

            if (!analyzeOK) {
                EDILog.warn(Message.RESPONSE.getText() +
                        Message.MSG_UNKNOWNERROR.getText());
                throw new EcwMessageException(Message.MSG_UNKNOWNERROR);
            }
            // The encode response is only logged and does not stop the send. The envelope is
            // forced, and any envelope failure is wrapped as EcwMessageException for the catch
            // blocks below.
            if (folder != null) {
                //encode the file with the folder's local code settings
                CharsetCoder coder = (CharsetCoder)ObjectFactory.getInstance()
                                     .create(CharsetCoder.
                        class);
                MessageObject response = coder.encodeFile(interchange,
                        folder.getLocalcodeFrom(), folder.getLocalcodeTo(), false);
                EDILog.debug(response);
                //envelope file
                Envelope envelope = (Envelope)ObjectFactory.getInstance().
                                    create(Envelope.class);
                try {
                    boolean forceEnvelope = true;
                    response = envelope.envelopeLECEDI(interchange, folder, forceEnvelope);
                } catch (Exception e) {
                    EDILog.warn(Message.RESPONSE.getText() + e.getMessage());
                    MessageObject mo = new MessageObject(e);
                    throw new EcwMessageException(mo);
                }
                EDILog.debug(response);
            }
            //Send enveloped file
            Receipt receipt = (Receipt)ObjectFactory.getInstance().
                              create(Receipt.class);
            // The receipt identifier combines the per-call unique ID with the file position; for
            // example, ID "X" and file 2 give "X_2".
            receipt.setLBNR(uniqueID + "_" + fileNumber);
            icMessage = ClientCynchronizerImpl.synchronizeAction("doSend",
                    interchange,
                    receipt, uniqueID, fileNumber, null);
        }catch(SystemException e) {
            // SystemException is caught first. Its three recognised substrings are answered with
            // the exception's own Msg; anything else is rethrown to executeSendFilesImpl, which
            // queues the file.
            if (e.getMessage().indexOf("TIP024") > -1) {
                return this.createErrorMessageAndAlarm(file, fileNumber,
                        interchange, e.getMsg(),
                        e);
            } else if (e.getMessage().indexOf("Messagecode = 108") > -1) {
                return this.createErrorMessageAndAlarm(file, fileNumber,
                        interchange, e.
                        getMsg(), e);
            } else if (e.getMessage().indexOf("Messagecode = 40") > -1) {
                return this.createErrorMessageAndAlarm(file, fileNumber,
                        interchange, e.
                        getMsg(), e);
            } else {
                throw e;
            }
        }catch(Exception e) {
            // The same substrings are matched here but mapped to fixed messages. getMessage may be
            // null, which is why each test checks for null first.
            if (e.getMessage() != null && e.getMessage().indexOf("TIP024") > -1) {
                ECInterchangeMessage messages =
                        this.createErrorMessageAndAlarm(file, fileNumber,
                        interchange,
                        Message.MSG_TIP024, e);
                return messages;
            } else if (e.getMessage() != null && e.getMessage().indexOf("Messagecode = 108") > -1) {
                return this.createErrorMessageAndAlarm(file, fileNumber,
                        interchange,
                        Message.MSG_108, e);
            } else if (e.getMessage() != null && e.getMessage().indexOf("Messagecode = 40") > -1) {
                return this.createErrorMessageAndAlarm(file, fileNumber,
                        interchange,
                        Message.MSG_OIOVALIDATOINERROR, e);
            } else {
                // For an EcwMessageException the embedded message is reported, together with the
                // embedded throwable, or with the exception itself when none is embedded.
                if (e instanceof EcwMessageException) {
                    Throwable embedded = e;
                    if (((EcwMessageException)e).getMessageObj() != null) {
                        embedded =
                                (((EcwMessageException)e).getMessageObj().getEmbeddedThrowable());
                        if (embedded == null) {
                            embedded = e;
                        }
                    }
                    return this.createErrorMessageAndAlarm(file, fileNumber,
                            interchange,
                            ((EcwMessageException)e).
                            getMessageObj().
                            getEmbeddedMessage(), embedded);
                }
                // With no retry span the failure is final and is reported here. With retrying, the
                // exception is rethrown so the caller queues the file.
                if (EDIFileSystem.getRetrySpan() < 1) {
                    return this.createErrorMessageAndAlarm(file, fileNumber,
                            interchange,
                            Message.MSG_SENDFILESFAILED, e);
                } else {
                    throw e;
                }
            }
        } catch (Error e) {
            // An Error raises an alarm with the interchange's header fields and is then rethrown,
            // so it never becomes a returned message.
            Alarms alarm = new Alarms();
            alarm.handleAlarm(file.getAbsolutePath(), interchange.getSNDR(),
                              interchange.getRCVR(),
                              interchange.getAPRF(),
                              interchange.getSNRF(),
                              Language.translateText("ErrorOnSend",
                    "Error on send."), e.getMessage(),
                              SenderIPaddress.
                              getSenderAddress(), "");
            e.printStackTrace();
            throw e;
        }

        return icMessage;
    }

    /**
     * Looks up the user from the interchange and swallows any exception from getUser, so the alarm
     * is still produced, with a null user.
     */
    private ECInterchangeMessage createErrorMessageAndAlarm(File file,
            int fileNumber,
            ECInterchangeWrapper
            interchange,
            Message message,
            Throwable e) {
        User user = null;
        if (interchange != null) {
            //interchange.getUser() may throw
            try{
                user = interchange.getUser();
            }catch(Exception e1) {
            }
        }
        return this.createErrorMessageAndAlarm(user, file, fileNumber, interchange,
                message, e);
    }

    /**
     * With a Message, the returned text is that message formatted with the file path, plus "<br>"
     * and the embedded throwable's message for a SystemException, and the ID is message.value().
     * Without a Message, the ID is empty and the text is the exception's message. In both cases
     * the sidecar is deleted, so the file can be picked again later; a failed delete is only
     * logged.
     */
    private ECInterchangeMessage createErrorMessageAndAlarm(User user,
            File file,
            int fileNumber,
            ECInterchangeWrapper
            interchange,
            Message message,
            Throwable e) {
        Sender sender = (Sender)ObjectFactory.getInstance()
                        .create(Sender.class);
        ECInterchangeMessage icMessage = new ECInterchangeMessage();
        StringBuffer messageBuf = new StringBuffer();
        String mes = "";
        if (message != null) {
            // Two texts are kept: messageBuf, formatted with the path, for the caller, and mes,
            // unformatted, for sender.handleException.
            messageBuf.append(message.getText(file.getAbsolutePath()));
            mes = message.getText();
        } else {
            mes = e.getMessage();
        }
        if (e instanceof SystemException) {
            Throwable t = ((SystemException)e).getEmbeddedThrowable();
            if (t != null) {
                messageBuf.append("<br>");
                messageBuf.append(t.getMessage());
                mes += ": " + t.getMessage();

            }
        }

        if (message != null) {
            icMessage.setMessageID(message.value());
            icMessage.setMessageText(messageBuf.toString());
        } else {
            icMessage.setMessageID("");
            icMessage.setMessageText(e.getMessage());
        }

        // The sidecar name mirrors checkFileProperties: the file name with "~.properties" appended
        // in the same directory.
        File propFile =
                new File(file.getParentFile(), file.getName() + "~.properties");
        if (!propFile.delete()) {
            EDILog.warn(Message.ERRORONDELETE.getText(propFile.getName()));
        }

        if (message != null) {
            sender.handleException(interchange, EDIFileSystem.createUniqueID(),
                                   fileNumber
                                   ,
                                   mes, message.getCode(),
                                   file, user);
        } else {
            sender.handleException(interchange, EDIFileSystem.createUniqueID(),
                                   fileNumber
                                   ,
                                   mes,
                                   "",
                                   file, user);
        }

        return icMessage;

    }

    /**
     * Turns a wildcard pattern into a regular expression and matches names case-insensitively by
     * lowercasing both sides. For example, "*.edi" becomes "(.)*\.edi", which accepts "A.EDI" but
     * not "a.edi.bak", because matches needs the whole name to fit.
     */
    private FileFilter buildFileFilter(String file2handle) {
        file2handle = file2handle.toLowerCase();
        StringBuffer sb = new StringBuffer();
        char[] f2h_char = file2handle.toCharArray();
        // Only '.', '*' and '?' are translated; every other character is copied as is and keeps
        // whatever meaning it has in a regular expression.
        for (int i = 0; i < f2h_char.length; i++) {
            if (f2h_char[i] == '.') {
                sb.append("\\.");
            } else if (f2h_char[i] == '*') {
                sb.append("(.)*");
            } else if (f2h_char[i] == '?') {
                sb.append(".");
            } else {
                sb.append(f2h_char[i]);
            }
        }
        final String f2h = sb.toString();
        FileFilter filter = new FileFilter() {
            public boolean accept(File file) {
                if (file.isFile()) {
                    // Directories are never accepted, so only plain files become candidates.
                    return file.getName().toLowerCase().matches(f2h);
                } else {
                    return false;
                }
            }
        };
        return filter;
    }

    /**
     * Guards startSendQueue against starting a second resend thread; the thread clears it when its
     * loop ends.
     */
    private static boolean sendThreadRunning = false;
    /**
     * Joins the throwable's message and its cause's message with ": " before queueing.
     */
    private void putFilesInQueue(File[] files, Throwable throwable) {
        String messagestr = throwable.getMessage();
    if (throwable.getCause() != null) {
        messagestr += ": " + throwable.getCause().getMessage();
    }
    this.putFilesInQueue(files, messagestr);

    }


    /**
     * With a retry span configured, each file that still exists raises an alarm announcing the
     * next trial. It is then placed in the temp outbound library under a new unique name, and its
     * sidecar is moved alongside under that name plus "~.properties". Without a retry span each
     * file goes to handleResendFailour, which deletes its sidecar and reports the failure.
     */
    private void putFilesInQueue(File[] files, String message) {
        String tempfolder =
                EDIFileSystem.getTempOutboundLib("");
        boolean filesToResend = false;
        String genSendModtagInterval = null;
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // Files that no longer exist are skipped, so passing the whole array after some files
            // were already handled is harmless.
            if (EDIFileSystem.getRetrySpan() > 0) {
                if (file.exists()) {
                    filesToResend = true;
                    EDILog.info(Language.translateText("File", null) +
                                ": " + file.getAbsolutePath());
                    ECInterchangeWrapper interchange =
                            ECInterchangeFactory.create(file);
                    Sender sender = null;
                    sender = (Sender)ObjectFactory.getInstance()
                             .create(Sender.class);

         genSendModtagInterval = Message.NEXTRESENDTRIAL.getText(Language.translateText("approximately", null) +
                      " " + EDIFileSystem.getOnerrordelay());

                    Alarms alarm = new Alarms();
                    alarm.handleAlarm(file.getAbsolutePath(),
                                      interchange.getSNDR(),
                                      interchange.getRCVR(),
                                      interchange.getAPRF(),
                                      interchange.getSNRF(),
                                      Message.MSG_SENDQUEUEMESSAGE.getText(),
                                      message,
                                      SenderIPaddress.getSenderAddress(),
                                      genSendModtagInterval);
                    String fileId = EDIFileSystem.
                                    createUniqueID();
                    // The queue name is built by the sender from a fresh ID, the position in the
                    // array and the original suffix, and is appended directly to the temp folder
                    // path.
                    String uniqueID = sender.getUniqueID(fileId, i,
                            interchange.getFile().getName(), sender.getSuffix(interchange.getFile().getName(),
                                     "."));
                    // The keep-file setting decides between copy and xcopy for the data file. A
                    // failure is logged and the loop continues with the next file.
                    if (EDIFileSystem.isKeepFile()) {
                        try {
                            EDIFileSystem.copy(file,
                                    new File(tempfolder + uniqueID), false);
                        } catch (SystemException se) {
                            EDILog.error(se.getMsg().getText(), se);
                        }
                    } else {
                        try {
                            EDIFileSystem.xcopy(file,
                                    new File(tempfolder + uniqueID));
                        } catch (SystemException se) {
                            EDILog.error(se.getMsg().getText(), se);
                        }
                    }

                    // The sidecar travels with the file, so the original starttime is kept and the
                    // retry span counts from the first pick, not from the queueing.
                    File propFile =
                            new File(file.getParentFile(),
                            file.getName() + "~.properties");
                    try {
                        EDIFileSystem.xcopy(propFile,
                                new File(tempfolder + uniqueID + "~.properties"));
                    } catch (SystemException se) {
                        EDILog.error(se.getMsg().getText(), se);
                    }

                }
            }else{// No resend
                this.handleResendFailour(file, i,  Language.translateText("NoResend", "No resend is configured"), message);
            }

        }
        // The next-trial notice is logged once per call, using the text built for the last queued
        // file.
        if (filesToResend) {
            EDILog.info(genSendModtagInterval);
        }
    }

     /**
      * True when the temp outbound library holds at least one non-directory file other than a
      * sidecar; a null listing counts as empty.
      */
     public boolean hasQueueFiles() {
        File[] filesToResend = this.filesToResend();
        if (filesToResend == null || filesToResend.length == 0) {
            return false;
        } else {
            return true;
        }
    }

    /** This method starts the resending of queued files
     */
    public void startSendQueue() {
        // A second call while the thread runs returns at once. Each pass re-lists the queue and
        // resendFiles sleeps first, so passes are spaced by the error delay. The guard is cleared
        // only after stopExecuting ends the loop.
        if (sendThreadRunning) {
            return;
        }
        sendThreadRunning = true;
        Runnable runner = new Runnable() {
            public void run() {
                keeprunning = true;
                while (keeprunning) {
                    File[] filesList =
                            filesToResend();
                    resendFiles(filesList);
                }
                sendThreadRunning = false;
            }
        };
        resendthread = new Thread(runner);
        resendthread.start();
    }

    /**
     * Lists queued data files, leaving out directories and sidecars; the sidecars are looked up
     * per file in resendFile.
     */
    private File[] filesToResend() {
        File tempdir =
                new File(EDIFileSystem.getTempOutboundLib(""));

        File[] filesList = tempdir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if (new File(dir + File.separator + name).isDirectory()) {
                    return false;
                }
                if (name.endsWith("~.properties")) {
                    return false;
                }
                return true;
            }
        });
        return filesList;
    }

    /**
     * Starts true and is false only from waking up until the first file of a pass finishes,
     * because the finally block in resendFiles sets it back after each file.
     */
    private boolean isSleeping = true;

    /** Stops the sending queue thread. It sets the keeprunning property to false and if needed breaks the sleeping.
     */
    public void stopExecuting() {
        log.info("stopExecuting called in " + Version.getString());
        // The flag is cleared before the interrupt, so the loop in resendFiles sees it right after
        // the interrupted sleep and stops without sending.
        keeprunning = false;
        if (resendthread != null) {
            resendthread.interrupt();
        }
    }

    public boolean isResendingSleeping() {
        return isSleeping;
    }

    /**
     * Each pass sends at most the files listed before the sleep; any that disappear meanwhile are
     * skipped.
     */
    private void resendFiles(File[] filesList) {
        isSleeping = true;
        try{
            // The delay is in minutes; for example, 5 gives 300,000 ms. An interrupt only ends the
            // sleep early.
            Thread.sleep(60000L *
                         EDIFileSystem.getOnerrordelay());
        }catch(InterruptedException e) {}
        isSleeping = false;
        // The context is re-initialised before each file, and a failure to do so is logged without
        // skipping the send.
        for (int i = 0; i < filesList.length; i++) {
            if (keeprunning == false) {
                isSleeping = true;
                break;
            }
            if (!filesList[i].exists()) {//the file may have been removed since the list was made
                continue;
            }
            try {
                EDIFileSystem.initContext(EDIFileSystem.
                                          DEFAULT_outboundLib);
            } catch (SystemException se) {
                EDILog.error(se.getMsg().getText(), se);
            }
            try {
                this.resendFile(filesList[i], (i + 1));

            } catch (SystemException e) {
                EDILog.error(e.getMsg().getText(), e);
            } finally {
                isSleeping = true;
                EDILog.flush();
            }
        }
        isSleeping = true;

    }

    /**
     * Reads the sidecar to find the folder. A missing or unreadable sidecar, a missing foldername,
     * or an unknown folder ends the file through handleResendFailour. A "000" result deletes the
     * queued file and its sidecar. Any other result keeps the file until the retry span since
     * starttime is exceeded.
     */
    private void resendFile(File sendes, int fileNumber) throws SystemException {
        EDILog.info(Language.
                    translateText("ResendingFile", "Resending file") +
                    ": " +
                    sendes.getAbsolutePath());
        File propFile =
                new File(sendes.getParentFile(), sendes.getName() + "~.properties");
        //Get the foldername
        Properties fileprops = null;
        // The sidecar is the only record of the folder, so the file cannot be resent without it.
        if (!propFile.exists()) {
            // The .property file is missing so the file can not be send.
            EDILog.info(Message.PROPERTIESMISSING.getText(sendes.
                    getAbsolutePath()));
            this.handleResendFailour(sendes, fileNumber,
                                     Message.PROPERTIESMISSING.getText(sendes.
                    getAbsolutePath()), Message.PROPERTIESMISSING.getCode());
            return;
        }
        try {
            fileprops = ResourceLocator.getResourceAsProperties(propFile.
                    getAbsolutePath());
        } catch (java.io.IOException e) {
            EDILog.
                    info(Message.PROPERTIESMISSING.getText(sendes.getAbsolutePath()));
            this.handleResendFailour(sendes, fileNumber,
                                     Message.PROPERTIESMISSING.getText(sendes.
                    getAbsolutePath()), Message.PROPERTIESMISSING.getCode());
            return;
        }
        String foldername = fileprops.getProperty("foldername");
        if (foldername == null) {
            // The .property file is damaged
            EDILog.
                    info(Message.FOLDERPROPMISSING.getText(sendes.getAbsolutePath()));
            this.handleResendFailour(sendes, fileNumber,
                                     Message.FOLDERPROPMISSING.getText(sendes.
                    getAbsolutePath()), Message.FOLDERPROPMISSING.getCode());
            return;
        }
        // Folder names are resolved against the current configuration, so a folder that has since
        // been removed also gives up the file.
        Folder folder = EDIFileSystem.getFolder(foldername);

        if (folder == null) {
            // The .property file is damaged
            EDILog.
                    info(Message.FOLDERPROPMISSING.getText(sendes.getAbsolutePath()));
            this.handleResendFailour(sendes, fileNumber,
                                     Message.FOLDERPROPMISSING.getText(sendes.
                    getAbsolutePath()), Message.FOLDERPROPMISSING.getCode());
            return;
        }

        ECInterchangeMessage message = null;
        try {
            EDILog.debug(MessageFormat.format(Language.
                    translateText("folder", null) +
                    ": {0} " + Language.translateText("files", null) +
                    ": {1} ({2})", folder.getName(), folder.absolutePath(),
                    folder.getFiles2handle()));
            message = this.sendFile(folder, sendes, fileNumber);
            // Only the raw "000" ID counts as success here; sendFile itself never rewrites it to
            // MSG_OK.
            if (message.getMessageID().equals("000")) {
                //success
                if (sendes.exists()) {
                    sendes.delete();
                }
                if (propFile.exists()) //If it is deleted above the propfile should also be deleted
                {
                    propFile.delete();
                }
                return;
            } else {
                EDILog.info(sendes.getAbsolutePath() + " " +
                            Message.MSG_SENDFILESFAILED.getText() + " " +
                            message.getMessageText() + "; " +
                            "id: " +
                            message.getMessageID());
            }
        } catch (Exception e) {
            EDILog.info(sendes.getAbsolutePath() + " " +
                        Message.MSG_SENDFILESFAILED.getText() + " " +
                        e.getMessage());
            message = new ECInterchangeMessage();
            message.setMessageID(Message.UNKNOWN_ERROR.getCode());
            message.setMessageText(e.getMessage());
        }

        // createErrorMessageAndAlarm deletes the sidecar, so a send that already ended in a
        // reported error leaves nothing more to do.
        if (!propFile.exists()) {
            // The .property file has been removed
            return;
        }

        // The retry span is compared directly with a difference in milliseconds. For example,
        // starttime 1,000,000, span 3,600,000 and now 4,700,000 give 3,700,000, which is over the
        // span, so the file is given up.
        String starttime = fileprops.getProperty("starttime");
        long startlong = Long.valueOf(starttime).longValue();
        long now = System.currentTimeMillis();
        if (now - startlong > EDIFileSystem.getRetrySpan()) {
            this.handleResendFailour(sendes, fileNumber, message.getMessageText(), message.getMessageID());
        }else{
            EDILog.info(Message.NEXTRESENDTRIAL.getText(EDIFileSystem.getOnerrordelay()+""));
        }
    }

    /**
     * Final handling for a file that will not be retried: the sidecar is deleted, and the file is
     * analysed, with errors ignored, so its header data can go with the report. The data file
     * itself is left where it is.
     */
    private void handleResendFailour(File sendes, int fileNumber, String message, String errorcode){
        File propFile =
        new File(sendes.getParentFile(), sendes.getName() + "~.properties");
        if (propFile.exists()) {
            propFile.delete();
        }
        Sender sender = (Sender)ObjectFactory.getInstance().create(Sender.class);
        ECInterchangeWrapper interchange = ECInterchangeFactory.create(sendes);
        try{
            // The result of analyze is not checked; the report is made even when analysis fails.
            interchange.analyze();
        }catch(Exception e) {}

        sender.handleException(interchange, EDIFileSystem.createUniqueID(), fileNumber, message, errorcode);
    }


}
