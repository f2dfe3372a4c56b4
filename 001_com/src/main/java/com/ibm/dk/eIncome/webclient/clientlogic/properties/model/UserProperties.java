/*
 * Holds one user's client configuration as a bean of mostly String and Boolean fields on top of
 * XMLObject. Getters fill in defaults when a field is null or blank, and setters run Validator and
 * validateLegalChars checks before storing. Folder settings come in pairs: the get method returns
 * the raw stored path, while the absolute method falls back to a subfolder of defaultFolderRoot,
 * creates it on disk and returns FileUtil.getFullPath of it. Passwords pass through a Cryptator
 * from ObjectFactory, and some setters only demand a value when their on/off switch is already
 * true, so switches must be set first.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.properties.model;

import com.ibm.dk.eIncome.webclient.clientlogic.impl.Version;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.ClientLogicProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.types.Environment;
import com.ibm.dk.eIncome.webclient.globals.util.Cryptator;
import com.ibm.dk.eIncome.webclient.globals.util.FileUtil;
import com.ibm.dk.eIncome.webclient.globals.util.Validator;
import com.ibm.dk.eIncome.webclient.globals.util.XMLObject;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;
import com.ibm.dk.ecs.globals.util.StringUtil;

import java.io.File;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * The name field written by the constructor and setName is not declared here, so it comes from
 * XMLObject.
 */
public class UserProperties extends XMLObject 
{
  private static Logger   log;
  static
  {
    log = Logger.getLogger( UserProperties.class );
  }
  
  /**
   * Computed once when the class loads, from the all-users application data folder plus "folders"
   * and a separator. Every absolute folder method builds its default subfolder under this root.
   */
  private static String                           defaultFolderRoot               =  Environment.getAllUserAppData() +
                                                                                 "folders" +
                                                                                 Environment.getSeperator();
  private String                                  defaultUser;
  private String                                  ecWebServerURL;
  /**
   * Flags are Boolean wrappers rather than primitives, so they can be null; most is methods map
   * null to a fixed default instead of returning it.
   */
  private java.lang.Boolean                       m_UseProxy                      = false;
  private String                                  m_HTTPProxyHost;
  private String                                  m_HTTPProxyPort;
  private String                                  proxyuser;
  private String                                  proxypass;
  private String                                  trustStore;
  private String                                  trustStorepass;
  private java.lang.Boolean                       m_AutomaticExtract              = false;
  private java.lang.Boolean						            m_UseBackup              = true;
  private java.lang.Boolean						            m_SafeDelete              = true;
  private java.lang.Boolean						            multirun              = false;
  /**
   * Numeric settings such as this delay are kept as Strings and checked with Validator only when
   * set through their setters.
   */
  private String 											                    onerrordelay             = "30";
  private String                                  lookAndFeel;
  private String                                  m_Language;
  
  private String                                  configlib;
  private String                                  testlib;
  private String                                  inboundDir;
  private String                                  inboundFile;
  private java.lang.Boolean                       inboundAppend             =  false;
  private String                                  backupDir;
  private String                                  backupMaxAge;
  private String                                  exceptionDir;
  private String                                  inboundErrorDir;
  private String                                  receiptsDir;
  private String                                  receiptsFile;
  private java.lang.Boolean                       receiptsAppend            =  false;
  private String                                  receiptsMaxAge;
  private String                                  deletedDir;
  private String                                  deletedMaxAge;
  private String                                  importedDir;
  private String                                  logfilesDir;
  private String                                  logfilesMainMaxAge;
  private String											            loglevel;
  
  /**
   * Fixed element name; the constructor, getName and setName all use it, so the name can never
   * differ from this value.
   */
  private static final String                     NAME                  = "Configuration";
  
  private String                                  eventType             = "e";
  private java.lang.Boolean                       test                  =  false;
  private String                                  retrySpan;
  private java.lang.Boolean                       keepOutbound          =  false;
  
  private String                                  lastUsedDirectory;
  private String                                  lastUsedImportDirectory;
  
  private String                                  folderSelectColumnSize;
  private String                                  folderFilenameColumnSize;
  private String                                  folderFilesizeColumnSize;
  private String                                  folderFileageColumnSize;
  private String													            zipLogFilesFolder;
  private static final int                        DEFAULT_FOLDER_COLUMNSIZE_SELECT    = 50;
  private static final int                        DEFAULT_FOLDER_COLUMNSIZE_FILENAME  = 250;
  private static final int                        DEFAULT_FOLDER_COLUMNSIZE_FILESIZE  = 80;
  private static final int                        DEFAULT_FOLDER_COLUMNSIZE_FILEAGE   =  120;
  
  private java.lang.Boolean                       sendMail;
  private String                                  mailAdresse;
  private String                                  mailServer;
  private java.lang.Boolean                       mailTestet;
  
  private java.lang.Boolean                       startProgram;
  private String                                  commandString;
  private java.lang.Boolean                       commandTestet;

