/*
 * Builds and refreshes the scrollable table for a queue folder. setJPanel and init must run first,
 * since getJTable passes the stored controller and main frame into the new FolderTable. For a
 * non-null folder, editJTable installs a new QueueTableData model, sizes its columns and sets the
 * viewport height from the folder's entry count. editJTable() with no argument rebuilds the table
 * from the last folder.
 */
package com.ibm.dk.eIncome.webclient.gui.pane.tableview;

import com.ibm.dk.eIncome.webclient.gui.controller.EcwPaneController;
import com.ibm.dk.eIncome.webclient.gui.pane.EcwPane;
import com.ibm.dk.eIncome.webclient.gui.pane.MainEcWebClientFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

/**
 * Holds all the methods for rendering,editing the jtable data
 *  
 */
public class QueueListPane implements EcwPane {

	private JPanel container;

	private EcwPaneController actionlistener;

	private MainEcWebClientFrame mainpage;

	private FolderTable m_table;

	private QueueTableData m_dataFolder;

	private File directory;

	public JScrollPane getJTable(File folder) {
		m_table = new FolderTable(actionlistener, mainpage);
		m_table.setShowGrid(false);
		int height = 50;
		String[] entries = (folder != null) ? folder.list() : null;
		if (entries != null) {
			// The height is 16 pixels per folder entry, counting every entry the folder lists; for
			// example, 5 entries give 80. An unlistable folder keeps 50.
			height = (entries.length * entryheight);
		}
		m_table.setPreferredScrollableViewportSize(new Dimension(500, height));

		JScrollPane scrollPane = new JScrollPane(m_table);
		if (folder != null) {
			editJTable(folder);
		}
		m_table.validate();
		return scrollPane;
	}

	private int entryheight = 16;

	public void editJTable(File queuefolder) {
		directory = queuefolder;
		m_dataFolder = new QueueTableData(queuefolder);
		m_table.setModel(m_dataFolder);

		TableColumn column = null;
		// The widths come from FolderTableData's static columns, not from the new
		// QueueTableData's, so a FolderTableData must have been constructed before this runs.
		for (int i = 0; i < FolderTableData.m_columns.length; i++) {
			column = m_table.getColumnModel().getColumn(i);
			TableColumnData datainfo = FolderTableData.m_columns[i];

			column.setPreferredWidth(datainfo.m_width);
			// The mark and filename columns are fixed at their preferred width; the other columns
			// can still be resized.
			if (i <= 1) {
				column.setMaxWidth(datainfo.m_width);
				column.setResizable(false);
			}

		}

		m_table.setSelectionBackground(new Color(255, 255, 255));
		//calculate the height of the table

		int height = 50;
		String[] entries = (queuefolder != null) ? queuefolder.list() : null;
		if (entries != null) {
			height = (entries.length * entryheight);
		}
		m_table.setPreferredScrollableViewportSize(new Dimension(500, height));
		m_table.validate();

	}

	public void editJTable() {
		// Rebuilds the model from disk, so files added to or removed from the folder show up.
		editJTable(directory);
	}

	public List getSelectedFiles() {

		// Valid only after editJTable has installed a model; before that m_dataFolder is null.
		return m_dataFolder.getSelectedFiles();

	}

	@Override
	public void init(MainEcWebClientFrame mainpage) {
		this.mainpage = mainpage;
	}

	public void setJPanel(JPanel distributeRulePriorityPane,
			EcwPaneController actionlistener) {
		this.actionlistener = actionlistener;
		this.container = distributeRulePriorityPane;
	}

	public File getDirectory() {
		return directory;
	}

}
