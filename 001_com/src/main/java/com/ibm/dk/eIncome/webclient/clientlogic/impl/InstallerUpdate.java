/*
 * Downloads an installer executable to a fixed path, reads the version number stored in that
 * file's Windows version resource through JNA, compares it with the version reported by Version,
 * and launches the installer silently. hasUpdate and getVersion read the file at INSTALLER_PATH,
 * so fetchInstaller must have written it first; a missing or unversioned file ends in
 * VersionComparisonException. Launching goes through an injected factory that turns a command line
 * into a CommandExecutor. initTrustAndProxy sets process-wide trust-store and proxy system
 * properties and loads the trust store into a key manager and SSL context.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.util.CommandExecutor;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.exception.VersionComparisonException;
import com.ibm.dk.ecs.globals.util.FileUtil;
import com.ibm.dk.ecs.globals.util.ResourceLocator;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.VerRsrc;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.log4j.Logger;

public class InstallerUpdate {

	/**
	 * Evaluated once when the class loads; no separator is inserted before "updates", so
	 * getEcwHome must already end with one.
	 */
	public static final String INSTALLER_PATH = EDIFileSystem.getEcwHome() + "updates" + File.separator + "installer.exe";
	private Logger log = Logger.getLogger(InstallerUpdate.class);

	/**
	 * Turns a command-line array into an executor; startUpdate is its only caller here.
	 */
	private Function<String[], CommandExecutor> executorFactory;
	
	public InstallerUpdate(Function<String[], CommandExecutor> executorFactory) {
		this.executorFactory=executorFactory;
	}
	
	/**
	 * Streams the content at Version.getInstallerURL() into INSTALLER_PATH; network and write
	 * failures both surface as IOException.
	 */
	public void fetchInstaller() throws MalformedURLException, IOException {
		FileUtil.writeFile(new File(INSTALLER_PATH), new URL(Version.getInstallerURL()).openStream());
	}
	
	public void startUpdate() throws IOException {
		log.info("Starting update");
		// The installer path and its three switches are separate array elements, so each reaches
		// the executor as its own argument.
		String[] cmd = {INSTALLER_PATH, "/SP-","/silent","/noicons"};
		// What happens to this JVM after the launch is decided by the executor's executeAndExit,
		// called with 0.
		executorFactory.apply(cmd).executeAndExit(0);
	}
	
	public boolean hasUpdate() throws IOException, VersionComparisonException {
		// Reading the downloaded file first means a missing or unversioned installer throws before
		// any comparison is made.
		String version = getVersion();
		log.info(String.format("Checking current version %s against new installer version %s", Version.getInstallerVersion(), version));
		return !version.equals(Version.getInstallerVersion());
	}
	
	// Look up versionnumber in an exe file. Process is to first get the length, and allocate space.
	//     Then get the data into the space. Then get the actual versionpart as a struct. Then split
	//     each integer in 2 shorts and make a string out of it.
	public String getVersion() throws VersionComparisonException {
		// A null handle argument is accepted here; zero means the file is missing or has no
		// version resource.
		int versionlength = com.sun.jna.platform.win32.Version.INSTANCE.GetFileVersionInfoSize(INSTALLER_PATH, null);
	    if( versionlength == 0 ) {
	        throw new VersionComparisonException("Unable to get version length.");
	    }

	    // Zero-initialised buffer of exactly the reported size, released in the finally block on
	    // every path out of the try.
	    Pointer versioninfo = Kernel32.INSTANCE.LocalAlloc( WinBase.LMEM_ZEROINIT, versionlength);
	    try {
	    	boolean fileInfoResult = com.sun.jna.platform.win32.Version.INSTANCE.GetFileVersionInfo(INSTALLER_PATH, 0, versionlength, versioninfo);
	    	if( !fileInfoResult ) {
	    		throw new VersionComparisonException("Unable to get file version info.");
	    	}

	    	PointerByReference version = new PointerByReference();
	        IntByReference outputSize = new IntByReference();
	        // The root block "\\" yields a pointer into versioninfo, so it is valid only until
	        // that buffer is freed.
	        boolean verQueryVal = com.sun.jna.platform.win32.Version.INSTANCE.VerQueryValue(
	            versioninfo,
	            "\\",
	            version,
	            outputSize
	        );
	        if( !verQueryVal ) {
	        	throw new VersionComparisonException("Unable to get version data.");
	        }
	        
	        // Now we find the data for the actual version.
	        VerRsrc.VS_FIXEDFILEINFO lplpBufStructure = new VerRsrc.VS_FIXEDFILEINFO(version.getValue());
	        // Copies the native bytes into the Java fields; this must happen inside the try,
	        // before the buffer is released.
	        lplpBufStructure.read();
	        
	        // Each 32-bit word holds two 16-bit parts, high then low: dwFileVersionMS 0x00020003
	        // gives v1 = 2 and v2 = 3.
	        int v1 = lplpBufStructure.dwFileVersionMS.intValue() >> 16;
	        int v2 = lplpBufStructure.dwFileVersionMS.intValue() & 0xffff;
	        int v3 = lplpBufStructure.dwFileVersionLS.intValue() >> 16;
	        int v4 = lplpBufStructure.dwFileVersionLS.intValue() & 0xffff;
	        
	        return new StringBuilder()
                .append(String.valueOf(v1))
                .append(".")
                .append(String.valueOf(v2))
                .append(".")
                .append(String.valueOf(v3))
                .append(".")
                .append(String.valueOf(v4))
                .toString();
	    }
	    finally {
	        Kernel32.INSTANCE.GlobalFree( versioninfo );
	    }	    
	}
	
	 /**
	  * Every property set here is JVM-wide, so it affects all later connections made anywhere in
	  * the process.
	  */
	 public void initTrustAndProxy() throws NoSuchAlgorithmException, KeyStoreException, CertificateException, FileNotFoundException, IOException, UnrecoverableKeyException, KeyManagementException {

		String trustStore = ResourceLocator.getResourceAsFileString(EDIFileSystem.getTrustStore());
		log.info(new StringBuilder("TrustStore:").append(trustStore).toString());
			
		System.setProperty("javax.net.ssl.trustStorePassword", EDIFileSystem.getTrustStorepass());
		System.setProperty("javax.net.ssl.trustStore", trustStore);
		// Proxy settings are applied only when a host is configured, and credentials only when a
		// user name is configured too.
		if (!EDIFileSystem.nullOrEmpty(EDIFileSystem.getHttpProxyHost())) {
			System.setProperty("http.proxyHost", EDIFileSystem.getHttpProxyHost());
			System.setProperty("http.proxyPort", EDIFileSystem.getHttpProxyPort());
			if (!EDIFileSystem.nullOrEmpty(EDIFileSystem.getProxyuser())) {
				System.setProperty("http.proxyUser", EDIFileSystem.getProxyuser());
				System.setProperty("http.proxyPassword", EDIFileSystem.getProxypass());
			}
		}
			
		// Set up an SSL context with key managers from the trust store
		String defaultalgorithm = KeyManagerFactory.getDefaultAlgorithm();
		SSLContext ctx = SSLContext.getInstance("SSL");
		KeyManagerFactory kmf;
		// On OS/400 the key manager algorithm is fixed to IbmX509; elsewhere the platform default
		// is used.
		if ("os/400".equalsIgnoreCase(System.getProperty("os.name"))) {
			kmf = KeyManagerFactory.getInstance("IbmX509");
		} else {
			kmf = KeyManagerFactory.getInstance(defaultalgorithm);
		}
		KeyStore ks = KeyStore.getInstance("JKS");
		char[] passphrase = EDIFileSystem.getTrustStorepass().toCharArray();
		// The stream is closed even when load fails, for example on a wrong password.
		try (FileInputStream in = new FileInputStream(trustStore)) {
			ks.load(in, passphrase);
		}
		// The store password also serves as the key password, so every key entry must share it.
		kmf.init(ks, passphrase);
		// Null trust managers and a null random source make the context use the defaults.
		ctx.init(kmf.getKeyManagers(), null, null);
	}
	
}
