package com.ibm.dk.eIncome.webclient.clientlogicfacade;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.ClientLogicProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRule;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRuleList;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.EnvelopeRule;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.EnvelopeRuleList;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.User;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserFolderList;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserProperties;
import com.ibm.dk.eIncome.webclient.globals.types.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import stub.mailbox.MailboxServer;

/**
 * Setup shared by the send and receive tests: the stand-in mailbox server on a free port of
 * 127.0.0.1, and the client's setup (users, folders, rules in jedi.xml; actions.xml) made through
 * the program's own property classes before the program starts.
 */
class MailboxSetup {

    static final File CONFIG = new File(Environment.getAllUserAppData(), "config");
    static ClientLogicProperties props;
    static String url;

    /** Starts the stand-in with the given principal=password pairs and sets up an empty client. */
    static MailboxServer start(Path mailboxes, String... users) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String u : users) {
            map.put(u.split("=")[0], u.split("=")[1]);
        }
        MailboxServer server = new MailboxServer(mailboxes.toFile(), map);
        url = "http://127.0.0.1:" + server.start(0) + "/soap-new?service=";
        // an actions.xml as the writer makes it, so the first-start question does not come up
        CONFIG.mkdirs();
        Files.writeString(new File(CONFIG, "actions.xml").toPath(),
                "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<!DOCTYPE properties>\n<properties>\n   <AutoActionList>\n   </AutoActionList>\n</properties>\n");
        props = ClientLogicPropertiesImpl.getSingleton();
        props.setUserProperties(new UserProperties());
        props.getUserProperties().setEcWebServerURL(url);
        props.getUserList().clear();
        props.setUserFolderList(new UserFolderList());
        props.setEnvelopeRuleList(new EnvelopeRuleList());
        props.setDistributeRuleList(new DistributeRuleList());
        return server;
    }

    static void user(String name, String id, String password) throws Exception {
        User user = new User();
        user.setName(name);
        user.setUserID(id);
        user.putWspassEncr(password);
        props.setUser(user);
    }

    /** An out folder of the user's mailbox, enveloped to the receiver. */
    static Folder outFolder(String name, String user, String receiver, boolean wrap) throws Exception {
        EnvelopeRule envelope = new EnvelopeRule();
        envelope.setName(name + "_env");
        envelope.setReceiver(receiver);
        envelope.setWrap(wrap);
        props.setEnveloperuleObject(envelope);
        Folder folder = folder(name, "out");
        folder.setMailBox(user);
        folder.setEnvelopeWrap(true);
        folder.setEnveloperule(envelope.getName());
        return folder;
    }

    static Folder folder(String name, String type) throws Exception {
        Folder folder = new Folder();
        folder.setName(name);
        folder.setType(type);
        folder.putLib(UserProperties.fetchDefaultFolderRoot() + "test" + File.separator + name);
        props.setUserFolderObject(folder);
        dir(folder).mkdirs();
        for (File f : dir(folder).listFiles()) {
            f.delete();
        }
        return folder;
    }

    static void rule(String name, String sender, String folder, String priority, boolean enabled) throws Exception {
        DistributeRule rule = new DistributeRule();
        rule.setName(name);
        rule.setSender(sender);
        rule.setFolder(folder);
        rule.setPriority(priority);
        rule.setEnabled(enabled);
        props.setDistributeRule(rule);
    }

    static File dir(Folder folder) {
        return new File(folder.absolutePath());
    }

    /** An EDIFACT interchange file in the folder. */
    static File edifact(Folder folder, String name, String sender, String receiver) throws IOException {
        return edifact(dir(folder), name, sender, receiver);
    }

    static File edifact(File dir, String name, String sender, String receiver) throws IOException {
        File file = new File(dir, name);
        Files.writeString(file.toPath(), interchange(sender, receiver));
        return file;
    }

    static String interchange(String sender, String receiver) {
        return "UNA:+.? 'UNB+UNOC:3+" + sender + "+" + receiver + "+240101:1200+1'UNH+1+ORDERS:D:96A:UN'BGM+220+1'UNT+3+1'UNZ+1+1'";
    }

    /** Names of the files under a folder, at any depth. */
    static String[] files(File dir) throws IOException {
        if (!dir.exists()) {
            return new String[0];
        }
        try (Stream<Path> s = Files.walk(dir.toPath())) {
            return s.filter(Files::isRegularFile).map(p -> p.getFileName().toString()).sorted().toArray(String[]::new);
        }
    }
}
