package com.ibm.dk.ecs.globals.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * This is just short file util's
 */
public class FileUtil {

	/**
	 * Dummy constructor
	 */
	private FileUtil() {
	}

	/**
	 * This method reads all .properties files in path and inserts all keys and values in one Properties
	 * 
	 * @param dir Folder to read all *.properties files in
	 * @return All properties found in all property files under path
	 * @throws IOException
	 */
	public static Properties getProperties(File dir) throws IOException {
		// Files are loaded one after another into the same Properties, so a key in a later file
		// overwrites the same key from an earlier one. listFiles gives no fixed order, so which
		// file wins is not defined. A null, missing or non-directory dir gives an empty result.
		Properties props = new Properties();
		if (dir != null && dir.exists() && dir.isDirectory()) {
			FileFilter fileFilter = new FileFilter() {
				@Override
				public boolean accept(File file) {
					// Only regular files whose names end in ".properties" are loaded, and
					// subfolders are not searched.
					if (file.isFile() && file.getName().endsWith(".properties")) {
						return true;
					}
					return false;
				}
			};

			File[] files = dir.listFiles(fileFilter);
			for (int i = 0; i < files.length; i++) {
				FileInputStream fi = new FileInputStream(files[i]);
				try {
					props.load(fi);
				} finally {
					fi.close();
				}
			}
		}
		return props;
	}

	/**
	 * Return all folder objects in sendpath
	 * 
	 * @param dir Path to read folders from
	 * @return All folder objects
	 */
	public static File[] getFolders(File dir) {
		// Starts as an empty array so that a null, missing or non-directory argument gives an
		// empty result rather than null.
		File[] files = new File[0];
		if (dir != null && dir.exists() && dir.isDirectory()) {
			FileFilter fileFilter = new FileFilter() {
				@Override
				public boolean accept(File file) {
					return (file.isDirectory());
				}
			};

			files = dir.listFiles(fileFilter);
		}
		return files;
	}

	/**
	 * Return all folder objects in sendpath
	 * 
	 * @param dir Path to read folders from
	 * @return All folder objects
	 */
	public static File[] getFolders(File dir, FileFilter fileFilter) {
		File[] files = new File[0];
		if (dir != null && dir.exists() && dir.isDirectory()) {
			files = dir.listFiles(fileFilter);
		}
		return files;
	}

	/**
	 * Returns all non-propertiesfiles in folder
	 * 
	 * @param dir Path to find files in
	 * @return All files of type != properties
	 */
	public static File[] getFiles(File dir) {
		File[] files = new File[0];
		if (dir != null && dir.exists() && dir.isDirectory()) {
			FileFilter fileFilter = new FileFilter() {
				@Override
				public boolean accept(File file) {
					// The test has no leading dot, so any name ending in "properties" is left out,
					// such as "app.properties" or "myproperties".
					if (file.isFile() && !file.getName().endsWith("properties")) {
						return true;
					}
					return false;
				}
			};

			files = dir.listFiles(fileFilter);
		}
		return files;
	}

	/**
	 * Read from file and return as StringBuffer
	 * 
	 * @param fil File to read from
	 * @return StringBuffer of read data
	 */
	@Deprecated
	public static StringBuffer readFileBuffer(File fil) {
		// Returns null when the file is missing. Lines are joined with no separator, so "a" and
		// "b" become "ab".
		if (!fil.exists()) { return null; }
		List<String> list = readFile(fil, 0);
		// The list size is only the initial capacity, not a limit.
		StringBuffer buf = new StringBuffer(list.size());
		Iterator<String> ite = list.iterator();
		while (ite.hasNext()) {
			String o = ite.next();
			buf.append(o);
		}
		return buf;
	}

	/**
	 * Read from file and return as StringBuffer
	 * 
	 * @param fil File to read from
	 * @return StringBuffer of read data
	 * @throws IOException if path errors
	 */
	public static StringBuffer readFileBufferThrowing(File fil) throws IOException {
		// Same rules as readFileBuffer, but read errors are thrown instead of being returned as
		// text lines.
		if (!fil.exists()) {
			return null;
		}
		List<String> list = readFileThrowing(fil, 0);
		StringBuffer buf = new StringBuffer(list.size());
		Iterator<String> ite = list.iterator();
		while (ite.hasNext()) {
			String o = ite.next();
			buf.append(o);
		}
		return buf;
	}

