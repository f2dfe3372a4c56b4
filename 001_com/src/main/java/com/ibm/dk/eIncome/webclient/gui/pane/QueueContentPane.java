/*
 * Shows the files of a queue folder, by default EDIFileSystem.getTempLib(), in a table drawn by
 * QueueListPane, with a location label and Up, Delete, MoveSelected, Close and Help buttons.
 * do_init gets the QueuePaneControllerImpl listener, and setup builds the panels. createAndShow
 * then adds the header, table and buttons, shows the default folder and hides Up.
 * doSetAndShowValues reloads the table for one directory and shows either its path or a no-files
 * message. Selections and Up visibility are reached through QueueListPane and setUpEnabled.
 */
package com.ibm.dk.eIncome.webclient.gui.pane;

import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.globals.util.XMLObject;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.ControllerObjectFactoryImpl;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.QueuePaneControllerImpl;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.EcwLookAndFeel;
import com.ibm.dk.eIncome.webclient.gui.pane.tableview.QueueListPane;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class QueueContentPane extends ListPane implements EcwPane {

  private JLabel header;

  private QueueListPane tablerender;

  private JButton buttonBack;

  private JLabel location;

  protected void do_init() {
    // Must run before doCreateAndShow, which passes this listener to the table renderer.
    actionlistener = ControllerObjectFactoryImpl.getController(QueuePaneControllerImpl.class, mainpage, this);
  }

  public File getDir() {
    return tablerender.getDirectory();
  }

  /**
   * Creates the content
   * 
   */
  public void createAndShow(String usedTopMnemonicChars) {
    newline();
    addLabelRight(namePane, "", namelayout);
    header = addLabelLeft(namePane, this.getClass().getSimpleName(), namelayout);
    header.setForeground(EcwLookAndFeel.getColor("HEADER.COLOR"));
    header.setFont(EcwLookAndFeel.getFont("HEADER.FONT"));
    usedTopMnemonics = new StringBuffer(usedTopMnemonicChars);
    doCreateAndShow();
    // Passing null shows the default folder, and Up starts hidden.
    doSetAndShowValues(null);
    setUpEnabled(false);
  }

  /**
   * Set when the object is built, from the temp directory given by EDIFileSystem.
   */
  private String visiblefolder = EDIFileSystem.getTempLib();

  public void doSetAndShowValues(Object file) {
    // Null falls back to the default folder. File.list returns null when the path is not a
    // readable directory, and that counts as zero files.
    if (file == null) {
      file = new File(visiblefolder);
    }
    editJTable((File) file);
    String locationString = ((File) file).getAbsolutePath();
    String[] names = ((File) file).list();
    long filenumber = names == null ? 0 : names.length;
    if (filenumber == 0) {
      // When there are no files the label shows the translated message instead of the path.
      locationString = Language.translateText("NoFilesInQueue", "There are no files to display");
    }
    location.setText(locationString);
    // The dialog is packed again so it fits the new table and label text.
    mainpage.setupPaneDialog.pack();
    mainpage.setupPaneDialog.validate();
  }

  /**
   * location is only created by setButtons at the end, so this must run before any
   * doSetAndShowValues call.
   */
  public void doCreateAndShow() {
    newline();
    tablerender = (QueueListPane) EcwPaneFactory.create(QueueListPane.class, mainpage);
    tablerender.setJPanel(this, actionlistener);
    JScrollPane tableScroll = tablerender.getJTable(null);
    contentPane.setLayout(new BorderLayout());
    contentPane.add(tableScroll, BorderLayout.CENTER);
    newline();
    setButtons();
  }

  /**
   * Only location and buttonBack are kept: doSetAndShowValues writes location and setUpEnabled
   * toggles buttonBack. The rest are used only through the listener.
   */
  private void setButtons() {
    location = addLabelRight(buttonPane, "", buttonlayout);
    buttonBack = addButton(buttonPane, "Up", buttonlayout, 13);
    addButton(buttonPane, "Delete", buttonlayout, 13);
    addButton(buttonPane, "MoveSelected", buttonlayout, 13);
    addButton(buttonPane, "Close", buttonlayout, 13);
    addButtonHelp(buttonPane, "Help", buttonlayout);
  }

  /**
   * Left empty, since this pane lists files and does not edit an XMLObject.
   */
  public void resetValues(XMLObject object) {
  }

  /**
   * Sets up the basic structure of the pane
   */
  public void setup() {
    this.setBackground(EcwLookAndFeel.getColor("DEFAULT.COLOR"));
    JPanel topcontent = new JPanel();
    JPanel contentholder = new JPanel();
    namePane = new JPanel();
    contentPane = new JPanel();
    buttonPane = new JPanel();
    topcontent.setBackground(this.getBackground());
    contentholder.setBackground(this.getBackground());
    contentPane.setBackground(this.getBackground());
    buttonPane.setBackground(this.getBackground());
    namePane.setBackground(this.getBackground());
    layout = new GridBagLayout();
    contentholder.setLayout(new BorderLayout());
    contentholder.add(topcontent, BorderLayout.CENTER);
    this.setLayout(new BorderLayout());
    this.add(contentholder, BorderLayout.CENTER);
    contentlayout = new GridBagLayout();
    buttonlayout = new GridBagLayout();
    namelayout = new GridBagLayout();
    contentPane.setLayout(contentlayout);
    buttonPane.setLayout(buttonlayout);
    namePane.setLayout(namelayout);
    topcontent.setLayout(new BorderLayout());
    JPanel buttonholder = new JPanel();
    buttonholder.setBackground(this.getBackground());
    buttonholder.setLayout(new BorderLayout());
    buttonholder.add(buttonPane, BorderLayout.EAST);
    topcontent.add(buttonholder, BorderLayout.SOUTH);
    // contentPane sits in CENTER so the table takes all spare space, with the buttons along the
    // bottom right.
    topcontent.add(contentPane, BorderLayout.CENTER);
  }

  protected void editJTable(File directory) {
    tablerender.editJTable(directory);
  }

  public void editJTable() {
    tablerender.editJTable();
  }

  /**
   * @return The selected files
   */
  public List getSelectedFiles() {
    return tablerender.getSelectedFiles();
  }

  public void do_dispose() {
    // Resets the navigation pane's user folders before the dialog is disposed.
    mainpage.folderNavigationPane.resetUserFolders();
    mainpage.setupPaneDialog.do_dispose();
  }

  public void setUpEnabled(boolean newval) {
    // Changes visibility, not the enabled state, so Up disappears entirely when false.
    buttonBack.setVisible(newval);
  }
}
