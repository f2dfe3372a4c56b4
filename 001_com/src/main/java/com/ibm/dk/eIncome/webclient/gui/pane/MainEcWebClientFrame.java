/*
 * Builds and runs the application's single main window: the static initializer sets the
 * cross-platform look and feel, and getInstance creates the frame lazily. createAndShowGUI lays
 * out a quick-button bar at the top, a scrolling folder navigation panel on the left, the folder
 * content table in the centre and a status bar at the bottom. The property setup panes are created
 * through EcwPaneFactory and stored in a map under card names. showCard uses a card name to open
 * either the text area or one of those panes in one of two SetupPaneDialog instances. dispose asks
 * MainApplicationImpl.stopGui through a SwingWorker and only tears the frame down and clears the
 * singleton when that call succeeds.
 */
package com.ibm.dk.eIncome.webclient.gui.pane;

import com.ibm.dk.eIncome.webclient.clientlogic.impl.Version;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.globals.util.FileUtil;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.ControllerObjectFactoryImpl;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.EcwPaneControllerImpl;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.MenuPaneControllerImpl;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.EcwLookAndFeel;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.Finder;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.IconButton;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.SwingWorker;
import com.ibm.dk.eIncome.webclient.gui.onlinehelp.OnlineHelp;
import com.ibm.dk.eIncome.webclient.main.MainApplicationImpl;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;
import com.ibm.dk.ecs.globals.factory.Singleton;
import com.ibm.dk.ecs.globals.util.ResourceLocator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * Main class for the e-income web client
 * main gui frame with all panels
 */
public class MainEcWebClientFrame extends JFrame implements Singleton {

  private static Logger log = Logger.getLogger(MainEcWebClientFrame.class);

  private static final String NEW_LINE = "\n";

  public static boolean isRunning = false;

  /**
   * When true, dispose leaves the window open and returns at once, so closing the window is
   * ignored while a task runs.
   */
  public static boolean waitfortask = false;

  private JPanel mainPane;
  private JPanel buttonPane;
  private JPanel contentPane;
  private JPanel statusPane;
  private BorderLayout borderPanelLayout;
  private JTextArea contentArea;
  
  private JMenuBar menuBar; 
  /**
   * Shared controller that is added as the ActionListener of every quick button, so it must be set
   * before any addIconButton call.
   */
  public EcwPaneControllerImpl quickMenuactionlistener;
  // Mnemonic characters already taken by the quick menu buttons

  public StringBuffer usedTopMnemonicChars = new StringBuffer();
  
  /**
   * Maps card names to the panes that showCard hands to setupPaneDialog; QUEUECARD maps to the
   * queue pane, while FOLDERCONTENTCARD and TEXTCARD are never stored here because showCard
   * handles them separately.
   */
  private  Map propertySetupPages = new HashMap();
  /**
   * Card name constants are the keys that callers pass to showCard; FOLDERCONTENTCARD is also the
   * constraint used to add the folder content pane to contentPane.
   */
  public static final String FOLDERCONTENTCARD     = "foldercontentcard";
  public static final String QUEUECARD              = "queuecard";
  private static final String TEXTCARD             = "textcard";
  public static final String ACTIONSETUPCARD       = "actionsetupcard";
  public static final String FOLDERSETUPCARD        = "foldersetupcard";
  public static final String ENVELOPERULESETUPCARD = "enveloperulesetupcard";
  public static final String DISTRIBUTEERULESETUPCARD = "distributerulesetupcard";
  public static final String USERPROPSETUPCARD = "userpropertysetupcard";
  
  public static final String USERSETUPCARD = "usersetupcard";
  public static final String DISTRIBUTEERULEPRIORITYCARD = "distributeruleprioritycard";

  
  public static final String ZIPLOGFILESSETUPCARD = "ziplogfilessetupcard";
 

  /**
   * Reference to the actual panels, to directly load new files
   */
  
  public DistributeRulePriorityPane distributeRulePriorityPane;
  public FolderContentPane foldercontentpane;
  public QueueContentPane queuePane;
  
