/*
 * Handles the main window's menu and toolbar actions. Many actions come as a JMenuItem and a
 * JButton overload that both delegate to one shared implementation, so both controls behave the
 * same. Most handlers read model objects from the ClientLogicPropertiesImpl or
 * AutoActionPropertiesImpl singletons. They pass the object, or null, to a setup pane on the
 * inherited mainframe and then switch the card layout by card name. Long operations run in
 * SwingWorker or SwingWorkerImpl subclasses; import and rename then call get() to use the worker's
 * result. File actions read the selection from mainframe.foldercontentpane and usually end by
 * rebuilding the user folders in the navigation pane.
 */
package com.ibm.dk.eIncome.webclient.gui.controller.impl;

import com.ibm.dk.eIncome.webclient.autoaction.properties.AutoActionProperties;
import com.ibm.dk.eIncome.webclient.autoaction.properties.impl.AutoActionPropertiesImpl;
import com.ibm.dk.eIncome.webclient.autoaction.properties.model.AutoAction;
import com.ibm.dk.eIncome.webclient.clientlogic.impl.InstallerUpdate;
import com.ibm.dk.eIncome.webclient.clientlogic.impl.Receiver;
import com.ibm.dk.eIncome.webclient.clientlogic.impl.UpdateApplication;
import com.ibm.dk.eIncome.webclient.clientlogic.impl.Version;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.ClientLogicProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRule;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.EnvelopeRule;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.User;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.util.CommandExecutorImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.clientlogicfacade.ExecuteReceiveFacade;
import com.ibm.dk.eIncome.webclient.clientlogicfacade.impl.ExecuteReceiveFacadeImpl;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.exception.SystemException;
import com.ibm.dk.eIncome.webclient.exception.VersionComparisonException;
import com.ibm.dk.eIncome.webclient.globals.types.Environment;
import com.ibm.dk.eIncome.webclient.globals.types.Message;
import com.ibm.dk.eIncome.webclient.globals.types.SystemFolder;
import com.ibm.dk.eIncome.webclient.globals.util.FileUtil;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;
import com.ibm.dk.eIncome.webclient.globals.util.Validator;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.EcwLookAndFeel;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.SwingWorker;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.SwingWorkerImpl;
import com.ibm.dk.eIncome.webclient.gui.onlinehelp.OnlineHelp;
import com.ibm.dk.eIncome.webclient.gui.pane.ContentPane;
import com.ibm.dk.eIncome.webclient.gui.pane.EcwPaneFactory;
import com.ibm.dk.eIncome.webclient.gui.pane.FolderChooserDialog;
import com.ibm.dk.eIncome.webclient.gui.pane.Splash;
import com.ibm.dk.eIncome.webclient.rmi.client.MyClientMain;
import com.ibm.dk.eIncome.webclient.rmi.common.MyServer;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 *          This class implements all actionevents in Menu
 */
public class MenuPaneControllerImpl extends EcwPaneControllerImpl {

  /**
   * Shared static logger, also used from the anonymous worker classes below.
   */
  private static Logger log = Logger.getLogger(MenuPaneControllerImpl.class);

  protected void do_Help(JMenuItem item) throws IOException {
    // Both help overloads open online help with a null context, so the clicked control does not
    // select a help topic.
    OnlineHelp.gotoContext(null);
  }

  protected void do_Help(JButton item) throws IOException {
    OnlineHelp.gotoContext(null);
  }

  protected void do_DistributeReceiveErrors(JMenuItem item)
      throws EcwMessageException {
    do_DistributeReceiveErrors();
  }

  protected void do_DistributeReceiveErrors(JButton item)
      throws EcwMessageException {
    do_DistributeReceiveErrors();
  }

  private void do_DistributeReceiveErrors() throws EcwMessageException {
    // Runs synchronously on the calling thread: the Receiver comes from ObjectFactory, extracts
    // the inbound error content, and the user folders are then rebuilt in the navigation pane.
    Receiver receiver = (Receiver) ObjectFactory.getInstance().create(
        Receiver.class);
    receiver.extractFromInboundError();
    this.mainframe.folderNavigationPane.resetUserFolders();
  }

  protected void do_Update(JMenuItem item) throws EcwMessageException {
    do_updateImpl();
  }

  protected void do_Update(JButton item) throws EcwMessageException {
    do_updateImpl();
  }

