/*
 * Builds the application's menu bar once and then rebuilds its Setup submenus on demand. init
 * stores the frame, takes the frame's shared top mnemonic buffer and the menu controller, and then
 * builds the bar, so it must run before any reset method is called. Every item gets that same
 * controller as action and menu-key listener: its action command picks the operation, and its name
 * carries the entry it concerns, such as a user or folder name. Each reset method clears its
 * submenu and refills it from the current lists held by the properties singletons. While it works,
 * each swaps in a fresh mnemonic buffer and restores the previous one afterwards.
 */
package com.ibm.dk.eIncome.webclient.gui.pane;

import com.ibm.dk.eIncome.webclient.autoaction.properties.impl.AutoActionPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.impl.Version;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.globals.types.UserFolderTypes;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.ControllerObjectFactoryImpl;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.EcwPaneControllerImpl;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.MenuPaneControllerImpl;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.EcwLookAndFeel;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

/**
 * This class is responsible for everything that has to do with the menu-bar,
 * including the building and refreshing of the setup sub-menus through the
 * reset methods.
 */
public class MenuPane extends JMenuBar implements EcwPane {

	private static Logger log = Logger.getLogger(MenuPane.class);
	private MainEcWebClientFrame mainframe;
	/**
	 * Buffer handed to GuiUtil.setAbstractButtonText with each item's text. It is replaced by a
	 * fresh one for each menu, and the import submenu and every reset swap it temporarily.
	 */
	private StringBuffer usedMnemonicChars = new StringBuffer();
	/**
	 * The same buffer object the frame exposes as usedTopMnemonicChars, shared by the four
	 * top-level menus.
	 */
	private StringBuffer usedTopMnemonicChars;
	/** actionlistener */
	private EcwPaneControllerImpl menuactionlistener;

	/** custom menu */
	private JMenu setupAutoActions;
	private JMenu setupFolders;
	private JMenu setupEnveloperules;
	private JMenu language;
	private JMenu setupDistributreRules;
	@SuppressWarnings("unused")
	private Object sortDistributeRules;
	private JMenu setupUsers;

	/**************************************************************************
	 * Sets cursor
	 *************************************************************************/
	public MenuPane() {
		// Crosshair applies only over the bar's empty area, because each menu and item sets the
		// default cursor itself.
		setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}

	@Override
	public void init(MainEcWebClientFrame mainframe) {
		this.mainframe = mainframe;
		// Read before setTopMenuBar, which passes this buffer for every top-level menu.
		usedTopMnemonicChars = mainframe.usedTopMnemonicChars;
		// Must be set before any item is built, because makeMenuItem attaches this listener to
		// every item.
		menuactionlistener = ControllerObjectFactoryImpl
				.getController(MenuPaneControllerImpl.class, this.mainframe);
		setTopMenuBar();
	}

