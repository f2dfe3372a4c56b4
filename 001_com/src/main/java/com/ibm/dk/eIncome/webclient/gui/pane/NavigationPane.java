/*
 * Abstract base for side panels that show folders and files as a vertical list of flat buttons.
 * init stores the frame and then calls the subclass's do_init. addActionLabel configures a button
 * only when it is null or unnamed, giving it an icon, rollover border and right-click popup. It
 * then adds the button to the panel in one GridBag column when the panel uses GridBagLayout. The
 * popup opens the folder's directory through PopUpMenuHelper.explorer or hands the button to the
 * frame's quick-menu controller.
 */
package com.ibm.dk.eIncome.webclient.gui.pane;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.EcwPaneControllerImpl;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.EcwLookAndFeel;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.Finder;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil;
import com.ibm.dk.ecs.globals.util.ResourceLocator;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/**
 * Base pane for navigation panels built from folder and file buttons
 */
public abstract class NavigationPane extends JPanel implements EcwPane {

	private static Logger log = Logger.getLogger(NavigationPane.class);

	/**
	 * Action command given to the popup's browse-folder item.
	 */
	protected static final String GO_FOLDERS = "GoFolders";

	protected MainEcWebClientFrame mainframe;

	/** actionlistener */
	protected EcwPaneControllerImpl ecwactionlistener;

	/**
	 * Top mnemonic-buffer.
	 */
	protected StringBuffer usedTopMnemonicChars;

	/**
	 * Public and coloured in the constructor; it is placed by subclasses.
	 */
	public JSeparator seperator = new JSeparator();

	/**
	 * Display Popup menu on user doing rightklick on a given navigation button
	 * (Folder)
	 */
	private JPopupMenu popup;

	@Override
	public void init(MainEcWebClientFrame mainframe) {
		this.mainframe = mainframe;
		// do_init runs after mainframe is set, so subclasses may use it there.
		do_init();
	}

	protected abstract void do_init();

	public NavigationPane() {
		seperator.setForeground(EcwLookAndFeel.getColor("SEPERATOR.COLOR"));
	}

	/**
	 * Simulate List by adding buttons
	 * 
	 * @param labelbutton
	 * @param panel
	 * @param text
	 * @param action
	 * @param translate
	 * @param isfolder
	 * @param foldertype
	 * @return the added button
	 */
	protected JButton addActionLabel(JButton labelbutton, JPanel panel,
			String text, final String action, boolean translate,
			boolean isfolder, String foldertype) {
		// A button that already has a name skips configuration and is only added to the panel
		// again. This keeps reused buttons from collecting duplicate listeners.
		if (labelbutton == null || labelbutton.getName() == null) {
			if (labelbutton == null) {
				labelbutton = new JButton();
			}
			labelbutton.setName(text);
			String imageicon = null;
			try {
				// For example, foldertype "in" gives "folderin.png"; a non-folder button always
				// uses "file.png".
				String image = "folder" + foldertype + ".png";
				if (!isfolder) {
					image = "file.png";
				}
				imageicon = ResourceLocator
						.getResourceAsFileString(Finder.findImage(image));
				Icon icon = new ImageIcon(imageicon);
				labelbutton.setIcon(icon);
			} catch (IOException e) {
				// A missing image is only logged; the button is still built without an icon.
				log.info("Image not found", e);
			}
			labelbutton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			labelbutton.setBackground(EcwLookAndFeel.getColor("LEFTPANEL.COLOR"));
			
			labelbutton.setActionCommand(action);
			labelbutton.setBorderPainted(false);
			// Attached only if a subclass set the listener before this call.
			if (ecwactionlistener != null) {
				labelbutton.addActionListener(ecwactionlistener);
			}
			labelbutton.addMouseListener(new MouseListener() {
				// The button of the latest right click, read later by the popup item actions.
				protected AbstractButton source;

				@Override
				public void mouseClicked(MouseEvent event) {
					if (MouseEvent.BUTTON3 == event.getButton()) {
						source = (AbstractButton) event.getSource();
						// System folders, as judged by PopUpMenuHelper, get no popup.
						if (PopUpMenuHelper.isNotSystemFolder(source.getName())) {
							popup = createPopupMenu();
							popup.show(event.getComponent(), event.getX(),event.getY());
						}

					}
				}

				private JPopupMenu createPopupMenu() {
					JPopupMenu menu = new JPopupMenu();

					JMenuItem menuItemPathFinder = new JMenuItem();
					GuiUtil.setTextAndPlainLayout("popupPathExplorer",menuItemPathFinder, true);
					menuItemPathFinder.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// Looks up the folder by the button's name, which is the text set
							// above when the button was configured here.
							Folder folderObject = ClientLogicPropertiesImpl
									.getSingleton().getUserFolderObject(source.getName());
							File dir = new File(folderObject.absolutePath());
							PopUpMenuHelper.explorer(dir);
						}
					});

					JMenuItem menuItemBrowseFolder = new JMenuItem();
					GuiUtil.setTextAndPlainLayout("popupBrowseFolder",menuItemBrowseFolder, true);
					menuItemBrowseFolder.setActionCommand(GO_FOLDERS);
					menuItemBrowseFolder.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// Passes the clicked navigation button, not the menu item, to the
							// frame's quick-menu controller.
							mainframe.quickMenuactionlistener.doAction(source);
						}
					});

					menu.add(menuItemPathFinder);
					menu.addSeparator();
					menu.add(menuItemBrowseFolder);
					return menu;
				}

				@Override
				public void mousePressed(MouseEvent e) {

				}

				@Override
				public void mouseReleased(MouseEvent e) {
				}

				@Override
				public void mouseEntered(MouseEvent e) {
					// rollover: show the border while the mouse is over an enabled button
					JButton but = (JButton) e.getSource();
					// Disabled buttons never show the rollover border.
					if (but.isEnabled()) {
						but.setBorderPainted(true);
					}
				}

				@Override
				public void mouseExited(MouseEvent e) {
					JButton but = (JButton) e.getSource();
					if (but.isEnabled()) {
						but.setBorderPainted(false);
					}
				}
			});
			labelbutton.setHorizontalAlignment(SwingConstants.LEFT);
			// The button text is set with the top mnemonic buffer that subclasses provide.
			GuiUtil.setAbstractButtonText(text, usedTopMnemonicChars,
					labelbutton, translate);
		}
		if (panel.getLayout() instanceof GridBagLayout) {
			GridBagConstraints constraint = new GridBagConstraints();
			constraint.anchor = GridBagConstraints.WEST;
			// With gridx 0 and the default relative gridy, each button goes below the previous one
			// in a single column, stretched horizontally and anchored left.
			constraint.gridx = 0;
			constraint.fill = GridBagConstraints.HORIZONTAL;
			panel.add(labelbutton, constraint);
		} else {
			panel.add(labelbutton);
		}
		return labelbutton;
	}

	protected JButton addActionLabel(JButton button, JPanel panel,
			String text, boolean translate, boolean isfolder, String foldertype) {
		// The action command equals the text.
		return addActionLabel(button, panel, text, text, translate, isfolder,
				foldertype);
	}
}
