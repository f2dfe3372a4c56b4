package com.ibm.dk.eIncome.webclient.rmi.client;

import com.ibm.dk.eIncome.webclient.clientlogic.impl.ExecuteSend;
import com.ibm.dk.eIncome.webclient.clientlogic.impl.RunningMode;
import com.ibm.dk.eIncome.webclient.clientlogic.impl.Version;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDILog;
import com.ibm.dk.eIncome.webclient.clientlogicfacade.ExecuteReceiveFacade;
import com.ibm.dk.eIncome.webclient.clientlogicfacade.ExecuteSendFacade;
import com.ibm.dk.eIncome.webclient.clientlogicfacade.impl.ExecuteReceiveFacadeImpl;
import com.ibm.dk.eIncome.webclient.clientlogicfacade.impl.ExecuteSendFacadeImpl;
import com.ibm.dk.eIncome.webclient.globals.util.Log4JUtil;
import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;
import com.ibm.dk.eIncome.webclient.globals.util.StringUtil;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil;
import com.ibm.dk.eIncome.webclient.gui.pane.Splash;
import com.ibm.dk.eIncome.webclient.main.MainApplication;
import com.ibm.dk.eIncome.webclient.main.MainApplicationImpl;
import com.ibm.dk.eIncome.webclient.rmi.common.MyServer;
import com.ibm.dk.eIncome.webclient.rmi.server.FixedPortRMISocketFactory;
import com.ibm.dk.eIncome.webclient.rmi.server.MyServerImpl;
import com.ibm.dk.eIncome.webclient.rmi.server.MyServerMain;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;
import com.ibm.dk.ecs.globals.util.ResourceLocator;

import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMISocketFactory;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.log4j.Logger;

public class MyClientMain {
    /**
     * Assigned in init, which the static block runs before any static method, so every method can
     * log without checking for null.
     */
    private static Logger log;
    /**
     * Read from ecw.rmiPort, default 50000; used both to create the server registry and to look up
     * MyServer.
     */
    private static int serverPort;
    private static String rmiName;
    /**
     * Server - can only be used when started on the server
     */

    private static MyServerImpl server = null;

    /**
     * When ecw.rmiClientPort is absent it defaults to the server port plus 10, e.g. 50000 + 10 =
     * 50010.
     */
    private static int clientPort;
    private static String rmiserverhostname;
    private static boolean initiated = false;
    /**
     * Holds the verifier that was the default before the first replacement, so the
     * localhost-accepting verifier can delegate every other host to it.
     */
    private static HostnameVerifier platformHostnameVerifier;

    static {
        // Runs when the class loads, so configuration and logging are ready before main or any
        // public static method.
        init();
    }

    /**
     * The synchronized flag check makes later calls return at once, so configuration is read only
     * once.
     */
    private synchronized static void init() {
        if (initiated) {
            return;
        }

        initiated = true;

        if (Version.isTest()) {
            setupSSLToAcceptTestTunnlingThroughLocalhost();
        }

        Log4JUtil.initLog4J();

        if (Version.isTest()) {
            setupSSLToAcceptTestTunnlingThroughLocalhost();
        }

        log = Logger.getLogger(MyClientMain.class);

        {
            // Prints each environment variable as key=value to standard output between separator
            // lines.
            Map<String, String> envmap = System.getenv();

            System.out.println("============================================================");
            System.out.println("System.environment");
            for (Iterator<String> keys = envmap.keySet().iterator(); keys.hasNext(); ) {
                String key = keys.next();
                String val = envmap.get(key);

                System.out.println(key + "=" + val);
            }
            System.out.println("============================================================");
        }

        Properties prop = null;

        try {
            // If the properties cannot be read, the stack trace is printed and the JVM exits with
            // status 1, so the parsing below never runs without a Properties object.
            prop = ResourceLocator.getResourceAsProperties("client.properties");
        } catch (IOException e) {
            e.printStackTrace();
            System.exit(1);
        }

        // A non-numeric port value makes parseInt throw, and that exception fails class
        // initialization.
        serverPort = Integer.parseInt(prop.getProperty("ecw.rmiPort", "50000"));
        clientPort = Integer.parseInt(prop.getProperty("ecw.rmiClientPort", (serverPort + 10) + ""));
        rmiserverhostname = prop.getProperty("ecw.rmi.server.hostname", "localhost");
        rmiName = rmiserverhostname;
        // java.rmi.server.hostname makes stubs exported by this JVM carry this host name, so
        // remote callers connect back to it.
        System.setProperty("java.rmi.server.hostname", rmiserverhostname);
    }

