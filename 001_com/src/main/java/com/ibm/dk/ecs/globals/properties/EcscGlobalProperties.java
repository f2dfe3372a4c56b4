package com.ibm.dk.ecs.globals.properties;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class EcscGlobalProperties {
    /**
     * Appended to the home directory. For example, on Unix a home of "/opt/ecsc" gives
     * "/opt/ecsc/lec/config/ecsc_global.properties".
     */
    private  static final String ecsc_global_properties_filename = File.separatorChar+"lec"+File.separatorChar+"config"+File.separatorChar+"ecsc_global.properties";
    private  static final String HOME = "ECSC_HOME";

    /**
     * Lookup order is the ECSC_HOME system property, then the ECSC_HOME environment variable, then
     * the default "ediswit" directory at the filesystem root. A system property that is set but
     * empty is still used, while a blank environment value is skipped. Any Error thrown by getenv
     * is swallowed, and the lookup falls through to the default.
     */
    public static File getHOME() {
        String home = System.getProperty(HOME);
        if (home != null)
            return new File(home);
        try {
            home = System.getenv(HOME);
            if (home != null && home.trim().length() > 0)
                return new File(home);
        } catch (Error e) {
            ;
        }
        return new File(File.separatorChar+"ediswit");
    }
    
    private  Properties ecglobalprops = null;
    
    /**
     * Key names looked up in ecsc_global.properties through getProperty and containsKey.
     */
    public static final String GLOBAL_REREAD = "GLOBAL_REREAD";
    
    public static final String DB_URL = "DB_URL";
    public static final String DB_URL_SECONDARY = "DB_URL_SECONDARY";
    public static final String DB_URL_TEST = "DB_URL_TEST";
    public static final String DB_DATASOURCE = "DB_DATASOURCE";
    public static final String DB_DATASOURCE_SECONDARY = "DB_DATASOURCE_SECONDARY";
    public static final String DB_DATASOURCE_TEST = "DB_DATASOURCE_TEST";
    public static final String DB_HOST = "DB_HOST";
    public static final String DB_PORT = "DB_PORT";
    public static final String DB_SID = "DB_SID";
    public static final String DB_USER = "DB_USER";
    public static final String DB_PWD = "DB_PWD";
    public static final String DB_USE_SECONDARY = "DB_USE_SECONDARY";
    public static final String DB_USER_SECONDARY = "DB_USER_SECONDARY";
    public static final String DB_PWD_SECONDARY = "DB_PWD_SECONDARY";
    public static final String DB_DRIVER="DB_DRIVER";
    public static final String DB_TIME="DB_TIME";
    
    public static final String DB_DRIVER_SECONDARY="DB_DRIVER_SECONDARY";
    public static final String DB_TIME_SECONDARY="DB_TIME_SECONDARY";

    public static final String DB_CON_MANAGER_SECONDARY = "DB_CON_MANAGER_SECONDARY";
    public static final String INITIAL_CONTEXT_FACTORY_SECONDARY = "INITIAL_CONTEXT_FACTORY_SECONDARY";
    public static final String PROVIDER_URL_SECONDARY = "PROVIDER_URL_SECONDARY";
    
    public static final String DB_CON_MANAGER = "DB_CON_MANAGER";
    public static final String INITIAL_CONTEXT_FACTORY = "INITIAL_CONTEXT_FACTORY";
    public static final String PROVIDER_URL = "PROVIDER_URL";

    public static final String EC_HOSTNAME = "EC_HOSTNAME";
    public static final String JAVA_HOME = "JAVA_HOME";    

    public static final String EDIARCH = "EDIARCH";
    public static final String EDIDATA = "EDIDATA";
    
   
    public static final String MQ_HOST = "MQ_HOST";
    public static final String MQ_PORT = "MQ_PORT";
    public static final String MQ_MANAGER = "MQ_MANAGER";
    public static final String MQ_CHANNEL = "MQ_CHANNEL";

    public static final String SQL_OUTER_JOIN = "SQL_OUTER_JOIN";
    public static final String SQL_OUTER_JOIN_SECONDARY = "SQL_OUTER_JOIN_SECONDARY";






    public static final String KEEP_ALIVE_SQL = "KEEP_ALIVE_SQL";
    

   
    

    private static Logger log = Logger
    .getLogger(EcscGlobalProperties.class);

    /**
     * Initializer for Ediswit Global Properties
     * Loads the ecsc_global.properties
     * @throws IOException if File ecsc_global.properties cannot be opened
     */
    private EcscGlobalProperties() throws IOException {
        load();
    }
    
    private static EcscGlobalProperties instance = null;
    
    
    /**
     * @return singleton pattern instance of EcscGlobalProperties
     * @throws IOException if File ecsc_global.properties cannot be opened
     */
    public static EcscGlobalProperties getInstance() throws IOException {
        // The instance is created lazily on first use. If loading throws IOException, instance
        // stays null and the next call tries again.
        if (instance==null) {
            instance = new EcscGlobalProperties();
        }
        return instance;
    }
    
    /**
     * Loads the properties anew, leaving the singleton untouched.
     * @return a new instance of EcscGlobalProperties
     * @throws IOException if File ecsc_global.properties cannot be opened
     */
    public static EcscGlobalProperties getReloaded() throws IOException {
        // Builds a fresh instance from the file; getInstance keeps returning the earlier one.
        log.info("getReloaded called");
        return new EcscGlobalProperties();
    }
    
    
    /**
     * @throws IOException if File ecsc_global.properties cannot be opened
     */
    private void load() throws IOException  {
       
        ecglobalprops = PropertiesLoader.getPropertiesQuoted(getHOME().getPath()+ecsc_global_properties_filename);
        
        // This runs after loading, so it is logged only when the load succeeded.
        log.info("Loading:"+getHOME().getPath()+ecsc_global_properties_filename);     
      
    }     
    
    /**
     * @return a copy of the loaded properties.
     */
    public Properties getEcscGlobalProperties() {
    	// Callers get a separate Properties object, so changes to it do not alter the loaded
    	// values.
    	Properties cloned = new Properties();
    	cloned.putAll(ecglobalprops);
        return cloned;
    }
    
    /**
     * Convienience method for getting the property in ecsc_global.properties
     * @param key The property requested.
     * @return The value of the property or null if not set.
     */
    public String getProperty(String key) {
        return ecglobalprops.getProperty(key);
    }
    
    /**
     * Convienience method for checking if property is set.
     * @param key The property requested.
     * @return if the property is set.
     */
    public boolean containsKey(String key) {
        return ecglobalprops.containsKey(key);
    }
    
    public String getProperty(String key, String defval) {
    	// defval is returned when the key is not present.
    	return ecglobalprops.getProperty(key, defval);
    }

    /**
     * @return a copy of the loaded properties.
     */
    public Properties getProperties() {
    	return getEcscGlobalProperties();
    }
    
    
   
}
