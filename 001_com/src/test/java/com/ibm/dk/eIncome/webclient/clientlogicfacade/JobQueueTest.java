/*
 * Fills a folder with a file to send, puts a waiting file in BOB's mailbox, leaves a copied file
 * with its lock file in the temporary outbound folder, and queues one send job and one receive
 * job. It then calls initprops(true) once and checks that the job queue file is gone, that both
 * jobs ran and that the left file was resent to DAVE.
 */
package com.ibm.dk.eIncome.webclient.clientlogicfacade;

import static com.ibm.dk.eIncome.webclient.clientlogicfacade.MailboxSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.main.MainApplicationImpl;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;

import dk.velrovan.eIncome.fss.FSSClient;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.mailbox.MailboxServer;

/** The job queue (jobqueuefile.properties) and the resend queue, as initprops(true) starts them. */
class JobQueueTest {

    @TempDir
    static Path mailboxes;

    @Test
    void initpropsRunsQueuedJobsAndResendsQueuedFile() throws Exception {
        MailboxServer server = start(mailboxes, "ALICE=pwA", "BOB=pwB", "CAROL=pwC", "DAVE=pwD");
        user("alice", "ALICE", "pwA");
        user("bob", "BOB", "pwB");
        Folder outQ = outFolder("outQ", "alice", "DAVE", false);
        Folder inQ = folder("inQ", "in");
        rule("fromCarol", "CAROL", "inQ", "1", true);
        props.writeJedi();
        new FSSClient("CAROL", "pwC", url).callDeliverToMailbox("waiting".getBytes(), "waiting.edi", "BOB");
        File job = edifact(outQ, "job.edi", "ALICE", "DAVE");
        // The file system context is set up here, before the temporary outbound folder is looked
        // up for the queued copy.
        EDIFileSystem.initContext(null);
        // a file left in the resend queue as ExecuteSend leaves it: the copy and its lock file
        File queued = edifact(new File(EDIFileSystem.getTempOutboundLib("")), "queued.edi", "ALICE", "DAVE");
        // The lock file is named after the copy plus ~.properties and holds the start time in
        // milliseconds and the folder the copy came from.
        Files.writeString(Path.of(queued + "~.properties"), "starttime=" + System.currentTimeMillis() + "\nfoldername=outQ\n");
        UpdateJobQueue jobs = (UpdateJobQueue) ObjectFactory.getInstance().create(UpdateJobQueue.class);
        // job1 sends outQ, so job.edi goes to DAVE; job2 receives for bob, so waiting.edi reaches
        // inQ through fromCarol.
        jobs.writeSend("job1", "outQ");
        jobs.writeReceive("job2", "bob");

        MainApplicationImpl.getSingleton().initprops(true);

        assertFalse(new File("jobqueuefile.properties").exists());
        assertFalse(job.exists());
        assertTrue(new File(dir(inQ), "waiting.edi").exists());
        // The resend may finish after initprops returns, so the test polls up to 20 s (200 × 100
        // ms) for queued.edi to disappear before checking the lock file.
        for (int i = 0; i < 200 && queued.exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(new File(queued + "~.properties").exists());
        // files() returns sorted names, so the order is fixed; both job.edi and queued.edi must
        // have reached DAVE from ALICE.
        assertArrayEquals(new String[] {"job.edi", "queued.edi"}, files(mailboxes.resolve("DAVE/ALICE").toFile()));
        server.stop();
    }
}
