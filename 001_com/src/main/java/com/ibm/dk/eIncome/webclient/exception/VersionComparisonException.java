package com.ibm.dk.eIncome.webclient.exception;

import com.ibm.dk.eIncome.webclient.clientlogic.util.EDILog;

/**
 * This error is thrown in the case the client version does not equals the half platform version
 * */
public class VersionComparisonException extends Exception {
	
    private static final long serialVersionUID = 1L;

    public VersionComparisonException(String details, Throwable cause){
        super(details, cause);
        // Logs the details with this exception at construction, even if it is caught later.
        EDILog.error(details, this);
    }
    
    public VersionComparisonException(String details){
        super(details);
        EDILog.error(details, this);
    }

}
