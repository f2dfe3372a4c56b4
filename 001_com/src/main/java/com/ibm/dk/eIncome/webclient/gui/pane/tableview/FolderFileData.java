/*
 * Builds a snapshot of one file for a table row: its name, an unmarked flag, its last-modified
 * time and its size in kilobytes rounded up. The date pattern comes from the "DATEFORMAT"
 * translation when one exists. Otherwise a built-in pattern is used.
 */
package com.ibm.dk.eIncome.webclient.gui.pane.tableview;

import com.ibm.dk.eIncome.webclient.globals.util.Language;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Contains the data used for displaying Folder Data
 */
public class FolderFileData  {
	
	public Boolean marking;
	public String fileName;
	public String fileAge;
	public String fileSize;
	private static Logger log = Logger.getLogger(FolderFileData.class);

	/**
	 * Constructor gets the data from File and adds to internal variables
	 * 
	 * @param subfile File
	 */
	public FolderFileData(File subfile) {
		 SimpleDateFormat formatdate = new SimpleDateFormat("dd-MM-yyyy, h.mm a");
		 String formatstring = Language.translateText("DATEFORMAT", null);
		 // A translation equal to its own key means no pattern is defined, so the default pattern
		 // stays.
		 if ((formatstring != null) && (!"DATEFORMAT".equals(formatstring)))
		 {
			 formatdate = new SimpleDateFormat(formatstring);
		 }

			fileName = subfile.getName();
			// Rows always start unmarked.
			marking = new Boolean(false); //always false when init
			fileAge = formatdate.format(new Date(subfile.lastModified())); 
			// The size is rounded up to whole kilobytes. For example, 1 byte gives "1 Kb", 2048
			// bytes give "2 Kb" and an empty file gives "0 Kb".
			fileSize = new StringBuilder().append((long)Math.ceil(subfile.length()/1024.0)).append(" Kb").toString(); 

		
		log.debug(new StringBuilder().append("added file :").append(subfile.getAbsolutePath()).toString());
		log.debug(new StringBuilder().append("filename:").append(fileName)
				.append("; marking:").append(marking)
				.append("; fileAge:").append(fileAge)
				.append("; fileSize:").append(fileSize)
				.toString());
	}

}
