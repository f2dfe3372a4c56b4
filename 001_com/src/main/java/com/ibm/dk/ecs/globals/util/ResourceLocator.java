package com.ibm.dk.ecs.globals.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Static lookup helper: a name is tried as a plain file path first, then through class loaders,
 * and last through the loader built by reloadExternResources.
 */
public final class ResourceLocator {
	
	/**
	 * Null until reloadExternResources runs; each reload replaces the previous loader rather than
	 * adding to it.
	 */
	private static URLClassLoader externalResource = null;

	private ResourceLocator() {
		// to prevent instantiation
	}

	public static URLClassLoader getExternalResource() {
		return externalResource;
	}

	/**
	 * Method to get resource as properties.
	 * 
	 * @param fileName Resource name to get as properties
	 * @return properties
	 * @throws IOException When file not found.
	 */
	public static Properties getResourceAsProperties(String fileName) throws IOException {
		Properties props = new Properties();
		InputStream in = getResourceAsStream(fileName);
		try {
			props.load(in);
		}
		finally {
			in.close();
		}
		return props;
	}

	/**
	 * Method to get resource as properties.
	 * 
	 * @param fileRoot Resource location if omitted from fileName
	 * @param fileName Resource name to get as properties
	 * @return properties
	 * @throws IOException When file not found.
	 */
	public static Properties getResourceAsProperties(File fileRoot, String fileName) throws IOException {
		Properties props = new Properties();
		String propfile = fileName;
		// A fileName that exists relative to the working directory wins; fileRoot is only applied
		// otherwise, and with a null fileRoot the bare name goes on to the classpath lookup.
		File f = new File(fileName);
		if (f.exists()) {
			propfile = fileName;
		} else {
			if (fileRoot != null) {
				f = new File(fileRoot, fileName);
				propfile = f.getPath();
			}
		}
		InputStream in = getResourceAsStream(propfile);
		try {
			props.load(in);
		}
		finally {
			in.close();
		}
		return props;
	}

	/**
	 * Method to get resource as stream
	 * 
	 * @param fileName
	 *            Resource name to get as stream
	 * @return stream of the resource
	 * @throws FileNotFoundException When resource not found.
	 */
	private static InputStream getResourceAsStream(String fileName) throws FileNotFoundException {
		// An existing file shadows a classpath resource of the same name. After that the order is
		// context loader (or the loader of this class when there is none), system loader, then
		// externalResource.
		File fil = new File(fileName);
		if (fil.exists()) {
			return getFileStream(fil);
		} else {
			InputStream in = null;
	
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if (loader == null)
				loader = ResourceLocator.class.getClassLoader();
			if (loader != null)
				in = loader.getResourceAsStream(fileName);
			
			if (in == null)
				in = ClassLoader.getSystemResourceAsStream(fileName); // fallback to system class loader
			
			// last fallback: externally reloaded resources
			if (in == null) {
				loader = externalResource;
				if (loader != null)
					in = loader.getResourceAsStream(fileName);
			}
				
			if (in == null)
				throw new FileNotFoundException("Could not find resource " + fileName);
	
			return in;
		}
	}



