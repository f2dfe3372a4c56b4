/*
 * Holds the client's runtime settings and file-system helpers as static state. Loading the class
 * sets HTTPS to TLSv1.2 and reads the home directory from Environment, failing if it is
 * unavailable. initContext then runs validateState and load(), which copy values from the
 * UserProperties singleton into the fields. It resolves relative paths against the home directory
 * and creates and checks folders for the chosen direction; the getters only return correct
 * resolved paths after this. initContext runs once until resetInitiated clears its guard. The
 * class also provides byte copy, rename-based move, delete, truncate, timestamp IDs and printing
 * of the command-line help text.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.util;

import com.ibm.dk.eIncome.webclient.clientlogic.impl.Version;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.ClientLogicProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRule;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRuleList;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.EnvelopeRule;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.User;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserProperties;
import com.ibm.dk.eIncome.webclient.exception.SystemException;
import com.ibm.dk.eIncome.webclient.exception.SystemRuntimeException;
import com.ibm.dk.eIncome.webclient.globals.types.Environment;
import com.ibm.dk.eIncome.webclient.globals.types.Message;
import com.ibm.dk.eIncome.webclient.globals.util.FileUtil;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.globals.util.StringUtil;
import com.ibm.dk.ecs.globals.util.ResourceLocator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

    /**
     * Debug Input\Output and all changes to files and folder
     */
    public class EDIFileSystem {
        /**
         * Class logger; it is initialized before the static block, so that block can use it when
         * the home directory cannot be read.
         */
        private static Logger log = Logger.getLogger(EDIFileSystem.class);
        public static final String UPGRADE = "UPGRADE";
        public static final String UPGRADE_USER_ONLY = "UPGRADE_USER_ONLY";
        private static Folder sendfromfolder = null;
        private static File filestosend[] = null;
        private static DistributeRule distrule = null;
        /**
         * Filled by load from the test setting; when true, initContext creates testlib and logs
         * JVM properties and resolved paths through EDILog.
         */
        private static boolean test = false;
        public static final Boolean DEFAULT_inboundLib = false;
        public static final Boolean DEFAULT_outboundLib = true;
        public static final String RESATPASSWORD = "PASSWORD";
        /**
         * Set once by the static initializer; every relative path handled by handleDir,
         * handleDirFile and initContext is prefixed with it, so it should end with a separator.
         */
        private static String USER_HOME;
        /**
         * Stays null until initContext stores its argument; null there means both temp folders are
         * prepared instead of an inbound or outbound folder.
         */
        private static Boolean directionOutbound = null;
        private static String argumentLogFilesLib = null;
        private static String trustStore = null;
        /**
         * After load this is the configured absolute path; initContext replaces it with the path
         * handleDirFile resolves.
         */
        private static String logfilesDir = null;
        /**
         * May end in a file name when an inbound file is configured; inboundIsDirectory records
         * which case load found.
         */
        private static String inboundDir = null;
        /**
         * Nothing in this class assigns it after its initializer, so initContext treats
         * logfilesDir as a directory and appends EDILog.log to it.
         */
        private static boolean logFilesLibIsDirectory = true;
        private static boolean inboundIsDirectory = true;
        private static boolean doKeepOutbound = false;
        /**
         * Defaults to true until load overwrites it with the configured receipts append setting.
         */
        private static boolean receiptsAppend = true;
        private static String testlib = null;
        private static String backupDir = null;
        private static String exceptionDir = null;
        private static String outboundDir = null;
        /**
         * Built by both load and initContext as the default folder root followed by "temp" and a
         * separator; getTempOutboundLib adds subfolders beneath it.
         */
        private static String tempLib = null;
        private static String receiptsDir = null;
        /**
         * Derived in load from a trailing separator on receiptsDir, so it is false when a receipts
         * file name was appended.
         */
        private static boolean receiptIsDirectory = false;
        /**
         * Set only by initContext: either the log directory plus EDILog.log, or the log path
         * itself when it names a file.
         */
        private static String mainLogFile = null;
        /**
         * When false, initContext neither creates backupDir nor demands write access to it.
         */
        private static boolean useBackup;
        private static boolean inboundAppend = true;
        private static String trustStorepass;
        private static String commandString;
        private static String defaultUser;
        private static String deletedDir;
        private static String deletedMaxAge;
        private static String ecWebServerURL;
        private static String eventType;
        private static String httpProxyHost;
        private static String httpProxyPort;
        private static String proxypass;
        private static String proxyuser;
        private static String importedDir;
        private static String logfilesMainMaxAge;
        private static String logLevel;
        private static String mailAdresse;
        private static String mailServer;
        /**
         * Parsed by load from the configured text; getOnerrordelay returns it except on the first
         * call.
         */
        private static int onerrordelay;
        /**
         * Held in milliseconds: load multiplies the configured hours by 3,600,000, so "2" becomes
         * 7,200,000.
         */
        private static Long retrySpan;
        private static String receiptsMaxAge;
        /**
         * These boxed flags stay null until load runs, and their getters return them unboxed-free,
         * so callers can receive null.
         */
        private static Boolean automaticProcess;
        private static Boolean makeEvent;
        private static Boolean safeDelete;
        private static Boolean sendMail;
        private static Boolean startProgram;
        private static Boolean useProxy;

        private static String BackupMaxAge;
        private static String oioReceiver;
        /**
         * Guard for initContext; set at the start of the first call and cleared only by
         * resetInitiated.
         */
        private static boolean isInitiated;
        private static boolean argumentRetry;
        /**
         * True from class load so the first getOnerrordelay call returns no delay.
         */
        private static boolean justStartedNoDelay;
        /**
         * Last value handed out by createUniqueID, compared against the next one to avoid repeats.
         */
        private static String lastUniqueID;

        static {
            //Forcing https to use TLS v1.2
            System.setProperty("https.protocols", "TLSv1.2");
            // IOException from the environment lookup and a null result both end in
            // SystemRuntimeException, so the class cannot load without a home directory.
            try {
                USER_HOME = initUSER_HOME();
            } catch (IOException e) {
                log.error("ECW_HOME cannot be read.", e);
                throw new SystemRuntimeException(Message.INIT_ERROR
                        .addMessageText("JVM-parameter 'ECW_HOME' cannot be read."));
            }
            // A null home would turn every relative path into "null..." strings, so loading is
            // stopped here instead.
            if (USER_HOME == null) {
                throw new SystemRuntimeException(Message.INIT_ERROR
                        .addMessageText("JVM-parameter 'ECW_HOME' cannot be read."));
            }

            // Resets runtime flags; these fields have no initializers, so these values are the
            // ones in effect after class load.
            isInitiated = false;
            argumentRetry = false;
            justStartedNoDelay = true;
            lastUniqueID = "";
            // init is declared further down without an initializer, so this assignment stands and
            // the first printFile call deletes any old help file.
            init = true;
        }


        /**
         * Refreshes every cached setting from the UserProperties held by the
         * ClientLogicPropertiesImpl singleton. initContext calls it after validateState, so the
         * paths here are as configured and still need resolving against USER_HOME.
         */
        public static void load() {
            UserProperties userprops = ClientLogicPropertiesImpl.getSingleton().getUserProperties();
            // One catch covers every assignment. The first getter or parse that throws stops the
            // sequence, so every field after it keeps its previous value (the field default on the
            // first run). The failure is logged and rethrown.
            try {
                BackupMaxAge = userprops.getBackupMaxAge();
                commandString = userprops.getCommandString();
                defaultUser = userprops.getDefaultUser();
                deletedDir = userprops.absoluteDeletedDir();
                deletedMaxAge = userprops.getDeletedMaxAge();
                ecWebServerURL = userprops.getEcWebServerURL();
                eventType = userprops.getEventType();
                httpProxyHost = userprops.getHttpProxyHost();
                httpProxyPort = userprops.getHttpProxyPort();
                importedDir = userprops.absoluteImportedDir();
                logfilesMainMaxAge = userprops.getLogfilesMainMaxAge();
                logLevel = userprops.getLoglevel();
                mailAdresse = userprops.getMailAdresse();
                mailServer = userprops.getMailServer();
                // Configured value is in hours; Long.parseLong throws on non-numeric or empty
                // text, which the catch below turns into SystemRuntimeException.
                retrySpan = Long.parseLong(userprops.getRetrySpan()) * 1000L * 60L * 60L;
                // Integer.valueOf throws NumberFormatException on non-numeric text, ending the
                // load through the catch below.
                onerrordelay = Integer.valueOf(userprops.getOnerrordelay());
                // Proxy and trust store passwords are kept in decrypted form, as returned by the
                // properties object.
                proxypass = userprops.proxypassDecrypted();
                proxyuser = userprops.getProxyuser();
                receiptsMaxAge = userprops.getReceiptsMaxAge();
                automaticProcess = userprops.isAutomaticProcess();
                makeEvent = userprops.isMakeEvent();
                safeDelete = userprops.isSafeDelete();
                sendMail = userprops.isSendMail();
                startProgram = userprops.isStartProgram();
                useProxy = userprops.isUseProxy();
                test = userprops.isTest();
                trustStore = userprops.getTrustStore();
                trustStorepass = userprops.trustStorePassDecrypted();
                logfilesDir = userprops.absoluteLogfilesDir();
                inboundDir = userprops.absoluteInboundDir();
                // A configured inbound file name is appended to the directory, e.g. "C:\in\" plus
                // "data.txt" gives "C:\in\data.txt", which then counts as a file.
                if (userprops.getInboundFile() != null) {
                    inboundDir = inboundDir + userprops.getInboundFile();
                }
                // Either separator style marks a directory, so "in/" and "in\" on Windows both set
                // inboundIsDirectory true.
                inboundIsDirectory = inboundDir.endsWith(File.separator) || inboundDir.endsWith("/");
                backupDir = userprops.absoluteBackupDir();
                useBackup = userprops.isUseBackup();
                exceptionDir = userprops.absoluteExceptionDir();
                inboundErrorDir = userprops.absoluteInboundErrorDir();
                receiptsDir = userprops.absoluteReceiptsDir();
                if (userprops.getReceiptsFile() != null) {
                    // Same joining as for inbound: a receipts file name turns receiptsDir into a
                    // file path, and the check below then yields false.
                    receiptsDir = receiptsDir + userprops.getReceiptsFile();
                }
                receiptIsDirectory = receiptsDir.endsWith(File.separator) || receiptsDir.endsWith("/");
                inboundAppend = userprops.isInboundAppend();
                receiptsAppend = userprops.isReceiptsAppend();
                testlib = userprops.absoluteTestlib();
                doKeepOutbound = userprops.isKeepOutbound();
                // Computed here and again in initContext, which turns it into an absolute, created
                // folder when no direction is given.
                tempLib = UserProperties.fetchDefaultFolderRoot() + "temp" + File.separatorChar;

            } catch (Throwable t) {
                log.error("Throwable caugth", t);
                throw new SystemRuntimeException(Message.INIT_ERROR
                        .addMessageText("Settings could not be loaded: " + t));
            }
        }


        /**
         * Creates a new instance of EDIFileSystem
         */
        private EDIFileSystem() {
            //nothing
        }



        /**
         * Prefix put before each console line by printGuide; it is set by
         * writeSendParametersDescription before the first printGuide call.
         */
        static String pre;
        /**
         * True until the first printFile call, which uses it to delete the help file once per run
         * before appending to it.
         */
        static boolean init;

        /**
         * Writes the content of the sendParametersDescription to the standard out
         */
        public static void writeSendParametersDescription(String prest) {
            // Prints the send, receive and alarm parameter guide. Guide lines go to standard
            // output with the prefix and, through printFile, into an HTML table that is written
            // only when Version.isTest() is true. This row forces a page break between sections
            // when the HTML is printed.
            String printPageBreak = "    <tr><td colspan=\"4\"><br style=\"page-break-before:always;\"></td></tr>";
            // Must be stored before any printGuide call, since printGuide reads it for every
            // console line.
            pre = prest;
            // First printFile call of the run, so it is the one that deletes an existing
            // batcommands.html before appending.
            printFile("<html>");
            printFile("  <table border=\"0\" style=\"border-collapse:collapse;\">");
            printFile("    <tr><td colspan=\"4\"><h2>Overview over .bat commands</h2></td></tr>");
            printFile("    <tr><td colspan=\"4\">&nbsp;</td></tr>");

            // Section headings go to HTML as h3 rows and to the console separately, without the
            // prefix.
            printFile("    <tr><td colspan=\"4\"><h3>Sending data to Sterling via .bat commands</h3></td></tr>");
            System.out.println("Sending data to Sterling via .bat commands");
            printGuide("");
            printGuide("The command syntax for send is as follows:");
            // Starts with twelve spaces, so printGuide places it as a continuation in the last
            // column; the angle brackets are escaped there.
            printGuide("            [-f<filnavn>[:keep]] [-m<filnavn>[:append]] [-e<filnavn>[:append]]");
            printGuide("            [-b<filnavn>[:append]] [-l<filnavn>[:overrule]] ");
            printGuide("            [-s|-u<afs>] [-p<password>] [-r<modt>] [-a<applref>] ");
            printGuide("            [-c<forsref>] [-x<filnavn>[:keep]]");
            printGuide("");
            printGuide("");
            printGuide("The following parameters can be used to personalize the execution of the send command");
            printGuide(" - thus overruling the configuration, FolderSetup and EnvelopeRulesSetup.");
            printGuide("");
            // Starts with "-", so printGuide puts "-f" in a two-column cell and the description in
            // the last column.
            printGuide("-f          File to be send, or Directory to send all files from.");
            // Trims to ":keep ...", so printGuide indents it one column and splits the sub-option
            // from its text.
            printGuide("  :keep     Indicates that the file(s) should not be deleted after sending.");
            printGuide("-oio        Indicates that the files in the -f parameter are OIO-XML files");
            printGuide("-m          Directory of File where the receipt should be written.");
            printGuide("  :append   Indicates that if -m is a file, the content should be appended and not ");
            printGuide("            overwritten.");
            printGuide("-e          Directory to keep files in that could not be send.");
            printGuide("-b          Directory for backup of sended files.");
            printGuide("");
            printGuide("-l          Directory to store the .log file in.");
            printGuide("  :overrule indicates that the logging is not written both in -l and in the logfile ");
            printGuide("            defined in the configuration.");
            printGuide("");
            printGuide("-i          Proxyserver adress");
            printGuide("-j          Proxyserver port");
            printGuide("-s          Ident of Sender.");
            printGuide("-u          Ident of Sender.");
            printGuide("-p          Password of sender. Must be specified if specified Sender is unknown to the system, or if password has been resat to PASSWORD.");
            printGuide("-n          DEPRECATED. New password. Is not used. if -p is sat to PASSWORD a new password will be generated");
            printGuide("-r          Ident of Receiver - used in enveloping");
            printGuide("-a          Applications reference - used in enveloping.");
            printGuide("-c          Forsendelsesreference - used in enveloping, if value TS is used, timestamp is used af forsendelsesreference.");
            printGuide("");
            printGuide("-retry      Indicates that if the send command fails, the application should retry. ");
            printGuide("            The application will performe 3 retrys with approximately 5 minutes interval.");
            printGuide("");
            printGuide("-x          File containing the above described parameters. If such file exists,");
            printGuide("            these parameters overrides the above.");
            printGuide("  :keep     Indicates that the parameter file should not be deleted after sending the files.");
            printGuide("");
            printGuide("");
            printGuide("Files to be send must either be in the international EDIFACT-format, or be wrapped in the ");
            printGuide("LED-EDI-format. Files in formats without sending-informations in an EDI-envelope ");
            printGuide("(UNB in EDIFACT-format or HD-/HE-record in LEC-EDI-format) can be send by specifying ");
            printGuide("the informations: sender, receiver, applicationreference and forsendreference as ");
            printGuide("parameters : -s -r -a -c");
            printGuide("");
            printGuide("If -s -u -r -a or -c parameters are specified:");
            printGuide("  - If the file is in EDIFACT format is is send binary (not considering UNB).");
            printGuide("  - If the file is in LEC-EDI format parameter values are used instead of the informations");
            printGuide("     in the HD-/HE record.");
            printGuide("  - If the file is in other format, at least the -r parameter must be specified. ");
            printGuide("  - a and -c parameter are automatically supplied if missing.");
            printGuide("  - If the -s or -u parameter is specified, this is also used at logon.");
            printGuide("");
            printGuide("");
            // Ends the send section; the receive section starts on a new printed page.
            printFile(printPageBreak);

            printFile("    <tr><td colspan=\"4\"><h3>Receiving data from the Sterling via .bat commands</h3></td></tr>");
            System.out.println("Receiving data from the Sterling via .bat commands");
            printGuide("");
            printGuide("The command syntax for receive is as follows:");
            printGuide("            [-f<filnavn>[:append]] [-m<filnavn>[:append]] [-l<filnavn>[:overrule]] ");
            printGuide("            [-s|-u<afs>] [-p<password>] [-x<filnavn>[:keep]]");
            printGuide("");
            printGuide("-f          File or Directory where received files should be saved.");
            printGuide("  :append   Indicates that if -f is a file, the content should be appended. Otherwise the ");
            printGuide("            file is overwritten.");
            printGuide("-m          Directory of File where the receipt should be written.");
            printGuide("  :append   Indicates that if -m is a file, the content should be appended and not ");
            printGuide("            overwritten.");
            printGuide("");
            printGuide("-l          Directory to store the .log file in.");
            printGuide("  :overrule indicates that the logging is not written both in -l and in the logfile ");
            printGuide("            defined in the configuration.");
            printGuide("");
            printGuide("-i          Proxyserver adress in the format -i:proxyHost:proxyPort:proxyUser:proxyPass ");
            printGuide("            proxyHost is the adress of the PROXY server, mandatory if -i is applied");
            printGuide("            proxyPort -The PROXY server port, mandatory if -i is applied and -j not is applied");
            printGuide("            proxyUser -Username of the PROXY user, optional");
            printGuide("            proxyPass -Password of the PROXY user, mandatory if proxyUser is applied");
            printGuide("-j          Proxyserver port overwrites the proxyPort from the -i parameter");
            printGuide("-s          Ident of Receiver. The EDI-mailbox to be received from");
            printGuide("-u          Ident of Receiver. The EDI-mailbox to be received from");
            printGuide("-p          Password of receiver. Must be specified if specified EDI-mailbox is unknown to the system, or when password has been resat to PASSWORD.");
            printGuide("-n          DEPRECATED. New password. Not used. If -p is sat to PASSWORD a new password will be generated");
            printGuide("");
            printGuide("-retry      Indicates that if the receive command fails, the application should retry. ");
            printGuide("            The application will performe 3 retrys with approximately 5 minutes interval.");
            printGuide("");
            printGuide("-x          File containing the above described parameters. If such file exists,");
            printGuide("            these parameters overrides the above.");
            printGuide("  :keep     Indicates that the parameter file should not be deleted after sending the files.");
            printGuide("");
            printGuide("");
            printFile(printPageBreak);

            printFile("    <tr><td colspan=\"4\"><h3>Parameters for Application Alarms</h3></td></tr>");
            System.out.println("Parameters for Application Alarms");
            printGuide("");
            printGuide("These parameters goes together with both the send and the receive command");
            printGuide("");
            printGuide("-mail       If specified, errorhandeling will send a mail to the specified mailadress and mailserver");
            // Leading spaces do not matter here because the ":" test uses the trimmed text, so
            // ":adress" gets its own cell.
            printGuide("   :adress  The adress to send the mail to");
            printGuide("   :server  The server to send the mail through.");
            printGuide("            The syntax of this parameter is thus -mail:adress:test@mail.dk:server:mail.mail.dk");
            // Only one space follows "-writeevent"; printGuide splits at the first space, so that
            // is enough to separate option and text.
            printGuide("-writeevent If specified, errorhandeling will create a windows event in the windows event log.");
            printGuide("            This parameter can only be used on the windows platform");
            printGuide("   :I|W|E   Specifies which eventtype is created. Info, Warn or Error. Default is Error");
            printGuide("-program    Specifies which program command that should be executed if an error occurs.");
            printGuide("            The command can be started with parameters indicated in the format {0} {1}...{6} ");
            printGuide("            {0} = filename (send)| blank (receive)");
            printGuide("            {1} = sender (send)| blank (receive)");
            printGuide("            {2} = receiver");
            printGuide("            {3} = ApplRef (send)| blank (receive)");
            printGuide("            {4} = ForsendRef (send)| blank (receive)");
            printGuide("            {5} = ErrorCode");
            printGuide("            {6} = ErrorMessage");
            printGuide("            E.g.  echo.bat {2} {0} {5} {6}");
            printGuide("");
            printGuide("");
            printGuide("");
            printGuide("");
            printGuide("In the parameter the - can be replaced by a / (e.g. -s  can be written as /s");
            printGuide("It is allowed to include a : between parametername and value (e.g. -s:filename:keep");
            printGuide("");
            printGuide("Exampels:");
            // Three spaces and no leading "-" or ":" put this in the full-width branch, where the
            // spaces become &nbsp; and keep the indent.
            printGuide("   receive -fD:/inbound -mD:/edi/receipt/receipt.txt:append");
            // The "-" test looks at the untrimmed text, so this indented arrow line stays full
            // width; ">" is escaped to &gt;.
            printGuide("   -> Received files are stored in D:/inbound, and the receipts is appended in the file receipt.txt");
            printGuide("");
            printGuide("If any parameter is containing blanks the whole parameter must be enclosed in '  '");
            printGuide("e.g.: receive '-f:D:/my files/inbound' '-command:action.bat -x{0} {3}'");
            printGuide("");

            // Closes the table and page; these closing tags go only to the HTML file, never to the
            // console.
            printFile("  </table>");
            printFile("</html>");
        }


        /**
         * Returns if the retryParameter has been applied to the command
         */
        public static boolean getArgumentRetry() {
            // Returns the retry flag that the static initializer sets to false.
            return argumentRetry;
        }


        public static void resetInitiated() {
            // After this, the next initContext call reloads settings and re-prepares directories,
            // possibly for a different direction.
            isInitiated = false;
        }


        /**
         * Init for environment based on processings direction; validates and prepares the configured directories.
         *
         * @param directionoutbound true if this is been run in outbound direction
         */
        public static void initContext(Boolean directionoutbound) throws SystemException {
            // Later calls return at the guard below without looking at their argument, so the
            // direction of the first call stays in effect until resetInitiated.
            log.debug("intiContext called");

            if (isInitiated) {
                return;
            }
            // Set before any work, so a call that fails partway still counts as initialized and is
            // not retried until resetInitiated.
            isInitiated = true;

            // Runs before load so a missing server URL or home directory fails with INIT_ERROR
            // before any field is overwritten.
            validateState();
            load();
            directionOutbound = directionoutbound;


            // The log location is always created and must be readable and writable; the returned
            // name is absolute.
            logfilesDir = handleDirFile(logfilesDir, "logfilesDir", true, true, true, logFilesLibIsDirectory);
            if (logFilesLibIsDirectory) {
                // E.g. a resolved "C:\ecw\logs\" gives "C:\ecw\logs\EDILog.log".
                mainLogFile = logfilesDir + "EDILog.log";
            } else {
                mainLogFile = logfilesDir;
            }
            // With doMake false, handleDirFile only prefixes a relative path with USER_HOME; it
            // neither creates the receipts path nor checks permissions.
            receiptsDir = handleDirFile(receiptsDir, "receiptsDir", false, true, false, receiptIsDirectory);


            // Same absolute-path test as handleDir: a leading "/" or "\" or a drive colon at index
            // 1, e.g. "D:\in" is kept and "in\" becomes USER_HOME plus "in\". The test runs for
            // every direction, so getInbound is absolute even when inbound is not prepared.
            if (!(inboundDir.startsWith("/") || inboundDir.startsWith("\\") || inboundDir.substring(1, 2)
                    .equals(":"))) {
                inboundDir = USER_HOME + inboundDir;
            }
            // Recomputed because load set it from the default root; handleDir below may prefix it
            // with USER_HOME.
            tempLib = UserProperties.fetchDefaultFolderRoot() + "temp" + File.separatorChar;
            if (directionOutbound == null) {
                // Without a direction, the temp root, its empty-numbered outbound subfolder and
                // the inbound error folder are all created and must be readable and writable.
                tempLib = handleDir(tempLib, "tempOut", true, true, true);
                // getTempOutboundLib("") yields tempLib plus "outbound" and a separator, the
                // folder shared when no number is given.
                handleDir(getTempOutboundLib(""), "tempOut", true, true, true);
                // getTempInboundLib returns inboundErrorDir, which load filled from the configured
                // inbound error directory.
                handleDir(getTempInboundLib(), "tempIn", true, true, true);
            } else {

                // These unbox directionOutbound, which is non-null in this branch.
                if (isDirectionInbound()) {
                    // Inbound data must be readable and writable and is created as a folder or as
                    // an empty file, following inboundIsDirectory.
                    inboundDir = handleDirFile(inboundDir, "inboundDir", true, true, true, inboundIsDirectory);
                }
                if (isDirectionOutbound()) {
                    // All flags false, so handleDir only makes the outbound path absolute.
                    outboundDir = handleDir(outboundDir, "outboundDir", false, false, false);
                }

            }
            // Creation and the write check both follow useBackup; when backups are off, the folder
            // is neither made nor checked.
            handleDir(backupDir, "backupDir", false, useBackup, useBackup);
            // The exception folder is always created and must be writable; read access is not
            // required.
            exceptionDir = handleDir(exceptionDir, "exceptionDir", false, true, true);

            try {
                // Turns the configured trust store name into a file path string; on IOException
                // the message shows the name as configured, since the assignment did not happen.
                trustStore = ResourceLocator.getResourceAsFileString(trustStore);
            } catch (IOException io) {
                throw new SystemException(Message.IO_ERROR.addMessageText("EDIFileSystem could not read "
                        + trustStore));
            }

            if (test) {
                // Test mode needs its own readable and writable folder, created here.
                testlib = handleDir(testlib, "testlib", true, true, true);
            }

            // Dumps JVM properties and the resolved folders to EDILog so a test run records where
            // it reads and writes.
            if (test) {
                EDILog.info(" java.version                  =" + System.getProperty("java.version"));
                EDILog.info(" java.vendor                   =" + System.getProperty("java.vendor"));
                EDILog.info(" java.vendor.url               =" + System.getProperty("java.vendor.url"));
                EDILog.info(" java.home                     =" + System.getProperty("java.home"));
                EDILog.info(" java.version                  =" + System.getProperty("java.version"));
                EDILog.info(" java.vm.specification.version =" + System.getProperty("java.vm.specification.version"));
                EDILog.info(" java.vm.specification.vendor  =" + System.getProperty("java.vm.specification.vendor"));
                EDILog.info(" java.vm.specification.name    =" + System.getProperty("java.vm.specification.name"));
                EDILog.info(" java.vm.version               =" + System.getProperty("java.vm.version"));
                EDILog.info(" java.vm.vendor                =" + System.getProperty("java.vm.vendor"));
                EDILog.info(" java.vm.name                  =" + System.getProperty("java.vm.name"));
                EDILog.info(" java.specification.version    =" + System.getProperty("java.specification.version"));
                EDILog.info(" java.specification.vendor     =" + System.getProperty("java.specification.vendor"));
                EDILog.info(" java.specification.name       =" + System.getProperty("java.specification.name"));
                EDILog.info(" java.class.version            =" + System.getProperty("java.class.version"));
                EDILog.info(" java.class.path               =" + System.getProperty("java.class.path"));
                EDILog.info(" java.library.path             =" + System.getProperty("java.library.path"));
                EDILog.info(" java.io.tmpdir                =" + System.getProperty("java.io.tmpdir"));
                EDILog.info(" java.compiler                 =" + System.getProperty("java.compiler"));
                EDILog.info(" java.ext.dirs                 =" + System.getProperty("java.ext.dirs"));
                EDILog.info(" os.name                       =" + System.getProperty("os.name"));
                EDILog.info(" os.arch                       =" + System.getProperty("os.arch"));
                EDILog.info(" os.version                    =" + System.getProperty("os.version"));
                EDILog.info(" file.separator                =" + System.getProperty("file.separator"));
                EDILog.info(" path.separator                =" + System.getProperty("path.separator"));
                EDILog.info(" line.separator                =" + System.getProperty("line.separator"));
                EDILog.info(" user.name                     =" + System.getProperty("user.name"));
                EDILog.info(" user.home                     =" + System.getProperty("user.home"));
                EDILog.info(" user.dir                      =" + System.getProperty("user.dir"));
                EDILog.info(" out    =" + outboundDir);
                EDILog.info(" outtmp =" + getTempOutboundLib(""));
                EDILog.info(" in     =" + getInbound() + " " + getInboundIsDirectory());
                EDILog.info(" receipt=" + getReceiptsDir() + " " + getReceiptIsDirectory());
                EDILog.info(" except =" + getExceptionlib());
                EDILog.info(" backup =" + getBackuplib());
                EDILog.info(" log    =" + getMainLogFile());
                EDILog.info(" log2   =" + getArgumentLogFilesLib());
            }
        }

        /**
         * Makes name absolute against USER_HOME, optionally creates it with mkdirs, checks the
         * requested permissions and returns the absolute name. name must be non-null. Creation
         * comes first, so a folder made here is also checked. A missing folder with doMakeDir
         * false and mustCanRead true fails, because File.canRead is false for a path that does not
         * exist.
         */
        private static String handleDir(String name, String debugName, boolean mustCanRead, boolean mustCanWrite,
                                        boolean doMakeDir) throws SystemException {
            // A relative name shorter than two characters makes substring(1, 2) throw
            // StringIndexOutOfBoundsException.
            if (!(name.startsWith("/") || name.startsWith("\\") || name.substring(1, 2).equals(":"))) {
                name = USER_HOME + name;
            }
            File dir = new File(name);
            // mkdirs also creates missing parents; its false result becomes an IO_ERROR
            // SystemException naming the folder.
            if (!dir.exists() && doMakeDir) {
                if (!dir.mkdirs()) {
                    throw new SystemException(Message.IO_ERROR.addMessageText("EDIFileSystem failed to create "
                            + debugName + ": " + dir.getAbsolutePath()));
                }
            }
            if (mustCanRead) {
                if (!dir.canRead()) {
                    throw new SystemException(Message.IO_ERROR.addMessageText("EDIFileSystem could not read "
                            + debugName + ": " + dir.getAbsolutePath()));
                }
            }
            if (mustCanWrite) {
                if (!dir.canWrite()) {
                    throw new SystemException(Message.IO_ERROR.addMessageText("EDIFileSystem could not write to "
                            + debugName + ": " + dir.getAbsolutePath()));
                }
            }
            return name;
        }

        /**
         * Like handleDir, but the path may name a file. Both permission checks sit inside the
         * creation branch, so they run only for a path created by this call; an existing path, or
         * any path with doMake false, is just made absolute and returned.
         */
        public static String handleDirFile(String name, String debugName, boolean mustCanRead, boolean mustCanWrite,
                                           boolean doMake, boolean isDirectory) throws SystemException {

            if (!(name.startsWith("/") || name.startsWith("\\") || name.substring(1, 2).equals(":"))) {
                name = USER_HOME + name;
            }
            File dirfile = new File(name);

            if (!dirfile.exists() && doMake) {
                boolean makeOK = false;
                // A directory is made with all parents; a file gets its parent folders and then an
                // empty file.
                if (isDirectory) {
                    makeOK = dirfile.mkdirs();
                } else {
                    try {
                        // The mkdirs result is not checked; if the parent still does not exist,
                        // createNewFile throws IOException, which becomes SystemException.
                        dirfile.getParentFile().mkdirs();
                        makeOK = dirfile.createNewFile();
                    } catch (IOException ioe) {
                        throw new SystemException(ioe, Message.IO_ERROR.addMessageText("EDIFileSystem failed to create "
                                + debugName + ": " + dirfile.getAbsolutePath()));
                    }
                }
                // createNewFile also returns false when another process created the file after the
                // exists check, which lands here too.
                if (!makeOK) {
                    throw new SystemException(Message.IO_ERROR.addMessageText("EDIFileSystem failed to create dirfile "
                            + debugName + ": " + dirfile.getAbsolutePath()));
                }
                if (mustCanRead) {
                    if (!dirfile.canRead()) {
                        throw new SystemException(Message.IO_ERROR.addMessageText("EDIFileSystem could not read "
                                + debugName + ": " + dirfile.getAbsolutePath()));
                    }
                }
                if (mustCanWrite) {
                    if (!dirfile.canWrite()) {
                        throw new SystemException(Message.IO_ERROR.addMessageText("EDIFileSystem could not write to "
                                + debugName + ": " + dirfile.getAbsolutePath()));
                    }
                }
            }
            return name;
        }

        public static boolean isDirectionOutbound() {
            // Unboxing throws NullPointerException while directionOutbound is null, so call this
            // only after initContext received a non-null direction.
            return directionOutbound;
        }

        public static boolean isDirectionInbound() {
            // Same precondition as isDirectionOutbound: directionOutbound must be non-null.
            return !directionOutbound;
        }

        public static String getEcwHome() {
            // Same value as getECW_HOME: the home directory read at class load.
            return USER_HOME;
        }

        public static String getBackuplib() {
            return backupDir;
        }

        /**
         * get the value of exceptionlib
         */
        public static String getExceptionlib() {
            return exceptionDir;
        }

        /**
         * Gets the program file, that defines lib to store logfiles
         */
        public static String getMainLogFile() {
            // Null until initContext has run; afterwards an absolute file path.
            return mainLogFile;
        }

        public static boolean getInboundIsDirectory() {
            return inboundIsDirectory;
        }

        public static String getInbound() {
            return inboundDir;
        }

        public static String getOutboundDir() {
            return outboundDir;
        }

        public static String getTempLib() {
            return tempLib;
        }

        public static String getTempOutboundLib(String libnr) {
            // Joins with a separator after tempLib, which already ends in one: "D:\ecw\temp\" with
            // "2" gives "D:\ecw\temp\\outbound2\".
            return tempLib + File.separatorChar + "outbound" + libnr + File.separatorChar;
        }

        public static boolean getReceiptIsDirectory() {
            return receiptIsDirectory;
        }

        public static String getReceiptsDir() {
            return receiptsDir;
        }

        public static boolean doAppendReceipt() {
            return receiptsAppend;
        }

        public static String getArgumentLogFilesLib() {
            return argumentLogFilesLib;
        }

        /**
         * Should the manager keep entities from outgoing directory
         */
        public static boolean isKeepFile() {
            // Same flag as isDoKeepOutbound, filled by load from the keep-outbound setting.
            return doKeepOutbound;
        }

        public static User getUser(String mailbox) {
            // Looks the mailbox up in the singleton's user list on every call; nothing is cached
            // here.
            return ClientLogicPropertiesImpl.getSingleton().getUser(mailbox);
        }

        public static Folder getSendfromfolder() {
            return sendfromfolder;
        }

        /**
         * Returns the rule named by the folder's enveloperule key from the singleton's envelope
         * rule list, and null for folders without envelope wrap.
         */
        public static EnvelopeRule getEnvelopeRule(Folder folder) {
            if (folder.isEnvelopeWrap()) {
                ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
                EnvelopeRule rule = (EnvelopeRule) props.getEnvelopeRuleList().get(folder.getEnveloperule());
                return rule;
            }
            return null;
        }

        public static File[] getFilestosend() {
            return filestosend;
        }

        public static DistributeRule getDistrule() {
            return distrule;
        }

        /**
         * Are we running in test Mode.
         */
        public static boolean isTest() {
            return test;
        }

        /**
         * get the value of trustStore
         *
         * @return the value of trustStore
         */
        public static String getTrustStore() {
            // After initContext this is the file path ResourceLocator resolved; before it, the
            // name as configured.
            return trustStore;
        }

        public static String getLogfilesDir() {
            return logfilesDir;
        }

        public static String getInboundDir() {
            return inboundDir;
        }

        public static boolean isLogFilesLibIsDirectory() {
            return logFilesLibIsDirectory;
        }

        public static boolean isInboundIsDirectory() {
            return inboundIsDirectory;
        }

        public static boolean isDoKeepOutbound() {
            return doKeepOutbound;
        }

        public static boolean isReceiptsAppend() {
            return receiptsAppend;
        }

        public static String getTestlib() {
            return testlib;
        }

        public static String getBackupDir() {
            return backupDir;
        }

        public static String getExceptionDir() {
            return exceptionDir;
        }

        public static boolean isReceiptIsDirectory() {
            return receiptIsDirectory;
        }

        public static boolean isUseBackup() {
            return useBackup;
        }

        public static boolean isInboundAppend() {
            return inboundAppend;
        }

        public static String getTrustStorepass() {
            return trustStorepass;
        }

        public static String getCommandString() {
            return commandString;
        }

        public static String getDefaultUser() {
            return defaultUser;
        }

        public static String getDeletedDir() {
            return deletedDir;
        }

        public static String getDeletedMaxAge() {
            return deletedMaxAge;
        }

        public static String getEcWebServerURL() {
            return ecWebServerURL;
        }

        public static String getEventType() {
            return eventType;
        }

        public static String getHttpProxyHost() {
            return httpProxyHost;
        }

        public static String getHttpProxyPort() {
            return httpProxyPort;
        }

        public static String getProxypass() {
            return proxypass;
        }

        public static String getProxyuser() {
            return proxyuser;
        }

        public static String getImportedDir() {
            return importedDir;
        }

        public static String getLogfilesMainMaxAge() {
            return logfilesMainMaxAge;
        }

        public static String getLogLevel() {
            return logLevel;
        }

        public static String getMailAdresse() {
            return mailAdresse;
        }

        public static String getMailServer() {
            return mailServer;
        }


        /**
         * The first call after class load returns 0 and clears the flag, so the first run starts
         * at once; every later call returns the configured onerrordelay.
         */
        public static long getOnerrordelay() {
            if (justStartedNoDelay) {          //Do not delays first run
                justStartedNoDelay = false;
                return 0L;
            }

            try {
                return (long) onerrordelay;
            } catch (Exception ex) {
                return 30L;                //Default delay 30 sek
            }
        }


        public static long getRetrySpan() {
            // retrySpan is null before load sets it; unboxing then throws NullPointerException,
            // and the catch returns 86,400,000 ms, i.e. 24 × 60 × 60 × 1000.
            try {
                return retrySpan.longValue();
            } catch (Exception ex) {
                return 86400000;                //24 Timer default
            }
        }


        public static String getReceiptsMaxAge() {
            return receiptsMaxAge;
        }

        public static Boolean isAutomaticProcess() {
            return automaticProcess;
        }

        public static Boolean isMakeEvent() {
            return makeEvent;
        }

        public static Boolean isSafeDelete() {
            return safeDelete;
        }

        public static Boolean isSendMail() {
            return sendMail;
        }

        public static Boolean isStartProgram() {
            return startProgram;
        }

        public static Boolean isUseProxy() {
            return useProxy;
        }

        /**
         * Copies all bytes of masterCopy into print; append true adds them at the end, false
         * replaces print's content. A missing print file is created first. Readability and
         * writability are checked before any byte is written, and each failure becomes an IO_ERROR
         * SystemException.
         */
        public static void copy(File masterCopy, File print, boolean append) throws SystemException {
            try {
                if (print == null) {
                    throw new SystemException(Message.IO_ERROR
                            .addMessageText("EDIFileSystem.copy received null as print."));
                }
                if (masterCopy == null) {
                    throw new SystemException(Message.IO_ERROR
                            .addMessageText("EDIFileSystem.copy received null as masterCopy."));
                }
                // Short-circuit: createNewFile runs only when print does not exist, and its false
                // result is treated as failure.
                if (!print.exists() && !print.createNewFile()) {
                    throw new SystemException(Message.IO_ERROR
                            .addMessageText("EDIFileSystem.copy unable to create print file: "
                                    + print.getAbsolutePath()));
                }
                if (!masterCopy.canRead()) {
                    throw new SystemException(Message.IO_ERROR
                            .addMessageText("EDIFileSystem.copy could not read from masterCopy: "
                                    + masterCopy.getAbsolutePath()));
                }
                if (!print.canWrite()) {
                    throw new SystemException(Message.IO_ERROR
                            .addMessageText("EDIFileSystem.copy could not write to print: " + print.getAbsolutePath()));
                }
                doCopyRawBytes(masterCopy, print, append);
            } catch (IOException ioe) {
                // Both files are known to be non-null here, since the null checks run before any
                // I/O that can throw.
                throw new SystemException(ioe, Message.IO_ERROR
                        .addMessageText("EDIFileSystem.copy unexpected error, print=" + print.getAbsolutePath()
                                + ", mastercopy=" + masterCopy.getAbsolutePath()));
            }
        }

        /**
         * Truncates fil to zero bytes by opening it without append and copying from a null source;
         * an IOException is logged, not thrown.
         */
        public static void empty(File fil) {
            try {
                doCopyRawBytes(null, fil, false);
            } catch (IOException ioe) {
                log.error(ioe.getMessage(), ioe);
            }
        }

        /**
         * With append false, FileOutputStream truncates the target on opening. The finally close
         * also covers the path where the inner method already closed the stream; closing a closed
         * FileOutputStream has no effect.
         */
        private static void doCopyRawBytes(File from, File to, boolean append) throws IOException {
            OutputStream output = new FileOutputStream(to, append);
            try {
                doCopyRawBytes(from, output);
            } finally {
                output.close();
            }
        }

        /**
         * A null source writes an empty array, leaving the opened target empty or unchanged in
         * append mode.
         */
        private static void doCopyRawBytes(File from, OutputStream to) throws IOException {
            if (from == null) {
                byte[] buf = new byte[0];
                to.write(buf);
                to.close();
                return;
            }
            InputStream input = new FileInputStream(from);
            // The buffer is as long as the file, so most files are copied in one read; a
            // zero-length file gives a zero-length buffer, and read returns 0, which ends the
            // loop.
            int fileSize = (int) from.length();
            byte[] buffer = new byte[fileSize];
            // read until end of file; an empty file yields no bytes
            int read;
            try {
                // Loops while read returns bytes; -1 at end of file stops it.
                while ((read = input.read(buffer)) > 0) {
                    to.write(buffer, 0, read);
                }
            } finally {
                input.close();
            }
            try {
                // Both streams are already closed or closed by the caller; repeated close calls on
                // these streams have no effect.
                to.close();
                input.close();
            } catch (IOException ioe) {
                input.close();
                to.close();
            }
        }

        /**
         * Moves fromFile to toFile with File.renameTo rather than copying bytes, so fromFile is
         * gone afterwards. toFile must not exist and fromFile must be readable and writable.
         * renameTo is platform dependent and can return false, e.g. across file systems, which
         * becomes an IO_ERROR.
         */
        public static void xcopy(File fromFile, File toFile) throws SystemException {
            if (toFile == null) {
                throw new SystemException(Message.IO_ERROR
                        .addMessageText("EDIFileSystem.copy received null as toFile."));
            }
            if (fromFile == null) {
                throw new SystemException(Message.IO_ERROR
                        .addMessageText("EDIFileSystem.copy received null as fromFile."));
            }
            if (toFile.exists()) {
                throw new SystemException(Message.IO_ERROR
                        .addMessageText("EDIFileSystem.copy toFile already exists. Filename: "
                                + toFile.getAbsolutePath()));
            }
            if (!fromFile.canRead()) {
                throw new SystemException(Message.IO_ERROR
                        .addMessageText("EDIFileSystem.copy could not read fromFile fromFile: "
                                + fromFile.getAbsolutePath()));
            }
            if (!fromFile.canWrite()) {
                throw new SystemException(Message.IO_ERROR
                        .addMessageText("EDIFileSystem.copy could not write to fromFile: "
                                + fromFile.getAbsolutePath()));
            }
            if (!fromFile.renameTo(toFile)) {
                throw new SystemException(Message.IO_ERROR
                        .addMessageText("EDIFileSystem.copy rename operation failed for unknown reason. fromFile="
                                + fromFile.getAbsolutePath() + ", toFile=" + toFile.getAbsolutePath()));
            }
        }

        /**
         * Requires write permission on the file before deleting it; a false result from
         * File.delete also becomes IO_ERROR.
         */
        public static void delete(File toDelete) throws SystemException {
            if (toDelete == null) {
                throw new SystemException(Message.IO_ERROR
                        .addMessageText("EDIFileSystem.delete received null toDelete."));
            }
            if (!toDelete.canWrite()) {
                throw new SystemException(Message.IO_ERROR
                        .addMessageText("EDIFileSystem.delete could not get read-permission to file: "
                                + toDelete.getAbsolutePath()));
            }
            if (!toDelete.delete()) {
                throw new SystemException(Message.IO_ERROR
                        .addMessageText("EDIFileSystem.delete unable to delete file: " + toDelete.getAbsolutePath()));
            }
        }

        public static void mkdir(File dirName) throws SystemException {
            // File.mkdirs also returns false when the directory already exists, so calling this on
            // an existing folder throws.
            if (!dirName.mkdirs()) {
                throw new SystemException(Message.IO_ERROR
                        .addMessageText("EDIFileSystem.mkdir unable to create directory: "
                                + dirName.getAbsolutePath()));
            }
        }

        /**
         * appendix is the source and base the target: appendix's bytes are added to the end of
         * base, and base is created if missing.
         */
        public static void appendContent(File base, File appendix) throws SystemException {
            copy(appendix, base, true);
        }


        /**
         * Reads the server URL directly from the properties rather than the field set by load, so
         * it works before load has run; blank values count as missing.
         */
        public static void validateState() throws SystemException {
            ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
            UserProperties userprops = props.getUserProperties();
            String ecWebServerURL = userprops.getEcWebServerURL();
            if (nullOrEmpty(ecWebServerURL)) {
                throw new SystemException(Message.INIT_ERROR.addMessageText("'ecWebServerURL' not found."));
            }
            if (nullOrEmpty(USER_HOME)) {
                throw new SystemException(Message.INIT_ERROR.addMessageText("'ECW_HOME' not found."));
            }
        }


        public static boolean nullOrEmpty(String toCheck) {
            // Whitespace-only text counts as empty: "  " trims to "" and returns true.
            if ((toCheck == null) || "".equals(toCheck.trim())) {
                return true;
            } else {
                return false;
            }
        }


        public static String getBackupMaxAge() {
            return BackupMaxAge;
        }

        public static Folder getFolder(String foldername) {
            return ClientLogicPropertiesImpl.getSingleton().findFolder(foldername);
        }

        public static DistributeRuleList getDistributeRuleList() {
            return ClientLogicPropertiesImpl.getSingleton().getDistributeRuleList();
        }

        public static boolean isArgumentUser() {
            return false;
        }

        public static void setOIOReceiver(String buyerRef) {
            // buyerRef must be non-null; calling toString on a null reference throws
            // NullPointerException.
            oioReceiver = buyerRef.toString();
        }

        public static String getOIOReceiver() {
            return oioReceiver;
        }

        /**
         * Produces a 17-digit millisecond timestamp (yyyyMMddHHmmssSSS). synchronized makes the
         * compare-and-store on lastUniqueID atomic across threads. When the new value equals the
         * last one, it waits 10 ms and formats once more, using that second value without
         * comparing again. Uniqueness covers calls within this JVM only.
         */
        public synchronized static String createUniqueID() {
            String idString = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
            if (idString.equals(lastUniqueID)) {             //If same id as last then
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }                        //wait 10 millisecounds
                idString = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
            }

            lastUniqueID = idString;        //Store this id as the last id
            return idString;
        }


        public static String getECW_HOME() {
            return USER_HOME;
        }

        public static String getECW_HOMEURL() {
            // Only spaces are encoded: "C:\Program Data\ecw\" becomes "C:\Program%20Data\ecw\",
            // and other characters pass through unchanged.
            String ecwtest = StringUtil.replace(USER_HOME, " ", "%20");
            System.out.println("blank replaced : " + USER_HOME + " = " + ecwtest);
            return ecwtest;
        }


        /**
         * Called from the static initializer; returns whatever Environment.getAllUserAppData
         * yields, including null, which the caller rejects.
         */
        public static String initUSER_HOME() throws IOException {
            Logger log = Logger.getLogger(EDIFileSystem.class);
            log.debug("calling initUSER_HOME");
            return Environment.getAllUserAppData();
        }

        /**
         * Each guide line goes to the console with the pre prefix and into one four-column HTML
         * row, laid out by its shape. "-x   text" puts the option in a two-column cell and the
         * text in the last column. A trimmed ":keep  text" line starts one column in. Nine or more
         * leading spaces mark a continuation in the last column. Anything else spans all four
         * columns with spaces kept as &nbsp;.
         */
        private static void printGuide(String text) {
            // The console receives the raw text with the prefix; only the HTML copy is escaped and
            // laid out.
            System.out.println(pre + text);

            String htmltext = text;
            // Angle brackets are escaped before the cells are built, so "<filnavn>" shows
            // literally. "&" is not escaped, so the &nbsp; entities added later stay markup.
            htmltext = StringUtil.replace(htmltext, "<", "&lt;");
            htmltext = StringUtil.replace(htmltext, ">", "&gt;");

            printFile("    <tr>");
            // This test uses the untrimmed text, so only lines starting in column one with "-" are
            // split into option and description. Such lines, and trimmed ":" lines, need a space
            // after the option, because both branches split at indexOf(" ").
            if (htmltext.startsWith("-")) {
                htmltext = htmltext.trim();
                // The option cell spans two columns and the spacer and text take one each, four in
                // all to match the table's colspan="4" rows.
                printTD(htmltext.substring(0, htmltext.indexOf(" ")), 2, 1);
                htmltext = htmltext.substring(htmltext.indexOf(" "));
                printTD("&nbsp;", 1, 1);
                printTD(htmltext.trim(), 1, 1);
            } else if (htmltext.trim().startsWith(":")) {
                htmltext = htmltext.trim();
                // An indented spacer, the sub-option, a spacer and the text, again four columns.
                printTD("&nbsp;&nbsp;&nbsp;", 1, 1);
                printTD(htmltext.substring(0, htmltext.indexOf(" ")).trim(), 1, 1);
                htmltext = htmltext.substring(htmltext.indexOf(" "));
                printTD("&nbsp;", 1, 1);
                printTD(htmltext.trim(), 1, 1);
            } else if (htmltext.startsWith("         ")) {
                printTD("&nbsp;", 3, 1);
                printTD(htmltext.trim(), 1, 1);
            } else {
                if (htmltext.trim().length() == 0) {
                    // A blank line still gets a visible cell, so the empty row keeps its height.
                    htmltext = "&nbsp;";
                }
                // Runs after the blank check, so indentation such as the three spaces in the
                // example lines survives in HTML.
                htmltext = StringUtil.replace(htmltext, " ", "&nbsp;");
                printTD(htmltext, 4, 1);
            }

            printFile("    </tr>");
        }


        private static void printTD(String text, int colspan, int rowspan) {
            // Each call passes rowspan 1; the cell, its text and the closing tag go out as three
            // separate appends.
            printFile("      <td colspan=\"" + colspan + "\"  rowspan=\"" + rowspan + "\">");
            printFile("        " + text);
            printFile("      </td>");
        }

        private static void printFile(String text) {
            // While Version.isTest() is false nothing is written.
            if (!Version.isTest()) {
                return;
            }

            if (Version.isTest()) {
                // The help file sits under USER_HOME in the folder for the current language, so
                // each language gets its own copy.
                String filename = USER_HOME + "/languages/" + Language.getLanguage() + "/help/batcommands.html";
                File helpfil = new File(filename);
                // Only the first call of the run deletes the old file; init is cleared even when
                // no file existed, so later calls just append.
                if (init && helpfil.exists()) {
                    helpfil.delete();
                }
                init = false;
                FileUtil.appendFile(helpfil, text);
            }
        }


        /**
         * Filled by load from the configured inbound error directory and returned by
         * getTempInboundLib.
         */
        private static String inboundErrorDir;


        public static final String DriveletterReplacement = "$$";

        public static String getTempInboundLib() {
            return inboundErrorDir;
        }

        public static void setRetrySpan(long span) {
            // Takes milliseconds, the same unit getRetrySpan returns; the next load replaces it
            // with the configured value.
            retrySpan = span;
        }


        public static String getDriveLetter() {
            // Returns the first two characters of the home path, e.g. "C:" from "C:\ecw\"; a path
            // shorter than two characters makes substring throw.
            String tmp = getECW_HOME().substring(0, 2);
            return tmp;
        }

    }
