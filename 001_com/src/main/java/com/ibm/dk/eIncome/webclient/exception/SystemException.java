package com.ibm.dk.eIncome.webclient.exception;

import com.ibm.dk.eIncome.webclient.clientlogic.util.EDILog;
import com.ibm.dk.eIncome.webclient.globals.types.Message;

/**
 * Exceptions caused by internal errors.
 * 
 */
public class SystemException extends Exception {

    protected Throwable embedded = null;
    protected Message message = null;

    /** Create exception with embedded cause from other rutine and message. */
    public SystemException(Throwable embedded, Message message) {
        // message must be non-null, since toString() is called on it first.
        super(message.toString());
        this.embedded = embedded;
        this.message = message;
        EDILog.log(message);
        // In this constructor embedded must be non-null. Its message is logged as a separate entry
        // after the main message.
        EDILog.log(embedded.getMessage());
    }

    /** Create exception with message only */
    public SystemException(Message message) {
        super(message.toString());
        this.message = message;
        EDILog.log(message);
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
    public String toString(){
    	// Replaces Throwable's class-name-plus-message format. A null message or embedded appears
    	// as "null".
    	StringBuilder sb=new StringBuilder();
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
