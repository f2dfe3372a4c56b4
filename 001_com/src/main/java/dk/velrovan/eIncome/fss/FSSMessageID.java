package dk.velrovan.eIncome.fss;

/**
 * FSS Message ID
 */
public class FSSMessageID {
	/**
	 * Request was processed successfully
	 */
	public static final int OK = 0;
	
	/**
	 * There were nothing to retrieve
	 */
	public static final int EMPTY_MAILBOX = 60;
	
	/**
	 * Bad login details
	 */
	public static final int AUTHENTICATION_FAILED = 24;
	
	/**
	 * An unknown error occured while trying to process you request
	 */
	public static final int UNKNOWN_ERROR  = 999;
}