	/**
	 * Creates the top menu-bar, called once. The menu inner menus are then
	 * refreshed with calls
	 */
	private void setTopMenuBar() {
		// top-menu
		setBackground(EcwLookAndFeel.getColor("MENU.COLOR"));
		JMenu file = makeMenu("File", usedTopMnemonicChars);
		file.setForeground(EcwLookAndFeel.getColor("MENU.TEXT.COLOR"));
		// top-menu
		usedMnemonicChars = new StringBuffer();
		add(file);
		JMenu funktioner = makeMenu("Functions", usedTopMnemonicChars);
		usedMnemonicChars = new StringBuffer();
		funktioner.setForeground(EcwLookAndFeel.getColor("MENU.TEXT.COLOR"));
		add(funktioner);
		// top-menu
		JMenu userpref = makeMenu("Setup", usedTopMnemonicChars);
		usedMnemonicChars = new StringBuffer();
		userpref.setForeground(EcwLookAndFeel.getColor("MENU.TEXT.COLOR"));
		add(userpref);
		// top-menu
		JMenu help = makeMenu("Help", usedTopMnemonicChars);
		// After this line all later items share this last buffer, including File and Functions
		// items, until a submenu swaps it.
		usedMnemonicChars = new StringBuffer();
		help.setForeground(EcwLookAndFeel.getColor("MENU.TEXT.COLOR"));
		add(help);
		
		// The extra label is added only when Version.isETI() holds. It shows fixed text in the
		// ALERT.COLOR colour with a normal cursor.
		if (Version.isETI()) {
			JLabel test = new JLabel();
			test.setForeground(EcwLookAndFeel.getColor("ALERT.COLOR"));
			test.setText("EKSTERNTEST");
			test.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			add(test);
		}

		// top-menu-item
		makeMenuItem("Move", file, KeyEvent.VK_M);
		makeMenuItem("Rename", file, KeyEvent.VK_N);
		makeMenuItem("DeleteFiles", file, KeyEvent.VK_DELETE);
		makeMenuItem("Import", file, KeyEvent.VK_I);
		makeMenuItem("Exit", file, KeyEvent.VK_X);

		// top-menu-item
		makeMenuItem("SelectAll", funktioner, KeyEvent.VK_A);
		makeMenuItem("DeselectAll", funktioner);
		makeMenuItem("Send", funktioner, KeyEvent.VK_S);
		makeMenuItem("Receive", funktioner, KeyEvent.VK_R);
		// top-menu-item
		makeMenuItem("DistributeReceiveErrors", funktioner);

		// top-menu-item
		language = makeMenu("Language", usedMnemonicChars);
		// Returns false when fewer than two languages are supported; the Language menu is then
		// built but never added to Setup.
		boolean addlanguage = resetLanguageMenu();
		if (addlanguage) {
			userpref.add(language);
		}

		setupDistributreRules = makeMenu("setupDistributeRules",
				usedMnemonicChars);
		userpref.add(setupDistributreRules);
		// Each submenu is attached to Setup before being filled, so the same reset method can
		// later refill it in place.
		resetDistibuteRuleMenu();

		setupEnveloperules = makeMenu("setupEnveloperules", usedMnemonicChars);
		userpref.add(setupEnveloperules);
		resetEnvelopeRuleMenu();

		setupFolders = makeMenu("setupFolders", usedMnemonicChars);
		userpref.add(setupFolders);
		resetFolderMenu();

		setupAutoActions = makeMenu("setupAutoActions", usedMnemonicChars);
		userpref.add(setupAutoActions);
		resetActionMenu();

		setupUsers = makeMenu("setupUsers", usedMnemonicChars);
		userpref.add(setupUsers);
		resetUserMenu();

		// "Import-setup"
		JMenu importconfigmenu = makeMenu("ImportSetup", usedMnemonicChars);
		userpref.add(importconfigmenu);

		// The import items get their own buffer; the saved one is restored so ExportSetup and
		// Configuration continue with the Setup items' buffer.
		StringBuffer usedMneholder = usedMnemonicChars;
		usedMnemonicChars = new StringBuffer();
		makeMenuItem("ImportFromJEDIXML", importconfigmenu,
				KeyEvent.VK_F13);
		makeMenuItem("ImportFromActionsXML", importconfigmenu,
				KeyEvent.VK_F14);
		usedMnemonicChars = usedMneholder;

		makeMenuItem("ExportSetup", userpref, KeyEvent.VK_E);
		makeMenuItem("Configuration", userpref, KeyEvent.VK_F9);
		// top-menu-item
		makeMenuItem("Help", help, KeyEvent.VK_F1);
		makeMenuItem("About", help, KeyEvent.VK_F2);
		makeMenuItem("Update", help);
		// Uses the explicit-action overload: translated text, no key stroke.
		makeMenuItem("ZipLogFiles", "ZipLogFiles", help);
	}

	/**
	 * These no-argument resets fix each submenu's "new" item key: F4 distribute rules, F5 envelope
	 * rules, F6 folders, F7 auto actions and F8 users. F3 goes to sorting distribute rules.
	 */
	void resetEnvelopeRuleMenu() {
		resetEnvelopeRuleMenu(KeyEvent.VK_F5);
	}

	void resetDistibuteRuleMenu() {
		resetDistributeRuleMenu(KeyEvent.VK_F4);
	}

