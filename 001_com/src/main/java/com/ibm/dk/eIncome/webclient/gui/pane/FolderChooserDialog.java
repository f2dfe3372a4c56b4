/*
 * Dialog that picks a destination folder for the files selected in a ListPane and hands the move
 * to the controller. The constructor only sets the owner frame, and initFolderChooserDialog must
 * then be called to build and show it. That call disables the main frame and fills the combobox
 * with a prompt entry, the sorted user folders plus a separator, and the system folders other than
 * inboundError and exception. OK calls selectFolder, which ignores entries that are not labels;
 * for a label it asks the controller to move the files, notifies it when done, resets the user
 * folders in the navigation tree, and disposes. Every close path ends in dispose, which enables
 * the main frame again.
 */
package com.ibm.dk.eIncome.webclient.gui.pane;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.globals.types.SystemFolder;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.EcwPaneControllerImpl;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.EcwLookAndFeel;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.SelectLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Dialog for selecting a folder.
 * A combobox is used for this purpose
 */

public class FolderChooserDialog extends JDialog implements EcwPane
{
    private static Logger log = Logger.getLogger(FolderChooserDialog.class);

    /** My owning frame. */
    private MainEcWebClientFrame mainframe ;
    /** The combobox containing the folders to select from. */
    private JComboBox combobox ;
    /** The button we are using to select the folder. */
    private AbstractButton item ;
    /** The pane containing the files we are to move */
    ListPane contentpane ;

    /** The controller for the navigationpane. */
    private EcwPaneControllerImpl controller ;

