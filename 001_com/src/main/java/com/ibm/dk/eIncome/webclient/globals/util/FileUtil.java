/*
 * Static helpers for the client's file handling. They resolve special path prefixes against
 * ECW_HOME or a drive letter, read a file into a list of lines (cut short for large files), and
 * copy files into folders. Before a copy overwrites a file, they keep a numbered .bak copy of it.
 * They also write or append text lines, take and release a process lock file, and strip the html,
 * head and body wrapper from page lines. lockFile and removeFileLock share the two static lock
 * fields, so removeFileLock only has an effect after lockFile has set them.
 */
package com.ibm.dk.eIncome.webclient.globals.util;

import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.exception.SystemException;
import com.ibm.dk.eIncome.webclient.globals.types.Environment;
import com.ibm.dk.eIncome.webclient.globals.types.Message;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;

import org.apache.log4j.Logger;

/**
 * Denne klasse indeholder nogle statiske metoder vedr\u00f8rende filer.
 */
public class FileUtil {
	private static Logger log = Logger.getLogger(FileUtil.class);
	
	/**
	 * Set by lockFile and kept open until removeFileLock closes it, so the lock file stays open
	 * while the lock is held.
	 */
	private static PrintStream lockwriter;
	private static File lockfile;

	private FileUtil(){
		
	}
	
	/**
	 * Gets the full path from the path with particles as a leading separator or $$
	 */
	public static String getFullPath(String filename){
		//check for unc path
		if (filename.startsWith(Environment.getSeperator()+Environment.getSeperator())){
			// A path that starts with two separators is left as given.
			log.debug("Netv\u00e6rksdrev lokaliseret");
		}
		// A rooted path without a drive ("\x" on Windows) is relative to ECW_HOME; "/x" on Unix is absolute.
		else if (filename.startsWith(Environment.getSeperator()) && !new File(filename).isAbsolute()){
			filename = EDIFileSystem.getECW_HOME()+filename.substring(1);
		}else if (filename.startsWith("$$")){
			// "$$" is replaced by the drive letter, so "$$data" becomes the drive letter followed
			// by "data".
			filename= EDIFileSystem.getDriveLetter() + filename.substring("$$".length());
		}
		File file = new File(filename);
		// Directories get a trailing separator so that callers can append a file name directly.
		if (file.isDirectory()){
			return file.getAbsolutePath()+Environment.getSeperator();
		}else{
			return file.getAbsolutePath();
		}
	}

	public static StringBuffer readFileBuffer(File fil){
		// maxsize 0 turns off truncation, so every line is read; the lines are joined without line
		// breaks. A missing file yields the two error lines from readFile as its content.
		List<String> list = readFile(fil,0);
		StringBuffer buf = new StringBuffer(list.size());
		Iterator<String> ite = list.iterator();
		while (ite.hasNext()) {
			String o =  ite.next();
			buf.append(o);
		}
		return buf;
	}


	public static ArrayList<String> readFile(File file, long maxsize){
		boolean maximumlines = false;
		// Truncation depends on the file size in bytes, not on the line count. For example,
		// maxsize 1000 and a 5000-byte file of 100 lines gives 20 lines plus three "..." entries,
		// 23 in all.
		if (maxsize > 0){
			long filesize = file.length();
			if (filesize >= maxsize){
				maximumlines=true;
			}
		}
		ArrayList<String> lines = new ArrayList<String>();
		FileInputStream fstream;
		try {
			// A missing file does not throw; the caller gets back a list that holds "readFile
			// failed" and the exception message.
			fstream = new FileInputStream(file);
		}catch (FileNotFoundException e) {
			log.error("readFile failed",e);
			lines.add("readFile failed");
			lines.add(e.getMessage());
			return lines;
		}
		DataInputStream in = new DataInputStream(fstream);
		// InputStreamReader without a charset decodes with the platform default encoding.
		BufferedReader dbr = new BufferedReader(new InputStreamReader(in));
		
		boolean haslines = true;
		int linenumber = 0;
		try {
			while (haslines) {
				String readline = dbr.readLine();
				if (readline == null){
					haslines = false;
				}else{
					linenumber++;
					lines.add(readline);
					if ((maximumlines) && (linenumber >= 20)){
						lines.add("...");
						lines.add("...");
						lines.add("...");
						haslines = false;
					}
				}
			}
		}catch (IOException e){
			// After a read error, the lines read so far are still returned.
			log.error("Exception in read operation",e);
		}finally {
			try {
				in.close();
				dbr.close();
			}catch (IOException e1){
				log.error("Exception occured at close command",e1);
			}
		}
		return lines;
	}

	/**
	 * Copies the file into the folder. An existing file there is backed up first.
	 * Returns an error message if the source and the target are the same file.
	 */
	public static MessageObject moveFile(File move,File folderto) throws SystemException{
		MessageObject message = new MessageObject();
		// The target is folderto's absolute path plus the source's file name, so the copy keeps
		// its name.
		File fileto = new File(folderto.getAbsolutePath()+Environment.getSeperator()+move.getName());
		if (fileto.equals(move)){
			message.setErrorcode("0234");
			message.setMessage("");
			return message;
		}
		if (fileto.exists()){
			// The existing target is copied to a .bak name first, and then xcopy writes over it.
			makebakfil(fileto);
		}
		EDIFileSystem.xcopy(move,fileto);
		return message;
	}

