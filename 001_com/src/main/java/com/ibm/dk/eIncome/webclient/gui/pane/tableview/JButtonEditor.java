/*
 * Supplies a new JTableButton as the editor of a table cell, wired to the listener and action
 * command given at construction, so clicking the edited cell fires that command. The button shows
 * the cell value. When the value is null, it shows the last value seen at the same row and column.
 * A right click opens a popup with one item that opens the directory the main frame's folder
 * content pane holds at that moment. getCellEditorValue returns the button text.
 */
package com.ibm.dk.eIncome.webclient.gui.pane.tableview;

import com.ibm.dk.eIncome.webclient.gui.guiUtil.EcwLookAndFeel;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil;
import com.ibm.dk.eIncome.webclient.gui.pane.MainEcWebClientFrame;
import com.ibm.dk.eIncome.webclient.gui.pane.PopUpMenuHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.Logger;

/**
 * Holds all the methods for editing and rendering the button on table cell
 * editor
 */
public class JButtonEditor extends AbstractCellEditor implements
		TableCellEditor {
	private static Logger log = Logger.getLogger(JButtonEditor.class);

	JTableButton buttonJ;

	private ActionListener listener;

	private String actioncommand;

	private JPopupMenu popup;

	private MainEcWebClientFrame mainpage;

	public JButtonEditor(ActionListener listener, String actioncommand,
			MainEcWebClientFrame mainpage) {
		this.listener = listener;
		this.actioncommand = actioncommand;
		this.mainpage = mainpage;
	}

	/**
	 * Keyed by the row followed by the column as text; for example, row 3 column 1 gives "31".
	 */
	private Map buttonText = new HashMap();

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		//value contains our delivered value
		if (value != null) {
			buttonText.put(row + "" + column, value);
		} else {
			value = buttonText.get(row + "" + column);
		}

		// A new button is made on each call, so listeners are never added twice to one instance.
		// buttonJ keeps the latest button for getCellEditorValue.
		buttonJ = new JTableButton();
		buttonJ.setFont(EcwLookAndFeel.getFont("TABLE.FONT"));
		buttonJ.setForeground(Color.BLACK);
		buttonJ.setToolTipText("tooltiptext");
		// If value is null and nothing was stored for this cell, toString throws
		// NullPointerException.
		String message = value.toString();

		buttonJ.setText(message);

		// Set an ActionCommand for this button
		buttonJ.setActionCommand(actioncommand);
		buttonJ.addActionListener(listener);
		buttonJ.setText(value.toString());
		buttonJ.addMouseListener(new MouseListener() {
			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent event) {
				// Right click shows the popup.
				if (MouseEvent.BUTTON3 == event.getButton()) {
					// The menu is rebuilt on every right click rather than cached.
					popup = createPopupMenu();
					popup.show(event.getComponent(), event.getX(), event.getY());
				}
			}
		});
		return buttonJ;
	}

	/**
	 * create open in Path finder popup mneu item
	 * 
	 * @return the popup menu
	 */
	private JPopupMenu createPopupMenu() {
		JPopupMenu menu = new JPopupMenu();
		JMenuItem menuItemPathFinder = new JMenuItem();
		GuiUtil.setTextAndPlainLayout("popupPathExplorer",
				menuItemPathFinder, true);

		menuItemPathFinder.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The directory is read when the item is chosen, so it follows the folder shown
				// then, not the one shown when the editor was made.
				File dir = mainpage.foldercontentpane.tablerender.directory;
				PopUpMenuHelper.explorer(dir);
			}
		});
		menu.add(menuItemPathFinder);
		return menu;
	}

	@Override
	public Object getCellEditorValue() {
		// JTable hands the button's text, the rule name, to the model's setValueAt when editing stops.
		return buttonJ.getText();
	}
}