	void resetActionMenu() {
		resetActionMenu(KeyEvent.VK_F7);
	}

	void resetUserMenu() {
		resetUserMenu(KeyEvent.VK_F8);
	}

	void resetFolderMenu() {
		resetFolderMenu(KeyEvent.VK_F6);
	}

	/**
	 * Makes a new menu
	 * 
	 * @param text
	 * @return a menu
	 */
	private JMenu makeMenu(String text, StringBuffer usedMnemonicChar) {
		JMenu menu = new JMenu();

		menu.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		menu.setActionCommand(text);

		GuiUtil.setAbstractButtonText(text, usedMnemonicChar, menu);

		return menu;
	}

	private void makeMenuItem(String text, JMenu menu0) {
		makeMenuItem(text, text, menu0, true);
	}

	/**
	 * creates menuitem <code>text</code> as a text(Used to find icon and
	 * apply/retrieve properties for the button)
	 * 
	 * @param text
	 * @param menu0
	 * @param keyEvent
	 */
	private void makeMenuItem(String text, JMenu menu0, Integer keyEvent) {
		makeMenuItem(text, text, menu0, true, keyEvent, text);
	}

	/**
	 * creates menuitem <code>text</code> as an action
	 * 
	 * @param text
	 * @param action
	 * @param menu0
	 * @param keyEvent
	 */
	private void makeMenuItem(String text, String action, JMenu menu0,
			Integer keyEvent) {

		makeMenuItem(text, action, menu0, true, keyEvent, text);
	}

	/**
	 * Creates a menutitem as <code>text</code> performs action <code>action</code>
	 * and is set to <code>menu0</code>
	 * 
	 * 
	 * @param text
	 * @param action
	 * @param menu0
	 */
	private void makeMenuItem(String text, String action, JMenu menu0) {
		makeMenuItem(text, action, menu0, true);
	}

	/**
	 * Creates a menuitem having <code>name</code> with text <code>text</code>
	 * performs action <code>action</code> and is set to <code>menu</code>
	 * 
	 * Name is used to retrieve icon.
	 * 
	 * 
	 * @param text
	 * @param action
	 * @param menu
	 * @param name
	 * @param translate -
	 *            text is automatically translated if true
	 */
	private void makeMenuItem(String text, String action, JMenu menu,
			String name, boolean translate) {
		// The name is kept separate from the text, so an entry such as a user or rule name keeps
		// its identity for the controller while its text is shown untranslated.
		makeMenuItem(text, action, menu, translate, null, name);
	}

	/**
	 * Creates a menuitem having name <code>text</code> performs action <code>action</code> and is set to
	 * <code>menu</code>
	 * 
	 * name is used to retrieve icon + other properties.
	 * 
	 * @param text
	 * @param action
	 * @param menu
	 * @param translate
	 */
	private void makeMenuItem(String text, String action, JMenu menu,
			boolean translate) {
		makeMenuItem(text, action, menu, translate, null, text);
	}

	/**
	 * Creates a menuitem having name <code>name</code> with text <code>text</code>
	 * performs action <code>action</code> and is set to <code>menu</code>
	 * 
	 * name is used to retrieve icon + other properties.
	 * 
	 * @param text
	 * @param action
	 * @param menu
	 * @param translate
	 * @param keyEvent
	 * @param name
	 */
	private void makeMenuItem(String text, String action, JMenu menu,
			boolean translate, Integer keyEvent, String name) {
		JMenuItem menuitem = new JMenuItem();

		menuitem.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		menuitem.setActionCommand(action);
		menuitem.setName(name);
		// The same controller handles both clicks and menu key events for every item.
		menuitem.addActionListener(menuactionlistener);
		menuitem.addMenuKeyListener(menuactionlistener);

		GuiUtil.setAbstractButtonText(text, usedMnemonicChars, menuitem,
				translate, keyEvent);

		menu.add(menuitem);
	}

