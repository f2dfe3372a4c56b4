/*
 * Wraps an FSSClient to send files to remote mailboxes and pull files from them, keeping state
 * between calls. Each send appends one result and its spec to paired lists and counts the
 * deliveries answered OK. Extraction walks the senders named by the distribute rules, keeps the
 * last reply in message and replaces the result list with a single entry. getData, getFilename and
 * getFileId read that reply, and acknowledge confirms it, so an extract must run before them. The
 * sender position only moves forward for the life of the object.
 */
package com.ibm.dk.eIncome.webclient.fss;

import com.ibm.dk.eIncome.webclient.clientlogic.interchange.ECInterchangeWrapper;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRule;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRuleList;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDILog;
import com.ibm.dk.eIncome.webclient.globals.types.Message;

import dk.velrovan.eIncome.fss.FSSClient;
import dk.velrovan.eIncome.fss.FSSMessage;
import dk.velrovan.eIncome.fss.FSSMessageID;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;

import org.apache.log4j.Logger;

public class eCClientAtt {

    private static Logger log = Logger.getLogger(eCClientAtt.class);

    private FSSClient client;

    private List<ECInterchangeMessage> resultList = new ArrayList<ECInterchangeMessage>();
    private List<ECInterchangeSpecs> specList = new ArrayList<ECInterchangeSpecs>();
    private FSSMessage message = null;
    private List<String> senderlist = null;
    private int filesSend = 0;

    public eCClientAtt(String serviceURL, List<String> conflist) {
        String username = conflist.get(0);
        String pass = conflist.get(1);

        // Only the first two entries of conflist are read, as user and password; a list shorter
        // than two throws IndexOutOfBoundsException.
        client = new FSSClient(username, pass, serviceURL);
    }

    /**
     * The order matters because the constructor reads index 0 as the user and index 1 as the
     * password; the other three entries are not read in this class.
     */
    public static List buildConfigList(String user, String pass, String newpass, String name, String version) {
        List<String> conflist = new ArrayList<String>(5);
        conflist.add(user);
        conflist.add(pass);
        conflist.add(newpass);
        conflist.add(name);
        conflist.add(version);
        return conflist;
    }

    public boolean changePassword() {
        return false;
    }

    public void executeSend(ECInterchangeSpecs spec, ECInterchangeWrapper interchange) {

        String receiver = spec.getReceiver();

        String filename = interchange.getFile().getName();
        byte[] data = interchange.getBytes();

        FSSMessage fssmes = null;

        ECInterchangeMessage result = new ECInterchangeMessage();

        try {
            fssmes = client.callDeliverToMailbox(data, filename, receiver);
            result.setMessageID(fssmes.getMessageID());
            result.setMessageText(fssmes.getMessageText());
            if (fssmes.getMessageID() == FSSMessageID.OK) {
                filesSend++;
            }
        } catch (Exception e) {
            // Error delivering file
            log.error(e.getMessage(), e);
            // A failed call is recorded under the UNKNOWN_ERROR code with the exception text and
            // is not rethrown, so the caller learns of it only through getMessage(index).
            result.setMessageID(Message.UNKNOWN_ERROR.getCode());
            result.setMessageText(e.getMessage());
        }

        // Both lists grow by one on every send, even a failed one, so index i in each refers to
        // the same send.
        resultList.add(result);
        specList.add(spec);
    }

    public ECInterchangeMessage getMessage(int index) {
        // An index past the end gives null rather than an exception.
        if (resultList != null && resultList.size() > index) {
            return resultList.get(index);
        }
        return null;
    }

    public ECInterchangeSpecs getSpecs(int index) {
        if (specList != null && specList.size() > index) {
            return specList.get(index);
        }
        return null;
    }

    public int getFileCount() {
        return filesSend;
    }

    /**
     * Position in senderlist; it is never reset, so once every sender has been passed, further
     * extracts do nothing.
     */
    private int sendercount = 0;

