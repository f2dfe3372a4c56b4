/*
 * Unchecked wrapper for internal errors that logs its text through EDILog as soon as it is built.
 * Each constructor fills the superclass message from what it is given: a Message, a cause, a plain
 * string, or a prefix plus a Message. It stores the Message and the cause only where they are
 * supplied. toString reports both stored fields and prints null for any that was not set.
 */
package com.ibm.dk.eIncome.webclient.exception;

import com.ibm.dk.eIncome.webclient.clientlogic.util.EDILog;
import com.ibm.dk.eIncome.webclient.globals.types.Message;

/**
 * Exceptions caused by internal errors
 */
public class SystemRuntimeException extends RuntimeException {

    protected Throwable embedded = null;
    protected Message message = null;

    /** Create exception with embedded cause from other rutine and message. */
    public SystemRuntimeException(Throwable embedded, Message message) {
        super(message.toString());
        this.embedded = embedded;
        this.message = message;
        EDILog.log(message);
    }

    public SystemRuntimeException(Throwable embedded) {
        // With no Message, the cause's toString becomes the exception text and is what gets
        // logged, and getMsg then returns null.
        super(embedded.toString());
        this.embedded = embedded;
        this.message = null;
        EDILog.log(embedded.toString());
    }

    /** Create exception with message only */
    public SystemRuntimeException(Message message) {
        super(message.toString());
        this.message = message;
        EDILog.log(message);

    }

    public SystemRuntimeException(String message) {
        super(message.toString());
        this.message = null;
        EDILog.log(message);

    }

    /**
     * The prefix is joined to the Message text with no separator, so "Load failed: " gives "Load
     * failed: " followed by the message text; the cause stays null.
     */
    public SystemRuntimeException(String string, Message message) {
        super(string + message.toString());
        this.message = message;
        EDILog.log(string + message.toString());
    }

    /** Embedded access */
    public Throwable getEmbeddedThrowable() {
        return this.embedded;
    }

    /** Message access */
    public Message getMsg() {
        return this.message;
    }

    /**
     * Shows the message and the exception that cause the SystemExceotion
     *  
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SystemException contains: ");
        sb.append("[Msg: ");
        sb.append(this.message);
        sb.append("], ");
        sb.append(" [embedded: ");
        sb.append(this.embedded);
        sb.append("]");
        return sb.toString();
    }
}