  private void do_updateImpl() throws EcwMessageException {
    // The prompt warns that the application closes during update; the worker is only created after
    // the user confirms.
    int shouldupdate = GuiUtil
        .showOkCancleOptionPane(Language
            .translateText(
                "UpdateMessage",
                "<html>During update the application needs to close down,<br>do you want to continue ?</html>"));
    // Any result other than OK, including Cancel or closing the dialog, aborts before any network
    // or installer work.
    if (shouldupdate != JOptionPane.OK_OPTION)
      return;

    SwingWorkerImpl worker = new SwingWorkerImpl(mainframe) {
      public Object doConstruct() {
        try {
          // The lambda is a factory: the updater gets a new CommandExecutorImpl for each command
          // string it needs to run.
          InstallerUpdate updater = new InstallerUpdate(
              (cmd) -> {
                return new CommandExecutorImpl(cmd);
              });
          // The steps run in a fixed order: trust and proxy setup, then fetching the installer,
          // then the version check on what was fetched.
          updater.initTrustAndProxy();
          updater.fetchInstaller();
          // startUpdate is called only when hasUpdate reports true. Otherwise the user is told
          // there are no updates and the worker result is false.
          if (updater.hasUpdate()) {
            updater.startUpdate();
            return true;
          } else {
            GuiUtil.alert(MenuPaneControllerImpl.this.mainframe,
                Message.MSG_NOUPDATES.getText(), Version.getName());
            return false;
          }

        } catch (VersionComparisonException e) {
          // A version comparison failure gets its own message, separate from connection and
          // upgrade errors.
          log.error("Error while trying to update.", e);
          GuiUtil.alert(MenuPaneControllerImpl.this.mainframe,
              Message.MSG_VERSION_ERROR.getText(), Version.getName());
          return false;
        } catch (SocketTimeoutException | ConnectException e) {
          log.error("Error while trying to update.", e);
          GuiUtil.alert(MenuPaneControllerImpl.this.mainframe,
              Message.SERVER_CONNECT_ERROR.getText(), Version
                  .getName());
          return false;
        } catch (UnrecoverableKeyException | KeyManagementException
            | NoSuchAlgorithmException | KeyStoreException
            | CertificateException | IOException e) {
          // Every remaining key store, certificate, TLS and general I/O failure is logged and
          // shown as the upgrade error; the worker result is false.
          log.error("Error while trying to update.", e);
          GuiUtil.alert(MenuPaneControllerImpl.this.mainframe,
              Message.MSG_UPGRADE_ERROR.getText(), Version.getName());
          return false;
        }
      }
    };
    // Only start() is called; this method never reads the boolean result, and all feedback comes
    // from the alerts inside doConstruct.
    worker.start();
  }

  protected void do_Restore(JMenuItem item) {
    do_RestoreImpl();
  }

  protected void do_Restore(JButton item) {
    do_RestoreImpl();
  }

  private void do_RestoreImpl() {
    // Same confirm-then-worker pattern as update. A failed restore shows the EcwMessageException
    // text in an alert with a null title, and the worker result is false.
    int shouldupdate = GuiUtil
        .showOkCancleOptionPane(Language
            .translateText("RestoreMessage",
                "<html>Do you realy want to restore the <br>application to previous version ?</html>"));
    if (shouldupdate != JOptionPane.OK_OPTION)
      return;
    SwingWorkerImpl worker = new SwingWorkerImpl(mainframe) {
      public Object doConstruct() {
        try {
          UpdateApplication.restorePreviousVersion();
          return true;
        } catch (EcwMessageException e) {
          GuiUtil.alert(MenuPaneControllerImpl.this.mainframe, e.getMessage(),
              null);
          return false;
        }
      }
    };
    worker.start();
  }

  protected void do_SelectAll(JButton item) {
    // Select all and deselect all differ only in the flag passed to doselectAll: true for select,
    // false for deselect.
    this.mainframe.foldercontentpane.doselectAll(true);
  }

  protected void do_SelectAll(JMenuItem item) {
    this.mainframe.foldercontentpane.doselectAll(true);
  }

  protected void do_Configuration(JMenuItem item) {
    do_setupUserProperties(item);
  }

  protected void do_Configuration(JButton item) {
    do_setupUserProperties(item);
  }

  protected void do_DeselectAll(JButton item) {
    this.mainframe.foldercontentpane.doselectAll(false);
  }

  protected void do_DeselectAll(JMenuItem item) {
    this.mainframe.foldercontentpane.doselectAll(false);
  }

  protected void do_Refresh(JButton item) {
    // Refresh has only a button overload; it rebuilds the user folders in the navigation pane.
    this.mainframe.folderNavigationPane.resetUserFolders();
  }