  public PropertySetupPane usersetupPane;
  public PropertySetupPane actionSetupPane;
  public PropertySetupPane folderSetupPane;
  public PropertySetupPane enveloperuleSetupPane;
  public PropertySetupPane distributeRuleSetupPane;
  public PropertySetupPane userpropertysetuppane;
  
  public PropertySetupPane zipLogFilesSetupPane;
  
  public FolderNavigationPane folderNavigationPane;
  
  /**
   * Dialog that shows whichever property pane showCard picks from propertySetupPages.
   */
  public SetupPaneDialog setupPaneDialog;
  /**
   * Separate dialog instance that only shows contentArea for TEXTCARD, so text output and property
   * panes use different dialogs.
   */
  private SetupPaneDialog textPaneDialog;
  
  private JProgressBar     progressBar;
  public JLabel statuslabel;

  
  /**
   * The selected item and folder are passed as they stand to folderNavigationPane.setdefaultFolder
   * whenever the GUI is built or the folder menu is reset.
   */
  public JButton selectedItem;
  public Color itemcolor;
  public Folder selectedFolder;
  

  /**
   * Constructor for the main frame
   */
  private MainEcWebClientFrame() {
    super();
    this.setLocation(100,100);
    // A missing or unreadable logo is only logged, so the frame still opens without an icon.
    try {
      this.setImageIcon();
    } catch (IOException e) {
      this.log.error(e.getMessage(), e);
    }
    this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    // createAndShowGUI must run before the next line, because it creates folderNavigationPane;
    // pack then sizes the frame to the finished layout.
    this.createAndShowGUI();
    this.folderNavigationPane.setdefaultFolder(this.selectedFolder,this.selectedItem);
    this.pack();
    this.toFront();
    // Hides the progress panel that createAndShowGUI made visible at its end, now that
    // construction is over.
    endStatusBar();
    this.setVisible(true);
  }

  private void setImageIcon() throws IOException {
    Image img = Version.getLogo();
    this.setIconImage(img);
    this.validate();
  }

  /**
   *Init plug to look and feel
   */
  private static void initFrame() {
    // If the look and feel cannot be set, the error is logged and Swing keeps its current look and
    // feel.
    String lookAndFeel = UIManager.getCrossPlatformLookAndFeelClassName();
    try {
      UIManager.setLookAndFeel(lookAndFeel);
    } catch (Exception e) {
      log.error(e.getMessage(), e);
    }
  }
  
