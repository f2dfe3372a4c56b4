/*
 * Shows a directory's files in a FolderTable backed by FolderTableData. init and setJPanel supply
 * the main frame and controller that getJTable passes to the new table. getJTable builds the
 * table, blocks Ctrl+A and Ctrl+X, fills it, saves column-width changes to the user properties and
 * opens a popup menu on right-click. editJTable(File) remembers the directory and replaces the
 * model. getSelectedFiles and doSelectAll work on the current model, so a directory must have been
 * loaded first.
 */
package com.ibm.dk.eIncome.webclient.gui.pane.tableview;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserProperties;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.gui.controller.EcwPaneController;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil;
import com.ibm.dk.eIncome.webclient.gui.pane.EcwPane;
import com.ibm.dk.eIncome.webclient.gui.pane.MainEcWebClientFrame;
import com.ibm.dk.eIncome.webclient.gui.pane.PopUpMenuHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Enumeration;
import java.util.List;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

public class FolderListPane implements EcwPane {

	private static Logger log = Logger.getLogger(FolderListPane.class);

	private JPanel container;

	private EcwPaneController actionlistener;

	private MainEcWebClientFrame mainpage;

	private JPopupMenu popup;

	private FolderTable m_table; 
	private FolderTableData m_dataFolder; 
	public File directory;

	/**
	 * Each call creates a new FolderTable and replaces m_table.
	 */
	public javax.swing.JScrollPane getJTable(File listofrules) {

		m_table = new FolderTable(actionlistener, mainpage);
		
		// No grid in table 
		m_table.setShowGrid(false);
		m_table.setPreferredScrollableViewportSize(new Dimension(500, 70));
		
		//Disable CTRL-A and CTRL-X
		InputMap im = m_table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		
		KeyStroke ka = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK);
		KeyStroke kx = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK);
		// Binding these keys to "none" in the ancestor-of-focused map overrides the table's own
		// select-all and cut bindings there.
		im.put(ka,"none");
		im.put(kx,"none");
		
		JScrollPane scrollPane = new JScrollPane(m_table);

		// A null directory leaves the table with its default empty model.
		if (listofrules != null) {
			editJTable(listofrules);
		}
		
		m_table.validate();
		
		//Add listener to save changes in column widths
		m_table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
			public void columnAdded(TableColumnModelEvent e) {}
			public void columnSelectionChanged(ListSelectionEvent e) {}
			public void columnMoved(TableColumnModelEvent e) {}
			public void columnRemoved(TableColumnModelEvent e) {}
			public void columnMarginChanged(ChangeEvent e) {
				UserProperties userProperties = ClientLogicPropertiesImpl.getSingleton().getUserProperties();
				DefaultTableColumnModel dtcm = (DefaultTableColumnModel)e.getSource();
				try {
					// Each column's width is stored by its model index, 0 to 3. Zero widths and
					// unchanged values are skipped, so only real changes are written, as strings.
					Enumeration<TableColumn> eTC = dtcm.getColumns();
					
					while(eTC.hasMoreElements()) {
						TableColumn tc = eTC.nextElement();
						int newWidth = tc.getWidth();
						switch(tc.getModelIndex()) {

						case 0: //Column SELECT
							if((newWidth > 0) && (newWidth != userProperties.getFolderSelectColumnSize())) {
								userProperties.setFolderSelectColumnSize(String.valueOf(tc.getWidth()));
							}
							break;
						case 1: //Column FILENAME
							if((newWidth > 0) && (newWidth != userProperties.getFolderFilenameColumnSize())) {
								userProperties.setFolderFilenameColumnSize(String.valueOf(tc.getWidth()));
							}
							break;
						case 2: //Column FILESIZE
							if((newWidth > 0) && (newWidth != userProperties.getFolderFilesizeColumnSize())) {
								userProperties.setFolderFilesizeColumnSize(String.valueOf(tc.getWidth()));
							}
							break;
						case 3: //Column FILEAGE
							if((newWidth > 0) && (newWidth != userProperties.getFolderFileageColumnSize())) {
								userProperties.setFolderFileageColumnSize(String.valueOf(tc.getWidth()));
							}
							break;
						default:
							break;
						}
					}
				}catch (EcwMessageException eme) {
					// A failed property update goes to the GUI error handler and does not escape
					// the Swing event.
					GuiUtil.HandleGUIException(eme);
				}
			}

		});
		m_table.addMouseListener(new MouseListener(){//new rightclick menu-listener
			public void mouseEntered(MouseEvent e) {
			}
			public void mouseExited(MouseEvent e) {
			}
			public void mousePressed(MouseEvent e) {
			}
			public void mouseReleased(MouseEvent e) {
			}
			public void mouseClicked(MouseEvent event) {
				//if right-click
				if(MouseEvent.BUTTON3==event.getButton()) {
					popup = createPopupMenu();
					popup.show(event.getComponent(), event.getX(), event.getY());
				}
			}
		});		

		return scrollPane;
	}
	
	private JPopupMenu createPopupMenu() {
		JPopupMenu menu = new JPopupMenu();
		JMenuItem menuItemPathFinder = new JMenuItem();
		GuiUtil.setTextAndPlainLayout("popupPathExplorer", menuItemPathFinder, true);
		menuItemPathFinder.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// The directory is read at click time through the main frame's folder content
				// pane, not from this instance's field.
				File dir = mainpage.foldercontentpane.tablerender.directory;
				PopUpMenuHelper.explorer(dir);
			}
		});
		menu.add(menuItemPathFinder);

		return menu;
	}	

	/**
	 * Rebuilds the model from the remembered directory, which rereads its files and reapplies the
	 * column widths.
	 */
	public void editJTable() { //only for reformatting
		editJTable(this.directory);
	}
	
	/**
	 * Set the content of the table
	 * 
	 * @param listofrules java.io.File (directory)
	 */
	public void editJTable(File listofrules) {	
		//Memorize directory
		this.directory = listofrules;
		// Each call builds a fresh model. Earlier file markings are not carried over.
		m_dataFolder = new FolderTableData(listofrules, m_table.getTableHeader());

		m_table.setModel(m_dataFolder);
	
		for (int i = 0; i < m_dataFolder.m_columns.length; i++) //Initialise each column
		{
			TableColumn column = m_table.getColumnModel().getColumn(i);
			TableColumnData datainfo = m_dataFolder.m_columns[i];

			// Auto-resize is off in FolderTable, so the preferred width becomes the column's
			// actual width.
			column.setPreferredWidth(datainfo.m_width);
			
			if (i <= 1) { 
				column.setResizable(true);
			}
		}
		m_table.setSelectionBackground(new Color(255, 255, 255));
		m_table.validate();
	}
	
	public List getSelectedFiles() {
		return m_dataFolder.getSelectedFiles();
	}

	/**
	 * init the gui
	 * 
	 * @param mainpage MainEcWebClientFrame
	 */
	public void init(MainEcWebClientFrame mainpage) {
		this.mainpage = mainpage;
	}

	/**
	 * Sets the container and the action listener of the table
	 * 
	 * @param distributeRulePriorityPane container of the table
	 * @param actionlistener action listener for the table
	 */
	public void setJPanel(JPanel distributeRulePriorityPane, EcwPaneController actionlistener) {
		this.actionlistener = actionlistener;
		this.container = distributeRulePriorityPane;
	}
	
	/**
	 * Marks or unmarks every file in the current model.
	 */
	public void doSelectAll(boolean b) {
		m_dataFolder.doSelectAll(b);
		m_table.validate();
	}
	
}