    public static void main(String[] args) {
        System.out.println("main called with arguments: " + StringUtil.getAsString(args));

        try {
            log.info("main called with arguments: " + StringUtil.getAsString(args));
            log.info("MyClientMain called");
            System.setProperty("java.rmi.server.hostname", rmiserverhostname);
            rmiName = rmiserverhostname;

            String action = null;

            // Each argument starting with -o replaces the previous one, so the last one wins. The
            // text after "-o" is upper-cased, e.g. "-ogui" gives "GUI", and other arguments are
            // ignored.
            for (int i = 0; i < args.length; i++) {
                if (args[i].startsWith("-o")) {
                    action = args[i].substring(2).toUpperCase();
                }

            }

            log.info("Action=" + action);

            // With no -o argument the usage banner is printed and the process exits with status 0.
            if (args.length == 0 || action == null) {
                printinfo(null, null);
                System.exit(0);
            }

            if (action.equals("END")) {
                endRMIServer();
                return;
            }

            if (action.equals("GUI")) {
                startGUI();
                return;
            }

            if (action.equals("AUTO")) {
                startAutoActionProcess();
                return;
            }

            // An unrecognized action prints the banner with a message and returns normally,
            // without an exit call.
            printinfo("Unknown -o parameter: " + action, null);

            return;
        } catch (Throwable t) {
            t.printStackTrace();

            try {
                EDILog.fatal(t.getMessage(), t);
                EDILog.flush();
            } catch (Exception e) {}

            System.exit(1);
        }
    }


    /**
     * If no server is bound, this process becomes the server through startRMIServer. Otherwise the
     * running server is asked to start its action, and a remote failure is only logged.
     */
    private static void startAutoActionProcess() {
        Version.setRunningMode(RunningMode.RMISERVERMODE);

        MyServer srv = null;

        // test if server deployed
        srv = lookupServer();

        if (srv == null) {
            startRMIServer(null);
        } else {
            try {
                srv.startAction();
            } catch (RemoteException e) {
                log.error("startAutoActionProcess failed", e);
            }
        }
    }

    private static void startGUI() throws IOException {
        // The splash is created before the lookups and disposed here only when another GUI
        // answers.
        Splash splash = (Splash) ObjectFactory.getInstance().create(Splash.class);

        Version.setRunningMode(RunningMode.GUIMODE);

        MainApplication gui = null;

        // test if client running
        try {
            // Any failed client lookup, such as a missing registry or binding, is treated as no
            // GUI running.
            gui = lookupClient();
        } catch (Exception e) {
            log.info("RMIClient not started. " + e.getMessage());
        }

        if (gui != null) { // GUI already running
            splash.dispose();

            // This keeps a single GUI: the running instance is alerted and focused over RMI, and
            // this process exits with status 0.
            gui.alertGUIRunning();
            gui.focus();
            System.exit(0);
            return;
        } else {
            // RMIClient does not run

            // starting client
            gui = initClient(null);

            MyServer srv = null;

            // test if server running
            srv = lookupServer();

            // The GUI runs its own resend thread only when no server is bound. If a server starts
            // later, initServer asks this GUI to stop that thread.
            boolean startResendThread = false;

            if (srv == null) { // server not started start resend thread
                startResendThread = true;
            }

            try {
                gui.runGUI(startResendThread);
            } catch (RuntimeException re) {
                throw re;
            } catch (Error er) {
                throw er;
            }
        }
    }

    /**
     * Does nothing when no server is bound. On an exception it prints the trace, flushes the log
     * and exits with status 0.
     */
    private static void endRMIServer() {
        try { // stopping server
            MyServer srv = null;

            srv = lookupServer();

            if (srv != null) {
                srv.endServer();
            }
        } catch (Exception e) {
            e.printStackTrace();
            EDILog.flush();
            System.exit(0);
        }
    }

    private static void printinfo(String message, Throwable cause) {
        // When only a cause is given, its message becomes the banner text. The cause's stack trace
        // is printed after the banner.
        if ((message == null) && (cause != null)) {
            message = cause.getMessage();
        }

        String pre = "    ";

        System.out.println("");
        System.out.println("");
        System.out.println("================================================================================================");
        System.out.println("");

        if (message != null) {
            System.out.println(pre + message);
            System.out.println("");
        }

        printArguments(pre);

        System.out.println("");
        EDIFileSystem.writeSendParametersDescription(pre);
        System.out.println("");
        System.out.println("================================================================================================");
        System.out.println("");
        System.out.println("");
        System.out.println("");

        if (cause != null) {
            cause.printStackTrace();
        }
    }