  private java.lang.Boolean                       makeEvent;
  private java.lang.Boolean                       eventTestet;

  public UserProperties() 
  {
    this.name = NAME;
  }

  public String getName() 
  {
    return NAME;
  }

  public void setName( String name ) 
  {
    // The argument is ignored and NAME is assigned again, so the name stays "Configuration"
    // whatever is passed.
    this.name = NAME;
  }
  
  public Boolean isAutomaticProcess() 
  {
    if( m_AutomaticExtract == null ) 
    {
      return false;
    }
    
    return m_AutomaticExtract;
  }

  public void setAutomaticProcess( Boolean pAutomaticExtract ) 
  {
    // A null argument leaves the current value in place rather than clearing it.
    if( pAutomaticExtract == null ) 
    {
      return;
    }
    this.m_AutomaticExtract = pAutomaticExtract;
  }

  /**
   * This getter can change state. A null or non-numeric backupMaxAge makes parseInt throw, which
   * resets backupMaxAge to "31" and then returns m_UseBackup, or true if it is unset.
   */
  public Boolean isUseBackup() 
  {
    try
    {
      int backupdays = Integer.parseInt( backupMaxAge );
      // A negative age turns backups off even when m_UseBackup is true; for example "-1" returns
      // false before the flag is read.
      if( backupdays < 0 )
        return false;
    } catch (NumberFormatException ne )
    {
      // default value ignored, using default critical definition keep downloads for 31 days
      backupMaxAge = "31";
    }

    if( m_UseBackup == null ) 
    {
      return true;
    }
    
    return m_UseBackup;
  }

  public void setUseBackup( Boolean pUseBackup ) 
  {
    if ( pUseBackup == null )
    {
    	m_UseBackup = true;
    }
    
    this.m_UseBackup = pUseBackup;
  }

	
  public String getEcWebServerURL() 
  {
  	// The broker URL from Version is cached into the field on the first read, so later reads
  	// return the same string even after Version changes.
  	if ( ecWebServerURL == null )
  	{
  	  // Default
  		ecWebServerURL = Version.getEcBrokerURL(); 
  	}
  	return ecWebServerURL;
  }

  public void setEcWebServerURL( String pEcWebServerURL )
  	throws EcwMessageException 
  {
    log.info( "setting ecWebServerURL = " + pEcWebServerURL );
    // Characters are checked before the value check, and the stored URL is trimmed, so " x " is
    // kept as "x".
    validateLegalChars( pEcWebServerURL );
    Validator.validateValue( pEcWebServerURL );
    
    this.ecWebServerURL = pEcWebServerURL.trim();
  }
  
  public String getHttpProxyHost() 
  {
  	return m_HTTPProxyHost;
  }

  public void setHttpProxyHost( String pHTTPProxyHost )
  	throws EcwMessageException 
  {
  	// The host is only required when the proxy is already on, so setUseProxy(true) must come
  	// before this setter for an empty host to be rejected. The port setter below follows the same
  	// rule.
  	if ( m_UseProxy ) 
  	{
	  	Validator.validateValue( pHTTPProxyHost );
  	}
  	validateLegalChars( pHTTPProxyHost );
    this.m_HTTPProxyHost = pHTTPProxyHost;
  }

  public String getHttpProxyPort() 
  {
    return m_HTTPProxyPort;
  }

  public void setHttpProxyPort( String pHTTPProxyPort )
  	throws EcwMessageException 
  {
  	if ( m_UseProxy ) 
  	{
    	Validator.validateValue( pHTTPProxyPort );
    }
  	validateLegalChars( pHTTPProxyPort );
    this.m_HTTPProxyPort = pHTTPProxyPort;
  }

  
  public String getLanguage() 
  {
    // The locale fallback is computed on each call and not stored, so the field stays null.
    if( m_Language == null ) 
    {
      // Default
      Locale local = Locale.getDefault();
      return local.getLanguage();
    }
    
    return m_Language;
  }

  public void setLanguage( String pLanguage )
  {
    if ( pLanguage == null )
    {
      // Unlike the getter, a null argument stores the default locale's language at the time of the
      // call, which freezes it.
      m_Language = Locale.getDefault().getLanguage();
    }
    else
    {
      m_Language = pLanguage;
    }
  }

  public java.lang.Boolean isUseProxy() 
  {
  	if ( m_UseProxy == null )
  	{
  		// Default
  		return false;
  	}
  	
    return m_UseProxy;
  }

  public void setUseProxy( java.lang.Boolean pUseProxy ) 
  {
  	if ( pUseProxy == null ) 
  	{
  		pUseProxy = false;
  	}
  	// Turning the proxy off blanks host, port, user and password to "", so turning it back on
  	// later needs all four entered again.
  	if ( ! pUseProxy ) 
  	{
  		// Master is off - clear all proxy fields
  		m_HTTPProxyHost = "";
  		m_HTTPProxyPort = "";
  		proxyuser       = "";
  		proxypass       = "";
  	}

  	this.m_UseProxy = pUseProxy;
  }

  
  public String getLookAndFeel() 
  {
    if( lookAndFeel == null )
    {
      // Default
      return "Default";
    }
    
    return lookAndFeel;
  }

