/*
 * Builds relative resource paths by putting a fixed folder (images, languages, lookandfeel or
 * config) in front of a file name.
 */
package com.ibm.dk.eIncome.webclient.gui.guiUtil;

public class Finder {
	public static String findImage (String imagename) {
		return "images/" + imagename;
	}

	public static String findTextFile(String textFilename) {
		return "languages/" + textFilename;
	}
	
	public static String findLayout(String layoutfilename){
		return "lookandfeel/"+layoutfilename;
	}
	
	public static String findConfig(String conffilename){
		return "config/"+conffilename;
	}

}
