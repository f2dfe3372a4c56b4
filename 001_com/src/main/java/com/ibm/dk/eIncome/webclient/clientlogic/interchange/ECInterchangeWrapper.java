/*
 * Wraps an ECInterchangeData object so the web client has one handle on an interchange: its
 * envelope fields, validation, content access and owning user. A wrapper can only be made through
 * the static create methods, which load the data and then call schematronValidate and
 * schemaValidate with false before returning; every other method assumes data is set. Envelope
 * getters turn any failure into an empty string, and the load and set methods log errors instead
 * of throwing. analyze is the one step that reports invalid content, as an EcwMessageException
 * carrying error code 9999.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.interchange;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.User;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDILog;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;
import com.ibm.dk.ecs.globals.interchange.ECInterchange;
import com.ibm.dk.ecs.globals.interchange.ECInterchangeData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;
import javax.activation.FileDataSource;

import org.apache.log4j.Logger;
import org.apache.soap.util.mime.ByteArrayDataSource;

/** 
 * This class wraps the global Interchange Objects
 */

public class ECInterchangeWrapper {

    /**
     * Backing interchange, set by a create method and afterwards refilled only through
     * setOutputStream, load or setFile.
     */
    private ECInterchangeData data = null;

    /**
     * Name recorded by setUser; it stays null until then, and getUser uses it only when the sender
     * field is blank.
     */
    private String username = null;

    private Logger log = Logger.getLogger(ECInterchangeWrapper.class);

    private ECInterchangeWrapper() {
    }

    /**
     * All four create overloads follow the same steps; only the source given to
     * ECInterchangeData.create differs. Exceptions from loading reach the caller.
     */
    public static ECInterchangeWrapper create(byte[] bytes) throws Exception {
        ECInterchangeWrapper wrap = new ECInterchangeWrapper();
        wrap.data = ECInterchangeData.create(bytes);
        wrap.data.schematronValidate(false);
        wrap.data.schemaValidate(false);
        return wrap;
    }

    public static ECInterchangeWrapper create(ByteArrayOutputStream out) throws Exception {
        ECInterchangeWrapper wrap = new ECInterchangeWrapper();
        wrap.data = ECInterchangeData.create(out);
        wrap.data.schematronValidate(false);
        wrap.data.schemaValidate(false);
        return wrap;
    }

    public static ECInterchangeWrapper create(File file) throws Exception {
        ECInterchangeWrapper wrap = new ECInterchangeWrapper();
        wrap.data = ECInterchangeData.create(file);
        wrap.data.schematronValidate(false);
        wrap.data.schemaValidate(false);
        return wrap;
    }

    public static ECInterchangeWrapper create(InputStream input) throws Exception {
        ECInterchangeWrapper wrap = new ECInterchangeWrapper();
        wrap.data = ECInterchangeData.create(input);
        wrap.data.schematronValidate(false);
        wrap.data.schemaValidate(false);
        return wrap;
    }

