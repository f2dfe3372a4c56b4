/*
 * Abstract base for setup panes that edit one XMLObject, laid out as a name row, a content area
 * (plain or tabbed) and a two-line button bar. setup must run first, because setTabbedPane,
 * setContentPane and makeContentTab all add to the panel it creates. setAndShowValues is the main
 * entry: on its first call it builds the pane through the subclass's doCreateAndShow and then
 * setButtons, and each call then loads the object through loadObject and switches to editing, with
 * null meaning a new object. objectName is never assigned here, so a subclass must set it before
 * setAndShowValues or resetValues run. Tab selection is kept across reloads.
 */
package com.ibm.dk.eIncome.webclient.gui.pane;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.ClientLogicProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.util.XMLObject;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.EcwLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * PropertySetupPane centralizes the
 * abstract methods needed for subclasses to allow seamless interaction between
 * these.
 *
 */
public abstract class PropertySetupPane extends ContentPane {

	protected static int defSize = 20;
	
	/**
	 * Makes setAndShowValues build the pane only once.
	 */
	private boolean initiated = false;

	public JTextField objectName;

	private static Logger log = Logger.getLogger(PropertySetupPane.class);

	protected JButton buttonNew;

	protected JButton buttonSave;

	protected JButton buttonReset;

	protected JButton buttonDelete;

	protected XMLObject pageObject;

	protected JButton buttonClose;

	protected JLabel objectNameLabel;

	protected JPanel contentPaneTab;

	protected JButton buttonHelp;
	
	/**
	 * Made in setup. The name row goes north and the buttons south; both setTabbedPane and
	 * setContentPane add to CENTER, so under BorderLayout whichever runs last replaces the other.
	 */
	private JPanel topcontent;
	
	/**
	 * Written by browse each time a directory field is filled; browse itself starts from the saved
	 * user property, not from this field.
	 */
	protected String lastUsedDirectory;

	/**
	 * Saves the selected tab before loadObject and restores it afterwards, so a reload stays on
	 * the same tab; getSelectedIndex gives -1 when there are no tabs, and setSelectedIndex accepts
	 * -1.
	 */
	public final void doSetAndShowValues(Object obj) {
		int selected = 0;
		if (tabbedpane != null) {
			selected = tabbedpane.getSelectedIndex();
		}
		loadObject(obj);
		mainpage.setupPaneDialog.pack();
		mainpage.setupPaneDialog.pack();
		
		if (tabbedpane != null) {
			tabbedpane.setSelectedIndex(selected);
		}
	}
	/**
	 * Called by doSetAndShowValues and resetValues with the object to show, which may be null for
	 * a new object.
	 */
	protected abstract void loadObject(Object value);
	/**
	 * Default constructor
	 */
	protected PropertySetupPane() {

	}
	
	/**
	 * Builds the skeleton: this pane holds contentholder at NORTH, which holds topcontent at WEST,
	 * which holds namePane at NORTH and a button holder at SOUTH with buttonPane at EAST.
	 * contentPane is created here but added by subclass code.
	 */
	protected void setup() {
	    this.setBackground(EcwLookAndFeel.getColor("DEFAULT.COLOR"));
	    topcontent = new JPanel();
	    JPanel contentholder = new JPanel();
	    namePane = new JPanel();
	    contentPane = new JPanel();
	    buttonPane = new JPanel();
	    topcontent.setBackground(this.getBackground());
	    contentholder.setBackground(this.getBackground());
	    buttonPane.setBackground(this.getBackground());
	    namePane.setBackground(this.getBackground());
	    layout = new GridBagLayout();
	    contentholder.setLayout(new BorderLayout());
	    contentholder.add(topcontent,BorderLayout.WEST);
	    this.setLayout(new BorderLayout());
	    this.add(contentholder, BorderLayout.NORTH);
	    contentlayout = new GridBagLayout();
	    buttonlayout = new GridBagLayout();
	    namelayout = new GridBagLayout();
	    buttonPane.setLayout(buttonlayout);
	    namePane.setLayout(namelayout);
	    topcontent.setLayout(new BorderLayout());
	    topcontent.add(namePane,BorderLayout.NORTH);
	    JPanel buttonholder = new JPanel();
	    buttonholder.setLayout(new BorderLayout());
	    buttonholder.setBackground(buttonPane.getBackground());
	    // A 6-point blank label that puts a small gap above the buttons.
	    JLabel spacelabel = new JLabel("  ");
	    spacelabel.setFont(new Font("Verdana",Font.PLAIN,6));
	    buttonholder.add(spacelabel,BorderLayout.NORTH);
	    buttonholder.add(buttonPane,BorderLayout.EAST);
	    topcontent.add(buttonholder,BorderLayout.SOUTH);
	}
	/**
	 * Needs setup to have run, since it adds to topcontent; makeContentTab calls it lazily.
	 */
	protected void setTabbedPane(){
	  tabbedpane = new JTabbedPane();
	  tabbedpane.setBounds(0, 0, 0, 0);
	  tabbedpane.setBackground(EcwLookAndFeel.getColor("DEFAULT.COLOR"));
    tabbedpane.setFont(EcwLookAndFeel.getFont("PLAIN.FONT"));
    topcontent.add(tabbedpane, BorderLayout.CENTER);
	}
  /**
   * Wraps the panel with a separator beneath it and puts the pair in the centre of topcontent.
   */
  protected void setContentPane(JPanel panel, GridBagLayout layout) {
   
    panel.setLayout(layout);
    
    panel.setBackground(this.getBackground());
    panel.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    JSeparator separator = new JSeparator();
    separator.setForeground(EcwLookAndFeel.getColor("SEPERATOR.COLOR"));
    JPanel wrapperPanel = new JPanel();
    wrapperPanel.setLayout(new BorderLayout());
    wrapperPanel.add(panel, BorderLayout.CENTER);
    wrapperPanel.add(separator, BorderLayout.SOUTH);
    topcontent.add(wrapperPanel,BorderLayout.CENTER);
    
  }

