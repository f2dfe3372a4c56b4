/*
 * Edits one distribute rule: its name, sender, receiving user, a folder, a rename extension, a
 * command with its start directory, and an enabled flag. The folder is either a system folder
 * chosen from a combo or an external path and file with an append option. loadObject copies a
 * rule, or defaults for a new one, into the fields and keeps it as pageObject; doGetPageObject
 * writes the fields back into that object or into a new DistributeRule. setFolderFields,
 * setFileField and setStartsFrom enable or disable dependent fields to match the checkbox or text
 * they depend on, and setEditable runs them after enabling everything.
 */
package com.ibm.dk.eIncome.webclient.gui.pane;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.ClientLogicProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRule;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.User;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.ControllerObjectFactoryImpl;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.DistributeSetupPaneControllerImpl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * This panel is the detail panel for setting up the distribute rules in 
 * <code>ClientLogicProperties</code>.
 */
public class DistributeSetupPane extends PropertySetupPane 
{
  private static Logger log = Logger.getLogger(DistributeSetupPane.class);
  private JTextField sender, file, renameExt, folder, commandString, startsFrom;
  /**
   * A checked foldertype means an external folder; unchecked means a system folder from
   * foldercombo.
   */
  private JCheckBox append, foldertype;
  private JLabel folderlabel, filelabel, renameextlabel, appendlabel;
  private JComboBox foldercombo;
  private JButton newfolder;
  private JComboBox receiver;
  private JLabel senderlabel, receiverlabel, commandStringlabel, pathlabel, 
     enabledlabel, startsFromlabel;
  private JCheckBox enabled; 
  private JButton  browseDir, StartsFrombrowseDir;
  /**
   * Default constructor.
   */
  public DistributeSetupPane()
  {} 

	protected void do_init()
	{
	  
		// Unlike the priority pane, the controller receives this pane as its third argument.
		actionlistener =ControllerObjectFactoryImpl.getController(DistributeSetupPaneControllerImpl.class,mainpage,this);
	}  
	