    /**
     * Asks the bound server; if none is bound or the remote call fails, a locally created
     * ExecuteSend answers instead.
     */
    public static boolean isResendSleeping() {
        MyServer srv = null;

        srv = lookupServer();

        if (srv == null) {
            ExecuteSend sender = (ExecuteSend) ObjectFactory.getInstance().create(ExecuteSend.class);

            return sender.isResendingSleeping();
        } else {
            try {
                return srv.isResendingSleeping();
            } catch (RemoteException e) {
                ExecuteSend sender = (ExecuteSend) ObjectFactory.getInstance().create(ExecuteSend.class);

                return sender.isResendingSleeping();
            }
        }
    }

    /**
     * When no server is bound the files are sent in this process through the facade. A
     * RemoteException is not retried locally; it is wrapped in the returned MessageObject.
     */
    public static MessageObject send(String fromfolder, List selectedfiles) {
        MyServer srv = null;

        srv = lookupServer();

        if (srv != null) {
            try {
                return srv.send(fromfolder, selectedfiles);
            } catch (RemoteException e) {
                MessageObject message = new MessageObject(e);

                return message;
            }
        } else {
            ExecuteSendFacade sendimpl = (ExecuteSendFacade) ObjectFactory.getInstance().create(ExecuteSendFacadeImpl.class);

            return sendimpl.executeSendFiles(fromfolder, selectedfiles);
        }
    }

    /**
     * Receives for the given user, through the RMI server if one is running, otherwise locally.
     */

    public static MessageObject receive(String username) {
        // A remote failure is not retried locally but returned wrapped in a MessageObject, as in
        // send.
        MyServer srv = null;

        srv = lookupServer();

        if (srv != null) {
            try {
                return srv.receive(username);
            } catch (RemoteException e) {
                MessageObject message = new MessageObject(e);

                return message;
            }
        } else {
            ExecuteReceiveFacade reciever = (ExecuteReceiveFacade) ObjectFactory.getInstance().create(ExecuteReceiveFacadeImpl.class);

            return reciever.executeReceive(username);
        }
    }

    /**
     * Uses the same routing and failure handling as receive(String), without a user name.
     */
    public static MessageObject receive() {
        MyServer srv = null;

        srv = lookupServer();

        if (srv != null) {
            try {
                return srv.receive();
            } catch (RemoteException e) {
                MessageObject message = new MessageObject(e);

                return message;
            }
        } else {
            ExecuteReceiveFacade reciever = (ExecuteReceiveFacade) ObjectFactory.getInstance().create(ExecuteReceiveFacadeImpl.class);

            return reciever.executeReceive();
        }
    }

    private static void printArguments(String pre) {}

    /**
     * The alert text is the exception's simple class name, a colon, and the message, e.g.
     * "IOException: cannot read".
     */
    private static void handleException(Exception e, String message) {
        e.printStackTrace();
        GuiUtil.alertFatal(e.getClass().getSimpleName() + ": " + message, null);
    }

    /**
     * Any throwable while starting the server is logged under the MyServerMain logger, which
     * replaces the shared logger, and the process exits with status 1.
     */
    private static void startRMIServer(String[] args) {
        try {
            initServer(args);
        } catch (Throwable t) {
            log = Logger.getLogger(MyServerMain.class);
            log.error("MyServerMain shutting down", t);
            t.printStackTrace();
            t.printStackTrace(System.err);
            System.exit(1);
        }
    }

    /**
     * Initializes and starts the RMIServer
     */

    public static void initServer(String[] args) throws IOException {
        // The order matters. The registry and binding come first; then a running GUI is asked to
        // stop its resend thread, so resending moves to the server; only then is the server
        // started.
        System.out.println(Version.getName() + " starting rmi server");
        log.info(Version.getName() + " starting rmi server");
        log.info(rmiName + ":" + serverPort);

        try {
            server = startServerRegistry(serverPort); // start server
        } finally {
            log.info("Server registered in RMI code finished");
        }

        MainApplication gui = null;

        try {
            gui = lookupClient(); // test if client running

        } catch (Exception e) {
            log.info("RMIClient not found. " + e.getMessage()); // no local client do nothing
        }

        if (gui != null) { // there allready is a client running stop resend thread first.
            gui.stopGuiResendThread();
        }

        log.info("Ready to start server");
        server.startServer();

        // log memory
        log.warn("freeMemory " + Runtime.getRuntime().freeMemory() + " bytes, out of " + Runtime.getRuntime().totalMemory()
                       + " bytes. Max memory use:" + Runtime.getRuntime().maxMemory() + " bytes");
    }

