package com.ibm.dk.dps.io;

import com.ibm.dk.dps.msg.InformationalMessageOutput;
import com.ibm.dk.dps.util.BooleanContainer;
import com.ibm.dk.dps.util.IntContainer;
import com.ibm.dk.dps.util.StringBufferUtility;
import com.ibm.dk.dps.util.StringContainer;
import com.ibm.dk.dps.util.StringUtility;
import com.ibm.dk.dps.util.VectorUtility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/** 
 * This class implements a C programming language pre compiler which emulates most
 * pre compiler features. Special (but common) preprocessor facilities in
 * pre-preprocessor statements is - for example - defined( ), && is supported.
 *
 * Supported preprocessor statements<br>
 * #define SYMBOL VALUE<br>
 * #define SYMBOL(PAR1,PAR2) VALUE<br>
 * #include &lt;FILE_NAME&gt;<br>
 * #include "FILE_NAME"<br>
 * #if expression<br>
 * #ifdef SYMBOL<br>
 * #ifndef SYMBOL<br>
 * #else<br>
 * #elif expression<br>
 * #endif<br>
 * <dl>
 * <dt>Notes</dt>
 * <dd>This is an Java emulation of the standard C preprocessor.</dd>
 * <dt>Error messages</dt>
 * <dd>See text in code.</dd>
 * </dl>
 * <p>The CPreProcessorStream has two members to handle pre-processing of selected
 * files. In the constructor a list of file name patterns can be specified. Files
 * matching these patterns are read as C code, where only the pre-processor statements
 * are respected and all other lines are removed from the output.
 * </p>
 * <p>The CPreProcessorStream has extra options used for DPS specific purposes. If
 * the extended include keywords are enabled the include statements can have two special
 * purpose prefixes. Use "INCLUDE &lt;FILENAME&gt;" to include a file which is not read
 * as C code. Use "CINCLUDE &lt;FILENAME&gt;" to include a file which is to be filtered
 * as C code. By default the stream assumes that these non standard prefixes are not used.
 * </p>
 * <p>The CPreProcessorStream also has a method to set reserved words. These words will
 * not be defined if the user tries to define them. An informational message will be
 * generated instead. By default no words are reserved.
 * </p>
 * <p>If an optional message output is given in the constructor it will be used to output
 * the messages.
 * </p>
 * @see PreProcessorException PreProcessorException
 * @see InformationalMessageOutput InformationalMessageOutput
 */
public class CPreProcessorStream extends InputStream
{
  // C statement keywords :
  private static final String s_INCLUDE1         = "#include";
  private static final String s_INCLUDE2         = "INCLUDE";
  private static final String s_INCLUDE3         = "CINCLUDE";

  private static final String s_DEFINE           = "#define";

  private static final String s_IFDEF            = "#ifdef";
  private static final String s_IFNDEF           = "#ifndef";
  private static final String s_ELSE             = "#else";
  private static final String s_ELIF             = "#elif";
  private static final String s_ENDIF            = "#endif";
  /**
   * In processRead this is tested after #ifdef and #ifndef, because it is a prefix of both.
   * Testing it first would send those lines to the #if evaluator.
   */
  private static final String s_IF               = "#if";

  // DPS specific keywords :
  private static final String s_MACROS           = "MACROS";
  /**
   * Ends a MACROS block.
   */
  private static final String s_END_MACROS       = "END_MACROS";

  /**
   * Two-character operators are kept as single tokens, so "<=" is not split into "<" and "=".
   */
  private static final String s_astrIfExprSpecials[]= { "||", "&&", "!=", "<=", ">=", "==" };


  // Keyword strings used to find include files :
  private String                      d_strIncludeWithoutFilter   = s_INCLUDE2;
  private String                      d_strIncludeWithFilter      = s_INCLUDE3;


  /**
   * Files suspended by an include, innermost on top. d_currentFile itself is not on the stack.
   */
  private Stack                       d_fileStack                 = new Stack();
  /**
   * Maps each name to its MacroDefinition. There is one table for all files, so a macro defined in
   * an included file stays visible after that file ends.
   */
  private Hashtable                   d_macroTable                = new Hashtable();

  private boolean                     d_fReportMacroRedefinition  = false;
  private boolean                     d_fEOF                      = false;

  private boolean                     d_fFilterCFiles             = false;
  private boolean                     d_fEnableDpsExtensions      = false;
  private boolean                     d_fEnableExtendedIncludeKeywords=false;
  /**
   * Cumulative over all files read, not per file.
   */
  private int                         d_iLineCounter;
  private StackElement                d_currentFile;
  private Buffer                      d_buffer                    = new Buffer();
  private FileTracker                 d_fileTracker               = new FileTracker();
  private InformationalMessageOutput  d_informationalOutput;
  private String[]                    d_arrayStrReservedKeywords;
  private String[]                    d_arrayStrFilterFiles;
  private String[]                    astrFilterFiles;

  private String                      d_strIncludeEnvironment;

  /**
   * The last failure from read(). It keeps the file and line that the IOException text alone does
   * not carry in structured form.
   */
  private PreProcessorException       d_excPreProcessor;


  /**
   * Constructor for the CPreProcessorStream object
   *
   * @param strFileName    Input filename specification.
   * @exception FileNotFoundException  If the specified input file cannot be opened.
   */
  public CPreProcessorStream( String strFileName )
    throws FileNotFoundException
  {
    this( strFileName, null, null, null, false, false, false );
  }


  /**
   * Constructor for the CPreProcessorStream object
   *
   * @param strFileName    Input filename specification.
   * @param arrayStrFilterFiles      The names or name patterns of files which are read as C code.
   * @param fFilterStartFile         if true the start file is tested against the patterns
   *                                 to decide whether it is C code which must be filtered.
   * @exception FileNotFoundException  If the specified input file cannot be opened.
   */
  public CPreProcessorStream( String strFileName, String[] arrayStrFilterFiles, boolean fFilterStartFile )
    throws FileNotFoundException
  {
    this( strFileName, null, null, arrayStrFilterFiles, false, false, fFilterStartFile );
  }

  /**
   * Constructor for the CPreProcessorStream
   *
   * @param strFileName The name of the input file.
   * @param informationalOutput The informational message output facility.
   * @param arrayStrReservedKeywords A set of reserved words.
   * @param arrayStrFilterFiles The names or name patterns of files which are read as C code.
   * The syntax of the patterns matches the behaviour in StringUtility.isLike().
   * @param fFilterCCode If set to true all included files are assumed to be C code and therefore having
   * only the subset of allowed statements.
   * @param fReportMacroRedefinition If set to true a warning will be given in every instance
   * where an already defined macro is redefined.
   * @param fFilterStartFile If true the start file is tested against the pattern list to decide
   * whether it is read as C code.
   * @exception FileNotFoundException if a file cannot be opened.
   * @see InformationalMessageOutput
   */
  public CPreProcessorStream( String strFileName,
                InformationalMessageOutput informationalOutput,
                String[] arrayStrReservedKeywords,
                String[] arrayStrFilterFiles,
                boolean fFilterCCode,
                boolean fReportMacroRedefinition,
                boolean fFilterStartFile )
    throws FileNotFoundException
  {
    d_fileStack               = new Stack();
    d_fReportMacroRedefinition= fReportMacroRedefinition;
    d_arrayStrFilterFiles     = arrayStrFilterFiles;
    d_fFilterCFiles           = fFilterCCode;

    setReservedKeywords( arrayStrReservedKeywords );
    setInformationalMessageOutput( informationalOutput );

    // The start file is read as C code only when fFilterStartFile is set and its name matches a
    // filter pattern.
    boolean fStartInCMode     = fFilterStartFile? testFilterFile( strFileName ) : false;
    d_currentFile             = new FileStackElement( strFileName, fStartInCMode );

    // The start file is registered at cumulative line 0.
    d_fileTracker.add( d_currentFile, d_iLineCounter );

    // The initial search path comes from the system property "include". It may be null, and then
    // only quoted includes found relative to the working directory can be opened.
    setSearchPath( System.getProperty( "include" ) );
  }

  /**
   * Reads the next output byte from the pre-processor.
   *
   * @return data byte or -1 if no data is available.
   * @exception IOException If input file reading went wrong.
   */
  public int read()
    throws IOException
  {
    byte[] abData = new byte[1];

    if ( read( abData, 0, 1 ) == -1 )
    {
      return -1;
    }
    else
    {
      return abData[0] & 0xFF;
    }
  }


  /**
   * Reads some bytes from the binary output stream of the pre-processor.
   *
   * @param byteArray  buffer to fill with bytes from this stream.
   * @return The number of bytes actually read or -1 if EOF was reached.
   * @exception IOException If an error happened.
   */
  public int read( byte[] byteArray )
    throws IOException
  {
    return read( byteArray, 0, byteArray.length );
  }


  /**
   * Skips n bytes in the pre-processor stream.
   * This method reads bytes from the file and ignores them. The method might
   * fail if large values of n are used.
   *
   * @param n  number of bytes to be skipped.
   * @exception IOException If an error happened.
   */
  public long skip( long n )
    throws IOException
  {
    byte[] abSkipData         = new byte[( int )n];
    int iByteCount            = read( abSkipData );

    if ( iByteCount == -1 )
    {
      return 0;
    }
    else
    {
      return iByteCount;
    }
  }


  /**
   * Possible count of available bytes in this stream.
   * This method always return 0 because the next method might block on the
   * streamed file preprocessor operations.
   *
   * @return Possible value is 0.
   * @exception IOException If an error happened.
   */
  public int available()
    throws IOException
  {
    return 0;
  }


