package com.ibm.dk.eIncome.webclient.exception;

import com.ibm.dk.eIncome.webclient.clientlogic.util.EDILog;

/**
 * Thrown when there is a problem with the policy file.
 * The details are logged on creation.
 */
public class PolicyFileException extends Exception {

	private static final long serialVersionUID = 1L;
    
    public PolicyFileException(String details, Throwable cause){
    	super(details, cause);
    	// Logs the details with this exception at construction, before it is thrown or caught.
    	EDILog.error(details, this);
    }
    
    public PolicyFileException(String details){
    	super(details);
    	EDILog.error(details, this);
    }
    
}
