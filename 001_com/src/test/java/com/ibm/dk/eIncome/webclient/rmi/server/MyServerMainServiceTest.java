/*
 * Runs the client main and the server main in JVMs of their own, from a copy of the runtime folder
 * that has fresh RMI ports. It checks that a -oEND client run ends a running -oAUTO run, and ends
 * a server hosted by ServiceHost, and that destroying the host process also ends the service.
 * start builds the command, and startServer adds a poll of the registry until MyServer is bound.
 * copyRuntime must run first, since the children read the ports it appends. All children append
 * their output to one out.txt, and their logs land under the appdata folder given in the
 * environment.
 */
package com.ibm.dk.eIncome.webclient.rmi.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.dk.eIncome.webclient.rmi.client.MyClientMain;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MyClientMain -oAUTO ended by -oEND, and MyServerMain run as a service: the service host stand-in (stubs) calls ServiceStub.serviceMain,
 * -oEND's lookup finds the RMI server and ends it, and the stop control (the host's shutdown)
 * ends a second run. The runtime folder is copied so that free RMI ports can be set.
 */
class MyServerMainServiceTest
{
    /**
     * JUnit gives each test a new temporary folder, so the copies, out.txt and logs of one test
     * never mix with another's.
     */
    @TempDir
    Path dir;

    Process start(File work, String main, String... args) throws Exception
    {
        // The child uses the same java binary and class path as the test JVM.
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), main));
        cmd.addAll(List.of(args));
        // Output is appended, so every process of a test writes to the same out.txt, which
        // startServer shows when binding fails.
        ProcessBuilder pb = new ProcessBuilder(cmd).directory(work).redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.appendTo(dir.resolve("out.txt").toFile()));
        // ALLUSERSPROFILE points into the temporary folder, where the service test later looks for
        // sysout.log.
        pb.environment().put("ALLUSERSPROFILE", dir.resolve("appdata").toString());
        return pb.start();
    }

    Process startServer(File work, int port, String main, String... args) throws Exception
    {
        Process host = start(work, main, args);
        // Polls up to 300 times at 100 ms, about 30 seconds; a failed lookup just means the server
        // is not bound yet.
        for (int i = 0; i < 300; i++) {
            try {
                LocateRegistry.getRegistry("127.0.0.1", port).lookup("MyServer");
                return host;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
        // The child is destroyed before failing, so a server that never bound does not outlive the
        // test.
        host.destroy();
        throw new AssertionError("RMI server not bound: " + Files.readString(dir.resolve("out.txt")));
    }

    Process startService(File work, int port) throws Exception
    {
        // ServiceHost is started with MyServerMain's class name as its argument, and startServer
        // waits for the bind as with any server.
        return startServer(work, port, "com.syrerio.core.orb.ServiceHost", MyServerMain.class.getName());
    }

    /** Copies the runtime folder and gives it free RMI ports; returns the server port. */
    int copyRuntime(Path work) throws Exception
    {
        // Files.walk yields "." itself and each directory before its contents, so Files.copy makes
        // the empty target directories before the files go into them.
        try (Stream<Path> files = Files.walk(Path.of("."))) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Files.copy(f, work.resolve(Path.of(".").relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Two sockets on port 0 are held open together, so they get two different free ports; both
        // close before any child binds them.
        try (ServerSocket a = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             ServerSocket b = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The new lines are appended after the old ones, and Properties.load keeps the last
            // value of a repeated key, so these ports win.
            Files.writeString(work.resolve("client.properties"), Files.readString(work.resolve("client.properties"))
                + "\necw.rmiPort=" + a.getLocalPort() + "\necw.rmiClientPort=" + b.getLocalPort() + "\n");
            return a.getLocalPort();
        }
    }

    @Test
    void autoThenEnd() throws Exception
    {
        Path work = dir.resolve("runtime");
        int port = copyRuntime(work);
        // Only returns once the -oAUTO run has bound MyServer, so -oEND has something to find.
        Process auto = startServer(work.toFile(), port, MyClientMain.class.getName(), "-oAUTO");
        Process end = start(work.toFile(), MyClientMain.class.getName(), "-oEND");
        // The -oEND run must exit with 0, and the -oAUTO run must then end on its own with 0
        // within 60 seconds.
        assertEquals(0, end.waitFor());
        assertTrue(auto.waitFor(60, TimeUnit.SECONDS), "-oAUTO still running after -oEND");
        assertEquals(0, auto.exitValue());
        try {
            // This lookup must fail with a RemoteException, meaning the whole registry is gone; a
            // NotBoundException is not a RemoteException and would escape and fail the test.
            LocateRegistry.getRegistry("127.0.0.1", port).lookup("MyServer");
            throw new AssertionError("server still bound");
        } catch (java.rmi.RemoteException gone) {
        }
    }

    @Test
    void runsAsServiceUntilEndOrStopControl() throws Exception
    {
        Path work = dir.resolve("runtime");
        int port = copyRuntime(work);

        Process host = startService(work.toFile(), port);
        Process end = start(work.toFile(), MyClientMain.class.getName(), "-oEND");
        assertEquals(0, end.waitFor());
        assertTrue(host.waitFor(60, TimeUnit.SECONDS), "service still running after -oEND");

        // A second service run is ended by destroying the host process rather than by -oEND.
        host = startService(work.toFile(), port);
        host.destroy();
        assertTrue(host.waitFor(60, TimeUnit.SECONDS), "service still running after the stop control");
        try (Stream<Path> logs = Files.walk(dir.resolve("appdata"))) {
            // Takes the first sysout.log under appdata; get throws if no such log was written.
            Path sysout = logs.filter(p -> p.endsWith("sysout.log")).findFirst().get();
            String log = Files.readString(sysout);
            // The second run's part starts at the last "starting rmi server"; if that text is
            // absent, substring(-1) throws.
            String second = log.substring(log.lastIndexOf("starting rmi server"));
            assertTrue(second.contains("JServiceManager: service state 3") && second.contains("Application closed"), log);
        }
    }
}
