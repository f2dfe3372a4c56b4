package com.ibm.dk.dps.io;

import com.ibm.dk.dps.util.StringUtility;

import java.util.Vector;

/**
 * A macro name would have this (incomplete list of) components:
 * <ul>
 *  <li>Name</li>
 * </ul>
 *
 * And a macro definition would have these (incomplete list of) components:
 * <ul>
 *   <li>Parameters</li>
 *   <li>Expression</li>
 * </ul>
 *
 * The macro name is used for lookups of macro definitions in a hashtable. 
 * An instance of this class represents a macro definition.
 *
 */
/* package */
class MacroDefinition
{
	private String[] d_arrayStringParameters;
	private String   d_stringExpression;
	private String[] d_arrayStringTokenizedExpression;

	
	/**
	 * Constructor for a new MacroDefinition from its parameter names and its expression.
	 * The expression is tokenized once here for later expansion.
	 *
	 */
	/* package */
	public MacroDefinition(String[] parameterArray, String macroExpression)
	{
		d_arrayStringParameters = parameterArray;
		d_stringExpression		= macroExpression;
		// Tokenized once here so that each expand only copies and rewrites the tokens.
		d_arrayStringTokenizedExpression = StringUtility.cutIntoTokens(d_stringExpression, "()#", PreProcessorConstants.s_astrSEPARATORS);
	}


	/**
	 * This methods compiles and streams the information going into this macro as parameters into
	 * the macro to its expanded content. That is the the parameters and the parameter names are
	 * adjusted to the parameters received.
	 * 
	 * NB: This operation is time consuming and MUST be performed upon all macro usage. 
	 *
	 */
	/* package */
	public String expand(final Vector vecParameters)
	{
		if (numberOfParameters() == 0)
		{
			// Reduction rewrites the array in place, and cloning keeps the stored tokens intact
			// for later expansions.
			String[] astrTokens = StringUtility.cloneStringArray(d_arrayStringTokenizedExpression);
			
			int iNewLength = reduceMacroOperators(astrTokens, astrTokens.length);
			
			// Same length means no # or ## was reduced, so the expression is returned exactly as
			// written.
			if (iNewLength == astrTokens.length)
			{
				// No operators were performed. No use to compute the concatenation string array, thus
				// we will return the original String
				return d_stringExpression;
			}
			
			return StringUtility.concatStringArray(astrTokens, iNewLength);
		}
		
		String[] astrTokens = StringUtility.cloneStringArray(d_arrayStringTokenizedExpression);
		
		for (int i = 0; i < d_arrayStringTokenizedExpression.length; i++)
		{
			// Parameters are matched by name and replaced by the argument at the same position, so
			// vecParameters needs at least numberOfParameters elements. Substitution comes before
			// reduction, so # and ## act on the argument text.
			int iParameterIndex = StringUtility.findStringInArray(astrTokens[i], d_arrayStringParameters);
			
			if (iParameterIndex >= 0)
			{
				astrTokens[i] = (String)vecParameters.elementAt(iParameterIndex);
			}
		}
		
		return StringUtility.concatStringArray(astrTokens, reduceMacroOperators(astrTokens, astrTokens.length));
	}


	/**
	 * Method used to reduce any macro operator in the supplied array of tokens.
	 * Two operators are supported:
	 * <ul>
	 *   <li> # convert the next token to a string</li>
	 *   <li> ## concatenate the previous and the next token</li>
	 * </ul>
	 * 
	 * @param astrTokens	array with the source tokens 
	 * @param iLength		the number of valid elements in the String array.
	 * @return				the number of valid elements after the reduction.
	 */
	private static int reduceMacroOperators(String[] astrTokens, int iLength)
	{
		
		// ## is reduced before #, so a concatenated token can then be stringized.
		iLength = reduceConcatenations(astrTokens, iLength);
		
		return reduceMacroToString(astrTokens, iLength);
	}
	
	
	/**
	 * Method used to reduce all concatenations to occur in the supplied array of tokens.
	 * A concatenation is performed of represents the set of tokens:
	 * <ul>
	 *   <li>PREVIOUS ## NEXT</li>
	 * </ul>
	 * 
	 * @param astrTokens	array with the source tokens 
	 * @param iLength		the number of valid elements in the String array.
	 * @return				the number of valid elements after the reduction.
	 */
	private static int reduceConcatenations(String[] astrTokens, int iLength)
	{
		for (int i = 0; i < iLength; i++)
		{
			// Example: the tokens a, ##, b become the single token ab and the length drops by 2.
			if (astrTokens[i].equals("##"))
			{
				try
				{
					// A ## at index 0 has no previous token, and the resulting exception leaves it
					// in place.
					astrTokens[i-1] = new StringBuffer().append(astrTokens[i-1]).append(astrTokens[i+1]).toString();
					
					for (int j = i + 2; j < iLength; j++)
					{
						astrTokens[j-2] = astrTokens[j];
					}
					
					iLength -= 2;
				}
				catch (ArrayIndexOutOfBoundsException e)
				{
				}
			}
		}
		
		return iLength;
	}


	/**
	 * Method used to reduce all to string operations to occur in the supplied array of tokens.
	 * A to string operations is performed of represents the set of tokens:
	 * <ul>
	 *   <li>#NEXT</li>
	 * </ul>
	 * 
	 * @param astrTokens	array with the source tokens
	 * @param iLength		the number of tokens in the array. 
	 * @return				the number of valid elements after the reduction.
	 */
	private static int reduceMacroToString(String[] astrTokens, int iLength)
	{
		// Stops before the last token, so a trailing # has no next token and is kept. Example: #,
		// x becomes "x" and the length drops by 1.
		for (int i = 0; i < iLength - 1; i++)
		{
			if (astrTokens[i].equals("#"))
			{
				astrTokens[i] = new StringBuffer().append("\"").append(astrTokens[i+1]).append("\"").toString();
				
				for (int j = i + 2; j < iLength; j++)
				{
					astrTokens[j-1] = astrTokens[j];
				}
				
				iLength--;
			}
		}
		
		return iLength;
	}
	

	/**
	 * Returns the number of parameters for this macro.
	 * 
	 * @return int the number of parameters
	 */
	/* package */
	public int numberOfParameters()
	{
		// A null parameter array counts as zero parameters.
		return d_arrayStringParameters == null ? 0 : d_arrayStringParameters.length;		
	}
	

	/**
	 * Generate a string describing the definition of the macro (the parameters) and the expression in the macro.
	 * No tokens are removed or inserted in the process.
	 *
	 */
	/* package */
	public String toString()
	{
		String result = "(";
		
		for (int i = 0; i < numberOfParameters(); i++)
		{
			if (i > 0)
			{
				result += ",";
			}

			result += d_arrayStringParameters[i];
		}
		
		result += ") : " + d_stringExpression;
		
		return result;
	}

}