  /**
   * Closes input
   *
   * @exception IOException If an error happened.
   */
  public void close()
    throws IOException
  {
    if ( d_currentFile!= null )
    {
      d_currentFile.close();

      // Closes every file suspended by an include as well. d_currentFile is then null, so a second
      // close does nothing.
      while ( !d_fileStack.isEmpty() )
      {
        StackElement e       = ( StackElement )d_fileStack.pop();
        e.close();
      }

      d_currentFile          = null;
    }
  }

  /**
   * Sets a mark in the stream.
   * This function does nothing in this class. The method is therefore non functional.
   *
   * @param readlimit  max bytes to read before reset is required.
   */
  public void mark( int readlimit )
  {
  }


  /**
   * Rewinds reading to last marked position.
   * This function does nothing in this class. The method is therefore non functional.
   *
   */
  public void reset( int readlimit )
  {
  }


  /**
   * Returns false. The mark functionality is not supported.
   *
   * @return false.
   */
  public boolean markSupported()
  {
    return false;
  }

  /**
   * Reads at most len bytes from the byte stream to the destination array abData.
   *
   * @param abData Valid destination array.
   * @param off Byte index into abData.
   * @param len Byte count to return.
   * @return Actual byte count read or -1 if EOF.
   * @exception IOException If an error happened.
   */
  public int read( byte abData[], int off, int len )
    throws IOException
  {
    // This code is placed in this method to remove
    // nested exceptions

    if ( d_fEOF == true )
    {
      return -1;
    }

    try
    {
      // One request may span many input lines and included files. Unread output remains in
      // d_buffer for the next call.
      int iCount              = processRead( abData, off, len );

      if ( ( len > 0 ) && ( iCount == 0 ) )
      {
        // If the user wants to have at least one byte and we got null
        // then this is EOF.
        // Notice the readers need a data counter not a flag to detect
        // EOF which means we have to return a dummy non null byte.
        // The user of the read operation has to "throw away" that data
        // as its actual value is undefined.
        d_fEOF                  = true;

        // The single byte returned at the end is 0x1A, and from then on every call returns -1
        // without reading.
        abData[off]             = ( byte )0x1A;

        return 1;
      }

      return iCount;
    }
    catch( PreProcessorException exc )
    {
      // File and line come from the file being read when the failure happened, which may be an
      // included file.
      if ( d_currentFile != null )
      {
        exc.setLineNumber( d_currentFile.getLastLine() );
        exc.setFileName( d_currentFile.getName() );
      }

      // Remember the exception so that it later can be extracted.
      d_excPreProcessor       = exc;

      throw( new IOException( exc.toString() ) );
    }
    catch ( Exception exc )
    {
      // Any other exception, such as an index error from malformed input, is also recorded as a
      // PreProcessorException before being rethrown.
      d_excPreProcessor       = new PreProcessorException( exc.toString() );

      if ( d_currentFile != null )
      {
        d_excPreProcessor.setLineNumber( d_currentFile.getLastLine() );
        d_excPreProcessor.setFileName( d_currentFile.getName() );
      }

      throw( new IOException( exc.toString() ) );

    }
  }


  /**
   * Sets the reserved keywords which cannot be defined. The array MUST be sorted
   * in an ascending order (see java.util.Arrays).
   *
   * @param arrayStrReservedKeywords  The array of reserved words which cannot be defined.
   * @see java.util.Arrays#sort
   */
  public void setReservedKeywords( String[] arrayStrReservedKeywords )
  {
    d_arrayStrReservedKeywords= arrayStrReservedKeywords;
  }

  /**
   * Returns the reserved keywords which cannot be defined.
   *
   * @return Return the array of reserved words which cannot be defined.
   */
  String[] getReservedKeywords()
  {
    return d_arrayStrReservedKeywords;
  }


  /**
   * Sets a list of patterns used to pick the files which are read as C code.
   * The patterns are interpreted by the isLike method in StringUtility.
   *
   * @param arrayStrFilterFiles Valid array of filter patterns or null.
   * @see StringUtility#isLike
   */
  public void setFilesToFilter( String[] arrayStrFilterFiles )
  {
    d_arrayStrFilterFiles     = arrayStrFilterFiles;
  }


  /**
   * Was the last read operation causing a pre-processor exception ?
   *
   * @return true if the exception occurred.
   */
  public boolean hasPreProcessorExceptionOccurred()
  {
    return ( d_excPreProcessor != null );
  }


  /**
   * Returns the pre-processor exception caused by a read operation.
   *
   * @return Exception or null if no exception had occurred.
   */
  public PreProcessorException getPreProcessorException()
  {
    return d_excPreProcessor;
  }


  /**
   * Enable the DPS extensions.
   * The DPS extensions enable the non-standard include keywords so that the
   * include statement itself controls whether the included file is read as
   * C code or not. This method allows that feature or not.
   *
   * @param fValue   true of false allowing or not allowing the extended
   *                 include keywords.
   * @see #setIncludeKeywords
   */
  public void setUseDpsExtensions( boolean fValue )
  {
    if ( fValue == true )
    {
      setIncludeKeywords( s_INCLUDE2, s_INCLUDE3 );
    }
    else
    {
      // Disabling leaves the previously stored keyword strings unchanged.
      setIncludeKeywords( null, null );
    }

    d_fEnableExtendedIncludeKeywords = fValue;
  }

  /**
   * Sets or resets the class using an informationalMessageOutput.
   * The class can get a class which messages will be placed in. If the parameter
   * is null no messages will be placed.
   *
   * @param   informationalOutput A valid informational message output or null.
   */
  public void setInformationalMessageOutput( InformationalMessageOutput informationalOutput )
  {
    d_informationalOutput     = informationalOutput;

    if ( d_informationalOutput != null )
    {
      d_informationalOutput.setMessages( PreProcessorErrors.s_MESSAGES );
    }
  }


  /**
   * Sets the search path associated with the pre-processor.
   * The pre-processor will search for include files using the search path
   * represented as a string.
   *
   * @param   strPath Path list separated by ';' or null.
   */
  public void setSearchPath( String strPath )
  {
    d_strIncludeEnvironment   = strPath;

    // Replace all occurrences of \ by /
    if ( d_strIncludeEnvironment != null )
    {
      // Backslashes are turned into '/' because searchGlobalFileName joins path parts with '/'.
      d_strIncludeEnvironment = d_strIncludeEnvironment.replace( '\\', '/' );
    }
  }


  /**
   * Get the search path associated with the class or null if no such
   * path has been set.
   *
   * @return A valid path setting.
   */
  public String getSearchPath()
  {
    return d_strIncludeEnvironment;
  }

  /**
   *  Sets the include keywords used to designate that the statement
   *  is a include statement obeying the DPS specific facilities.
   *  If the two strings are null or one is null extended include keywords
   *  are disabled.
   *
   * @param strIncludeWithoutFilter Keyword used to assume that the file is
   * not read as pure C.
   * @param strIncludeWithFilter Keyword used to assume that the file is
   * filtered to remove pure C/C++ code such as declarations.
   */
  public void setIncludeKeywords( String strIncludeWithoutFilter, String strIncludeWithFilter )
  {
    // If either keyword is null, extended keywords are disabled and the stored keywords are kept.
    if ( ( strIncludeWithoutFilter == null ) || ( strIncludeWithFilter == null ) )
    {
      d_fEnableExtendedIncludeKeywords = false;
    }
    else
    {
      // Stored in upper case, as the lines they are compared with.
      d_strIncludeWithoutFilter = strIncludeWithoutFilter.toUpperCase();
      d_strIncludeWithFilter    = strIncludeWithFilter.toUpperCase();

      d_fEnableExtendedIncludeKeywords = true;
    }
  }


  private boolean testFilterFile( String str )
  {
    // With no pattern list nothing is read as C code by pattern.
    if ( d_arrayStrFilterFiles == null )
    {
      return false;
    }

    for ( int i=0; i < d_arrayStrFilterFiles.length; i++ )
    {
      if ( d_arrayStrFilterFiles[i] == null )
      {
        continue;
      }

      if ( StringUtility.isLike( str, d_arrayStrFilterFiles[i] ) )
      {
        return true;
      }
    }

    return false;
  }


