package com.ibm.dk.dps.io;

import com.ibm.dk.dps.util.StringUtility;

import java.io.IOException;
import java.util.Stack;

/**
 * Source of preprocessor lines, keeping track of conditional parsing, pushed lines and open block comments.
 */
/* package */
abstract class StackElement
{
	// Constants for conditional parsing
	public static final int s_iCONDITIONAL_NONE			   = 0;
	/**
	 * NONE is the state outside any conditional.
	 */
	public static final int s_iCONDITIONAL_PARSE_PROCESSING = 1;
	public static final int s_iCONDITIONAL_PARSE_IGNORING   = 2;
	/**
	 * Ignoring the rest of an #if whose taken branch has ended, so no later #elif or #else is taken.
	 */
	public static final int s_iCONDITIONAL_PARSE_DONE       = 3;
	
	// The conditional parse state.
	private int   d_iConditionalParseState				= s_iCONDITIONAL_NONE;
	
	// Stack for the defitinion of conditional parsing.
	private Stack d_stackConditionalParse				= new Stack();
	
	// The storage of arbitraty lines. This is mainly used for macro expansions.
	private Stack d_stackPushedLines                    = new Stack();
	
	// The line counter of the stack element
	private int   d_iLineCounter;
	
	// Inicator of open comments
	private boolean d_fBlockCommentAtPrevEnd = false;

	// The next line start to add...
	private String  d_strNextLineStart = null;

	/**
	 * Close the file effectively ending it.
	 */
	public abstract void close() throws IOException;

	/**
	 * Get the next line - if it exists (otherwise null is returned).
	 * Notice, that this method should not be called directly since lines might have
	 * been pushed onto the stack.
	 */
	abstract String getNextLine() throws IOException;

	/**
	 * Returns the name of the element.
	 * 
	 * @return String
	 */
	public abstract String getName();

	/**
	 * Returns true if it is a c file, false otherwise.
	 * 
	 * @return boolean
	 */
	public abstract boolean isParsingC();

	/**
	 * Set the filestack element to be processing an #if / #else statements code to a depth of one. 
	 * The previous state is pushed and restored by dropParseCondition():
	 *   
	 *   <ul>
	 *      <li>NULL -> PROCESSING</li>
	 *      <li>IGNORING -> PROCESSING</li>
	 *   </ul>
	 */
	public void setIsProcessingIfStatement()
	{
		// Pushing the previous state lets a nested conditional restore the outer one. Each set
		// call must be matched by one dropParseCondition.
		d_stackConditionalParse.push(new Integer(d_iConditionalParseState));
		d_iConditionalParseState = s_iCONDITIONAL_PARSE_PROCESSING;
	}


	/**
	 * Set the filestack element to be ignoring an #if / #else statements code to a depth of one. 
	 * The previous state is pushed and restored by dropParseCondition():
	 *   
	 *   <ul>
	 *      <li>NULL -> IGNORING</li>
	 *      <li>PROCESSING -> IGNORING</li>
	 *   </ul>
	 */
	public void setIsIgnoringIfStatement()
	{
		d_stackConditionalParse.push(new Integer(d_iConditionalParseState));
		d_iConditionalParseState = s_iCONDITIONAL_PARSE_IGNORING;
	}


	/**
	 * Set the filestack element to be ignoring the rest of an #if after its taken branch.
	 * The previous state is pushed and restored by dropParseCondition().
	 */
	public void setIsDoneIfStatement()
	{
		d_stackConditionalParse.push(new Integer(d_iConditionalParseState));
		d_iConditionalParseState = s_iCONDITIONAL_PARSE_DONE;
	}


