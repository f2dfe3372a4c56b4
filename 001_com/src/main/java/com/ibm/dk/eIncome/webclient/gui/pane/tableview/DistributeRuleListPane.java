/*
 * Builds a scroll pane around a DistributeRuleTable, fills it from the distribute-rule map of the
 * client-logic singleton, and writes edited priorities back into that map. init and setJPanel must
 * run before getJTable, because the table is built with the stored controller and main frame.
 * getJTable caches the map in listofrules, and editJTable builds a new DistributeRuleTableData
 * model and reapplies the column widths and renderers. setRulesPriority needs getJTable to have
 * run first. It ends any open edit, copies each row's priority text onto the rule of the same
 * name, then sorts the rules and renumbers them from 1.
 */
package com.ibm.dk.eIncome.webclient.gui.pane.tableview;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.ClientLogicProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRule;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRuleList;
import com.ibm.dk.eIncome.webclient.gui.controller.EcwPaneController;
import com.ibm.dk.eIncome.webclient.gui.pane.EcwPane;
import com.ibm.dk.eIncome.webclient.gui.pane.MainEcWebClientFrame;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

public class DistributeRuleListPane implements EcwPane {

	private static Logger log = Logger.getLogger(DistributeRuleListPane.class);

	private JPanel container;

	private EcwPaneController actionlistener;

	private MainEcWebClientFrame mainpage;

	private DistributeRuleTable m_table; 
	private DistributeRuleTableData m_dataDistribute; 
	private Map listofrules;

	public void init(MainEcWebClientFrame mainpage) {
		this.mainpage = mainpage;
	}

	public javax.swing.JScrollPane getJTable() {
		m_table = new DistributeRuleTable(actionlistener, mainpage); //ButtonEditor over a JTable
		
		//No grid in table 
		m_table.setShowGrid(false);
		m_table.setPreferredScrollableViewportSize(new Dimension(500, 70));

		// Surrenders focus when pressed.
		m_table.setSurrendersFocusOnKeystroke(true);
		JScrollPane scrollPane = new JScrollPane(m_table);
		// The singleton is asked only when no map is held yet, so a map already passed to
		// editJTable is kept.
		if (listofrules == null) {
			ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
			listofrules = props.getDistributeRuleList();
		}
		// With no map the table keeps its default model and shows no rules.
		if (listofrules != null) {
			editJTable(listofrules);
		}
		m_table.validate();
		return scrollPane;
	}

	public void editJTable(Map listofrules) {	
		// The viewport is 16 pixels high per rule, so 4 rules give 500 by 64 and an empty map
		// gives a height of 0.
		m_table.setPreferredScrollableViewportSize(new Dimension(500, 16 * listofrules.size()));
		this.listofrules = listofrules;
		m_dataDistribute = new DistributeRuleTableData(listofrules);

		m_table.setModel(m_dataDistribute);

		// The first two columns, PRIORITY and RULENAME, are pinned: their maximum width equals
		// their preferred width and resizing is off. RULESTRING stays resizable.
		for (int i = 0; i < m_dataDistribute.m_columns.length; i++) //Initialise each column
		{
			TableColumn column = m_table.getColumnModel().getColumn(i);
			TableColumnData datainfo = m_dataDistribute.m_columns[i];

			column.setPreferredWidth(datainfo.m_width);
			if (i <= 1) {
				column.setMaxWidth(datainfo.m_width);
				column.setResizable(false);
			}
		}
		// A white selection background keeps selected rows from looking highlighted.
		m_table.setSelectionBackground(new java.awt.Color(255, 255, 255));
		TableColumnModel tcm = m_table.getColumnModel();
		TableColumn tp = tcm.getColumn(DistributeRuleTableData.PRIORITY);
		tp.setCellRenderer(new JTextFieldCellRenderer(SwingConstants.RIGHT));
		TableColumn rs	= tcm.getColumn(DistributeRuleTableData.RULESTRING);
		rs.setResizable(true);
		
		m_table.validate();

	}

	public void setJPanel(JPanel distributeRulePriorityPane, EcwPaneController actionlistener) {
		this.actionlistener = actionlistener;
		this.container = distributeRulePriorityPane;
	}
	
	/**
	 * Read priorities from the table back to the maps
	 *
	 */
	public void setRulesPriority() {
		//test if is editing - if so finish
		if(m_table.isEditing()) {
			log.debug("Cell is beeing edited.");
			// Stopping the editor commits the typed text into the model, so the loop below reads
			// the new value and not the old one.
			m_table.finishEditing();
			
		}
		// The loop runs once per map entry and reads model row i. This relies on the model having
		// been built from this same map, one row per rule.
		if(listofrules!=null) {
			//Set Rule priorities from the table
			for (int i = 0; i < this.listofrules.size(); i++) {
				//Read the map values from the first two cells
				String priority = (String)m_dataDistribute.getValueAt(i, DistributeRuleTableData.PRIORITY);
				String name = (String)m_dataDistribute.getValueAt(i, DistributeRuleTableData.RULENAME);
				//Extract from the proper map - the DistributeRuleList
				DistributeRuleList ruleListDist = (DistributeRuleList)this.listofrules;
				// The rule is found by the name shown in the row, not by the row position.
				DistributeRule rule = ruleListDist.get(name);
				rule.setPriority(priority);
			}
			
			//Sort the table according to priority
			Collection rulecollection = this.listofrules.values();
			List rulelist = new ArrayList(rulecollection);
			// The order comes from the rules' own compareTo. The sort is stable, so rules that
			// compare equal keep their order from values().
			Collections.sort(rulelist);
			
			//For every rule, renumber the rule.
			for(int i = 0; i<rulelist.size(); i++)
			{
				DistributeRule rule = (DistributeRule)rulelist.get(i);
				// Renumbering closes gaps. For example, sorted priorities "1", "5", "9" become
				// "1", "2", "3".
				rule.setPriority(""+(i + 1));
			}
			
		}
	}

}