  public void setLookAndFeel( String pLookAndFeel ) 
  {
    if( pLookAndFeel == null ) 
    {
      // A null argument keeps the current look and feel, or stores "Default" if none was set yet,
      // because the getter supplies that fallback.
      this.lookAndFeel = getLookAndFeel();
    }
    else 
    {
      this.lookAndFeel = pLookAndFeel;
    }
  }
  
  public java.lang.Boolean isSafeDelete() 
  {
    if( m_SafeDelete == null ) 
    {
      return true;
    }
    return m_SafeDelete;
  }

  public void setSafeDelete( Boolean safeDelete ) 
  {
    m_SafeDelete = safeDelete;
  }
  
  public java.lang.Boolean isMultirun()
  {
    if( multirun == null )
    {
      return false;
    }
    return multirun;
  }
  
  public void setMultirun( Boolean multirun )
  {
    this.multirun = multirun;
  }
  
  public java.lang.String getOnerrordelay()
  {
    // A stored "0" counts as unset, so both "0" and "" read back as "30".
    if ( onerrordelay == null ||
         onerrordelay.equals("0") ||
         onerrordelay.trim().length() == 0 )
    {
      // Default
      return "30";
    }
    return onerrordelay;
  }
  
  public void setOnerrordelay( String onerror )
    throws EcwMessageException
  {
    // A blank argument becomes "30" before validation. The value is then passed to the numeric,
    // minimum 5 and maximum 1380 checks, and it is only stored if none of them throws.
    if (  onerror == null ||
          "".equals( onerror.trim()) )
    {
      // Default
      onerror = "30";
    }
    validateLegalChars( onerror );
    Validator.validateNumerical( onerror );
    Validator.validateMinValue( onerror, 5 );
    Validator.validateMaxValue( onerror, 1380 );

    this.onerrordelay = onerror;
  }
  
  public String getProxyuser()
  {
    return proxyuser;
  }
  
  public void setProxyuser( String pProxyuser )
    throws EcwMessageException
  {
    validateLegalChars( pProxyuser );
    this.proxyuser = pProxyuser;
  }

  public String getProxypass()
  {
    return proxypass;
  }

  /*
   * Get password unencrypted
   */
  public String proxypassDecrypted() 
  	throws EcwMessageException
  {
  	// A new Cryptator is requested from ObjectFactory on each call; this reverses the encryption
  	// that putProxyUserpassEncr applies before storing.
  	Cryptator crypt = (Cryptator)ObjectFactory.getInstance().create( Cryptator.class );
  	return( crypt.decrypt( proxypass ) );
  }
  
  public void putProxyUserpassEncr( String pProxyuser, String pProxypass )
  	throws EcwMessageException 
  {
  	// The user name is stored before the password checks run, so a password that then fails
  	// validation still leaves the new user name in place.
  	setProxyuser( pProxyuser );
  	
  	// If no userkey specified then do not check password
  	if( !(pProxyuser == null || "".equals( pProxyuser ) ) ) 
  	{
  		Validator.validateValue( pProxypass );
  	}
  	
  	validateLegalChars( pProxypass );
   	Cryptator crypt = (Cryptator)ObjectFactory.getInstance().create( Cryptator.class );
   	this.proxypass = crypt.encrypt( pProxypass );
  }
  
  public void setProxypass( String pProxypass )
  throws EcwMessageException
{
  // Stores the value as given with no checks or encryption; proxypassDecrypted will still try to
  // decrypt whatever ends up here.
  this.proxypass = pProxypass;
}
  
  public String getTrustStore()
  {
    // A null or empty store path reads the "truststore.file" property from Version, with the
    // literal as its fallback; nothing is stored.
    if( trustStore == null || "".equals( trustStore ) ) 
    {
    	return Version.getProperty( "truststore.file", "sterlingsecureproxy" );
    }
    return trustStore;
  }
  
  public void setTrustStore( String pProxypass )
    throws EcwMessageException
  {
    validateLegalChars( pProxypass );
    this.trustStore = pProxypass;
  }