  /**
   *  Process a buffer of size =iCount.
   *  The functions reads from the actual file probably filling the buffer with
   *  data modified according to the preprocessor rules.
   */
  private int processRead( byte abData[], int iIndex, int iCount )
    throws IOException, PreProcessorException
  {
    int iReturnCount          = 0;

    // Simple while loop reading the the data.
    while ( iCount > 0 )
    {
      // Test if we must parse more data from the input stream
      if ( ! d_buffer.isDataLeft() )
      {
        // We need more data
        // These states are captured before the line is read. For #else and #elif,
        // fIsIgnoringCondition is therefore the state of the branch being closed, not of the block
        // after the drop.
        boolean fParsingC           = d_currentFile.isParsingC();
        boolean fIsIgnoringCondition= d_currentFile.isIgnoringCondition();
        PreProcessorLine nextLine   = d_currentFile.getLine();

        String strNextLine          = ( nextLine == null )? null : nextLine.getText();

        // At the end of a file any open block comment is an error. Otherwise an included file
        // hands control back to the file that included it.
        if ( strNextLine == null )
        {
          // At EOF. Test that we haven't a comment open.
          if ( d_currentFile.hasOpenBlockComment() )
          {
            throw new PreProcessorException( new StringBuffer( "Unmatched */ in file : " ).append( d_currentFile.getName() ).toString() );
          }

          // At EOF. If stack not empty pop a file from the stack.
          if ( d_fileStack.isEmpty() )
          {
            // Empty stack - we are at EOF.
            return iReturnCount;
          }

          // Line counting continues across the switch, and the tracker records where the parent
          // file resumes.
          d_currentFile           = ( StackElement )d_fileStack.pop();

          d_fileTracker.add( d_currentFile, d_iLineCounter );

          // Go back and try to read again on a line from the
          // previous file.
          iReturnCount           += processRead( abData, iIndex, iCount );
          // The recursive call keeps filling the same request from the parent file. The counts it
          // returns are added to those already copied.
          return iReturnCount;
        }

        // d_iLineCounter counts lines across all files. The file tracker maps this cumulative
        // number back to a file and line.
        d_iLineCounter++;

        // Adjust the next line by removing all spaces after the first pre-processor character
        strNextLine               = adjustForPreProcessingStatements( strNextLine );

        // Find first non space character index
        int iLeadingSpaces        = StringUtility.countLeadingSpaces( strNextLine );

        String strNextLineUpperCase;

        strNextLineUpperCase      = strNextLine.toUpperCase();

        // Parse include statements
        if ( fParsingC )
        {
          // Inside a c type file. Ensure that we test for include statements.
          if ( ( ! fIsIgnoringCondition ) && ( strNextLine.startsWith( s_INCLUDE1, iLeadingSpaces ) ) )
          {
            // Found an include statement.
            int iLength             = s_INCLUDE1.length ();

            // Now parse the file name.
            BooleanContainer boolCtrStatementsAfterInclude = new BooleanContainer( false );

            String strNextFileName= extractIncludeFileName( strNextLine.substring( iLeadingSpaces + iLength ), boolCtrStatementsAfterInclude );

            // Check for statements after the include statement
            if ( boolCtrStatementsAfterInclude.getValue() )
            {
              throw new PreProcessorException( "Specifications found behind include statement" );
            }

            // Great. Now read the file.
            d_fileStack.push( d_currentFile );

            // The current line is used as a start
            d_buffer.addLineData( nextLine.getStartComment(), "" );

            // Now parse the included data, still in C mode.
            d_currentFile.pushNextLineStart( nextLine.getEndComment() );
            // Inside C code an included file is always read as C code too.
            d_currentFile           = new FileStackElement( strNextFileName, true );

            d_fileTracker.add( d_currentFile, d_iLineCounter );

            iReturnCount           += processRead( abData, iIndex, iCount );
            return iReturnCount;
          }
        }
        else
        {
          // Outside C mode. Test for include statements
          boolean fFoundIncludeStatement = false;
          boolean fIncludingCFile = false;
          int     iLength         = -1;

          // Outside C mode #include is a C include. With extended keywords enabled, INCLUDE and
          // CINCLUDE are matched on the uppercased line, so their case does not matter.
          if ( strNextLine.startsWith( s_INCLUDE1, iLeadingSpaces ) )
          {
            fFoundIncludeStatement= true;
            fIncludingCFile       = true;

            iLength               = s_INCLUDE1.length ();
          }
          else
          {
            // If not a normal include test if extended keywords used.
            if ( d_fEnableExtendedIncludeKeywords &&
                 ( strNextLineUpperCase.startsWith( d_strIncludeWithoutFilter, iLeadingSpaces ) ||
                   strNextLineUpperCase.startsWith( d_strIncludeWithFilter, iLeadingSpaces )
                 )
               )
            {
              // Found some include statement !
              fFoundIncludeStatement= true;

              iLength             = StringUtility.lengthOfMatchingStringAtString( strNextLineUpperCase, d_strIncludeWithoutFilter, d_strIncludeWithFilter );

              fIncludingCFile     = strNextLineUpperCase.startsWith( d_strIncludeWithFilter, iLeadingSpaces );
            }
          }

          // An include inside an ignored block is not opened. It falls through to the conditional
          // handling below and produces an empty line.
          if ( fFoundIncludeStatement && ( ! fIsIgnoringCondition ) )
          {
            BooleanContainer boolCtrStatementsAfterInclude= new BooleanContainer( false );

            // Now parse the file name.
            String strNextFileName= extractIncludeFileName( strNextLine.substring( iLeadingSpaces + iLength ), boolCtrStatementsAfterInclude );

            // Check for statements after the include statement
            if ( boolCtrStatementsAfterInclude.getValue() )
            {
              throw new PreProcessorException( "Specifications found behind include statement" );
            }

            // Check for DPS extensions
            if ( fIncludingCFile && ( ! d_fEnableExtendedIncludeKeywords ) )
            {
              // We were including as C but did not specify that the file was to be
              // c filtered in the statement. Now check if the filter patterns say otherwise

              fIncludingCFile     = testFilterFile( strNextFileName );
            }

            // Great. Now read the file.
            d_fileStack.push( d_currentFile );

            // The current line is used as a start
            d_buffer.addLineData( nextLine.getStartComment(), "" );

            // Now parse the included data
            d_currentFile.pushNextLineStart( nextLine.getEndComment() );
            // The constructor flag fFilterCCode forces C mode for every include, whatever the
            // keyword or patterns say.
            d_currentFile         = new FileStackElement( strNextFileName, ( fIncludingCFile || d_fFilterCFiles ) );

            // Add entry to the file tracker.
            d_fileTracker.add( d_currentFile, d_iLineCounter );

            // To read from the new file.
            iReturnCount         += processRead( abData, iIndex, iCount );
            return iReturnCount;
          }
        }


        // Handle #ifdef and #endif statements
        if ( strNextLine.startsWith( s_IFDEF, iLeadingSpaces ) )
        {
          // Conditional directives are handled even inside ignored blocks. Pushing an ignoring
          // entry keeps nesting balanced, so each #endif pops the entry of its own #if.
          d_buffer.addLineData( nextLine.getStartComment(), "", nextLine.getEndComment() );
          // #ifdef MACRO, is a statement to test defines,
          // the ifdef test is only evaulated when it is not a part of another
          // ifdef block which is already ignored.
          if ( fIsIgnoringCondition )
          {
            // Already ignoring this if condition - just push an ignor condition.
            // This might be the case if we had a big ifdef block for example encapsuling another ifdef block.
            d_currentFile.setIsIgnoringIfStatement();
          }
          else
          {
            // This is a #ifdef test but it has not been ignored.
            // So we can now evaulate the ifdef test
            processIfdefStatement( strNextLine.substring( iLeadingSpaces + s_IFDEF.length() ), true );
          }
        }
        else if ( strNextLine.startsWith( s_IFNDEF, iLeadingSpaces ) )
        {
          d_buffer.addLineData( nextLine.getStartComment(), "", nextLine.getEndComment() );
          // #ifndef MACRO, is a statement to test defines,
          // the ifndef test is only evaulated when it is not a part of another
          // ifdef block which is already ignored.
          if ( fIsIgnoringCondition )
          {
            // Already ignoring this if condition - just push an ignor condition.
            // This might be the case if we had a big ifdef block for example encapsuling another ifdef block.
            d_currentFile.setIsIgnoringIfStatement();
          }
          else
          {
            // This is a #ifndef test but it has not been ignored.
            // So we can now evaulate the ifdef test
            processIfdefStatement( strNextLine.substring( iLeadingSpaces + s_IFNDEF.length() ), false );
          }
        }
        else if ( strNextLine.startsWith( s_IF, iLeadingSpaces ) )
        {
          d_buffer.addLineData( nextLine.getStartComment(), "", nextLine.getEndComment() );
          // #if <expression>
          if ( fIsIgnoringCondition )
          {
            // A nested #if inside an ignored block is not evaluated, but it still needs an entry
            // for its #endif to drop.
            d_currentFile.setIsIgnoringIfStatement();
          }
          else
          {
            // This is a #if test but it has not been ignored.
            // So we can now evaulate the if test
            processIfStatement( strNextLine.substring( iLeadingSpaces + s_IF.length() ) );
          }
        }
        else if ( strNextLine.startsWith( s_ENDIF, iLeadingSpaces ) )
        {
          d_buffer.addLineData( nextLine.getStartComment(), "", nextLine.getEndComment() );

          // #endif statement
          // We must pop the last if from the stack.
          d_currentFile.dropParseCondition();
        }
        else if ( strNextLine.startsWith( s_ELSE, iLeadingSpaces ) )
        {
          // The #else branch is processed only when the enclosing block is active and no branch
          // before it was processed.
          d_buffer.addLineData( nextLine.getStartComment(), "", nextLine.getEndComment() );
          // #else
          // Else removes the previous condition and makes a new
          // entry depending on if the previous if statement was proecssed
          // or ignored.
          // Drop the last condition
          boolean fBranchTaken      = ( ! fIsIgnoringCondition ) || d_currentFile.isDoneCondition();
          d_currentFile.dropParseCondition();

          // Now test the now current ifcondition

          if ( d_currentFile.isIgnoringCondition() )
          {
            // The now active if block is ignoring.
            // This of course means that every else becomes ignoreed as well.
            d_currentFile.setIsIgnoringIfStatement();
          }
          else if ( ! fBranchTaken )
          {
            // No previous branch was processed.
            // Therefore this else must not be ignored
            d_currentFile.setIsProcessingIfStatement();
          }
          else
          {
            // A previous branch was processed.
            d_currentFile.setIsIgnoringIfStatement();
          }
        }
        else if ( strNextLine.startsWith( s_ELIF, iLeadingSpaces ) )
        {
          d_buffer.addLineData( nextLine.getStartComment(), "", nextLine.getEndComment() );

          // #elif expression
          // Elif removes the previous condition and makes a new
          // entry depending on if the previous if statement was proecssed
          // or ignored.
          // Drop the last condition
          boolean fBranchTaken      = ( ! fIsIgnoringCondition ) || d_currentFile.isDoneCondition();
          d_currentFile.dropParseCondition();

          if ( d_currentFile.isIgnoringCondition() )
          {
            // The enclosing block is ignored.
            // Therefore this if must be ignored
            d_currentFile.setIsIgnoringIfStatement();
          }
          else if ( ! fBranchTaken )
          {
            // No previous branch was processed.
            // So we can now evaulate the if test
            processIfStatement( strNextLine.substring( iLeadingSpaces + s_ELIF.length() ) );
          }
          else
          {
            // A previous branch was processed.
            // Therefore this if and the rest of the chain must be ignored
            d_currentFile.setIsDoneIfStatement();
          }
        }
        // The following statements will only be respected if the file
        // is not being ignored.
        else if ( fIsIgnoringCondition )
        {
          // Ignore every line because it is not to be processed
          d_buffer.addLineData( "" );
        }
        else if ( ( ! fParsingC ) && d_fEnableExtendedIncludeKeywords && strNextLine.startsWith( s_MACROS, iLeadingSpaces ) )
        {
          // MACROS is recognised only outside C mode, only with extended keywords enabled, and
          // only in an active block.
          d_buffer.addLineData( nextLine.getStartComment(), "", nextLine.getEndComment() );
          processDpsMacroDefinitions();
        }
        else if ( strNextLine.startsWith( s_DEFINE, iLeadingSpaces ) )
        {
          d_buffer.addLineData( nextLine.getStartComment(), "", nextLine.getEndComment() );

          // Define statement : #define SYMBOL Value
          String strDefineStatement= strNextLine.substring( iLeadingSpaces + s_DEFINE.length() ).trim();

          // Test if the line ends in a backslash.
          while( strDefineStatement.endsWith( "\\" ) )
          {
            // We have a continue #define over more lines
            // Get the next line from the file
            PreProcessorLine continuationLine = d_currentFile.getLine();
            String s             = ( continuationLine == null )? null : continuationLine.getText();
            if ( s == null )
            {
              // This is not allowed
              throw new PreProcessorException( "Error in #define statement" );
            }
            else
            {
              // Each continuation line is counted and produces an empty output line, so later
              // output lines stay aligned with the input.
              d_iLineCounter++;

              // Add an empty buffer line
              d_buffer.addLineData( "" );
            }

            // The trailing backslash becomes one space. For example "A 1 \" followed by "  + 2"
            // gives "A 1  + 2".
            strDefineStatement   = new StringBuffer( strDefineStatement.substring( 0, strDefineStatement.length() - 1 ) ).append( " " ).append( s.trim() ).toString();
          }

          // Now process it
          processDefineStatement( strDefineStatement );

        }
        else if ( fParsingC )
        {
          // For the moment just ignore the line.
          d_buffer.addLineData( "" );
        }
        else
        {
          // Not in a condition
          // The data can be used - place it in the buffer
          // Before this is done we must expand the macros.
          d_buffer.addLineData( nextLine.getStartComment(), expandMacros( strNextLine, new Vector() ), nextLine.getEndComment() );
        }
      }
      else
      {
        // Try to read data into the buffer
        int iBytesReturned      = d_buffer.getData( abData, iIndex, iCount );

        // Adjust the remaining count of data bytes to read by the number we just read.
        iCount                 -= iBytesReturned;

        // Adjust the index such as to place the next set of bytes right.
        iIndex                 += iBytesReturned;

        // Accumulate the number of bytes returned by the method.
        iReturnCount           += iBytesReturned;
      }
    }

    // Return the number of valid bytes in the buffer.
    return iReturnCount;
  }