	/**
	 * Method to open a file as stream
	 * 
	 * @param fileName
	 *            File to open
	 * @return stream of the file
	 */
	private static InputStream getFileStream(File fileName) {
		try {
			InputStream stream = new FileInputStream(fileName);
			return stream;
		} 
		catch (FileNotFoundException e) {
				// The file can exist and still fail to open, for example a directory or an
				// unreadable file; the checked exception is rethrown unchecked with only its
				// message.
				throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Method to get resource as URL.
	 * 
	 * @param fileName	Resource name to get as URL
	 * @return URL of the resource
	 * @throws FileNotFoundException	when resource not found.
	 */
	public static URL getResourceAsURL(String fileName) throws FileNotFoundException {
		URL url = null;

		// Unlike getResourceAsStream, this lookup never consults externalResource, so reloaded
		// resources are not found here.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null)
			loader = ResourceLocator.class.getClassLoader();
		if (loader != null)
			url = loader.getResource(fileName);
		
		if (url == null)
			url = ClassLoader.getSystemResource(fileName); // fallback to system class loader
			
		if (url == null)
			throw new FileNotFoundException("Could not find resource " + fileName);

		return url;
	}

	/**
	 * Method to get resource as file.
	 * 
	 * @param fileName	Resource name to get as file
	 * @return file, or null if not found
	 */
	public static File getResourceAsFile(String fileName) {
		try {
			String filestring = getResourceAsFileString(fileName);
			return new File(filestring);
		} 
		catch (IOException e) {
			// Any lookup failure maps to null, so callers must check before use.
			return null;
		}
	}

	/**
	 * Method to get resource as file as URI path that works in spite of space chars in path
	 * 
	 * @param fileName	Resource name to get as file path
	 * @return String file path
	 * @throws IOException	when file not found
	 */
	public static String getResourceAsFileString(String fileName) throws IOException {
		File fileexists = new File(fileName);
		if (fileexists.exists()) {
			return fileName;
		} 
		else {
			URL url = getResourceAsURL(fileName);
			// Example: "file:/C:/my%20dir/a.properties" becomes "C:/my dir/a.properties". Only %20
			// is decoded; other escapes stay as they are.
			String path = url.getPath();
			path = path.replaceAll("%20", " ");
			if (path.matches("^/[A-Za-z]:.*"))
				path = path.substring(1);
	
			return path;
		}
	}

	/**
	 * Method to get default application context path. Classfile position used.
	 * 
	 * @return String Default context location
	 * @throws IOException	when file not found
	 */
	private static String getContextPath() throws IOException {
		String contextstring = "";
		URL url = null;
		//to check where this class for reference as absolute context path.
		String classstring = ResourceLocator.class.toString();
		classstring = classstring.replace('.', '/');
		// toString gives "class com.ibm...ResourceLocator". substring(6) drops "class ", leaving
		// "com/ibm/dk/ecs/globals/util/ResourceLocator.class".
		String resource = classstring.substring(6) + ".class";
		//determine in what folder level, class file resides
		int ite = classstring.split("/").length;
		
		// The split yields 7 parts, so the loop below climbs 8 levels: from
		// .../WEB-INF/classes/com/.../ResourceLocator.class up to WEB-INF.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null)
			loader = ResourceLocator.class.getClassLoader();
		if (loader != null)
			url = loader.getResource(resource);
		
		if (url == null)
			url = ClassLoader.getSystemResource(resource); // fallback to system class loader
			
		if (url == null)
			throw new IOException("Could not find resource " + resource);
		
		String path = url.getPath();
		path = path.replaceAll("%20", " ");
		
		//check if a jar file is loaded
		if (path.indexOf(".jar!")>-1){
			// Adding 4 keeps ".jar". With ite = 1 the loop climbs 2 levels: from
			// .../WEB-INF/lib/x.jar up to WEB-INF.
			path = path.substring(0,path.indexOf(".jar!")+4);
			ite = 1;
		}
		//trim to fit fs requirements
		if (path.startsWith("file:"))
			path = path.substring(5);
		//trim leading separator before a drive letter
		if (path.matches("^/[A-Za-z]:.*"))
			path = path.substring(1);
		File fil = new File(path);
		//adjust path to wanted context-level.
		for(int i=0;i<=ite;i++)
			fil = fil.getParentFile();
		// The result always ends with a separator.
		contextstring = fil.getAbsolutePath() + File.separator;
		return contextstring;
	}

	/**
	 * Method to get default application Root. Folder "WEB-INF" is used as "Root-indicator".
	 * 
	 * @return String Default Application Root location
	 * @throws IOException	when file not found
	 */
	public static String getApplicationRoot() throws IOException {
		String contextpath = getContextPath();
		// Example: "/app/WEB-INF/" gives "/app". getParent drops the trailing separator, but a
		// path without WEB-INF is returned unchanged with it.
		while (contextpath.indexOf("WEB-INF") > -1){
			File fil = new File(contextpath);
			contextpath = fil.getParent();
		}
	
		return contextpath;
	}








	/**
	 * Reloads external resources relative to the default context path.
	 */
	public static void reloadExternResources(String foldername, String filename) throws IOException {
		String folderroot = getContextPath() + '/';
		reloadExternResources(folderroot, foldername, filename);
	}

	/**
	 * Reloads external resources from a single file (or jar) or from all entries of a folder.
	 */
	public static void reloadExternResources(String folderroot, String foldername, String filename) throws IOException {
		// With an empty root, foldername is resolved through getResourceAsFile to an absolute
		// path, and the empty root is then prefixed to it.
		if (StringUtil.isEmpty(folderroot)){
			File found = getResourceAsFile(foldername);
			if (found == null)
				throw new IOException ("No such file or folder exists " + foldername);
			foldername = found.getAbsolutePath();
		}
		String folder = folderroot + foldername;
		File fil;
		if (filename != null && ! "".equals(filename)){
			folder = folder + '/' + filename;	
			System.out.println(folder + " to be reloaded.");
			// A name given without an extension falls back to name + ".jar".
			if (! new File(folder).exists())
				folder = folder + ".jar";
			
			fil = new File(folder);
			System.out.println("Resource file/folder " + fil.getAbsolutePath());
			if ( ! fil.exists())
				throw new IOException ("No such file or folder exists " + folder);
			
			URLClassLoader loader = reloadResource(fil);
			externalResource = loader;
		}
		else {
			File dir = new File(folder);
			if ( ! dir.exists() || dir.isFile())
				throw new IOException ("No such folder exists " + folder);
			
			// Only direct entries of the folder become classpath URLs; subfolders are added as
			// folders and are not expanded.
			if (dir.isDirectory()){
				File[] files = dir.listFiles();
				externalResource = reloadResources(files);
			}
		}
	}

	private static URLClassLoader reloadResource(File resource) throws IOException{
			URL[] resourceURL = new URL[] {resource.toURI().toURL()};	

			// The parent is the calling thread's context loader, so parent resources stay visible
			// through the new loader.
			return URLClassLoader.newInstance(resourceURL,Thread.currentThread().getContextClassLoader());
	}


	private static URLClassLoader reloadResources(File[] resources) throws MalformedURLException{
		ArrayList<URL> urls = new ArrayList<URL>(resources.length);
		for(int i=0; i < resources.length;i++){
			File file = resources[i];
			// Entries that vanished after listing are skipped.
			if (file.exists())
				urls.add(file.toURI().toURL());
		}
		URL[] myUrls = new URL[urls.size()];
		for (int i=0; i<urls.size(); i++){
			myUrls[i] = urls.get(i);
		}

		return URLClassLoader.newInstance(myUrls,Thread.currentThread().getContextClassLoader());
	} 


	
}