  public String getTrustStorepass()
  throws EcwMessageException
  {
    if( trustStorepass == null || "".equals( trustStorepass.trim() ) ) 
    {
      Cryptator crypt = (Cryptator)ObjectFactory.getInstance().create( Cryptator.class );
      trustStorepass  = crypt.encrypt( trustStorepass );
    }
    return trustStorepass;
  }
  /*
   * Get password unencrypted
   */
  public String trustStorePassDecrypted() 
  	throws EcwMessageException
  {
    // A null or blank stored password is not decrypted; the "truststore.password" property from
    // Version is returned instead, with its literal fallback.
    if( 
      trustStorepass == null ||
      ""
        .equals( trustStorepass.trim() ) 
    )
    {
      return( Version.getProperty(  "truststore.password", "changeit" ) );
    }
    
  	Cryptator crypt = (Cryptator)ObjectFactory.getInstance().create( Cryptator.class );
  	return( crypt.decrypt( trustStorepass ) );
  }

  
  public void putTrustStorepassEncr( String pTrustStorepass )
  	  throws EcwMessageException 
  {
  	// Encrypts the plain password before storing, which is the form trustStorePassDecrypted
  	// expects to decrypt.
  	validateLegalChars( pTrustStorepass );
   	Cryptator crypt = (Cryptator)ObjectFactory.getInstance().create( Cryptator.class );
  	this.trustStorepass = crypt.encrypt( pTrustStorepass );
  }
  public void setTrustStorepass( String pTrustStorepass )
throws EcwMessageException
{
// Stores the value as given, without encrypting or checking it.
this.trustStorepass = pTrustStorepass;
}  
  
  public String getConfiglib()
  {
  	// The default config path is rebuilt on every call and not stored, so a null field stays null.
  	if ( configlib == null )
    {
      return Environment.getAllUserAppData() +
                  "config" +
                  Environment.getSeperator();
  	}
  	return configlib;
  }
  
  public void setConfiglib( String pConfiglib )
    throws EcwMessageException
  {
    validateLegalChars( pConfiglib );
  	// The path returned by validatePath replaces the argument and is what gets stored, not the raw
  	// input.
  	pConfiglib = Validator.validatePath( pConfiglib, true );
    this.configlib = pConfiglib;
  }
  
  public String absoluteTestlib()
  {
  	// Builds a fixed path from separators and the "unittest" and "test" names; the testlib field
  	// is not read.
  	return Environment.getSeperator() +
  	       "unittest" + Environment.getSeperator() + "test" + Environment.getSeperator();
  }

  /**
   * Leaves testlib unchanged; putTestlib below is the method that validates and stores a test
   * folder.
   */
  public void setTestlib( String pTestlib )
  {
  	// Setter is disabled at present
  }
  
  /*
   * Putter: Store the user specified directory
   */
  public void putTestlib( String pTestlib )
    throws EcwMessageException
  {
    validateLegalChars( pTestlib );
  	pTestlib = Validator.validatePath( pTestlib, true );
    this.testlib = pTestlib;
  }

  public String getDefaultUser()
  {
    return defaultUser;
  }
  
  public void setDefaultUser( String pDefaultUser )
    throws EcwMessageException
  {
    validateLegalChars( pDefaultUser );
    this.defaultUser = pDefaultUser;
  }

  public String getInboundDir()
  {
    return inboundDir;
  }


  /**
   * On first use with no folder set, the default inbound folder is chosen, created, and its
   * absolute form saved into inboundDir, so later calls and getInboundDir see that path.
   */
  public String absoluteInboundDir()
  {
    if( inboundDir == null )
    {
      inboundDir = defaultFolderRoot + "inbound" + Environment.getSeperator();
      File dir = new File( inboundDir );
      // If a plain file already sits at the default path, it is renamed with a ".file" suffix so
      // mkdirs can create the folder under that name.
      if (dir.exists() && dir.isFile())
        dir.renameTo(new File(dir.getAbsolutePath() + ".file"));
      dir.mkdirs();
      inboundDir = dir.getAbsolutePath();
    }
    return FileUtil.getFullPath( inboundDir );
  }

  public void setInboundDir( String pInboundDir )
     throws EcwMessageException
  {
    validateLegalChars( pInboundDir );
     pInboundDir = Validator.validatePath( pInboundDir, true );
    this.inboundDir = pInboundDir;
  }
  
  public String getInboundFile()
  {
    // Unset returns "" rather than null, so callers can test the name with equals or length
    // directly.
    if( inboundFile == null )
    {
      return "";
    }
    return inboundFile;
  }
  
  public void setInboundFile( String pInboundFile )
     throws EcwMessageException
  {
    validateLegalChars( pInboundFile );
    Validator.validateFile( pInboundFile );
    this.inboundFile = pInboundFile;
  }
  
  public java.lang.Boolean isInboundAppend()
  {
    if( inboundAppend == null )
    {
      return false;
    }
    return inboundAppend;
  }
  
  public void setInboundAppend( java.lang.Boolean pInboundAppend )
  {
    this.inboundAppend = pInboundAppend;
  }
  
  public String getBackupDir()
  {
    return backupDir;
  }

  
  public String absoluteBackupDir()
  {
    // Like the inbound folder, but no rename step, and the stored default keeps its trailing
    // separator instead of being made absolute.
    if( backupDir == null )
    {
      backupDir = defaultFolderRoot + "backup" + Environment.getSeperator();
      File dir = new File( backupDir );
      dir.mkdirs();
    }
    return FileUtil.getFullPath( backupDir );
  }

