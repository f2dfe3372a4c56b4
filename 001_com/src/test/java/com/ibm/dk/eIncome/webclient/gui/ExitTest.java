package com.ibm.dk.eIncome.webclient.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** File > Exit stops the client's threads and ends its process; run in a process of its own. */
class ExitTest {
    @Test
    void exitFromTheMenuEndsTheProcessWithStatusZero() throws Exception {
        Process client = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                Client.class.getName()).redirectErrorStream(true).start();
        assertTrue(client.waitFor(120, TimeUnit.SECONDS), "the client did not end");
        String out = new String(client.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(out.contains("window shown"), out);
        assertEquals(0, client.exitValue(), out);
    }

    /** Starts the window as -oGUI does and chooses Exit; exits with 3 if the program does not end itself. */
    static class Client extends FrameTestBase {
        public static void main(String[] args) throws Exception {
            PrintStream out = System.out;
            startWindow();
            out.println("window shown");
            out.flush();
            click("Exit");
            Thread.sleep(60000);
            System.exit(3);
        }
    }
}
