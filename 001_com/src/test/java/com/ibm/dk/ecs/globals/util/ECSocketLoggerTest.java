/*
 * Starts ECSocketLogger in a separate JVM on a free loopback port, sends it one WARN event through
 * a log4j SocketAppender, and checks the child's output for its startup line and for that event.
 * The child's stdout and stderr both go to a temporary file. The server runs on its own, so the
 * test polls that file instead of reading it once. The child is destroyed in finally, whether the
 * assertions pass or not.
 */
package com.ibm.dk.ecs.globals.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.log4j.Logger;
import org.apache.log4j.net.SocketAppender;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ECSocketLogger started as its users start it (with the runtime folder's socketlogger.properties),
 * printing an event that a log4j SocketAppender on this machine sends it.
 */
class ECSocketLoggerTest
{
    @TempDir
    Path dir;

    @Test
    void logsEventsSentToItsPort() throws Exception
    {
        int port;
        // Port 0 lets the operating system choose a free port. The socket is closed at once so the
        // child process can bind that port.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        Path received = dir.resolve("out.txt");
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            ECSocketLogger.class.getName(), "" + port, "socketlogger.properties").redirectErrorStream(true)
            .redirectOutput(received.toFile()).start();
        try {
            // Waits up to about 10 s (100 tries of 100 ms) until the child accepts connections. If
            // it never does, the loop simply ends and the assertions below fail.
            for (int i = 0; i < 100; i++) {
                try (Socket probe = new Socket(InetAddress.getLoopbackAddress(), port)) {
                    break;
                } catch (java.io.IOException notYet) {
                    Thread.sleep(100);
                }
            }
            Logger client = Logger.getLogger("socket.client");
            // With additivity off, the event reaches only the socket appender and not the root
            // logger's appenders in this JVM.
            client.setAdditivity(false);
            SocketAppender appender = new SocketAppender("127.0.0.1", port);
            client.addAppender(appender);
            client.warn("event from the client");
            appender.close();

            String log = "";
            // Rereads the whole file every 100 ms, for up to about 10 s, until the event line
            // appears or the tries run out.
            for (int i = 0; i < 100 && !log.contains("WARN  [socket.client] event from the client"); i++) {
                Thread.sleep(100);
                log = Files.readString(received);
            }
            // Passing the log as the message shows the child's full output when an assertion
            // fails.
            assertTrue(log.contains("INFO  [com.ibm.dk.ecs.globals.util.ECSocketLogger] Starting SimpleSocketLogger"), log);
            assertTrue(log.contains("WARN  [socket.client] event from the client"), log);
        } finally {
            // waitFor after destroy ensures the child has ended before the temporary folder is
            // removed.
            server.destroy();
            server.waitFor();
        }
    }
}