  public void setBackupDir( String pBackupDir )
    throws EcwMessageException
  {
    validateLegalChars( pBackupDir );
    pBackupDir = Validator.validatePath( pBackupDir,true );
    this.backupDir = pBackupDir;
  }

  public String getBackupMaxAge()
  {
    // A null or blank age reads as "31" without being stored; isUseBackup, by contrast, writes
    // "31" into the field.
    if (  backupMaxAge == null ||
          "".equals( backupMaxAge.trim()) )
    {
      // Default keep files 31 days
      return "31";
    }
    return backupMaxAge;
  }

  public void setBackupMaxAge( String pBackupMaxAge )
    throws EcwMessageException
  {
    // Only a numeric check runs here, with no legal-character check, unlike the folder setters.
    Validator.validateNumerical( pBackupMaxAge );
    this.backupMaxAge = pBackupMaxAge;
  }

  public String getExceptionDir()
  {
    return exceptionDir;
  }

  
  public String getInboundErrorDir()
  {
    return inboundErrorDir;
  }

  public void setInboundErrorDir( String pInboundErrorDir )
    throws EcwMessageException
  {
    validateLegalChars( pInboundErrorDir );
    pInboundErrorDir = Validator.validatePath( pInboundErrorDir, true );
    this.inboundErrorDir = pInboundErrorDir;
  }

  /**
   * Always moves the error folder to defaultFolderRoot plus "inboundError", whatever is stored,
   * and creates it. Files in a different old folder are copied across, then the new path is saved
   * and all properties are written out.
   */
  public String absoluteInboundErrorDir()
  {
    String newinboundErrorDir = defaultFolderRoot + "inboundError" + Environment.getSeperator();
    File newdir = new File( newinboundErrorDir );
    newdir.mkdirs();
    try
    {
      // If validation fails, the error is logged and the unvalidated path built above is kept and
      // used.
      newinboundErrorDir = Validator.validatePath( newinboundErrorDir, true );
    }
    catch (EcwMessageException e1)
    {
      log.error( e1.getMessage(), e1 );
    }
    log.info( "InboundErrorDir = " + inboundErrorDir );
    // Copying only happens when an old folder was set and differs from the new path; on a repeat
    // call the paths match and nothing is copied.
    if ( inboundErrorDir != null &&
         StringUtil.hasValue( newinboundErrorDir ) &&
         !newinboundErrorDir.equals( inboundErrorDir ) )    
    {
      // Copy old directory to new if not already done
      log.debug( "Moving files from old to new inboundErrorDir." );
      try
      {
        String fullpath = FileUtil.getFullPath( inboundErrorDir );
        log.debug( "Old dir:" + fullpath );
        File fullfile = new File( fullpath );
        log.debug( "Old file:" + fullfile.getAbsolutePath()
              + "; exists?:" + fullfile.exists() );

        // Each entry listed in the old folder is copied one by one into the new folder, with
        // FileUtil.copyFile given true as its third argument.
        File[] filelist = fullfile.listFiles() ;
        log.debug( "Files in " + fullpath + ": " + filelist.length );
        log.debug( "Destination folder" + FileUtil.getFullPath( newinboundErrorDir ) 
            + "; exists?:" + newdir.exists() );
        for ( int i = 0; i < filelist.length; i++ )
        {
          File filetocopy = filelist[i];
          log.info( "Copying file: "+filetocopy.getName() +  " to "+ FileUtil.getFullPath( newinboundErrorDir ));
          FileUtil.copyFile( filetocopy, FileUtil.getFullPath( newinboundErrorDir ), true );
        }
       }
      catch ( Exception e )
      {
        log.error( e.getMessage(), e );
      }
    }
    // The field is replaced before writeJedi, so the saved properties hold the new folder.
    inboundErrorDir = newinboundErrorDir;

    ClientLogicProperties clientprops;
    // Writes through the ClientLogicProperties singleton, so this getter has a side effect on
    // persisted settings on every call.
    clientprops = ClientLogicPropertiesImpl.getSingleton();
    clientprops.writeJedi();

    return FileUtil.getFullPath( inboundErrorDir );
  }
  
  public String absoluteExceptionDir()
  {
    // Same lazy pattern as absoluteBackupDir: the default is stored with a trailing separator and
    // created, then the full path of the stored value is returned.
    if( exceptionDir == null )
    {
      exceptionDir = defaultFolderRoot + "exception" + Environment.getSeperator();
      File dir = new File( exceptionDir );
      dir.mkdirs();
    }
    return FileUtil.getFullPath( exceptionDir );
  }

  public void setExceptionDir( String pExceptionDir )
    throws EcwMessageException
  {
    validateLegalChars( pExceptionDir );
    pExceptionDir = Validator.validatePath( pExceptionDir, true );
    this.exceptionDir = pExceptionDir;
  }
  