  /**
   *  Process ifdef Statements<br/>
   *  ifdef statements are as follows :<br/>
   *  #ifdef MACRO,
   *  #ifndef MACRO,
   */
  private void processIfdefStatement( String strLine, boolean fDontNegate )
    throws PreProcessorException
  {
    // #ifdef <macroname> / #ifndef <macroname>
    Vector vector             = StringUtility.nonEmptyWordsSeparatedBy( strLine, ' ' );

    // Exactly one word is accepted. "#ifdef A B" is an error, as is a bare "#ifdef".
    switch( vector.size() )
    {
      case 0 :
        throw new PreProcessorException( "Expected expression after #ifdef" );

      case 1 :
        String strTestDefinition= ( String )vector.firstElement();
        // fDontNegate is true for #ifdef and false for #ifndef.
        boolean fTest         = fDontNegate ? isMacroDefined( strTestDefinition ) : ( ! isMacroDefined( strTestDefinition ) );

        if ( fTest )
        {
          d_currentFile.setIsProcessingIfStatement();
        }
        else
        {
          d_currentFile.setIsIgnoringIfStatement();
        }
        break;

      default :
        throw new PreProcessorException( "Could not evaluate #ifdef expression" );
    }
  }


  /**
   * Processes ifStatements of the form #if expression
   * defined( ) is supported. #if defined DSP_POWER ..., but also
   * #if ( DSP_POWER == 2 )
   *
   */
  private void processIfStatement( String strLine )
    throws PreProcessorException
  {
    //
    // This functions makes two limitations on support expression
    // 1. All macro definitions exist with integer values.
    // 2. If a macro does not exist or is not numeric 0 is assumed.
    //

    // Strategy use stringutility to cut into tokens and use several passes thru the
    // tokens to boil down the operators 
    String[] astrTokens       = StringUtility.cutIntoTokens( strLine, " ()!<>", s_astrIfExprSpecials );

    // defined tokens to numbers
    int iLength               = evaluateDefinedTokens( astrTokens );
  
    // Integers/macros to numbers
    evaluateRemainingTokens( astrTokens, iLength );
	  
    //  Test for expression like :
    //  1
    //  a
    if ( iLength > 1 )
    {
      // Worked example: "( 1 || 0 ) && 0". The first round cannot fold the && because its left
      // neighbour is ")", so only the || folds, leaving "( 1 ) && 0". The next round strips the
      // parentheses and folds to "0". Each round repeats until a single token remains.
      do
      {
        int iPreviousLength   = iLength;
        boolean fAndExpressionsEvaulated= false;
        // Folding an && can leave a single value inside parentheses, which the next pass can
        // strip. Passes therefore repeat while && reductions still happen. || is only folded after
        // this loop settles, which makes relations bind tighter than &&, and && tighter than ||.
        do
        {
          // ()
          iLength             = evaluateParenteses( astrTokens, iLength );

          // Remove all !
          iLength             = evaulateNegations( astrTokens, iLength );

          // Remove all <  > == != <= >=
          iLength             = evaulateRelations( astrTokens, iLength );

        
          BooleanContainer boolContainerAndExpressions = new BooleanContainer( false );

          // Then continue to and expressions.
          iLength             = evaluateAndExpressions( astrTokens, iLength, boolContainerAndExpressions ); 
            
          // Test if any && was evaluated
          fAndExpressionsEvaulated = boolContainerAndExpressions.getValue();
        }
        while ( fAndExpressionsEvaulated && ( iLength != 1 ) );

        // Finally continue to or expressions.
        if ( iLength != 1 )
        { 
          // Evaulate || expressions.
          iLength             = evaluateOrExpressions( astrTokens, iLength );
        }

        if ( iLength == iPreviousLength )
        {
          throw new PreProcessorException( "Error in #if expression" );
        }
      }
      while ( iLength > 1 );
    }
    
    // No tokens left, for example from an empty "#if", is an error. Otherwise the single remaining
    // value decides the branch: any nonzero number processes it. An expression of one token, such
    // as "#if A", skips the folding loop entirely.
    if ( iLength == 0 )
	{
	  throw new PreProcessorException( "Error in #if expression" );
	}
    else if ( StringUtility.integerValue( astrTokens[0] ) != 0 )
    {
		d_currentFile.setIsProcessingIfStatement();
    }
    else
    {
		d_currentFile.setIsIgnoringIfStatement();
    }
  }

  
  /**
   * Folds "a op b" into "1" or "0" only when both neighbours are already numeric. For example "3 <
   * 5" becomes "1", and the token count drops by 2.
   */
  int evaulateRelations( String[] astrTokens, int iLength ) 
    throws PreProcessorException
  {
     try
     {
       // Starts at 1 and stops one short of the end, because an operator needs a token on each
       // side.
       for ( int i=1; i < ( iLength - 1 ); i++ )
       {
         if ( StringUtility.isNumeric( astrTokens[i-1] ) && StringUtility.isNumeric( astrTokens[i+1] ) )
         {
           int iValue1          = StringUtility.integerValue( astrTokens[i-1] );
           int iValue2          = StringUtility.integerValue( astrTokens[i+1] );

           String strResult     = null;

           if ( astrTokens[i].equals( "==" ) )
           {
             strResult          = ( iValue1 == iValue2 )? "1" : "0";
           }
           else if ( astrTokens[i].equals( "!=" ) )
           {
             strResult          = ( iValue1 != iValue2 )? "1" : "0";
           }
           else if ( astrTokens[i].equals( "<=" ) )
           {
             strResult          = ( iValue1 <= iValue2 )? "1" : "0";
           }
           else if ( astrTokens[i].equals( ">=" ) )
           {
             strResult          = ( iValue1 >= iValue2 )? "1" : "0";
           }
           else if ( astrTokens[i].equals( "<" ) )
           {
             strResult          = ( iValue1 < iValue2 )? "1" : "0";
           }
           else if ( astrTokens[i].equals( ">" ) )
           {
             strResult          = ( iValue1 > iValue2 )? "1" : "0";
           }
           
           if ( strResult != null )
           {
             astrTokens[i-1]    = strResult;
           
             // Adjust length
             for ( int j=i+2; j < iLength; j++ )
             {
               astrTokens[j-2]  = astrTokens[j];
             }
             
             // Length is decremented 2
             iLength           -= 2;
           }
         }
       }
       
       return iLength;
     
     }
     catch( ArrayIndexOutOfBoundsException e )
     {
       throw new PreProcessorException( "Error in #if statement" );
     }
  }
  
