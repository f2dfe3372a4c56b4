package com.ibm.dk.eIncome.webclient.clientlogic.util.charsetCoder;

import com.ibm.dk.eIncome.webclient.clientlogic.interchange.ECInterchangeWrapper;
import com.ibm.dk.eIncome.webclient.globals.types.Message;
import com.ibm.dk.eIncome.webclient.globals.util.MessageFormat;
import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Provides services for recoding a effectively a file from one charcter encoding to another.
 */
public class CharsetCoder
{
    private static Logger log = Logger.getLogger(CharsetCoder.class);
    /**
     * This charset is used for either side when its name is null or blank.
     */
    public static final String DEAULT_ENCODING = "ISO-8859-1";

    /**
     * Recodes a byte stream. Performs a similar job as encodeFile(), but works on
     * a inputstrem instead of a file.
     * Any unexpected characters are replaced by a questionmark '?' (byte 63).
     *
     * @param interchange the interchange that carries the stream that must be recoded.
     * @param encodingFrom the incoming encoding scheme.
     * @param encodingTo the encoding scheme that is to be used on output.
     * @param logUnmappable true if unexpected characters should be logged as errors.
     * @return messageobject that give a breakdown of the any errors and warning generated during conversion.
     */
    public MessageObject encodeFile(ECInterchangeWrapper interchange, String encodingFrom, String encodingTo, boolean logUnmappable)
    {
        // Only this overload returns null. That happens when both names are null or zero-length.
        // Whitespace-only names are not caught here; they fall through to the defaults below,
        // compare equal and skip recoding.
        if( encodingFrom == null && encodingTo == null){ return null;}
        if( (encodingFrom == null || encodingFrom.length() == 0) && (encodingTo == null || encodingTo.length() == 0)){ return null;}
        MessageObject message = new MessageObject();

        if(encodingTo == null || "".equals(encodingTo.trim()))
        {
            encodingTo = DEAULT_ENCODING;
        }
        if(encodingFrom == null || "".equals(encodingFrom.trim()))
        {
            encodingFrom = DEAULT_ENCODING;
        }

        String msg_charset = MessageFormat.format("(charset convert from \"{0}\" to \"{1}\")", encodingFrom, encodingTo);

        // Names are compared exactly and case-sensitively. For example, "utf-8" and "UTF-8" are
        // treated as different, and a full recode runs.
        if(encodingFrom.equals(encodingTo))
        {
           //no need to recode.
            message.appendMessage(msg_charset);
            return message;
        }

        // An unsupported name on either side leaves the input untouched and reports
        // MSG_INVALIDCODE. A syntactically illegal name makes isSupported throw rather than return
        // false.
        if(Charset.isSupported(encodingTo) && Charset.isSupported(encodingFrom))
        {
            ByteArrayInputStream fstream = null;
            DataInputStream in = null;
            ByteArrayOutputStream filewriter = null;
            ByteArrayOutputStream bytewriter = null;
            CharsetDecoder decoder = null;
            CharsetEncoder encoder = null;
            try
            {
                // Rewinds to the mark, which is the start unless the stream was marked, so the
                // bytes are read in full even if a caller has already consumed them. A stream that
                // is not a ByteArrayInputStream fails this cast.
                fstream = (ByteArrayInputStream)interchange.getInputStream();
                fstream.reset();
                in = new DataInputStream(fstream);
                decoder = Charset.forName(encodingFrom).newDecoder();
                encoder = Charset.forName(encodingTo).newEncoder();

                // In REPLACE mode the coders substitute their own replacement and do not throw for
                // bad input. The catch blocks below, with their error code and POS entries, only
                // run in REPORT mode.
                if(!logUnmappable)
                {
                    /**
                     * this option specify that invalid characters should be replaced rather than reported as errors.
                     */
                    decoder.onMalformedInput(CodingErrorAction.REPLACE);
                    decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
                    encoder.onMalformedInput(CodingErrorAction.REPLACE);
                    encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
                }
                else
                {
                    /**
                     * this option specify that invalid characters should be reported as errors and added to the message object.
                     */
                    decoder.onMalformedInput(CodingErrorAction.REPORT);
                    decoder.onUnmappableCharacter(CodingErrorAction.REPORT);
                    encoder.onMalformedInput(CodingErrorAction.REPORT);
                    encoder.onUnmappableCharacter(CodingErrorAction.REPORT);
                }
                bytewriter = new ByteArrayOutputStream();
                filewriter = new ByteArrayOutputStream();

                String replaceString = "?";
                int position = 0;
                // Bytes read that do not yet make a whole character.
                ByteBuffer bytebuffer = ByteBuffer.allocate(16);
                // Uses the platform default charset, not encodingTo. These are the bytes written
                // when encoding fails.
                byte[] replacer = replaceString.getBytes();
                boolean readOn = true;

                while (readOn)
                {
                    //read one byte and passes it to the buffer.
                    try
                    {
                        byte[] bit = new byte[1];
                        bit[0] = in.readByte();
                        position++;
                        try
                        {
                            CharBuffer charbuffer = decodeWhole(decoder, bytebuffer, bit, in.available() == 0, message, msg_charset, position, replaceString);
                            ByteBuffer encoded = encoder.encode(charbuffer);
                            byte[] bytes = encoded.array();
                            bytewriter.write(bytes, 0, encoded.limit());
                            // Each byte's output is moved to filewriter straight away and the
                            // buffer is emptied. bytewriter never holds more than one character's
                            // bytes between iterations.
                            bytewriter.writeTo(filewriter);
                            bytewriter.reset();
                        }
                        catch(CharacterCodingException cce)
                        {
                            bytewriter.write(replacer);
                            bytewriter.writeTo(filewriter);
                            bytewriter.reset();
                            log.debug("illegal charcter: ");
                            bytewriter.write(bit);
                            // The raw input byte is turned into text with the platform default
                            // charset, only for the message.
                            String bytestring = bytewriter.toString();
                            bytewriter.reset();
                            message.setErrorcode(Message.MSG_CODINGERROR.value());
                            message.appendMessage(msg_charset);
                            message.appendMessage("POS:"+position+"="+bytestring);
                            message.appendMessage("\n");
                        }
                    }
                    catch(EOFException eof)
                    {
                        // readByte signals the end of input only by EOFException. An empty input
                        // therefore gives an empty output and a message with no error code.
                        readOn = false;
                    }
                }
            }
            catch (FileNotFoundException e)
            {
                log.error("encodeFile failed", e);
            }
            catch (IOException e)
            {
                log.error("encodeFile failed", e);
            }
            finally
            {
                try
                {
                    fstream.close();
                    in.close();
                    bytewriter.flush();
                    filewriter.flush();
                    bytewriter.close();
                    filewriter.close();
                    // Closing a ByteArrayOutputStream has no effect, so its contents can still be
                    // read after close. If an earlier close or flush throws, this line is skipped
                    // and the interchange gets no output stream.
                    interchange.setOutputStream(filewriter);
                }
                catch(Exception e)
                {
                    log.error("encodeFile failed", e);
                }
            }
            // The charset summary is appended last on success. It is also added once per coding
            // error above.
            message.appendMessage(msg_charset);
            return message;
        }
        message.setMessage(Message.MSG_INVALIDCODE);
        message.appendMessage(msg_charset);
        return message;
    }

