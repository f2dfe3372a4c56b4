/*
 * Checks the auto-action path and the schedule arithmetic behind it. The first test writes two
 * actions that run once in the current minute, one sending a folder and one receiving for a user,
 * and starts MyClientMain -oAUTO as a child process. It waits until both actions have taken
 * effect, then shows that send and receive called from this process are carried out by that
 * server, and shuts the server down over RMI. The other two tests build AutoAction objects and
 * check the next run time their EcwTaskSchedule gives. Client setup comes from MailboxSetup's
 * static helpers.
 */
package com.ibm.dk.eIncome.webclient.clientlogicfacade;

import static com.ibm.dk.eIncome.webclient.clientlogicfacade.MailboxSetup.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.ibm.dk.eIncome.webclient.autoaction.properties.AutoActionProperties;
import com.ibm.dk.eIncome.webclient.autoaction.properties.impl.AutoActionPropertiesImpl;
import com.ibm.dk.eIncome.webclient.autoaction.properties.model.AutoAction;
import com.ibm.dk.eIncome.webclient.autoaction.timer.EcwTaskSchedule;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.rmi.client.MyClientMain;

import dk.velrovan.eIncome.fss.FSSClient;

import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.mailbox.MailboxServer;

/** -oAUTO: the RMI server runs the auto actions on their schedule; the GUI's send and receive go through it. */
class AutoActionServerTest {

    /**
     * Static, so all tests of the class share it; the server files each delivery under a receiver
     * folder and then a sender folder below this root, e.g. DAVE/ALICE.
     */
    @TempDir
    static Path mailboxes;

    @Test
    void autoActionsSendAndReceiveAndGuiCallsGoThroughServer() throws Exception {
        MailboxServer server = start(mailboxes, "ALICE=pwA", "BOB=pwB", "CAROL=pwC", "DAVE=pwD");
        user("alice", "ALICE", "pwA");
        user("bob", "BOB", "pwB");
        Folder outAuto = outFolder("outAuto", "alice", "DAVE", false);
        Folder outGui = outFolder("outGui", "alice", "BOB", false);
        Folder inAuto = folder("inAuto", "in");
        // Both rules route to inAuto at priority 1: CAROL's waiting file and ALICE's gui.edi, sent
        // to BOB later, so every receive check looks in one folder.
        rule("fromCarol", "CAROL", "inAuto", "1", true);
        rule("fromAlice", "ALICE", "inAuto", "1", true);
        // The child process cannot see this process's properties in memory, so the setup has to be
        // written out before it starts.
        props.writeJedi();
        new FSSClient("CAROL", "pwC", url).callDeliverToMailbox("waiting".getBytes(), "waiting.edi", "BOB");
        File autoFile = edifact(outAuto, "auto.edi", "ALICE", "DAVE");
        // Waiting until second 40 or earlier leaves at least 20 seconds for the child to fire both
        // actions, whose start time is the current HHmm; e.g. at 12:00:45 the loop sleeps until
        // 12:01:00, and singleRun then takes 1201.
        while (new Date().getTime() / 1000 % 60 > 40) { // both actions run once, in this minute
            Thread.sleep(1000);
        }
        // The actions are saved by writeActions through the program's own AutoActionProperties
        // singleton, before the server process reads them.
        AutoActionProperties actions = AutoActionPropertiesImpl.getSingleton();
        actions.setAutoActionObject(singleRun("autoSend", "outAuto", null));
        actions.setAutoActionObject(singleRun("autoReceive", null, "bob"));
        actions.writeActions();

        Process auto = startAutoServer();
        // Polls up to 600 × 100 ms (60 s) and stops early only once auto.edi has left outAuto and
        // waiting.edi is in inAuto; on timeout the asserts below report which part failed.
        for (int i = 0; i < 600 && (autoFile.exists() || !new File(dir(inAuto), "waiting.edi").exists()); i++) {
            Thread.sleep(100);
        }
        // Exactly one file, auto.edi, in DAVE's mailbox under sender ALICE shows that the send
        // action delivered the file once.
        assertArrayEquals(new String[] {"auto.edi"}, files(mailboxes.resolve("DAVE/ALICE").toFile()));
        assertTrue(new File(dir(inAuto), "waiting.edi").exists());

        // this process has not started the client (no initprops), so only the server can do these
        File guiFile = edifact(outGui, "gui.edi", "ALICE", "BOB");
        // 0000 for the send and 0060 for the receive are the same codes SendReceiveTest expects;
        // gui.edi reaches inAuto through the fromAlice rule.
        assertEquals("0000", MyClientMain.send("outGui", List.of(guiFile.getAbsolutePath())).getErrorcode());
        assertEquals("0060", MyClientMain.receive("bob").getErrorcode());
        assertTrue(new File(dir(inAuto), "gui.edi").exists());

        try {
            MyClientMain.lookupServer().endServer();
        } catch (Exception e) {
            // the server exits inside the call
        }
        // The shutdown is judged by the child process itself: it has to exit within 30 s with
        // status 0, and only then is the mailbox server stopped.
        assertTrue(auto.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, auto.exitValue());
        server.stop();
    }