	/**
	 * Copies the file to the first free .bak name.
	 * @throws SystemException
	 */
	private static void makebakfil(File renamefil) throws SystemException{
		boolean exists;
		int baknr = 1;
		// A file that does not exist needs no backup, so nothing happens. Otherwise the first free
		// name is taken: if x.bak and x.bak_1 both exist, the copy goes to x.bak_2.
		if (renamefil.exists()){
			String bakfilename = renamefil+".bak";
			File bakfile = new File(bakfilename);
			exists = bakfile.exists();
			while (exists){
				bakfilename = renamefil+".bak_"+baknr;
				baknr++;
				exists = new File(bakfilename).exists();
			}
			EDIFileSystem.xcopy(renamefil,new File(bakfilename));
		}
	}

	/**
	 * overwriteFile defaults to false
	 * @param file
	 * @param todir
	 * @return message
	 * @throws SystemException
	 */
	public static MessageObject copyFile(File file,String todir) throws SystemException{
		return copyFile(file,todir,false);
	}


	/**
	 * Setting this to true will cause the file to be replaced, otherwise a bak file is written.
	 * @param file
	 * @param todir
	 * @return message
	 * @throws SystemException
	 */
	public static MessageObject copyFile(File file,String todir,boolean overwrite) throws SystemException{
		MessageObject message = new MessageObject();
		// Bad input is reported in the returned message rather than thrown.
		if ((file == null) || (todir==null)){
			message.setMessage(Message.MSG_MISSINGPARAM);
			return message;
		}
		if (!file.exists()){
			message.setMessage(Message.MSG_MISSINGPARAM);
			return message;
		}
		// The DataHandler streams the source file's bytes into the output stream opened below.
		FileDataSource fdc = new FileDataSource(file);
		DataHandler dh = new DataHandler(fdc);
		
		File dir = new File(todir);
		if(! dir.exists()){
			dir.mkdirs();
		}
		File writefile = new File(todir+Environment.getSeperator()+file.getName());
		if (writefile.exists()){
			// With overwrite set, the old target is deleted; otherwise a .bak copy is kept before
			// the new FileOutputStream replaces its content.
			if (overwrite){
				writefile.delete();
			}else{
				makebakfil(writefile);
			}
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(writefile);
			dh.writeTo(out);
			}catch (FileNotFoundException e) {
				log.error(e.getMessage(),e);
				message.setMessage(Message.MSG_FILENOTFOUND);
				return message;
			}catch (IOException e) {
				log.error(e.getMessage(),e);
				message.setMessage(Message.MSG_COPYFAILED);
				return message;
			}finally{
				if (out != null){
					try {
						out.flush();
						out.close();
					}catch (IOException e) {
						log.error(e.getMessage(),e);
					}
				}
			}
			// The success message is built around MSG_FILESIMPORTED, with the file name added
			// through appendMessageFirst and the target folder through appendMessage.
			message.setMessage(Message.MSG_FILESIMPORTED);
			message.appendMessageFirst(file.getName()+' ');
			message.appendMessage(' '+todir);
			return message;
	}

	/**
	 * Copies the existing files to the folder; existing target files are backed up.
	 * @param file
	 * @param todir
	 * @return message
	 * @throws SystemException
	 */
	public static MessageObject copyFile(File[] file,String todir) throws SystemException{
		MessageObject message = new MessageObject();
		if ((file == null) || (todir==null)){
			message.setMessage(Message.MSG_MISSINGPARAM);
			return message;
		}
		// One file delegates to the single-file copy, so the caller gets that copy's own message.
		if (file.length == 1){
			return copyFile(file[0], todir);
		}
		// Missing files are skipped, and each copy keeps backups. The messages of the single
		// copies are discarded, and the count in the result is file.length, so three files with
		// one missing still report 3.
		for (int i = 0;i < file.length;i++){
			if (file[i].exists()){
				copyFile(file[i], todir);
			}
		}
		message.setMessage(Message.MSG_FILESIMPORTED);
		message.appendMessageFirst(file.length+" "+Language.translateText("files",null)+' ');
		message.appendMessage(' '+todir);
		return message;
	}

	public static boolean writeFile(String filename,String path, String[] lines){
		// Both slash kinds are accepted as an existing separator; otherwise one is added, so "out"
		// and "a.txt" become "out" + separator + "a.txt".
		if ((!path.endsWith("/")) && (!path.endsWith("\\"))){
			path=path+Environment.getSeperator();
		}
		File newfile = new File(path+filename);
		return writeFile(newfile,lines);
	}

