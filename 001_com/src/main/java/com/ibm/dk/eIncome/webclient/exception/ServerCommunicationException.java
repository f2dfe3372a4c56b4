/*
 * Carries the details of a failed exchange with a server: the underlying cause, flags that tell a
 * SOAP error from a data error, and the code, text, actor and response values reported. The full
 * constructor chains to the cause-only one, copies every detail and then logs the attached Message
 * through EDILog. The cause-only constructor logs nothing and leaves every detail at null or
 * false. Callers read the details back through plain getters.
 */
package com.ibm.dk.eIncome.webclient.exception;

import com.ibm.dk.eIncome.webclient.clientlogic.util.EDILog;
import com.ibm.dk.eIncome.webclient.globals.types.Message;

public class ServerCommunicationException extends Exception {

    protected Throwable embedded = null;
    /**
     * Both flags start false and only the full constructor sets them.
     */
    protected boolean soapError = false; // true if SOAP error
    protected boolean dataError = false; // true if data error
    /**
     * This field and the three after it stay null unless the full constructor supplies them.
     */
    protected String errorCode = null; // set when server error occurred
    protected String errorText = null; // set when server error occurred
    protected String soapActor = null; // set when server error occurred
    protected String responseCode = null; // set when server error occurred
    protected String responseMessage = null; // set when server error occurred
    /**
     * The Message that gets logged at construction; it stays null when the cause-only constructor
     * was used.
     */
    private com.ibm.dk.eIncome.webclient.globals.types.Message jediMessage;

    public ServerCommunicationException(Throwable embedded) {
        this.embedded = embedded;
    }

    public com.ibm.dk.eIncome.webclient.globals.types.Message getJediMessage() {
        return jediMessage;
    }

    public ServerCommunicationException
            (
                    Throwable embedded,
                    boolean soapError,
                    boolean dataError,
                    String errorCode,
                    String errorText,
                    String soapActor,
                    String responseCode,
                    String responseMessage, com.ibm.dk.eIncome.webclient.globals.types.Message jediMessage
            ) {
        // Delegating to the cause-only constructor keeps the storing of the cause in one place
        // before the remaining details are copied.
        this(embedded);
        this.soapError = soapError;
        this.dataError = dataError;
        this.errorCode = errorCode;
        this.errorText = errorText;
        this.soapActor = soapActor;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.jediMessage = jediMessage;
        // Logging comes last, after every field is set, so only this constructor writes to the
        // log.
        EDILog.log(jediMessage);
    }

    /** Embedded access */
    public Throwable getEmbeddedThrowable() {
        return this.embedded;
    }

    public boolean isSoapError() {
        return soapError;
    }

    public boolean isDataError() {
        return dataError;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorText() {
        return errorText;
    }

    public String getSoapActor() {
        return soapActor;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

}