	/**
	 * Reads bytes from a file into a byte-array
	 * 
	 * @param file to read
	 * @return a byte array with the data
	 * @throws IOException if reading goes wrong
	 */
	public static byte[] getBytes(File file) throws IOException {
		FileInputStream in = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			in = new FileInputStream(file);
			copyStream(in, out);
			return out.toByteArray();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ioe) {
				}
				try {
					out.close();
				} catch (IOException ioe) {
				}
			}
		}
	}

	/**
	 * This method will copy the blocks from inputstream to outputstream
	 * 
	 * @param in The inputstream to get data from
	 * @param out The outputstream to write data to
	 * @throws IOException thrown if reading or writing goes
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		// Copies in 32 KB chunks and stops only when read returns -1. Neither stream is closed
		// here; the caller owns both.
		byte[] buf = new byte[32768];
		int l = 0;
		while ((l = in.read(buf)) > -1) {
			out.write(buf, 0, l);
		}
		out.flush();
	}

	/**
	 * Read lines from file. If maxsize > 0 and the file is at least maxsize bytes, only the first 20 lines are read
	 * 
	 * @param file File to read from
	 * @param maxsize File size from which reading is limited
	 * @return Return some String representation of the file
	 */
	@Deprecated
	public static ArrayList<String> readFile(File file, long maxsize) {
		// A maxsize of zero or less means no limit. Example: maxsize 1000 and a 1500 byte file of
		// 50 lines gives the first 20 lines plus three "..." entries, 23 in all. A file of exactly
		// maxsize bytes is also cut.
		ArrayList<String> lines = new ArrayList<>();
		boolean	maximumlines = false;
		if (maxsize > 0 && file != null) {
			long filesize = file.length();
			if (filesize >= maxsize)
				maximumlines = true;
		}
		FileInputStream fstream;
		try {
			fstream = new FileInputStream(file);
		} catch (FileNotFoundException e1) {
			// Errors are returned as text lines instead of being thrown, so they arrive in the
			// same list as file content.
			lines.add(e1.getMessage());
			return lines;
		}
		DataInputStream in = new DataInputStream(fstream);
		// InputStreamReader without a charset decodes with the platform default charset.
		BufferedReader dbr = new BufferedReader(new InputStreamReader(in));
		String readline;
		boolean haslines = true;
		int linenumber = 0;
		try {
			while (haslines) {
				readline = dbr.readLine();
				if (readline == null) {
					haslines=false;
				} else {
					linenumber++;
					lines.add(readline);
					// The "..." markers are added as soon as 20 lines are read, even if the file
					// has no further lines.
					if (maximumlines && linenumber >= 20) {
						lines.add("...");
						lines.add("...");
						lines.add("...");
						haslines=false;
					}
				}
			}
		} catch (IOException e) {
			lines.add("Exception in read operation");
			lines.add(e.getMessage());
		} finally {
			try {
				in.close();
				dbr.close();
			} catch (IOException e2) {}
		}
		return lines;
	}

	/**
	 * Read lines from file. If maxsize > 0 and the file is at least maxsize bytes, only the first 20 lines are read
	 * 
	 * @param file File to read from
	 * @param maxsize File size from which reading is limited
	 * @return Return some String representation of the file
	 * @throws IOException if filereading goes wrong
	 */
	public static ArrayList<String> readFileThrowing(File file, long maxsize) throws IOException {
		ArrayList<String> lines = new ArrayList<>();
		boolean maximumlines = false;
		if (maxsize > 0 && file != null) {
			long filesize = file.length();
			if (filesize >= maxsize) maximumlines = true;
		}
		// A missing file throws FileNotFoundException here, before any stream needs closing.
		FileInputStream fstream = new FileInputStream(file);
		DataInputStream in = new DataInputStream(fstream);
		BufferedReader dbr = new BufferedReader(new InputStreamReader(in));
		String readline;
		boolean haslines = true;
		int linenumber = 0;
		try {
			while (haslines) {
				readline = dbr.readLine();
				if (readline == null) {
					haslines = false;
				} else {
					linenumber++;
					lines.add(readline);
					if (maximumlines && linenumber >= 20) {
						lines.add("...");
						lines.add("...");
						lines.add("...");
						haslines = false;
					}
				}
			}
		} finally {
			try {
				fstream.close();
			} catch (IOException e) {
			}
			try {
				in.close();
			} catch (IOException e2) {
			}
			try {
				dbr.close();
			} catch (IOException e2) {
			}

		}
		return lines;
	}

	/**
	 * Moves a file to a folder
	 * 
	 * @param move The file to move
	 * @param folderto To this folder
	 * @return True if file is moved
	 */
	public static boolean moveFile(File move, File folderto) {
		if (move == null) return false;
		if (folderto == null) return false;
		File fileto = new File(folderto, move.getName());
		// Moving a file onto itself is refused instead of first backing it up.
		if (fileto.equals(move)) { return false; }
		// An existing file of the same name is first renamed to a .bak name. It is kept, and the
		// target is freed, because rename refuses existing targets.
		if (fileto.exists()) { makebakfil(fileto); }
		if (!folderto.exists()) { folderto.mkdirs(); }
		return rename(move, fileto);
	}

	/**
	 * Add bak to filename
	 * 
	 * @param renamefil
	 */
	private static void makebakfil(File renamefil) {
		// Names are tried in order: "x.bak", then "x.bak_1", "x.bak_2" and so on. With x.bak and
		// x.bak_1 present, the file becomes x.bak_2.
		int baknr = 1;
		if (renamefil.exists()) {
			String bakfilename = renamefil + ".bak";
			boolean exists = new File(bakfilename).exists();

			while (exists) {
				bakfilename = renamefil + ".bak_" + baknr;
				baknr++;
				exists = new File(bakfilename).exists();
			}
			rename(renamefil, new File(bakfilename));
		}
	}

	/**
	 * Writes a String array to file
	 * 
	 * @param filename Name of file to write
	 * @param path Path in which to create file
	 * @param lines String array to write as textlines
	 * @return True if file os written
	 */
	public static boolean writeFile(String filename, String path, String[] lines) {
		// Add last slash is not present
		if (!path.endsWith("/") && !path.endsWith("\\")) path = path + File.separatorChar;
		// Example: path "out" and filename "a.txt" become "out" + separator + "a.txt". A path
		// already ending in / or \ is used as is.
		File newfile = new File(path + filename);
		return writeFile(newfile, lines);
	}

	/**
	 * Writes the content of the source to the specified target
	 * 
	 * @param file to write to
	 * @param readFrom The stream to read data from
	 * @return true if file got written
	 */
	public static boolean writeFile(File file, InputStream readFrom) {
		return writeFileImpl(file, readFrom, false);
	}

	/**
	 * Appends the content of the readfrom to file/path specified
	 * 
	 * @param file File to append data to
	 * @param readFrom The in that should be appended
	 * @return true op all went well
	 */
	public static boolean appendFile(File file, InputStream readFrom) {
		return writeFileImpl(file, readFrom, true);
	}

	/**
	 * This method copies the stream to the file, appending to or overwriting the file
	 * 
	 * @param file to the file to set on
	 * @param readFrom the stream to read from and copy to the file set (dst)
	 * @param append append these files or not
	 * @return true if copying have occured (false means something went wrong
	 */
	public static boolean writeFileImpl(File file, InputStream readFrom, boolean append) {
		// Missing parent folders are created first. The result of mkdirs is not checked, so a
		// failure there shows up as the FileOutputStream error.
		File filepath = file.getParentFile();
		// Check folder or make folder!
		if (filepath != null) if (!filepath.exists()) filepath.mkdirs();

		PrintStream writer = null;
		OutputStream out = null;
		try {
			// With append false the file is truncated. With append true the new bytes go after the
			// existing content.
			out = new FileOutputStream(file, append);
			writer = new PrintStream(out);
			copyStream(readFrom, out);
		} catch (IOException ioe) {
			return false;
		} finally {
			if (writer != null) {
				writer.flush();
				writer.close();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException ioe1) {
				}
			}
			// readFrom is always closed, even when copying fails, so callers must not reuse it.
			if (readFrom != null) {
				try {
					readFrom.close();
				} catch (IOException ioe2) {
				}
			}
		}
		return true;
	}

	/**
	 * Writes a String array to file
	 * 
	 * @param file File object to write String array to
	 * @param lines String array to write as textlines
	 * @return True if file os written
	 */
	public static boolean writeFile(File file, String[] lines) {
		File filepath = file.getParentFile();

		// Check folder or make folder!
		if (filepath != null) if (!filepath.exists()) filepath.mkdirs();

		PrintStream writer = null;
		OutputStream out = null;
		try {
			// Opened without append, so existing content is replaced. Each element is written with
			// println, which ends it with the platform line separator.
			out = new FileOutputStream(file);
			writer = new PrintStream(out);
			for (int i = 0; i < lines.length; i++)
				writer.println(lines[i]);
			if (writer.checkError()) return false;
		} catch (IOException ioe) {
			return false;
		} finally {
			if (writer != null) {
				writer.flush();
				writer.close();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException ioe1) {
				}
			}
		}
		return true;
	}

	/**
	 * Write a key, value map to a property file
	 * 
	 * @param file to save properties to
	 * @param prop properties to write on file
	 * @throws IOException if writing fails
	 */
	public static synchronized void writeProperty(File file, Properties prop) throws IOException {
		// Synchronized on the FileUtil class, so within one JVM only one property file is written
		// at a time, whatever the file. The file is overwritten, and its header comment holds the
		// file name and the current date.
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			prop.store(out, (file.getName() + " [" + (new Date()).toString() + "]"));
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Copies a file to the specified file
	 * 
	 * @param fromFile The file to copy from
	 * @param toFile The target file to create
	 * @throws IOException if copying goes wrong
	 */
	public static void copyToFile(File fromFile, File toFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		File path = toFile.getParentFile();
		if (path != null)
			if (!path.exists())
				path.mkdirs();

		// Existing targets are never overwritten. The parent folders have already been created
		// when this check throws.
		if (toFile.exists()) throw new IOException("Target file already exists " + toFile.getAbsolutePath());

		try {
			in = new FileInputStream(fromFile);
			out = new FileOutputStream(toFile);
			copyStream(in, out);
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException ioe) {
			}
			try {
				if (out != null) out.close();
			} catch (IOException ioe) {
			}
		}
	}

	/**
	 * Copy a file to a target dir
	 * 
	 * @param fromfile Source file to copy
	 * @param toDir Target Directory to copy file to
	 * @return True if copying was successful
	 */
	public static boolean copyFile(File fromfile, File toDir) {
		FileInputStream fstream;
		try {
			fstream = new FileInputStream(fromfile);
		} catch (FileNotFoundException e) {
			return false;
		}
		// Copies the bytes as they are. An existing target is replaced.
		File toFile = new File(toDir, fromfile.getName());
		OutputStream out = null;
		try {
			out = new FileOutputStream(toFile);
			copyStream(fstream, out);
		} catch (IOException e) {
			return false;
		} finally {
			try {
				fstream.close();
				if (out != null) out.close();
			} catch (IOException e2) {
			}
		}
		return true;
	}

	/**
	 * Appends a string to the specified file and creates it if not found creates. It attaches a newline to the writeThis string.
	 * 
	 * @param fileName
	 *            name of file to append to
	 * @param writeThis
	 *            what to write
	 * @return if writing was OK
	 */
	public static boolean appendFile(File fileName, String writeThis) {
		return appendFile(fileName, writeThis, true);
	}
	
	/**
	 * Appends a string to the specified file and creates it if not found creates. It attaches a newline to the writeThis string.
	 * 
	 * @param fileName
	 *            name of file to append to
	 * @param writeThis
	 *            what to write
	 * @param doNewline Append a newline are appending the data
	 * @return if writing was OK
	 */
	public static boolean appendFile(File fileName, String writeThis, boolean doNewline) {
		// This is 3 retries to get success
		try {
			// Up to three attempts with 500 ms pauses between them, so a failing append takes
			// about one second before false is returned.
			appendFileImpl(fileName, writeThis, doNewline);
		} catch (Exception e) {
			// Sleep
			try {
				// An interrupt during the pause is swallowed and the retry goes ahead.
				Thread.sleep(500);
			} catch (InterruptedException ex) {
			}
			try {
				appendFileImpl(fileName, writeThis, doNewline);
			} catch (Exception e2) {
				//In case of errors try 3 times!
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
				}
				try {
					// Only IOException is caught on the last attempt; any other exception from it
					// reaches the caller.
					appendFileImpl(fileName, writeThis, doNewline);
				} catch (IOException e1) {
					e1.printStackTrace();
					return false;
				}
			}
		}
		return true;
	}


	/**
	 * This is ONLY to be used as an impl for the appendFile...
	 * 
	 * @param fileName Filename to append stuf to
	 * @param writeThis String to append
	 * @param doNewline Append a newline after the data
	 * @throws IOException if the file cant be maide-appended
	 */
	public static void appendFileImpl(File fileName, String writeThis, boolean doNewline) throws IOException {
		// Parent folders and the file are created when missing, and the file is always opened in
		// append mode.
		if (!fileName.exists()) {
			if (fileName.getParentFile() != null) fileName.getParentFile().mkdirs();
			fileName.createNewFile();
		}

		PrintStream p = null;
		try {
			p = new PrintStream(new FileOutputStream(fileName, true));
			
			if(doNewline){
				p.println(writeThis);
			}else{
				p.print(writeThis);
			}
			p.flush();
			if (p.checkError()) throw new IOException("Could not write to " + fileName);
			p.close();
		} finally {
			if (p != null) p.close();
		}
	}

	/**
	 * This method reads a ArrayList of strings containing a whole Html code and "Unwrap" this to a StringBuffer where the real HTML body is present to the eg a browser
	 * 
	 * @param content The htmllines
	 * @return The unwrapped HTML
	 */
	public static StringBuffer unwrapHTML(ArrayList<String> content) {
		StringBuffer htmlText = new StringBuffer();
		if (content == null) { return htmlText; }
		boolean isheaderfound = false;
		boolean afterContent = false;
		boolean insidebodyStartTag = false;

		Iterator<String> ite = content.iterator();
		String o;
		String htmTag = "<html>";
		while (ite.hasNext() && !afterContent) {
			o = ite.next();
			// Works line by line with three states: skipping the head, skipping the rest of a body
			// start tag that may span lines, and stopping after </body> or </html>. Tags are
			// matched in lower case only. Example: "<html><head>", "<title>x</title>",
			// "</head><body class='a'>", "Hello", "</body></html>" gives "Hello<br>".
			if (o.indexOf(htmTag) > -1) {
				o = o.substring(o.indexOf(htmTag) + htmTag.length());
				if (o.trim().length() == 0) continue;
			}
			if (o.indexOf("<head>") > -1) { isheaderfound = true; }
			if (isheaderfound) {
				if (o.indexOf("</head>") > -1) {
					// 7 is the length of "</head>".
					o = o.substring(o.indexOf("</head>") + 7);
					isheaderfound = false;
					if (o.length() == 0) continue;
				} else {
					continue;
				}
			}
			if (o.indexOf("<body") > -1) {
				// 5 is the length of "<body". The rest of the tag, up to ">", is dropped by the
				// next step, even when it continues on later lines.
				o = o.substring(o.indexOf("<body") + 5);
				insidebodyStartTag = true;
				if (o.length() == 0) continue;
			}
			if (insidebodyStartTag) {
				if (o.indexOf(">") > -1) {
					o = o.substring(o.indexOf(">") + 1);
					insidebodyStartTag = false;
					if (o.length() == 0) continue;
				} else {
					continue;
				}
			}
			if (o.indexOf("</body>") > -1) {
				o = o.substring(0, o.indexOf("</body>"));
				afterContent = true;
				if (o.length() == 0) break;
			}
			if (o.indexOf("</html>") > -1) {
				o = o.substring(0, o.indexOf("</html>"));
				afterContent = true;
				if (o.length() == 0) break;
			}
			htmlText.append(o);
			// A line that does not end in a tag gets a <br>, so plain text lines stay separate in
			// a browser.
			if (!o.endsWith(">")) {
				htmlText.append("<br>");
			}
		}
		return htmlText;
	}

	/**
	 * Renames fromfile to tofile location (moves)
	 * 
	 * @param fromFile File to move
	 * @param toFile File to create (target to)
	 * @return if move was ok
	 */
	private static boolean rename(File fromFile, File toFile) {
		if (toFile == null) return false;
		if (fromFile == null) return false;
		// Never overwrites, and the source must be readable and writable. renameTo can also fail
		// for platform reasons, such as crossing file systems, which gives false too.
		if (toFile.exists()) return false;
		if (!fromFile.canRead()) return false;
		if (!fromFile.canWrite()) return false;
		if (!fromFile.renameTo(toFile)) { return false; }
		return true;
	}

	/**
	 * This method validates that the path given as input is living on some normalized and valid OS filesystem and not some magicfile system containing special file on some filesystem like. ..\..\..\\windows etc
	 * 
	 * @param path
	 * @return
	 */
	public static boolean validatePath(String path) {
		// Accepts a path only if it already equals its canonical form, with a trailing separator
		// added to both. On Unix "/tmp/../etc" becomes "/etc/" and is rejected. A relative path
		// such as "data" becomes absolute and is rejected, as is a path through a symbolic link.
		if (!path.endsWith(File.separator)) path = path + File.separator;
		File fil = new File(path);
		try {
			String filpath = fil.getCanonicalPath();
			if (!filpath.endsWith(File.separator)) filpath = filpath + File.separator;
			if (path.equals(filpath))
				return true;
		} catch (IOException ignore) {
			//Something went wrong
			//fall back to rejecting any path containing a '.'
			return (path.indexOf(".") == -1);
		}
		return false;
	}
}