    /**
     * Recodes a file. Each character in the input file is resolved from its bytes and then saved
     * to the output file using given encoding/decoding schemes. The file <pre>file</pre>
     * is the used as source and target. The output is first written to <pre>file.encoded</pre>,
     * which then replaces the original file.
     * Any unexpected characters are replaced by a questionmark '?' (byte 63).
     *
     * @param file the file to be converted.
     * @param encodingFrom the incoming encoding scheme.
     * @param encodingTo the encoding scheme that is to be used on output.
     * @param logUnmappable true if unexpected characters should be logged as errors.
     * @return messageobject that give a breakdown of the any errors and warning generated during conversion.
     */
    public MessageObject encodeFile(File file, String encodingFrom, String encodingTo, boolean logUnmappable)
    {

        // Unlike the stream overload, this overload never returns null, and its messages never
        // include the charset summary.
        MessageObject message = new MessageObject();
        if(encodingTo == null || "".equals(encodingTo.trim()))
        {
            encodingTo = DEAULT_ENCODING;
        }
        if(encodingFrom == null || "".equals(encodingFrom.trim()))
        {
            encodingFrom = DEAULT_ENCODING;
        }
        // Equal names return an empty message and leave the file as it is.
        if(encodingFrom.equals(encodingTo))
        {
            //no need to recode.
            return message;
        }
        if(Charset.isSupported(encodingTo) && Charset.isSupported(encodingFrom))
        {
            FileInputStream fstream = null;
            DataInputStream in = null;
            FileOutputStream filewriter = null;
            ByteArrayOutputStream bytewriter = null;
            CharsetDecoder decoder = null;
            CharsetEncoder encoder = null;

            // For example, "/data/in.txt" is written first to "/data/in.txt.encoded". An existing
            // file at that path is overwritten.
            File tofile = new File(file.getAbsolutePath()+".encoded");
            boolean completed = false;

            try
            {
                fstream = new FileInputStream(file);
                in = new DataInputStream(fstream);
                decoder = Charset.forName(encodingFrom).newDecoder();
                encoder = Charset.forName(encodingTo).newEncoder();

                if(!logUnmappable)
                {
                    /**
                     * this option specify that invalid characters should be replaced rather than reported as errors.
                     */
                    decoder.onMalformedInput(CodingErrorAction.REPLACE);
                    decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
                    encoder.onMalformedInput(CodingErrorAction.REPLACE);
                    encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
                }
                else
                {
                    /**
                     * this option specify that invalid characters should be reported as errors and added to the message object.
                     */
                    decoder.onMalformedInput(CodingErrorAction.REPORT);
                    decoder.onUnmappableCharacter(CodingErrorAction.REPORT);
                    encoder.onMalformedInput(CodingErrorAction.REPORT);
                    encoder.onUnmappableCharacter(CodingErrorAction.REPORT);
                }
                bytewriter = new ByteArrayOutputStream();
                filewriter = new FileOutputStream(tofile);

                String replaceString = "?";
                int position = 0;
                ByteBuffer bytebuffer = ByteBuffer.allocate(16);
                byte[] replacer = replaceString.getBytes();
                boolean readOn = true;

                while (readOn)
                {
                    //read one byte and passes it to the buffer.
                    try
                    {
                        byte[] bit = new byte[1];
                        bit[0] = in.readByte();
                        position++;
                        try
                        {
                            //this is done to decode the string every time we like to keep track of the position.
                            // Unlike the stream overload, no charset summary goes before a position entry.
                            CharBuffer charbuffer = decodeWhole(decoder, bytebuffer, bit, in.available() == 0, message, null, position, replaceString);
                            ByteBuffer encoded = encoder.encode(charbuffer);
                            byte[] bytes = encoded.array();
                            bytewriter.write(bytes, 0, encoded.limit());
                            bytewriter.writeTo(filewriter);
                            bytewriter.reset();
                        }
                        catch(CharacterCodingException cce)
                        {
                            bytewriter.write(replacer);
                            bytewriter.writeTo(filewriter);
                            bytewriter.reset();
                            log.debug("illegal charcter");
                            bytewriter.write(bit);
                            String bytestring = bytewriter.toString();
                            bytewriter.reset();
                            message.setErrorcode(Message.MSG_CODINGERROR.value());
                            message.appendMessage("POS:"+position+"="+bytestring);
                            message.appendMessage("\n");
                        }
                    }
                    catch(EOFException eof)
                    {
                        readOn = false;
                    }
                }
                completed = true;
            }
            catch (FileNotFoundException e)
            {
                message.setErrorcode(Message.MSG_CODINGERROR.value());
                log.error("encodeFile failed", e);
            }
            catch (IOException e)
            {
                message.setErrorcode(Message.MSG_CODINGERROR.value());
                log.error("encodeFile failed", e);
            }
            finally
            {
                try
                {
                    // Closing happens in this order. If one close throws, the ones after it are
                    // skipped, the error is logged and the original file is kept.
                    log.debug("Executing filally block");
                    fstream.close();
                    in.close();
                    bytewriter.flush();
                    filewriter.flush();
                    bytewriter.close();
                    filewriter.close();
                }
                catch(Exception e)
                {
                    message.setErrorcode(Message.MSG_CODINGERROR.value());
                    completed = false;
                    log.error("encodeFile failed", e);
                }
            }

            //move the encoded file onto the original file.
            // This runs only when the conversion completed and the original could be deleted.
            if(completed && file.delete())
            {
                tofile.renameTo(file);
            }
            log.debug(message.getMessage().toString());
            return message;
        }
        message.setMessage(Message.MSG_INVALIDCODE);
        return message;
    }

