/*
 * Builds and drives a five-tab Swing form for editing the client's UserProperties: retention and
 * retry settings, proxy settings, system folder locations, server URL and truststore, and alarm
 * options (mail, external command and, on Windows only, an event). doCreateAndShow lays out the
 * widgets and wires their listeners. loadObject fills them from a given object or from the
 * ClientLogicPropertiesImpl singleton, and doGetPageObject writes them back, bringing forward the
 * tab of any field whose setter throws. setEditable switches the whole form and then reapplies the
 * checkbox-driven enable rules. The three public *Testet flags gate the OK button: changing a
 * mail, command or event setting clears its flag and disables OK until the flag is set again.
 */
package com.ibm.dk.eIncome.webclient.gui.pane;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.ClientLogicProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserProperties;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.types.Environment;
import com.ibm.dk.eIncome.webclient.globals.types.SystemFolder;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.globals.util.Validator;
import com.ibm.dk.eIncome.webclient.globals.util.XMLObject;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.ControllerObjectFactoryImpl;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.UserPropertySetupPaneControllerImpl;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * PropertySetupPane for user properties.
 */
public class UserPropertySetupPane extends PropertySetupPane
{
    /**
     * Class logger; loadObject writes its debug trace, its decryption failures and the
     * missing-properties error here.
     */
    private static Logger                log                    = Logger.getLogger(UserPropertySetupPane.class);
    /**
     * Shows the entries of the inherited comboUserDefault box; doGetPageObject casts the selected
     * item to String, so the box is expected to hold strings.
     */
    private JComboBox                    defaultuser;
    private JTextField                   ecWebServerURL;
    private JTextField                   proxyport;
    private JTextField                   proxyhost;
    private JCheckBox                    useProxy;
    private JTextField                   proxyuser;
    private JPasswordField               proxypass;
    private JPasswordField               truststorepass;
    private JTextField                   truststore;
    private JCheckBox                    safeDelete;
    private JCheckBox                    useBackup;
    private JPanel                       foldersPane;
    private GridBagLayout                folderpaneLayout;
    private JPanel                       securityPane;
    private GridBagLayout                securityPaneLayout;
    private JTextField                   inboundDir;
    private JButton                      browseInbound;
    private JLabel                       inboundLabel;
    private JLabel                       receiptLabel;
    private JTextField                   receiptDir;
    private JButton                      browseReceipt;
    private JLabel                       backupLabel;
    private JTextField                   backupDir;
    private JButton                      browseBackup;
    private JLabel                       exceptionLabel;
    private JTextField                   exceptionDir;
    private JButton                      browseexception;
    private JTextField                   deletedDir;
    private JButton                      browsedeleted;
    private JLabel                       deletedLabel;
    private JTextField                   importDir;
    private JButton                      browseimport;
    private JLabel                       importLabel;
    private JTextField                   logfolderDir;
    private JButton                      browselogfolder;
    private JLabel                       logfolderLabel;
    private JLabel                       inboundfilelabel;
    private JTextField                   inboundFile;
    private JCheckBox                    inboundAppend;
    private JLabel                       backupdayslabel;
    private JTextField                   backupdays;
    private JLabel                       receiptfilelabel;
    private JTextField                   receiptFile;
    private JCheckBox                    receiptAppend;
    private JLabel                       receiptdayslabel;
    private JTextField                   receiptdays;
    private JLabel                       deleteddayslabel;
    private JTextField                   deleteddays;
    private JLabel                       mainlogdayslabel;
    private JTextField                   mainlogdays;
    private JPanel                       securityPaneTab;
    private JPanel                       foldersPaneTab;
    private JLabel                       defaultuserLabel;
    private JLabel                       ecWebServerURLLabel;
    private JLabel                       useBackupLabel;
    private JLabel                       safeDeleteLabel;
    private JLabel                       useProxyLabel;
    private JLabel                       proxyhostLabel;
    private JLabel                       proxyportLabel;
    private JLabel                       proxyuserLabel;
    private JLabel                       proxypassLabel;
    private JLabel                       truststoreLabel;
    private JLabel                       truststorepassLabel;
    private GridBagLayout                advancedPaneLayout;
    private JPanel                       advancedPane;
    private JPanel                       advancedPaneTab;
    private JPanel                       alarmPane;
    private GridBagLayout                alarmPaneLayout;
    private JPanel                       alarmPaneTab;
    private JLabel                       domaillabel;
    private JCheckBox                    domail;
    private JLabel                       domailInfo;
    private JLabel                       maillabel;
    private JTextField                   mail;
    private JLabel                       mailserverlabel;
    private JTextField                   mailserver;
    private JLabel                       testmaillabel;
    private JButton                      testmail;
    private JLabel                       testmailInfo;
    private JLabel                       doExternappllabel;
    private JCheckBox                    doExternappl;
    private JLabel                       externappllabel;
    private JTextField                   externappl;
    private JLabel                       testcommandlabel;
    private JButton                      testcommand;
    private JLabel                       testCommandInfo;
    private JLabel                       doEventlabel;
    private JCheckBox                    doEvent;
    private JLabel                       testeventlabel;
    private JButton                      testevent;
    private JLabel                       testeventInfo;
    /**
     * Test-passed flags for the three alarm options. They start true and are cleared by the
     * listeners in doCreateAndShow whenever the related checkbox or text changes. The enableDo*
     * methods set them back to true when their option is switched off. enableSaveButton re-enables
     * OK only while every selected option still has its flag set. They are public, so code outside
     * this class can mark a test as passed.
     */
    public boolean                       eventTestet            = true;
    public boolean                       mailTestet             = true;
    public boolean                       commandTestet          = true;
    private JLabel                       eventTypeLabel;
    private JComboBox                    eventTypeSelect;
    private JLabel                       eventTypeDesc;