  protected void do_ChangeLanguage(JMenuItem item) {
    try {

      // The menu item's text is the visible label, while its name is the language key used by
      // every call below.
      log.debug(item.getText());
      log.debug(item.getName());

      final ClientLogicProperties props = ClientLogicPropertiesImpl
          .getSingleton();
      // The language and the look and feel are switched before the GUI is rebuilt at the end, so
      // the rebuilt frame uses the new settings.
      props.resetLanguage(item.getName());
      EcwLookAndFeel.initLookandFeel();
      log.debug("ready for CreateAndShowGUI");

      // The choice is stored on the user properties before the worker starts, so writeJedi
      // persists the new language.
      props.getUserProperties().setLanguage(item.getName());

      SwingWorker worker = new SwingWorker() {
        public Object construct() {
          props.writeJedi();
          return new Boolean(true);
        }
      };
      worker.start();

      log.debug("ready for reset.");
      // The GUI rebuild runs on this thread right after starting the write worker, without waiting
      // for it to finish.
      this.mainframe.resetCreateAndShowGUI();

    } catch (Exception e) {
      // Any failure while switching is logged and reported as two lines in the content area; the
      // language may already be partly switched.
      log.error(e.getMessage(), e);
      this.mainframe.writeContent("Language setup file not found.");
      this.mainframe.appendContent("Selected language not supported");
    }
  }

  protected void do_Send(JMenuItem item) {
    do_SendImpl(item);
  }

  protected void do_Send(JButton item) {
    do_SendImpl(item);
  }

  /**
   * This method in inititates send in the ecw client
   */
  protected void do_SendImpl(AbstractButton item) {
    // The folder and the file selection are read inside doConstruct, when the worker runs, not
    // when the control is pressed.
    SwingWorkerImpl worker = new SwingWorkerImpl(mainframe) {
      public Object doConstruct() {

        String fromfolder = MenuPaneControllerImpl.this.mainframe.folderNavigationPane
            .getSelectedFolder().getName();
        List selectedfiles = MenuPaneControllerImpl.this.mainframe.foldercontentpane
            .getSelectedFiles();

        log.debug(new StringBuilder().append("Sending from folder ")
            .append(fromfolder).toString());
        // Failures are not rethrown but wrapped in a MessageObject, so the worker result is either
        // the send result or an error message object.
        try {
          return MyClientMain.send(fromfolder, selectedfiles);
        } catch (Exception e) {
          log.error("Exception occured", e);
          MessageObject message = new MessageObject();
          message.setMessage(e);
          return message;
        }
      }
    };
    worker.start();
  }

  protected void do_Receive(JMenuItem item) {
    do_ReceiveImpl(item);
  }

  protected void do_Receive(JButton item) {
    do_ReceiveImpl(item);
  }

  protected void do_ReceiveImpl(AbstractButton item) {
    // The user names are the keys of the configured user list, and the default user is the
    // preselected value.
    ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
    Set<String> values = props.getUserList().keySet();
    String startvalue = props.getUserProperties().getDefaultUser();
    String username = null;

    // With exactly one configured user, the default user is taken without a prompt. With {"a","b"}
    // a select box is shown with the default preselected.
    if (values.size() == 1)
      username = startvalue;
    else
      username = GuiUtil.showSelectBoxDialog("SelectUser", values, startvalue);

    // A null (cancelled dialog) or blank user name ends the action without starting a worker.
    if (username == null || username.trim().length() == 0)
      return;

    // username is assigned in two branches, so a final copy is needed for the anonymous worker to
    // capture it.
    final String user = username;
    SwingWorkerImpl worker = new SwingWorkerImpl(mainframe) {
      public Object doConstruct() {
        ExecuteReceiveFacade reciever = (ExecuteReceiveFacade) ObjectFactory
            .getInstance().create(ExecuteReceiveFacadeImpl.class);
        try {
          // Receiving goes through MyClientMain.receive for the chosen user. Errors are wrapped in
          // a MessageObject, as in send.
          return MyClientMain.receive(user);
        } catch (Exception e) {
          log.error("Exception in recieve", e);
          MessageObject messageobj = new MessageObject();
          messageobj.setMessage(e);
          return messageobj;
        }
      }
    };
    worker.start();
  }

  protected void do_NewAutoAction(JMenuItem item) {
    do_NewAutoActionsImpl(item);
  }

  protected void do_NewAutoAction(JButton item) {
    do_NewAutoActionsImpl(item);
  }

