/*
 * Drives the setup panes of a GUI that is started once for the whole class, by clicking buttons or
 * menu items, setting named fields and pressing Save, then waits for the saved text in jedi.xml or
 * actions.xml. The frame and the singleton property stores are shared by every test, so objects
 * from one test stay in the setup for the next. Each test therefore uses names of its own. A test
 * can also lean on objects an earlier helper made, as the distribute rules do with folder in2. The
 * choose field is set before each export or import menu item to give the folder or file that item
 * works on.
 */
package com.ibm.dk.eIncome.webclient.gui.pane;

import static com.ibm.dk.eIncome.webclient.gui.pane.SetupGui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ibm.dk.eIncome.webclient.autoaction.properties.impl.AutoActionPropertiesImpl;
import com.ibm.dk.eIncome.webclient.autoaction.properties.model.AutoAction;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRule;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.EnvelopeRule;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.gui.pane.tableview.DistributeRuleTable;
import com.ibm.dk.eIncome.webclient.rmi.common.MyServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The setup panes, started from the menu items and quick buttons of the -oGUI window */
class SetupPanesTest {

    /**
     * Runs once before any test, so every test sees the same frame, dialogs list and property
     * stores.
     */
    @BeforeAll
    static void startGui() throws Exception {
        start();
    }

    /**
     * Creates an inbound folder through the folder pane; folders() and distributeRulesAndPriority
     * both call it, the latter because its rules need an in folder to pick in the combo.
     */
    static void newInFolder(String name) throws Exception {
        FolderSetupPane pane = (FolderSetupPane) frame.folderSetupPane;
        // The New button opens the folder pane on a fresh object, and the set calls below fill its
        // named fields before Save.
        click(button(frame.getContentPane(), "NewFolder"));
        set(pane, "objectName", name);
        set(pane, "folderIn", true);
        set(pane, "directory", home() + "/folders/" + name);
        click(pane.buttonSave);
    }

    /** new user; a rename is carried into folders, rules and actions; delete is refused while in use */
    @Test
    void users() throws Exception {
        UserSetupPane pane = (UserSetupPane) frame.usersetupPane;
        click(button(frame.getContentPane(), "NewUser"));
        set(pane, "objectName", "alice");
        set(pane, "userID", "A1");
        set(pane, "userpass", "secret");
        click(pane.buttonSave);
        // The test goes on only once jedi.xml holds both the name and the user id of the saved
        // user.
        await(jedi(), x -> x.contains("Name=\"alice\"") && x.contains("UserID=\"A1\""));

        // a folder, a distribute rule and an auto action with alice's mailbox
        Folder folder = new Folder();
        folder.setName("out1");
        folder.setType("out");
        folder.putLib(home() + "/folders/out1/");
        folder.setMailBox("alice");
        ClientLogicPropertiesImpl.getSingleton().getUserFolderList().put("out1", folder);
        DistributeRule rule = new DistributeRule();
        rule.setName("rule1");
        rule.setFolder("inbound");
        rule.setMailbox("alice");
        ClientLogicPropertiesImpl.getSingleton().getDistributeRuleList().put("rule1", rule);
        AutoAction action = new AutoAction();
        action.setName("act1");
        action.setStartRecieve(true);
        action.setMailBox("alice");
        AutoActionPropertiesImpl.getSingleton().getAutoActionList().put("act1", action);

        // The user pane is reopened on alice, and saving it under the name bob is the rename.
        menu("ChangePasswordUser", "alice");
        set(pane, "objectName", "bob");
        click(pane.buttonSave);
        // await returns the file text that matched, so the later checks read that same snapshot.
        String jedi = await(jedi(), x -> x.contains("Name=\"bob\""));
        assertFalse(jedi.contains("alice"), jedi);
        // Splitting on the quoted name gives one piece more than the matches, so the count of 3 is
        // the user, folder out1's mailbox and rule1's mailbox; act1's mailbox lives in actions.xml
        // and is checked on the next line.
        assertEquals(3, jedi.split("\"bob\"").length - 1, jedi); // the user, the folder's and the rule's mailbox
        await(actions(), x -> x.contains("MailBox=\"bob\""));

        // Delete is tried while bob is still the mailbox of out1.
        menu("ChangePasswordUser", "bob");
        click(pane.buttonDelete);
        // The newest dialog text must name out1, and bob must still be in the user list, so the
        // refusal left the setup unchanged.
        assertTrue(dialogs.get(dialogs.size() - 1).contains("out1"), dialogs.toString());
        assertTrue(ClientLogicPropertiesImpl.getSingleton().getUserList().containsKey("bob"));
    }

    @Test
    void folders() throws Exception {
        newInFolder("in1");
        await(jedi(), x -> x.contains("Name=\"in1\""));
        // Saving a folder also creates its directory under home()/folders.
        assertTrue(new File(home(), "folders/in1").isDirectory());
    }