	public static boolean writeFile(File file, String[] lines){
		File filepath = file.getParentFile();
		if ((filepath != null) && (!filepath.exists())){
			//path is not completely written: create it.
			filepath.mkdirs();
		}
		
	PrintStream writer = null;
	try{
		// PrintStream(File) creates or truncates the file. After that, println reports errors only
		// through its internal flag, so true means the file could be opened.
		writer = new PrintStream(file);
		for(int i=0; i < lines.length;i++){
			writer.println(lines[i]);
		}
		return true;
	} catch(IOException ioe){
		log.error(ioe.getMessage(),ioe);
		return false;
	} finally {
		if (writer != null){
			writer.flush();
			writer.close();
		}
	}
  }


	public static void removeFileLock() {
		// The null checks make this do nothing when lockFile has not run.
		if (lockwriter != null){
			lockwriter.close();
		}
		if ((lockfile != null) && (lockfile.exists())){
			lockfile.delete();
		}
	}

	public synchronized static boolean lockFile(){
		// The relative name resolves against the process working directory.
		lockfile = new File("lockfile.temp");
		try{
			// A lock file left behind is deleted and created again; if it cannot be deleted, the
			// lock is refused.
			if (lockfile.exists()){
				boolean delete = lockfile.delete();
				if (!delete){
					return false;
				}
			}
			if (!lockfile.exists()){
				lockfile.createNewFile();
			}
			if (!lockfile.canWrite()){
				return false;
			}
			// The stream stays open after return, and removeFileLock closes it.
			lockwriter = new PrintStream(lockfile);
			lockwriter.println("UpdateApplication running...");
			return true;
		}catch (FileNotFoundException e) {
			return false;
		}catch (IOException e) {
			return false;
		}
	}

	public static void appendFile(File fileName, String writeThis)
	{
		if(!fileName.exists()){
			if (fileName.getParentFile() != null){
				fileName.getParentFile().mkdirs();
			}
			try {
				fileName.createNewFile();
			} catch (IOException e) {
				log.error("Problems with create new file");
			}
			
		}
		PrintStream p=null;
		// Must set up a new FileOutputStream otherwise it will overwrite the file.
		try{
			// The second FileOutputStream argument opens the file in append mode, and println adds
			// a line separator after the text.
			p = new PrintStream(new FileOutputStream(fileName, true));
			//The print does not do newline
			p.println(writeThis);
			//if we made it this far without errors we can flush the buffer and close the file
			p.flush();
			p.close();
		}catch (FileNotFoundException e){
			log.error(e.getMessage(),e);
		}finally{
			if (p != null){
				p.close();
			}
		}
	}
	
	//html scrubber
	public static StringBuffer unwrapHTML(ArrayList<String> content){
		// The loop works as a small state machine over the lines. It drops text up to "<html>",
		// drops everything from "<head>" to "</head>", and drops "<body" up to its closing ">",
		// even across lines. It stops at "</body>" or "</html>". For example, "<html><head>",
		// "<title>x</title>", "</head>", "<body class=a>", "Hello", "</body></html>" yields
		// "Hello<br>".
		StringBuffer htmlText = new StringBuffer();
		if(content==null) return htmlText;
		
		boolean isheaderfound=false;
		boolean aftercontent=false;
		boolean insidebodyStartTag =false;
		String htmTag="<html>";
		Iterator<String> ite=content.iterator();
		while(ite.hasNext() && !aftercontent){
			String o = ite.next();
			log.debug(o);
			log.debug("html tag placement:"+o.indexOf(htmTag));
			if(o.indexOf(htmTag)> -1 ){
				o=o.substring(o.indexOf(htmTag) + htmTag.length());
				log.debug("value of o:" + o);
				if(o.trim().length()==0) continue;
			}
			if(o.indexOf("<head>")> -1 ){
				isheaderfound=true;				
			}			
			if(isheaderfound){				
				if(o.indexOf("</head>")> -1 ){
					// 7 is the length of "</head>", so only the text after the tag is kept.
					o=o.substring(o.indexOf("</head>") + 7);
					isheaderfound=false;
					if(o.length()==0) continue;
				} else
					continue;
			}			
			if(o.indexOf("<body")> -1 ){
					// 5 is the length of "<body", so any attributes remain and are cut at the next
					// ">".
					o=o.substring(o.indexOf("<body") + 5);
					insidebodyStartTag=true;
					if(o.length()==0) continue;
			}
			if(insidebodyStartTag){
				if(o.indexOf(">")> -1 ){
					o=o.substring(o.indexOf(">") + 1);
					insidebodyStartTag=false;
					if(o.length()==0) continue;
				} else
					continue;
			}
			if(o.indexOf("</body>")> -1 ){
					o=o.substring(0,o.indexOf("</body>"));
					aftercontent=true;
					if(o.length()==0)  break;
			}
			if(o.indexOf("</html>")> -1 ){
					o=o.substring(0,o.indexOf("</html>"));
					aftercontent=true;
					if(o.length()==0)  break;
			}
			
			//appending to string buffer
			 log.debug("Appending: " + o);
			 htmlText.append(o);
			 // A line that ends in a tag gets no "<br>", so only text lines keep their line
			 // breaks.
			 if(!o.endsWith(">")) 
				 htmlText.append("<br>");

		}	 
	 log.debug("Resulting html content:" + htmlText.toString());
	 return htmlText;	
	}
	
}