  /**
   * Only a parenthesis pair that encloses exactly one token is removed. For example "( 5 )"
   * becomes "5". Larger groups wait until the other passes have reduced their contents to one
   * value.
   */
  int evaluateParenteses( String[] astrTokens, int iLength ) 
    throws PreProcessorException
  {
     try
     {
       boolean fRetry           = false;
     
       for ( int i=0; i < iLength; i++ )
       {
         if ( astrTokens[i].equals( "(" ) &&
              astrTokens[i+2].equals( ")" ) )
         {
           astrTokens[i]      = astrTokens[i+1];

           // Adjust length
           for ( int j=i+3; j < iLength; j++ )
           {
             astrTokens[j-2]  = astrTokens[j];
           }
           
           // Length is decremented 2
           iLength           -= 2;
         
           // Do another pass thru all tokens to 
           // ensure that we did not make a valid
           // expression which is even inside the
           // already parsed part.
           fRetry               = true;
         }
       }
     
       // Repeats after any removal, so "( ( 5 ) )" collapses to "5". A pair exposed by an earlier
       // removal may lie before the current index.
       if ( fRetry )
       {
         return evaluateParenteses( astrTokens, iLength ); 
       }
       
       return iLength;
     
     }
     catch( ArrayIndexOutOfBoundsException e )
     {
       throw new PreProcessorException( "Error in #if statement" );
     }
  }
  
  /**
   * "! 0" becomes "1" and any nonzero operand becomes "0". "! ! 3" needs the retry: the first pass
   * gives "! 0", the second gives "1".
   */
  int evaulateNegations( String[] astrTokens, int iLength ) 
    throws PreProcessorException
  {
     try
     {
       boolean fRetry         = false;

       do
       {
         fRetry                 = false;
         
         for ( int i=0; i < iLength; i++ )
         {
           if ( astrTokens[i].equals( "!" ) &&
                StringUtility.isNumeric( astrTokens[i+1] )
              )
           {
             boolean fResult  = ( StringUtility.integerValue( astrTokens[i+1] ) == 0 );
             astrTokens[i]      = fResult ? "1" : "0";

             // Adjust length
             for ( int j=i+2; j < iLength; j++ )
             {
               astrTokens[j-1]  = astrTokens[j];
             }
          
             // Length is decremented 1
             iLength           -= 1;
         
             // Do a new run thru all tokens to pick up all symbols not yet converted 
             fRetry             = true;
           }
         }
       }
       while( fRetry );
       
       return iLength;
     
     }
     catch( ArrayIndexOutOfBoundsException e )
     {
       throw new PreProcessorException( "Error in #if statement" );
     }
  }
  
  /**
   * Runs after evaluateDefinedTokens. The word defined starts like an identifier, and this pass
   * would otherwise turn it into 0 before its operand could be tested.
   */
  void evaluateRemainingTokens( String[] astrTokens, int iLength )
  {
      char chTest;
    
      for ( int i=0; i < iLength; i++ )
      {
        chTest                = astrTokens[i].charAt( 0 );

        if ( Character.isJavaIdentifierStart( chTest ) )
        {
          // Symbol and not defined operator could be a macro
          MacroDefinition definition= ( MacroDefinition )d_macroTable.get( astrTokens[i] );

          // A function-like macro is expanded with no arguments here. A value that is not numeric
          // counts as 0, the same as an undefined name.
          if ( definition != null )
          {
            // The definition exists as a macro

            // Allow no parameters to the macro
            // #if MACRO_NAME means IGNORE ALL PARAMETERPASSING !
            String str        = definition.expand( null );

            // Now we MUST have an integer macro after expansion.
            if ( StringUtility.isNumeric( str ) )
            {
              astrTokens[i]   = str;
            }
            else
            {
              // Non numeric macros boil down to 0
              astrTokens[i]   = "0";
            }
          }
          else
          {
            // This macro does not exist - replace with 0.
            astrTokens[i]     = "0";
          }
        }
      }
  }    
  
  // Returns the new length; the container is set to true if
  // at least one and expression was evaluated.
  int evaluateAndExpressions( String[] astrTokens, int iLength, BooleanContainer boolCntExpressionsEvaulated )
    throws PreProcessorException
  {
     try
     {
       // Now convert && value to 1 or 0 
       for ( int i=0; i < iLength; i++ )
       {
         // An && at index 0 reads index -1. The resulting index exception is turned into "Error in
         // #if statement".
         if ( astrTokens[i].equals( "&&" ) &&
              StringUtility.isNumeric( astrTokens[i-1] ) &&
              StringUtility.isNumeric( astrTokens[i+1] )
            )
         {
           boolean fResult    = ( StringUtility.integerValue( astrTokens[i-1] ) != 0 ) &&
                                ( StringUtility.integerValue( astrTokens[i+1] ) != 0 );

           // After the result is written at i-1, i is stepped back so the loop increment lands on
           // the token that has just moved into position i. This lets "1 && 1 && 0" fold left to
           // right in one pass. The shift below starts at j=i+3 because i is already decremented,
           // so moving the decrement would also change the shift bounds.
           astrTokens[i-1]    = fResult ? "1" : "0";
		   
		   // Reset the index by 1 to ensure that we do one extra run
		   i--;
		   
		   // One expression was evaulated !
		   boolCntExpressionsEvaulated.setValue( true );
 
           // Adjust length
           for ( int j=i+3; j < iLength; j++ )
           {
             astrTokens[j-2]  = astrTokens[j];
           }
          
           // Length is decremented 2
           iLength             -= 2;
         }
       }
       
       return iLength;
     
     }
     catch( ArrayIndexOutOfBoundsException e )
     {
       throw new PreProcessorException( "Error in #if statement" );
     }
  }

  
  
  int evaluateOrExpressions( String[] astrTokens, int iLength ) 
    throws PreProcessorException
  {
     try
     {
       // Now convert || value to 1 or 0 
       for ( int i=0; i < iLength; i++ )
       {
         if ( astrTokens[i].equals( "||" ) &&
              StringUtility.isNumeric( astrTokens[i-1] ) &&
              StringUtility.isNumeric( astrTokens[i+1] )
            )
         {
           boolean fResult    = ( StringUtility.integerValue( astrTokens[i-1] ) != 0 ) ||
                              ( StringUtility.integerValue( astrTokens[i+1] ) != 0 )
                              ;

           // As with &&, stepping i back lets a chain like "0 || 0 || 1" fold to "1" in a single
           // pass. The shift below relies on i already being decremented.
           astrTokens[i-1]    = fResult ? "1" : "0";
          
           // Reset the index by 1 to ensure that we do one extra run
           i--;
 
           // Adjust length
           for ( int j=i+3; j < iLength; j++ )
           {
             astrTokens[j-2]  = astrTokens[j];
           }
          
           // Length is decremented 2
           iLength             -= 2;
           
         }
       }

       return iLength;
     
     }
     catch( ArrayIndexOutOfBoundsException e )
     {
       throw new PreProcessorException( "Error in #if statement" );
     }
  }
  
  /**
   * Worked example: with A defined, "defined ( A ) && B" has six tokens and becomes "1 && B" with
   * length 3. "defined A" shrinks by one token instead of three. A "defined" at the end with
   * nothing after it raises "Error in #if statement" through the index exception.
   */
  int evaluateDefinedTokens( String[] astrTokens )
    throws PreProcessorException
  {
      // Now replace any occuring :
      //   defined  SYMBOL
      //   defined( SYMBOL )
      //   with "1" or "0"
      try
      {
        int iLength           = astrTokens.length;

        for( int i=0; i < iLength; i++ )
        {
          if ( astrTokens[i].equals( "defined" ) )
          {
            // Ok the current token is the define tag.
            if  ( ( astrTokens[i+1].equals( "(" ) ) && ( astrTokens[i+3].equals( ")" ) ) )
            {
              // This is the ( <keyword> ) operation
              if ( isMacroDefined( astrTokens[i+2] ) )
              {
                astrTokens[i] = "1";
              }
              else
              {
                astrTokens[i] = "0";
              }

              // Now remove tokens [i+1..i+3]
              for ( int j=i+4; j < astrTokens.length; j++ )
              {
                astrTokens[j-3] = astrTokens[j];
              }

              // And shorten length by 3 
              iLength       -= 3;
            }
            else if ( StringUtility.isJavaIdentifier( astrTokens[i+1] ) )
            {
              // This is testing if a symbol is defined
              if ( isMacroDefined( astrTokens[i+1] ) )
              {
                astrTokens[i] = "1";
              }
              else
              {
                astrTokens[i] = "0";
              }

              // Now remove a token i+1
              for ( int j=i+2; j < iLength; j++ )
              {
                astrTokens[j-1] = astrTokens[j];
              }

              // And shorten length by 1 
              iLength       -= 1;
            }
          }
        }
        
        return iLength;
      }
      catch( ArrayIndexOutOfBoundsException e )
      {
        throw new PreProcessorException( "Error in #if statement" );
      }
  }
    