  public String getReceiptsDir()
  {
    return receiptsDir;
  }
  
  
  public String absoluteReceiptsDir()
  {
    if( receiptsDir == null )
    {
      receiptsDir = defaultFolderRoot + "receipts" + Environment.getSeperator();
      File dir = new File( receiptsDir );
      // As with the inbound folder, a file occupying the default path is renamed with ".file"
      // before the folder is created.
      if (dir.exists() && dir.isFile())
      {
        dir.renameTo(new File(dir.getAbsolutePath() + ".file"));
      }
      dir.mkdirs();
    }
    return FileUtil.getFullPath( receiptsDir );
  }

  public void setReceiptsDir( String pReceiptsDir )
    throws EcwMessageException
  {
    validateLegalChars( pReceiptsDir );
    pReceiptsDir = Validator.validatePath( pReceiptsDir, true );
    this.receiptsDir = pReceiptsDir;
  }
  
  public String getReceiptsFile()
  {
    // Unset returns "", as getInboundFile does.
    if( receiptsFile == null )
    {
      return "";
    }
    return receiptsFile;
  }
  
  public void setReceiptsFile( String pReceiptsFile )
     throws EcwMessageException
  {
    validateLegalChars( pReceiptsFile );
    // File names go through validateFile, not validatePath, and the argument is stored unchanged.
    Validator.validateFile( pReceiptsFile );
    this.receiptsFile = pReceiptsFile;
  }
  
  public Boolean isReceiptsAppend()
  {
    if( receiptsAppend == null )
    {
      return false;
    }
    return receiptsAppend;
  }
  
  public void setReceiptsAppend( Boolean pReceiptsAppend )
  {
    this.receiptsAppend = pReceiptsAppend;
  }
  
  public String getReceiptsMaxAge()
  {
    // A blank or null age reads back as "31", the same default as the other max-age getters.
    if (  receiptsMaxAge == null ||
          "".equals( receiptsMaxAge.trim()) )
    {
      // Default keep files 31 days
      return "31";
    }
    return receiptsMaxAge;
  }


  public void setReceiptsMaxAge( String pReceiptsMaxAge ) 
    throws EcwMessageException
  {
    Validator.validateNumerical( pReceiptsMaxAge );
    this.receiptsMaxAge = pReceiptsMaxAge;
  }

  
  public String getDeletedDir()
  {
    return deletedDir;
  }
  
  
  public String absoluteDeletedDir()
  {
    // Lazy default under defaultFolderRoot plus "deleted", created on first use and kept in the
    // field.
    if( deletedDir == null )
    {
      deletedDir = defaultFolderRoot + "deleted" + Environment.getSeperator();
      File dir = new File( deletedDir );
      dir.mkdirs();
    }
    return FileUtil.getFullPath( deletedDir );
  }

  public void setDeletedDir( String pDeletedDir )
    throws EcwMessageException
  {
    validateLegalChars( pDeletedDir );
    pDeletedDir = Validator.validatePath( pDeletedDir, true );
    this.deletedDir = pDeletedDir;
  }
  
  public String getDeletedMaxAge()
  {
    if (  deletedMaxAge == null ||
          "".equals( deletedMaxAge.trim()) )
    {
      // Default keep files 31 days
      return "31";
    }
    return deletedMaxAge;
  }

  public void setDeletedMaxAge( String pDeletedMaxAge )
    throws EcwMessageException
  {
    Validator.validateNumerical( pDeletedMaxAge );
    this.deletedMaxAge = pDeletedMaxAge;
  }
  

  public String getImportedDir()
  {
    return importedDir;
  }
  
  
  public String absoluteImportedDir()
  {
    // Lazy default under defaultFolderRoot plus "imported", created on first use and kept in the
    // field.
    if( importedDir == null )
    {
      importedDir = defaultFolderRoot + "imported" + Environment.getSeperator();
      File dir = new File( importedDir );
      dir.mkdirs();
    }
    return FileUtil.getFullPath( importedDir );
  }

  public void setImportedDir( String pImportedDir )
    throws EcwMessageException
  {
    validateLegalChars( pImportedDir );
    pImportedDir = Validator.validatePath( pImportedDir, true );
    this.importedDir = pImportedDir;
  }
  
  public String getLogfilesDir()
  {
    return logfilesDir;
  }
  
  
  public String absoluteLogfilesDir()
  {
    // Lazy default under defaultFolderRoot plus "logfiles", created on first use and kept in the
    // field.
    if( logfilesDir == null )
    {
      logfilesDir = defaultFolderRoot + "logfiles" + Environment.getSeperator();
      File dir = new File( logfilesDir );
      dir.mkdirs();
    }
    return FileUtil.getFullPath( logfilesDir );
  }

  public void setLogfilesDir( String pLogfilesDir )
    throws EcwMessageException
  {
    validateLegalChars( pLogfilesDir );
    pLogfilesDir = Validator.validatePath( pLogfilesDir, true );
    this.logfilesDir = pLogfilesDir;
  }
  
public String getLogfilesMainMaxAge()
  {
    if (  logfilesMainMaxAge == null ||
          "".equals( logfilesMainMaxAge.trim()) )
    {
      // Default keep files 31 days
      return "31";
    }
    return logfilesMainMaxAge;
  }