  private void createAndShowGUI(){
    //Create and set up the window.
    this.usedTopMnemonicChars = new StringBuffer();
    // Together with the fresh StringBuffer, this clears earlier keystroke and mnemonic choices, so
    // a rebuild can hand out mnemonics again from the start.
    GuiUtil.resetKeystrokeList();
    
    this.setFont(EcwLookAndFeel.getFont("PLAIN.FONT"));
    
    this.setTitle(Version.getName());
    this.setBackground(EcwLookAndFeel.getColor("TEXTCONTENT.COLOR"));
    this.setForeground(EcwLookAndFeel.getColor("TEXTCONTENT.COLOR"));
    
    String helpset = "help.hs";
    OnlineHelp.initHelpFrame(helpset);
    
    // Must come first: it creates mainPane, buttonPane, contentPane, statusPane and
    // folderNavigationPane, which every later step uses.
    this.setupMainPanel();
    // The menu bar is a MenuPane; the reset*Menu methods below rely on that when they cast
    // getJMenuBar.
    this.menuBar = (MenuPane) EcwPaneFactory.create(MenuPane.class, this);
    this.setJMenuBar(this.menuBar);
    // The controller is fetched before the buttons are added, because addIconButton attaches it to
    // each button.
    this.quickMenuactionlistener = ControllerObjectFactoryImpl.getController(MenuPaneControllerImpl.class,this);
    this.folderNavigationPane.setupPanel();
    GridBagLayout topgridbaglayout = new GridBagLayout();
    this.buttonPane.setLayout(topgridbaglayout);
    
    this.buttonPane.setBackground(EcwLookAndFeel.getColor("MENU.COLOR2"));
    // Buttons and separators appear left to right in the order they are added here.
    this.addIconButton(this.buttonPane, "DeleteFiles");
    this.addIconButton(this.buttonPane, "Move");
    this.addSeparator(this.buttonPane);
    this.addIconButton(this.buttonPane, "Send");
    this.addIconButton(this.buttonPane, "Receive");
    this.addSeparator(this.buttonPane);
    this.addIconButton(this.buttonPane, "NewFolder");
    this.addIconButton(this.buttonPane, "NewUser");
    this.addIconButton(this.buttonPane, "NewDistributeRule");
    this.addIconButton(this.buttonPane, "NewEnveloperule");
    this.addIconButton(this.buttonPane, "NewAutoAction");
    this.addSeparator(this.buttonPane);
    this.addIconButton(this.buttonPane, "Configuration");
    this.addSeparator(this.buttonPane);
    this.addIconButton(this.buttonPane, "SelectAll");
    this.addIconButton(this.buttonPane, "Refresh");
   
    this.contentPane.setLayout(new GridLayout());
    // A read-only area of 25 rows by 50 columns that wraps at word boundaries; it is never added
    // to contentPane and is only shown through textPaneDialog.
    this.contentArea = new JTextArea(25, 50);
    this.contentArea.setMargin(new Insets(5, 5, 5, 5));
    this.contentArea.setEditable(false);
    this.contentArea.setWrapStyleWord(true);
    this.contentArea.setLineWrap(true);
    this.contentArea.setBackground(EcwLookAndFeel.getColor("TEXTCONTENT.COLOR"));
    
    Object[] args = new Object[] { this };
    // Both dialogs are built by the object factory with this frame as their single constructor
    // argument.
    this.setupPaneDialog   = (SetupPaneDialog) ObjectFactory.getInstance().create( SetupPaneDialog.class, args );
    this.textPaneDialog   = (SetupPaneDialog) ObjectFactory.getInstance().create( SetupPaneDialog.class, args );
  
    // Every pane follows the same pattern: it is created through the factory with this frame,
    // initialised with createAndShow(""), and, for setup panes, registered under its card name.
    this.foldercontentpane = (FolderContentPane)EcwPaneFactory.create(FolderContentPane.class, this);
    this.foldercontentpane.createAndShow("");
    this.queuePane = (QueueContentPane)EcwPaneFactory.create(QueueContentPane.class, this);
    this.queuePane.createAndShow("");
 
    this.actionSetupPane = (PropertySetupPane) EcwPaneFactory.create(AutoActionSetupPane.class,this);
    this.actionSetupPane.createAndShow("");
    this.propertySetupPages.put(ACTIONSETUPCARD, this.actionSetupPane);
    
    this.folderSetupPane = (PropertySetupPane)EcwPaneFactory.create(FolderSetupPane.class,this);
    this.folderSetupPane.createAndShow("");
    this.propertySetupPages.put(FOLDERSETUPCARD, this.folderSetupPane);
    
    this.enveloperuleSetupPane = (PropertySetupPane) EcwPaneFactory.create(EnvelopeRuleSetupPane.class,this);
    this.enveloperuleSetupPane.createAndShow("");
    this.propertySetupPages.put(ENVELOPERULESETUPCARD, this.enveloperuleSetupPane);
    
    // The priority pane goes into the same map as the property panes; showCard later reads every
    // map value back as a ContentPane.
    this.distributeRulePriorityPane = (DistributeRulePriorityPane) 
    	EcwPaneFactory.create(DistributeRulePriorityPane.class,this);
    this.distributeRulePriorityPane.createAndShow("");
    this.propertySetupPages.put(DISTRIBUTEERULEPRIORITYCARD, this.distributeRulePriorityPane);
    
    this.distributeRuleSetupPane = (PropertySetupPane) EcwPaneFactory.create(DistributeSetupPane.class,this);
    this.distributeRuleSetupPane.createAndShow("");
    this.propertySetupPages.put(DISTRIBUTEERULESETUPCARD, this.distributeRuleSetupPane);
    
    this.userpropertysetuppane = (PropertySetupPane) EcwPaneFactory.create(UserPropertySetupPane.class,this);
    this.userpropertysetuppane.createAndShow("");
    this.propertySetupPages.put(USERPROPSETUPCARD, this.userpropertysetuppane);
    
    this.usersetupPane   = (PropertySetupPane)EcwPaneFactory.create(UserSetupPane.class,this);
    this.usersetupPane.createAndShow("");
    this.propertySetupPages.put(USERSETUPCARD, this.usersetupPane);
  
    this.zipLogFilesSetupPane   = (PropertySetupPane)EcwPaneFactory.create(ZipLogFilesSetupPane.class,this);
    this.zipLogFilesSetupPane.createAndShow("");
    this.propertySetupPages.put(ZIPLOGFILESSETUPCARD, this.zipLogFilesSetupPane);
    
    
    
    this.log.debug("Adding content");
    // Contentarea is visible at startup
    this.contentPane.add(this.foldercontentpane, FOLDERCONTENTCARD);
  
    // Registering the queue pane lets showCard(QUEUECARD) open it in setupPaneDialog like a setup
    // pane.
    this.propertySetupPages.put(QUEUECARD, this.queuePane);
    
    this.progressBar = new JProgressBar();
    this.progressBar.setValue(3);
    this.statuslabel = new JLabel(" ");
    this.statuslabel.setAlignmentX((float) 0.5);
    this.statuslabel.setForeground(EcwLookAndFeel.getColor("STATUSTEXT.COLOR"));
    this.statuslabel.setFont(EcwLookAndFeel.getFont("STATUS.FONT"));
    
    // Both status panels get the same constraints, gridx 0 and gridy 0, so they share one cell;
    // hiding the progress panel leaves only the status text.
    GridBagLayout statuslayout = new GridBagLayout();
    GridBagConstraints statusconstraints = new GridBagConstraints();
    statusconstraints.gridx = 0;
    statusconstraints.gridy = 0;

    this.statusPane.setLayout(statuslayout);
    this.progressPanel = new JPanel();
    this.statusTextPanel = new JPanel();
    // A GridLayout with its default single row gives three equal columns, so the empty labels keep
    // the progress bar in the middle third.
    this.progressPanel.setLayout(new GridLayout());
    this.progressPanel.add(new JLabel());
    this.progressPanel.add(this.progressBar);
    this.progressPanel.add(new JLabel());

    this.statusTextPanel.add(this.statuslabel);
    statuslayout.setConstraints(this.progressPanel, statusconstraints);
    statuslayout.setConstraints(this.statusTextPanel, statusconstraints);
    this.statusPane.add(this.progressPanel, statusconstraints);
    this.statusPane.add(this.statusTextPanel, statusconstraints);
    // Runs only now because startStatusBar returns early until statuslabel, progressBar and
    // progressPanel all exist.
    this.startStatusBar();
    this.mainPane.setOpaque(true);
    // Replaces the frame's content pane, so a second call of createAndShowGUI swaps in a
    // completely new layout.
    this.setContentPane(this.mainPane);
  }
  