  /**
   * Handles a MACROS block: every line up to END_MACROS defines a macro as "NAME" or "NAME value".
   * Lines in the block are neither macro-expanded nor checked for conditional directives.
   */
  private void processDpsMacroDefinitions()
    throws IOException, PreProcessorException
  {
    boolean fEndFound         = false;
    // The loop is left only by the return at END_MACROS or by the exception at end of file.
    do
    {
      PreProcessorLine nextLine     = d_currentFile.getLine();

      if ( nextLine == null )
      {
        throw new PreProcessorException( "Unexpected end for MACROS" );
      }

      d_iLineCounter++;

      String strLine          = nextLine.getText();

      // END_MACROS must start in column 0, because no leading spaces are skipped here.
      if ( strLine.startsWith( s_END_MACROS ) )
      {
        d_buffer.addLineData( "", "", nextLine.getEndComment() );
        return;
      }

      // Each consumed line produces an empty output line, keeping output lines aligned with input
      // lines.
      d_buffer.addLineData( "" );

      // If the line is empty skip it.
      if ( strLine.length() > 0 )
      {
        // Split at the first space, so "SIZE  10 20" defines SIZE as "10 20".
        int iIndex            = strLine.indexOf( ' ' );

        if ( iIndex < 0 )
        {
          // No macro expression value pair in this line - simple macro
          addMacro( strLine );
        }
        else
        {
          addMacro( strLine.substring( 0, iIndex ), strLine.substring( iIndex + 1 ).trim() );
        }
      }
     }
     while( ! fEndFound );
  }


  private String expandMacros( String strLine, Vector vecRecursiveMacroExpansion )
    throws PreProcessorException, IOException
  {
    return expandMacros( strLine, vecRecursiveMacroExpansion, new BooleanContainer( false) );
  }

  /**
   * Expands the first macro found, rebuilds the line, and rescans until no macro is expanded.
   * vecRecursiveMacroExpansion holds the names already being expanded on this path. The container
   * tells the caller whether expansion stopped on one of them.
   */
  private String expandMacros(
    String strLine,
    Vector vecRecursiveMacroExpansion,
    BooleanContainer boolCtrReturnRecursiveExpansion
  )
    throws PreProcessorException, IOException
  {
    boolCtrReturnRecursiveExpansion.setValue( false );

    // An empty line skips tokenizing. The recursion flag has already been cleared above.
    if ( strLine.equals( "" ) )
    {
      // Slight optimization. Don't process if empty.
      return strLine;
    }

    boolean fFoundMacro       = false;

    // Change each word by word ...
    do
    {
      fFoundMacro             = false;
      String[] astrTokens     = StringUtility.cutIntoTokens( strLine, null, PreProcessorConstants.s_astrSEPARATORS );

      int iUpdatedLength      = astrTokens.length;

      // Scan over whole new line but if a macro has been found.
      for ( int i=0; ( i< iUpdatedLength ) && ( ! fFoundMacro ); i++ )
      {
        String strTestName    = astrTokens[i];

        String strSpaceBefore = StringUtility.leadingSpaces( strTestName );
        String strSpaceAfter  = StringUtility.trailingSpaces( strTestName );

        strTestName           = strTestName.trim();

        // A token naming a macro already on the expansion path returns the whole line unexpanded
        // and raises the flag. This stops "#define A A" from looping forever. Other macros later
        // in the same line are also left as they are.
        if ( vecRecursiveMacroExpansion.contains( strTestName ) )
        {
          boolCtrReturnRecursiveExpansion.setValue( true );
          return strLine;
        }

        if ( d_macroTable.containsKey( strTestName ) )
        {
          MacroDefinition definition= ( MacroDefinition )d_macroTable.get( strTestName );

          int iNumberOfParameters = definition.numberOfParameters();

          // A function-like macro must be followed directly by "(", so its bare name in ordinary
          // text throws "Error in macro parameters".
          if ( iNumberOfParameters != 0 )
          {
            // Parameters to macro : Collect the parameterstring.
            if ( ! astrTokens[i+1].equals( "(" ) )
            {
              // This must be an open parenthesis.
              throw new PreProcessorException( "Error in macro parameters" );
            }

            // Parameter tokens start after the "(". On return the container holds the index one
            // past the closing ")", and may have consumed further input lines.
            IntContainer intContainer= new IntContainer( i + 2 );
            Vector vecParameters= extractAllMacroParameters( astrTokens, intContainer );

            vecParameters.elements();

            Vector vecNewRecursion= ( Vector )vecRecursiveMacroExpansion.clone();
            vecNewRecursion.addElement( strTestName.trim() );

            astrTokens[i]         = new StringBuffer( strSpaceBefore ).append( expandMacros( definition.expand( vecParameters ), vecNewRecursion ) ).append( strSpaceAfter ).append( " " ).toString();

            // Worked example: tokens "x = F ( a ) ;" with F at i=2 give an end index of 6. i
            // becomes 3, the length becomes 7-(6-3)=4, and ";" moves to index 3, leaving "x =
            // <expansion> ;".
            i++;
            // Set new length due to the removed parameter tokens
            iUpdatedLength        = astrTokens.length - ( intContainer.getValue() - i );

            for ( int j=intContainer.getValue(); j < astrTokens.length; j++ )
            {
              astrTokens[i++]     = astrTokens[j];
            }

            fFoundMacro           = true;
          }
          else
          {
            BooleanContainer boolCtrRecursiveExpansion= new BooleanContainer( false );
            Vector vecNewRecursion= ( Vector )vecRecursiveMacroExpansion.clone();
            vecNewRecursion.addElement( strTestName );

            // The expansion is stored even when the inner call hit recursion. The line is only
            // rebuilt if some other expansion sets fFoundMacro, so a self-referencing name stays
            // as written.
            astrTokens[i]         = new StringBuffer( strSpaceBefore ).append( expandMacros( definition.expand( null ), vecNewRecursion, boolCtrRecursiveExpansion ) ).append( strSpaceAfter ).append( " " ).toString();

            if ( ! boolCtrRecursiveExpansion.getValue() )
            {
              fFoundMacro         = true;
            }
          }
        }
      }

      // Only if we found a macro we must handle data expansion from one of them.
      if ( fFoundMacro )
      {
        // The line is rejoined with single spaces, and each expansion carries an extra trailing
        // space, so the original spacing is not kept.
        StringBuffer strBufNewLine= new StringBuffer();

        for( int i=0; i < iUpdatedLength; i++ )
        {
          if ( i != 0 )
          {
            // Add separator
            strBufNewLine.append( " " );
          }

          strBufNewLine.append( astrTokens[i] );
        }

        strLine               = strBufNewLine.toString();
      }
    }
    while ( fFoundMacro );

    return strLine;
  }


  /**
   * Collects a macro call's arguments, reading further input lines while the ")" that closes the
   * call has not been seen.
   */
  Vector extractAllMacroParameters( String[] astrTokens, IntContainer intCtrStartIndex )
    throws PreProcessorException, IOException
  {
    IntContainer intCtrParenteseCount = new IntContainer( 0 );

    Vector vecResult          = extractMacroParametersInLine( astrTokens, intCtrStartIndex, intCtrParenteseCount );

    // The count becomes -1 only when the call's own ")" is reached, so a negative value means the
    // whole call fits on this line.
    if ( intCtrParenteseCount.getValue() < 0 )
    {
      // All found - Generate separated parameters.
      return separateMacroParameters( vecResult );
    }

    // Now more must be read
    Stack stackLines          = new Stack();

    while( intCtrParenteseCount.getValue() >= 0 )
    {
      PreProcessorLine line   = d_currentFile.getLine();
      if ( line == null )
      {
        throw new PreProcessorException( "Error in macro parameters" );
      }
      String[] astrMoreTokens = StringUtility.cutIntoTokens( line.getText(), null, PreProcessorConstants.s_astrSEPARATORS );

      IntContainer intCtrEndIndex= new IntContainer( 0 );

      Vector vecMoreParameters= extractMacroParametersInLine( astrMoreTokens, intCtrEndIndex, intCtrParenteseCount );

      // Add all new parameters
      VectorUtility.addAllFrom( vecMoreParameters, vecResult );

      // Make a new line
      String[] astrModifiedLine = StringUtility.copyStringArray( astrMoreTokens, intCtrEndIndex.getValue() );

      // Only the text after the closing ")" stays on the line. For a line used up entirely this
      // leaves empty text, but the line is still kept.
      line.setText( StringUtility.concatStringArray( astrModifiedLine ) );
      stackLines.push( line );
    }

    // We have read it all. Now put the rest of the lines back
    // into the d_currentFile.
    while( ! stackLines.empty() )
    {
      // Every line consumed here is pushed back, even when nothing is left on it, so each still
      // yields an output line and is counted when read again. They are handed back last-read
      // first.
      d_currentFile.pushLine( ( PreProcessorLine )stackLines.pop() );
    }

    // Return value as the separated values of the macro parameters.
    return separateMacroParameters( vecResult );
  }


  /**
   * Splits argument tokens on commas at parenthesis depth 0. "a , f ( b , c )" gives two
   * arguments, "a" and the whole f call.
   */
  Vector separateMacroParameters( Vector vecTokens )
  {
    Vector vecResult          = new Vector();
    Enumeration enumeration   = vecTokens.elements();

    String s;
    StringBuffer strBuf       = new StringBuffer();

    // Now loop over all vector data interpreting it as macro data.
    int iParenteseCount       = 0;
    while( enumeration.hasMoreElements() )
    {
      s                       = ( String )enumeration.nextElement();

      if ( s.equals( "(" ) )
      {
        StringBufferUtility.addWord( strBuf, s );
        iParenteseCount++;
      }
      else if ( s.equals( ")" ) )
      {
        StringBufferUtility.addWord( strBuf, s );
        iParenteseCount--;
      }
      else if ( iParenteseCount == 0 )
      {
        if ( s.equals( "," ) )
        {
          vecResult.addElement( strBuf.toString() );
          strBuf.setLength( 0 );
        }
        else
        {
          StringBufferUtility.addWord( strBuf, s );
        }
      }
      else
      {
        StringBufferUtility.addWord( strBuf, s );
      }
    }

    // Now add last of the buffer to the vector.
    vecResult.addElement( strBuf.toString() );

    // Always holds at least one element. "F()" yields a single empty argument.
    return vecResult;
  }