  private void do_NewAutoActionsImpl(AbstractButton item) {
    // null is passed instead of an existing AutoAction; unlike the show handler, setFirstTab is
    // not called first.
    this.mainframe.actionSetupPane.setAndShowValues(null);
    this.mainframe.showCard("actionsetupcard");
  }

  protected void do_ShowAutoActions(JMenuItem item) {
    // The menu item text is the lookup key into the auto action list, so a menu label must equal
    // an action name for the pane to get that action.
    String actionname = item.getText();
    AutoAction actionobj = AutoActionPropertiesImpl.getSingleton()
        .getAutoAction(actionname);
    this.mainframe.actionSetupPane.setFirstTab();
    this.mainframe.actionSetupPane.setAndShowValues(actionobj);
    this.mainframe.showCard("actionsetupcard");
  }

  protected void do_ShowEnvelopeRule(JMenuItem item) {
    // The envelope rule is looked up by the menu item text and cast to EnvelopeRule; the pane is
    // reset to its first tab before the values are shown.
    String rulename = item.getText();
    EnvelopeRule enveloperule = (EnvelopeRule) ClientLogicPropertiesImpl
        .getSingleton().getEnvelopeRuleList().get(rulename);
    log.debug(new StringBuilder().append("enveloperule = ")
        .append(enveloperule).toString());
    this.mainframe.enveloperuleSetupPane.setFirstTab();
    this.mainframe.enveloperuleSetupPane.setAndShowValues(enveloperule);
    this.mainframe.showCard("enveloperulesetupcard");
  }

  protected void do_NewEnveloperule(JMenuItem item) {
    do_NewEnveloperuleImpl(item);
  }

  protected void do_NewEnveloperule(JButton item) {
    do_NewEnveloperuleImpl(item);
  }

  /**
   * Same layout as showing a rule, but with null instead of a looked-up EnvelopeRule.
   */
  private void do_NewEnveloperuleImpl(AbstractButton item) {
    this.mainframe.enveloperuleSetupPane.setFirstTab();
    this.mainframe.enveloperuleSetupPane.setAndShowValues(null);
    this.mainframe.showCard("enveloperulesetupcard");
  }

  protected void do_setupDistributeRules(JMenuItem item) {
    // The priority pane is filled through doSetAndShowValues with null, not through
    // setAndShowValues.
    this.mainframe.distributeRulePriorityPane
        .doSetAndShowValues(null);
    this.mainframe.showCard("distributeruleprioritycard");
  }

  protected void do_NewDistributeRule(JMenuItem item) {
    do_NewDistributeRuleImpl(item);
  }

  protected void do_NewDistributeRule(JButton item) {
    do_NewDistributeRuleImpl(item);
  }

  private void do_NewDistributeRuleImpl(AbstractButton item) {
    this.mainframe.distributeRuleSetupPane.setAndShowValues(null);
    this.mainframe.showCard("distributerulesetupcard");
  }

  protected void do_ShowDistributeRule(JMenuItem item) {
    // The distribute rule is looked up by the menu item text, like envelope rules.
    String rulename = item.getText();
    DistributeRule enveloperule = ClientLogicPropertiesImpl.getSingleton()
        .getDistributeRuleList().get(rulename);
    this.mainframe.distributeRuleSetupPane.setFirstTab();
    this.mainframe.distributeRuleSetupPane.setAndShowValues(enveloperule);
    this.mainframe.showCard("distributerulesetupcard");
  }

  private void do_setupUserProperties(AbstractButton item) {
    // Configuration edits the live UserProperties singleton object, not a copy made here.
    ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
    UserProperties userProperties = props.getUserProperties();
    this.mainframe.userpropertysetuppane.setFirstTab();
    this.mainframe.userpropertysetuppane.setAndShowValues(userProperties);
    this.mainframe.showCard("userpropertysetupcard");
  }

  protected void do_Import(JMenuItem item) {
    do_ImportImpl(item);
  }

  protected void do_Import(JButton item) {
    do_ImportImpl(item);
  }

  private void do_NewUserImpl(AbstractButton item) {
    this.mainframe.usersetupPane.setAndShowValues(null);
    this.mainframe.showCard("usersetupcard");
  }

  protected void do_NewUser(JMenuItem item) {
    do_NewUserImpl(item);
  }

  protected void do_NewUser(JButton item) {
    do_NewUserImpl(item);
  }

  protected void do_ChangePasswordUser(JMenuItem item) {
    // The menu item text is the user name key in the user list; the user setup pane shows that
    // User on its first tab.
    String username = item.getText();
    ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
    User userObj = props.getUserList().get(username);
    this.mainframe.usersetupPane.setFirstTab();
    this.mainframe.usersetupPane.setAndShowValues(userObj);
    this.mainframe.showCard("usersetupcard");
  }

