package com.ibm.dk.eIncome.webclient.clientlogic.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.globals.types.Environment;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.Finder;
import com.ibm.dk.ecs.globals.util.ResourceLocator;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Class wrapping the version.properties.
 * 
 */
public class Version {
	
	/**
	 * Starts empty so that every lookup falls back to its default if client.properties cannot be
	 * loaded below.
	 */
	private static Properties ecWebClientProperties = new Properties();
	/**
	 * Loaded lazily on first use. A load failure leaves empty properties, so the version defaults
	 * ("?" or "3.?") apply.
	 */
	private static Properties versionProps;
	private static String release;
	private static String installer;
	private static RunningMode runningmode;


	/*read in the configuration file to ensure the properties
	 * are available as soon as possible
	*/
	
  	static {
		try {
			ecWebClientProperties = ResourceLocator.getResourceAsProperties("client.properties");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private Version() {
		// dont allow instantiation
	}

	/**
	 * Method to get the VersionProperties
	 * 
	 * @return Properties version.properties
	 */
 	private static Properties getVersionProperties() {
		if (versionProps == null) {
			try {
				versionProps = ResourceLocator.getResourceAsProperties("version.properties");
			} catch (IOException e) {
				versionProps = new Properties();
			}
		}
		return versionProps;
	}
	
	/**
	 * Method to get Version.
	 *
	 * @return Version from version.properties.
	 * @param Versionprops
	 */
	public static String getVersion(Properties Versionprops) {
		// This overload defaults to "?", while getVersion() defaults to "3.?".
		String version = Versionprops.getProperty("currentVersion", "?");
		return version;
	}

	/**
	 * Method to get Version.
	 *
	 * @return Version from version.properties.
	 */
	public static String getVersion() {
		// Read once and cached; later changes to version.properties are not seen.
		if (release == null) {
			release = getVersionProperties().getProperty("currentVersion", "3.?");
		}
		return release;
	}

	/**
	 * Method to append ".0" to installer version until it has four parts.
	 */
	private static void padInstallerVersion() {
		while (Version.installer.split("\\.").length < 4 ) {
			Version.installer += ".0";
		}
	}

	/**
	 * Method to get Installer Version.
	 *
	 * @return Version from version.properties.
	 */
	public static String getInstallerVersion() {
		if (installer == null) {
			installer = getVersionProperties().getProperty("currentInstallerVersion", "3.?");
			padInstallerVersion();
		}
		return installer;
	}

	/**
	 * Method to get Version.
	 * 
	 * @return Version from version.properties.
	 */
	public static String getRelease() {
		return getVersion();
	}

	/**
	 * Method to test if application is in test mode.
	 * 
	 * @return "true" if the value of key
	 *         <code>"client.test"</code> in
	 *         <code>client.properties</code> is "true", "false" otherwise.
	 */
    public static boolean isTest() {
        String test = ecWebClientProperties.getProperty("client.test",
                "false");
        // Boolean.valueOf is true only for "true", ignoring case. Any other value, including a
        // typo, gives false.
        return Boolean.valueOf(test);
    }

    /**
	 * Method to test if application is in ETI test mode.
	 * 
	 * @return "true" if the value of key
	 *         <code>"external.test"</code> in
	 *         <code>client.properties</code> is "true", "false" otherwise.
	 */
    public static boolean isETI() {
        String eti = ecWebClientProperties.getProperty("external.test",
                "false");
        return Boolean.valueOf(eti);
    }
    
	/**
	 * Method to get name of application.
	 * 
	 * @return name of application
	 */
	public static String getName() {
		return ecWebClientProperties.getProperty("client.name", "eIndkomst WebClient");
	}

	/**
	 * Method to get Simplename of application.
	 * 
	 * @return Simplename of application
	 */
	public static String getSimpleName() {
		// Uses the same key and default as getName.
		return ecWebClientProperties.getProperty("client.name", "eIndkomst WebClient");
	}

	
	/**
	 * Method to get URL of the webservice.
	 * 
	 * @return URL of the webservice
	 */
	public static String getEcBrokerURL() {
		// Prints the URL to standard output on every call.
		String url = ecWebClientProperties.getProperty("Webservice.URL", "https://localhost:443/soap-new?service=");
		System.out.println("URL="+url);
		return url;
	}
	
	/**
	 * Method to get URL of installer file.
	 *  
	 * @return URL of installer file
	 */
	public static String getInstallerURL() {
		// Returns null when installer.URL is absent.
		return ecWebClientProperties.getProperty("installer.URL");
	}

	/**
	 * Method to get name of zipped Security Framework files.
	 * 
	 * @return name of jce policy files
	 */
	public static String getPolicyFileURL() {
		return ecWebClientProperties.getProperty("jce.URL");
	}

	/**
	 * Method to get a property from configuration file.
	 * 
	 * @param key
	 * @param defval
	 *            default value in case fetching fails.
	 * @return String value of the property
	 */
	public static String getProperty(String key, String defval) {
		return ecWebClientProperties.getProperty(key, defval);
	}
	
	/**
	 * Method to get Logo for the application.
	 * @return Image
	 */
	public static Image getLogo(){
		// If the resource is not found, imageicon stays empty and an icon is still built from it;
		// no exception reaches the caller.
		String image =  Finder.findImage("logo.png");
		String imageicon = "";
		try {
			imageicon = ResourceLocator.getResourceAsFileString(image);
		} catch (IOException e) {
			System.out.println("no Logo located");
		}
		ImageIcon icon = new ImageIcon(imageicon);
		Image img = icon.getImage();
		return img;
	}
	
	public static JFrame logoframe(){
		JFrame frame = new JFrame();
		frame.setIconImage(getLogo());
		frame.setTitle(getName());
		return frame;
	}

	/**
	 * Sets RunningMode.
	 *
	 */
	public static void setRunningMode(RunningMode mode){
		System.out.println("Starting application "+getName()+" version "+getVersion());
		System.out.println("Application running as "+mode.name());
		// The mode can be set only once. A second call throws even with the same mode, after the
		// two lines above have printed.
		if(runningmode==null){
			runningmode = mode;
		}else{
			throw new RuntimeException("setRunningMode("+mode.name()+") error: RunningMode already sat to "+runningmode.name());
		}
	}
	
	/**
	 * isRunningAsService.
	 * 
	 * @return <true> when application is running as service.
	 */
	public static boolean isRunningAsService(){
		// Before setRunningMode is called, runningmode is null and every isRunningAs... check
		// returns false.
		return RunningMode.SERVICEMODE.equals(runningmode);
	}
	
	/**
	 * isRunningAsBatcommand.
	 * 
	 * @return <true> when application is running as Batcommand application.
	 */
	public static boolean isRunningAsBatcommand(){
		return RunningMode.BATCOMMANDMODE.equals(runningmode);
	}
	
	/**
	 * isRunningAsGUI.
	 * 
	 * @return <true> when application is running as gui client application.
	 */
	public static boolean isRunningAsGUI(){
		return RunningMode.GUIMODE.equals(runningmode);
	}

	/**
	 * isRunningAsRMIServer
	 * 
	 * @return <true> if application is running as RMI co-process service.
	 */
	public static boolean isRunningAsRMIServer(){
		return RunningMode.RMISERVERMODE.equals(runningmode);
	}

    /**
     * Changes only the in-memory properties; client.properties itself is not written.
     */
    public static void setTest(boolean b) {
        ecWebClientProperties.setProperty("client.test",String.valueOf(b));
    }

    /**
     * When upgrading using a file use this method to get the upgrade file
     * @return The url to the file used in the upgrade;
     */
    public static String getUpgradeURL(){
    	EDIFileSystem.load();
    	// Builds a plain file path under the all-users application data folder. UpdateApplication
    	// passes it to new URL only when isUpgradeFile() is false.
    	String upgradeURL = Environment.getAllUserAppData()+File.separatorChar+"upgrade"+File.separatorChar+"clientPatch.zip";
    	return upgradeURL;
    }
    /**
     * @return <true> if fetching patchfile from disc instead from webserver
     */
    public static boolean isUpgradeFile() {
		// Defaults to "true", so file mode is used unless client.update.file is set to something
		// else.
		String test = ecWebClientProperties.getProperty("client.update.file","true");
        return Boolean.valueOf(test);
    }
    
	/**
	 * getRunningMode
	 * 
	 * @return the current RunningMode.
	 */
	public static RunningMode getRunningMode() {
		return runningmode;
	}
	/**
	 * 
	 * @return name or path of bat-file to run to update the client
	 */
	public static String getUpgraderFile() {
		// UpdateApplication appends this name to ECW_HOME/bin.
		return ecWebClientProperties.getProperty("client.update.job","callUpdate.bat");
	}
	
	/**
	 * @return String with program version and running mode
	 */
	public static String getString() {
		// Requires setRunningMode to have been called; otherwise getRunningMode().name() throws
		// NullPointerException, including in every UpdateApplication log line.
		return new StringBuilder(" 'version ").append(getVersion()).append("-")
		           .append(getRunningMode().name()).append("' ").toString();
	}
	
}
