/*
 * Implements the RMI-exported client application object, plus static controls that start and shut
 * down its background work. initprops runs once per JVM: it loads the property singletons and the
 * EDI file context and, when asked, starts the update job queue, the send queue and file
 * maintenance. Auto actions and the Swing GUI each set a static flag, actionrunning or guirunning,
 * and most stop methods check both flags to decide whether to end the whole application or clear
 * just one flag. endApplication is the shared shutdown path: it stops the receive and send queues,
 * waits until both are idle, and ends file maintenance. Other processes reach this code through
 * MyServer and MyClientMain lookups.
 */
package com.ibm.dk.eIncome.webclient.main;

import com.ibm.dk.eIncome.webclient.autoaction.AutoActionRunner;
import com.ibm.dk.eIncome.webclient.autoaction.properties.impl.AutoActionPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.impl.ExecuteReceive;
import com.ibm.dk.eIncome.webclient.clientlogic.impl.ExecuteSend;
import com.ibm.dk.eIncome.webclient.clientlogic.impl.MaintainFiles;
import com.ibm.dk.eIncome.webclient.clientlogic.impl.PolicyFileHandler;
import com.ibm.dk.eIncome.webclient.clientlogic.impl.UpdateApplication;
import com.ibm.dk.eIncome.webclient.clientlogic.impl.Version;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.User;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.clientlogicfacade.UpdateJobQueue;
import com.ibm.dk.eIncome.webclient.exception.SystemException;
import com.ibm.dk.eIncome.webclient.exception.SystemRuntimeException;
import com.ibm.dk.eIncome.webclient.globals.types.Message;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil;
import com.ibm.dk.eIncome.webclient.gui.onlinehelp.OnlineHelp;
import com.ibm.dk.eIncome.webclient.gui.pane.MainEcWebClientFrame;
import com.ibm.dk.eIncome.webclient.gui.pane.PolicyFileDialog;
import com.ibm.dk.eIncome.webclient.gui.pane.Splash;
import com.ibm.dk.eIncome.webclient.rmi.client.MyClientMain;
import com.ibm.dk.eIncome.webclient.rmi.common.MyServer;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;
import com.ibm.dk.ecs.globals.factory.Singleton;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.NoSuchAlgorithmException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Becomes a remote object when constructed, through UnicastRemoteObject. getSingleton returns
 * whatever ObjectFactory.create yields for this class, cast to the implementation type.
 */
public class MainApplicationImpl extends UnicastRemoteObject implements Singleton, MainApplication
{
    private static final long serialVersionUID = 1L;

    private static Logger log = Logger.getLogger(MainApplicationImpl.class);

    public static MainApplicationImpl getSingleton()
    {
        MainApplicationImpl mainapplication = (MainApplicationImpl) ObjectFactory.getInstance().create(MainApplicationImpl.class);
        return mainapplication;
    }

    /**
     * Makes initprops do its setup at most once per JVM. It is set before setup starts, so if
     * EDIFileSystem.initContext fails, later calls still return early and do not retry.
     */
    private static boolean isinitiated = false;
    /**
     * Send queue created by initprops(true). It stays null when threads were not started, and
     * endApplication and stopGuiResendThread check for that.
     */
    private static ExecuteSend sendThread;

    /**
     * Static flags read by the stop methods: guirunning marks an open Swing window and
     * actionrunning marks auto actions that have been started.
     */
    public static boolean guirunning = false;
    public static boolean actionrunning = false;

    /**
     * Returns quietly when strong policy files are present. A NoSuchAlgorithmException from the
     * check becomes an unchecked SystemRuntimeException carrying INIT_ERROR.
     */
    synchronized public void checkForPolicyFiles(MainEcWebClientFrame mainFrame)
    {
        try {
            if (PolicyFileHandler.hasStrongPolicyFiles() == true) {
                log.info("Policy files in place.");
                return;
            }
        }
        catch (NoSuchAlgorithmException e) {
            throw new SystemRuntimeException(e, Message.INIT_ERROR);
        }

        // Show a dialog about the missing policy files
        PolicyFileDialog dialogPF = new PolicyFileDialog(mainFrame, this);
        // Only reached when the policy check returned false; the dialog is parented to the main
        // frame and receives this object.
        dialogPF.setVisible(true);
    }