    /**
     * @param args
     *            can be null
     * @return the started client
     * @throws IOException
     */
    private static MainApplication initClient(String[] args) throws IOException {
        // Creates the client registry on clientPort and binds the GUI implementation there; the
        // server port is only printed.
        System.out.println(Version.getName() + " starting rmi client");
        System.out.println(rmiName + ":" + serverPort);
        log.debug(Version.getName() + " starting rmi client");

        MainApplicationImpl client = startClientRegistry(clientPort);

        return client;
    }

    // ////////////////////////////////////////////////
    // helper methods
    // ////////////////////////////////////////////////

    /**
     * Looks up the server
     * 
     * @return the server, or null when server is not found
     */
    public static MyServer lookupServer() {
        log.info("Ready to lookup server");
        log.info("Looking up rmi://" + rmiName + ":" + serverPort + "/MyServer");

        MyServer srv = null;

        try {
            srv = (MyServer) Naming.lookup("rmi://" + rmiName + ":" + serverPort + "/MyServer");
        } catch (Exception e) {
            log.info("RMI server 'rmi://" + rmiName + ":" + serverPort + "/" + "MyServer" + "' not bound in this context ");
        }

        return srv;
    }

    /**
     * Lookup the client
     * 
     * @return the client
     * @throws MalformedURLException
     * @throws RemoteException
     * @throws NotBoundException
     *             when client is not found
     */
    public static MainApplication lookupClient() throws MalformedURLException, RemoteException, NotBoundException {
        // Unlike lookupServer, failures propagate; callers catch them and treat them as no GUI
        // running.
        MainApplication gui = (MainApplication) Naming.lookup("rmi://" + rmiName + ":" + clientPort + "/MyClient");

        return gui;
    }

    // ////////////////////////////////////////////////
    // private methods
    // ////////////////////////////////////////////////

    private static MyServerImpl startServerRegistry(int port) throws IOException {
        // The fixed-port socket factory is installed before the registry is created, so the
        // registry and the objects exported afterwards use it. RMISocketFactory.setSocketFactory
        // throws if a factory is already set in this JVM.
        log.info("RMI name:" + rmiName + ":" + port);

        RMISocketFactory.setSocketFactory(new FixedPortRMISocketFactory());
        log.info("setSocetFactory finished");

        // createRegistry throws if the port is already taken, for example by a registry in another
        // process.
        LocateRegistry.createRegistry(port);
        log.info("createRegistry finished");

        MyServerImpl server = (MyServerImpl) ObjectFactory.getInstance().create(MyServerImpl.class);

        log.info("Serverinstance created = " + server);

        // rebind replaces any existing binding under the name instead of failing on a duplicate.
        Naming.rebind("rmi://" + rmiName + ":" + port + "/" + "MyServer", server);
        log.info("rebinding performed");

        return server;
    }

    /**
     * Follows the same steps as startServerRegistry on the client port under the name MyClient,
     * without logging.
     */
    private static MainApplicationImpl startClientRegistry(int port) throws IOException {
        RMISocketFactory.setSocketFactory(new FixedPortRMISocketFactory());
        LocateRegistry.createRegistry(port);

        MainApplicationImpl client = (MainApplicationImpl) ObjectFactory.getInstance().create(MainApplicationImpl.class);

        Naming.rebind("rmi://" + rmiName + ":" + port + "/" + "MyClient", client);

        return client;
    }

    /**
     * allows test to be performed using tunneling through localhost
     */

    private static void setupSSLToAcceptTestTunnlingThroughLocalhost() {
        // The platform verifier is captured only on the first call, so a repeated call keeps
        // delegating to it rather than to an earlier replacement.
        if (platformHostnameVerifier == null) {
            platformHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        }

        // Loopback host names pass without checking the certificate's host name; every other host
        // is decided by the captured platform verifier.
        class MyHostnameVerifier implements HostnameVerifier {
            public boolean verify(String urlHost, SSLSession sslSession) {
                if (isLocalhost(urlHost)) {
                    return true;
                }

                return platformHostnameVerifier.verify(urlHost, sslSession);
            }
        }


        MyHostnameVerifier verifier = new MyHostnameVerifier();

        HttpsURLConnection.setDefaultHostnameVerifier(verifier);
        System.out.println("Tunneling enabled");
    }

    private static boolean isLocalhost(String host) {
        return "localhost".equalsIgnoreCase(host) || "127.0.0.1".equals(host) || "::1".equals(host) || "[::1]".equals(host);
    }

    /**
     * Acts on the server instance held by this process, which exists only after initServer ran
     * here.
     */
    public static void endServerService() throws RemoteException {
        server.endServerService();
    }

}
