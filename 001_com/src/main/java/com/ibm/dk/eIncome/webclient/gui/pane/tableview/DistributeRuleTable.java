/*
 * A JTable whose RULENAME column draws and edits cells with button components tied to the
 * controller, while the other columns use JTable's defaults. DistributeRuleListPane calls
 * finishEditing before it reads cell values back.
 */
package com.ibm.dk.eIncome.webclient.gui.pane.tableview;

import com.ibm.dk.eIncome.webclient.gui.pane.MainEcWebClientFrame;

import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.Logger;

/**
 * Displays a JTable to contain DistributeRuleTableData
 * 
 */
public class DistributeRuleTable extends JTable {

	private static Logger log = Logger.getLogger(DistributeRuleTable.class);
 
	//When rendering, use this
	private JButtonCellRenderer cellRenderer = new JButtonCellRenderer("ClickShowDistributeRule");
	//When editing, use this
	private JButtonEditor cellEditor;

	public DistributeRuleTable(ActionListener actionlistener, MainEcWebClientFrame mainpage) {
		// Each table gets its own editor, built from the controller, a fixed string and the main
		// frame.
		cellEditor = new JButtonEditor(actionlistener, "DistributeRuleSetup", mainpage);
	}

	public javax.swing.table.TableCellEditor getCellEditor(int row, int column) {
		log.debug("Editor");

		// Only the rule-name column swaps in the button editor. Priority cells are edited with the
		// default editor for their column class.
		if (column == DistributeRuleTableData.RULENAME) {
			log.debug("ButtonEditor");
			return cellEditor;
		} else {
			return super.getCellEditor(row, column);
		}
	}

	public javax.swing.table.TableCellRenderer getCellRenderer(int row, int column) {
		if (column == DistributeRuleTableData.RULENAME) {
			return cellRenderer;
		} else {
			return super.getCellRenderer(row, column);
		}
	}
	
	public void finishEditing() {
		// The editor is looked up for the selected cell, which during an edit is normally the cell
		// being edited. Stopping it commits the value into the model.
		TableCellEditor editor = getCellEditor(this.getSelectedRow(), this.getSelectedColumn());
		editor.stopCellEditing();
	}	
}