    @Test
    void scheduleWhoseDayWindowHasPassedRunsNextDay() throws Exception {
        AutoAction action = new AutoAction();
        // Scheduler type 1 with a 5-minute cycle and start and stop spans of 0; the next run time
        // must fall on tomorrow's date.
        action.setSchedulerType("1");
        action.setCycleType(AutoAction.MINUTECYCLE);
        action.setCyclus("5");
        action.setStartTimeSpan("0");
        action.setStopTimeSpan("0"); // no week day chosen, a window of 00:00 only
        EcwTaskSchedule schedule = action.makeEcwTaksSchedule();
        // At exactly 00:00 the one-minute window of today has not passed yet, so the test is
        // skipped in that minute.
        assumeFalse(new SimpleDateFormat("HHmm").format(new Date()).equals("0000"));

        // The preemptive 10 s timeout turns an endless search for the next run time into a failure
        // instead of a hang.
        Date next = assertTimeoutPreemptively(Duration.ofSeconds(10), schedule::getNextrunTime);

        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        // Tomorrow is now plus 86,400,000 ms (24 h), and the two dates are compared by yyyyMMdd
        // only.
        assertEquals(day.format(new Date(System.currentTimeMillis() + 86400000L)), day.format(next));
    }

    @Test
    void weeklyRunAtOneTimeIsDueInItsOwnMinute() throws Exception {
        // Waiting until second 50 or earlier keeps the HH:mm start time below and the now used in
        // the assert in the same minute; e.g. at 09:14:55 the loop waits until 09:15:00.
        while (new Date().getTime() / 1000 % 60 > 50) { // the run time stays this minute
            Thread.sleep(1000);
        }
        AutoAction action = new AutoAction();
        action.setSchedulerType("1");
        // All seven weekdays are on, so today is a run day whichever day the test runs.
        action.putRunSUN(true);
        action.putRunMON(true);
        action.putRunTUE(true);
        action.putRunWED(true);
        action.putRunTHU(true);
        action.putRunFRI(true);
        action.putRunSAT(true);
        action.validSetStartTime(new SimpleDateFormat("HH:mm").format(new Date()), true); // every day at this minute, no cycle
        action.setCycleType(AutoAction.NOCYCLUS);
        action.setCyclus("");

        Date next = action.makeEcwTaksSchedule().getNextrunTime();

        SimpleDateFormat minute = new SimpleDateFormat("yyyyMMddHHmm");
        // Compared to the minute: a daily run whose time is the current minute must be due now,
        // not on the next day.
        assertEquals(minute.format(new Date()), minute.format(next));
    }

    /** An action that runs once, today in this minute, sending a folder or receiving for a user. */
    private static AutoAction singleRun(String name, String folder, String user) throws Exception {
        AutoAction action = new AutoAction();
        action.setName(name);
        action.setEnabled(true);
        // Type 0 with today's dd-MM-yyyy date and the current HHmm; send is on only when a folder
        // is given and receive only when a user is given, so each action does just one of the two.
        action.setSchedulerType("0");
        action.setStartDate(new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
        action.setStartTime(new SimpleDateFormat("HHmm").format(new Date()));
        action.setStartSend(folder != null);
        action.setFromFolder(folder);
        action.setStartRecieve(user != null);
        action.setMailBox(user);
        return action;
    }

    /** MyClientMain -oAUTO in its own process, started again if another test's server holds the RMI port. */
    private static Process startAutoServer() throws Exception {
        // Up to 120 rounds, one second apart; while lookupServer finds a server, such as one left
        // by another test, this round only waits.
        for (int i = 0; i < 120; i++) {
            if (MyClientMain.lookupServer() == null) {
                // The child runs with this JVM's java binary and class path, and its stdout and
                // stderr go together into ../target/auto-server.out.
                Process auto = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                        "-cp", System.getProperty("java.class.path"),
                        MyClientMain.class.getName(), "-oAUTO").redirectErrorStream(true)
                        .redirectOutput(new File("../target/auto-server.out")).start();
                // Polls up to 300 × 100 ms (30 s) for the child to register, and stops early if
                // the child dies.
                for (int j = 0; j < 300 && auto.isAlive() && MyClientMain.lookupServer() == null; j++) {
                    Thread.sleep(100);
                }
                // A child that died, e.g. because the port was taken, is dropped and the loop
                // tries again; a live child is returned even if it has not registered within 30 s.
                if (auto.isAlive()) {
                    return auto;
                }
            }
            Thread.sleep(1000);
        }
        // Reached only after all 120 rounds found no usable server slot.
        throw new IllegalStateException("RMI port of client.properties stays taken");
    }
}