  // Returns the tokens from the start index up to the closing parenthesis
  // of the macro parameter list (or the end of the token array).
  Vector extractMacroParametersInLine( String[] astrTokens, IntContainer intCtrStartIndex, IntContainer intCtrParenteseCount )
  {
    // Parenthesis depth continues from intCtrParenteseCount, so a call spread over lines is
    // tracked across calls.
    Vector vecResult          = new Vector();

    // Now loop over all tokens interpreting them as macro data.
    int iParenteseCount       = intCtrParenteseCount.getValue();
    int i                     = 0;

    for( i=intCtrStartIndex.getValue(); ( iParenteseCount >= 0 ) && ( i < astrTokens.length ); i++ )
    {
      if ( astrTokens[i].equals( "(" ) )
      {
        iParenteseCount++;  // Increment Parentese count
      }
      else if ( astrTokens[i].equals( ")" ) )
      {
        iParenteseCount--;
      }

      vecResult.addElement( astrTokens[i] );
    }

    // The ")" that closes the call is not part of any argument. The stored index still points past
    // it.
    if ( iParenteseCount < 0 )
    {
      // Drop the pushed last ")"
      vecResult.setSize( vecResult.size() - 1 );
    }

    // Remember the new index and parentese count
    intCtrStartIndex.setValue( i );
    intCtrParenteseCount.setValue( iParenteseCount );

    return vecResult;
  }


  // Turns a line like "#       endif" into "#endif".
  static String adjustForPreProcessingStatements( String strLine )
  {
    // Spaces between "#" and the keyword are removed only when "#" is in column 0. For example "#
    // endif" becomes "#endif", but "  #  endif" is unchanged and will not match #endif.
    if ( ( strLine.length() == 0 ) || ( strLine.charAt( 0 ) != '#' ) )
    {
      return strLine;
    }

    return new StringBuffer( "#" ).append( strLine.substring( 1 ).trim() ).toString();
  }


  private void addMacro( String strMacroName )
    throws PreProcessorException
  {
    addMacro( strMacroName, "" );
  }


  private void addMacro( String strMacroName, String strMacroExpression )
    throws PreProcessorException
  {
    addMacro( strMacroName, new String[0], strMacroExpression );
  }


  /**
   * Reserved names are never stored. A redefinition replaces the stored definition, after an
   * optional informational message.
   */
  private void addMacro( String strMacroName, String[] astrParameter, String strMacroExpression )
    throws PreProcessorException
  {
    if ( strMacroName.length() == 0 )
    {
      throw new PreProcessorException( "Empty macro name" );
    }

    // Binary search, so d_arrayStrReservedKeywords must be sorted ascending as setReservedKeywords
    // requires.
    if ( StringUtility.binarySearchStringInArray( strMacroName, this.d_arrayStrReservedKeywords ) )
    {
      // Cannot define a reserved word - report it if the informational output is present.
      putInformationalOutput( 1, strMacroName, d_currentFile.getName(), d_currentFile.getLastLine() );
      return;
    }

    if ( d_fReportMacroRedefinition && d_macroTable.containsKey( strMacroName ) )
    {
      putInformationalOutput( 0, strMacroName, d_currentFile.getName(), d_currentFile.getLastLine() );
    }

    d_macroTable.put( strMacroName, new MacroDefinition( astrParameter, strMacroExpression ) );
  }


  void putInformationalOutput( int iMessageNumber, String str1, String str2, int iValue3 )
  {
    if ( d_informationalOutput != null )
    {
      d_informationalOutput.putMessage( iMessageNumber, str1, str2, iValue3 );
    }
  }


  /**
   * Adds a macro definition unless a macro of that name is already defined.
   * The macro has the three attributes : name, parameters and expression.
   * Macros of the the form 'name expression' has no parameters. The expression is
   * rescanned in every usage for more macros.
   *
   *  @param strMacroName Non-null macro name.
   *  @param vecParameters Vector of parameters required or null if macro has no parameters.
   *  @param strExpression Simple or compound expression which is used to replace recognized macros.
   *  @return returns false if the macro was already defined or could not be added.
   */
  public boolean addMacro( String strMacroName, Vector vecParameters, String strExpression )
  {
    try
    {
      // Unlike #define, this never replaces an existing definition.
      if ( isMacroDefined( strMacroName ) )
      {
        return false;
      }

      // Simple paranoia
      if ( strExpression == null )
      {
        strExpression         = "";
      }

      // Empty or null vector make we let the other add handle it.
      if ( ( vecParameters == null ) || ( vecParameters.size() == 0 ) )
      {
        addMacro( strMacroName, strExpression );
        return true;
      }

      String[] astrParameters = new String[vecParameters.size()];
      for( int i=0; i < vecParameters.size(); i++ )
      {
        astrParameters[i]     = ( String )vecParameters.elementAt( i );
      }

      // Try to add the macro
      addMacro( strMacroName, astrParameters, strExpression );
      return true;
    }
    catch( PreProcessorException e )
    {
      return false;
    }
  }


  /**
   * Returns true is the macro is defined in the stream.
   * The macro can have been defined using #define in any of the preprocessed files
   * or they can have been explicitly set using the addMacro call.
   */
  public boolean isMacroDefined( String strName )
  {
    return d_macroTable.containsKey( strName );
  }


  /**
   * The first space or "(" decides the form. "F(a) a+1" defines a function-like macro, while "F
   * (a) a+1" defines F with the plain value "(a) a+1".
   */
  private void processDefineStatement( String defineSpec )
    throws PreProcessorException
  {
    defineSpec                = defineSpec.trim();

    int iIndex                = StringUtility.indexOfAnyOf( defineSpec, " (" );

    if ( iIndex < 0 )
    {
      // Simple macro. Just ONE word in the input line.
      addMacro( defineSpec );
    }
    else if ( defineSpec.charAt( iIndex ) == '(' )
    {
      // Parameter defined macro : NAME(PARAMETERS) EXPRESSION
      int iEndIndex           = defineSpec.indexOf( ')' );

      // Parameter names are taken up to the first ")" after the name.
      String[] parameterList= extractMacroParameterNames( defineSpec.substring( iIndex + 1, iEndIndex ) );
      addMacro( defineSpec.substring( 0, iIndex ), parameterList, defineSpec.substring( iEndIndex + 1 ).trim() );
    }
    else
    {
      // Simple replacement macro.
      addMacro( defineSpec.substring( 0, iIndex ), defineSpec.substring( iIndex + 1 ).trim() );
    }
  }


  /**
   * Splits on commas and trims each name, so "a, b" gives {"a","b"}. An empty list gives a
   * zero-length array, the same as a macro without parameters.
   */
  private String[] extractMacroParameterNames( String macroList )
  {
    Vector result             = new Vector();

    while ( macroList.length() > 0 )
    {
      String nextName         = "";
      int iIndex              = macroList.indexOf( ',' );

      if ( iIndex < 0 )
      {
        nextName              = macroList;
        macroList             = "";
      }
      else
      {
        nextName              = macroList.substring( 0, iIndex );
        macroList             = macroList.substring( iIndex + 1 );
      }

      result.addElement( nextName );
    }

    // Now copy the trimmed result into a String array.
    String[] resultArray      = new String[result.size()];
    for ( int i=0; i < result.size(); i++ )
    {
      resultArray[i]          = ( ( String )result.elementAt( i ) ).trim();
    }

    return resultArray;
  }

  /**
   * Returns null when text follows the closing delimiter and sets the container, so the caller can
   * report it.
   */
  private String extractIncludeFileName( String includeSpec, BooleanContainer boolCtrStatementsAfterInclude )
    throws PreProcessorException
  {
    includeSpec               = includeSpec.trim();

    switch ( includeSpec.charAt( 0 ) )
    {
      case 0x22 :
        // Search for terminating "
        int iIndex            = includeSpec.indexOf( 0x22, 1 );

        if ( iIndex < 0 )
        {
          throw new PreProcessorException( "Invalid include specification" );
        }

        String fileName       = includeSpec.substring( 1, iIndex );

        // Test if any non white spaces after the include file
        boolCtrStatementsAfterInclude.setValue( includeSpec.substring( iIndex + 1 ).trim().length() != 0 );

        if ( boolCtrStatementsAfterInclude.getValue() )
        {
          return null;
        }

        // A simple check that the file is in the actual directory.
        File test             = new File( fileName );
        // The quoted form first tries the name as given, which a relative name resolves against
        // the working directory, and only then the search path.
        if ( test.exists() && test.isFile() )
        {
          return fileName;
        }

        return searchGlobalFileName( fileName );

      // The angle-bracket form uses only the search path.
      case '<' :

        // Search for terminating >
        int iIndex2           = includeSpec.indexOf( '>', 1 );

        if ( iIndex2 < 0 )
        {
          throw new PreProcessorException( "Invalid include specification" );
        }

        String fileName2      = includeSpec.substring( 1, iIndex2 );

        // Test if any non white spaces after the include file
        boolCtrStatementsAfterInclude.setValue( includeSpec.substring( iIndex2 + 1 ).trim().length() != 0 );

        if ( boolCtrStatementsAfterInclude.getValue() )
        {
          return null;
        }

        return searchGlobalFileName( fileName2 );

      default :
        // Not legal
        throw new PreProcessorException( "Invalid include specification" );
    }
  }