  /**
   * Rebuilds the whole GUI with new panes, dialogs and menu bar; combos are reloaded first, and
   * map entries with the same card names are overwritten with the new panes.
   */
  public void	resetCreateAndShowGUI() {
	  this.usedTopMnemonicChars = new StringBuffer();

	  ContentPane.reloadAllCombos();
	  this.createAndShowGUI();
	  this.folderNavigationPane.setdefaultFolder(this.selectedFolder,this.selectedItem);
	  this.pack();
	  this.endStatusBar();
	  this.validate();
  }

  
  
  

  /**
   * Create quickbution in quickbutton menu
   * 
   */
  private JButton addIconButton(JPanel panel, String text) {
    //Build icon button
    JButton button = IconButton.getIconButton(text,this.usedTopMnemonicChars);
    // Every quick button shares one controller, which tells buttons apart through their action
    // events.
    button.addActionListener(this.quickMenuactionlistener);
    // Default constraints place each new component to the right of the one added before, which
    // gives the single row of buttons.
    GridBagConstraints constraint = new GridBagConstraints();
    constraint.insets = new Insets(0, 0, 0, 0);
    panel.add(button, constraint);
    return button;
  }

  /**
   * A separator is a non-focusable, borderless button that shows the separator image in the menu
   * colour; an IOException while finding the image is only logged at debug level.
   */
  private void addSeparator(JPanel panel) {

    String text = "quickmenuSeperator";
    JButton button = new JButton();
    
    // Disable key navigation on button
    button.setFocusable(false);
    
    button.setBackground(EcwLookAndFeel.getColor("MENU.COLOR2"));
    String imageicon = null;
    try {
      imageicon = ResourceLocator.getResourceAsFileString(Finder.findImage(text + ".png"));
    } catch (IOException e) {
      this.log.debug(e.getMessage());
    }
    button.setBorderPainted(false);
    //Workaround to even out space to text
    button.setMargin(new Insets(0, 0, 0, 0));

    Icon icon = new ImageIcon(imageicon);
    button.setIcon(icon);
    GridBagConstraints constraint = new GridBagConstraints();
    constraint.insets = new Insets(0, 0, 0, 0); // top, left, bottom, right
    panel.add(button, constraint);
  }