	/**
	 * Rebuilds the users submenu as NewUser with keyEvent, then, if any users exist, a separator
	 * and one item per user in sorted order. For example, users {"b","a"} give NewUser, a
	 * separator, then a and b, each with action ChangePasswordUser and name equal to the user
	 * name.
	 */
	public void resetUserMenu(int keyEvent) {
		StringBuffer oldmnenomics = usedMnemonicChars;
		usedMnemonicChars = new StringBuffer();
		setupUsers.removeAll();
		// Releases keyEvent from GuiUtil's stroke list before the NewUser item below is given it
		// again on each rebuild.
		GuiUtil.removeKeyFromStrokeList(keyEvent);
		makeMenuItem("NewUser", "NewUser", setupUsers, keyEvent);
		Map usermap = ClientLogicPropertiesImpl.getSingleton().getUserList();
		Set userset = usermap.keySet();
		List usernames = new ArrayList(userset);
		if (usernames.size() > 0) {
			setupUsers.addSeparator();
			Collections.sort(usernames);
			Iterator ite = usernames.iterator();
			while (ite.hasNext()) {
				String username = (String) ite.next();
				makeMenuItem(username, "ChangePasswordUser", setupUsers,
						username, false);
			}
		}
		usedMnemonicChars = oldmnenomics;
	}

	private void resetDistributeRuleMenu(int keyEvent) {
		StringBuffer oldmnemonics = usedMnemonicChars;
		usedMnemonicChars = new StringBuffer();
		setupDistributreRules.removeAll();
		// F3 is released too, because the sort item is rebuilt with F3 every time.
		GuiUtil.removeKeyFromStrokeList(KeyEvent.VK_F3);
		GuiUtil.removeKeyFromStrokeList(keyEvent);
		// The sort item's action command equals the submenu's own action command,
		// "setupDistributeRules".
		makeMenuItem("SortDistributeRules", "setupDistributeRules",
				setupDistributreRules, Integer.valueOf(KeyEvent.VK_F3));

		makeMenuItem("NewDistributeRule", "NewDistributeRule",
				setupDistributreRules, keyEvent);
		Map distributeRules = ClientLogicPropertiesImpl.getSingleton()
				.getDistributeRuleList();
		// With a null or empty map only the two fixed items remain, with no separator.
		if (distributeRules != null && distributeRules.size() > 0) {
			setupDistributreRules.addSeparator();
			Set distributeruleSet = distributeRules.keySet();
			List distrulelist = new ArrayList(distributeruleSet);
			Collections.sort(distrulelist);
			Iterator ite = distrulelist.iterator();
			while (ite.hasNext()) {
				String name = (String) ite.next();
				makeMenuItem(name, "ShowDistributeRule",
						setupDistributreRules, name, false);
			}
		}
		// validate after removeAll and re-adding, so the rebuilt menu is laid out again.
		setupDistributreRules.validate();
		usedMnemonicChars = oldmnemonics;
	}

	private void resetEnvelopeRuleMenu(int keyEvent) {
		StringBuffer oldmnemonics = usedMnemonicChars;
		usedMnemonicChars = new StringBuffer();
		setupEnveloperules.removeAll();
		GuiUtil.removeKeyFromStrokeList(keyEvent);
		makeMenuItem("NewEnveloperule", "NewEnveloperule", setupEnveloperules,
				keyEvent);
		Map enveloperulemap = ClientLogicPropertiesImpl.getSingleton()
				.getEnvelopeRuleList();
		if (enveloperulemap != null && enveloperulemap.size() > 0) {
			setupEnveloperules.addSeparator();
			Set enveloperuleset = enveloperulemap.keySet();
			List enveloperulenames = new ArrayList(enveloperuleset);
			Collections.sort(enveloperulenames);
			Iterator ite = enveloperulenames.iterator();
			while (ite.hasNext()) {
				String name = (String) ite.next();
				makeMenuItem(name, "ShowEnvelopeRule", setupEnveloperules,
						name, false);
			}
		}
		setupEnveloperules.validate();
		usedMnemonicChars = oldmnemonics;
	}

