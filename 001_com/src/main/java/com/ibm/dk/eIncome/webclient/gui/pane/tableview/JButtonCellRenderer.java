package com.ibm.dk.eIncome.webclient.gui.pane.tableview;

import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.EcwLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 
 * Holds all the methods for create a button on cell rederer
 * 
 */
public class JButtonCellRenderer extends DefaultTableCellRenderer {
	JPanel buttonPanel;

	JTableButton buttonJ;

	private String tooltip = null;

	public JButtonCellRenderer(String tooltip) {
		this.tooltip = Language.translateText(tooltip, null);
		buttonJ = new JTableButton("Click Me");
		buttonJ.setFont(EcwLookAndFeel.getFont("TABLE.FONT"));
		buttonJ.setForeground(Color.BLACK);
		buttonJ.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
			}
		});

	}

	//Map which holds the names of the column name with the row and column value
	//where it is located for rendering and editing the button only once 
	private Map buttonText = new HashMap();

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		if (value != null) {
			// Text is remembered per cell key, e.g. row 3 column 2 gives "32"; a null value reuses
			// the last text seen for that cell.
			buttonText.put(row + "" + column, value);
		} else {
			value = buttonText.get(row + "" + column);
		}

		// A new button on every call, so no state carries over between cells.
		JTableButton buttonJ = new JTableButton();
		buttonJ.setFont(EcwLookAndFeel.getFont("TABLE.FONT"));
		buttonJ.setForeground(Color.BLACK);
		buttonJ.setToolTipText(tooltip);
		// The value must be a String or null; other types throw ClassCastException.
		String text = (String) value;
		if (text != null) {
			buttonJ.setText(text);

		}
		return buttonJ;
	}
}