  private JPanel progressPanel;
  private JPanel statusTextPanel;

  /**
   * Lays out mainPane with a BorderLayout: the button bar on the west side of a top strip,
   * navigation on the west, content in the centre and status at the south.
   */
  private void setupMainPanel() {
    this.mainPane = new JPanel();
    this.mainPane.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    this.mainPane.setBackground(EcwLookAndFeel.getColor("DEFAULT.COLOR"));
    this.setBackground(EcwLookAndFeel.getColor("DEFAULT.COLOR"));
    this.borderPanelLayout = new BorderLayout();
    this.mainPane.setLayout(this.borderPanelLayout);
    this.buttonPane = new JPanel();
    this.buttonPane.setBackground(EcwLookAndFeel.getColor("MENU.COLOR2"));
    JPanel topwest = new JPanel();
    topwest.setBackground(EcwLookAndFeel.getColor("MENU.COLOR2"));
    topwest.setLayout(new BorderLayout());
    topwest.add(this.buttonPane, BorderLayout.WEST);
    this.mainPane.add(topwest, BorderLayout.PAGE_START);
    
    this.folderNavigationPane  = (FolderNavigationPane) EcwPaneFactory.create(FolderNavigationPane.class,this);
    this.folderNavigationPane.setBackground(EcwLookAndFeel.getColor("LEFTPANEL.COLOR"));
    JPanel leftnorth = new JPanel();
    leftnorth.setBackground(EcwLookAndFeel.getColor("LEFTPANEL.COLOR"));
    leftnorth.setLayout(new BorderLayout());
    // The navigation pane sits in the NORTH of leftnorth, so it keeps its preferred height at the
    // top while the scroll pane handles overflow.
    JScrollPane leftScrollPane = new JScrollPane(leftnorth);
    leftnorth.add(this.folderNavigationPane, BorderLayout.NORTH);
    this.mainPane.add(leftScrollPane, BorderLayout.WEST);
    
    this.contentPane = new JPanel();
    this.contentPane.setBackground(EcwLookAndFeel.getColor("TEXTCONTENT.COLOR"));
    this.mainPane.add(this.contentPane, BorderLayout.CENTER);
    this.statusPane = new JPanel();
    this.mainPane.add(this.statusPane, BorderLayout.SOUTH);
  }

