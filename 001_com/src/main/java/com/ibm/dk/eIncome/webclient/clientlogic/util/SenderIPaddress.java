/*
 * Returns the local host's IP address as text, or an empty string when the lookup fails, in which
 * case only the exception message is logged.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.util;

import java.net.InetAddress;

import org.apache.log4j.Logger;

/**
 * Get IP adress 
 */
public class SenderIPaddress
{
	/**
	 * log4j logger
	 */
	private static Logger log = Logger.getLogger(SenderIPaddress.class);

    public static String getSenderAddress ()
    {
        String senderIPaddress = "";
        try 
        {
        	final InetAddress localhost = InetAddress.getLocalHost();
        	senderIPaddress =  localhost.getHostAddress();
        } 
        catch (Exception e)
        {
        	log.error(e.getMessage());
        }
        
        return senderIPaddress;
    }   
  
}