	/**
	 * Restore the conditional parse state that was active before the last
	 * setIsProcessingIfStatement() or setIsIgnoringIfStatement().
	 * 
	 * @throws PreProcessorException if there is no state to restore.
	 */
	public void dropParseCondition() throws PreProcessorException
	{
		if (d_stackConditionalParse.isEmpty())
		{	
			// File name and line number are not set on this exception here.
			throw new PreProcessorException("Unmatched #endif, #else or #elif");
		}
		
		d_iConditionalParseState = ((Integer)d_stackConditionalParse.pop()).intValue();
	}
	
	
	/**
	 * Returns true if the element is in a processing mode, that is a #if /#elseif / #else statement 
	 *
	 * @return boolean	True   if the stack is in processing mode
	 *                  False  if not
	 */
	public boolean isProcessingCondition()
	{
		return d_iConditionalParseState == s_iCONDITIONAL_PARSE_PROCESSING;
	}


	/**
	 * Returns true if the element is in an ignoring mode, that is a #if /#elseif / #else statement 
	 *
	 * @return boolean	True   if the stack is in ignoring mode
	 *                  False  if not
	 */
	public boolean isIgnoringCondition()
	{
		return d_iConditionalParseState == s_iCONDITIONAL_PARSE_IGNORING || d_iConditionalParseState == s_iCONDITIONAL_PARSE_DONE;
	}


	/**
	 * Returns true if a branch of the current #if was already taken.
	 */
	public boolean isDoneCondition()
	{
		return d_iConditionalParseState == s_iCONDITIONAL_PARSE_DONE;
	}
	

	/**
	 * Method used to push a arbitrary line onto the stack. The arbitrary line is subsequently
	 * push onto the stack as if it was defined in the file itself.
	 * 
	 * This is primarily used for macro expansion.
	 * 
	 * Notice, that the line is added verbatim to the stack. If there are scanning concequences the
	 * line has to be properly fixed when calling this method...
	 */
	public final void pushLine(PreProcessorLine line)
	{
		d_stackPushedLines.push(line);
		
		// getLine increments on pop, so a pushed line leaves the line count unchanged once it is
		// read. The stack returns the last pushed line first.
		d_iLineCounter--;
	}


	/**
	 * Method used to push the beginning of a next line onto the stack. The text is pushed in front of
	 * the next line in the file.
	 */
	public final void pushNextLineStart(String strLineStart) throws PreProcessorException
	{
		// Pushed lines would be returned before the file line this start is joined to, so both may
		// not be pending together. A second call before the next read replaces the first start.
		if (!d_stackPushedLines.empty())
		{
			throw new PreProcessorException("Internal error. Did not expect 'push' of next line start");
		}
		
		d_strNextLineStart = strLineStart;
	}


