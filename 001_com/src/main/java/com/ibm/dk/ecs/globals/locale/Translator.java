package com.ibm.dk.ecs.globals.locale;

import com.ibm.dk.ecs.globals.util.FileUtil;
import com.ibm.dk.ecs.globals.util.ResourceLocator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Retrieves translations from properties files. <br>
 * The basic syntax for the properties: <br>
 * labelname={translation} - example: <br>
 * ecwds.snippets.ecwds_loading_label=Loading... <br>
 * ecwds.config.ConfigList = Konfiguration... <br>
 * ecwds.workarea.menu.leftpane.tools = Tools <br>
 * Spaces in labels are replaced by underscores.
 * 
 * <br>
 * The properties files is used in the following order: <br>
 * 1) translate+"/"+appname+"_"+page+"_"+[countrycode]+".properties" - if a page is given <br>
 * 2) translate+"/"+appname+"_"+[countrycode]+".properties"- eg. 'myapp_da_DK.properties' <br>
 * 3) translate+"/"+[countrycode]+".properties" - eg. 'da_DK.properties' <br>
 * Missing labels are appended to the application specific property file when writing is enabled.
 */
public class Translator {

	/**
	 * Static cache keyed by file stem, for example "myapp_da_DK", "myapp_page_da_DK" or "da_DK".
	 * It is shared across init calls and emptied by reload.
	 */
	private static volatile Map<String, Properties> languages = Collections.synchronizedMap(new HashMap<String, Properties>());
	private boolean writeProperty = false;
	private String translatePath = "";
	private static Translator instance;
	private static Logger log = Logger.getLogger(Translator.class);

	private Translator() {

	}

	/**
	 * @param translateResourcesPath ="path/to/storage/of/translation/per/country"
	 * @param writeProperies - whether missing labels are written to the properties files
	 */
	public static void init(String translateResourcesPath, boolean writeProperies) {
		// Clearing the cache drops sets loaded under any earlier path.
		instance = new Translator();
		Translator.reload();
		instance.translatePath = translateResourcesPath;
		instance.writeProperty = writeProperies;
	}

	/**
	 * Every public entry point passes through here, so init must run first.
	 */
	private static Translator getTranslator() {
		if (instance == null) {
			throw new IllegalStateException("Translator not properly initiated.");
		}
		return instance;
	}

