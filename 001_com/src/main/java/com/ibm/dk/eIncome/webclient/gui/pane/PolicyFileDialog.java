/*
 * Shows a modal dialog that asks for the directory where the JCE unlimited policy files were
 * unpacked, then installs them. The user types a path or picks one with Browse, and the install
 * button runs replaceFiles. replaceFiles checks the path, has a PolicyFileHandler copy the files
 * through FileCopyerImpl instances, tells the user, and calls stopGUI. Closing the window also
 * calls stopGUI rather than only hiding the dialog. A bad path leaves the dialog open for another
 * try, while access or I/O failures end the process with status 1.
 */
package com.ibm.dk.eIncome.webclient.gui.pane;

import com.ibm.dk.eIncome.webclient.clientlogic.impl.PolicyFileHandler;
import com.ibm.dk.eIncome.webclient.clientlogic.impl.Version;
import com.ibm.dk.eIncome.webclient.clientlogic.util.FileCopyerImpl;
import com.ibm.dk.eIncome.webclient.exception.PolicyFileException;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.LinkTextPane;
import com.ibm.dk.eIncome.webclient.main.MainApplication;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class PolicyFileDialog extends JDialog {

  private static final long serialVersionUID = 1L;
	private Logger log = Logger.getLogger(PolicyFileDialog.class);

  /**
   * Fallback English texts keyed by the message of a PolicyFileException; replaceFiles looks up
   * the translation key "PolicyFileDialog" plus that message and passes the entry here as its
   * default, and a message that is not a key gives a null default.
   */
  private static final Map<String,String> defaultTexts;
  static{
    Map<String,String> texts = new HashMap<>();
    texts.put("NoSuchDirectory", "Please provide a valid directory path.");
    texts.put("NotDirectory", "Please provide a directory containing the policy files.");
    texts.put("PolicyFileDialogMissingPolicyFiles","The policy files where not found in the provided directory.");
    texts.put("EmptyPath","Please provide the directory path to the policy files.");
    defaultTexts = Collections.unmodifiableMap(texts);
  }
  
  private JTextField jceDirField;
  private JPanel pane;
  /**
   * Set from the trimmed field text on each install attempt that passes the empty check.
   */
  private Path jceDir;
  private MainApplication application;
  
  public PolicyFileDialog(JFrame jFrame, MainApplication application) {
    // Modal, so while the dialog is shown the owner frame takes no input.
    super(jFrame, Language.translateText("PolicyFileDialogTitle", "Missing JCE Policy Files"), 
        true); // true = modal
    this.application = application;
    // Closing the window stops the whole GUI; if stopGUI throws RemoteException the error is
    // logged and the process exits with status 1.
    addWindowListener( new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent we) {
        try {
          application.stopGUI();
        } catch (RemoteException e) {
          log.error("Got an exception while shutting down the GUI.", e);
          System.exit(1);
        }
      }
    });
    jceDirField = new JTextField(50);
    JButton browse = new JButton(Language.translateText("Browse", "Browse"));
    JLabel text = new JLabel(Language.translateText("PolicyFileDialogText", "" +
        "<html>To utilize strong encryption Java needs unlimited policy files. Download the JCE Unlimited Policy files from the link below<br>"+
        " and provide the path were you have unzipped the policy files.</html>")); 
    LinkTextPane link = new LinkTextPane(Version.getPolicyFileURL()); 
    JButton ok = new JButton(Language.translateText("PolicyFileDialogButton", "Install policy files"));
    // A single chooser serves every Browse click, so it opens again in the directory where the
    // last choice was made.
    final JFileChooser fc = new JFileChooser();
    
    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    browse.addActionListener(e -> {
      // Only an approved choice overwrites the field; cancelling keeps whatever the user typed.
      if (fc.showDialog(this,Language.translateText("ChooseDirectoryDialog", "Choose"))== JFileChooser.APPROVE_OPTION ){
        jceDirField.setText(fc.getSelectedFile().getAbsolutePath());
      }
    });
    
    ok.addActionListener(e -> {
      replaceFiles();
    });
    // Row 0 holds the text, row 1 the link (weighty 1 gives it the spare height), row 2 the path
    // field over columns 0 to 1 with Browse in column 2, and row 3 the install button over columns
    // 1 to 2, anchored right.
    pane = new JPanel(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 3;
    c.anchor = GridBagConstraints.CENTER;
    c.insets = new Insets(5,5,5,5);
    pane.add(text,c);
    
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 1;
    c.weighty = 1;
    c.gridwidth = 3;
    c.insets = new Insets(5,5,5,5);
    c.anchor = GridBagConstraints.FIRST_LINE_START;
    pane.add(link,c);
        
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 2;
    c.gridwidth = 2;
    c.anchor = GridBagConstraints.LAST_LINE_END;
    c.fill = GridBagConstraints.VERTICAL;
    c.weightx = 1;
    pane.add(jceDirField,c);
    
    c = new GridBagConstraints();
    c.gridx = 2;
    c.gridy = 2;
    c.anchor = GridBagConstraints.LAST_LINE_END;
    c.fill = GridBagConstraints.VERTICAL;
    c.insets = new Insets(0,5,1,5);
    pane.add(browse,c);

    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 3;
    c.gridwidth = 2;
    c.anchor = GridBagConstraints.LAST_LINE_END;
    c.insets = new Insets(5,5,5,5);
    pane.add(ok,c);
        
    setContentPane(pane);
    validate();
    // pack must come before setLocationRelativeTo, since centring over the frame uses the size
    // pack has just computed.
    pack();
    setLocationRelativeTo(jFrame);
  }
  
  private void replaceFiles(){
    // A path of only spaces counts as empty; the user is alerted and jceDir is left as it was.
    if ( jceDirField.getText().trim().isEmpty() ){
      GuiUtil.alert(pane, Language.translateText("PolicyFileDialogEmptyPath", defaultTexts.get("EmptyPath")));
      return;
    }
    jceDir = Paths.get(jceDirField.getText().trim());

    try {
      // The lambda makes one FileCopyerImpl per source and target pair; the target directory has
      // to be set with withJceDirectory before replaceFiles runs.
      new PolicyFileHandler((from, to) -> new FileCopyerImpl(from, to))
        .withJceDirectory(jceDir)
        .replaceFiles();
      GuiUtil.alert(pane, 
          Language.translateText("PolicyFileDialogStartAgain", "WebClient has installed the "+
                                                               "policy files and will now close. Please start the "+
                                                               "WebClient again to start using the new policy files."));
      application.stopGUI();
    } catch (PolicyFileException e) {
      GuiUtil.alert(pane,Language.translateText("PolicyFileDialog" + e.getMessage(), 
          defaultTexts.get(e.getMessage())));
    } catch (AccessDeniedException ade) {  // user needs to be an administrator for copying
      GuiUtil.alert(pane,Language.translateText("PolicyFileDialogAccessDenied", 
          "WebClient need administrator access to install the policy files. Please start WebClient as administrator."));
      System.exit(1);
    } catch (RemoteException re){
      log.error("Got an exception while shutting down the GUI.", re);
      System.exit(1);
    } catch (IOException ioe){
      GuiUtil.alert(pane,Language.translateText("PolicyFileDialogError", 
          "WebClient encountered an error while installing the policy files."));
      System.exit(1);
    }
  }
}
