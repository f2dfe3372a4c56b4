/*
 * Shows the files of a folder in a table that a FolderListPane builds and owns. setup creates the
 * panels and their layouts, with buttonPane above contentPane. createAndShow then adds a header,
 * keeps the mnemonic characters, builds the table in doCreateAndShow, and first fills it with a
 * null directory. Later calls that refresh the table, select rows or return the selected files all
 * pass through tablerender, so they need doCreateAndShow to have run first. The controller from
 * do_init is handed to the table as its action listener.
 */
package com.ibm.dk.eIncome.webclient.gui.pane;

import com.ibm.dk.eIncome.webclient.globals.util.XMLObject;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.ControllerObjectFactoryImpl;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.NavigationPaneControllerImpl;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.EcwLookAndFeel;
import com.ibm.dk.eIncome.webclient.gui.pane.tableview.FolderListPane;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Page listing the files of a folder.
 */

public class FolderContentPane extends ListPane implements EcwPane
{
    protected JLabel header ;
    protected JPanel rulelistpane ;

    public FolderListPane tablerender ;

    protected JButton selectAll ;
    protected JButton deselectAll ;
    protected JButton move ;
    protected JButton deleteFile ;
    protected JButton send ;



    protected void do_init()
    {
        // A NavigationPaneControllerImpl serves as this pane's listener and is later passed on to
        // the table.
        actionlistener = ControllerObjectFactoryImpl.getController(NavigationPaneControllerImpl.class, mainpage, this) ;
    }

    public void createAndShow(String usedTopMnemonicChars)
    {
            // -- Add header label to this pane
        newline() ;
        addLabelRight(namePane,"",namelayout);
        // The header text is the runtime class's simple name, e.g. "FolderContentPane", or a
        // subclass's name when one is used.
        header = addLabelLeft(namePane,this.getClass().getSimpleName(),namelayout);
        header.setForeground(EcwLookAndFeel.getColor("HEADER.COLOR"));
        header.setFont(EcwLookAndFeel.getFont("HEADER.FONT"));

        // Stores a new buffer holding the characters already used as mnemonics in the top area.
        usedTopMnemonics = new StringBuffer(usedTopMnemonicChars) ;

        doCreateAndShow() ;

        // Fills the table with no directory; the null passes through the File cast unchanged.
        doSetAndShowValues(null);
    }


    String visiblefolder = "" ;

    public void doSetAndShowValues(Object file)
    {
        // The argument must be a File or null, otherwise the cast throws ClassCastException.
        editJTable((File) file);

        // Packs the main page after the table changes so the window is resized to fit its new
        // content.
        mainpage.pack();
    }

    public void doCreateAndShow()
    {
        newline();

        // -- Add table to this pane
        tablerender = (FolderListPane)EcwPaneFactory.create(FolderListPane.class, mainpage);
        tablerender.setJPanel(this, actionlistener) ;
        JScrollPane tableScroll = tablerender.getJTable(null) ;
        // Replaces the GridBagLayout that setup gave contentPane with a BorderLayout, so the
        // scroll pane fills the whole area.
        contentPane.setLayout(new BorderLayout()) ;
        contentPane.add(tableScroll, BorderLayout.CENTER) ;

        newline();
    }


    public void resetValues(XMLObject object) {}

    public void setup()
    {
        // set main cursor to normal arrow cursor
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        // -- set colors
        setBackground(EcwLookAndFeel.getColor("DEFAULT.COLOR"));

        JPanel topcontent = new JPanel() ;
        JPanel contentholder = new JPanel() ;
        this.namePane = new JPanel() ;
        this.contentPane = new JPanel() ;
        this.buttonPane = new JPanel() ;

        topcontent.setBackground(getBackground()) ;
        contentholder.setBackground(getBackground()) ;
        contentPane.setBackground(getBackground()) ;
        buttonPane.setBackground(getBackground()) ;
        namePane.setBackground(getBackground()) ;

        // -- set layout manager for contentPane, buttonPane etc
        layout = new GridBagLayout()  ;
        contentholder.setLayout(new BorderLayout()) ;
        contentholder.add(topcontent, BorderLayout.CENTER) ;
        setLayout(new BorderLayout()) ;
        this.add(contentholder, BorderLayout.CENTER) ;
        contentlayout = new GridBagLayout()  ;
        buttonlayout = new GridBagLayout()  ;
        namelayout = new GridBagLayout()  ;
        contentPane.setLayout(contentlayout) ;
        buttonPane.setLayout(buttonlayout) ;
        namePane.setLayout(namelayout) ;
        topcontent.setLayout(new BorderLayout()) ;
        topcontent.add(buttonPane, BorderLayout.NORTH) ;
        // buttonPane sits NORTH and contentPane CENTER, so the table gets all the space the
        // buttons leave.
        topcontent.add(contentPane, BorderLayout.CENTER) ;
    }

    public void editJTable(File directory)
    {	tablerender.editJTable(directory) ;
    }

    public void editJTable()
    {	tablerender.editJTable() ;
    }

    /**
     * When this pane is the ListPane given to FolderChooserDialog, this list is the set of files
     * it moves.
     */
    public List getSelectedFiles()
    {
        return tablerender.getSelectedFiles() ;
    }

    public void doselectAll(boolean selected)
    {
	// true selects every row in the table and false clears the selection.
	tablerender.doSelectAll(selected);
    }
}