    /**
     * Adds the byte just read to those that wait in bytebuffer and decodes the whole characters
     * they make, so a multibyte character is decoded in one piece; the bytes of a character that
     * is not yet whole stay in bytebuffer. Each malformed or unmappable sequence is reported at
     * position, the 1-based offset of the byte just read, after msg_charset unless it is null,
     * and is replaced by replaceString.
     */
    private static CharBuffer decodeWhole(CharsetDecoder decoder, ByteBuffer bytebuffer, byte[] bit, boolean endOfInput,
                                          MessageObject message, String msg_charset, int position, String replaceString)
    {
        bytebuffer.put(bit).flip();
        CharBuffer charbuffer = CharBuffer.allocate(2 * bytebuffer.capacity() + 1);
        CoderResult result;
        while ((result = decoder.decode(bytebuffer, charbuffer, endOfInput)).isError())
        {
            bytebuffer.position(bytebuffer.position() + result.length());
            message.setErrorcode(Message.MSG_CODINGERROR.value());
            if (msg_charset != null)
            {
                message.appendMessage(msg_charset);
            }
            message.appendMessage("POS:"+position+"="+new String(bit));
            message.appendMessage("\n");
            charbuffer.put(replaceString);
        }
        bytebuffer.compact();
        charbuffer.flip();
        return charbuffer;
    }

    /**
     * Returns the available charset encodings.
     * @return map of charset names to charsets.
     */
    public Map getCharsetEncodings()
    {
        // Keys are canonical charset names in sorted order. Any of them can be passed as
        // encodingFrom or encodingTo.
        return Charset.availableCharsets();
    }

}
