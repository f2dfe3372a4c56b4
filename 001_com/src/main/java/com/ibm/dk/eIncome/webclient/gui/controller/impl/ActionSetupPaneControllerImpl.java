/*
 * Controls the auto-action setup pane. Saving or deleting an action changes the in-memory list
 * held by the AutoActionPropertiesImpl singleton, hands writeActions to a SwingWorker, looks up
 * the RMI server and rebuilds the main frame's action menu. Reset calls loadAutoActionXml and
 * looks up the action named in the setup pane. The folder button appends the action setup card to
 * parentContentPanes, a list shared with the superclass, before switching the frame to the folder
 * setup card.
 */
package com.ibm.dk.eIncome.webclient.gui.controller.impl;

import com.ibm.dk.eIncome.webclient.autoaction.properties.AutoActionProperties;
import com.ibm.dk.eIncome.webclient.autoaction.properties.impl.AutoActionPropertiesImpl;
import com.ibm.dk.eIncome.webclient.autoaction.properties.model.AutoAction;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.ClientLogicProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.globals.util.XMLObject;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.SwingWorker;
import com.ibm.dk.eIncome.webclient.gui.pane.ContentPane;
import com.ibm.dk.eIncome.webclient.rmi.client.MyClientMain;
import com.ibm.dk.eIncome.webclient.rmi.common.MyServer;

import java.util.ArrayList;

import javax.swing.JButton;

import org.apache.log4j.Logger;

/**
 * <p>Title: ActionSetupPaneControllerImpl</p>
 */
public class ActionSetupPaneControllerImpl extends SetupPaneControllerImpl
{
/** The logger */
  private static Logger log = Logger.getLogger(ActionSetupPaneControllerImpl.class);

  @Deprecated
  public ActionSetupPaneControllerImpl()
  {

  }

  /**
   * Casts obj to AutoAction, so an object of another type throws ClassCastException. The list is
   * updated before the worker is started, so the list that construct writes already holds this
   * action.
   */
  protected void do_SaveObjectImpl(JButton button, Object obj) throws EcwMessageException
  {
    log.debug("Trying to save AutoAction");

    AutoAction objectAuto = (AutoAction)obj;

    setObjectInList(objectAuto, AutoActionPropertiesImpl.getSingleton().getAutoActionList());

    SwingWorker worker = new SwingWorker()
    {
      public Object construct()
      {
        AutoActionPropertiesImpl.getSingleton().writeActions();
        return new Boolean(true);
      }
    };
    worker.start();

    // Test if EcWebService is up and running. If not, a warning is created.
    try
    {
      // A null server and any exception from the lookup both lead to the same NoAutoActionService
      // alert, and the saved action is kept either way.
      MyServer srv = MyClientMain.lookupServer();
      if (srv == null )
      {
        GuiUtil.alert( this.mainframe, Language.translateText("NoAutoActionService", null), "");
      }

    }
    catch (Exception e)
    {
      GuiUtil.alert( this.mainframe, Language.translateText("NoAutoActionService", null), "");
    }

    // Reached on every path through the lookup, because both failure cases fall through to here.
    this.mainframe.resetActionMenu();
  }

  /**
   * Removes the action named by the object shown in the action setup pane, writes the list through
   * a SwingWorker and always returns true.
   */
  protected boolean doDeleteImpl(JButton button)
  {
    final AutoActionProperties props = AutoActionPropertiesImpl.getSingleton();
    XMLObject obj = this.mainframe.actionSetupPane.getXMLObject();

    props.getAutoActionList().remove(obj.getName());

    SwingWorker worker = new SwingWorker()
    {
      public Object construct()
      {
        props.writeActions();
        return new Boolean(true);
      }
    };
    worker.start();

      // A missing service is not reported on delete
      try
      {
        MyClientMain.lookupServer();
      }
      catch (Exception e)
      {
      }

      this.mainframe.resetActionMenu();
    return true;
  }

  /**
   * Calls loadAutoActionXml first, then returns what getAutoAction gives for the name typed in the
   * setup pane's objectName field.
   */
  protected XMLObject reloadObject()
  {
    final AutoActionProperties props = AutoActionPropertiesImpl.getSingleton();
    props.loadAutoActionXml();
    AutoAction action = props.getAutoAction(this.mainframe.actionSetupPane.objectName.getText());

    return action;
  }

  @Deprecated
  protected void do_NewFolder(JButton item)
  {
    if (super.parentContentPanes == null)
    {
      super.parentContentPanes = new ArrayList<String>();
    }
    super.parentContentPanes.add("actionsetupcard");
    this.mainframe.folderSetupPane.setFirstTab();
    this.mainframe.folderSetupPane.setAndShowValues(null);
    this.mainframe.showCard("foldersetupcard");
  }

  /**
   * Opens the folder setup card for the folder chosen in autoactionOutFolders. A selection that is
   * not a String, is null or trims to empty (such as "  ") leaves userfolder null, so
   * setAndShowValues gets null instead of a looked-up Folder.
   */
  protected void do_EditFolder(JButton item)
  {
    if (super.parentContentPanes == null)
    {
      super.parentContentPanes = new ArrayList<String>();
    }
    super.parentContentPanes.add("actionsetupcard");
    Object folderobj = ContentPane.autoactionOutFolders.getSelectedItem();
    String folder = null;
    if (folderobj instanceof String)
    {
        folder = (String)folderobj;
    }
    Folder userfolder = null;
    if ( !(folder == null || "".equals(folder.trim())) )
    {
      ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
      userfolder = props.getUserFolderObject(folder);
    }
    this.mainframe.folderSetupPane.setFirstTab();
    this.mainframe.folderSetupPane.setAndShowValues(userfolder);
    this.mainframe.showCard("foldersetupcard");
  }
}