  public void setLogfilesMainMaxAge( String pLogfilesMainMaxAge ) 
    throws EcwMessageException
  {
    Validator.validateNumerical( pLogfilesMainMaxAge );
    this.logfilesMainMaxAge = pLogfilesMainMaxAge;
  }

  public String getLoglevel()
  {
    // A null or whitespace-only level reads as "INFO" without being stored.
    if( loglevel == null || "".equals( loglevel.trim() ) )
    {
      // Default
      return( "INFO" );
    }
    
    return loglevel;
  }
  
  public void setLoglevel( String loglevel ) 
    throws EcwMessageException
  {
    // Only characters are checked; the level name itself is not matched against any list.
    validateLegalChars( loglevel );
    this.loglevel = loglevel;
  }


  /**
   * Stored as given with no checks, unlike the folder setters.
   */
  public void setLastUsedDirectory(String lastUsedDirectory)
  {
    this.lastUsedDirectory = lastUsedDirectory;
  }

  public String getLastUsedDirectory()
  {
    return lastUsedDirectory;
  }

  
 public void setLastUsedImportDirectory(String lastUsedImportDirectory)
 {
   this.lastUsedImportDirectory = lastUsedImportDirectory;
 }

 public String getLastUsedImportDirectory()
 {
   return lastUsedImportDirectory;
 }
 
 
 public int getFolderSelectColumnSize()
 {
   // Null or blank returns the default width, 50 here. Any other stored text is parsed with
   // Integer.parseInt, so it must be a plain integer like "75".
   if ( folderSelectColumnSize == null ||
        "".equals( folderSelectColumnSize.trim() ) )
   {
     // Default
     return( DEFAULT_FOLDER_COLUMNSIZE_SELECT );  
   }
   
   return Integer.parseInt( folderSelectColumnSize );
 }

 public void setFolderSelectColumnSize( String pFolderSelectColumnSize )
   throws EcwMessageException
 {
   Validator.validateNumerical( pFolderSelectColumnSize );
   this.folderSelectColumnSize = pFolderSelectColumnSize;
 }

 
 public int getFolderFilenameColumnSize()
 {
   // Same rule as the select column, with a default of 250; for example "" returns 250 and "300"
   // returns 300.
   if ( folderFilenameColumnSize == null ||
        "".equals( folderFilenameColumnSize.trim() ) )
   {
     // Default
     return( DEFAULT_FOLDER_COLUMNSIZE_FILENAME );  
   }
   
   return Integer.parseInt( folderFilenameColumnSize );
 }

 public void setFolderFilenameColumnSize( String pFolderFilenameColumnSize )
   throws EcwMessageException
 {
   Validator.validateNumerical( pFolderFilenameColumnSize );
   this.folderFilenameColumnSize = pFolderFilenameColumnSize;
 }

 
 public int getFolderFilesizeColumnSize()
 {
   // Same rule as the select column, with a default of 80.
   if ( folderFilesizeColumnSize == null ||
        "".equals( folderFilesizeColumnSize.trim() ) )
   {
     // Default
     return( DEFAULT_FOLDER_COLUMNSIZE_FILESIZE );  
   }
   
   return Integer.parseInt( folderFilesizeColumnSize );
 }

 public void setFolderFilesizeColumnSize( String pFolderFilesizeColumnSize )
   throws EcwMessageException
 {
   Validator.validateNumerical( pFolderFilesizeColumnSize );
   this.folderFilesizeColumnSize = pFolderFilesizeColumnSize;
 }

 
 public int getFolderFileageColumnSize()
 {
   // Same rule as the select column, with a default of 120.
   if ( folderFileageColumnSize == null ||
        "".equals( folderFileageColumnSize.trim() ) )
   {
     // Default
     return( DEFAULT_FOLDER_COLUMNSIZE_FILEAGE );  
   }
   
   return Integer.parseInt( folderFileageColumnSize );
 }

 public void setFolderFileageColumnSize( String pFolderFileageColumnSize )
   throws EcwMessageException
 {
   Validator.validateNumerical( pFolderFileageColumnSize );
   this.folderFileageColumnSize = pFolderFileageColumnSize;
 }

 
public Boolean isSendMail()
{
  
  if( sendMail == null )
  {
    return false;
  }
  return sendMail;
}

public void setSendMail( Boolean pSendMail )
{
  this.sendMail = pSendMail;
}

public String getMailAdresse()
{
  return mailAdresse;
}

public void setMailAdresse( String pMailAdresse )
  throws EcwMessageException
{
  // The address is only required while mail sending is on, so setSendMail(true) must come before
  // this setter; legal characters are checked either way.
  if ( isSendMail() )
  {
    Validator.validateValue( pMailAdresse );
  }
  validateLegalChars( pMailAdresse );
  this.mailAdresse = pMailAdresse;
}


public Boolean isStartProgram()
{
  if( startProgram == null )
  {
    return false;
  }
  return startProgram;
}

public void setStartProgram( Boolean pStartProgram )
{
  this.startProgram = pStartProgram;
}

public String getCommandString()
{
  return commandString;
}

public void setCommandString( String pCommandString )
  throws EcwMessageException
{
  // The command is only required while startProgram is on, so setStartProgram(true) must be set
  // first.
  if ( isStartProgram() )
  {
    Validator.validateValue( pCommandString );
  }
  validateLegalChars( pCommandString );
  this.commandString = pCommandString;
}


public Boolean isMakeEvent()
{
  if( makeEvent == null )
  {
    return false;
  }
  return makeEvent;
}

public void setMakeEvent( Boolean pMakeEvent )
{
  this.makeEvent = pMakeEvent;
}