  /**
   * Replaces any earlier text with content and opens the text dialog without a frame name.
   */
  public void writeContent(String content) {
    this.showCard(TEXTCARD);
    this.contentArea.setText("");
    this.contentArea.append(content);
  }

  /**
   * Each list entry must be a String; each entry is written followed by a newline, so ["a","b"]
   * becomes "a\nb\n", and the file name is passed on to the dialog.
   */
  private void writeContent(List content, String filename) {
    this.contentArea.setText("");
    Iterator ite = content.iterator();
    while (ite.hasNext()) {
      String o = (String) ite.next();
      this.contentArea.append(o);
      this.contentArea.append(NEW_LINE);
    }
    this.showCard(TEXTCARD,filename);
  }

  /**
   * Adds a newline before content rather than after it, so successive calls put each entry on its
   * own line under the existing text.
   */
  public void appendContent(String content) {
    this.showCard(TEXTCARD);
    this.contentArea.append(NEW_LINE);
    this.contentArea.append(content);
  }
  
  /**
   * Directories are ignored; for files, the limit of 100000 is passed to FileUtil.readFile and the
   * lines it returns are written out under the file name.
   */
  public void writeContent(File fil) {
    if (fil.isDirectory()){
      return;
    }
    List filecontent = FileUtil.readFile(fil, 100000); //Output 100K in text
    this.writeContent(filecontent,fil.getName());
  }
  
  /**
   * Show the named card in its dialog
   */
  public void showCard(String cardname) {
	  this.showCard(cardname,null);
  }

  
  /**
   * cardname must not be null; FOLDERCONTENTCARD does nothing here because the folder table lives
   * in the main content panel, TEXTCARD goes to textPaneDialog and every other name is looked up
   * in propertySetupPages.
   */
  private void showCard(String cardname, String framename) {
    this.log.debug("Setting card = " + cardname);
    if( !cardname.equals(FOLDERCONTENTCARD) ) {
    	if(cardname.equals(TEXTCARD) ){
    		textPaneDialog.setTextField(contentArea, framename);
    	} else {
    		ContentPane pane = (ContentPane)this.propertySetupPages.get(cardname);
    		setupPaneDialog.setPropertyPane(pane);
    	}
    }
  }
 
  /**
   * A missing directory is created first, the folder table is loaded from it, and the card call
   * opens no dialog.
   */
  public void setFile(File directory) {
    if (!directory.exists()) {
      directory.mkdirs();
    }
    this.foldercontentpane.editJTable(directory);
    this.showCard(FOLDERCONTENTCARD);
  }

  /**
   * Set by getInstance and cleared by do_dispose, so after a successful shutdown the next
   * getInstance builds a new frame.
   */
  private static MainEcWebClientFrame instance;
  
  static {
    // Set the look and feel before any frame is created
    initFrame();
  }
  
  /**
   * Lazy creation without synchronization; the first call builds the whole GUI, and it also runs
   * the static initializer if the class was not yet loaded.
   */
  public static MainEcWebClientFrame getInstance() {
    if (instance == null) {
      instance = new MainEcWebClientFrame();
    }
    return instance;
  }
  
  /**
   * Also reached when the window is closed, through DISPOSE_ON_CLOSE. The frame is disabled and
   * retitled while MainApplicationImpl.stopGui runs inside the worker's construct. If stopGui
   * returns true, the frame is hidden and really disposed; otherwise the saved title, the enabled
   * state and the status bar are restored.
   */
  public void dispose(){
    if(waitfortask){
      this.setVisible(true);
      this.validate();
      return;
    }
    
    this.startStatusBar();
    
    // Kept final so the worker can restore the original title if shutdown fails.
    final String title = this.getTitle();
    this.setTitle(Language.translateText("CloseDownStatus", "Application is closing down"));
    this.setVisible(true);
    this.validate();
    this.setEnabled(false);
     final SwingWorker worker = new SwingWorker() {
      public Object construct() {
        if(MainApplicationImpl.stopGui()){
          MainEcWebClientFrame.this.setVisible(false);
          MainEcWebClientFrame.this.do_dispose();
        } else {
        	// something went wrong set application back to normal
        	MainEcWebClientFrame.this.setEnabled(true);
        	MainEcWebClientFrame.this.setTitle(title);
        	MainEcWebClientFrame.this.endStatusBar();
        	MainEcWebClientFrame.this.writeStatus("  ");
        	MainEcWebClientFrame.this.toFront();
        }
        return null;
      }
    };
    worker.start();
  }
  