    synchronized public void initprops(boolean startThreads)
    {
        if (isinitiated) {
            return;
        }

        isinitiated = true;

        // Calling the singleton getters first makes sure both property sets exist before the EDI
        // file context is initialised.
        ClientLogicPropertiesImpl.getSingleton();
        AutoActionPropertiesImpl.getSingleton();

        try {
            // A checked SystemException is rewrapped as unchecked with its message, so initprops
            // declares no throws clause.
            EDIFileSystem.initContext(null);
        }
        catch (SystemException e) {
            throw new SystemRuntimeException(e.getMsg());
        }

        // runGUI passes its caller's startResendThread flag here, and startApplication always
        // passes true.
        if (startThreads) {
            UpdateJobQueue updatejobqueue = (UpdateJobQueue) ObjectFactory.getInstance().create(UpdateJobQueue.class);
            updatejobqueue.runJobQueue();

            sendThread = (ExecuteSend) ObjectFactory.getInstance().create(ExecuteSend.class);
            sendThread.startSendQueue();

            MaintainFiles mf = MaintainFiles.getInstance();
            // File maintenance is started with a 24-hour argument; endApplication later calls
            // endMaintainFiles on the same instance.
            int hours = 24;
            mf.startMaintainFiles(hours);
        }

    }

    public MainApplicationImpl() throws java.rmi.RemoteException
    {
        super();
    }

    /**
     * Non-GUI start: initialises with background threads, then launches auto actions on their own
     * thread and returns without waiting for them.
     */
    public void startApplication()
    {
        // Update properties if needed
        initprops(true);
        // Start Auto Actions
        runAutoActions();
    }

    /**
     * Runs the server lookup and the RMI call on a new thread so the caller is not blocked. The
     * actionrunning check happens when the thread runs, and a null lookup result means there is no
     * server to notify.
     */
    public static void reloadJediPropertiesToRMI()
    {
        Runnable runner = new Runnable() {
            public void run()
            {
                if (!actionrunning) {
                    // Notify Server
                    MyServer myServer = MyClientMain.lookupServer();
                    if (myServer != null) {
                        try {
                            myServer.updateJediProperties();
                        }
                        catch (RemoteException e) {
                            log.error(e.getMessage(), e);
                        }
                    }
                }
            }
        };

        Thread t = new Thread(runner);
        t.start();
    }

    /**
     * Same pattern as reloadJediPropertiesToRMI but without the actionrunning check, so the server
     * is told about action properties even while actions run.
     */
    public static void reloadActionPropertiesToRMI()
    {
        Runnable runner = new Runnable() {
            public void run()
            {
                // Notify Server
                MyServer myServer = MyClientMain.lookupServer();
                if (myServer != null) {
                    try {
                        myServer.updateActionProperties();
                    }
                    catch (RemoteException e) {
                        log.error(e.getMessage(), e);
                    }
                }
            }
        };

        Thread t = new Thread(runner);
        t.start();
    }

    private void runAutoActions()
    {
        // Start Auto Actions only if they aren't running already
        if (actionrunning) {
            log.info("AutoActions already running. Method returns");
            return;
        }
        // The flag is set before the thread starts, so a second call made while initAutoActions is
        // still working also returns early. The runner clears the flag again only if
        // initAutoActions throws.
        actionrunning = true;

        // Make a new thread - because we don't wait for it!
        Runnable runner = new Runnable() {
            public void run()
            {
                try {
                    AutoActionRunner actionrunner = AutoActionRunner.getInstance();
                    actionrunner.initAutoActions();
                }
                catch (Exception e) {
                    actionrunning = false;
                    log.error(e.getMessage(), e);
                    e.printStackTrace();
                }
            }
        };

        Thread t = new Thread(runner);
        t.start();
    }

    /**
     * Shows a fatal alert with the single-instance-GUI message and the version logo frame.
     */
    public void alertGUIRunning() throws RemoteException
    {
        GuiUtil.alertFatal(Message.MSG_SINGLEINSTANCEGUIONLY.getText(), Version.logoframe());
    }

