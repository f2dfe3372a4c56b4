package com.ibm.dk.eIncome.webclient.exception;

import com.ibm.dk.eIncome.webclient.clientlogic.util.EDILog;
import com.ibm.dk.eIncome.webclient.globals.types.Message;

public class ApplicationException extends Exception {

    protected Throwable embedded = null;
    protected Message message = null;

    //Create exception with embedded cause from other rutine and message.
    public ApplicationException(Throwable embedded, Message message) {
        // message must be non-null, because toString() is called before any field is set.
        super(message.toString());
        this.embedded = embedded;
        this.message = message;
        // Every construction logs the message, even if the exception is never thrown. The embedded
        // cause is not passed to super, so getCause() stays null.
        EDILog.log(message);
    }

    // Create exception with message only
    public ApplicationException(Message message) {
        super(message.toString());
        this.message = message;
        EDILog.log(message);
    }

    //Access to embedded cause
    public Throwable getEmbeddedThrowable() {
        return this.embedded;
    }

    // Access to message
    public com.ibm.dk.eIncome.webclient.globals.types.Message getMsg() {
        return this.message;
    }

}