  /**
   * Same as the change password handler, but for callers that already hold the User object.
   */
  protected void do_EditUser(AbstractButton item, User userObj) {
    this.mainframe.usersetupPane.setFirstTab();
    this.mainframe.usersetupPane.setAndShowValues(userObj);
    this.mainframe.showCard("usersetupcard");
  }

  /**
   * This method imports files 
   */
  protected void do_ImportImpl(AbstractButton item) {
    // The copy target is the absolute imported directory, read before the file chooser opens. A
    // null selection (cancelled chooser) returns before any copy.
    String todir = ClientLogicPropertiesImpl.getSingleton().getUserProperties()
        .absoluteImportedDir();
    File[] file = browseFile(0, "Import", true);
    if (file == null)
      return;
    SwingWorker worker = new SwingWorker() {
      public Object construct() {
        MessageObject message = null;
        try {
          // A SystemException is handled by the GUI exception handler, and the worker result then
          // stays null.
          message = FileUtil.copyFile(file, todir);
        } catch (SystemException e) {
          GuiUtil.HandleGUIException(null, null, e);
        }
        return message;
      }
    };
    worker.start();
    // get() waits for the worker result, so the status line is written after the copy finishes; a
    // null receipt is passed to writeStatus as it is.
    MessageObject reciept = (MessageObject) worker.get();

    this.mainframe.writeStatus(reciept);
    // The previous button's background is restored to the saved itemcolor before the selection
    // moves to the imported system folder's button.
    if (this.mainframe.selectedItem != null)
      this.mainframe.selectedItem.setBackground(this.mainframe.itemcolor);
    this.mainframe.selectedFolder = ClientLogicPropertiesImpl.getSingleton()
        .findFolder(SystemFolder.imported.name());
    this.mainframe.selectedItem = this.mainframe.folderNavigationPane
        .getButton(this.mainframe.selectedFolder.getName());
    // The user folders are rebuilt after the new selected folder and button are set.
    this.mainframe.folderNavigationPane.resetUserFolders();
  }

  protected void do_Rename(JMenuItem item) {
    do_RenameImpl(item);
  }

  protected void do_Rename(JButton item) {
    do_RenameImpl(item);
  }

  private void do_RenameImpl(AbstractButton item) {
    List selectedfiles = this.mainframe.foldercontentpane.getSelectedFiles();
    // A null or empty selection is reported as "no files selected", attached to the folder content
    // pane.
    if(selectedfiles == null || selectedfiles.size() == 0) {
      EcwMessageException e = new EcwMessageException(Message.MSG_NOFILESSELECTED);
      e.setComponent(this.mainframe.foldercontentpane, null);
      GuiUtil.HandleGUIException(e);
      return;
    }
    final List seledted = selectedfiles;
    File file = new File((String)selectedfiles.get(0));
    // Also rejects a selected path whose file name is the literal string "null".
    if (file == null || "null".equals(file.getName())) {
      log.debug("I got a null in rename file");
      EcwMessageException e = new EcwMessageException(Message.MSG_NOFILESSELECTED);
      e.setComponent(this.mainframe.foldercontentpane, null);
      GuiUtil.HandleGUIException(e);
      return;
    }
    String filename = file.getName();
    // With several files the input dialog is prefilled with a translated placeholder instead of
    // the first file's name. showInputDialog returns null on cancel, and the next check ends the
    // action in that case.
    if(selectedfiles.size()>1) {
      filename = Language.translateText("MultipleFilesSelected",null);
    }
    String newfilename = JOptionPane.showInputDialog(
        Language.translateText("Newfilename", null), filename);
    if (newfilename == null || newfilename.trim().length() == 0)
      return;
    final String newfilenameVar = newfilename;

    SwingWorker worker = new SwingWorker() {
      public Object construct() {

        try {
          // -Validates file name for special chars etc.
          Validator.validateFile(newfilenameVar);
        } catch (EcwMessageException e) {
          return e.getMessage();
        }
        File newfile = new File(newfilenameVar);
        // getName() drops any directory part the user typed; each renamed file stays in its own
        // parent directory.
        String tofilname = newfile.getName();
        String fileNameAddOn = "";
        // The suffix for the first file is built before the loop, and the loop rebuilds it for
        // later files. A single file gets no suffix, so "report.txt" stays "report.txt".
        if(seledted.size()>1)
          fileNameAddOn = new StringBuilder().append("(").append(getleadingzero(1, seledted.size())).append(1).append(")").toString();
        boolean renamed = true;
        for(int i = 0;i<seledted.size();i++) {
          if(i>0)
            fileNameAddOn = new StringBuilder().append("(").append(getleadingzero(i+1, seledted.size())).append(i+1).append(")").toString();
          
          File renamethis = new File((String)seledted.get(i));
          String path = renamethis.getParentFile().getAbsolutePath();
          String tofilname2 = "";
          // The suffix goes before the last dot. For 12 files named "report.txt" this gives
          // "report(01).txt" through "report(12).txt"; "a.b.txt" gives "a.b(01).txt", and a name
          // without a dot gives "report(01)".
          if (tofilname.indexOf(".") != -1) {
             tofilname2 = new StringBuilder().append(tofilname.substring(0, tofilname.lastIndexOf("."))).append(fileNameAddOn).append(
                tofilname.substring(tofilname.lastIndexOf("."))).toString();
          } else {
            tofilname2 = new StringBuilder().append(tofilname).append(fileNameAddOn).toString();
          }
          File finalfile = new File(new StringBuilder().append(path)
            .append(Environment.getSeperator()).append(tofilname2)
            .toString());
          // An existing target ends the whole batch with the file-exists message. Files renamed
          // earlier in the loop keep their new names.
          if (finalfile.exists()) {
            return Message.MSG_FILEEXISTS.getText();
          }
          // renameTo is evaluated before the && renamed part, so every file is still attempted
          // after an earlier rename fails; one failure makes the result the rename-failed message.
          renamed = renamethis.renameTo(finalfile) && renamed;
        }
        if(renamed) {
          return "";
        }
        else {
          return Message.MSG_RENAMEFAILED.getText();
        }
        
      }
    };
    worker.start();
    // get() waits for the worker. An empty string means success and the table is refreshed; any
    // other text is shown in an alert.
    String message = (String) worker.get();
    if (message == null || message.trim().length() <= 0)
      this.mainframe.foldercontentpane.editJTable();
    else
      GuiUtil.alert(this.mainframe, message, "");
  }
  