 public void doCreateAndShow(){
		setContentPane(contentPane, contentlayout);

    newline();
    addLabelRight(contentPane, "", contentlayout);
		//NL...xx...text field
    newline();
    objectNameLabel = addLabelRight(contentPane, "Name", contentlayout);
    objectName = addTextField(contentPane, defSize, contentlayout);
    //NL...xx...
    newline();
    senderlabel = addLabelRight(contentPane, "Sender", contentlayout);
    sender=addTextField(contentPane, defSize, contentlayout);
    
    //NL...xx.. combobox
    newline();
    receiverlabel = addLabelRight(contentPane, "Receiver", contentlayout);
    receiver = addComboBox(comboUserDistribute, contentPane, contentlayout);
    //NL... xx..
    newline();
    folderlabel = addLabelRight(contentPane, "Folder", contentlayout);
    // This row holds a panel; the folder combo and the EditFolder button are added into it below,
    // after the next row has begun.
    JPanel systemfolderpanel = addPanelLineLeft(contentPane, contentlayout);
    newline();
    addLabelRight(contentPane, "", contentlayout);
    foldercombo = addComboBox(distributeInFolders, systemfolderpanel, null);
    newfolder = addButtonEast(systemfolderpanel, "EditFolder", null);

    
    // The ExternFolder checkbox sits on its own row after an empty label, and toggling it reruns
    // setFolderFields.
    foldertype=addCheckBox(contentPane, "ExternFolder", contentlayout);
    foldertype.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        log.debug( "action performed");
        setFolderFields();
      }});
    
    //NL..xx. and browse button
    newline();
    pathlabel = addLabelRight(contentPane,"Path", contentlayout);
    JPanel pathPanel= addPanelLineLeft(contentPane,contentlayout);
    folder = addTextField(pathPanel, defSize, contentlayout);
    browseDir = addBrowseButton(pathPanel,null,/*DIRECTORIES_ONLY*/false);
    browseDir.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        // Both the path and the file fields are handed to browse; afterwards setFileField
        // re-checks the append option against the file text.
        browse(folder,file);
        setFileField();
      }});
    newline();
    filelabel=addLabelRight(contentPane, "File", contentlayout);
    file = addTextField(contentPane, defSize, contentlayout);
    // keyReleased is used because the typed character is already in the field by then, so
    // setFileField sees the current text.
    file.addKeyListener(new KeyListener(){
      public void keyTyped(KeyEvent e) {}
      public void keyPressed(KeyEvent e) {}
      public void keyReleased(KeyEvent e) {
        setFileField();
      }});
    
    //NL...xx... check box
    newline();
    appendlabel = addLabelRight(contentPane, "", contentlayout);
    append=addCheckBox(contentPane, "Append", contentlayout);
    
    //NL...xx...
    newline();
    renameextlabel=addLabelRight(contentPane, "RenameExt", contentlayout);
    renameExt=addTextField(contentPane, 3, contentlayout);
  
    //NL..xx. 
    newline();
    commandStringlabel = addLabelRight(contentPane, "CommandString", contentlayout);
    commandString =addTextField(contentPane, 20, contentlayout);
    // Each key release in the command field re-evaluates whether the start directory fields are
    // usable.
    commandString.addKeyListener(new KeyListener(){
      public void keyTyped(KeyEvent e) {}
      public void keyPressed(KeyEvent e) {}
      public void keyReleased(KeyEvent e) {
        setStartsFrom();
      }});
    //NL..xx. 
    newline();
    startsFromlabel = addLabelRight(contentPane, "StartsFrom", contentlayout);
    JPanel startsFromPanel = addPanelLineLeft(contentPane, contentlayout);
    startsFrom =addTextField(startsFromPanel, defSize, contentlayout);
    StartsFrombrowseDir = addBrowseButton(startsFromPanel,null,/*DIRECTORIES_ONLY*/false);
    StartsFrombrowseDir.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        // Only the start directory field is passed to browse, with null for the file field.
        browse(startsFrom,null);
        setStartsFrom();
      }});
    
    //NL... 
    newline();
    enabledlabel = addLabelRight(contentPane,"Enabled", contentlayout);
    // The enabled checkbox has no text of its own; enabledlabel is its caption, and a trailing
    // empty label ends the row.
    enabled=addCheckBox(contentPane, "", contentlayout); 
    addLabelRight(contentPane, "", contentlayout);
 }

