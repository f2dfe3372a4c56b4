/*
 * Encrypts and decrypts strings with Triple DES (the JCE "DESede" algorithm), using the UTF-8
 * bytes of a class constant as the key and writing the ciphertext as uppercase hexadecimal text.
 * The instance methods return "" for null or blank input and otherwise call the static
 * two-argument methods. Those methods build a new key and cipher on every call and turn any
 * failure into an IllegalArgumentException. encrypt reports failures as an EcwMessageException,
 * while decrypt logs them and returns its input unchanged.
 */
package com.ibm.dk.eIncome.webclient.globals.util;

import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.log4j.Logger;

public class Cryptator {

	private static Logger log = Logger.getLogger(Cryptator.class);
	
	private static final String testKey="<CRYPTO_KEY_PLACEHOLDER>";

	public synchronized String decrypt(String value) throws EcwMessageException{
		if(value==null || "".equals(value.trim())){
			return "";
		}
		
        try {
           String decrypted = decrypt(value,testKey);
           return decrypted;
        }catch (Exception e){
        	   log.error("Cryptation problem detected",e);
		
        	//return original string
        	return value;
        }
	}

	public String encrypt(String value) throws EcwMessageException{
		if(value==null || "".equals(value.trim())){
			return "";
		}
		try{
		
		String crypted = encrypt(value,testKey);
		log.warn("crypteted value");
		return crypted;
		}catch (Exception e){
		  log.error("Cryptation problem detected",e);
			
		  MessageObject message = new MessageObject(e);
		
		  throw new EcwMessageException(message);
		
		}
	}

/**
 * Shared by both static methods: encoding indexes this table by digit value, and decoding scans it
 * to map a character back to its value.
 */
private static char[] hexChars = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
public static String encrypt(String unencryptedString, String encryptionKey) throws IllegalArgumentException {  
    try{
	    String encryptedString = null;
	  	byte[] keyAsBytes = encryptionKey.getBytes("UTF8");  
	    // DESedeKeySpec needs at least 24 key bytes; a shorter key makes it throw, which ends up
	    // as an IllegalArgumentException.
	    DESedeKeySpec keySpec = new DESedeKeySpec(keyAsBytes);  
	    SecretKeyFactory keyFactory =SecretKeyFactory.getInstance("DESede");   
	    Cipher cipher = Cipher.getInstance("DESede");   
	    SecretKey key = (SecretKey) keyFactory.generateSecret(keySpec);   
	    cipher.init(Cipher.ENCRYPT_MODE, key);   
	    byte[] cleartext = unencryptedString.getBytes("UTF8");      
	    byte[] ciphertext = cipher.doFinal(cleartext);  
	    StringBuffer buf = new StringBuffer();  
	    for (int i=0; i<ciphertext.length; i++) {  
	      // Adding 128 maps the signed byte range -128..127 onto 0..255, which fits two hex
	      // digits: byte 0 gives 128, written "80", and byte -1 gives 127, written "7F".
	      int n=ciphertext[i]+128;  
	      buf.append(hexChars[n/16]).append(hexChars[n%16]);  
	    }  
	    encryptedString = buf.toString();  
	    return encryptedString;
    } catch (Exception e){  
       throw new IllegalArgumentException();   
    }  
}  
 
public static String decrypt(String encryptedString, String encryptionKey) throws IllegalArgumentException {      
    try{ 
	    String cleartextString = null;  
	    byte[] keyAsBytes = encryptionKey.getBytes("UTF8");  
	    DESedeKeySpec keySpec = new DESedeKeySpec(keyAsBytes);      
	    SecretKeyFactory keyFactory =SecretKeyFactory.getInstance("DESede");   
	    Cipher cipher = Cipher.getInstance("DESede");   
	    SecretKey key = (SecretKey) keyFactory.generateSecret(keySpec);   	   
	    cipher.init(Cipher.DECRYPT_MODE, key);  
	    // Halving the length drops an odd trailing character, and characters outside 0-9 and A-F
	    // add nothing to the byte.
	    byte[] cleartext = new byte[encryptedString.length()/2];  
	    char[] ch = new char[2];  
	    for (int i=0; i<cleartext.length; i++) {  
	      encryptedString.getChars(i*2, i*2+2, ch, 0);           
	      // Starting at -128 undoes the +128 shift in encrypt, with byte arithmetic wrapping: "80"
	      // gives -128+128=0, and "7F" gives -128+112+15=-1.
	      byte b =-128;  
	      for (int j=0; j<16; j++) {  
	        if (ch[0]==hexChars[j]){  
	          b += (16*j);  
	        }  
	        if (ch[1]==hexChars[j]) {  
	          b += j;  
	        } 
	      } 
	      cleartext[i] = b;  
	    }  

	    byte[] ciphertext = cipher.doFinal(cleartext);
	    cleartextString = new String(ciphertext,"UTF8"); 
	    return cleartextString; 
    } catch (Exception e){
      	throw new IllegalArgumentException();  
    }  
}  

}
