/*
 * Runs the client inside this JVM. setUp starts MailboxServer, registers five users with their
 * folders and rules through MailboxSetup, writes jedi.xml and calls initprops(false) once. Each
 * test then calls MyClientMain.send or receive directly and checks the error code and the effects
 * on disk: the server's mailbox folders and the client's backup, receipts, exception and inbound
 * folders. All tests share one server, one mailbox root and one setup, so files sent by one test
 * stay in BOB's mailbox until a receive takes them. Tests that change settings restore them in
 * finally blocks.
 */
package com.ibm.dk.eIncome.webclient.clientlogicfacade;

import static com.ibm.dk.eIncome.webclient.clientlogicfacade.MailboxSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;
import com.ibm.dk.eIncome.webclient.main.MainApplicationImpl;
import com.ibm.dk.eIncome.webclient.rmi.client.MyClientMain;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import stub.mailbox.MailboxServer;

/** Send (menu -> MyClientMain.send) and receive (MyClientMain.receive) in the GUI's process, no RMI server running. */
class SendReceiveTest {

    @TempDir
    static Path mailboxes;
    static MailboxServer server;
    static Folder out, outCarol, outDave, inHigh, inLow;
    /** Made by the alarm's start-program command, named by the alarm's error code. */
    static final File ALARM = new File("../target/alarm-024");

    @BeforeAll
    static void setUp() throws Exception {
        server = start(mailboxes, "ALICE=pwA", "BOB=pwB", "CAROL=pwC", "DAVE=pwD", "ERIN=pwE");
        user("alice", "ALICE", "pwA");
        user("bob", "BOB", "pwB");
        // carol's password differs from the server's pwC, so every call made as carol is refused:
        // sends from outCarol end with 9000 and a receive for carol with 1024.
        user("carol", "CAROL", "not-pwC");
        user("dave", "DAVE", "pwD");
        user("erin", "ERIN", "pwE");
        // Only out wraps its envelope; outCarol and outDave do not.
        out = outFolder("out", "alice", "BOB", true);
        outCarol = outFolder("outCarol", "carol", "BOB", false);
        outDave = outFolder("outDave", "dave", "BOB", false);
        inHigh = folder("inHigh", "in");
        // inHigh removes the envelope when a file arrives, so the receive test expects only the
        // bare interchange there.
        inHigh.setDeEnvelope(true);
        inLow = folder("inLow", "in");
        // ALICE has two enabled rules at priorities 2 and 1, and DAVE only a disabled one; the
        // receive test relies on priority 1 winning and on a sender with no active rule falling
        // back to the inbound folder.
        rule("low", "ALICE", "inLow", "2", true);
        rule("high", "ALICE", "inHigh", "1", true);
        rule("daveOff", "DAVE", "inLow", "1", false);
        UserProperties settings = props.getUserProperties();
        settings.setDefaultUser("bob");
        settings.setStartProgram(true);
        // The start-program command makes the alarm file whose name is given in ALARM.
        settings.setCommandString("touch ../target/alarm-{5}");
        props.writeJedi();
        // Deleted before initprops, so a file found later can only come from this run's alarm.
        ALARM.delete();
        MainApplicationImpl.getSingleton().initprops(false);
    }

    @AfterAll
    static void tearDown() {
        server.stop();
    }

    @Test
    void sendDeliversEnvelopedFileKeepsBackupAndReceipt() throws Exception {
        File file = edifact(out, "order.edi", "ALICE", "BOB");
        String text = Files.readString(file.toPath());
        // Receipts are counted before the send, so exactly one more is expected whatever earlier
        // tests left behind.
        int receipts = files(new File(EDIFileSystem.getReceiptsDir())).length;

        MessageObject result = MyClientMain.send("out", List.of(file.getAbsolutePath()));

        assertEquals("0000", result.getErrorcode(), result.getMessage().toString());
        // The server stores deliveries under BOB/ALICE (receiver, then sender) at some depth, so
        // the file is found by walking for its name.
        Path delivered = Files.walk(mailboxes.resolve("BOB/ALICE")).filter(p -> p.endsWith("order.edi")).findFirst().get();
        List<String> lines = Files.readAllLines(delivered);
        // With wrap on, the first line is the envelope header naming ALICE, and the original text
        // must follow unchanged as one line.
        assertTrue(lines.get(0).startsWith("HDXLQZ2900 ALICE"), lines.get(0));
        assertTrue(lines.contains(text));
        assertFalse(file.exists());
        // Backup and exception copies are named after the file, then _ and a suffix, hence the
        // startsWith checks.
        assertTrue(Arrays.stream(files(new File(EDIFileSystem.getBackupDir()))).anyMatch(n -> n.startsWith("order.edi_")));
        assertEquals(receipts + 1, files(new File(EDIFileSystem.getReceiptsDir())).length);
        // The newest receipt is the one with the greatest path name; characters 15 to 21 from
        // M2XLQZ2900 must read 000 OK.
        String receipt = Files.readString(Files.list(Path.of(EDIFileSystem.getReceiptsDir())).max(Comparator.comparing(Path::toString)).get());
        String m2 = receipt.substring(receipt.indexOf("M2XLQZ2900"));
        assertEquals("000 OK", m2.substring(15, 21), m2);
    }

