/*
 * Holds a user-facing message as a list of text lines, an optional list of extra lines, an error
 * code, and the Message or Throwable it came from. The setMessage overloads replace the main list
 * and usually set the code, while the append methods add to it. The getters render both lists
 * through unwrapMessage as plain text, bracketed text or HTML for alerts. A new object starts as
 * MSG_OK.
 */
package com.ibm.dk.eIncome.webclient.globals.util;

import com.ibm.dk.eIncome.webclient.fss.ECInterchangeMessage;
import com.ibm.dk.eIncome.webclient.globals.types.Environment;
import com.ibm.dk.eIncome.webclient.globals.types.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class for any message.
 */
public final class MessageObject implements Serializable{
	private static final long serialVersionUID = 1L;

	public static final String NEW_LINE = "\n";
	
	private Message embeddedMessage;
	private List<String> message;
	private List<String> additionalmessage;
	/**
	 * setMessage(String) and the append methods leave this code unchanged, so it keeps whatever an
	 * earlier call set.
	 */
	private String errorcode = Message.MSG_OK.value();
	private Throwable embeddedThrowable;

	public MessageObject() {
		setMessage(Message.MSG_OK);
	}

	public MessageObject(Throwable t){
		setMessage(t);
	}
	public MessageObject(Message message, String token[]) {
		setMessage(message, token);
	}
	public MessageObject(Message message) {
		setMessage(message);
	}
	public void setMessage(String text){
		setMessageList(text);
	}
	/**
	 * The list is replaced, not added to, so lines appended earlier are discarded.
	 */
	private void setMessageList(String messageString){
		message = new ArrayList<String>(10);
		message.add(messageString);
	}
	public void setAdditionalMessage(String additionalmes){
		if(additionalmessage == null){
			additionalmessage = new ArrayList<String>(10);
		}
		// Null or blank text is ignored, but the list is still created, which is why
		// getAlertMessage also checks its size.
		if(additionalmes != null && !"".equals(additionalmes.trim())){
			additionalmessage.add(additionalmes);
		}
	}
	public void setMessage(Message mes){
		errorcode = mes.value();
		embeddedMessage = mes;
		setMessageList(mes.getText());
	}
	public Message getEmbeddedMessage() {
		return embeddedMessage;
	}

	public void setMessage(Message messageobject, String token[]) {
		errorcode = messageobject.value();
		embeddedMessage = messageobject;
		setMessageList((messageobject.getText(token)));
	}

	public void appendMessage(String text) {
		if (message == null) {
			message = new ArrayList<String>(10);
		}
		message.add(text);
	}

	public void appendMessageFirst(String text) {
		if (message == null) {
			message = new ArrayList<String>(10);
		}
		message.add(0, text);
	}

	public StringBuffer getMessage() {
		if (message == null){
			return new StringBuffer(10);
		}
		
		// Lines are joined with no separator between them.
		return unwrapMessage(message ,"","");
	}
	/**
	 * Method used to build messages for Alert's
	 */
	public StringBuffer getAlertMessage() {
		if (message == null){
			return new StringBuffer(1);
		}
		StringBuffer buffer = new StringBuffer(10);
		buffer.append(unwrapMessage(message ,"",""));
		if(additionalmessage != null && additionalmessage.size()>0){
			buffer.append("<br>");
			// For example, message "A\nB" with extra line "C" gives
			// "<html>A<br>B<br><br>C</html>": one <br> before the extras and one per extra line.
			buffer.append(unwrapMessage(additionalmessage ,"<br>",""));
		}
		// The html tags are added only when there is some text.
		if(!buffer.toString().equals("")){
			buffer.insert(0,"<html>");
			buffer.append("</html>");
		}
		String messagestring = buffer.toString();
		if(messagestring.indexOf(MessageObject.NEW_LINE)>-1 ){
			messagestring = StringUtil.replace(messagestring, MessageObject.NEW_LINE, "<br>");
		}
		// Runs after the \n pass, so a \r\n pair becomes two <br> tags.
		if(messagestring.indexOf("\r")>-1 ){
			messagestring = StringUtil.replace(messagestring, "\r", "<br>");
		}
		buffer = new StringBuffer();
		buffer.append(messagestring);
		return buffer;
	}
	
	public StringBuffer getFullMessageLines() {
		if (message == null){
			return new StringBuffer(1);
		}
		StringBuffer buffer = new StringBuffer(4);
		buffer.append(unwrapMessage(message ,"",""));
		buffer.append('[');
		// Each extra line is preceded by a newline, and the brackets appear even with no extra
		// lines, giving "Text[]".
		buffer.append(unwrapMessage(additionalmessage,String.valueOf(Environment.getNewLine()),""));
		buffer.append(']');
		return buffer;
	}
	
	public StringBuffer getFullMessage() {
		if (message == null){
			return new StringBuffer(1);
		}
		StringBuffer buffer = new StringBuffer(2);
		buffer.append(unwrapMessage(message ,"",""));
		// Each extra line gets its own brackets, as in "Text[a][b]"; with none, only the main text
		// is returned.
		buffer.append(unwrapMessage(additionalmessage,"[","]"));
		return buffer;		
	}
	
	private static StringBuffer unwrapMessage(List<String> message, String commenttagpre, String commenttagpost) {
		if (message == null){
			return new StringBuffer(1);
		}
		StringBuffer buffer = new StringBuffer(message.size() * 3);
		if (commenttagpre == null){
			commenttagpre ="";
		}
		if (commenttagpost == null){
			commenttagpost="";
		}
		for (int i = 0; i < message.size(); i++) {
			String messageStr = message.get(i);
			// Null and empty entries are skipped along with their tags.
			if(messageStr != null && !"".equals(messageStr)){
				buffer.append(commenttagpre);
				buffer.append(messageStr);
				buffer.append(commenttagpost);	
			}
		}
		return buffer;
	}
	public String getErrorcode() {
		return errorcode;
	}
	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}

	public void setMessage(ECInterchangeMessage ecMessage) {
		// The String overload used below does not touch embeddedMessage, so it keeps any earlier
		// value.
		if (ecMessage == null) {
			setMessage(Message.MSG_UNKNOWNERROR);
		} else {
			setMessage(ecMessage.getMessageText());
			if(ecMessage.getMessageID().length()==3){	//three-digit message ids are prefixed with 1
				setErrorcode("1"+ecMessage.getMessageID());
			}
			else{
				setErrorcode(ecMessage.getMessageID());
			}
		}
	}

	public void setMessage(Throwable throwable) {
		embeddedThrowable = throwable;
		errorcode = Message.MSG_UNKNOWNERROR.value();
		String message = throwable.getMessage();
		if(message != null){
			// Gives the class's simple name and message, for example "IOException: disk full", or
			// "IOException: null" when there is no message.
			setMessageList(throwable.getClass().getSimpleName() + ": " + throwable.getMessage());
		}else{
			setMessageList(throwable.getClass().getSimpleName() + ": null");
		}
	}

	public Throwable getEmbeddedThrowable() {
		return embeddedThrowable;
	}


}