	/**
	 * Get the next line - if it exists (otherwise null is returned).
	 */
	public final PreProcessorLine getLine() throws IOException
	{
		// Pushed lines are returned verbatim, with no comment scanning and no change to the open
		// block comment state.
		if (!d_stackPushedLines.empty())
		{
			d_iLineCounter++;
			return (PreProcessorLine)d_stackPushedLines.pop();
		}
		
		String strLine = getNextLine();
		String strStartComment = "";
		String strEndComment   = "";
		
		// At end of file a pending next line start stays unused.
		if (strLine == null)
		{
			// There is no lines on the stack nor an actual line left
			return null;
		}

		if (d_strNextLineStart != null)
		{
			// The start is joined before comment scanning, so comments in it are scanned too.
			strLine = new StringBuffer().append(d_strNextLineStart).append(" ").append(strLine).toString();
			d_strNextLineStart = null;
		}
		
		// Process the line to remove comments and calculate the StartLineComment and possible the EndLineComment to supply.
		
		boolean fEndIsBlockComment = false;
		
		if (d_fBlockCommentAtPrevEnd)
		{
			int iIndex = strLine.indexOf("*/");
			
			if (iIndex >= 0)
			{
				strStartComment = strLine.substring(0, iIndex+2);
				strLine			= strLine.substring(iIndex+2);
			}
			else
			{
				strStartComment = strLine;
				strLine         = "";
				
				fEndIsBlockComment = true;
			}
		}

		
		// Test if the line starts with a comment of the line
		for (boolean fExitLoop = false; !fExitLoop;)
		{
			int iIndexStartComment = strLine.indexOf("/*");
			
			if (iIndexStartComment >= 0)
			{
				// Only comments preceded by nothing but spaces count as start comments. Each one
				// is moved with a leading space, and scanning repeats for consecutive ones.
				int iIndexAnyChar     = StringUtility.indexOfAnyBut(strLine, " ");
				
				if (iIndexAnyChar < iIndexStartComment)
				{
					fExitLoop = true;
				}
				else
				{
					int iIndexEndComment = strLine.indexOf("*/", iIndexStartComment + 2);
					
					if (iIndexEndComment < 0)
					{
						strStartComment = new StringBuffer().append(strStartComment).append(" ").append(strLine).toString();
						strLine         = "";
						fEndIsBlockComment = true;
						fExitLoop = true;
					}
					else
					{
						strStartComment = new StringBuffer().append(strStartComment).append(" ").append(strLine.substring(0, iIndexEndComment+2)).toString();
						strLine 		= strLine.substring(iIndexEndComment + 2);
					}
				}
			}
			else
			{
				fExitLoop = true;
			}
		}

		
		for(boolean fExitLoop = false; !fExitLoop;)
		{
			int iIndexBlockStart = strLine.indexOf("/*");
			int iIndexLineComment= strLine.indexOf("//");
			
			if (iIndexLineComment >= 0)
			{
				// A // inside an earlier block comment is not a line comment, so the block is
				// handled first.
				if (iIndexBlockStart >= 0 && iIndexLineComment >= iIndexBlockStart)
				{
					// a block comment occur before the line comment. Test if there is an end comment
					// on the line and if not we need to keep track that we still has an open comment.
					
					int iIndexBlockEnd = strLine.indexOf("*/", iIndexBlockStart + 2);
					
					if (iIndexBlockEnd < 0)
					{
						strEndComment = strLine.substring(iIndexBlockStart);
						strLine		  = strLine.substring(0, iIndexBlockStart);
						fEndIsBlockComment = true;
						fExitLoop = true;
					}
					else
					{
						strLine = new StringBuffer().append(strLine.substring(0, iIndexBlockStart)).append(" ").append(strLine.substring(iIndexBlockEnd+2)).toString();
					}
				}
				else
				{
					strEndComment = strLine.substring(iIndexLineComment);
					strLine		  = strLine.substring(0, iIndexLineComment);
					fExitLoop = true;
				}
			}
			else
			{
				if (iIndexBlockStart < 0)
				{
					// There is no open comments
					fExitLoop = true;
				}
				else
				{
					int iIndexBlockEnd = strLine.indexOf("*/", iIndexBlockStart + 2);
					
					if (iIndexBlockEnd < 0)
					{
						strEndComment = strLine.substring(iIndexBlockStart);
						strLine		  = strLine.substring(0, iIndexBlockStart);
						fEndIsBlockComment = true;
						fExitLoop = true;
					}
					else
					{
						// A closed comment is kept as the end comment only when nothing but spaces
						// follows it.
						if (StringUtility.indexOfAnyBut(strLine, iIndexBlockEnd + 2, " ") < 0)
						{
							strEndComment = strLine.substring(iIndexBlockStart, iIndexBlockEnd+2);
						}
						
						strLine = new StringBuffer().append(strLine.substring(0, iIndexBlockStart)).append(" ").append(strLine.substring(iIndexBlockEnd+2)).toString().trim();
					}					
				}
			}
		}
		
		// Carries an unclosed block comment into the next call.
		d_fBlockCommentAtPrevEnd = fEndIsBlockComment;
		d_iLineCounter++;
		
		return new PreProcessorLine(strStartComment, strEndComment, strLine);
	}


	/**
	 * Method to retrieve which original line was last read as a line (that is which line would be the next if
	 * a readline was performed after).
	 * 
	 * @return the number of the last line read from the file. 
	 */	
	public final int getLastLine()
	{
		return d_iLineCounter;
	}

	
	/**
	 * Method used to determine if the line has an open blocked comment
	 */
	public boolean hasOpenBlockComment()
	{
		return d_fBlockCommentAtPrevEnd;
	}
}