	private void resetActionMenu(int keyEvent) {
		StringBuffer oldmnemonics = usedMnemonicChars;
		usedMnemonicChars = new StringBuffer();
		setupAutoActions.removeAll();
		GuiUtil.removeKeyFromStrokeList(keyEvent);
		makeMenuItem("NewAutoAction", "NewAutoAction", setupAutoActions,
				keyEvent);
		Map actionmap = AutoActionPropertiesImpl.getSingleton()
				.getAutoActionList();
		if (actionmap != null && actionmap.size() > 0) {
			setupAutoActions.addSeparator();
			Set actionnamesset = actionmap.keySet();
			List actionnames = new ArrayList(actionnamesset);
			Collections.sort(actionnames);
			Iterator ite = actionnames.iterator();
			while (ite.hasNext()) {
				String name = (String) ite.next();
				makeMenuItem(name, "ShowAutoActions", setupAutoActions, name,
						false);
			}
		}
		setupAutoActions.validate();
		usedMnemonicChars = oldmnemonics;
	}

	public boolean resetLanguageMenu() {
		// The user's stored language code forms the locale in which every language name is
		// displayed.
		Locale languageLocale = new Locale(ClientLogicPropertiesImpl
				.getSingleton().getUserProperties().getLanguage());
		StringBuffer oldmnemonics = usedMnemonicChars;
		usedMnemonicChars = new StringBuffer();
		language.removeAll();
		String languagestring = Language.getSupportedLanguages();
		log.debug("Mulige sprog..." + languagestring);
		String[] languages = languagestring.split(",");
		// A single code, or an empty string, which splits to one element, yields false before any
		// item is added.
		if (languages.length < 2) {
			return false;
		}
		for (int i = 0; i < languages.length; i++) {
			Locale lang = new Locale(languages[i]);
			String langStr = lang.getDisplayLanguage(languageLocale);
			// Capitalises the first letter of the locale's display name; for example, "en" shown
			// in an English locale gives "English".
			langStr = langStr.substring(0, 1).toUpperCase()
					+ langStr.substring(1, langStr.length());
			// The name is the language code, so the ChangeLanguage handler receives the code
			// rather than the displayed text.
			makeMenuItem(langStr, "ChangeLanguage", language, languages[i],
					false);
		}
		language.validate();
		usedMnemonicChars = oldmnemonics;
		return true;
	}

	private void resetFolderMenu(int keyEvent) {
		StringBuffer oldmnemonics = usedMnemonicChars;
		usedMnemonicChars = new StringBuffer();
		setupFolders.removeAll();
		GuiUtil.removeKeyFromStrokeList(keyEvent);
		makeMenuItem("NewFolder", "NewFolder", setupFolders, keyEvent);
		Map foldermap = ClientLogicPropertiesImpl.getSingleton()
				.getUserFolderList();
		if (foldermap != null && foldermap.size() > 0) {
			setupFolders.addSeparator();
			// Folders are ordered by FolderNavigationPane.sortFolderList before being listed.
			List<Folder> folderByTypeAndName = new ArrayList(foldermap.values());
			FolderNavigationPane.sortFolderList(folderByTypeAndName);
			// True only when the first sorted folder has type out and the last has type in.
			boolean contains_out_in_folders = UserFolderTypes.out.name().equals(folderByTypeAndName.get(0).getType()) 
					&& UserFolderTypes.in.name().equals(folderByTypeAndName.get(folderByTypeAndName.size()-1).getType());

			boolean isFirstInfolder = true;
			Iterator<Folder> ite =  folderByTypeAndName.iterator();
			while (ite.hasNext()) {
				Folder folder = ite.next();
				// Adds one separator before the first in folder when the flag holds. For example,
				// types [out, out, in] give out, out, a separator, then in; a list starting with
				// an in folder gets none.
				if (contains_out_in_folders && isFirstInfolder && UserFolderTypes.in.name().equals(folder.getType())) {
					setupFolders.addSeparator();
					isFirstInfolder = false;
				}
				// Folder items use the four-argument overload, so the folder name is both the item
				// name and its untranslated text, with action FolderSetup.
				makeMenuItem(folder.getName(), "FolderSetup", setupFolders,
						false);
			}
		}
		setupFolders.validate();
		usedMnemonicChars = oldmnemonics;
	}

}
