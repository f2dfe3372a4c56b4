package com.ibm.dk.eIncome.webclient.clientlogic.util;

import com.ibm.dk.ecs.globals.factory.StubObjects;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * A logger factory that returns a stubbed Logger if one is registered,
 * otherwise a log4j Logger.
 *
 */
public class LoggerFactory
{

	/** 
	 * logger 
	 */
	private static Logger log = Logger.getLogger(LoggerFactory.class);
	
	/**
	 * Lookup stub logger, if it is defined return it
	 * @param loggerName
	 * 
	 * @return the mocked logger
	 */
    private static Object lookupStub( String loggerName ) 
    {
    	// Logs at debug on every lookup, whether or not a stub exists.
    	final StubObjects stubobjects = StubObjects.getInstance();

    	//  Get the mocked object
    	final Object obj = stubobjects.getMock(loggerName);
    	log.debug("#####################################");
   		log.debug( "MOCK = " + loggerName + obj);
   		if(obj != null)
    			return obj;

        return null;
    }	
	
	/**
	 * LoggerFactory
	 * 
	 * Create Logger object.
	 * A lookup is made for a stubbed object, if not found
	 * the standard log4j logger is used.
	 * @param loggerName
	 * @return the created Logger object
	 */
	public static Logger create( String loggerName )
	{
		// A registered stub takes precedence. A stub that is not a Logger fails here with
		// ClassCastException.
		final Object obj = lookupStub(loggerName );
		if (obj != null)
		{
		    return (Logger)obj;
		}
		
		return LogManager.getLogger(loggerName);    
	}	
	
}
