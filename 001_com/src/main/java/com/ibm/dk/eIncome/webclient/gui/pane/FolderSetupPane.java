/*
 * Swing form for viewing and editing one Folder property object. doCreateAndShow builds the
 * labelled rows and wires the listeners. loadObject copies a Folder, or a blank one for null, into
 * the widgets, and doGetPageObject copies them back and flags new folders. The listeners on the
 * type radio buttons, the file field, the append checkbox and the envelope checkbox drive the
 * enable and disable rules in foldertypeselected, setFileParametersChanged, setUseEnvelope and
 * setFileParameters, and setEditable reruns them when editing is switched on. The fields
 * appendDeselected and lastFileLength carry state between keystrokes so that append is ticked only
 * when a file name grows and the user has not unticked it.
 */
package com.ibm.dk.eIncome.webclient.gui.pane;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.ClientLogicProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRule;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRuleList;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.types.UserFolderTypes;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.ControllerObjectFactoryImpl;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.FolderSetupPaneControllerImpl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Pane whose controller is created in do_init and whose widgets are only usable after
 * doCreateAndShow has built them.
 */
public class FolderSetupPane extends PropertySetupPane {

    private static Logger log = Logger.getLogger( FolderSetupPane.class );

    private JRadioButton folderIn;

    private JRadioButton folderOut;

    private ButtonGroup radiogroup;

    private JTextField file;

    private JCheckBox append;

    private JLabel appendlabel;

    private JCheckBox doEnvelope;

    private JComboBox envelopeCombo;

    private JComboBox localcodeTo;

    private JComboBox localcodeFrom;

    private JLabel filestohandlelabel;

    private JTextField filestohandle;

    private JLabel envelopelabel;

    private JTextField directory;

    private JButton envelopeRuleButton;

    private JLabel foldertype;

    private JPanel radiopane;

    private JLabel foldertypelabel;

    private JLabel dirLabel;

    private JLabel fileLabel;

    private JLabel localcodelabel;

    private JLabel localcodeToLabel;

    private JButton browseDir;

    private JLabel usernamelabel;

    private JComboBox username;

    /**
     * True once the user has unticked append while a file name exists, which stops
     * setFileParametersChanged from ticking it again when the name grows; it is cleared when the
     * file name becomes empty.
     */
    private boolean appendDeselected;

    private JLabel archiveLabel;

    private JCheckBox archive;

    /**
     * Reset to 0 by browse, so any non-empty browsed name counts as grown.
     */
    private int lastFileLength; // used to find if file name has been added or removed

    /**
     * Initialise variables and in particular the actionlistener.
     */
    @Override
    protected void do_init() {

        // Fetches the controller for this pane from the factory, passing the main page and this
        // pane, and keeps it in the inherited actionlistener field.
        actionlistener = ControllerObjectFactoryImpl.getController(
                FolderSetupPaneControllerImpl.class, mainpage, this );
    }

