package com.ibm.dk.ecs.globals.interchange.messages;

/**
 * Describes an exception from ECInterchange object in more details than a ordinary exception.
 * <br>
 * 
 */
public final class ECInterchangeException extends Exception 
{
	private static final long serialVersionUID = -7082918082506641128L;
	
	//Fields
	private int code = 0;

	//Constructors
	public ECInterchangeException()
	{
	 super();
	}

	public ECInterchangeException( String reason )
	{
	 super( reason );
	}

	public ECInterchangeException( String reason, Exception e )
	{
	 super( reason, e );
	}

	public ECInterchangeException( String reason, int code )
	{
	 super( reason );
	 this.code = code;
	}

	public ECInterchangeException( String reason, int code, Exception e )
	{
	 super( reason, e );
	 this.code = code;
	}

	public ECInterchangeException( int code )
	{
	 super();
	 this.code = code;
	}

	/**
	 * Returns code for error classification.
	 * 
	 * @return int
	 */
	public int getCode() 
	{
		// Zero when the exception was built without a code.
		return code;
	}
	
	public String toString()
	{
		// The result looks like "<class name> bad input, code=3". With no message, "null" is
		// printed in its place.
		return ECInterchangeException.class.getName()+" "+getMessage()+", code="+getCode();
	}

}