// Handles checkbox selected/checkbox empty situation, 
  //so append should only be when file <> null and filename > ""
 	private void setFileField() {
 	  log.debug("setFileField called"+file.getText());
 	  // Acts only for an external folder; for a system folder, setFolderFields has already
 	  // disabled and unchecked append.
 	  if(foldertype.isSelected()) {
      // A null, empty or blank name such as three spaces counts as no file, which disables append
      // and clears its check.
      boolean fileset = file.getText()!=null && ! "".equals(file.getText().trim());
      log.debug(fileset);
      appendlabel.setEnabled(fileset);
      append.setEnabled(fileset);
      if( ! fileset) append.setSelected(false);
 	  } 
  }

  // Enables either the system folder combo or the external path and file fields
  private void setFolderFields(){
	  boolean externfolder=foldertype.isSelected();
    
    // The two folder sources exclude each other: the combo and the EditFolder button are enabled
    // exactly when the path, browse and file fields are disabled.
    foldercombo.setEnabled( ! externfolder);
    newfolder.setEnabled(! externfolder);
    folder.setEnabled(externfolder);
    browseDir.setEnabled(externfolder);
    if(externfolder) folder.requestFocusInWindow();
    pathlabel.setEnabled(externfolder);
    filelabel.setEnabled(externfolder);
    file.setEnabled(externfolder);
    // Switching to a system folder clears the typed path and file and turns append off.
    if (! externfolder) {
      folder.setText("");
      file.setText("");
      appendlabel.setText("");
      append.setSelected(false);
      append.setEnabled(false);
      appendlabel.setEnabled(false);
      // With no folder selected, the first item is chosen when the combo has any; for example, 3
      // items selects index 0.
      if(foldercombo.getSelectedItem()==null || "".equals(foldercombo.getSelectedItem()) 
          ) {
        int items=foldercombo.getItemCount();
        log.debug("FolderItems = "+items);
        if(items>0) foldercombo.setSelectedIndex(0);
      }
    } else {
      // For an external folder, the combo selection is cleared so that no system folder appears
      // chosen.
      foldercombo.setSelectedItem(null);
    }
    
  	
  }

  // commandString decides enabeling/disabeling
  //so it should only be possible to browse or type when commandstring > ""
  private void setStartsFrom(){
    boolean startsFromEnabled = false;
    // Blank text counts as empty: a command of two spaces trims to length 0 and leaves the start
    // directory disabled.
    if(commandString.getText().trim().length() > 0 ){
      startsFromEnabled = true;
    }

    	startsFromlabel.setEnabled(startsFromEnabled);
    	startsFrom.setEnabled(startsFromEnabled);
      StartsFrombrowseDir.setEnabled(startsFromEnabled);
  }
  /**
   * Enables or disables the edit fields
   * @param editable true means enable fields
   */
  protected void setEditable(boolean editable) {
    if( ! editable) setEditButton();
    objectName.setEnabled(editable);
    sender.setEnabled(editable);
    senderlabel.setEnabled(editable);
    receiver.setEnabled(editable);
    receiverlabel.setEnabled(editable);
    folderlabel.setEnabled(editable);
    folder.setEnabled(editable);
    browseDir.setEnabled(editable);
    pathlabel.setEnabled(editable);
    foldertype.setEnabled(editable);
    foldercombo.setEnabled(editable);
    file.setEnabled(editable);
    filelabel.setEnabled(editable);
    append.setEnabled(editable);
    appendlabel.setEnabled(editable);
    renameExt.setEnabled(editable);
    renameextlabel.setEnabled(editable);
    commandString.setEnabled(editable);
    commandStringlabel.setEnabled(editable);
    // startsFrom uses setEditable rather than setEnabled, so when locked it stays enabled but
    // read-only.
    startsFrom.setEditable(editable);
    startsFromlabel.setEnabled(editable);
    StartsFrombrowseDir.setEnabled(editable);
    enabled.setEnabled(editable);
    enabledlabel.setEnabled(editable);
    newfolder.setEnabled(editable);
    // After every field is enabled, the three helpers disable what the current selections and text
    // do not allow; with an external folder and a blank file, for example, append ends up
    // disabled.
    if(editable) {
      setFolderFields();
      setFileField();
      setStartsFrom();
    }
    
  }

  /**
   * Reads values from data panel into <code>DistributeRule</code> object.
   *  
   * @return object converted into corresponding business specific object 
   */
  public Object doGetPageObject() throws EcwMessageException {
    // comp tracks the field whose value is being written, so the catch block can tie a failing
    // setter's EcwMessageException to that field.
    JComponent comp = null;
    DistributeRule distrule = (DistributeRule)pageObject;
    // Without a loaded rule (loadObject got null), a new rule is created and flagged as newObject;
    // otherwise the loaded rule is updated in place.
    if (distrule == null) {
      distrule = new DistributeRule();
      distrule.newObject = true;
    }
    try {
      comp = objectName;
      distrule.setName(objectName.getText());
      comp = sender;
      distrule.setSender(sender.getText());
      // The selected receiver name is looked up as a user; when no user matches, the mailbox is
      // stored as an empty string.
      User receiveuser = (ClientLogicPropertiesImpl
          .getSingleton().getUser((String)receiver.getSelectedItem()));
      if(receiveuser != null) {
        comp = receiver;  
        distrule.setMailbox(receiveuser.getName());
      }
      else {
        distrule.setMailbox("");
      }
      comp = renameExt;
      distrule.setExtension(renameExt.getText());
      comp = foldertype;
      // The rule's system-folder flag is the inverse of the ExternFolder checkbox.
      distrule.setASystemFolder(! foldertype.isSelected());
      if(!distrule.isASystemFolder()) {
        comp = folder;
        distrule.setFolder(folder.getText());
        comp = file;
        distrule.setFile(file.getText());
        //If filename not set append should be false
        if (distrule.getFile() == null || "".equals(distrule.getFile().trim())) {
          distrule.setAppend(new Boolean(false));
        } else {
          comp = append;
          distrule.setAppend(append.isSelected());
        } 
      } else {
        // A system folder takes its folder from the combo and always gets an empty file name.
        comp = foldercombo;
        distrule.setFolder((String)foldercombo.getSelectedItem());
        distrule.setFile("");
      }
      comp = commandString;
      distrule.setCommandString(commandString.getText());
      comp = startsFrom;            
      distrule.setStartsFrom(startsFrom.getText());
      comp = enabled;
      distrule.setEnabled(enabled.isSelected());
      //Store directory
      ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
      // Besides building the rule, this stores lastUsedDirectory in the user properties.
      props.getUserProperties().setLastUsedDirectory(lastUsedDirectory);
      return distrule;
    } catch(EcwMessageException e) {
      // Attaches this pane and the failing component to the exception before rethrowing it.
      e.setComponent(this, comp);
      throw e;
    }
  }
  
  
  
	protected void setFirstFocusField() {
    sender.requestFocusInWindow();
  }

  /**
   * 
   * Loads panel values
   * 
   * @param obj object to be loaded or <code>null</code>
   */
  public void loadObject(Object obj) {
    DistributeRule distrule = null;
    // A new rule starts enabled, with the default user as its mailbox; if reading the default user
    // fails, the error is logged and loading continues without a mailbox.
    if (obj == null) {
      distrule = new DistributeRule();
      distrule.setEnabled(true);
      try {
        distrule.setMailbox(ClientLogicPropertiesImpl.getSingleton().getUserProperties().getDefaultUser());
      } catch (EcwMessageException e) {
        log.error(e.getMessage(), e);
      }
      // pageObject stays null so that doGetPageObject creates a new rule; for an existing rule it
      // is stored so that edits update that object.
      pageObject = null;
    } else {
      distrule = (DistributeRule)obj;
      pageObject = distrule;
    }
    objectName.setText(distrule.getName());
    // A null or blank mailbox selects the first receiver, which requires the combo to have at
    // least one item.
    if(distrule.getMailbox()!=null && distrule.getMailbox().trim().length()>0){
      receiver.setSelectedItem(distrule.getMailbox());
    } else {
      receiver.setSelectedIndex(0);
    }
    
    sender.setText(distrule.getSender());
    // Only one folder source is filled: a system folder selects its absolute folder in the combo
    // and empties the path and file, while an external one clears the combo and fills them.
    foldertype.setSelected(! distrule.isASystemFolder());
    if(distrule.isASystemFolder()) {
      log.debug("System folder, "+distrule.absoluteFolder()+"; selected = ");
      foldercombo.setSelectedItem(distrule.absoluteFolder());
      log.debug(foldercombo.getSelectedItem());
      folder.setText("");
      file.setText("");
    } else {
      foldercombo.setSelectedItem(null);
      folder.setText(distrule.absoluteFolder());
      file.setText(distrule.getFile());
    }
    renameExt.setText(distrule.getExtension());
    // Values are set here without calling the enabling helpers; setEditable later decides which
    // fields are usable.
    append.setSelected(distrule.isAppend());
    commandString.setText(distrule.getCommandString());
    startsFrom.setText(distrule.getStartsFrom());
    enabled.setSelected(distrule.isEnabled());
  }
  
}
