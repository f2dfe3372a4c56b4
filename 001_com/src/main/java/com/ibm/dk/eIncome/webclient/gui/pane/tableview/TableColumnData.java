package com.ibm.dk.eIncome.webclient.gui.pane.tableview;

/**
 * 
 * This class holds all the column setup for the table pane
 * 
 */
public class TableColumnData {

	/*
	 * Information about a table column
	 */
	public String m_title;
	
	public int m_width;
	
	/**
	 * Holds a JLabel alignment constant, as the constructors pass; m_width is used as the
	 * preferred column width.
	 */
	public int m_alignment;

	public TableColumnData(String title, int width, int alignment) {
		m_title = title;
		m_width = width;
		m_alignment = alignment;
	}
}