	/**
	 * Only stores the mnemonic letters already used; the real build is the private createAndShow,
	 * run on the first setAndShowValues call.
	 */
	public void createAndShow(String usedTopMnemonicChars) {
		usedTopMnemonics = new StringBuffer(usedTopMnemonicChars);
		log.debug("Ready for new setupPane with used mnemonics = " + usedTopMnemonics.toString());
	}

	/**
	 * Sets up the basic structure of the pane
	 */
	private void createAndShow() {

		log.debug("SetupPane = "+this.getClass().getSimpleName()); 
		doCreateAndShow();
		log.debug(this.getClass().getSimpleName()+"; lines = "+gridy); 
		// The height must be taken here, because setButtons resets gridy to 0. With 5 content
		// lines it is BUTTONLINEHEIGHT + 5 * LINEHEIGHT.
		setupPaneHeight = BUTTONLINEHEIGHT + gridy * LINEHEIGHT;
		setButtons();
	}

	/**
	 * Set editable / not editable
	 */
	protected abstract void setEditable(boolean newval);

	/**
	 * Reloads the pane with the given object, keeping the selected tab
	 */
	public final void resetValues(XMLObject object) {
		// Unlike setAndShowValues, this stores the object before loading, so getXMLObject returns
		// it afterwards; a null object also blanks the name field.
		pageObject = object;
		int selected = 0;
		if (tabbedpane != null) {
			selected = tabbedpane.getSelectedIndex();
		}
		loadObject(pageObject);
		if (pageObject == null) {
			objectName.setText("");
		}
		if (tabbedpane != null) {
			tabbedpane.setSelectedIndex(selected);
		}
	}

	/**
	 * Returns the XMLObject connected to the pane
	 *
	 */
	public XMLObject getXMLObject() {
		return pageObject;
	}

	/**
	 * Gathers the information from the pane
	 *
	 */
	public abstract Object doGetPageObject() throws EcwMessageException;

	/**
	 * Shows the given object in the pane, or an empty pane for a new object
	 *
	 */
	public void setAndShowValues(Object obj) {
		if (!initiated) {
			createAndShow();
			initiated = true;
		}
		XMLObject xobj = (XMLObject) obj;
		// pageObject is cleared before loading, so it stays null unless the subclass's loadObject
		// sets it.
		pageObject = null;
		if (xobj != null) {
			// An existing object's name is read-only, so only its other fields can be edited.
			objectName.setEditable(false);
			doSetAndShowValues(xobj);
			editValues();
		} else {
			doSetAndShowValues(xobj);
			editValues();
			objectName.setEditable(true);
			do_setFocus();
			// editValues has just enabled Delete and Reset, so for a new object these lines must
			// come after it to turn them off again.
			buttonDelete.setEnabled(false);
			buttonReset.setEnabled(false);
			if (tabbedpane != null) {
				// For a new object the pane opens on the first content tab.
				tabbedpane.setSelectedComponent(contentPaneTab);
			}
		}
	}

	public void do_setFocus() {
		boolean focusName = objectName.requestFocusInWindow();
		log.debug("namefield gainde focus =" + focusName);
	}

	/**
	 * Puts OK into save mode and enables the edit buttons. requestFocusInWindow returns false when
	 * focus surely cannot go to the name field, for example when it is read-only, and then the
	 * subclass picks the first field.
	 */
	public void editValues() {
		log.debug("editValues called");
		buttonSave.setActionCommand("SaveObject");
		buttonDelete.setEnabled(true);
		buttonReset.setEnabled(true);
		setEditable(true);
		boolean focusName = objectName.requestFocusInWindow();
		if (!focusName) {
			setFirstFocusField();
		}
	}

	protected abstract void setFirstFocusField();

	protected void setEditButton() {
		buttonDelete.setEnabled(false);
		buttonSave.setVisible(true);
		buttonReset.setEnabled(false);
	}

