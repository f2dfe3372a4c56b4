package com.ibm.dk.eIncome.webclient.gui.guiUtil;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.ecs.globals.util.ResourceLocator;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Klasse til styring af font og farve paa eIncome.
 */
public class EcwLookAndFeel {
	
	private static Logger log = Logger.getLogger(EcwLookAndFeel.class);

	/**
	 * Maps each key from the look file to a Color or Font, or to null when the key contains
	 * neither ".COLOR" nor ".FONT". It is filled once, at class load.
	 */
	private static Map lookList = new HashMap();

	/**
	 * Felt der indeholder applikationens standard farve.
	 */
	public final static String DEFAULTCOLOR =  "DEFAULT.COLOR"; 
	/**
	 * Felt der indeholder farven på den venstre navigations linie (dato, klokkeslæt, gettingstarted osv).
	 */
	public final static String LEFTPANELCOLOR = "LEFTPANEL.COLOR";
	/**
	 * Felt der indeholder farven på selve undersiderne (felter, txt felter osv).
	 */
	public final static String TEXTCONTENTCOLOR = "TEXTCONTENT.COLOR"; 
	
	/**
	 * Baggrundsfarven på menuen i toppen af siden
	 */
	public final static String MENUCOLOR =  "MENU.COLOR";
	
	/**
	 * "Baggrundsfarven" på toppen af menuen (anden farve for at give en gradient effekt)
	 */
	public final static String MENUCOLOR2 = "MENU.COLOR2";
	/**
	 * Farverne på teksten i menuen i toppen af siden
	 */
	public final static String MENUTEXTCOLOR = "MENU.TEXT.COLOR";
	
	/**
	 * farven på standardknapperne
	 */
	public final static String BUTTONCOLOR = "BUTTON.COLOR";
	/**
	 * Farverne på listerne med filer.
	 */
	public final static String FILELISTCOLOR = "FILELIST.COLOR";
	
	/**
	 * Farverne på markerede elementer i filelist.
	 */
	public final static String SELECTEDCOLOR = "SELECTED.COLOR";
	
	/**
	 * Farven på divider linier
	 */
	public final static String SEPERATORCOLOR = "SEPERATOR.COLOR";
	
	/**
	 * Farven på status tekst
	 */
	public final static String STATUSTEXTCOLOR = "STATUSTEXT.COLOR";
	
	public final static String FAULTCOLOR = "FAULT.COLOR"; 
	
	/**
	 * Farven på teksten i sidelinier
	 */
	public final static String ALERTCOLOR = "ALERT.COLOR";

	
	/**
	 * Skriftarten på status tekst
	 */
	public final static String STATUSFONT = "STATUS.FONT";
	
	private static final Color DEF_COLOR = new Color(255, 255,255);
	
	private static final Font DEF_FONT = new Font("Default", Font.PLAIN, 12); 
	
	private static final Font SETUP_FONT = new Font("Default", Font.PLAIN, 10);
	
	private static final String SETUPFONT = "SETUP.FONT";
	
	static {
		// Runs when the class is first loaded. ClientLogicPropertiesImpl must therefore already be
		// able to supply user properties before any colour or font is asked for.
		initLookandFeel();
	}
	
	/**Indlæs filen med fonte og farver. 
	 * Filen findes som lookandfeel/lookAndFeel&lt;valgt look&gt;.properties
	 * Hver linie angiver en nøgle, der refererer til hvad farven/fonten skal bruges til,
	 * samt egenskaberne for farven/fonten
	 * 
	 * H1.FONT=Verdana,1,12<br>
	 * H1.COLOR=230,0,0
	 * 
	 * Farver skal angives i RGB i intervallet 0 - 255. De enkelte farver skal skilles med ','
	 * Fonte skal angives med skrifttype, skriftstype heltal samt skriftstorrelsen.
	 * skriftstyper er: 0=PLAIN, 1=BOLD. 2=itallic. 3=bolditallic
	 * 
	 */ 
	public static void initLookandFeel() {
		// Only IOException is caught. On that failure lookList stays empty, so every getter
		// returns its built-in default.
		try {
			String selectedLook = ClientLogicPropertiesImpl.getSingleton().getUserProperties().getLookAndFeel();
			Properties looks = ResourceLocator.getResourceAsProperties(Finder.findLayout("lookAndFeel"+selectedLook+".properties"));
			Enumeration keys = looks.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				String value = looks.getProperty(key);
			  
				// A key with neither suffix is stored with a null value. Because containsKey is
				// then true, getColor or getFont returns null for it instead of the default.
				Object obj = makeLook(key,value);
				lookList.put(key,obj);
			}
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
  }
	