  /**
   * Clears the singleton first, then calls JFrame.dispose through super, which skips the
   * waitfortask and shutdown logic of the override.
   */
  private void do_dispose(){
    MainEcWebClientFrame.instance = null;
    super.dispose();
  }
  
  /**
   * Each of these menu resets delegates to the MenuPane that createAndShowGUI installed as the
   * menu bar.
   */
  public void resetActionMenu(){
    MenuPane menupane = (MenuPane)this.getJMenuBar();
    menupane.resetActionMenu();
  } 
  
  public void  resetDistributeRuleMenu(){
	    MenuPane menupane = (MenuPane)this.getJMenuBar();
	    menupane.resetDistibuteRuleMenu();
	  } 
  
  public void  resetEnvelopeRuleMenu(){
	    MenuPane menupane = (MenuPane)this.getJMenuBar();
	    menupane.resetEnvelopeRuleMenu();
	  } 
  
  public void  resetChangePasswordMenu(){
	    MenuPane menupane = (MenuPane)this.getJMenuBar();
	    menupane.resetUserMenu();
	  } 
  
  /**
   * After the folder menu and the user folders are rebuilt, the previous selection is restored
   * only when both the folder and its item are non-null.
   */
  public void resetFolderMenu(){
    MenuPane menupane = (MenuPane)this.getJMenuBar();
    menupane.resetFolderMenu();
    this.folderNavigationPane.resetUserFolders(); 
    if (this.selectedFolder != null && this.selectedItem != null ){
      this.folderNavigationPane.setdefaultFolder(this.selectedFolder,this.selectedItem);
    }
    this.folderNavigationPane.validate();
    this.validate();
  }

  
  JLabel statusendlabel = new JLabel();
   
  /**
   * Shows an indeterminate progress bar and clears the status text; it does nothing until
   * createAndShowGUI has created the status components.
   */
  public void startStatusBar() {
    if( this.statuslabel == null || this.progressBar == null || 
        this.progressPanel == null) {
      return;
    }
    this.statuslabel.setText( " " );
    this.progressBar.setValue(2);
    this.progressBar.setIndeterminate( true );
    this.progressPanel.setVisible( true );
    this.validate();
  }
   
  /**
   * Hides only the progress panel, so the status text stays visible.
   */
  public void endStatusBar() {
    if( this.progressPanel!=null) {
    	this.progressPanel.setVisible( false );
    	this.validate();
    }
  }
   
  /**
   * status must not be null; text longer than 80 characters is cut, so a 100-character message
   * becomes its first 80 characters plus "...", 83 characters in all, while exactly 80 characters
   * stay unchanged.
   */
  public void writeStatus( String status ) {
    if( this.statuslabel == null ) {
      return;
    }
    int maxlength =80;
    if (status.length()>maxlength){
      status = status.substring(0,maxlength)+"...";
    }
    this.statuslabel.setText(status);
    this.validate();

    }
    
    /**
     * Only the part before the first "<br>" is shown, so "Sent<br>details" shows "Sent". An alert
     * dialog is also raised when the error code does not start with "0": for example "0000" raises
     * none and "1002" does.
     */
    public void writeStatus( MessageObject status) {
    String statusstring = status.getFullMessage().toString();
    if (statusstring.indexOf("<br>")>-1){
      statusstring = statusstring.substring(0,statusstring.indexOf("<br>"));
    }
    this.writeStatus(statusstring);
    if (!status.getErrorcode().startsWith("0")){
      GuiUtil.alertMessage(status, this);
    }
  }
 }
