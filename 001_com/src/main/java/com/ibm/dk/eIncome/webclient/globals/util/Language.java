package com.ibm.dk.eIncome.webclient.globals.util;

import com.ibm.dk.eIncome.webclient.clientlogic.impl.Version;
import com.ibm.dk.eIncome.webclient.globals.types.Message;
import com.ibm.dk.ecs.globals.util.ResourceLocator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Class to handle all translation. Translation is taking place by using the ResourceLocator class.
 *  Language is accessed as follows:
 *  Language.translateText(text,defaulttext)
 *  Messages with replacements are translated by calling
 *  Language.translateMessage(message,defaultmessage,replacements)
 *  where message is the MSG_* key, default message is the default text - this will be used
 *  if the key is not found, and replacements is an array of strings to be placed in the {n} placeholders of the message.
 */
public class Language {
	
	private static Properties LANGUAGEPROPS = new java.util.Properties();
	private static Logger log = Logger.getLogger(Language.class);
	private static final String LANGUAGEPATH = "GUI.properties";
	private static final String MESSAGEPATH ="messages.properties";
	private static Properties MESSAGEPROPS = new java.util.Properties();
	private static String lang;
	private static String supportedLanguags;
	static 
	{
		try {
			setSupportedLanguages();
		} catch (IOException e) {
			log.error(e.getMessage(),e);
		}
		lang = null;
	}
	private Language(){
	}

	/**
	 * Translate the text according to the Default.
	 * If the language does not contain the text to translate
	 * the default text is used.
	 * Also translates the item. (MSG_* etc.)
	 */
	public static String translateText(String text, String defaulttext){
		if (defaulttext == null){
			defaulttext = text;
		}

		if(lang==null){
			  //set current language
			  Locale local = Locale.getDefault();
			  String language = local.getLanguage();
			  resetLanguage(language);
		}
		String translated = getText(text,defaulttext);
		return translated;
	}

	/**
	 * Translates the message
	 * @param text to translate
	 * @param defaultText to place in property, if not found
	 * @return translated message
	 */
	public static String translateMessage(String text, String defaultText){
		if(lang==null){
			  //set current language
			  Locale local = Locale.getDefault();
			  String language = local.getLanguage();
			  resetLanguage(language);
		}

		String message = getMessage(text,defaultText);
		return message;
	}
	/**
	 * Translate message and replace any replacements in the replacementTokens.
	 * @param text
	 * @param defaultText
	 * @param replacementTokens array to be placed in the messageformat.
	 * @return Translated text.
	 */
	public static String translateMessage(String text,String defaultText, String[] replacementTokens){
		if(lang==null){
			  //set current language
			  Locale local = Locale.getDefault();
			  String language = local.getLanguage();
			  resetLanguage(language);
		}

		String message = getMessage(text,defaultText);
		message = MessageFormat.format(message,replacementTokens);
		return message;
	}

	/**
	 * Translation the text	*
	 * @param text String to be translated
	 * @return the translated String
	 */
	private static String getText(String text,String defaulttext) {
		log.debug("translateText called with: " + text);
		if (text == null){
				return "";
			}
		if (text.trim().length() == 0){
			return text;
		}
		if (defaulttext == null){
			defaulttext = text;
		}

		String translatedString;
		if(LANGUAGEPROPS.containsKey(text)){
			translatedString = LANGUAGEPROPS.getProperty(text);
			return translatedString;
		}
		if (MESSAGEPROPS.containsKey(text)){
			translatedString = MESSAGEPROPS.getProperty(text);
			return translatedString;
		}else{
			return createLanguageProp(text,LANGUAGEPATH,LANGUAGEPROPS,defaulttext);
		}
	}

	private static String getMessage(String text,String defaultText){
		log.debug("translateText called with: " + text);
		if (text == null){
			if (defaultText != null){
				return defaultText;
			}else{
				return "";
			}
		}
		if (defaultText == null){
			defaultText = text;
		}

		if (MESSAGEPROPS.containsKey(text)){
			return MESSAGEPROPS.getProperty(text);
		}
		if (LANGUAGEPROPS.containsKey(text)){
			return LANGUAGEPROPS.getProperty(text);
		}else{
			return createLanguageProp(text, MESSAGEPATH, MESSAGEPROPS,defaultText);
		}

	}

	/**
	 * Gets the language currently in use.
	 * @return language
	 */
	public static String getLanguage(){
		if (lang == null){
			Locale local = Locale.getDefault();
			return local.getLanguage();
		}else{
			return lang;
		}
	}

