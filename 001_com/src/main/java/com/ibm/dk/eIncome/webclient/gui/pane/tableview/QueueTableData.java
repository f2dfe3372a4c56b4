/*
 * Lists the entries of a queue folder as table rows of mark, name, size and age, skipping names
 * ending in .lock or .properties. The column widths are fixed at 60, 300, 100 and 200 and
 * published through the static m_columns. Setting the mark cell updates selectedFiles, whose
 * entries are the folder path, Environment's separator and the file name joined together.
 * doSelectAll marks or clears each row through that same path. Unlike FolderTableData,
 * subdirectories stay as rows and select-all does not toggle.
 */
package com.ibm.dk.eIncome.webclient.gui.pane.tableview;

import com.ibm.dk.eIncome.webclient.globals.types.Environment;
import com.ibm.dk.eIncome.webclient.globals.util.Language;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * Table model listing the files of a queue folder, with a column for marking
 * them.
 */

public class QueueTableData extends AbstractTableModel {

	private static Logger log = Logger.getLogger(QueueTableData.class);

	public static final int MARKING = 0;

	public static final int FILENAME = 1;

	public static final int FILESIZE = 2;

	public static final int FILEAGE = 3;

	/**
	 * Static, so each construction replaces the column set seen by every user of this class.
	 */
	public static TableColumnData m_columns[];

	public static TableColumnData MCOLUMNSFILES[] = new TableColumnData[4];

	protected SimpleDateFormat m_frm;

	protected Vector m_vector;

	private String directory;

	public QueueTableData(File queuefolder) {

		MCOLUMNSFILES[MARKING] = new TableColumnData(Language.translateText(
				"Select", null), 60, JLabel.RIGHT);
		MCOLUMNSFILES[FILENAME] = new TableColumnData(Language.translateText(
				"Filename", null), 300, JLabel.RIGHT);
		MCOLUMNSFILES[FILESIZE] = new TableColumnData(Language.translateText(
				"Filesize", null), 100, JLabel.LEFT);
		MCOLUMNSFILES[FILEAGE] = new TableColumnData(Language.translateText(
				"Fileage", null), 200, JLabel.RIGHT);
		m_vector = new Vector();
		m_columns = MCOLUMNSFILES;
		setDefaultData(queuefolder);
	}

	/*
	 * Fills the model with the files of the queue folder.
	 */
	public void setDefaultData(File folder) {
		m_vector.removeAllElements();
		// A missing, unlistable or empty folder leaves the model empty with directory still null.
		if (folder == null || !folder.exists()) {
			return;
		}
		if (folder.listFiles() == null || folder.listFiles().length <= 0) {
			return;
		}
		directory = folder.getAbsolutePath();
		File[] files = folder.listFiles();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			// filtering lock and properties files.
			String filename = file.getName();
			// For example, "batch.lock" and "queue.properties" are skipped while "batch.xml" is
			// kept; directories are not filtered out.
			if (filename.endsWith(".lock")
					|| filename.endsWith(".properties")) {
				continue;
			}
			m_vector.addElement(new FolderFileData(file));
		}
	}

	@Override
	public int getRowCount() {
		return m_vector == null ? 0 : m_vector.size();
	}

	@Override
	public int getColumnCount() {
		return m_columns.length;
	}

	@Override
	public String getColumnName(int column) {
		return m_columns[column].m_title;
	}

	@Override
	public Class getColumnClass(int c) {
		// The class of row 0's value; with an empty model getValueAt returns "", so every column
		// then reports String.
		return getValueAt(0, c).getClass();
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		// Only the name and mark cells are editable.
		if (col == FILENAME)
			return true;
		if (col == MARKING)
			return true;

		return false;
	}

	@Override
	public Object getValueAt(int nRow, int nCol) {
		// Rows outside the list, and unknown columns, give an empty string instead of an
		// exception.
		if (nRow < 0 || nRow >= getRowCount()) {
			return "";
		}
		Object o = m_vector.elementAt(nRow);
		if (o instanceof FolderFileData) {
			FolderFileData row = (FolderFileData) o;
			switch (nCol) {
			case MARKING:
				return row.marking;
			case FILENAME:
				return row.fileName;
			case FILESIZE:
				return row.fileSize;
			case FILEAGE:
				return row.fileAge;
			default:
				break;
			}
		}
		return "";
	}

	boolean DEBUG = true;

	@Override
	public void setValueAt(Object value, int nRow, int nCol) {
		// nRow must index an existing row; elementAt throws otherwise.
		Object o = m_vector.elementAt(nRow);
		if (o instanceof FolderFileData) {
			FolderFileData row = (FolderFileData) o;
			// Edits to any column other than the mark leave the row unchanged but still fire the
			// update below.
			if (nCol == MARKING) {
				row.marking = (Boolean) value;
				//add or remove the selected row to or from selectedfile
				selectRow(nRow, nCol);
			}
		}

		fireTableCellUpdated(nRow, nCol);
	}

	private void selectRow(int nRow, int nCol) {
		log.debug("selectedRow called");
		// Reads back the stored mark, then adds the path if it is absent or removes it, keeping
		// the list in step with the checkboxes.
		String filename = (String) getValueAt(nRow, FILENAME);
		if ((Boolean) (getValueAt(nRow, MARKING))) {
			//add the filename to the selected files
			if (!selectedFiles.contains(directory + Environment.getSeperator()
					+ filename))
				selectedFiles.add(directory + Environment.getSeperator()
						+ filename);
		} else
			selectedFiles.remove(directory + Environment.getSeperator()
					+ filename);
	}

	/**
	 * Holds path strings; the contains check keeps duplicates out.
	 */
	ArrayList selectedFiles = new ArrayList();

	public List getSelectedFiles() {

		// Returns the live list; doSelectAll(false) swaps in a new one, so a reference held from
		// before no longer updates.
		return selectedFiles;
	}

	public void doSelectAll(boolean b) {
		// Each row goes through setValueAt, so selectedFiles is updated and a cell-updated event
		// fires once per row.
		for (int i = 0; i < m_vector.size(); i++) {
			setValueAt(new Boolean(b), i, MARKING);
		}
		if (!b) {
			// Clearing replaces the list outright rather than relying only on the per-row
			// removals.
			selectedFiles = new ArrayList();
		}
	}

}