  /**
   * Tries each ';'-separated entry in order and returns the first path that is an existing file.
   * Empty entries are skipped.
   */
  private String searchGlobalFileName( String strFileName )
    throws PreProcessorException
  {
    int iIndex;
    String strTestPath;

    String strSearchPath      = getSearchPath();

    // If the search path is not set throw a PreProcessorException.
    if ( strSearchPath == null )
    {
      throw new PreProcessorException( new StringBuffer( "Include file " ).append( strFileName ).append( " not found." ).toString() );
    }

    // Replace all occurrences of \ by /
    strFileName               = strFileName.replace( '\\', '/' );

    // Notice the following lines require that the
    // search path DOES NOT contain '\\' signs.
    while ( strSearchPath.length() > 0 )
    {
      // Worked example: path "inc;/x/" and name "a\b.h" try "inc/a/b.h" and then "/x/a/b.h".
      iIndex                  = strSearchPath.indexOf( ';' );
      if ( iIndex < 0 )
      {
        strTestPath           = strSearchPath;
        strSearchPath         = "";
      }
      else
      {
        strTestPath           = strSearchPath.substring( 0, iIndex );
        strSearchPath         = strSearchPath.substring( iIndex + 1 );
      }

      // Make sure not to use empty pathparts
      if ( strTestPath.length() > 0 )
      {
        // A trailing '/' on an entry is not doubled.
        if ( strTestPath.charAt( strTestPath.length() - 1 ) == '/' )
        {
          strTestPath         = new StringBuffer( strTestPath ).append( strFileName ).toString();
        }
        else
        {
          strTestPath         = new StringBuffer( strTestPath ).append( "/" ).append( strFileName ).toString();
        }

        // Test the file.
        File test             = new File( strTestPath );

        if ( test.exists() && test.isFile() )
        {
          return strTestPath;
        }
      }
    }

    // If we had not found a file in the list of possible paths
    // we throw an exception.
    throw new PreProcessorException( new StringBuffer( "Include file " ).append( strFileName ).append( " not found." ).toString() );
  }


  void dumpFileTracking()
  {
    d_fileTracker.dump();
  }


  /**
   * iCumulativeLine is the counter kept across all files, as recorded in the file tracker.
   */
  public void getFileAndLine( int iCumulativeLine, StringContainer strCtrFileDescription, IntContainer intCtrLineNumber )
  {
    d_fileTracker.getLineDescription( iCumulativeLine, strCtrFileDescription, intCtrLineNumber );
  }


  public String getFile( int iCumulativeLine )
  {
    StringContainer strCtrFile= new StringContainer( "" );
    IntContainer intCtrLine   = new IntContainer( -1 );

    getFileAndLine( iCumulativeLine, strCtrFile, intCtrLine );

    String strResult          = strCtrFile.getValue();

    // An empty description means the tracker had nothing for that line, and null is returned.
    if ( strResult.length() > 0 )
    {
      return strResult;
    }
    else
    {
      return null;
    }
  }


  public int getLine( int iCumulativeLine )
  {
    StringContainer strCtrFile= new StringContainer( "" );
    IntContainer intCtrLine   = new IntContainer( -1 );

    getFileAndLine( iCumulativeLine, strCtrFile, intCtrLine );
    return intCtrLine.getValue();
  }


  void dumpMacros()
  {
    Enumeration enumeration   = d_macroTable.keys();

    while ( enumeration.hasMoreElements() )
    {
      String name             = ( String )enumeration.nextElement();
      System.out.print( new StringBuffer( ">" ).append( name ).toString() );
      MacroDefinition definition= ( MacroDefinition )d_macroTable.get( name );
      System.out.println( new StringBuffer( " " ).append( definition ).toString() );
    }
  }


  int getLastLineNumber()
    throws PreProcessorException
  {
    // Throws once close has cleared d_currentFile.
    if ( d_currentFile != null )
    {
      return d_currentFile.getLastLine();
    }
    else
    {
      throw new PreProcessorException( "No file was in used" );
    }
  }


  String getLastFileName()
    throws PreProcessorException
  {
    if ( d_currentFile != null )
    {
      return d_currentFile.getName();
    }
    else
    {
      throw new PreProcessorException( "No file was in used" );
    }
  }


  /**
   * @param argv constructor selector, input file name and optional output file name
   */
  public static void test1( String argv[] )
  {
    String strConstructor = argv.length > 0 ? argv[0] : null;
    String strFile        = argv.length > 1 ? argv[1] : null;
    String strOutput      = argv.length > 2 ? argv[2] : null;
    CPreProcessorStream cis = null;
    InformationalMessageOutput informationalOutput= new InformationalMessageOutput( "PRE:" );
    boolean fExcludeCFiles = argv.length > 1 ? argv[1].equals( "n" ) : false;

    System.out.println( new StringBuffer( "# Filtering C code : " ).append( fExcludeCFiles ).toString() );

    String arrayStrFilters[]= { "*.h*", "*.c*" };

    try
    {
      switch( Integer.valueOf( strConstructor ).intValue() )
      {
        case 0 :
          cis                 = new CPreProcessorStream( strFile );
          break;

        case 1 :
          cis                 = new CPreProcessorStream( strFile, arrayStrFilters, true );
          break;

        default :
          cis                 = new CPreProcessorStream( strFile, informationalOutput, null, arrayStrFilters, fExcludeCFiles, true, false );
          break;
      }
      BufferedReader inputReader = new BufferedReader( new InputStreamReader( cis ) );
      BufferedWriter bufWriter;
      String line;

      if ( strOutput != null )
      {
        FileWriter writer     = new FileWriter( strOutput );
        bufWriter             = new BufferedWriter( writer );

        while ( ( line = inputReader.readLine() ) != null )
        {
          System.out.println( line );

          bufWriter.write( line, 0, line.length() );
          bufWriter.newLine();
        }

        System.out.println( "# END" );
        bufWriter.close();
      }
      else
      {
        while ( ( line = inputReader.readLine() ) != null )
        {
          System.out.println( line );
        }
      }

      inputReader.close();
    }
    catch ( IOException exc )
    {
      System.out.println( new StringBuffer( "IOException : " ).append( exc ).toString() );

      if ( cis != null && cis.hasPreProcessorExceptionOccurred() )
      {
        System.out.println( new StringBuffer( "PreProcessorException : " ).append( cis.getPreProcessorException() ).toString() );
      }
    }
    catch ( NumberFormatException exc )
    {
      System.out.println( exc );
    }
  }


  public static void test2( String argv[] )
  {
    if ( argv.length < 1 )
    {
      return;
    }

    String strInputFile       = argv[0];
    String strOutputFile      = argv.length > 1 ? argv[1] : null;

    CPreProcessorStream cis   = null;
    BufferedReader bufReader  = null;
    BufferedWriter bufWriter  = null;
    String strLine            = null;

    try
    {
      cis                     = new CPreProcessorStream( strInputFile );
      bufReader               = new BufferedReader( new InputStreamReader( cis ) );
      bufWriter               = strOutputFile != null ? new BufferedWriter( new FileWriter( strOutputFile ) ) : null;

      cis.addMacro( "__DEBUG__", ( Vector )null, "1" );

      while ( ( strLine = bufReader.readLine() ) != null )
      {
        if ( bufWriter != null )
        {
          bufWriter.write( strLine, 0, strLine.length() );
          bufWriter.newLine();
        }
        else
        {
          System.out.println( strLine );
        }
      }

      if ( bufWriter != null )
      {
        bufWriter.close();
      }

      bufReader.close();
    }
    catch ( FileNotFoundException e )
    {
      System.out.println( new StringBuffer( "The file " ).append( strInputFile ).append( " was not found" ).toString() );
    }
    catch ( IOException exc )
    {
      if ( cis != null && cis.hasPreProcessorExceptionOccurred() )
      {
        System.out.println( cis.getPreProcessorException() );
      }
      else
      {
        System.out.println( exc );
      }
    }
  }


  public static void main( String argv[] )
  {
    if ( argv.length < 1 )
    {
      return;
    }

    String strInputFile       = argv[0];
    String strOutputFile      = argv.length > 1 ? argv[1] : null;

    CPreProcessorStream cis   = null;
    BufferedReader bufReader  = null;
    BufferedWriter bufWriter  = null;
    String strLine            = null;

    try
    {
      cis                     = new CPreProcessorStream( strInputFile );
      bufReader               = new BufferedReader( new InputStreamReader( cis ) );
      bufWriter               = strOutputFile != null ? new BufferedWriter( new FileWriter( strOutputFile ) ) : null;

      // Lines are read lazily, so a macro added before the first read is visible to the whole
      // input.
      cis.addMacro( "__DEBUG__", ( Vector )null, "1" );
      cis.setIncludeKeywords( "INCLUDE", "CINCLUDE" );
      // A single-element array already meets the sorted order that binary search requires.
      cis.setReservedKeywords( new String[] {"RESERVED"} );

      while ( ( strLine = bufReader.readLine() ) != null )
      {
        if ( bufWriter != null )
        {
          bufWriter.write( strLine, 0, strLine.length() );
          bufWriter.newLine();
        }
        else
        {
          System.out.println( strLine );
        }
      }

      if ( bufWriter != null )
      {
        bufWriter.close();
      }

      bufReader.close();
    }
    catch ( FileNotFoundException e )
    {
      System.out.println( new StringBuffer( "The file " ).append( strInputFile ).append( " was not found" ).toString() );
    }
    catch ( IOException exc )
    {
      if ( cis != null && cis.hasPreProcessorExceptionOccurred() )
      {
        System.out.println( cis.getPreProcessorException() );
      }
      else
      {
        System.out.println( exc );
      }
    }
  }
}