    static void newEnvelopeRule(String name, String receiver) throws Exception {
        EnvelopeRuleSetupPane pane = (EnvelopeRuleSetupPane) frame.enveloperuleSetupPane;
        click(button(frame.getContentPane(), "NewEnveloperule"));
        set(pane, "objectName", name);
        set(pane, "receiver", receiver);
        click(pane.buttonSave);
    }

    @Test
    void envelopeRules() throws Exception {
        newEnvelopeRule("env1", "REC1");
        await(jedi(), x -> x.contains("Name=\"env1\"") && x.contains("REC1"));
    }

    /** a saved value with '&' and Danish letters reads back from jedi.xml unchanged */
    @Test
    void savedSetupReadsBack() throws Exception {
        // The receiver holds an '&', which XML must escape, and two non-ASCII letters, which the
        // file encoding must keep.
        newEnvelopeRule("env2", "R&D \u00c6r\u00f8");
        await(jedi(), x -> x.contains("Name=\"env2\""));
        // The setup is read back from the saved file, and the rule from that reload must give the
        // same string.
        ClientLogicPropertiesImpl.getSingleton().loadJediFile(jedi());
        EnvelopeRule rule = (EnvelopeRule) ClientLogicPropertiesImpl.getSingleton().getEnvelopeRuleList().get("env2");
        assertEquals("R&D \u00c6r\u00f8", rule.getReceiver());
    }

    @Test
    void distributeRulesAndPriority() throws Exception {
        newInFolder("in2");
        DistributeSetupPane pane = (DistributeSetupPane) frame.distributeRuleSetupPane;
        // Two rules, d1 and d2, are both put into folder in2, with senders Sd1 and Sd2.
        for (String name : new String[] {"d1", "d2"}) {
            click(button(frame.getContentPane(), "NewDistributeRule"));
            set(pane, "objectName", name);
            set(pane, "sender", "S" + name);
            set(pane, "foldercombo", "in2");
            click(pane.buttonSave);
        }
        await(jedi(), x -> x.contains("Name=\"d2\""));

        // the priority list: d2's priority typed to 0, then d1's name cell clicked, so its button
        // editor is still editing when OK stops it and reads the priorities back
        menu("setupDistributeRules", null);
        DistributeRulePriorityPane priorities = frame.distributeRulePriorityPane;
        JTable table = find(priorities, DistributeRuleTable.class);
        // The table is edited on the Swing event thread, and invokeAndWait makes those edits
        // finish before OK is clicked.
        SwingUtilities.invokeAndWait(() -> {
            // Column 1 holds the rule name and column 0 the priority; the row of d2 is found by
            // reading the name in row 0, since the order is not fixed.
            int d2 = "d2".equals(table.getValueAt(0, 1)) ? 0 : 1;
            table.changeSelection(d2, 0, false, false);
            table.editCellAt(d2, 0);
            ((JTextField) table.getEditorComponent()).setText("0");
            // Starting an edit in another cell makes JTable stop the open priority editor first,
            // which commits d2's 0; d1's name editor is then left open for OK to stop.
            table.changeSelection(1 - d2, 1, false, false);
            table.editCellAt(1 - d2, 1);
        });
        click(button(priorities, "OK"));
        // The expected result is d2 at 1 and d1 at 2: the typed 0 put d2 first and the saved
        // priorities start at 1. (?s) lets .* cross line ends, and [^>]* keeps Name and Priority
        // within one element.
        await(jedi(), x -> x.matches("(?s).*Name=\"d1\"[^>]*Priority=\"2\".*") && x.matches("(?s).*Name=\"d2\"[^>]*Priority=\"1\".*"));
    }