  public String getMailServer()
  {
    return mailServer;
  }
  
  public void setMailServer( String pMailServer )
    throws EcwMessageException
  {
    // The server is only required while mail sending is on, as for the mail address.
    if ( isSendMail() )
    {
      Validator.validateValue( pMailServer );
    }
    
    validateLegalChars( pMailServer );
    this.mailServer = pMailServer;
  }
  
  public java.lang.Boolean isMailTestet()
  {
    // Returns the wrapper as stored, so unlike isSendMail this can return null when never set;
    // isCommandTestet and isEventTestet behave the same.
    return mailTestet;
  }
  
  public void setMailTestet( java.lang.Boolean pMailTestet )
  {
    this.mailTestet = pMailTestet;
  }
  
  public java.lang.Boolean isCommandTestet()
  {
    return commandTestet;
  }
  
  public void setCommandTestet( java.lang.Boolean pCommandTestet )
  {
    this.commandTestet = pCommandTestet;
  }
  
  public java.lang.Boolean isEventTestet()
  {
    return eventTestet;
  }

  public String getEventType()
  {
	  // Starts as "e" from the field initializer and is stored as given, without validation.
	  return this.eventType;
  }
  public void setEventType( String eventType )
      
  {
	    this.eventType = eventType;
  }
  
  
  public void setEventTestet( java.lang.Boolean pEventTestet )
  {
    this.eventTestet = pEventTestet;
  }
  
	  public boolean isTest() {
		// Returns a primitive, so the Boolean field is unboxed here.
		return test;
	}

	  public void setTest(java.lang.Boolean pTest) {
	this.test = pTest;
	}

	  public String getRetrySpan()
	  {
	    // Only null reads as "24"; a blank argument to the setter stores "0", so an unset span and
	    // a cleared span differ.
	    if( retrySpan == null )
	    {
	      // Default
	      return( "24" );
	    }
	    
	  	return retrySpan;
	  }
	  
	  public void setRetrySpan( String pRetrySpan )
	    throws EcwMessageException
	  {
    // Clearing the span writes "0" and also resets onerrordelay to "30" directly, bypassing
    // setOnerrordelay's checks.
    if ( pRetrySpan == null ||
	         "".equals( pRetrySpan.trim() ) ) 
    {
      // Default turn off retry and reset the error delay
      pRetrySpan = "0";
      onerrordelay = "30";
    }
	    // After the default step the span must be numeric and is passed to the checks with bounds
	    // 0 and 24 before it is stored.
	    Validator.validateNumerical( pRetrySpan );
	    Validator.validateMinValue( pRetrySpan, 0 );
	    Validator.validateMaxValue( pRetrySpan, 24 );
	    
	    this.retrySpan = pRetrySpan;
	  }
	
	  public java.lang.Boolean isKeepOutbound()
	  {
	    return keepOutbound;
	  }
	
	  public void setKeepOutbound( java.lang.Boolean pKeepOutbound )
	  {
	    this.keepOutbound = pKeepOutbound;
	  }
	  
  private String externalFileopener = null;

  public String getExternalFileopener()
  {
    // An empty String ends with another String only when that other String is empty, so this tests
    // whether the trimmed opener is empty.
    if ( externalFileopener == null ||
         "".endsWith( externalFileopener.trim() ) )
    {
      // The default command holds a "{0}" placeholder; the caller fills it in with the file to
      // open.
      return( "notepad.exe {0}" );		// Windows notepad
    }
    
    return externalFileopener;
  }
  
  public void setExternalFileopener( String opener )
  {
    externalFileopener = opener;
  }
  
  public String getZipLogFilesFolder()
  {
    return zipLogFilesFolder;
  }
  
  public void setZipLogFilesFolder( String pZipLogFilesFolder )
    throws EcwMessageException
  {
    // Stored without any checks, although the method declares EcwMessageException.
    this.zipLogFilesFolder = pZipLogFilesFolder;
  }

 public static String fetchDefaultFolderRoot(){
	 // Exposes the static root that every absolute folder method uses for its default subfolder.
	 return defaultFolderRoot;
 }
  
}