    /**
     * Create and show the window that might be modal.
     */
    @Override
    public void doCreateAndShow() {

        JPanel dirpanel, filepanel, envelopepane;

        setContentPane( contentPane, contentlayout );
        newline();

        // An empty label is placed as the first row before the name row.
        addLabelRight(contentPane, "", contentlayout);

        newline();
        objectNameLabel = addLabelRight( contentPane, "Name", contentlayout );
        objectName = addTextField( contentPane, defSize, contentlayout );

        newline();
        foldertypelabel = addLabelRight( contentPane, "FolderType",
                contentlayout );
        radiopane = addPanelLineLeft( contentPane, contentlayout );

        // The group keeps in and out mutually exclusive; loadObject removes and re-adds both
        // buttons so it can clear them.
        radiogroup = new ButtonGroup();

        // Holds the folder type text set by loadObject, but it is kept hidden there.
        foldertype = addLabelLeft( radiopane, "", null );
        folderIn = addRadioButton( radiopane, UserFolderTypes.in.name(), null,
                radiogroup );

        folderOut = addRadioButton( radiopane, UserFolderTypes.out.name(), null,
                radiogroup );

        // Both radio buttons go through foldertypeselected, so the enablement of every
        // type-dependent widget is recomputed on each change.
        folderIn.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                foldertypeselected();
            }
        } );

        folderOut.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                foldertypeselected();
            }
        } );

        newline();

        usernamelabel = addLabelRight( contentPane, "MailBox", contentlayout );
        username = addComboBox( comboUsersFolder, contentPane, contentlayout );

        newline();

        dirLabel = addLabelRight( contentPane, "Directory", contentlayout );
        dirpanel = addPanelLineLeft( contentPane, contentlayout );

        directory = addTextField( dirpanel, 20, null );
        browseDir = addBrowseButton( dirpanel, null, false );
        browseDir.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                browse();
            }
        } );

        newline();

        fileLabel = addLabelRight( contentPane, "File", contentlayout );
        filepanel = addPanelLineLeft( contentPane, contentlayout );
        file = addTextField( filepanel, 20, null );
        // keyReleased is used instead of keyTyped because by then the text field already holds the
        // new character, so setFileParametersChanged compares the updated length.
        file.addKeyListener( new KeyListener() {
            public void keyTyped( KeyEvent e ) {
            }

            public void keyPressed( KeyEvent e ) {
            }

            public void keyReleased( KeyEvent e ) {
                setFileParametersChanged();
            }
        } );

        newline();

        appendlabel = addLabelRight( contentPane, "Append", contentlayout );
        append = addCheckBox( contentPane, "", contentlayout );

        // Records a manual untick so that later growth of the file name does not tick append
        // again.
        append.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                appendDeselected = !append.isSelected();
            }
        } );

        newline();

        archiveLabel = addLabelRight( contentPane, "Archive", contentlayout );
        archive = addCheckBox( contentPane, "", contentlayout );
        newline();

        localcodelabel = addLabelRight( contentPane, "LocalcodeFrom",
                contentlayout );
        localcodeFrom = addComboBox( comboLocalcodeFrom,
                contentPane, contentlayout );
        newline();

        localcodeToLabel = addLabelRight( contentPane, "To", contentlayout );
        localcodeTo = addComboBox( comboLocalcodeTo, contentPane,
                contentlayout );
        newline();

        envelopelabel = addLabelRight( contentPane, "UseEnvelope",
                contentlayout );

        envelopepane = addPanelLineLeft( contentPane, contentlayout );
        doEnvelope = addCheckBox( envelopepane, "", null );
        // Ticking or unticking switches the rule combo and the edit-rule button via
        // setUseEnvelope.
        doEnvelope.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                setUseEnvelope();
            }
        } );

        envelopeCombo = addComboBox( comboEnveloperule, envelopepane,
                null );

        envelopeRuleButton = addButtonEast(
                envelopepane, "EditEnvelopeRule", null );

        newline();

        filestohandlelabel = addLabelRight( contentPane, "FilesToHandle",
                contentlayout );
        filestohandle = addTextField( contentPane, defSize, contentlayout );

    }

    private void browse() {

        // The inherited browse helper fills the directory and file fields; lastFileLength is then
        // zeroed so the browsed name counts as grown and append can be ticked.
        browse( directory, file );
        lastFileLength = 0;
        setFileParametersChanged();
    }

    /**
     * Applies the type rules: an out folder gets a mailbox, envelope options and a file pattern,
     * an in folder gets archive and the local code combos, and setFileParameters then settles
     * append.
     */
    private void foldertypeselected() {

        boolean outfolder = false;
        if (folderOut.isSelected()) {
            outfolder = true;
            // A blank or whitespace-only pattern such as "  " becomes "*" when the out type is
            // chosen; an existing pattern is kept.
            if (filestohandle.getText() == null
                    || "".equals( filestohandle.getText().trim() )) {
                filestohandle.setText( "*" );
            }
            String defaultuser = ClientLogicPropertiesImpl.getSingleton().getUserProperties().getDefaultUser();
            // The default user is applied only when nothing is selected yet and the combo has
            // entries, so an existing mailbox choice stays.
            if (username.getSelectedItem() == null && username.getItemCount() > 0) {
                username.setSelectedItem( defaultuser );
            }
        }

        usernamelabel.setEnabled( outfolder );
        username.setEnabled( outfolder );
        envelopelabel.setEnabled( outfolder );
        doEnvelope.setEnabled( outfolder );

        // Only the in type reaches oioxmlselected from here, which enables the local code combos.
        if (folderIn.isSelected()) {
            oioxmlselected();
            archive.setEnabled( true );
            archiveLabel.setEnabled( true );
        } else {
            archive.setEnabled( false );
            archiveLabel.setEnabled( false );
        }

        filestohandlelabel.setEnabled( outfolder );
        filestohandle.setEnabled( outfolder );

        // Runs for in and for no selection, clearing the envelope, mailbox and pattern so a folder
        // that is not out is saved without them.
        if (!outfolder) {
            doEnvelope.setSelected( false );
            envelopelabel.setEnabled( false );
            username.setEnabled( false );
            usernamelabel.setEnabled( false );
            username.setSelectedItem( null );
            envelopeCombo.setEnabled( false );
            envelopeCombo.setSelectedItem( null );
            envelopeRuleButton.setEnabled( false );
            filestohandle.setText( "" );
        }

        setFileParameters();
    }

    /**
     * Enables the local code combos and labels unconditionally, and for an out folder also the
     * pattern field and envelope checkbox; when called from foldertypeselected only the in case
     * applies, but setEditable calls it for either type.
     */
    private void oioxmlselected() {

        boolean enabled = false;
        enabled = true;

        if (folderOut.isSelected()) {
            filestohandlelabel.setEnabled( enabled );
            filestohandle.setEnabled( enabled );
            doEnvelope.setEnabled( enabled );
            envelopelabel.setEnabled( enabled );
        }

        localcodeTo.setEnabled( enabled );
        localcodeToLabel.setEnabled( enabled );
        localcodeFrom.setEnabled( enabled );
        localcodelabel.setEnabled( enabled );

    }

    /**
     * When ticked with an empty selection and at least one rule, the first rule is preselected;
     * unticking clears the selection so doGetPageObject does not see a stale rule.
     */
    private void setUseEnvelope() {

        boolean doenvelope = false;
        if (doEnvelope.isSelected()) {
            doenvelope = true;
            if (envelopeCombo.getItemCount() > 0
                    && envelopeCombo.getSelectedItem() == null) {
                envelopeCombo.setSelectedIndex( 0 );
            }
        } else {
            envelopeCombo.setSelectedItem( null );
        }

        envelopeCombo.setEnabled( doenvelope );
        envelopeRuleButton.setEnabled( doenvelope );

    }

    /**
     * Worked case: with lastFileLength 3 for "abc", typing "d" gives length 4 > 3, so append is
     * ticked unless appendDeselected. Deleting to "ab" leaves append as it is, and clearing to ""
     * unticks it and resets the flag.
     */
    private void setFileParametersChanged() {

        boolean fileset = false;
        if (file.getText() != null && !"".equals( file.getText().trim() )) {
            fileset = true;
        }

        //-- trigger should be active by manually entered or browsed filenames
        if (fileset) {
            //File name grew: select append unless the user deselected it
            if (file.getText().length() > lastFileLength && !appendDeselected) {
                append.setSelected( true );
            }
        } else { //-- empty file name: clear append and reset appendDeselected
            append.setSelected( false );
            appendDeselected = false;
        }

        // Stores the new length for the next keystroke before setFileParameters, which may still
        // untick append for an out folder.
        lastFileLength = file.getText().length();
        setFileParameters();
    }

    private void setRenameExtOld() {

        if (pageObject instanceof Folder) {
            Folder folder = (Folder) pageObject;
            String folderName = folder.getName();

            ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
            DistributeRuleList ruleList = props.getDistributeRuleList();
            Set<String> keys = ruleList.keySet();
            for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
                String key = (String) iterator.next();
                DistributeRule rule = ruleList.get( key );
                if (folderName.equals( rule.getFolder() )) {
                    break;
                }
            }
        }

    }

    /**
     * Three cases: out disables and unticks append, no type disables it, and in enables it only
     * when the file name is not blank.
     */
    private void setFileParameters() {

        if (folderOut.isSelected()) { //-- folder out            
            boolean outfolder = true;
            append.setEnabled( !outfolder );
            appendlabel.setEnabled( !outfolder );
            // Unticking as well as disabling makes doGetPageObject read false for append on an out
            // folder.
            append.setSelected( false );
            return;
        }

        if (!folderIn.isSelected()) {
            boolean infolder = false;
            append.setEnabled( infolder );
            appendlabel.setEnabled( infolder );
            return;
        }

        // --- else it must be folder in ---
        boolean fileset = false;
        // Trimming means a name of only spaces leaves append disabled.
        if (file.getText() != null && !"".equals( file.getText().trim() )) {
            fileset = true;
        }

        //-- trigger should be active by manually entered or browsed filenames
        append.setEnabled( fileset );
        appendlabel.setEnabled( fileset );

    }

    /**
     * Overwrite the loadObject-method
     * 
     * @param obj
     *            The new object to be put in the objectpane
     */
    @Override
    public void loadObject( Object obj ) {

        Folder folder;

        log.debug( obj );
        // A blank Folder supplies empty values for the fields, while pageObject stays null so
        // doGetPageObject later creates a new Folder flagged newObject.
        if (obj == null) {
            folder = new Folder();
            pageObject = null;
            foldertype.setVisible( false );
            folderIn.setEnabled( true );
            folderOut.setEnabled( true );
            // The buttons are taken out of the group first because a ButtonGroup ignores
            // setSelected(false) on its selected member; re-adding them restores exclusivity with
            // neither ticked.
            radiogroup.remove( folderIn );
            radiogroup.remove( folderOut );
            folderIn.setSelected( false );
            folderOut.setSelected( false );
            radiogroup.add( folderIn );
            radiogroup.add( folderOut );
        } else {
            pageObject = (Folder) obj;
            folder = (Folder) pageObject;
            foldertype.setText( folder.getType() );
            foldertype.setVisible( false );
            // The type cannot be changed for an existing folder, so both radio buttons are
            // disabled.
            folderIn.setEnabled( false );
            folderOut.setEnabled( false );
        }

        objectName.setText( folder.getName() );
        directory.setText( folder.absolutePath() );

        log.debug( "folder.getType = " + folder.getType() );
        // A null or empty type leaves the radio buttons in their current state.
        if (folder.getType() != null && !"".equals( folder.getType() )) {
            folderIn.setSelected( folder.getType().equals(
                    UserFolderTypes.in.name() ) );
            folderOut.setSelected( folder.getType().equals(
                    UserFolderTypes.out.name() ) );
        }

        file.setText( folder.getFilename() );
        // Seeds the length used by the growth check. appendDeselected is set only when a name
        // exists: "x.txt" with append false gives true, so later typing will not tick append,
        // while an empty name leaves the flag unchanged.
        lastFileLength = file.getText().length();
        append.setSelected( folder.isAppend() );
        if (lastFileLength > 0) {
            appendDeselected = !append.isSelected();
        }
        archive.setSelected( folder.isArchive() );

        localcodeTo.setSelectedItem( folder.getLocalcodeTo() );
        localcodeFrom.setSelectedItem( folder.getLocalcodeFrom() );

        doEnvelope.setSelected( folder.isEnvelopeWrap() );
        envelopeCombo.setSelectedItem( folder.getEnveloperule() );

        username.setSelectedItem( folder.getMailBox() );

        filestohandle.setText( folder.getFiles2handle() );

    }

    /**
     * implement the doGetPageObject-method
     */
    @Override
    public Object doGetPageObject() throws EcwMessageException {

        // comp follows the widget being read, so an EcwMessageException from a Folder setter is
        // tied to that widget before it is rethrown; for example, a failure in putLib points at
        // the directory field.
        Folder folder = (Folder) pageObject;
        JComponent comp = null;

        if (folder == null) {
            folder = new Folder();
            // A form opened with a null object yields a fresh Folder marked as new.
            folder.newObject = true;
        }

        try {
            comp = objectName;
            folder.setName( objectName.getText() );
            comp = radiopane;
            if (folderIn.isSelected()) {
                folder.setType( UserFolderTypes.in.name() );
            } else if (folderOut.isSelected()) {
                folder.setType( UserFolderTypes.out.name() );
                // The mailbox is written only for out folders; for other types the Folder keeps
                // its previous mailbox value.
                folder.setMailBox( (String) username.getSelectedItem() );
            } else {
                // With neither button selected the type is stored as null.
                folder.setType( null );
            }

            comp = directory;
            folder.putLib( directory.getText() );

            comp = file;
            folder.setFilename( file.getText() );

            comp = append;
            folder.setAppend( new Boolean( append.isSelected() ) );
            comp = archive;
            folder.setArchive( new Boolean( archive.isSelected() ) );

            folder.setLocalcodeTo( (String) localcodeTo.getSelectedItem() );
            folder.setLocalcodeFrom( (String) localcodeFrom.getSelectedItem() );

            comp = doEnvelope;

            folder.setEnvelopeWrap( new Boolean( doEnvelope.isSelected() ) );
            // The envelope rule is saved only when wrapping is ticked and is otherwise set to
            // null.
            if (folder.isEnvelopeWrap()) {
                comp = envelopeCombo;
                folder.setEnveloperule( (String) envelopeCombo.getSelectedItem() );
            } else {
                folder.setEnveloperule( null );
            }

            comp = filestohandle;
            folder.setFiles2handle( filestohandle.getText() );

            //Saves the lastUsedDirectory Properties.
            ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
            props.getUserProperties().setLastUsedDirectory( lastUsedDirectory );

            return folder;
        } catch (EcwMessageException e) {
            e.setComponent( this, comp );
            throw e;
        }

    }

    /**
     * Implement the setFirstFocusField-method
     */
    @Override
    protected void setFirstFocusField() {

        // Focus starts in the directory field rather than the name field.
        directory.requestFocusInWindow();
    }

    /***
     * Implement the setEditable method
     */
    @Override
    protected void setEditable( boolean editable ) {

        // Toggles every edit widget; the name field and type radio buttons are not touched here,
        // since loadObject sets their state.
        directory.setEnabled( editable );
        dirLabel.setEnabled( editable );
        file.setEnabled( editable );
        fileLabel.setEnabled( editable );
        append.setEnabled( editable );
        archive.setEnabled( editable );
        archiveLabel.setEnabled( editable );
        localcodeTo.setEnabled( editable );
        localcodelabel.setEnabled( editable );
        localcodeFrom.setEnabled( editable );
        localcodeToLabel.setEnabled( editable );
        doEnvelope.setEnabled( editable );
        envelopeCombo.setEnabled( editable );
        envelopeRuleButton.setEnabled( editable );
        filestohandle.setEnabled( editable );
        foldertypelabel.setEnabled( editable );
        username.setEnabled( editable );
        usernamelabel.setEnabled( editable );
        envelopelabel.setEnabled( editable );
        filestohandlelabel.setEnabled( editable );

        browseDir.setEnabled( editable );

        // On disable the inherited setEditButton runs. On enable the rule methods run in this
        // order to narrow the blanket enable: foldertypeselected switches off type-specific
        // widgets, oioxmlselected restores the out-only envelope checkbox, and setUseEnvelope runs
        // last so the rule combo and button follow the checkbox.
        if (!editable) {
            setEditButton();
        }

        if (editable) {
            setFileParameters();
            foldertypeselected();
            oioxmlselected();
            setUseEnvelope();
        }

    }

}