	 private static Object makeLook(String key, String value) {
		 log.debug("makelook called with "+key+"="+value);
	   // indexOf matches anywhere in the key, so "MENU.COLOR2" counts as a colour. ".COLOR" is
	   // tested first, so a key containing both suffixes becomes a colour.
	   if (key.indexOf(".COLOR")>-1) {
		   return makeColor(value);
	   }
	   else if (key.indexOf(".FONT")>-1) {
		   return makeFont(value);
	   }
	   else return null;
	 }
	 
	 /**
	  * Falls back to white only when the key is absent from the look file.
	  */
	 public static Color getColor(String colorname){
	   if (lookList.containsKey(colorname)) return (Color) lookList.get(colorname);
	   else return DEF_COLOR;
	 }
	 
	 public static Color getButtonColor(String buttonname) {
		 // The name is upper-cased and joined to "BUTTON.COLOR" with no separator, e.g. "ok" gives
		 // "OKBUTTON.COLOR". If that key is absent, BUTTON.COLOR is used, and then white.
		 String colorname = buttonname.toUpperCase()+BUTTONCOLOR; 
		 if (lookList.containsKey(colorname)) return (Color) lookList.get(colorname);
		 else return getColor(BUTTONCOLOR);
	 }
	 
	 private static Color makeColor(String colorparams) {
			String[] param = colorparams.split(",");
	  
			// Needs exactly three parts, e.g. "230,0,0" gives Color(230,0,0). parseInt does not
			// trim, so "230, 0, 0" fails and gives white. A value outside 0-255 makes Color throw,
			// which the second catch turns into white.
			if (param.length != 3) return DEF_COLOR;

			try {
				int  r = Integer.parseInt(param[0]);
				int  g = Integer.parseInt(param[1]);
				int  b = Integer.parseInt(param[2]);

				return new Color(r,g,b);
			} catch (NumberFormatException e) {
				log.error(e.getMessage(), e);
				return DEF_COLOR;
			}catch (Exception e) {  
				log.error(e.getMessage(), e);
				return DEF_COLOR;
			}
	}
	 
	 private static Font makeFont(String fontparams) {
	   String[] param = fontparams.split(",");
	   
	   // "Verdana,1,12" gives Verdana bold 12. A wrong part count or a non-numeric style or size
	   // gives the 12 pt default.
	   if (param.length != 3) return DEF_FONT;

	   try {
	     String  fontname = param[0];
	     int fontstyle = Integer.parseInt(param[1]);
	     int fontsize = Integer.parseInt(param[2]);

	     return new Font(fontname,fontstyle,fontsize);
	   } 
	   catch (Exception e) {  
			log.error(e.getMessage(), e);
			return DEF_FONT;
	   }
	 }
	 
	 public static Font getFont(String fontname) {
	   // An entry from the look file always wins. Without one, SETUP.FONT falls back to 10 pt and
	   // every other name to 12 pt.
	   if (lookList.containsKey(fontname)) return (Font) lookList.get(fontname);
	   if (fontname.equals(SETUPFONT)) return SETUP_FONT;
	   
	   else return DEF_FONT;
	 }
	 
	 /**Bruges til at finde fonten som bruges i opsætning.<br>
	  * Fonten kan frit defineres i lookandfeel filen
	  */
	 public static Font getSetupFont() {
	   return getFont(SETUPFONT);
	 }
	 
	 /**
	  * Felt med standard header farve
	  */
	 public final static String HEADERCOLOR = "HEADER.COLOR";
	 /**
	  * Felt med standard header skrifttype.
	  */
	 public final static String HEADERFONT = "HEADER.FONT";
	 /**
	  * Farve til hjælpe tekst
	  */
	 public final static String HELPCOLOR = "HELP.COLOR";
	 
	 /**
	  * Skrifttype til advarsler og fejlmeldinger
	  */
	 public final static String ERRORFONT = "ERROR.FONT";	 

	 public final static String PLAINFONT = "PLAIN.FONT";	 

	 public final static String LICENCEFONT = "LICENCE.FONT";
	 
	 public final static String VERSIONFONT = "VERSION.FONT";

	 public final static String TABLEFONT = "TABLE.FONT";
	 
}
