/*
 * A three-column table model of priority, rule name and rule string. Each construction refills a
 * shared static column description with translated titles, widths and alignments, then copies the
 * rules, sorted, into DistributeRuleData rows. Edits change only those row copies.
 * DistributeRuleListPane later reads them back into the rules.
 */
package com.ibm.dk.eIncome.webclient.gui.pane.tableview;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRule;
import com.ibm.dk.eIncome.webclient.globals.util.Language;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

/**
 * TableModel used for creating data for a JTable
 * 
 */
public class DistributeRuleTableData extends AbstractTableModel {


	public static final int PRIORITY = 0;
	public static final int RULENAME = 1;
	public static final int RULESTRING = 2;

	/**
	 * m_columns is static and points at the single MCOLUMNSFILES array, so every new model
	 * overwrites the column data seen by all instances.
	 */
	public static TableColumnData m_columns[];
	private static TableColumnData[] MCOLUMNSFILES = new TableColumnData[3];

	private Vector m_vector;
	
	/**
	 * Constructor creates list of DistributeRuleData
	 * 
	 * @param listofrules Map
	 */
	public DistributeRuleTableData(Map listofrules) {
		// The widths 50, 100 and 200 are the preferred widths DistributeRuleListPane applies. The
		// list pane also uses the first two as maximum widths.
		MCOLUMNSFILES[PRIORITY] = new TableColumnData(Language.translateText("Priority", null), 50, JLabel.RIGHT);
		MCOLUMNSFILES[RULENAME] = new TableColumnData(Language.translateText("RuleName", null), 100, JLabel.LEFT);
		MCOLUMNSFILES[RULESTRING] = new TableColumnData(Language.translateText("RuleString", null), 200, JLabel.RIGHT);
		m_vector = new Vector();
		m_columns = MCOLUMNSFILES;
		setDefaultData(listofrules);

	}
	
	/**
	 * Creates a Vector of DistributeRuleData based on received Map 
	 * 
	 * @param listofrules Map 
	 */
	private void setDefaultData(Map listofrules) {
		m_vector.removeAllElements();
		// A null or empty map leaves zero rows.
		if(listofrules!=null && listofrules.size()>0) {
	
			//Sort the table according to priority
			Collection rulecollection = listofrules.values();
			ArrayList rulelist = new ArrayList(rulecollection);
			// Sorting here gives the same row order that DistributeRuleListPane reproduces when it
			// renumbers.
			Collections.sort(rulelist);
			
			for (int i = 0; i < rulelist.size(); i++) {
				DistributeRule rule = (DistributeRule) rulelist.get(i);
				m_vector.addElement(new DistributeRuleData(rule));
			}
		}
	}

	public int getRowCount() {
		return m_vector == null ? 0 : m_vector.size();
	}

	public int getColumnCount() {
		return m_columns.length;
	}

	public String getColumnName(int column) {
		return m_columns[column].m_title;
	}

	public Class getColumnClass(int c) {
		// The class is taken from row 0. With no rows, getValueAt returns an empty string, so the
		// class reported is String.
		return getValueAt(0, c).getClass();
	}

	/**
	 * Priority and rule name are editable. The rule-name cell is edited through the table's button
	 * editor, and the rule string is read-only.
	 */
	public boolean isCellEditable(int row, int col) {
		if (col == RULENAME) {
			return true;
		} else if (col == PRIORITY) {
			return true;
		}

		
		return false;
	}

	public Object getValueAt(int nRow, int nCol) {
		// An out-of-range row yields an empty string instead of an exception, which getColumnClass
		// relies on when the model is empty.
		if (nRow < 0 || nRow >= getRowCount()) {
			return "";
		}
		Object o = m_vector.elementAt(nRow);
		if (o instanceof DistributeRuleData) {
			DistributeRuleData row = (DistributeRuleData) o;
			switch (nCol) {
			case PRIORITY:
				return row.priority;
			case RULENAME:
				return row.rulename;
			case RULESTRING:
				return row.ruleString;
			}
		}

		return "";
	}

	public void setValueAt(Object value, int nRow, int nCol) {
		// Unlike getValueAt, the row index here must be valid.
		Object o = m_vector.elementAt(nRow);
		if (o instanceof DistributeRuleData) {
			DistributeRuleData row = (DistributeRuleData) o;
			switch (nCol) {
			case PRIORITY:
				row.priority = (String) value;
				break;
			case RULENAME:
				row.rulename = (String) value;
				break;
			case RULESTRING:
				row.ruleString = (String) value;
				break;
			}
		}
		// The update event makes the table repaint the changed cell.
		fireTableCellUpdated(nRow, nCol);
	}
}
