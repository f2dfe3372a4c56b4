package com.ibm.dk.eIncome.webclient.exception;

import com.ibm.dk.eIncome.webclient.globals.types.Message;
import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This objects should be used every time any exception occur in the eC WebClient, 
 * use this class instead of throwing a generic exception. 
 * This object can also store a panel and a JComponent related to the error.
 * The method appendMessage appends text to the held message object.
 * 
 * */

public class EcwMessageException extends Exception {

	/**
	 * Default holder so the Message-based constructors have an object to set into. The
	 * MessageObject constructors replace it.
	 */
	private MessageObject messageobj=new MessageObject();
	
	private JPanel panel;
	
	private JComponent comp;


	public EcwMessageException(MessageObject messageObject){
		super(messageObject.getMessage().toString());
		this.messageobj=messageObject;
		// The cause comes from the message object. The one-argument super leaves the cause unset,
		// which is what allows initCause to be called here.
		this.initCause(messageObject.getEmbeddedThrowable());
	}
    
	public EcwMessageException(MessageObject messageObject, Throwable cause){
		super(messageObject.getMessage().toString(),cause);
		this.messageobj=messageObject;
	}
	
    public EcwMessageException(Message message){
    	super(message.getText());
    	messageobj.setMessage(message);
    }
    
    public EcwMessageException(Message message, Throwable cause){
    	super(message.getText(),cause);
    	messageobj.setMessage(message);
    }
    
    public EcwMessageException(Message message, String[] token){
    	// Detail text is built with the tokens filled in, and the same tokens are stored with the
    	// message object.
    	super(message.getText(token));
    	messageobj.setMessage(message, token);
    }
    
    public EcwMessageException(Message message, String[] token, Throwable cause){
    	super(message.getText(token),cause);
    	messageobj.setMessage(message, token);
    }
    
    /**
     * Stores the panel and component tied to the error. Either may be null.
     */
    public void setComponent(JPanel pane, JComponent comp){
    	this.panel=pane;
    	this.comp=comp;
    }
    
    public JComponent getComp(){
    	return comp;
    }
    
    public JPanel getpanel(){
    	return panel;
    }
    
    /**
     * Reads from the message object on every call instead of the fixed detail string given to
     * super.
     */
    public String getMessage(){
    	return messageobj.getMessage().toString();
    }
    
    public MessageObject getMessageObj(){
    	return messageobj;
    }
    
    public void appendMessage(String text){
        messageobj.appendMessage(text);
    }
    

}