    // fields for property
    // onerrordelay
    private JLabel                       resendTimespanlabel;
    /**
     * Hours between resends after an error; it is read and written as raw text, and any parsing or
     * rejection is left to the UserProperties setter.
     */
    private JTextField                   retrySpan;
    private JLabel                       onErrorDelayLabel;
    /**
     * Delay in minutes after an error, also carried as text in both directions.
     */
    private JTextField                   onErrorDelay;
    private JLabel                       resendTimeText;
    private JLabel                       onErrorDelayText;
    private JLabel                       inboundErrorLabel;
    /**
     * Display-only field: it is made non-editable at creation and again in setEditable, yet
     * doGetPageObject still copies its text into the properties.
     */
    private JTextField                   inboundErrorDir;
    /**
     * The four *Enhed labels show the unit next to each days or hours field and are enabled and
     * disabled together with that field.
     */
    private JLabel                       deletedEnhed;
    private JLabel                       backupEnhed;
    private JLabel                       receiptsEnhed;
    private JLabel                       mainlogEnhed;






    /**
     * Asks the controller factory for the controller of this pane, passing the main page and this
     * pane. The result is stored in the inherited actionlistener field.
     */
    @Override
    protected void do_init()
    {
        // create controller
        actionlistener = ControllerObjectFactoryImpl
            .getController(UserPropertySetupPaneControllerImpl.class, this.mainpage, this);
    }