    @ParameterizedTest
    @CsvSource({"ISO-8859-1,UTF-8", "UTF-16LE,UTF-8"})
    void sendRecodesFileToTheFoldersCharset(String from, String to) throws Exception {
        // Each charset pair gets its own folder, outISO-8859-1 or outUTF-16LE, so the recode
        // settings stay out of the other tests.
        Folder recoding = outFolder("out" + from, "alice", "BOB", true);
        recoding.setLocalcodeFrom(from);
        recoding.setLocalcodeTo(to);
        File file = new File(dir(recoding), from + ".edi");
        // å and æ are encoded differently in each charset, so the text only reads back correctly
        // as UTF-8 if the send really recoded the bytes.
        Files.writeString(file.toPath(), interchange("ALICE", "BOB").replace("BGM+220+1", "BGM+220+Blåbær"), Charset.forName(from));

        assertEquals("0000", MyClientMain.send("out" + from, List.of(file.getAbsolutePath())).getErrorcode());

        Path delivered = Files.walk(mailboxes.resolve("BOB/ALICE")).filter(p -> p.endsWith(from + ".edi")).findFirst().get();
        assertTrue(Files.readString(delivered, Charset.forName(to)).contains("BGM+220+Blåbær'"));
    }

    @Test
    void sendKeepsNoBackupWhenBackupIsOffAndItsDaysAreBlank() throws Exception {
        UserProperties settings = props.getUserProperties();
        // Backup off with a blank max age; resetInitiated followed by initContext sets the file
        // system up again with these settings, and the finally block does the same after turning
        // backup back on.
        settings.setUseBackup(false);
        settings.setBackupMaxAge("");
        EDIFileSystem.resetInitiated();
        EDIFileSystem.initContext(null);
        try {
            File file = edifact(out, "nobackup.edi", "ALICE", "BOB");

            assertEquals("0000", MyClientMain.send("out", List.of(file.getAbsolutePath())).getErrorcode());

            assertFalse(Arrays.stream(files(new File(EDIFileSystem.getBackupDir()))).anyMatch(n -> n.startsWith("nobackup.edi_")));
        } finally {
            settings.setUseBackup(true);
            EDIFileSystem.resetInitiated();
            EDIFileSystem.initContext(null);
        }
    }

