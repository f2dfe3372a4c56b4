/*
 * Holds the envelope fields of one interchange as plain strings: sender, receiver, application and
 * sender references, file id, file name and format. Each field is read and written only through
 * its own getter and setter, with no checks or conversion, so a value is kept exactly as given and
 * the fields do not depend on one another.
 */
package com.ibm.dk.eIncome.webclient.fss;

/**
 * The envelope of one file sent to or extracted from the mailbox server.
 */
public class ECInterchangeSpecs {

    private String sender;
    private String receiver;
    private String applRef;
    private String senderRef;
    private String fileId;
    private String fileName;
    private String format;

    /**
     * The no-argument constructor leaves every field null, so a caller reads back null for any
     * field it never set.
     */
    public ECInterchangeSpecs() {
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getApplRef() {
        return applRef;
    }

    public void setApplRef(String applRef) {
        this.applRef = applRef;
    }

    public String getSenderRef() {
        return senderRef;
    }

    public void setSenderRef(String senderRef) {
        this.senderRef = senderRef;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