  /**
   * Returns only the zeros that pad number to the digit count of maxnumber; the caller appends the
   * number itself.
   */
  private String getleadingzero(int number,int maxnumber) {
    String zeros = "";
    String numberst = new StringBuilder().append(number).toString();
    String maxnumberst = new StringBuilder().append(maxnumber).toString();
    // Example: number 3 and maxnumber 120 give "3" and "120", a difference of 2, so "00" is
    // returned. When the number has as many or more digits, "" is returned.
    if(numberst.length() != maxnumberst.length()) {
      int diff = maxnumberst.length() - numberst.length();
      for(int i = 0;i<diff;i++) {
        zeros = new StringBuilder().append(zeros).append("0").toString();
      }
      return zeros;
    }
    return zeros;
  }

  protected void do_Move(JMenuItem item) {
    do_MoveImpl(item);
  }

  protected void do_Move(JButton item) {
    do_MoveImpl(item);
  }

  private void do_MoveImpl(AbstractButton item) {
    // The move is not done here. The folder chooser gets this controller, the frame, the
    // triggering control and the content pane, and works from those.
    if (this.mainframe.foldercontentpane.getSelectedFiles().size() > 0) {
      final FolderChooserDialog folderchooser = (FolderChooserDialog) 
          EcwPaneFactory.create(FolderChooserDialog.class, mainframe);
      folderchooser.initFolderChooserDialog(this,
          mainframe, item, 
          this.mainframe.foldercontentpane);
    } else {
      EcwMessageException e = new EcwMessageException(Message.MSG_NOFILESSELECTED);
    	e.setComponent(this.mainframe.foldercontentpane, null);
      GuiUtil.HandleGUIException(e);
    }
  }
  protected void doDeleteFiles() {
    List deletefiles = this.mainframe.foldercontentpane.getSelectedFiles();
    // An empty selection is reported on the content pane and nothing is deleted.
    if (deletefiles.size() == 0) {
      EcwMessageException e = new EcwMessageException(Message.MSG_NOFILESSELECTED);
      e.setComponent(this.mainframe.foldercontentpane, null);
      GuiUtil.HandleGUIException(e);
      return;
    }
    UserProperties props = ClientLogicPropertiesImpl.getSingleton()
        .getUserProperties();
    String deletepath = props.absoluteDeletedDir();
    Boolean safedelete = props.isSafeDelete();
    log.debug(this.mainframe.foldercontentpane.tablerender.directory
        .getAbsolutePath());
    log.debug(deletepath);
    // Both paths are made absolute before the string comparison, so files are moved to the deleted
    // system folder only when safe delete is on and the user is not already viewing that folder.
    if (safedelete.booleanValue()
        && !this.mainframe.foldercontentpane.tablerender.directory
            .getAbsolutePath().equals(
                new File(deletepath).getAbsolutePath())) {
      moveFilesToImpl(SystemFolder.deleted.name(), 6,
          this.mainframe.foldercontentpane);
    } else {
      log.debug("delete from" + " delete folder...");
      log.debug("Same folder");
      // Reached when safe delete is off or when deleting from the deleted folder itself: after OK
      // confirmation, the files are removed permanently, and paths that no longer exist are
      // skipped.
      int dodolete = GuiUtil.showOkCancleOptionPane(Language
          .translateText("confirmDelete", null));
      if (dodolete == JOptionPane.OK_OPTION) {
        for (int i = 0; i < deletefiles.size(); i++) {
          File fil = new File((String) deletefiles.get(i));
          if (fil.exists())
            fil.delete();
        }
        this.mainframe.foldercontentpane.editJTable();
      }
    }
    // Runs in every branch, including a cancelled confirmation.
    this.mainframe.folderNavigationPane.resetUserFolders();
  }