    /**
     * Tries to extract a file from the mailbox of the current sender. If that
     * sender has no file, the next sender in the senderlist is tried.
     * The senderlist is built from the senders of the distribute rules.
     */
    public void executeExtract() {

        /**
         * If the senderlist is null it will try to pick up the elements in the
         * distrubuterulelist of the command distribute.
         */
        if (senderlist == null) {
            // Built once, on the first extract, from each distribute rule's sender in the map's
            // iteration order; a sender named by several rules appears once per rule.
            senderlist = new ArrayList<String>();
            // get the distribution rule list
            DistributeRuleList distlist = EDIFileSystem.getDistributeRuleList();
            Set <Map.Entry < String, DistributeRule >> entries = distlist.entrySet();
            Iterator <Map.Entry < String, DistributeRule >> ite = entries.iterator();

            while (ite.hasNext()) {
                Map.Entry < String, DistributeRule > e = ite.next();
                DistributeRule dr = e.getValue();
                senderlist.add(dr.getSender());
            }
        }

        if (senderlist != null && sendercount < senderlist.size()) {
            ECInterchangeMessage result = new ECInterchangeMessage();
            String sender = senderlist.get(sendercount);
            try {
                message = client.callExtractMailbox(sender);
                result.setMessageID(message.getMessageID());
                /**
                 * Only in the case a file can be retrieved the spec object is
                 * generated.
                 */
                result.setMessageText(message.getMessageText());
                // On OK a spec is added with this client's user as receiver, and sendercount stays
                // put, so the next extract asks the same sender again.
                if (message.getMessageID() == FSSMessageID.OK) {
                    ECInterchangeSpecs spec = new ECInterchangeSpecs();
                    spec.setSender(sender);
                    spec.setReceiver(client.getUsername());
                    spec.setFileId(message.getFileId());
                    spec.setFileName(message.getFilename());
                    spec.setFormat("data");
                    specList.add(spec);

                } else {
                    result.setFilename(message.getFilename());
                    result.setFileId(message.getFileId());
                    // An empty mailbox is expected and is not logged; any other non-OK reply is.
                    if (message.getMessageID() != FSSMessageID.EMPTY_MAILBOX) {
                        EDILog.info("Problems in receiving from " + sender + ": " + message.getMessageText());
                    }
                    /**
                     * The sendercount is increased, and in the case the
                     * sendercount is smaller then the senderlist size, then the
                     * extract methods is executed for the next sender.
                     */
                    sendercount++;
                    if (sendercount < senderlist.size()) {
                        // Moves on to the next sender. The return skips the reset below because
                        // the nested call does it: with senders A and B and A empty, B's result
                        // ends up as the only entry. If the last sender is also empty, its non-OK
                        // result is kept.
                        executeExtract();
                        return;
                    }
                }

            } catch (Exception e) {
                // Error extracting file
                log.error(e.getMessage(), e);
                result.setMessageID(Message.UNKNOWN_ERROR.getCode());
                result.setMessageText(e.getMessage());
            }

            // A fresh list each time, so after an extract getMessage(0) is that one result; any
            // send results held before are dropped.
            resultList = new ArrayList<ECInterchangeMessage>();
            resultList.add(result);
        }
    }

    public DataHandler getData() {
        // Null before any extract, and also when the reply carries no bytes, so callers must
        // check.
        if (message == null) {
            return null;
        }
        byte[] data = message.getData();
        if (data == null || data.length == 0) {
            return null;
        }
        DataHandler handler = new DataHandler(new ByteArrayDataSource(data, "application/octet-stream"));
        return handler;
    }

    public String getFilename() {
        if (message == null) {
            return null;
        }
        return message.getFilename();
    }

    public String getFileId() {
        if (message == null) {
            return null;
        }
        return message.getFileId();
    }

    public void executeExtractNext() {
        // The sender is chosen by the position held in sendercount.
        executeExtract();
    }

    public void acknowledge() throws RemoteException {
        try {
            FSSMessage actMessage;

            // Acknowledges the reply held from the last extract. A failed call or a nonzero answer
            // reaches the caller, so the file is not taken as acknowledged.
            actMessage = client.callAcknowledgement(message);
            if (actMessage.getMessageID() != FSSMessageID.OK) {
                throw new RuntimeException(actMessage.getMessageText());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, the non-OK reply above included, leaves as a RemoteException with the
            // original as its cause.
            throw new RemoteException(e.getMessage(), e);
        }

    }

}