	/**
	 * The stem is locationid_countryid, and a null locationid gives the generic file, for example
	 * "da_DK.properties". If loading throws IOException, an empty uncached set is returned, so the
	 * file is tried again on the next lookup.
	 */
	private Properties initLangProperties(String countryid, String locationid) {
		Properties props = null;
		String countrycode = countryid;
		if (locationid != null) {
			countrycode = locationid + "_" + countrycode;
		}

		File propfile = new File(translatePath + File.separatorChar + countrycode + ".properties");
		props = new Properties();
		try {
			props = ResourceLocator.getResourceAsProperties(propfile.getPath());
			languages.put(countrycode, props);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
		return props;
	}

	public static void reload() {
		// Each file is read again on its next lookup.
		languages = Collections.synchronizedMap(new HashMap<String, Properties>());
	}

	/**
	 * Returns translation for the text. This is based on: 1) translate+"/"+appname+"_"+[countrycode]+".properties"- eg.
	 * 'myapp_da_DK.properties' 2) translate+"/"+[countrycode]+".properties" - eg. 'da_DK.properties' Missing labels
	 * are appended to the application specific file when writing is enabled.
	 * 
	 * @param text - the text to be translated.
	 * @param defval - the text to be used of no key found in translation file
	 * @param locale - the locale giving language and country.
	 * @param appname - the name of where (which application/where) to find the translation.
	 * @return String the translated text
	 */
	public static String translate(String text, String defval, Locale locale, String appname) {
		return translate(text, defval, locale, appname, null);
	}

	public static String translate(String text, Locale locale, String appname) {
		return translate(text, text, locale, appname, null);
	}

	public static String translate(String text, String defval, Locale locale, String appname, String page) {
		// Locale("da","DK") becomes "da_DK". A locale without a country gives "da_", and a null
		// locale throws.
		return getTranslator().getTextImpl(text, defval, locale.getLanguage() + "_" + locale.getCountry(), appname, page);
	}

	private String getTextImpl(String text, String defvalue, String countrycode, String appname, String page) {
		if (text == null) {
			return "";
		}
		if (defvalue == null) {
			defvalue = text;
		}
		if (countrycode == null) {
			return defvalue;
		}
		// Keys use underscores, so "Save file" is looked up as "Save_file". defvalue was taken
		// before this replacement and keeps its spaces.
		if (text.indexOf(" ") > -1) {
			text = text.replace(' ', '_');
		}

		Properties prop = getTranslationProperty(appname, countrycode, page);
		// A hit in the generic language file is returned at once and is never recorded as missing.
		if (!prop.containsKey(text)) {
			// Fall back to the application independent language file.
			Properties langprop = getTranslationProperty(null, countrycode, null);
			if (langprop.containsKey(text)) {
				return langprop.getProperty(text);
			}
		}
		// Reached only when neither file has the key. With a null appname, prop is already the
		// generic file, so nothing is written or printed.
		if (appname != null && !prop.containsKey(text)) {
			if (writeProperty) {
				setText(text, defvalue, countrycode, appname);
			} else {
				System.out.println("Translation property missing:" + text + "=" + defvalue + " in file " + translatePath
						+ File.separatorChar + appname + "_" + countrycode + ".properties");
			}
		}
		return prop.getProperty(text, defvalue);
	}

	/**
	 * Lookup order is locationid_page_country, then locationid_country, then country. A level
	 * falls through only if the loader returns null. An IOException yields an empty set, which
	 * ends the search at that level.
	 */
	private Properties getTranslationProperty(String locationid, String countrycode, String page) {
		if (countrycode == null) {
			return new Properties();
		}
		Properties prop = null;
		if (page == null || page.trim().length() == 0) {
			// do nothing - no page
		} else {
			// With appname "myapp" and page "edit", the key is "myapp_edit_da_DK".
			prop = languages.get(locationid + "_" + page + "_" + countrycode);
			if (prop == null) {
				prop = initLangProperties(countrycode, locationid + "_" + page);
			}
			if (prop != null) {
				return prop;
			}
		}

		// A blank locationid skips straight to the generic language file.
		if (locationid == null || locationid.trim().length() == 0) {
			// do nothing - no location id
		} else {
			prop = languages.get(locationid + "_" + countrycode);
			if (prop == null) {
				prop = initLangProperties(countrycode, locationid);
			}
			if (prop != null) {
				return prop;
			}
		}
		if (prop == null) {
			prop = languages.get(countrycode);
		}
		if (prop == null) {
			prop = initLangProperties(countrycode, null);
		}
		if (prop == null) {
			prop = new Properties();
		}
		return prop;
	}

	/**
	 * Synchronized together with the containsKey check, so two threads missing the same label
	 * append it only once.
	 */
	private synchronized void setText(String label, String text, String countrycode, String locationid) {
		Properties prop = getTranslationProperty(locationid, countrycode, "");
		if (prop.containsKey(label)) {
			return;
		}
		// Uses the same stem as the cached application set, so the file and the memory copy match.
		File propfile = new File(translatePath + File.separatorChar + locationid + "_" + countrycode + ".properties");
		try {
			if (!propfile.exists()) {
				// If the directory is missing, the file is not created, but the label is still
				// added in memory and handed to FileUtil.
				if (propfile.getParentFile().exists()) {
					propfile.createNewFile();
				} else {
					System.out.println("Missing directory " + propfile.getParentFile().getAbsolutePath());
				}
			}
			if (label.indexOf(" ") > -1) {
				label = label.replace(' ', '_');
			}

			// Adding the label to the cached set stops it being written again until reload.
			prop.setProperty(label, text);
			writePropertySet(label, text, propfile);
		} catch (java.io.IOException ioe) {
			System.err.println("Failed saving translationproperty " + propfile.getPath() + " for " + label + "=" + text);
		}
	}

	private void writePropertySet(String key, String value, File propfile) {
		// Written as a single plain "key=value" line.
		String propertystring = key + "=" + value;
		FileUtil.appendFile(propfile, propertystring);
	}

	public static String getTextFile(String textfile, Locale locale) {
		return getTranslator().getTextFileImpl(textfile, locale);
	}

	private String getTextFileImpl(String textfile, Locale locale) {
		// No separator is inserted before "textfiles" or before the language. For example, "/res/"
		// plus "help_" gives "/res/textfiles/help_da_DK.html".
		File file = new File(translatePath + "textfiles" + File.separatorChar + textfile + locale.getLanguage() + "_"
				+ locale.getCountry() + ".html");
		StringBuffer content = new StringBuffer();
		Reader filereader = null;
		BufferedReader br = null;
		try {
			filereader = new FileReader(file);
			br = new BufferedReader(filereader);
			// This text is overwritten by the first readLine and never reaches the content.
			String line = "Missing textfile content in : " + file.getAbsolutePath();
			do {
				try {
					line = br.readLine();
					if (line != null) {
						// Lines are joined without line breaks. A read error stops the loop and
						// keeps what was read so far.
						content.append(line);
					}
				} catch (IOException e) {
					break;
				}
			} while (line != null);

		} catch (FileNotFoundException e) {
			// A missing file returns a message string instead of throwing, so callers cannot tell
			// it apart from real content.
			return "Missing textfile: " + file.getAbsolutePath();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e1) {
				}
			}
			if (filereader != null) {
				try {
					filereader.close();
				} catch (IOException e1) {
				}
			}
		}

		return content.toString();
	}
}
