/*
 * Controls the distribute-rule setup and priority panes. Rules live in the list of the
 * ClientLogicPropertiesImpl singleton. Saving, deleting and priority changes update that list and
 * have the priority pane recompute priorities. They then hand writeJedi to a SwingWorker and
 * refresh the frame's menu or return to the parent card. Buttons that open another card first
 * append the card to return to onto parentContentPanes, a list shared with the superclass.
 */
package com.ibm.dk.eIncome.webclient.gui.controller.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.ClientLogicProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRule;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.util.XMLObject;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.SwingWorker;
import com.ibm.dk.eIncome.webclient.gui.pane.ContentPane;
import com.ibm.dk.eIncome.webclient.gui.pane.tableview.JTableButton;

import java.util.ArrayList;

import javax.swing.JButton;

import org.apache.log4j.Logger;

public class DistributeSetupPaneControllerImpl extends SetupPaneControllerImpl
{
  private static Logger log = Logger.getLogger(DistributeSetupPaneControllerImpl.class);

  /**
   * Opens the setup card for the rule named by the clicked table button's text, resetting the pane
   * to its first tab before filling it.
   */
  protected void do_DistributeRuleSetup(JTableButton item)
  {
    String rulename = item.getText();
    DistributeRule enveloperule = ClientLogicPropertiesImpl.getSingleton().getDistributeRuleList().get(rulename);
    if (super.parentContentPanes == null)
    {
      super.parentContentPanes = new ArrayList<String>();
    }
    super.parentContentPanes.add("distributeruleprioritycard");
    this.mainframe.distributeRuleSetupPane.setFirstTab();
    this.mainframe.distributeRuleSetupPane.setAndShowValues(enveloperule);
    this.mainframe.showCard("distributerulesetupcard");
  }

  /**
   * Clears component backgrounds via GuiUtil and opens the setup card with null values, for a rule
   * not yet in the list.
   */
  protected void do_NewDistributeRule(JButton item)
  {
    log.debug("new DistributeRule JTableButton");
    if (super.parentContentPanes == null)
    {
      super.parentContentPanes = new ArrayList<String>();
    }
	GuiUtil.resetComponentBackground();
    super.parentContentPanes.add("distributeruleprioritycard");
    this.mainframe.distributeRuleSetupPane.setAndShowValues(null);
    this.mainframe.showCard("distributerulesetupcard");
  }

  protected void do_SaveObjectImpl(JButton button, Object obj) throws EcwMessageException
  {
    DistributeRule rule = (DistributeRule)obj;

    final ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();

    // Only rules flagged newObject get a priority here. The sum size()+1 is computed before the
    // concatenation, so with 3 rules in the list the new rule gets "4", not "31".
    if (rule.newObject)
    {
      // A new rule gets the priority after the existing rules, so that it is not 0
      rule.setPriority(props.getDistributeRuleList().size()+1 + "");
    }

    setObjectInList(rule, props.getDistributeRuleList());

    // The reset and setRulesPriority calls run before the worker starts, so writeJedi sees the
    // list after both.
    this.mainframe.distributeRulePriorityPane.resetValues(null);
    this.mainframe.distributeRulePriorityPane.setRulesPriority();

    SwingWorker worker = new SwingWorker()
    {
      public Object construct()
      {
        props.writeJedi();
        return new Boolean(true);
      }
    };
    worker.start();

    this.mainframe.resetDistributeRuleMenu();
    this.mainframe.distributeRulePriorityPane.resetValues(null);
  }

  protected void do_Cancel(JButton button)
  {
    this.mainframe.distributeRulePriorityPane.resetValues(null);

    goParentContentPane();
  }

  /**
   * Takes the rule from setupPanel and removes it by name. It then recomputes priorities, writes
   * the list, refreshes the menu and clears the priority pane before returning to the parent card.
   * It always returns true.
   */
  protected boolean doDeleteImpl(JButton button)
  {
    DistributeRule rule = (DistributeRule)setupPanel.getXMLObject();

    final ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();

    props.getDistributeRuleList().remove(rule.getName());
    this.mainframe.distributeRulePriorityPane.resetValues(null);
    this.mainframe.distributeRulePriorityPane.setRulesPriority();

    SwingWorker worker = new SwingWorker()
    {
      public Object construct()
      {
        props.writeJedi();
        return new Boolean(true);
      }
    };
    worker.start();

    this.mainframe.resetDistributeRuleMenu();
    this.mainframe.distributeRulePriorityPane.doSetAndShowValues(null);
    goParentContentPane();
    return true;
  }

  /**
   * Applies the priority pane with setRulesPriority, writes through a SwingWorker, then returns to
   * the parent card. Both do_OK and do_ApplyPriority end up here.
   */
  protected void do_SavePriority(JButton item)
  {
    this.mainframe.distributeRulePriorityPane.setRulesPriority();
    final ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
    SwingWorker worker = new SwingWorker()
    {
      public Object construct()
      {
        props.writeJedi();
        return new Boolean(true);
      }
    };
    worker.start();
    goParentContentPane();
  }

  protected void do_OK(JButton item)
  {
    do_SavePriority(item);
  }
  
  protected void do_ApplyPriority(JButton item)
  {
	  do_SavePriority(item);
  }
  
  /**
   * With a setupPanel, the pane is refilled from reloadObject; without one, only the priority pane
   * is reset.
   */
  protected void do_Reset(JButton button)
  {
    if ( setupPanel != null )
    {
      setupPanel.resetValues( reloadObject() );
    }
    else
    {
      this.mainframe.distributeRulePriorityPane.resetValues(null);
    }
  }

  /**
   * Calls loadJediXML, then returns the list entry for the name typed in the distribute-rule setup
   * pane's objectName field.
   */
  protected XMLObject reloadObject()
  {
    final ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
    props.loadJediXML();
    DistributeRule rule = props.getDistributeRuleList().get(this.mainframe.distributeRuleSetupPane.objectName.getText());

    return rule;
  }

  /**
   * The selected distributeInFolders entry, if it is not null or blank after trimming, is looked
   * up as a user folder. The folder setup card then opens on its first tab with that Folder, or
   * with null.
   */
  protected void do_NewFolder(JButton item)
  {
    if (super.parentContentPanes == null)
    {
      super.parentContentPanes = new ArrayList<String>();
    }
    super.parentContentPanes.add("distributerulesetupcard");
    String folder = (String)ContentPane.distributeInFolders.getSelectedItem();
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

  /**
   * Does the same as do_NewFolder.
   */
  protected void do_EditFolder(JButton item)
  {
    if (super.parentContentPanes == null)
    {
      super.parentContentPanes = new ArrayList<String>();
    }
    super.parentContentPanes.add("distributerulesetupcard");
    String folder = (String)ContentPane.distributeInFolders.getSelectedItem();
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

  /**
   * Passes the flag to the superclass version. This is a different method from the no-argument
   * goParentContentPane called elsewhere in this class.
   */
  public void goParentContentPane(boolean closeDialog)
  {
    super.goParentContentPane(closeDialog);
  }
}
