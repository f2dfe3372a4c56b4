/*
 * Downloads, inspects, backs up and unpacks client upgrade packages under the ECW_HOME directory.
 * upgradeGetNewVersion sets trust store and proxy system properties and builds an SSL context from
 * the JKS trust store. It then streams the package from a URL or local file into
 * upgrade/zipfile/clientPatch.zip through doURLStream. upgradeCheckVersion opens that zip and
 * compares the running version with the one in its config/version.properties. backupApplication
 * zips the installation folders into upgrade/backup/eCWeb_Backup.zip, and unzipPatch or
 * unzipBackup extract either archive into upgrade/patch/ and then delete that archive; the upgrade
 * message is the only instance state.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDILog;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.types.Message;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.ecs.globals.factory.Singleton;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.log4j.Logger;

public class ECWebUpgradeClient implements Singleton
{
	static private Logger log = Logger.getLogger(ECWebUpgradeClient.class);
	
	private String upgradeMessage;

	/**
	 * These paths are relative and are always appended directly to EDIFileSystem.getECW_HOME(), so
	 * the code assumes that value ends with a path separator.
	 */
	public static final String backupZipfilename = "upgrade" + File.separator + "backup" + File.separator + "eCWeb_Backup.zip";	
	public static final String zipfilename       = "upgrade" + File.separator + "zipfile" + File.separator + "clientPatch.zip";

	/**
	 * Keeps a trailing separator because it is the extraction target for both the patch and the
	 * backup archive.
	 */
	public static final String patchdestination       = "upgrade" + File.separator + "patch" + File.separator;
	
	
	/**
	 * Check if an upgrade is to be done
	 * 
	 * @param upgradeType	UPGRADE_USER_ONLY	always upgrade.
	 * 						otherwise the upgrade is decided by comparing version numbers.
	 * @return	true - upgrade is to be done, false - no upgrade to be done
	 * @throws Exception
	 */
	boolean upgradeCheckVersion(String upgradeType) throws Exception {
		// get the new version
		String oldVersion = null;
		String newVersion = null;

    	oldVersion = Version.getVersion();
    	// Starts from the version Version derives from an empty property set; that value is what
    	// gets compared when the zip has no config/version.properties entry.
    	newVersion = Version.getVersion(new Properties());
    	
    	// read config/version.properties from the upgrade zip file, if present
		File upgradeFile = new File(EDIFileSystem.getECW_HOME() + zipfilename);
		// The zip must already have been written by upgradeGetNewVersion; if the file is missing,
		// the ZipFile constructor throws before any comparison.
		ZipFile zipFile = new ZipFile(upgradeFile);
		try {
		for (Enumeration enumeration = zipFile.entries(); enumeration.hasMoreElements();) {
			ZipEntry zip = (ZipEntry) enumeration.nextElement();
			// Only this exact name matches, because zip entry names use '/' on every platform; the
			// loop stops at the first match.
			if (zip.getName().equals("config/version.properties")) {
				InputStream fis = null;
				try {
					fis = zipFile.getInputStream(zip);
					Properties props = new Properties();
					props.load(fis);
		    		newVersion = Version.getVersion(props);
				} finally {
					fis.close();
				}
				break;
			}
    	}
		} finally {
			zipFile.close();
		}
		
		log.info("upgradeCheckVersion on current version" + Version.getString() + ". new version = " + newVersion);
		
    	// Only string equality is tested, so any difference, including a lower new version, counts
    	// as an upgrade. For example, old "2.1" and new "2.1" with type "UPGRADE" returns false,
    	// while "UPGRADE_USER_ONLY" returns true whatever the versions.
    	if ((!upgradeType.equals("UPGRADE_USER_ONLY")) && (oldVersion.equals(newVersion))) return false;
    	EDILog.info(Language.translateText("ApplicationUpdates", "Application updates from version {0} to version {1}"),
        new String[]{oldVersion, newVersion});

    	return true;
	}

	
	/**
	 * Downloads upgrade file to upgrade/zipfile/clientPatch.zip
	 * @param url JRE or application upgrade link.
	 * @return true - upgrade file downloaded.
	 * @throws Exception
	 */
	boolean upgradeGetNewVersion(URL url) throws Exception {
    	/*
    	 * Set ssl values.
    	 */
		System.setProperty("javax.net.ssl.trustStorePassword", EDIFileSystem.getTrustStorepass());
		// These are JVM-wide system properties, so they stay in effect for other connections made
		// later in the same process.
		System.setProperty("javax.net.ssl.trustStore", EDIFileSystem.getTrustStore());

		// take care of proxy if specified
		if (!EDIFileSystem.nullOrEmpty(EDIFileSystem.getHttpProxyHost())) {
			System.setProperty("http.proxyHost", EDIFileSystem.getHttpProxyHost());
			System.setProperty("http.proxyPort", EDIFileSystem.getHttpProxyPort());
			if (!EDIFileSystem.nullOrEmpty(EDIFileSystem.getProxyuser())) {
				System.setProperty("http.proxyUser", EDIFileSystem.getProxyuser());
				System.setProperty("http.proxyPassword", EDIFileSystem.getProxypass());
			}
		}
		
		String defaultalgorithm = KeyManagerFactory.getDefaultAlgorithm();		
		SSLContext ctx = SSLContext.getInstance("SSL");
		KeyManagerFactory kmf;
		// On OS/400 the IBM key manager algorithm is requested explicitly; every other platform
		// uses the JVM default algorithm.
		if ("os/400".equalsIgnoreCase(System.getProperty("os.name")))
		    kmf = KeyManagerFactory.getInstance("IbmX509");
		else
		    kmf = KeyManagerFactory.getInstance(defaultalgorithm);
		// The trust store file is also loaded as the client key store, and its password is reused
		// as the key password in kmf.init.
		KeyStore ks = KeyStore.getInstance("JKS");
		char[] passphrase = "KEYSTORE_PASSWORD".toCharArray(); // Default certificate password
		FileInputStream ksin = null;
		try
		{
			ksin = new FileInputStream(EDIFileSystem.getTrustStore());
			ks.load(ksin,passphrase);
		}
		catch (IOException e)
		{
			log.error(e.getMessage(),e);
			EDILog.info(e.getMessage());
			// A store that cannot be read is logged to both logs and rethrown, so no download is
			// attempted.
			throw e;
		}
		finally
		{
			if (ksin != null) ksin.close();
		}
		kmf.init(ks, passphrase);
		// Null trust managers and a null random source make the context fall back to the JSSE
		// defaults for those parts.
		ctx.init(kmf.getKeyManagers(),null,null);
		ctx.getSocketFactory();

		File upgradeFile = new File(EDIFileSystem.getECW_HOME() + zipfilename);
		// Creates upgrade/zipfile/ when it is missing; any earlier clientPatch.zip is overwritten
		// by the stream.
		upgradeFile.getParentFile().mkdirs();
		try {
			// Passing a non-null file makes doURLStream write the body to disk and return null.
			// "getUpgrade" is sent as the eCWebFunction request header.
			doURLStream(url,"getUpgrade",upgradeFile);
		} catch (IOException e) {
			log.error(e.getMessage(),e);
			EDILog.info(e.getMessage());
			throw e;
		}

		// Failure is reported only through exceptions, so a normal return always means the file
		// was written. A size mismatch surfaces as an IllegalStateException, which the IOException
		// handler above does not catch.
		return true;
	}
	/**
	 * Save the <code>upgradeMessage</code>
	 * @param msg	if startswith <code>UPGRADE_USER_ONLY</code> then only user files will be upgraded
	 */
	void setUpgradeMessage(String msg) {
		upgradeMessage = msg;
	}
	/**
	 * True only when a message was set and begins with the prefix; for example,
	 * "UPGRADE_USER_ONLY:..." gives true and null gives false.
	 */
	boolean mustUpgradeUserOnly() {
    	if (upgradeMessage == null)	return false;
    	return upgradeMessage.startsWith("UPGRADE_USER_ONLY");
    		
	}

	String getUpgradeMessage() {
		return upgradeMessage;
	}

	/**
	 * Reads either a local file or an HTTP response. With a null file it returns the body as a
	 * String; otherwise it writes the body to the file and returns null.
	 */
	private String doURLStream(URL url, String function, File file) throws IOException {
		DataInputStream streamIn = null;
		String returnval = null;
		long expectedlength = -1;

		if(Version.isUpgradeFile())
		{
			// When Version.isUpgradeFile() holds, only the path part of the URL is opened locally
			// and no length is known, so expectedlength stays -1 and the size check is skipped.
			File fil = new File(url.getFile());
			streamIn = new DataInputStream(new FileInputStream(fil));
		}else{
			HttpURLConnection uc = (HttpURLConnection)url.openConnection();

			uc.setDoOutput(true);
			uc.setDoInput(true);
			uc.setRequestProperty("eCWebFunction", function);

			streamIn = new DataInputStream(uc.getInputStream());
			// getContentLength returns -1 when the server sends no length, which also disables the
			// size check.
			expectedlength = uc.getContentLength();
		}

		if (file == null) {
			// recieved message is string
			StringBuffer out = new StringBuffer();
			byte[] b = new byte[32768];
			int i;
			// Each chunk is decoded on its own with the platform default charset, and the loop
			// ends when read returns 0 or -1.
			while ((i = streamIn.read(b)) > 0) {
				out.append(new String(b, 0, i));
			}
			streamIn.close();
			returnval = out.toString();
		} else {
			// recieved message is file
			DataOutputStream out = null;
			try {
				out = new DataOutputStream(new FileOutputStream(file));
				byte[] b = new byte[32768];
				for (int i = streamIn.read(b); i > 0; i = streamIn.read(b)) {
					out.write(b, 0, i);
				}
			} finally {
				try {
					streamIn.close();
				} finally {
					// The nested finally closes the output file even if closing the input stream
					// throws.
					if (out != null) out.close();
				}
			}
			long filesize = file.length();
			log.info("Expected filesize: " + expectedlength + ". Actual size: " + filesize);
			// For example, a header of 1048576 bytes and a written file of 1048000 bytes leads to
			// the file being deleted and an IllegalStateException being thrown.
			if(expectedlength != -1 && filesize != expectedlength) {
				file.delete();
				throw new IllegalStateException("Patch size did not match expected size");
			}
		}
		return returnval;
	}

    /**
     * Adds a directory tree to the archive under the given entry prefix. For example,
     * HOME+"config" with prefix "config" stores a.properties as "config/a.properties" and x/b as
     * "config/x/b". Empty directories produce no entries.
     */
    private static void zip(String dir2zip, String path, ZipOutputStream zos)	throws IOException {
    	FileInputStream fis = null;

		try {
	    	byte readBuffer[] = new byte[32768];
			File zipDir = new File(dir2zip);
			if (zipDir.isDirectory()) { 
				String[] dirList = zipDir.list();
				for (int i = 0; i < dirList.length; i++) {
					File f = new File(zipDir, dirList[i]);
					if (!f.isDirectory()) {
						// ZipFile doesn't support mkdir, so add intermediate dirs to ZipEntry name
						fis = new FileInputStream(f);
						ZipEntry anEntry = new ZipEntry(path + "/" + f.getName());
						zos.putNextEntry(anEntry);
						int bytes = 0;
						while( (bytes = fis.read(readBuffer)) > -1 )
							zos.write( readBuffer, 0, bytes);
						// Each file is closed once it is copied, so only the handle of the last
						// file opened is left for the finally block.
						fis.close();
					} else {
						// gone to next level
						zip(f.getPath(), path + "/" + f.getName(), zos);
					}
				}
			} else {
				// Any path that is not a directory, including one that does not exist, is opened
				// as a file, so a missing folder makes FileInputStream throw and aborts
				// backupApplication.
				fis = new FileInputStream(zipDir);
				ZipEntry anEntry = new ZipEntry(path + "/" + zipDir.getName());
				zos.putNextEntry(anEntry);
				int bytes = 0;
				while( (bytes = fis.read(readBuffer)) > -1 )
					zos.write( readBuffer, 0, bytes);
			}

		} finally {
			try {
				if ( fis != null ) fis.close();
			} catch ( IOException e ) {
				log.error(e.getMessage());
			}
		}
    }

    /**
     * Recreates each entry under destinationDir and deletes the source archive only after every
     * entry has been written.
     */
    public static void unzip(File upgradeFile, File destinationDir) throws IOException {

    	ZipFile zipFile = new ZipFile(upgradeFile);
    	try {
    	destinationDir.mkdirs();
    	for (Enumeration enumeration = zipFile.entries(); enumeration.hasMoreElements();) {

    		ZipEntry zip = (ZipEntry) enumeration.nextElement();
			zip.getCrc();
			File file = new File(destinationDir, zip.getName());
			// refuse entries that would be written outside the destination directory
			if (!file.getCanonicalPath().startsWith(destinationDir.getCanonicalPath() + File.separator)) {
				zipFile.close();
				throw new IOException("Zip entry outside destination directory: " + zip.getName());
			}
			// Directory entries only create folders. File entries create their parent folders
			// first, because an archive may list files without separate directory entries.
			if (zip.isDirectory()) {
				file.mkdirs();
			} else {
				file.getParentFile().mkdirs();
				InputStream fis = zipFile.getInputStream(zip);
				try {
					FileOutputStream fos = new FileOutputStream(file);
					try {
						byte[] b = new byte[32768];
						int i;
						while ((i = fis.read(b)) > 0) {
							fos.write(b, 0, i);
						}
						fos.flush();
					} finally {
						fos.close();
					}
				} finally {
					fis.close();
				}
			}
    	}
    	} finally {
    		zipFile.close();
    	}
    	// This is reached only when no exception occurred, so a failed extraction leaves the
    	// archive in place.
    	upgradeFile.delete();
    }
    
    /**
     * Backups both application and user files to the backup file.
     * (Removes the old backup file and creates directories if needed)
     * 
     * @throws IOException
     */
	public void backupApplication() throws IOException {
		ZipOutputStream zos = null;
		try {

			// remove old eCWeb_Backup.zip
			File zipfile = new File(EDIFileSystem.getECW_HOME() + backupZipfilename);
			// When the old backup exists its parent folder does too; otherwise the folders are
			// created so the stream below can be opened.
			if (zipfile.exists()) {
				zipfile.delete();
			} else {
				zipfile.getParentFile().mkdirs();
			}

			zos = new ZipOutputStream(new FileOutputStream(EDIFileSystem.getECW_HOME() + backupZipfilename));
			// Each folder is stored under its own top-level name, so extracting the backup into
			// upgrade/patch/ recreates config/, lib/, bin/ and the other folders there.
			zip(EDIFileSystem.getECW_HOME() + "config", "config", zos);
			zip(EDIFileSystem.getECW_HOME() + "lib", "lib", zos);
			zip(EDIFileSystem.getECW_HOME() + "bin", "bin", zos);
			zip(EDIFileSystem.getECW_HOME() + "languages", "languages", zos);
			zip(EDIFileSystem.getECW_HOME() + "lookandfeel", "lookandfeel", zos);
			zip(EDIFileSystem.getECW_HOME() + "images", "images", zos);
			zip(EDIFileSystem.getECW_HOME() + "jre", "jre", zos);

		} finally {
			if (zos != null) {
				try {
					// Close errors are only logged, so backupApplication can return normally after
					// a failed close.
					zos.close();
				} catch (IOException e) {
					log.error(e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Unzip upgrade zip file
	 * 
	 * @throws IOException
	 */
	public void unzipPatch() throws IOException {
		unzip(new File(EDIFileSystem.getECW_HOME() + zipfilename), new File(EDIFileSystem.getECW_HOME() + patchdestination));
	}
	
	/**
	 * Unzip backup zip file
	 * 
	 * @throws IOException
	 */
	public void unzipBackup() throws IOException, EcwMessageException {
		File backupfile = new File(EDIFileSystem.getECW_HOME() + backupZipfilename);
		// A missing backup raises MSG_NORESTOREFILE with the relative path. An existing backup is
		// extracted into the same folder as a patch and then deleted by unzip.
		if (!backupfile.exists())	throw new EcwMessageException(Message.MSG_NORESTOREFILE, new String[]{backupZipfilename});		
		unzip(backupfile, new File(EDIFileSystem.getECW_HOME() + patchdestination));
	}
}