    /** The "OK" and "Cancel" Button mnemonics */
    private StringBuffer mnemonics ;
  /**
   * The controller, frame, button and list pane are stored for selectFolder, which uses them only
   * after OK is pressed.
   */
  public void initFolderChooserDialog(EcwPaneControllerImpl controller, MainEcWebClientFrame mainframe,AbstractButton item, ListPane contentpane)
  {
	setTitle(Language.translateText("SelectFolder", null));
	setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
	setFont(EcwLookAndFeel.getFont("PLAIN.FONT"));
	setForeground(Color.BLACK);

	// The main frame stays disabled while the dialog is open and is enabled again only in dispose.
	mainframe.setEnabled(false);

	this.controller = controller ;
	this.mainframe = mainframe ;
	this.item = item ;
	this.contentpane = contentpane ;

	mnemonics = new StringBuffer() ;

	JLabel textlabel = new JLabel(Language.translateText("SelectToFolder", null) + "  ");
	textlabel.setForeground(Color.BLACK) ;
	textlabel.setFont(EcwLookAndFeel.getFont("PLAIN.FONT"));

	combobox = new JComboBox() ;
	combobox.setFont(EcwLookAndFeel.getFont("PLAIN.FONT"));
	combobox.setForeground(Color.BLACK) ;
	// Choosing an entry only logs it; nothing is moved until OK is pressed.
	combobox.addActionListener(
		new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JComboBox combobox = (JComboBox)e.getSource();
				Object selecteditem = combobox.getSelectedItem() ;
                                log.debug(selecteditem);
			}
		}
	) ;

        // add select folder option on top - we dont want to select this
        combobox.addItem("--- " + Language.translateText("SelectFolder", "Select Folder") + " ---") ;


	// Only the map's keys are used; they are sorted in natural order, so names appear
	// alphabetically, and an empty map adds neither folder entries nor the separator.
	Map folders = ClientLogicPropertiesImpl.getSingleton().getUserFolderList() ;
        if (folders.size() > 0)
        {
            Set keys2key = folders.keySet() ;
            List keys2 = new ArrayList(keys2key) ;
            Collections.sort(keys2) ;
            Iterator ite = keys2.iterator() ;

            while (ite.hasNext())
            {
                String folder = (String)ite.next() ;
                JLabel label = new SelectLabel() ;
                label.setForeground(Color.BLACK) ;
                label.setFont(EcwLookAndFeel.getFont("PLAIN.FONT"));

                // store keyname
                label.setText(folder);
                // The name holds the folder key that selectFolder passes on, separate from the
                // displayed text.
                label.setName(folder);

                // Real folders are added as JLabels while the prompt and separator are plain
                // Strings; selectFolder relies on this difference to tell them apart.
                combobox.addItem(label) ;
            }

            // add separator line to make it easier to separate user folders from system folders
            combobox.addItem(" _______ ") ;
        }

        // add system folders
        SystemFolder systemfolders[] = SystemFolder.values() ;
        for (int i=0 ; i < systemfolders.length ; i++)
        {
            SystemFolder sysfol = systemfolders[i] ;
            // inboundError and exception are left out, so files cannot be moved into those two
            // system folders.
            if (!sysfol.equals(SystemFolder.inboundError) &&
                    !sysfol.equals(SystemFolder.exception))
            {
                JLabel label = new SelectLabel() ;
                label.setForeground(Color.BLACK) ;
                label.setFont(EcwLookAndFeel.getFont("PLAIN.FONT"));
                // For system folders the name is the enum constant's name, while the text is its
                // translation.
                label.setName(systemfolders[i].name());
                label.setText(Language.translateText(systemfolders[i].name(), null));
                combobox.addItem(label) ;
            }
        }


	combobox.validate() ;

	JButton ok = new JButton() ;
	GuiUtil.setAbstractButtonText("OK_OPTION", mnemonics, ok) ;
	ok.addActionListener(
		new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				selectFolder() ;
			}
		}
	) ;

	JButton cancel = new JButton() ;
	GuiUtil.setAbstractButtonText("CANCEL_OPTION", mnemonics, cancel) ;
	cancel.addActionListener(
		new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				endWindow() ;
			}
		}
	) ;

	JPanel layoutpane = new JPanel() ;
	// Two spaces, shown as a label on the WEST side to indent the buttons.
	String s = "  " ;
	layoutpane.add(textlabel) ;
	layoutpane.add(combobox) ;

	JPanel buttonpanel = new JPanel() ;
	buttonpanel.add(ok) ;
	buttonpanel.add(cancel) ;

	JPanel panel2 = new JPanel() ;
	panel2.setLayout(new BorderLayout()) ;
	panel2.add(layoutpane,BorderLayout.PAGE_START) ;
	panel2.add(buttonpanel,BorderLayout.EAST) ;
	panel2.add(new JLabel(s),BorderLayout.WEST) ;

	JPanel panel3 = new JPanel() ;
	panel3.setLayout(new BorderLayout()) ;
	// Nesting the panel WEST inside panel3 and NORTH inside panel4 keeps the controls at the top
	// left at their preferred size when the dialog is larger than they need.
	panel3.add(panel2,BorderLayout.WEST) ;

	JPanel panel4 = new JPanel() ;
	panel4.setLayout(new BorderLayout()) ;
	panel4.add(panel3,BorderLayout.NORTH) ;

	setContentPane(panel4) ;
	pack() ;
	// Must follow pack so the dialog has its final size before it is placed.
	setLocation() ;
	setVisible(true) ;
  }

    /**
     * Only sets the owner frame; no component exists until initFolderChooserDialog is called.
     */
    public FolderChooserDialog(MainEcWebClientFrame mainframe)
    {
        super(mainframe);
    }

    public void init(MainEcWebClientFrame mainpage)
    {}

    /**
     * Places the dialog 50 pixels right of and below the owner's corner, e.g. an owner at (100,
     * 200) puts the dialog at (150, 250); with no parent the default location is kept.
     */
    private void setLocation()
    {
	Container parent = getParent() ;
	if (parent != null)
	{
		Point loc = parent.getLocation() ;
		setLocation((int)loc.getX() + 50, (int)loc.getY() + 50) ;
	}
    }

    /**
     * Every close path reaches this method: Cancel, OK and the window's close button, since the
     * close operation is DISPOSE_ON_CLOSE; it re-enables the frame disabled in
     * initFolderChooserDialog and brings it to the front.
     */
    public void dispose()
    {
	super.dispose() ;
	mainframe.setEnabled(true) ;
	mainframe.toFront() ;
    }

    private void endWindow()
    {
	dispose() ;
    }

    private void selectFolder()
    {
        // get folder name
        Object selected = combobox.getSelectedItem() ;
        // The prompt and separator entries are Strings, so pressing OK on them returns at once and
        // the dialog stays open.
        if (!(selected instanceof JLabel)) return ;

        // is a folder
        JLabel selectedlabel = (JLabel)selected ;
        // The stored name, a user folder key or a system folder's enum name, is used rather than
        // the translated text shown.
        String foldername = selectedlabel.getName() ;

	// fetch list of files on the contentpane that has to be moved
        List files = contentpane.getSelectedFiles() ;

	// let controller make the actual move
        controller.moveFilesTo(foldername, combobox.getSelectedIndex(), item, contentpane) ;

        // let controller handle rendering
        controller.moveFilesEnded(files) ;

        // reset mainframe tree
        mainframe.folderNavigationPane.resetUserFolders() ;

	// The selected files were captured before moveFilesTo ran; disposing last means the main frame
	// is enabled only after the move and the tree reset are done.
	dispose() ;
     }

}
