package com.ibm.dk.eIncome.webclient.gui.pane;

import java.io.File;
import java.util.List;

/**
 * Listpanes are panes that consist JTables showing objects
 * or files lines.
 * 
 */

public abstract class ListPane extends ContentPane
{
	/**
	 * Returns the entries currently selected in the pane's table.
	 */
	public abstract List getSelectedFiles();

	protected abstract void editJTable(File file);
	
	abstract public void editJTable();
}