    /**
     * Returns the user.
     * 
     * @return User
     */
    public User getUser() {
        // getSNDR already turns failures into an empty string, so a missing sender and a blank one
        // both fall back to the stored username. For example, a sender of " " trims to "", so the
        // lookup is by username instead of by ID.
        String sender = null;
        try {
            sender = getSNDR();
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        if (sender != null && !sender.trim().equals("")) {
            return ClientLogicPropertiesImpl.getSingleton().getUserByID(sender);
        } else {
            return ClientLogicPropertiesImpl.getSingleton().getUser(username);
        }
    }

    /**
     * Returns the value from the data, or an empty string if reading it throws; the other three
     * envelope getters follow the same rule.
     */
    public String getSNDR() {
        try {
            return data.getSNDR();
        } catch (Exception e) {
        }
        return "";
    }

    public String getRCVR() {
        try {
            return data.getRCVR();
        } catch (Exception e) {
        }
        return "";
    }

    public String getAPRF() {
        try {
            return data.getAPRF();
        } catch (Exception e) {
        }
        return "";
    }

    public String getSNRF() {
        try {
            return data.getSNRF();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Sets the user.
     * 
     * @param user
     *            The user to set
     */
    public void setUser(User user) {
        // Only the name is kept, not the User object, and a null user throws here.
        username = user.getName();
    }

    public void setSNDR(String sender) {
        data.setSNDR(sender);
    }

    public void setRCVR(String receiver) {
        data.setRCVR(receiver);
    }

    public void setAPRF(String applRef) {
        data.setAPRF(applRef);
    }

    public void setSNRF(String senderRef) {
        data.setSNRF(senderRef);
    }

    /**
     * Returns true when data.validate passes and never returns false: a failed validation is
     * turned into an EcwMessageException built from the data's log message.
     */
    public boolean analyze() throws EcwMessageException {

        boolean result = false;

        try {
            result = data.validate();

            if (result == false) {
                String reason = data.getLogMessage(false);
                MessageObject mes = new MessageObject(new Exception(""));
                mes.setErrorcode("9999");
                Throwable t = new Exception("");

                // With three messages, the text becomes the translated MessageCountError text
                // followed by "3 - " and the reason. With one message it is the reason alone, and
                // with zero, t keeps its empty message.
                if (data.size() > 1) {
                    String text = "MessageCountError";
                    mes.setMessage(Language.translateText(text, text) + data.size() + " - " + reason);
                    t = new Exception(Language.translateText(text, text) + data.size() + " - " + reason);
                } else if (data.size() == 1) {
                    t = new Exception(reason);
                }

                // The last setMessage call, with t's text, decides the message the exception
                // carries in every size case.
                mes.setMessage(t);
                mes.setMessage(t.getMessage());
                throw new EcwMessageException(mes);
            }

            return result;

        } catch (EcwMessageException e) {
            throw e;
        } catch (Exception e) {
            EDILog.error(e.getMessage(), e);
            // The raw exception message is both the translation key and its default, so a message
            // with no translation passes through as it is.
            String errormessage = Language.translateText(e.getMessage(), e.getMessage());
            MessageObject mes = new MessageObject(e);
            mes.setErrorcode("9999");
            mes.setMessage(errormessage);
            throw new EcwMessageException(mes);
        }
    }

    public String getLogMessage(String direction) {
        return data.getLogMessage(direction);
    }

    /**
     * In-memory bytes are served first, as text/plain; only when the data holds no bytes is its
     * file used instead.
     */
    public DataSource getDataSource() {

        byte[] bytes = data.getBytes();

        if (bytes != null) {
            DataSource ds = new ByteArrayDataSource(bytes, "text/plain");
            return ds;
        }

        return new FileDataSource(data.getFile());
    }

    public InputStream getInputStream() {
        return data.getInputStream();
    }

    /**
     * Replaces the content from the buffer; a failure is logged to both log4j and EDILog and is
     * not passed to the caller.
     */
    public void setOutputStream(ByteArrayOutputStream stream) {

        try {
            data.setData(stream);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            EDILog.error(e.getMessage(), e);
        }

    }

    /**
     * Returns null when the data holds no bytes in memory.
     */
    public byte[] getBytes() {
        byte[] bytes = data.getBytes();

        if (bytes == null) {
            data.getFile();
        }

        return bytes;
    }

    public void load(InputStream input) {
        try {
            data.setData(input);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            EDILog.error(e.getMessage(), e);
        }
    }

    public void load() {
    }

    public void writeTo(OutputStream out) {
        data.writeTo(out);
    }

    public void writeLinesTo(File file) throws FileNotFoundException {
        data.writeLinesTo(file);
    }

    /**
     * Returns the length reported by the data, not the message count that analyze reads from
     * data.size().
     */
    public int getSize() {
        return data.getLength();
    }

    public File getFile() {
        return data.getFile();
    }

    public void setFile(File file) {
        try {
            data.setData(file);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            EDILog.error(e.getMessage(), e);
        }
    }

    public String getFormat() {
        return data.getFormat();
    }

    public boolean isXML() {
        return data.isXML();
    }
    
    public boolean isEDI() {
        return data.isEDI();
    }
    
    public boolean isBinary() {
        return data.isBinary();
    }

    public boolean isFormat(ECInterchange.FormatTypes format) {
        return data.isFormat(format);
    }

}// END OF CLASS