  protected void do_DeleteFiles(JMenuItem item) {
    doDeleteFiles();
  }

  protected void do_DeleteFiles(JButton item) {
    doDeleteFiles();
  }

  protected void do_NewFolderImpl(AbstractButton item) {
    // A new folder is started by passing null to the folder setup pane.
    this.mainframe.folderSetupPane.setAndShowValues(null);
    this.mainframe.showCard("foldersetupcard");
  }

  protected void do_NewFolder(JMenuItem item) {
    do_NewFolderImpl(item);
  }

  protected void do_NewFolder(JButton item) {
    do_NewFolderImpl(item);
  }

  protected void do_FolderSetup(JMenuItem item) {
    // The menu handler passes the item's text as the folder name, while the button handler at the
    // end passes the button's component name.
    go_FoldersImpl(item, item.getText());
  }

  private void go_FoldersImpl(AbstractButton item, String folder) {
    log.debug(new StringBuilder().append("Foldername = ").append(folder)
        .toString());
    ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
    // The Folder is looked up by that name and shown on the first tab of the folder setup pane.
    Folder object = props.getUserFolderObject(folder);
    this.mainframe.folderSetupPane.setFirstTab();
    this.mainframe.folderSetupPane.setAndShowValues(object);
    this.mainframe.showCard("foldersetupcard");
  }

  protected void do_ViewQueue(JMenuItem item) {
    this.mainframe.queuePane.doSetAndShowValues(null);
    // Restores the highlighted button and then clears both selectedItem and itemcolor. Later
    // handlers such as import check selectedItem for null, so they skip restoring a colour.
    if (this.mainframe.selectedItem != null)
      this.mainframe.selectedItem.setBackground(this.mainframe.itemcolor);
    this.mainframe.selectedItem = null;
    this.mainframe.itemcolor = null;
    this.mainframe.showCard("queuecard");
  }

  protected void do_AboutImpl(AbstractButton item) {
    // The Splash comes from ObjectFactory and is kept in the inherited splash field; it is brought
    // to front, shown, and then marked disposable.
    this.splash = (Splash) ObjectFactory.getInstance().create(Splash.class);
    this.splash.toFront();
    this.splash.setVisible(true);
    this.splash.setDisposable();
  }

  protected void do_About(JButton item) {
    do_AboutImpl(item);
  }

  protected void do_About(JMenuItem item) {
    do_AboutImpl(item);
  }

  protected void do_ZipLogFiles(JMenuItem item) {
    do_ZipLogFilesImpl(item);
  }

  private void do_ZipLogFilesImpl(AbstractButton item) {
    ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
    UserProperties userProperties = props.getUserProperties();

    // The zip log files pane is filled from the same UserProperties object that configuration
    // edits.
    this.mainframe.zipLogFilesSetupPane.setAndShowValues(userProperties);
    this.mainframe.showCard("ziplogfilessetupcard");
  }