	/**
	 * reset the language to another (such as English)
	 * @param language
	 * @return the new language
	 */
	public static String resetLanguage(String language){
		lang=language;
		try{
			ResourceLocator.reloadExternResources("", "languages" , lang);
		}catch (IOException e) {
			try {
				if(getSupportedLanguages().indexOf("en")>-1 )
				 lang = "en";
				else
				 lang=Language.getSupportedLanguages().split(",")[0]; 
				ResourceLocator.reloadExternResources("", "languages" , lang);
			} catch (IOException e1) {
				log.error("Problems with loading jars",e1);
			}
		}
		try {
			LANGUAGEPROPS = ResourceLocator.getResourceAsProperties(LANGUAGEPATH);
			MESSAGEPROPS = ResourceLocator.getResourceAsProperties(MESSAGEPATH);
			
		} catch (IOException e) {
			log.error("propertiesfiles could not be located, new properties are created",e);
			LANGUAGEPROPS = new java.util.Properties();
			MESSAGEPROPS = new java.util.Properties();
		}
		
		log.debug(LANGUAGEPROPS);
		log.debug(MESSAGEPROPS);
		translateAllMessages();
		
		return lang;
	}

	/**
	 * Requests the text of every message, in test versions only.
	 */
	private static void translateAllMessages(){
		if (!Version.isTest()){
			return;
		}
		Message[] messages = Message.values();
		for (int i=0;i < messages.length;i++){
			messages[i].getText();
		}
	}

	/**
	 * Adds a missing property with the default text and writes it to the properties file.
	 * @param key
	 * @param defaultText
	 * @return String
	 */
	private static String createLanguageProp(String key,String filename,Properties prop,String defaultText){
		if (filename==null){
			return defaultText; 
		}
		if (key.trim().indexOf(" ") > -1){
			log.debug("illegal property key entered createLanguageProp; "+key);
			key = key.replaceAll(" ", "_");
			if (prop.containsKey(key)){
				return prop.getProperty(key);
			}
		}
		if (key != null && ! ("".equals(key.trim()) ) ){
			prop.setProperty(key,defaultText);
			printProperty(filename,key,defaultText);
		}
		return defaultText;
	}

	/**
	 * Appends a new property to the properties file of the current language.
	 * @param filename
	 * @param key
	 * @param defaultText
	 */
	private static void printProperty(String filename, String key, String defaultText) {
		if(Version.isTest()) return;
		if (!Version.isTest()){
			return;
		}
		filename = "languages" + File.separator+ lang.toUpperCase() + File.separator + filename ;
		PrintStream p=null;
		try {
			File propfile = new File(filename);
			if (!propfile.exists()){
				propfile.createNewFile();
			}
			if (propfile.canWrite()){
				p = new PrintStream(new FileOutputStream(filename,true));
				p.print(key);
				p.print("=");
				p.println(defaultText);
				p.close();
			}
		} catch (FileNotFoundException e) {
			log.error("Property not properly written to file",e);
		} catch (IOException e) {
			log.error("Property not properly written to file",e);
		}finally{
			if (p != null){
				p.close();
			}
		}
	}


	public static String getTimestampSeperator(){
		return Language.translateText("TIMESTAMPSEPERATOR", ":");
	}

	public static char getTimestampSepChar(){
		String sep = getTimestampSeperator();
		return sep.charAt(0);
	}
    public static void setSupportedLanguages(String supportedLanguages){
    	supportedLanguags=supportedLanguages;
    }
    public static String getSupportedLanguages(){
    	return supportedLanguags;
    }
	public static void setSupportedLanguages() throws IOException{
		String supportedLanguages="";
		List<String> languagelist = new ArrayList<String>();
		StringBuffer supbuf = new StringBuffer();
		
		String languagepath = ResourceLocator.getResourceAsFileString("languages");
		File langfolder = new File(languagepath);
		File files[] = langfolder.listFiles();
		for (int i = 0; i < files.length; i++) {
			File fil = files[i];
			String filname = fil.getName();
			if (fil.isDirectory() || filname.endsWith(".jar")){
				if (filname.endsWith(".jar")){
					filname = filname.substring(0,(filname.length() -4));
				}
				log.debug(filname);
				if (filname != null && !"null".equals(filname) && !filname.startsWith(".") ){
					char seperator = ',';
					if (!languagelist.contains(filname)){
						languagelist.add(filname);
						supbuf.append(seperator);
						supbuf.append(filname);
					}
				}
			}
		}
		
		log.debug(supbuf.toString());
		supportedLanguages = supbuf.length() > 0 ? supbuf.toString().substring(1) : "";
		setSupportedLanguages(supportedLanguages);
	}

}
