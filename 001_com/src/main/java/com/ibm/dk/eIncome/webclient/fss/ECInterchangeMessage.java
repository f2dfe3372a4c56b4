package com.ibm.dk.eIncome.webclient.fss;

/**
 * The outcome of one call to the mailbox server: message id and text, and for an extract the file
 * that the reply names.
 */
public class ECInterchangeMessage {

    private String messageID;
    private String messageText;
    private String filename;
    private String fileId;

    public ECInterchangeMessage() {
    }

    public ECInterchangeMessage(String messageID, String messageText) {
        this.messageID = messageID;
        this.messageText = messageText;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    /**
     * A server id is kept in its three-digit form, e.g. 0 gives "000" and 60 gives "060".
     */
    public void setMessageID(int messageID) {
        this.messageID = String.format("%03d", messageID);
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