  /**
   * This method import envelope rules and setup from JEDI xml file
   */
  protected void do_ImportFromJEDIXML(JMenuItem item) {
    // The chooser starts in the ECW home config directory. Only the first selected file is
    // imported; a null selection does nothing.
    File[] selectedfile = browseFile(0, "Import", false, EDIFileSystem
        .getEcwHome()
        + "config");
    if (selectedfile != null) {
      File importfile = selectedfile[0];
      ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
      try {
        // Loading, writing, rebuilding the GUI and reloading every combo run in that order, so the
        // rebuilt screens and combos show the imported setup.
        props.loadJediFile(importfile);
        props.writeJedi();
        this.mainframe.resetCreateAndShowGUI();
        ContentPane.reloadAllCombos();
      } catch (Exception e) {
        log.error("failed loading property", e);
        // On any failure the stored JEDI XML is loaded again before the user sees the failure,
        // with the exception text as additional message and the unknown-error code.
        props.loadJediXML();
        MessageObject message = new MessageObject();
        message.setMessage(Language.translateText("PropertyImportFailed", null));
        message.setAdditionalMessage(e.getMessage());
        message.setErrorcode(Message.MSG_UNKNOWNERROR.value());
        GuiUtil.alertMessage(message, this.mainframe);
      }
    }
  }

  /**
   * This method imports the auto actions from an actions xml file
   */
  protected void do_ImportFromActionsXML(JMenuItem item) {
    File[] selectedfile = browseFile(0, "Import", false, EDIFileSystem
        .getEcwHome()
        + "config");
    if (selectedfile != null) {
      File importfile = selectedfile[0];
      AutoActionProperties props = AutoActionPropertiesImpl.getSingleton();
      try {
        // The imported actions are written and the GUI rebuilt before the service check below, so
        // a missing service does not undo the import.
        props.loadAutoActionXmlFile(importfile);
        props.writeActions();
        this.mainframe.resetCreateAndShowGUI();
        try {
          // A null server and a lookup exception both lead to the same "no auto action service"
          // alert.
          MyServer server = MyClientMain.lookupServer();
          if (server == null) {
            GuiUtil.alert(this.mainframe, Language.translateText(
                "NoAutoActionService", null), "");
          }
        } catch (Exception e) {
          GuiUtil.alert(this.mainframe, Language.translateText(
              "NoAutoActionService", null), "");
        }
      } catch (Exception e) {
        // load default actionsetup
        log.error("failed loading property", e);
        // Any failure during load, write or rebuild makes the default action XML load again before
        // the failure alert, as in the JEDI import.
        props.loadAutoActionXml();
        MessageObject message = new MessageObject();
        message.setMessage(Language.translateText("PropertyImportFailed", null));
        message.setAdditionalMessage(e.getMessage());
        message.setErrorcode(Message.MSG_UNKNOWNERROR.value());
        GuiUtil.alertMessage(message, this.mainframe);
      }
    }
  }

  private void resetAll() {
    // Both property sets are captured as finals so the worker can write them after the menus and
    // combo boxes have been rebuilt.
    final AutoActionProperties props = AutoActionPropertiesImpl.getSingleton();
    final ClientLogicProperties clientprop = ClientLogicPropertiesImpl
        .getSingleton();

    // reset window with new autoactions;
    this.mainframe.resetActionMenu();
    this.mainframe.resetEnvelopeRuleMenu();
    this.mainframe.resetChangePasswordMenu();
    this.mainframe.resetFolderMenu();

    // Each content pane reset receives null.
    ContentPane.resetEnvelopeRuleSelectBox(null);
    ContentPane.resetComboUsers(null);
    ContentPane.resetFolderSelectbox(null);

    SwingWorker worker = new SwingWorker() {
      public Object construct() {
        props.writeActions();
        clientprop.writeJedi();
        return new Boolean(true);
      }
    };
    worker.start();
  }

  protected void do_ExportSetup(JMenuItem item) {

    // Both the action setup and the JEDI setup are written with the same chosen File. A null or
    // empty selection writes nothing.
    File[] selectedfile = browseFile(1, "SaveIn", false);
    if (selectedfile != null && selectedfile.length > 0) {
      AutoActionProperties props = AutoActionPropertiesImpl.getSingleton();
      ClientLogicProperties clientprop = ClientLogicPropertiesImpl
          .getSingleton();
      props.writeActions(selectedfile[0]);
      clientprop.writeJedi(selectedfile[0]);
    }
  }

  protected void do_SystemFolder(JButton item) {
    // do nothing
  }

  protected void do_Exit(JMenuItem item) {
    // Exit disposes the main frame.
    this.mainframe.dispose();
  }

  protected void do_ViewQueueOutbound(JButton item) {
    // do nothing
  }

  protected void do_GoFolders(JButton item) {
    // The folder is looked up by the button's component name, not its text.
    go_FoldersImpl(item, item.getName());
  }

}
