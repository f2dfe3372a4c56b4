package com.ibm.dk.eIncome.webclient.globals.types;

import com.ibm.dk.eIncome.webclient.clientlogic.impl.Version;

import java.io.File;
import java.util.Map;

public class Environment
{

  /**
   * Shorthand for the system specific file-seperator; "\" on windows systems and "/" on unix systems.
   */
  public final static String SEPERATOR = File.separator;

  /**
   * Newline used by the application; always a carriage return ("\r").
   */
  private final static String NEWLINE = "\r";



  /**
   * Read once at class load; null when the variable is not set, which isWindows() treats as not
   * Windows.
   */
  private final static String OS = System.getenv("OS");


  /**
   * Private constructor emphasising the static nature of this class
   */
  private Environment()
  {
  } // Environment

  /**
   * Returns a system specific file seperator.
   * 
   * @see Environment#SEPERATOR
   * @return File seperator
   */
  public final static String getSeperator()
  {
    return SEPERATOR;
  } // getSeperator

  /**
   * Returns the newline used by the application.
   * 
   * @see Environment#NEWLINE
   * @return Characters used to split lines
   */
  public final static String getNewLine()
  {
    return NEWLINE;
  } // getNewLine()


  /**
   * Filled lazily on the first call and reused afterwards; synchronized so only one thread builds
   * the path and creates the folder.
   */
  private static String alluserappdata = null;

  /**
   * Gets the all users application data folder.
   * 
   * @return the folder where all application data is saved
   */
  public static synchronized String getAllUserAppData()
  {
    if (alluserappdata == null)
    {
      Map<String, String> envmap = System.getenv();
      // If ALLUSERSPROFILE is unset, the user's home folder is used instead.
      String allusershome = envmap.get("ALLUSERSPROFILE");
      if (allusershome == null)
      {
        allusershome = System.getProperty("user.home");
      }
      String name = Version.getName();
      // Spaces become folder levels, e.g. a name "A B" gives <profile>/A/B/.
      name = name.replace(' ', File.separatorChar);
      // Ends with a separator so callers can append a file name directly.
      alluserappdata = allusershome + File.separatorChar + name + File.separatorChar;

      File datapath = new File(alluserappdata);
      if (!datapath.exists())
      {
        datapath.mkdirs();
      }
    }
    return alluserappdata;

  }


  public static boolean isWindows()
  {
    // The OS environment variable is usually only set on Windows
    if (OS != null && OS.indexOf("Windows") > -1)
      return true;
    else
      return false;
  }

  public String getOS()
  {
    return OS;
  }
} // Environment
