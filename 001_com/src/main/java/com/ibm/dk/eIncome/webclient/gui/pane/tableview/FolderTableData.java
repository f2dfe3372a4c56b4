/*
 * Builds a four-column Swing table model over the plain files of one folder. The columns are a
 * mark flag, the name, the size and the age, and each row is backed by a FolderFileData. The
 * constructor reads the column widths from the user properties, publishes the column set through
 * the static m_columns, and then fills the rows. Marking a row through setValueAt keeps
 * selectedFiles, a list of paths built from the folder path and the file name, in step.
 * doSelectAll marks or clears every row through the same path.
 */
package com.ibm.dk.eIncome.webclient.gui.pane.tableview;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserProperties;
import com.ibm.dk.eIncome.webclient.globals.util.Language;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

import org.apache.log4j.Logger;

/**
 * Table model listing the files of a folder, with a column for marking them.
 */
public class FolderTableData extends AbstractTableModel {
	private static Logger log = Logger.getLogger(FolderTableData.class);

	private static final int MARKING = 0;

	public static final int FILENAME = 1;

	private static final int FILESIZE = 2;

	private static final int FILEAGE = 3;

	/**
	 * Static, so it holds the columns of whichever instance was built last; QueueListPane reads it
	 * to size its columns.
	 */
	public static TableColumnData m_columns[];

	private static TableColumnData MCOLUMNSFILES[] = new TableColumnData[4];

	private Vector folderFileDataVector;

	private String directory;

	public FolderTableData(File folder, JTableHeader tableheader) {
		UserProperties props = ClientLogicPropertiesImpl
				.getSingleton().getUserProperties();
		// The widths are read from the user properties on every construction rather than being
		// fixed.
		int selectColumnSize = props.getFolderSelectColumnSize();
		int filenameColumnSize = props.getFolderFilenameColumnSize();
		int filesizeColumnSize = props.getFolderFilesizeColumnSize();
		int fileageColumnSize = props.getFolderFileageColumnSize();

		MCOLUMNSFILES[MARKING] = new TableColumnData(Language.translateText(
				"Select", null), selectColumnSize,
				JLabel.RIGHT);
		MCOLUMNSFILES[FILENAME] = new TableColumnData(Language.translateText(
				"Filename", null), filenameColumnSize,
				JLabel.RIGHT);
		MCOLUMNSFILES[FILESIZE] = new TableColumnData(Language.translateText(
				"Filesize", null), filesizeColumnSize,
				JLabel.LEFT);
		MCOLUMNSFILES[FILEAGE] = new TableColumnData(Language.translateText(
				"Fileage", null), fileageColumnSize,
				JLabel.RIGHT);

		folderFileDataVector = new Vector();
		m_columns = MCOLUMNSFILES;
		setDefaultData(folder);
	}

	/*
	 * Fills the model with the plain files of the folder.
	 */
	private void setDefaultData(File folder) {
		folderFileDataVector.removeAllElements();
		// listFiles() returns null for a path that is not a listable directory, so a null,
		// unlistable or empty folder returns before directory is set. The model is then left
		// empty.
		if (folder == null || folder.listFiles() == null
				|| folder.listFiles().length <= 0) {
			return;
		}
		directory = folder.getAbsolutePath();
		if (!folder.exists()) {
			return;
		}
		File[] files = folder.listFiles();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			// Only plain files become rows; subdirectories are skipped.
			if (file.isFile()) {
				folderFileDataVector.addElement(new FolderFileData(file));
			}
		}
	}

	@Override
	public int getRowCount() {
		return folderFileDataVector == null ? 0 : folderFileDataVector.size();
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
		// Reports the runtime class of row 0's value; with no rows getValueAt returns "", so every
		// column then reports String.
		return getValueAt(0, c).getClass();
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		// Only the name and mark cells are editable; size and age are read-only.
		if (col == FILENAME)
			return true;
		if (col == MARKING)
			return true;

		return false;
	}

	@Override
	public Object getValueAt(int nRow, int nCol) {
		// Out-of-range rows, and columns outside 0 to 3, yield an empty string rather than
		// throwing.
		if (nRow < 0 || nRow >= getRowCount()) {
			return "";
		}
		Object o = folderFileDataVector.elementAt(nRow);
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

	/**
	 * True after doSelectAll has marked everything; unmarking any single row clears it, so the
	 * next select-all selects instead of clearing.
	 */
	Boolean isAllSelected = false;

	@Override
	public void setValueAt(Object value, int nRow, int nCol) {
		// nRow must be a valid row index; elementAt throws otherwise.
		Object o = folderFileDataVector.elementAt(nRow);
		if (o instanceof FolderFileData) {

			FolderFileData row = (FolderFileData) o;
			// Only the mark column changes the row; an edit to the filename cell leaves the data
			// unchanged but still fires the update below.
			if (nCol == MARKING) {
				//select all action

				if (!(Boolean) value) {
					isAllSelected = (Boolean) value;
				}
				//marking the row
				row.marking = (Boolean) value;
				//	 add or remove the selected row to or from selectedfile
				selectRow(nRow, nCol);
			}
		}

		// Fired for every edited cell so the JTable repaints it.
		fireTableCellUpdated(nRow, nCol);
	}

	private void selectRow(int nRow, int nCol) {

		// Reads back the mark that setValueAt just stored. The path is added once if the row is
		// marked and removed if it is not, so the list follows the checkbox.
		String filename = (String) getValueAt(nRow, FILENAME);
		if ((Boolean) (getValueAt(nRow, MARKING))) {
			//add the filename to the selected files
			if (!selectedFiles.contains(directory + File.separator + filename))
				selectedFiles.add(directory + File.separator + filename);
		} else
			selectedFiles.remove(directory + File.separator + filename);

		log.debug("selected file" + filename);

	}

	/**
	 * Holds folder path plus separator plus file name; the contains check keeps each path at most
	 * once.
	 */
	private List selectedFiles = new ArrayList();

	public List getSelectedFiles() {
		// Returns the live list, so callers see later changes; doSelectAll(false) replaces it, and
		// a reference held from before then no longer updates.
		return selectedFiles;
	}

	public void doSelectAll(boolean b) {
		//a select all while everything is selected deselects all

		if (isAllSelected) {
			//we want to deselect all
			b = false;
			isAllSelected = false;

		} else {
			isAllSelected = b;
		}
		for (int i = 0; i < folderFileDataVector.size(); i++) {
			setValueAt(new Boolean(b), i, MARKING);
		}
		if (!b) {
			// After clearing, the list is replaced wholesale rather than emptied entry by entry.
			selectedFiles = new ArrayList();
		}
	}

}
