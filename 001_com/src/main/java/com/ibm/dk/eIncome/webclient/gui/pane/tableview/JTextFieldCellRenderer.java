package com.ibm.dk.eIncome.webclient.gui.pane.tableview;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell's value as text with the given horizontal alignment
 */
public class JTextFieldCellRenderer extends DefaultTableCellRenderer {

	public JTextFieldCellRenderer(int alignment) {
		setHorizontalAlignment(alignment);
	}
}
