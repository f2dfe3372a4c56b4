/*
 * Writes a Windows batch file of xcopy and copy commands that back up folders under a source root
 * into a target root. main reads its settings from a properties file and falls back to built-in
 * defaults. It emits commands first for each project folder, then for the source root at the
 * configured depth using xcopy, then at each shallower depth using copy. printXCopyCommand
 * recurses down through readable, non-empty, non-excluded subdirectories until the level count
 * reaches one. It then maps that folder to a target path and appends one command line to the batch
 * file.
 */
package com.ibm.dk.ecs.globals.util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Properties;

public class CopycommandUtil {

	public static void main(String[] args) {
		Properties props = new Properties();
		try {
			// If loading fails, props stays empty, so every lookup below returns its default or
			// null.
			props =  ResourceLocator.getResourceAsProperties("C:/backupproperties.properties");
		}
		catch (IOException e) {
			System.out.println("C:/backupproperties.properties missing");
		}
		String proj = props.getProperty("backup.project.folders");
		String[] projFolders = new String[]{"C:/EX000001", "C:/ediswit"}; 
		String[] emptyArray = new String[0];
		// A missing key keeps the defaults, a key set to an empty value yields no folders, and any
		// other value is split on semicolons.
		if (proj != null) {
			if (StringUtil.isEmpty(proj)) {
				projFolders = emptyArray;
			} else {
				projFolders = proj.split(";");
			}
		}
		String excls = props.getProperty("backup.exclude.folders");
		// These are matched as plain prefixes of absolute paths in the directory filter, so their
		// backslash form must match how File reports paths.
		String[] excludeFolders = new String[]{"C:\\WINDOWS", "C:\\TSMIGA", "C:\\wxpdrive", "C:\\sdwork", "C:\\pnp", "C:\\i387",
				"C:\\bea", "C:\\MSOCache", "C:\\notes8bkp", "C:\\NotesBackup"};
		if (excls != null) {
			if (StringUtil.isEmpty(excls)) {
				excludeFolders = emptyArray;
			} else {
				excludeFolders = excls.split(";");
			}
		}

		
		String srcStr = props.getProperty("backup.src.root", "C:/");
		String target = props.getProperty("backup.target.root", "C:\\T400_T430_Migration\\T400Backup");
		
		File src = new File(srcStr);
		File batfile = new File(props.getProperty("backup.batfile", "C:/backupAllFilesGeneratedNew.bat"));
		// Creates the batch file's folder up front so that the command lines can be appended to
		// the file.
		if (!batfile.exists()) {
			File parent = batfile.getAbsoluteFile().getParentFile();
			parent.setReadable(true);
			parent.setWritable(true);
			parent.mkdirs();
		}

		boolean xcopy = true; //else copy

		// With levels 2, each immediate non-empty child of a project folder gets its own xcopy
		// command, including hidden folders and targets that already exist.
		for(int i=0;i<projFolders.length;i++) {
			printXCopyCommand(xcopy, batfile, new File(projFolders[i]), target, 2,false,true, excludeFolders);
		}
		String levels  = props.getProperty("backup.folder.levels", "4");
		int levelint = 4;
		try {
			// A value that is not a number keeps the depth at 4 after printing the stack trace.
			levelint = Integer.parseInt(levels);
		} catch(NumberFormatException n) {
			n.printStackTrace();
		}
		// The post-decrement passes the configured depth and then lowers it. With 4, xcopy runs at
		// depth 4 and skips existing targets, then copy runs at depths 3, 2 and 1 with existing
		// targets included. Those copy commands pick up only the files lying directly in the
		// shallower folders.
		printXCopyCommand(xcopy, batfile, src, target, levelint--, true, false, excludeFolders);
		xcopy = false;
		while(levelint>0) {
			printXCopyCommand(xcopy, batfile, src, target, levelint--, true, true, excludeFolders);
		}
	}

	public static void printXCopyCommand(boolean doXcopy, File commandfile, File root, String targetRoot, int levels, 
			boolean skiphidden, boolean inclExisting, final String[] excludeFolders) {
		// A drive root has no parent, so the hidden check applies only to folders below it.
		if (root.getParent() != null) {
			// not root
			if(root.isHidden() && skiphidden) {
			System.out.println(root.getAbsolutePath()+" hidden:"+root.isHidden());
			System.out.println("Folder is hidden so command is skipped.");
				return;
			}
		}
        if (root.exists()) {
            // The filter prints every path it sees and keeps only directories that can be listed,
            // are not empty and start with no excluded prefix.
            File[] folders = root.listFiles( new FileFilter() {

                    public boolean accept( File pathname ) {
                        String pathstr = pathname.getAbsolutePath();
						System.out.println(pathstr);
						if (!pathname.isDirectory()){
							return false;
						}
						// list() returns null when the directory cannot be read.
						if (pathname.list() == null) {
							return false;
						}
						if (pathname.list().length == 0) {
							return false;
						}
						for(int i=0;i<excludeFolders.length;i++) {
							if(pathstr.startsWith(excludeFolders[i])) {
								return false;
							}
						}
						return true;
					}
				}
			);
            // listFiles returns null when root is not a directory or cannot be read.
            if(folders==null) return;
            // Each recursion lowers levels by one, and the folder reached at one or less gets the
            // command itself.
            if (levels > 1) {
                for (int i = 0; i < folders.length; i++) {
                    printXCopyCommand(doXcopy, commandfile, folders[i], targetRoot, levels-1, skiphidden, inclExisting, excludeFolders);
                }
            } 
            else {
            	
            	String target = root.getAbsolutePath();
            	// Drops everything up to the drive colon: C:\data\x becomes \data\x and is
            	// appended to the target root. Without a colon, indexOf gives -1, so the whole
            	// path is kept.
            	target = target.substring(target.indexOf(":")+1);
            	target = targetRoot+target;
            	String withHidden = " /H";
            	// The xcopy /H switch also copies hidden and system files, so it is left out when
            	// hidden folders are being skipped.
            	if(skiphidden) withHidden ="";
            	File targetfile = new File(target);
            	boolean targetExists = targetfile.exists();
            	if(!targetExists) {
            		targetfile.setReadable(true);
            		targetfile.setWritable(true);
            		// A successful mkdirs means the folder is new, so targetExists becomes false.
            		// A failed mkdirs counts as existing, and that folder is skipped unless
            		// inclExisting is set.
            		targetExists = ! targetfile.mkdirs();
            	}
            	target = targetfile.getAbsolutePath();
            	if(targetExists && !inclExisting) {
        			System.out.println(root.getAbsolutePath());
            		System.out.println("Target folder exists so command is skipped.");
            	} else {
            		if (doXcopy) {
            			// /S copies subfolders, /I treats the target as a folder, /D copies only
            			// newer files, /C continues on errors, /K and /O keep attributes and
            			// ownership, and /Y suppresses prompts.
            			String command = new String("call xcopy \""+root.getAbsolutePath() +"\" \"" +target+"\" /Y /S /I /D /C /K /O"+withHidden);
            			FileUtil.appendFile(commandfile, command);
            		} else {
            			// copy has no recursion, so only files directly in this folder are copied,
            			// in binary mode with verification.
            			String command = new String("call copy /Y /V /B \""+root.getAbsolutePath() +"\\*.*\" \"" +target+"\"");
            			FileUtil.appendFile(commandfile, command);
            		}
            	}
            }
        }
    }
}