    /**
     * Creates the widgets of all five tabs in on-screen order. Layout is driven by inherited row
     * state: newline moves to the next grid row and firstline restarts at the top. Most tabs
     * therefore open with firstline and an empty spacer label. Listeners are attached as the
     * widgets are made. The event controls are created only inside the Environment.isWindows()
     * block, so on other platforms those fields stay null.
     */
    @Override
    public void doCreateAndShow()
    {
        String tabName;
        JComboBox userbox;
        JComboBox eventtypeCombo;
        JPanel panel;

        /**********************************************
         * create Tabs
         */
        tabName = Language.translateText("General", null);
        // The General tab reuses the inherited contentPane and contentlayout. Its tab panel is
        // kept so doGetPageObject can switch back to it when a general setting fails.
        contentPaneTab = makeContentTab(contentlayout, contentPane, tabName);

        // Each further tab gets its own panel and GridBagLayout, created here so that
        // makeContentTab can wrap them below.
        folderpaneLayout = new GridBagLayout();
        foldersPane = new JPanel();

        securityPaneLayout = new GridBagLayout();
        securityPane = new JPanel();

        advancedPaneLayout = new GridBagLayout();
        advancedPane = new JPanel();

        alarmPane = new JPanel();
        alarmPaneLayout = new GridBagLayout();

        // Tab titles go through Language.translateText, so the strings here are lookup keys rather
        // than the text shown.
        tabName = Language.translateText("Security", null);
        securityPaneTab = makeContentTab(securityPaneLayout, securityPane, tabName);
        tabName = Language.translateText("SystemFolders", null);
        foldersPaneTab = makeContentTab(folderpaneLayout, foldersPane, tabName);
        tabName = Language.translateText("Advanced", null);
        advancedPaneTab = makeContentTab(advancedPaneLayout, advancedPane, tabName);
        tabName = Language.translateText("Alarms", null);
        alarmPaneTab = makeContentTab(alarmPaneLayout, alarmPane, tabName);
        
        
        
        /****************************************************
         * Contents of Tab ContentPane
         */

        newline();
        // Empty spacer label that occupies the top row of the General tab.
        addLabelRight(contentPane, "", contentlayout);

        newline();
        // Name row taken from the base pane; loadObject hides it and makes it read-only for this
        // pane.
        objectNameLabel = addLabelRight(contentPane, "Name", contentlayout);
        objectName = addTextField(contentPane, 10, contentlayout);

        newline();
        defaultuserLabel = addLabelRight(contentPane, "DefaultUser", contentlayout); // default user label
        // Composite row: a left-aligned line panel fills the value column, and the combo box is
        // added into that panel rather than into the tab.
        panel = addPanelLineLeft(contentPane, contentlayout);
        userbox = comboUserDefault;
        // Wraps the inherited default-user combo box; defaultuser refers to what addComboBox
        // returns.
        defaultuser = addComboBox(userbox, panel, null);

        newline();
        useBackupLabel = addLabelRight(contentPane, "useBackup", contentlayout);
        useBackup = addCheckBox(contentPane, "", contentlayout);

        newline();
        backupdayslabel = addLabelRight(contentPane, "DaysToKeepBackup", contentlayout);
        panel = addPanelLineLeft(contentPane, contentlayout);
        // A three-column field sized for day counts. Its text goes unparsed to setBackupMaxAge,
        // which may reject it with an EcwMessageException that doGetPageObject then reports
        // against this field.
        backupdays = addTextField(panel, 3, null);
        // The unit label shares the line panel with the field, so the two sit side by side.
        backupEnhed = addLabelLeft(panel, "days", null);

        newline();
        safeDeleteLabel = addLabelRight(contentPane, "safeDelete", contentlayout);
        safeDelete = addCheckBox(contentPane, "", contentlayout);

        newline();
        deleteddayslabel = addLabelRight(contentPane, "DaysToKeepDeleted", contentlayout);
        panel = addPanelLineLeft(contentPane, contentlayout);
        deleteddays = addTextField(panel, 3, null);
        deletedEnhed = addLabelLeft(panel, "days", null);

        newline();
        receiptdayslabel = addLabelRight(contentPane, "DaysToKeepReceipts", contentlayout);
        panel = addPanelLineLeft(contentPane, contentlayout);
        receiptdays = addTextField(panel, 3, null);
        receiptsEnhed = addLabelLeft(panel, "days", null);

        newline();
        mainlogdayslabel = addLabelRight(contentPane, "DaysToKeepLog", contentlayout);
        panel = addPanelLineLeft(contentPane, contentlayout);
        mainlogdays = addTextField(panel, 3, null);
        mainlogEnhed = addLabelLeft(panel, "days", null);
   
        newline();
        addLabelLeft(contentPane, "", contentlayout);
        // Separator line between the retention settings above and the error retry settings below.
        addLine(contentPane, contentlayout);
        newline();
        resendTimespanlabel = addLabelRight(contentPane, "OnErrorResendSpan", contentlayout);
        panel = addPanelLineLeft(contentPane, contentlayout);
        // Retry span and error delay use the same field-plus-unit layout as the day counts, with
        // hours and minutes as units.
        retrySpan = addTextField(panel, 3, null);
        resendTimeText = addLabelLeft(panel, "Hours", null);
      
        
        
        newline();
        onErrorDelayLabel = addLabelRight(contentPane, "OnErrorDelay", contentlayout);
        panel = addPanelLineLeft(contentPane, contentlayout);
        onErrorDelay = addTextField(panel, 3, null);
        onErrorDelayText = addLabelLeft(panel, "Minutes",null);

        /*********************************
         * Contents of Tab folders
         */
        this.firstline();
        // firstline resets to the top row, so the folders tab starts at its own first row rather
        // than below the General content.
        addLabelRight(foldersPane, "", folderpaneLayout);

        newline();
        // Row labels are built from "Dir" plus the SystemFolder constant's name, so the
        // translation key follows the enum name.
        inboundLabel = addLabelRight(foldersPane, "Dir" + SystemFolder.inbound.name(), folderpaneLayout);
        panel = addPanelLineLeft(foldersPane, folderpaneLayout);
        inboundDir = addTextField(panel, 20, null);
        // The browse button shares the line with the folder field; its action is wired below with
        // an explicit listener.
        browseInbound = addBrowseButton(panel, null, false); 

        newline();
        addLabelRight(foldersPane, "", folderpaneLayout);
        panel = addPanelLineLeft(foldersPane, folderpaneLayout);
        inboundfilelabel = addLabelLeft(panel, "File",null);
        inboundFile = addTextField(panel, 10, null);
        // Re-evaluates both Append checkboxes on every key release, after the text has changed.
        // This way Append follows whether a file name is present.
        inboundFile.addKeyListener(new KeyListener()
        {
            public void keyTyped(KeyEvent e)
            {
            }

            public void keyPressed(KeyEvent e)
            {
            }

            public void keyReleased(KeyEvent e)
            {
                enableAppend();
            }
        });
        // Created after the key listener above, but that listener runs only on later key releases,
        // when this checkbox already exists.
        inboundAppend = addCheckBox(panel, "Append", null);
        // The inbound browse passes both the folder field and the file field, unlike the
        // single-folder rows below, which pass null for the file.
        browseInbound.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // browse for folder
                browse(UserPropertySetupPane.this.inboundDir, UserPropertySetupPane.this.inboundFile);
            }
        });

        newline();
        backupLabel = addLabelRight(foldersPane, "Dir" + SystemFolder.backup.name(), folderpaneLayout);
        panel = addPanelLineLeft(foldersPane, folderpaneLayout);
        backupDir = addTextField(panel, 20, null);
        browseBackup = addBrowseButton(panel, null, false);
        browseBackup.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // browse for folder
                browse(UserPropertySetupPane.this.backupDir, null);
            }
        });

        newline();
        exceptionLabel = addLabelRight(foldersPane, "Dir" + SystemFolder.exception.name(), folderpaneLayout);
        panel = addPanelLineLeft(foldersPane, folderpaneLayout);
        exceptionDir = addTextField(panel, 20, null);
        browseexception = addBrowseButton(panel, null, false);
        browseexception.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // browse for folder
                browse(UserPropertySetupPane.this.exceptionDir, null);
            }
        });

        newline();
        // The inbound error folder gets no browse button, and its field is set non-editable
        // straight away.
        inboundErrorLabel = addLabelRight(foldersPane, "Dir" + SystemFolder.inboundError.name(), folderpaneLayout);
        panel = addPanelLineLeft(foldersPane, folderpaneLayout);
        inboundErrorDir = addTextField(panel, 20, null);
        inboundErrorDir.setEditable(false);

        newline();
        receiptLabel = addLabelRight(foldersPane, "Dir" + SystemFolder.receipts.name(), folderpaneLayout);
        panel = addPanelLineLeft(foldersPane, folderpaneLayout);
        receiptDir = addTextField(panel, 20, null);
        // Like the inbound row, the receipts row is followed by a second line holding a file name
        // and an Append checkbox.
        browseReceipt = addBrowseButton(panel, null, false);

        newline();
        addLabelRight(foldersPane, "", folderpaneLayout);
        panel = addPanelLineLeft(foldersPane, folderpaneLayout);
        receiptfilelabel = addLabelLeft(panel, "File", null);
        receiptFile = addTextField(panel, 10,null);
        receiptFile.addKeyListener(new KeyListener()
        {
            public void keyTyped(KeyEvent e)
            {
            }

            public void keyPressed(KeyEvent e)
            {
            }

            public void keyReleased(KeyEvent e)
            {
                enableAppend();
            }
        });
        receiptAppend = addCheckBox(panel, "Append", null);
        // The receipts browse passes the file field as well, matching the inbound row.
        browseReceipt.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // browse for folder
                browse(UserPropertySetupPane.this.receiptDir, UserPropertySetupPane.this.receiptFile);
            }
        });

        newline();
        deletedLabel = addLabelRight(foldersPane, "Dir" + SystemFolder.deleted.name(), folderpaneLayout);
        panel = addPanelLineLeft(foldersPane, folderpaneLayout);
        deletedDir = addTextField(panel, 20, null);
        browsedeleted = addBrowseButton(panel, null, false);
        browsedeleted.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // browse for folder
                browse(UserPropertySetupPane.this.deletedDir, null);
            }
        });

        newline();
        importLabel = addLabelRight(foldersPane, "Dir" + SystemFolder.imported.name(), folderpaneLayout);
        panel = addPanelLineLeft(foldersPane, folderpaneLayout);
        importDir = addTextField(panel, 20, null);
        browseimport = addBrowseButton(panel, null, false);
        browseimport.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // browse for folder
                browse(UserPropertySetupPane.this.importDir, null);
            }
        });
        
        newline();
        // The log folder label uses a literal key instead of a SystemFolder name.
        logfolderLabel = addLabelRight(foldersPane, "Dirlogfolder", folderpaneLayout);
        panel = addPanelLineLeft(foldersPane, folderpaneLayout);
        logfolderDir = addTextField(panel, 20, null);
        browselogfolder = addBrowseButton(panel, null, false);
        browselogfolder.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // browse for folder
                browse(UserPropertySetupPane.this.logfolderDir, null);
            }
        });

        /*********************************************************
         * Contents of Tab Security
         */
        this.firstline();
        // Top spacer of the Security tab, after firstline resets the row counter.
        addLabelRight(securityPane, "", securityPaneLayout);

        newline();
        useProxyLabel = addLabelRight(securityPane, "useProxy", securityPaneLayout);
        useProxy = addCheckBox(securityPane, "", securityPaneLayout);
        // Toggling the proxy box enables or disables the four proxy rows through enableProxy.
        // Unticking it also empties them.
        useProxy.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                enableProxy();
            }
        });

        newline();
        proxyhostLabel = addLabelRight(securityPane, "Proxyhost", securityPaneLayout);
        proxyhost = addTextField(securityPane, 20, securityPaneLayout);

        newline();
        proxyportLabel = addLabelRight(securityPane, "Proxyport", securityPaneLayout);
        proxyport = addTextField(securityPane, 20, securityPaneLayout);

        newline();
        proxyuserLabel = addLabelRight(securityPane, "Proxyuser", securityPaneLayout);
        proxyuser = addTextField(securityPane, 20, securityPaneLayout);

        newline();
        proxypassLabel = addLabelRight(securityPane, "Proxypass", securityPaneLayout);
        // Password fields hold their contents as char arrays; doGetPageObject turns them into
        // Strings with String.valueOf before handing them on for encryption.
        proxypass = addPasswordField(securityPane, 20, securityPaneLayout);

        /***************************************************
         * Contents of tab Advanced
         */

        this.firstline();
        addLabelRight(advancedPane, "", advancedPaneLayout);

        newline();
        ecWebServerURLLabel = addLabelRight(advancedPane, "ecWebServerURL", advancedPaneLayout);
        // The server URL is placed on the Advanced tab but is read and written together with the
        // general settings in setEditable.
        ecWebServerURL = addTextField(advancedPane, 20, advancedPaneLayout);

        newline();
        truststoreLabel = addLabelRight(advancedPane, "Truststore", advancedPaneLayout);
        truststore = addTextField(advancedPane, 20, advancedPaneLayout);

        newline();
        truststorepassLabel = addLabelRight(advancedPane, "Truststorepass", advancedPaneLayout);
        truststorepass = addPasswordField(advancedPane, 20, advancedPaneLayout);

        newline();
        addLabelLeft(advancedPane, "", advancedPaneLayout);
        addLine(advancedPane, advancedPaneLayout);
        // Resets the row counter here, so the Alarms tab, which opens with newline below instead
        // of firstline, begins near its top.
        this.firstline();

        /*******************************************************
         * Contents of tab Alarmer
         */
        // first line
        newline();
        // Spacer row at the top of the Alarms tab.
        addLabelRight(alarmPane, "", alarmPaneLayout);

        newline();
        domaillabel = addLabelRight(alarmPane, "useMail", alarmPaneLayout);
        panel = addPanelLineLeft(alarmPane, alarmPaneLayout);
        domail = addCheckBox(panel, "", null);
        domailInfo = addLabelLeft(panel, "MailServerMandatoyText",null);
        // Any change to the mail checkbox disables OK and marks mail as untested before
        // enableDoMail runs. If the box was just unticked, enableDoMail sets the flag back to true
        // and may re-enable OK at once. If it was ticked, mailTestet stays false, and OK stays off
        // until the flag is set and the save check runs again.
        domail.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                buttonSave.setEnabled(false);
                mailTestet = false;
                enableDoMail();
            }
        });

        newline();
        maillabel = addLabelRight(alarmPane, "mailAdress",  alarmPaneLayout);
        mail = addTextField(alarmPane, 25, alarmPaneLayout);
        // Each key release in the address invalidates an earlier mail test and locks OK. Only the
        // flag is cleared; nothing is re-validated here.
        mail.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent e)
            {
                buttonSave.setEnabled(false);
                mailTestet = false;
            }
        });

        newline();
        mailserverlabel = addLabelRight(alarmPane, "POP3 server", alarmPaneLayout);
        mailserver = addTextField(alarmPane, 25, alarmPaneLayout);
        // The server field follows the same rule: any edit clears mailTestet and disables OK.
        mailserver.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent e)
            {
                buttonSave.setEnabled(false);
                mailTestet = false;
            }
        });

        newline();
        testmaillabel = addLabelRight(alarmPane, "", alarmPaneLayout);
        panel = addPanelLineLeft(alarmPane, alarmPaneLayout);
        // The three Test buttons carry different action commands (TestMail, TestCommand,
        // TestEvent), which let one listener tell them apart. No listener is attached to them in
        // this method.
        testmail = addButtonWest(panel, "Test", null);
        testmail.setActionCommand("TestMail");
        testmailInfo = addLabelLeft(panel, "TestMailInfoText", null);

        newline();
        addLabelRight(alarmPane, "", alarmPaneLayout);
        addLine(alarmPane, alarmPaneLayout);

        newline();
        doExternappllabel = addLabelRight(alarmPane, "runCommand", alarmPaneLayout);
        doExternappl = addCheckBox(alarmPane, "", alarmPaneLayout);
        // Same pattern as mail: toggling the command checkbox disables OK and marks the command
        // untested, then enableDoApplication restores the flag if the box is now off.
        doExternappl.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                buttonSave.setEnabled(false);
                commandTestet = false;

                enableDoApplication();
            }
        });

        newline();
        externappllabel = addLabelRight(alarmPane, "Commando", alarmPaneLayout);
        externappl = addTextField(alarmPane, 25, alarmPaneLayout);
        // Editing the command text invalidates an earlier command test and disables OK.
        externappl.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent e)
            {
                buttonSave.setEnabled(false);
                commandTestet = false;
            }
        });

        newline();
        testcommandlabel = addLabelRight(alarmPane, "", alarmPaneLayout);
        panel = addPanelLineLeft(alarmPane, alarmPaneLayout);
        testcommand = addButtonWest(panel, "Test", null);
        testcommand.setActionCommand("TestCommand");
        testCommandInfo = addLabelLeft(panel, "TestCommandInfoText", null);

        // The event controls exist only on Windows. For that reason setEditable, enableDoEvent,
        // doGetPageObject and loadObject check Environment.isWindows(), and enableSaveButton
        // checks doEvent for null.
        if (Environment.isWindows())
        {
            newline();
            addLabelRight(alarmPane, "", alarmPaneLayout);
            addLine(alarmPane, alarmPaneLayout);

            newline();
            doEventlabel = addLabelRight(alarmPane, "makeEvent", alarmPaneLayout);
            doEvent = addCheckBox(alarmPane, "", alarmPaneLayout);
            doEvent.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    UserPropertySetupPane.this.buttonSave.setEnabled(false);
                    // Unlike mail and command, the event flag is derived from the box itself:
                    // ticked gives false, so a test is needed; unticked gives true.
                    UserPropertySetupPane.this.eventTestet = !UserPropertySetupPane.this.doEvent.isSelected();
                    enableDoEvent();
                }
            });

            newline();
            eventTypeLabel = addLabelRight(alarmPane, "Severity",alarmPaneLayout);
            JPanel typePanel = addPanelLineLeft(alarmPane, alarmPaneLayout);
            // Fixed list of three severity strings. The selected string is stored as it is through
            // setEventType and returned by getSelectedSeverity.
            eventtypeCombo = new JComboBox();
            eventtypeCombo.addItem("I");
            eventtypeCombo.addItem("W");
            eventtypeCombo.addItem("E");
            eventTypeSelect = addComboBox(eventtypeCombo, typePanel, null);
            eventTypeDesc = addLabelLeft(typePanel, "WindowEventTypes", null);

            newline();
            testeventlabel = addLabelRight(alarmPane, "", alarmPaneLayout);
            JPanel testeventpanel = addPanelLineLeft(alarmPane, alarmPaneLayout);
            // The event test button has its own line panel, separate from the severity panel, so
            // it lines up under the other Test buttons.
            testevent = addButtonWest(testeventpanel, "Test", null);
            testevent.setActionCommand("TestEvent");
            testeventInfo = addLabelLeft(testeventpanel, "TestEventInfoText", null);
        }


    }

    /**
     * Switches every field, label and button on all tabs on or off. Disabling first calls
     * setEditButton. Enabling ends by rerunning the five enable helpers, because the blanket
     * setEnabled(true) would otherwise leave dependent controls active even when their checkbox is
     * off. Examples are the proxy rows, the Append boxes and the alarm details.
     */
    @Override
    protected void setEditable(boolean truefalse)
    {

        if (!truefalse)
        {
            // Runs only when the form is switched off, before any widget is disabled.
            setEditButton();
        }
  
        onErrorDelay.setEnabled(truefalse);
        onErrorDelayLabel.setEnabled(truefalse);
        retrySpan.setEnabled(truefalse);
        resendTimespanlabel.setEnabled(truefalse);
        onErrorDelayText.setEnabled(truefalse);
        resendTimeText.setEnabled(truefalse);
        defaultuser.setEnabled(truefalse);
        ecWebServerURL.setEnabled(truefalse);
        useBackup.setEnabled(truefalse);
        safeDelete.setEnabled(truefalse);

        defaultuserLabel.setEnabled(truefalse);
        ecWebServerURLLabel.setEnabled(truefalse);
        useBackupLabel.setEnabled(truefalse);
        safeDeleteLabel.setEnabled(truefalse);

        useProxy.setEnabled(truefalse);
        proxyhost.setEnabled(truefalse);
        proxyport.setEnabled(truefalse);
        proxyuser.setEnabled(truefalse);
        proxypass.setEnabled(truefalse);
        truststore.setEnabled(truefalse);
        truststorepass.setEnabled(truefalse);

        useProxyLabel.setEnabled(truefalse);
        proxyhostLabel.setEnabled(truefalse);
        proxyportLabel.setEnabled(truefalse);
        proxyuserLabel.setEnabled(truefalse);
        proxypassLabel.setEnabled(truefalse);
        truststoreLabel.setEnabled(truefalse);
        truststorepassLabel.setEnabled(truefalse);

        inboundDir.setEnabled(truefalse);
        inboundFile.setEnabled(truefalse);
        inboundAppend.setEnabled(truefalse);
        backupDir.setEnabled(truefalse);
        backupdays.setEnabled(truefalse);
        backupEnhed.setEnabled(truefalse);
        receiptDir.setEnabled(truefalse);
        receiptFile.setEnabled(truefalse);
        receiptAppend.setEnabled(truefalse);
        receiptdays.setEnabled(truefalse);
        receiptsEnhed.setEnabled(truefalse);
        deletedDir.setEnabled(truefalse);
        deleteddays.setEnabled(truefalse);
        deletedEnhed.setEnabled(truefalse);
        importDir.setEnabled(truefalse);
        logfolderDir.setEnabled(truefalse);
        mainlogdays.setEnabled(truefalse);
        mainlogEnhed.setEnabled(truefalse);

        inboundLabel.setEnabled(truefalse);
        inboundfilelabel.setEnabled(truefalse);
        browseInbound.setEnabled(truefalse);
        backupLabel.setEnabled(truefalse);
        backupdayslabel.setEnabled(truefalse);
        browseBackup.setEnabled(truefalse);
        exceptionLabel.setEnabled(truefalse);
        exceptionDir.setEnabled(truefalse);
        browseexception.setEnabled(truefalse);
        inboundErrorLabel.setEnabled(truefalse);
        // Stays non-editable in both modes; unlike its neighbours, its enabled state is not
        // switched.
        inboundErrorDir.setEditable(false);
        receiptLabel.setEnabled(truefalse);
        receiptfilelabel.setEnabled(truefalse);
        receiptdayslabel.setEnabled(truefalse);
        browseReceipt.setEnabled(truefalse);
        deletedLabel.setEnabled(truefalse);
        deleteddayslabel.setEnabled(truefalse);
        browsedeleted.setEnabled(truefalse);
        importLabel.setEnabled(truefalse);
        browseimport.setEnabled(truefalse);
        logfolderLabel.setEnabled(truefalse);
        mainlogdayslabel.setEnabled(truefalse);
        browselogfolder.setEnabled(truefalse);

        domail.setEnabled(truefalse);
        domaillabel.setEnabled(truefalse);
        domailInfo.setEnabled(truefalse);
        mail.setEnabled(truefalse);
        maillabel.setEnabled(truefalse);
        mailserver.setEnabled(truefalse);
        mailserverlabel.setEnabled(truefalse);
        testmail.setEnabled(truefalse);
        testmaillabel.setEnabled(truefalse);
        testmailInfo.setEnabled(truefalse);

        doExternappl.setEnabled(truefalse);
        doExternappllabel.setEnabled(truefalse);
        externappl.setEnabled(truefalse);
        externappllabel.setEnabled(truefalse);
        testcommand.setEnabled(truefalse);
        testCommandInfo.setEnabled(truefalse);
        testcommandlabel.setEnabled(truefalse);

        // Guarded because these widgets are null outside Windows.
        if (Environment.isWindows())
        {
            doEvent.setEnabled(truefalse);
            doEventlabel.setEnabled(truefalse);
            eventTypeLabel.setEnabled(truefalse);
            eventTypeSelect.setEnabled(truefalse);
            eventTypeDesc.setEnabled(truefalse);
            testevent.setEnabled(truefalse);
            testeventInfo.setEnabled(truefalse);
            testeventlabel.setEnabled(truefalse);
        }

        // These helpers must run after the blanket switch so their narrower rules take effect. The
        // three alarm helpers each end in enableSaveButton, so enabling the form can also turn OK
        // back on when every selected alarm option is marked as tested.
        if (truefalse)
        {
            enableProxy();
            enableAppend();
            enableDoApplication();
            enableDoEvent();
            enableDoMail();
        }
    }

    /**
     * Appendfields are active only if a filename is given
     */
    private void enableAppend()
    {
        // A blank or whitespace-only name disables and unticks the checkbox. A non-blank name
        // re-enables it only if it was disabled, and ticks it by default; if it is already
        // enabled, the user's choice is left alone. Example: typing 'a' into an empty field
        // enables and ticks Append; unticking it and then typing 'b' leaves it unticked. After
        // setEditable(true) the box is already enabled, so a loaded selection survives.
        if ((inboundFile.getText() == null) || ("".equals(inboundFile.getText().trim())))
        {
            inboundAppend.setEnabled(false);
            inboundAppend.setSelected(false);
        }
        else
        {
            if (!inboundAppend.isEnabled())
            {
                inboundAppend.setEnabled(true);
                inboundAppend.setSelected(true);
            }
        }
        // Same rule for the receipts file, evaluated independently of the inbound result.
        if ((receiptFile.getText() == null) || ("".equals(receiptFile.getText().trim())))
        {
            receiptAppend.setEnabled(false);
            receiptAppend.setSelected(false);
        }
        else
        {
            if (!receiptAppend.isEnabled())
            {
                receiptAppend.setEnabled(true);
                receiptAppend.setSelected(true);
            }

        }
    }

    /**
     * Mirrors the proxy checkbox onto the host, port, user and password rows and their labels.
     */
    private void enableProxy()
    {
        boolean proceed = useProxy.isSelected();
        proxyhost.setEnabled(proceed);
        proxyhostLabel.setEnabled(proceed);
        proxyport.setEnabled(proceed);
        proxyportLabel.setEnabled(proceed);
        proxyuser.setEnabled(proceed);
        proxyuserLabel.setEnabled(proceed);
        proxypass.setEnabled(proceed);
        proxypassLabel.setEnabled(proceed);
        
        // Unticking empties all four fields, so turning the proxy off discards the typed values
        // even before saving.
        if (!proceed)
        {
            proxyhost.setText("");
            proxyport.setText("");
            proxyuser.setText("");
            proxypass.setText("");
        }
    }

    /**
     * Copies every widget into the page object, creating a new UserProperties marked newObject
     * when none was loaded. Before each setter the current widget is recorded in comp and its tab
     * panel in displaypanel. If a setter throws EcwMessageException, the exception is bound to
     * that widget and its tab is selected before the exception is rethrown. The object then keeps
     * the values already set for the fields before the failing one.
     */
    @Override
    public Object doGetPageObject() throws EcwMessageException
    {
        JComponent comp = null;
        JPanel displaypanel = contentPaneTab;
        UserProperties config;

        config = (UserProperties) pageObject;
        // pageObject is null when loadObject has not stored one, for example if it returned early
        // because no properties were found.
        if (config == null)
        {
            config = new UserProperties();
            config.newObject = true;
        }

        try
        {
            comp = defaultuser;
            config.setDefaultUser((String) defaultuser.getSelectedItem());
            comp = useBackup;
            config.setUseBackup(useBackup.isSelected());
            comp = backupdays;
            config.setBackupMaxAge(backupdays.getText());
            comp = safeDelete;
            config.setSafeDelete(safeDelete.isSelected());
            comp = deleteddays;
            config.setDeletedMaxAge(deleteddays.getText());
            comp = receiptdays;
            config.setReceiptsMaxAge(receiptdays.getText());
            comp = mainlogdays;
            config.setLogfilesMainMaxAge(mainlogdays.getText());
            comp = onErrorDelay;
            config.setOnerrordelay(onErrorDelay.getText());
            comp = retrySpan;
            config.setRetrySpan(retrySpan.getText());
            
            /** Fanebladet sikkerhed */

            displaypanel = securityPaneTab;
            comp = useProxy;
            config.setUseProxy(useProxy.isSelected());
            // Proxy values are written only when the proxy is on; otherwise setUseProxy is the
            // only proxy setter called.
            if (useProxy.isSelected())
            {
                comp = proxyhost;
                config.setHttpProxyHost(proxyhost.getText());
                comp = proxyport;
                config.setHttpProxyPort(proxyport.getText());
                comp = proxyuser;
                config.setProxyuser(proxyuser.getText());
                comp = proxypass;
                // The password is passed together with the current proxy user name to the
                // encrypting setter.
                config.putProxyUserpassEncr(proxyuser.getText(), String.valueOf(proxypass.getPassword()));
            }

            /***************************
             * Foldertab
             */
            displaypanel = foldersPaneTab;
            comp = inboundDir;
            config.setInboundDir(inboundDir.getText());
            comp = inboundFile;
            config.setInboundFile(inboundFile.getText());
            comp = inboundAppend;
            config.setInboundAppend(inboundAppend.isSelected());
            comp = backupDir;
            config.setBackupDir(backupDir.getText());
            comp = exceptionDir;
            config.setExceptionDir(exceptionDir.getText());
            // The display-only inbound error folder is written back like the editable folders.
            comp = inboundErrorDir;
            config.setInboundErrorDir(inboundErrorDir.getText());
            comp = receiptDir;
            config.setReceiptsDir(receiptDir.getText());
            comp = receiptFile;
            config.setReceiptsFile(receiptFile.getText());
            comp = receiptAppend;
            config.setReceiptsAppend(receiptAppend.isSelected());
            comp = deletedDir;
            config.setDeletedDir(deletedDir.getText());
            comp = importDir;
            config.setImportedDir(importDir.getText());
            comp = logfolderDir;
            config.setLogfilesDir(logfolderDir.getText());
            /**************************
             * Advancedtab
             */
            displaypanel = advancedPaneTab;
            comp = ecWebServerURL;
            config.setEcWebServerURL(ecWebServerURL.getText());
            comp = truststore;
            config.setTrustStore(truststore.getText());
            comp = truststorepass;
            // The truststore password is converted from its char array and stored through the
            // encrypting setter.
            config.putTrustStorepassEncr(String.valueOf(truststorepass.getPassword()));

            /****************
             * Alarmtab
             */
            displaypanel = alarmPaneTab;
            comp = domail;
            config.setSendMail(domail.isSelected());
            comp = mail;
            config.setMailAdresse(mail.getText());
            comp = mailserver;
            config.setMailServer(mailserver.getText());
            comp = doExternappl;
            config.setStartProgram(doExternappl.isSelected());
            comp = externappl;
            config.setCommandString(externappl.getText());
            // The event settings are read only on Windows, where their widgets exist.
            if (Environment.isWindows())
            {
                comp = doEvent;
                config.setMakeEvent(doEvent.isSelected());
                String eventtype = (String) eventTypeSelect.getSelectedItem();
                config.setEventType(eventtype);
            }
            else
            {
               // Other platforms always store event creation as off and leave the event type
               // untouched.
               config.setMakeEvent(false);
            }



            /** remember the last used directory */		
            ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
            // Stores the last browsed directory in the singleton's UserProperties. That is the
            // same object as config only when loadObject took it from the singleton.
            props.getUserProperties().setLastUsedDirectory(lastUsedDirectory);

        }
        catch (EcwMessageException e)
        {
            // Binding the failing widget lets the error handling point at the exact field, and
            // selecting its tab makes that field visible.
            e.setComponent(this, comp);
            tabbedpane.setSelectedComponent(displaypanel);
            throw e;
        }

        return config;
    }

    /**
     * Focus starts on the default-user combo, the first input of the General tab once loadObject
     * has hidden the name row.
     */
    @Override
    protected void setFirstFocusField()
    {
        defaultuser.requestFocusInWindow();
    }

    /**
     * Fills the form from obj, or from the singleton's user properties when obj is null, and keeps
     * the chosen object as pageObject for doGetPageObject. If the singleton has no user
     * properties, the method logs an error and returns, leaving the fields and pageObject
     * unchanged. Decryption problems do not stop loading; they end in one alert after all fields
     * are set.
     */
    @Override
    public void loadObject(Object obj)
    {
        // The name row is hidden and made read-only each time an object is loaded.
        objectName.setEditable(false);
        objectName.setVisible(false);
        objectNameLabel.setVisible(false);

        log.debug("DoSetAndShow values in userpropertysetuppane called");
        UserProperties conf;
        if (obj == null)
        {
            ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
            UserProperties userProperties =  props.getUserProperties();
            if (userProperties == null)
            {
                log.error("Userproperties could not be located...");
                return;
            }
            pageObject = (XMLObject) userProperties;
            conf = userProperties;
        }
        else
        {
            pageObject = (XMLObject) obj;
            conf = (UserProperties) pageObject;
        }

        defaultuser.setSelectedItem(conf.getDefaultUser());
        ecWebServerURL.setText(conf.getEcWebServerURL());
        useBackup.setSelected(conf.isUseBackup());
        safeDelete.setSelected(conf.isSafeDelete());
        onErrorDelay.setText(conf.getOnerrordelay());
        retrySpan.setText(conf.getRetrySpan());
        // Decryption errors are caught rather than thrown so loading continues. Each failure
        // overwrites alertString, so if both passwords fail only the truststore message is shown.
        String alertString = null;
        try
        {

            /** Fanebladet sikkerhed */
            useProxy.setSelected(conf.isUseProxy());
            // Proxy fields are filled only when the stored setting has the proxy on, matching
            // doGetPageObject, which writes them only in that case.
            if (useProxy.isSelected())
            {
                proxyhost.setText(conf.getHttpProxyHost());
                proxyport.setText(conf.getHttpProxyPort());
                proxyuser.setText(conf.getProxyuser());
                // Decryption can throw EcwMessageException; if it does, the proxy password field
                // keeps whatever text it had.
                proxypass.setText(conf.proxypassDecrypted());
            }

        }
        catch (EcwMessageException e)
        {
            log.error("Problems with decryptation of password " + e.getMessage(), e);
            alertString = e.getMessage();
        }
        try
        {
            // In its own try, so a failed proxy decryption does not skip the truststore and its
            // password.
            truststore.setText(conf.getTrustStore());
            truststorepass.setText(conf.trustStorePassDecrypted());

        }
        catch (EcwMessageException e)
        {
            log.error("Problems with decryptation of password " + e.getMessage(), e);
            alertString = e.getMessage();
        }

        /****************************
         * Foldertab
         */
        inboundDir.setText(conf.absoluteInboundDir());
        inboundFile.setText(conf.getInboundFile());
        inboundAppend.setSelected(conf.isInboundAppend());
        backupDir.setText(conf.absoluteBackupDir());
        backupdays.setText(conf.getBackupMaxAge());
        exceptionDir.setText(conf.absoluteExceptionDir());
        inboundErrorDir.setText(conf.absoluteInboundErrorDir());
        receiptDir.setText(conf.absoluteReceiptsDir());
        receiptFile.setText(conf.getReceiptsFile());
        receiptAppend.setSelected(conf.isReceiptsAppend());
        receiptdays.setText(conf.getReceiptsMaxAge());
        deletedDir.setText(conf.absoluteDeletedDir());
        deleteddays.setText(conf.getDeletedMaxAge());
        importDir.setText(conf.absoluteImportedDir());
        logfolderDir.setText(conf.absoluteLogfilesDir());
        mainlogdays.setText(conf.getLogfilesMainMaxAge());

        /******************************
         * Alarmtab
         * 
         */
        domail.setSelected(conf.isSendMail());
        mail.setText(conf.getMailAdresse());
        mailserver.setText(conf.getMailServer());
        doExternappl.setSelected(conf.isStartProgram());
        externappl.setText(conf.getCommandString());
        // The event checkbox and severity combo exist only on Windows, so they are filled only
        // there.
        if (Environment.isWindows())
        {
            doEvent.setSelected(conf.isMakeEvent());
            eventTypeSelect.setSelectedItem(conf.getEventType());
        }
        // The alert is shown only after every field is filled, so the form is complete behind it.
        if (alertString != null)
        {
            GuiUtil.alert(this, alertString);
        }
    }

    /**
     * Builds the single button row of the pane. New and Delete are created, so the inherited
     * fields are set, but they are hidden; only OK, Reset, Cancel and Help are shown.
     */
    @Override
    protected void setButtons()
    {
        // Resets the inherited grid position so the button row starts at the top-left of the
        // button pane, whatever row the form layout ended on.
        gridx = 0;
        gridy = 0;
        
        JPanel firstbuttonline = addPanelLineLeft(buttonPane, buttonlayout);
        buttonSave = addButton(firstbuttonline, "OK", null, 13);
        buttonNew = addButton(firstbuttonline, "New", null, 13);
        buttonNew.setVisible(false);
        buttonReset = addButton(firstbuttonline, "Reset", null, 13);
        buttonDelete = addButton(firstbuttonline, "Delete", null, 13);
        buttonDelete.setVisible(false);
        buttonClose = addButton(firstbuttonline, "Cancel", null, 13);
        buttonHelp = addButtonHelp(firstbuttonline, "Help", null);
  
    }

    /**
     * On Windows, mirrors the event checkbox onto the severity and test controls, and marks the
     * event as tested when the box is off. On every platform it then runs the save check.
     */
    private void enableDoEvent()
    {
        if (Environment.isWindows())
        {
            boolean eventenable = doEvent.isSelected();
            testevent.setEnabled(eventenable);
            testeventInfo.setEnabled(eventenable);
            testeventlabel.setEnabled(eventenable);
            eventTypeLabel.setEnabled(eventenable);
            eventTypeSelect.setEnabled(eventenable);
            eventTypeDesc.setEnabled(eventenable);
            if (!eventenable)
            {
                eventTestet = true;
            }
        }
        enableSaveButton();
    }

    /**
     * Mirrors the mail checkbox onto the address, server and test controls. An unticked box counts
     * as tested, so it never blocks OK.
     */
    private void enableDoMail()
    {
        // mail fields
        boolean mailenabled = domail.isSelected();
        mail.setEnabled(mailenabled);
        maillabel.setEnabled(mailenabled);
        mailserver.setEnabled(mailenabled);
        mailserverlabel.setEnabled(mailenabled);
        testmail.setEnabled(mailenabled);
        testmaillabel.setEnabled(mailenabled);
        testmailInfo.setEnabled(mailenabled);
        if (!mailenabled)
        {
            mailTestet = true;
        }

        enableSaveButton();
    }

    /**
     * Mirrors the command checkbox onto the command field and its test controls; an unticked box
     * counts as tested.
     */
    private void enableDoApplication()
    {
        // aplication fields
        boolean applenabled = doExternappl.isSelected();
        externappl.setEnabled(applenabled);
        externappllabel.setEnabled(applenabled);
        testcommandlabel.setEnabled(applenabled);
        testcommand.setEnabled(applenabled);
        testCommandInfo.setEnabled(applenabled);
        if (!applenabled)
        {
            commandTestet = true;
        }

        enableSaveButton();
    }

    /**
     * enable Save button if everything is ok
     */
    private void enableSaveButton()
    {
        // Returns early, leaving OK as it is, while a ticked option is untested; this method never
        // disables the button. Example: mail ticked with mailTestet false keeps OK off even when
        // the command and event checks pass.
        if (domail.isSelected() && !mailTestet)
            return;
        // the event checkbox only exists on Windows
        if (doEvent != null && doEvent.isSelected() && !eventTestet)
            return;
        if (doExternappl.isSelected() && !commandTestet)
            return;

        buttonSave.setEnabled(true);
    }

    /**
     * Validates the address with Validator.validateValue and XMLObject.validateLegalChars and
     * returns the raw, untrimmed text. On failure the exception is bound to the mail field and
     * rethrown.
     */
    public String getMailAdress() throws EcwMessageException
    {
        try
        {
            Validator.validateValue(mail.getText());
            XMLObject.validateLegalChars(mail.getText());
        }
        catch (EcwMessageException e)
        {
            e.setComponent(this, mail);
            throw e;
        }

        return mail.getText();
    }

    /**
     * Same two checks for the mail server text; a failure is bound to the server field.
     */
    public String getMailServer() throws EcwMessageException
    {
        try
        {
            Validator.validateValue(mailserver.getText());
            XMLObject.validateLegalChars(mailserver.getText());
        }
        catch (EcwMessageException e)
        {
            e.setComponent(this, mailserver);
            throw e;
        }

        return mailserver.getText();
    }

    /**
     * Same two checks for the external command text; a failure is bound to the command field.
     */
    public String getActionCommand() throws EcwMessageException
    {
        try
        {
            Validator.validateValue(externappl.getText());
            XMLObject.validateLegalChars(externappl.getText());
        }
        catch (EcwMessageException e)
        {
            e.setComponent(this, externappl);
            throw e;
        }

        return externappl.getText();
    }

    /**
     * Unlike enableSaveButton, this ignores which options are ticked and sets OK from the three
     * flags alone, so it can also switch OK off. Example: mail unticked (flag true), command
     * tested (true), event ticked but untested (false): OK is disabled.
     */
    public void setSaveButtonAfterTest()
    {
        if (eventTestet && mailTestet && commandTestet)
            buttonSave.setEnabled(true);
        else
            buttonSave.setEnabled(false);
    }

    /**
     * Reads the severity combo, which is created only on Windows; on other platforms
     * eventTypeSelect is null.
     */
    public String getSelectedSeverity()
    {
        return (String) eventTypeSelect.getSelectedItem();
    }
}
