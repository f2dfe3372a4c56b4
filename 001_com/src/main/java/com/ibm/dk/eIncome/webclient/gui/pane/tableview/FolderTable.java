/*
 * A JTable for directory listings whose FILENAME column draws and edits cells with button
 * components tied to the controller, while the other columns use JTable's defaults. The
 * constructor sets the table font and black text, fixes the column order and turns off automatic
 * resizing.
 */
package com.ibm.dk.eIncome.webclient.gui.pane.tableview;

import com.ibm.dk.eIncome.webclient.gui.guiUtil.EcwLookAndFeel;
import com.ibm.dk.eIncome.webclient.gui.pane.MainEcWebClientFrame;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.Logger;

/**
 * Displays a JTable to contain FolderTableData
 * 
 */
public class FolderTable extends JTable {

	private static Logger log = Logger.getLogger(FolderTable.class);

	// When rendering, use this
	private JButtonCellRenderer cellRenderer = new JButtonCellRenderer("ClickShowFileContent");
	// When editing, use this
	private JButtonEditor cellEditor;

	public FolderTable(ActionListener actionlistener, MainEcWebClientFrame mainpage) {
		cellEditor = new JButtonEditor(actionlistener, "FileContent", mainpage);
		setFont(EcwLookAndFeel.getFont("TABLE.FONT"));
		setForeground(Color.BLACK);
		// A fixed column order keeps view index equal to model index, which FolderListPane relies
		// on when it pairs getColumn(i) with m_columns[i].
		getTableHeader().setReorderingAllowed(false);
		// With auto-resize off, columns keep the widths they are given, and the table scrolls
		// sideways instead of squeezing them.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}

	public TableCellEditor getCellEditor(int row, int column) {
		log.debug("FolderEditor");

		// Only the file-name column uses the button editor; every other column falls back to
		// JTable's class-based editor.
		if (column == FolderTableData.FILENAME) {
			log.debug("GetFolderEditor");
			return cellEditor;
		} else {
			log.debug("getting Default Editor");
			return super.getCellEditor(row, column);
		}
	}

	public javax.swing.table.TableCellRenderer getCellRenderer(int row, int column) {
		if (column == FolderTableData.FILENAME) {
			return cellRenderer;
		} else {
			return super.getCellRenderer(row, column);
		}
	}
}