	/**
	 * Builds two right-aligned rows: OK, New and Reset on the first, then Delete, Cancel and Help
	 * on the second. newline moves gridy down between them.
	 */
	protected void setButtons() {
		gridx = 0;
		gridy = 0;
		JPanel firstbuttonline = addPanelLineRight(buttonPane, buttonlayout);
		newline();
		JPanel secondbuttonline = addPanelLineRight(buttonPane, buttonlayout);
		
		buttonSave = addButton(firstbuttonline, "OK", null, 13);
		buttonNew = addButton(firstbuttonline, "New", null, 13);
		buttonReset = addButton(firstbuttonline, "Reset", null, 13);

		buttonDelete = addButton(secondbuttonline, "Delete", null, 13);
		buttonClose = addButton(secondbuttonline, "Cancel", null, 13);
		buttonHelp = addButtonHelp(secondbuttonline, "Help", null);
	}

	/**
	 * Creates the tabbed pane on first use. The panel sits at WEST inside NORTH, so it keeps its
	 * preferred size in the top left corner instead of stretching. The returned holder is the
	 * tab's component.
	 */
	protected JPanel makeContentTab(GridBagLayout layout, JPanel panel, String tabTxt) {
	  if (tabbedpane == null) {
	    setTabbedPane();
	  }
		JPanel topholder = new JPanel();
		panel.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		topholder.setBackground(this.getBackground());
		topholder.setLayout(new BorderLayout());
    JPanel leftholder = new JPanel();
		leftholder.setBackground(this.getBackground());
		topholder.add(leftholder,BorderLayout.NORTH);
		leftholder.setLayout(new BorderLayout());
		leftholder.add(panel,BorderLayout.WEST);
		panel.setBackground(this.getBackground());
		panel.setLayout(layout);

		tabbedpane.setFont(EcwLookAndFeel.getFont("PLAIN.FONT"));
		tabbedpane.add(topholder, tabTxt);

		return topholder;
	}
	/**
	 * Fills a directory field, a file field or both. Both given selects FILES_AND_DIRECTORIES,
	 * only file selects FILES_ONLY, and only directory selects DIRECTORIES_ONLY; with neither it
	 * returns at once.
	 */
	protected void browse(javax.swing.JTextField directory, javax.swing.JTextField file) {
		String browsehome = "";
		if ((directory == null) && (file == null)) {
			return;
		}
		JFileChooser filechooser = new JFileChooser();
		int selectionmode = JFileChooser.FILES_AND_DIRECTORIES;
		if (directory == null) {
			selectionmode = JFileChooser.FILES_ONLY;
		} else {
			browsehome = directory.getText();
		}
		if (file == null) {
			selectionmode = JFileChooser.DIRECTORIES_ONLY;
		}
		// The start folder is tried in order: the directory field text, then the saved last-used
		// directory, then <ecwHome>/folders. With no directory field browsehome stays empty, which
		// names no existing file, so the fallbacks apply.
		File homefile = new File(browsehome);
		if (!homefile.exists()) {
			ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
			String lastUsedDirectoryProp = props.getUserProperties().getLastUsedDirectory();
			if (lastUsedDirectoryProp != null && lastUsedDirectoryProp.length()>0) {
				File lastUsedDirectoryFile = new File(lastUsedDirectoryProp);
				if (lastUsedDirectoryFile.exists()) {
					browsehome = lastUsedDirectoryProp;
				}
				// The parent wins even when the saved directory exists: if C:\a\b and C:\a both
				// exist, the chooser opens in C:\a.
				if (lastUsedDirectoryFile.getParentFile() != null && lastUsedDirectoryFile.getParentFile().exists()) {
					browsehome = lastUsedDirectoryFile.getParent();
				}
			}
		} 
		homefile = new File(browsehome);
		if (!homefile.exists()) {
			homefile = new File(EDIFileSystem.getEcwHome());
			homefile = new File(homefile, "folders");
			if (!homefile.exists()) {
				homefile.mkdir();
			}
		}

		filechooser.setCurrentDirectory(homefile);
		filechooser.setFileSelectionMode(selectionmode);

		String filestring = "";
		String folderstring = "";
		// Show it.
		int returnVal = filechooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {// Process the results.
			File selectedfile = filechooser.getSelectedFile();
			// When no existing entry is chosen, for example a typed name that does not exist, the
			// chooser's current directory is used instead.
			if (selectedfile == null || !selectedfile.exists()) {
				selectedfile = filechooser.getCurrentDirectory();
			}
			if (selectedfile != null && selectedfile.exists()) {
				if (selectedfile.isDirectory()) {
					folderstring = selectedfile.getAbsolutePath();
					// A directory choice sets filestring to null, so the file field is left
					// untouched.
					filestring = null;
				} else if (selectedfile.isFile()) {
					// In file-only mode the file field gets the full path; otherwise it gets just
					// the name and the directory field gets the parent path.
					if (selectionmode == JFileChooser.FILES_ONLY) {
						filestring = selectedfile.getAbsolutePath();
					} else {
						filestring = selectedfile.getName();
						folderstring = selectedfile.getParentFile().getAbsolutePath();
					}
				}
			}
			if (directory != null) {
				folderstring = folderstring.trim();
				directory.setText(folderstring);
				lastUsedDirectory = folderstring;
			}
			if (file != null) {
				if (filestring != null) {
					file.setText(filestring);
				}
			}
		}
	}
}