    /** saving an auto action writes actions.xml and tells the running server (here a recording stand-in) */
    @Test
    void autoActionsTellTheServer() throws Exception {
        // RMI calls arrive on other threads while the test thread reads, so a copy-on-write list
        // is used.
        List<String> told = new CopyOnWriteArrayList<>();
        // The proxy records the name of every method called on it and returns null for every call,
        // since add returns true and both branches give null.
        MyServer server = (MyServer) Proxy.newProxyInstance(MyServer.class.getClassLoader(), new Class<?>[] {MyServer.class},
            (p, m, a) -> told.add(m.getName()) ? null : null);
        Properties client = new Properties();
        try (FileInputStream in = new FileInputStream("client.properties")) {
            client.load(in);
        }
        // The registry uses the ecw.rmiPort of client.properties in the working directory, the
        // port the GUI is expected to look up.
        Registry registry = LocateRegistry.createRegistry(Integer.parseInt(client.getProperty("ecw.rmiPort")));
        // Port 0 lets the export pick any free port for the remote object itself.
        registry.bind("MyServer", UnicastRemoteObject.exportObject(server, 0));
        try {
            AutoActionSetupPane pane = (AutoActionSetupPane) frame.actionSetupPane;
            click(button(frame.getContentPane(), "NewAutoAction"));
            set(pane, "objectName", "receive1");
            set(pane, "actionrecieve", true);
            set(pane, "setWeekdays", true);
            set(pane, "weekday2", true);
            set(pane, "timespanCyclus", "2");
            click(pane.buttonSave);
            await(actions(), x -> x.contains("Name=\"receive1\""));
            // Polls up to 50 times at 100 ms, about 5 seconds, because the server is told
            // asynchronously after the file is written.
            for (int i = 0; i < 50 && !told.contains("updateActionProperties"); i++) {
                Thread.sleep(100);
            }
            assertTrue(told.contains("updateActionProperties"), told.toString());
        } finally {
            // Both are unexported in finally so the registry port is released even when an
            // assertion fails.
            UnicastRemoteObject.unexportObject(server, true);
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }

    /** the alarm tests start a program and send a mail to the SMTP server set (port 25 here), then Save */
    @Test
    void configurationAndItsAlarmTests() throws Exception {
        // StringBuffer is used because the server thread appends while the test thread reads.
        StringBuffer mail = new StringBuffer();
        ServerSocket smtp = new ServerSocket(25, 1, InetAddress.getByName("127.0.0.1"));
        Thread server = new Thread(() -> {
            // Only one connection is accepted, so only the first test mail is recorded.
            try (Socket s = smtp.accept(); BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                 PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
                // The minimal SMTP dialogue: greet with 220, answer each command with 250, DATA
                // with 354, and QUIT with 221.
                out.print("220 test\r\n");
                out.flush();
                boolean data = false;
                for (String line; (line = in.readLine()) != null; ) {
                    mail.append(line).append('\n');
                    // After DATA, message lines are recorded without reply until the lone "."
                    // line; that line sets data to false and gets 250.
                    if (data && !line.equals(".")) {
                        continue;
                    }
                    data = line.startsWith("DATA");
                    out.print((data ? "354 go" : line.startsWith("QUIT") ? "221 bye" : "250 ok") + "\r\n");
                    out.flush();
                }
            } catch (Exception e) {
                // Any failure is written into the recorded text, so it shows up in the assertion
                // messages.
                mail.append(e);
            }
        });
        server.start();
        try {
            UserPropertySetupPane pane = (UserPropertySetupPane) frame.userpropertysetuppane;
            click(button(frame.getContentPane(), "Configuration"));
            set(pane, "domail", true);
            set(pane, "mail", "ops@127.0.0.1");
            set(pane, "mailserver", "127.0.0.1");
            set(pane, "doExternappl", true);
            set(pane, "externappl", "touch {0}.{1}");
            // Save must be off after these changes and on again only after both test buttons have
            // run.
            assertFalse(pane.buttonSave.isEnabled());
            click(button(pane, "TestMail"));
            click(button(pane, "TestCommand"));
            assertTrue(new File(home(), "testCommando.txt.TestSender").exists(), dialogs.toString());
            assertTrue(mail.toString().contains("RCPT TO:<ops@127.0.0.1>"), mail.toString());
            assertTrue(pane.buttonSave.isEnabled(), dialogs.toString());
            click(pane.buttonSave);
            await(jedi(), x -> x.contains("MailServer=\"127.0.0.1\"") && x.contains("CommandString=\"touch {0}.{1}\"") && x.contains("SendMail=\"true\""));
        } finally {
            // Closing the socket also ends a pending accept if no mail ever came, so the server
            // thread does not wait forever.
            smtp.close();
        }
    }

    /** export writes jedi.xml and actions.xml into the folder chosen; import reads them back in */
    @Test
    void exportAndImportSetup() throws Exception {
        // The export folder is a new temporary directory under ../target, relative to the working
        // directory.
        File dir = Files.createTempDirectory(new File("../target").toPath(), "export").toFile();
        choose = dir;
        menu("ExportSetup", null);
        File jedi = new File(dir, "jedi.xml");
        File actions = new File(dir, "actions.xml");
        await(jedi, x -> x.contains("<UserList>"));
        await(actions, x -> x.contains("<AutoActionList>"));

        // A user is added to the exported jedi.xml before it is imported, so that its arrival in
        // the live jedi.xml proves the import read that file.
        insertAfter(jedi, "<UserList>", "<User Name=\"imported\"/>");
        choose = jedi;
        menu("ImportFromJEDIXML", null);
        await(jedi(), x -> x.contains("Name=\"imported\""));

        insertAfter(actions, "<AutoActionList>", "<AutoAction Name=\"importedaction\" StartRecieve=\"true\"/>");
        choose = actions;
        menu("ImportFromActionsXML", null);
        await(actions(), x -> x.contains("Name=\"importedaction\""));
    }

    /**
     * ISO-8859-1 maps each byte to one char and back, so all bytes outside the inserted text are
     * written back unchanged; replace inserts after every occurrence of the tag.
     */
    private static void insertAfter(File file, String tag, String element) throws Exception {
        String text = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
        Files.write(file.toPath(), text.replace(tag, tag + element).getBytes("ISO-8859-1"));
    }
}