    @Test
    void fileRefusedByServerGoesToExceptionFolderAndRaisesAlarm() throws Exception {
        // The server refuses carol's password, so nothing is delivered and the file goes to the
        // exception folder with code 9000.
        File file = edifact(outCarol, "refused.edi", "CAROL", "BOB");

        MessageObject result = MyClientMain.send("outCarol", List.of(file.getAbsolutePath()));

        assertEquals("9000", result.getErrorcode());
        assertFalse(file.exists());
        assertTrue(Arrays.stream(files(new File(EDIFileSystem.getExceptionDir()))).anyMatch(n -> n.startsWith("refused.edi_")));
        // Nothing from CAROL is ever delivered in this class's mailbox root, so the BOB/CAROL
        // folder must not exist.
        assertFalse(Files.exists(mailboxes.resolve("BOB/CAROL")));
        // The alarm command may finish after send returns, so the test polls up to 10 s (100 × 100
        // ms) for the file.
        for (int i = 0; i < 100 && !ALARM.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(ALARM.exists());
    }

    @Test
    void alarmMailToAnAddressWithoutDomainStillFilesTheRefusedFile() throws Exception {
        UserProperties settings = props.getUserProperties();
        // Alarm mail is turned on with a bare address of ops and a local mail server;
        // EDIFileSystem.load reads the settings again here and again in finally after mail is off.
        settings.setSendMail(true);
        settings.setMailAdresse("ops");
        settings.setMailServer("127.0.0.1");
        EDIFileSystem.load();
        try {
            File file = edifact(outCarol, "refusedOps.edi", "CAROL", "BOB");

            assertEquals("9000", MyClientMain.send("outCarol", List.of(file.getAbsolutePath())).getErrorcode());
            assertFalse(file.exists());
            // However the mail attempt ends, the refused file must still leave the out folder and
            // be in the exception folder.
            assertTrue(Arrays.stream(files(new File(EDIFileSystem.getExceptionDir()))).anyMatch(n -> n.startsWith("refusedOps.edi_")));
        } finally {
            settings.setSendMail(false);
            EDIFileSystem.load();
        }
    }

    @Test
    void fileNamedWithoutItsFolderIsSentFromTheFolder() throws Exception {
        edifact(out, "bare.edi", "ALICE", "BOB");

        // A name with no directory part is taken from the out folder's own directory.
        assertEquals("0000", MyClientMain.send("out", List.of("bare.edi")).getErrorcode());
        assertTrue(Files.walk(mailboxes.resolve("BOB/ALICE")).anyMatch(p -> p.endsWith("bare.edi")));
    }

    @Test
    void invalidFileIsRefusedWithTheValidationReason() throws Exception {
        File file = new File(dir(out), "invalid.edi");
        // The trailer counts 0 messages and carries reference 2 where the header has 1, so
        // validation refuses the file before it is sent.
        Files.writeString(file.toPath(), "UNA:+.? 'UNB+UNOC:3+ALICE+BOB+240101:1200+1'UNZ+0+2'");

        MessageObject result = MyClientMain.send("out", List.of(file.getAbsolutePath()));

        assertEquals("9000", result.getErrorcode());
        assertTrue(result.getMessage().toString().startsWith("Interchange trailer"), result.getMessage().toString());
        assertTrue(Arrays.stream(files(new File(EDIFileSystem.getExceptionDir()))).anyMatch(n -> n.startsWith("invalid.edi_")));
    }

    @Test
    void receiveDistributesByLowestPriorityRuleElseToInbound() throws Exception {
        String edifact = interchange("ALICE", "BOB");
        File lecedi = new File(dir(out), "lecedi.edi");
        // lecedi.edi already carries header, body and trailer lines joined by CRLF; after going
        // through the wrapping out folder, the mailbox copy still has one HDXLQZ line, so no
        // second envelope was added.
        Files.writeString(lecedi.toPath(), String.join("\r\n", "HDXLQZ2900 ALICE                   BOB",
                "HEXLQZ2900", edifact, "TLXLQZ2900 ALICE                   BOB", ""));
        assertEquals("0000", MyClientMain.send("out", List.of(lecedi.getAbsolutePath())).getErrorcode());
        File dave = edifact(outDave, "dave.edi", "DAVE", "BOB");
        assertEquals("0000", MyClientMain.send("outDave", List.of(dave.getAbsolutePath())).getErrorcode());
        Path inMailbox = Files.walk(mailboxes.resolve("BOB/ALICE")).filter(p -> p.endsWith("lecedi.edi")).findFirst().get();
        assertEquals(1, Files.readAllLines(inMailbox).stream().filter(l -> l.startsWith("HDXLQZ")).count());

        // One receive for bob fetches every file in his mailbox: ALICE's goes by the priority-1
        // rule to inHigh and arrives de-enveloped, not in inLow, while DAVE's, whose only rule is
        // disabled, goes to the inbound folder.
        MessageObject result = MyClientMain.receive("bob");

        assertEquals("0060", result.getErrorcode(), result.getMessage().toString());
        assertEquals(List.of(edifact), Files.readAllLines(new File(dir(inHigh), "lecedi.edi").toPath()));
        assertFalse(new File(dir(inLow), "lecedi.edi").exists());
        assertTrue(new File(EDIFileSystem.getInboundDir(), "dave.edi").exists());
        // The mailbox, files from earlier tests included, must be empty after the receive.
        assertEquals(0, files(mailboxes.resolve("BOB").toFile()).length);
    }

    @Test
    void emptyMailboxReceivesNothing() throws Exception {
        // The inbound listing is taken first, so the test can show that erin's empty mailbox adds
        // no file and that the message does not mention anything received.
        String[] inbound = files(new File(EDIFileSystem.getInboundDir()));

        MessageObject result = MyClientMain.receive("erin");

        assertEquals("0060", result.getErrorcode());
        assertFalse(result.getMessage().toString().contains("received"), result.getMessage().toString());
        assertArrayEquals(inbound, files(new File(EDIFileSystem.getInboundDir())));
    }

    @Test
    void receiveWithRefusedPasswordReportsAuthenticationFailure() {
        // carol's password is not the one the server was started with, so the receive is refused
        // with 1024.
        assertEquals("1024", MyClientMain.receive("carol").getErrorcode());
    }
}