    /**
     * Creates the splash, waits one second, marks the GUI running, then does initialisation, frame
     * creation and the policy check on the Swing event thread. If a RuntimeException occurs, it
     * shows a fatal alert, waits five seconds and exits with status 1. The finally block disposes
     * of the splash when that work finishes without exiting.
     */
    public void runGUI(boolean startResendThread) throws RemoteException
    {
        final JDialog splashdialog = (Splash) ObjectFactory.getInstance().create(Splash.class);

        // Pause before displaying the GUI
        try {
            Thread.sleep(1000L);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Display GUI
        guirunning = true;
        log.info("EcWebClientMain called");

        // guirunning is already true before the event-thread work runs, so stop calls made in
        // between treat the GUI as open. The parameter is copied to a final local so the anonymous
        // Runnable can read it.
        final boolean startthread = startResendThread;
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                try {
                    // Update properties if needed
                    MainApplicationImpl.this.initprops(startthread);

                    // Display Swing Gui
                    MainEcWebClientFrame mainFrame = MainEcWebClientFrame.getInstance();

                    // Make sure that the policy files exist
                    MainApplicationImpl.this.checkForPolicyFiles(mainFrame);
                }
                catch (RuntimeException re) {
                    re.printStackTrace();
                    GuiUtil.alertFatal(re, null);

                    try {
                        Thread.sleep(5000L);
                    }
                    catch (InterruptedException ex) {
                    }

                    System.exit(1);
                }
                finally {
                    splashdialog.dispose();
                }
            }
        });
    }

    /**
     * Returns false only when the user declines the queued-files confirmation; otherwise returns
     * true. With no GUI open it does nothing, and with auto actions running it just clears
     * guirunning. Example: guirunning true, actionrunning false, files queued, user presses OK,
     * exit true, so endApplication runs and the JVM exits.
     */
    public static boolean stopGui(boolean exit)
    {
        if (guirunning) {

            // Close help pane (is useful if opened)
            OnlineHelp.endHelp();

            // If an action is running, only mark the GUI as closed
            if (actionrunning) {
                guirunning = false;
                return true;
            }
            // Is anything in the queue todo, though...
            if (sendThread != null && sendThread.hasQueueFiles()) {
                // The dialog has no parent window and an empty title. Any answer other than OK,
                // including closing the dialog, keeps the window open.
                int doClose = JOptionPane.showConfirmDialog(null, Language.translateText("QueueContentNotEmpty", null), "", JOptionPane.OK_CANCEL_OPTION);
                // Do nothing, i.e. do not allow to close the window!
                if (doClose != JOptionPane.OK_OPTION) {
                    return false;
                }
            }
            // Stop the background threads
            endApplication();
            if (exit) {
                System.exit(0);
            }
        }
        return true;
    }

    /**
     * Clears guirunning first, so stopAction ends the application itself if actions were running.
     * With exit true in that case, stopAction's System.exit ends the process before the later
     * calls run.
     */
    public static void stopApplication(boolean exit)
    {
        guirunning = false;
        stopAction(exit);
        endApplication();
        if (exit) {
            System.exit(0);
        }
    }

    public static void stopApplication()
    {
        stopApplication(true);
    }

    public static boolean stopGui()
    {
        return stopGui(true);
    }

    /**
     * Remote stop that ignores actionrunning and queued files: it ends all background threads and
     * then exits the JVM.
     */
    public void stopGUI() throws RemoteException
    {
        // Close help pane (is usefull if opened)
        OnlineHelp.endHelp();
        // Stop the background threads
        endApplication();
        System.exit(0);
    }

    /**
     * The alert runs on its own thread so this method can go on to shut down. The thread is never
     * joined, and an interrupt only shortens the eight-second wait.
     */
    public static void stopAlertUpdate(final String info)
    {
        Runnable runner = new Runnable() {
            public void run()
            {
                GuiUtil.alert(Version.logoframe(), info, Version.getName());
            }
        };

        Thread t = new Thread(runner);
        t.start();

        // The idea is that we start the thread, wait some seconds until it's visible
        try {
            Thread.sleep(8000);
        }
        catch (InterruptedException e) {
        }

        // Close help pane (is usefull if opened)
        OnlineHelp.endHelp();
        // Stop the background threads
        endApplication();
    }

    /**
     * Remote variant: shows info to the user through stopAlertUpdate, which already ends the
     * background threads, then exits with status 0.
     */
    public void stopGUI(String info) throws RemoteException
    {
        // Display info to user
        stopAlertUpdate(info);
        System.exit(0);
    }

    /**
     * When actions are running, only guirunning is cleared and their threads stay alive. A later
     * stopAction then sees no GUI and ends the application.
     */
    public static void stopGuiRMI()
    {
        if (!actionrunning) {
            endApplication();
            System.exit(0);
        }
        else {
            guirunning = false; // Only the GUI is closed!
        }
    }

    public static void stopAction()
    {
        stopAction(true);
    }

    /**
     * Does nothing unless auto actions are running. After stopping them, it ends the application
     * only if no GUI remains open, and exit then decides whether the JVM terminates.
     */
    public static void stopAction(boolean exit)
    {
        // Stop Auto Actions
        if (actionrunning) {
            AutoActionRunner actionrunner = AutoActionRunner.getInstance();
            actionrunner.stopAutoActions();
            actionrunning = false;
            // No gui is running so all should be closed now
            if (!guirunning) {
                endApplication();
                if (exit) {
                    System.exit(0);
                }
            }
        }
    }

    /**
     * Blocking shutdown used by the stop paths. It stops the receive queue, tells the send thread
     * to stop, then polls once a second until the send thread reports sleeping and the receive
     * side stops receiving. An interrupt during a poll is logged and polling continues. The return
     * value is always true.
     */
    private static boolean endApplication()
    {
        // Close the threads - wait till they're all closed
        ExecuteReceive.stopReceiveQueue();

        // sendThread is null when initprops ran without threads; in that case only the receive
        // wait and file maintenance steps apply.
        if (sendThread != null) {
            sendThread.stopExecuting();
            // Only continue when sendthread is sleeping
            while (!sendThread.isResendingSleeping()) {
                try {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e) {
                    log.error("Sleeping thread interrupted", e);
                }
            }
        }

        // Only continue when receive thread is sleeping
        while (ExecuteReceive.isReceiving()) {
            try {
                Thread.sleep(1000);
            }
            catch (InterruptedException e) {
                log.error("Sleeping thread interrupted", e);
            }
        }

        MaintainFiles mf = MaintainFiles.getInstance();
        mf.endMaintainFiles();

        System.out.println("Application closed");
        return true;
    }

    /**
     * Asks UpdateApplication to close this client down before an upgrade. An IOException is logged
     * and not passed back to the remote caller.
     */
    public void updateRunningGUI() throws RemoteException
    {
        log.info("updateRunningGUI called in " + Version.getString());
        // Close down the running GUI before the upgrade
        try {
            UpdateApplication.closeDownBeforeUpgrade();
        }
        catch (IOException ioe) {
            log.error("updateRunningGUI failed", ioe);
        }
    }

    /**
     * Stops only the send queue's resend work and leaves the GUI up, blocking in one-second polls
     * until the send thread reports sleeping. Returns true in both branches, including when no
     * send thread was started.
     */
    public boolean stopGuiResendThread() throws RemoteException
    {
        log.info("ResendThread received stopCommand in " + Version.getString());
        // We can't end the GUI, but it is possible to end the ResendThread!
        if (sendThread != null) {
            sendThread.stopExecuting();
            // Only continue when sendthread is sleeping
            while (!sendThread.isResendingSleeping()) {
                try {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e) {
                    log.error("Sleeping thread interrupted", e);
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Reloads the jedi XML into the client-logic properties, then rebuilds the EDI file context. A
     * SystemException from the rebuild is rethrown as an unchecked SystemRuntimeException.
     */
    public void updateJediProperties() throws RemoteException
    {
        ClientLogicPropertiesImpl.getSingleton().loadJediXML();

        // Reload in case of changes
        try {
            EDIFileSystem.initContext(null);
        }
        catch (SystemException e) {
            throw new SystemRuntimeException(e.getMsg());
        }
    }

    /**
     * user must not be null, since its name is read for logging first. When no GUI runs in this
     * process, the user is sent over RMI to the running client's updateUser, and any failure of
     * the lookup or the call falls back to a local writeJedi.
     */
    public static void putNewUserPassword(User user)
    {
        log.info("putNewUserPassword called with user: " + user);
        log.info("user.getName():" + user.getName());
        if (!guirunning) {
            // Try to update the running client
            try {
                MainApplication client = MyClientMain.lookupClient();
                client.updateUser(user);
            }
            catch (Exception e) {
                log.error(e.getMessage());
                ClientLogicPropertiesImpl.getSingleton().writeJedi();
            }
        }
        else {
            // Save locally if the GUI is running!
            ClientLogicPropertiesImpl.getSingleton().writeJedi();
        }
    }

    /**
     * Matches on name: for an existing user only wspass is copied over and other fields are kept;
     * otherwise the given object is stored. The jedi properties are written out in both cases.
     */
    public void updateUser(User user) throws RemoteException
    {
        log.info("Setting user in properties");
        log.info("user.getName():" + user.getName());

        // Update the password of an existing user, otherwise add the user
        User tempUser = ClientLogicPropertiesImpl.getSingleton().getUser(user.getName());
        if (tempUser != null) {
            tempUser.setWspass(user.getWspass());
        }
        else {
            ClientLogicPropertiesImpl.getSingleton().setUser(user);
        }

        ClientLogicPropertiesImpl.getSingleton().writeJedi();
    }

    /**
     * Shows the existing main frame, revalidates it and requests focus. When called remotely this
     * runs on an RMI thread, not the Swing event thread.
     */
    public void focus() throws RemoteException
    {
        MainEcWebClientFrame mainFrame = MainEcWebClientFrame.getInstance();
        mainFrame.setVisible(true);
        mainFrame.validate();
        mainFrame.requestFocus();
    }

}
