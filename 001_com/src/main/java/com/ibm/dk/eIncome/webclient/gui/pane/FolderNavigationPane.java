/*
 * Builds a vertical navigation panel of folder buttons: one for each system folder that the client
 * properties resolve, one for the log directory, then the user folders, sorted with out-type ones
 * before in-type ones. Each button for a directory-backed folder shows its count of non-directory
 * entries. When there is more than one user folder, a text filter hides the buttons whose names do
 * not match. Buttons are cached by name and reused on every rebuild. Clicks go to a navigation
 * controller, and the selected folder is kept on the main frame.
 */
package com.ibm.dk.eIncome.webclient.gui.pane;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserFolderList;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserProperties;
import com.ibm.dk.eIncome.webclient.globals.types.SystemFolder;
import com.ibm.dk.eIncome.webclient.globals.types.UserFolderTypes;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.ControllerObjectFactoryImpl;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.NavigationPaneControllerImpl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

public class FolderNavigationPane extends NavigationPane implements EcwPane
{
	private static Logger log = Logger.getLogger(FolderNavigationPane.class);

	/**
	 * Static, so every instance of this pane shares the same cached button objects, keyed by
	 * folder name, which keeps a button's identity across rebuilds.
	 */
	protected static Map<String, JButton> folderbuttonmap = new HashMap<String, JButton>();
	/**
	 * Holds the user folders in the same sorted order in which resetUserFolders added them; the
	 * filter walks this list to decide which buttons to remove. It is null until the first rebuild
	 * that has a folder list.
	 */
	protected List<Folder> folderByTypeAndName = null;

	/**
	 * Read once when the pane is created; only resetFolderFilter loads it again, so folders
	 * changed elsewhere show up only after that.
	 */
	protected UserFolderList folderlist = ClientLogicPropertiesImpl.getSingleton().getUserFolderList();

	/**
	 * Lazily creates the button for a name and caches it, so a later call with the same name
	 * returns the same instance.
	 */
	public JButton getButton(String name)
	{
		if (folderbuttonmap.containsKey(name))
		{
			return folderbuttonmap.get(name);
		}
		else
		{
			JButton button = new JButton();
			folderbuttonmap.put(name, button);
			return button;
		}
	}

	/**
	 * The selection is stored on the main frame rather than on this pane, so other panes see the
	 * same value.
	 */
	public Folder getSelectedFolder()
	{
		return mainframe.selectedFolder;
	}

	public void setSelectedFolder(Folder selectedFolder)
	{
		mainframe.selectedFolder = selectedFolder;
	}

	@Override
	protected void do_init()
	{
		// The casts to NavigationPaneControllerImpl elsewhere in this pane depend on the factory
		// returning that type here.
		ecwactionlistener = ControllerObjectFactoryImpl.getController(NavigationPaneControllerImpl.class, mainframe, this);
	}

	public void setupPanel()
	{
		resetUserFolders();
	}

	/**
	 * Switches the view to a given folder, or falls back to the inbound system folder when no
	 * usable folder or button is given.
	 */
	public void setdefaultFolder(Folder folder, JButton item)
	{
		if (folder != null && item != null && ClientLogicPropertiesImpl.getSingleton().findFolder(folder.getName()) != null)
		{
			// Replaces the argument with the instance the properties hold under the same name, so
			// the later checks see the stored filename.
			folder = ClientLogicPropertiesImpl.getSingleton().findFolder(folder.getName());

			// A non-blank filename means the folder stands for a single file, not a directory, so
			// it is not shown through setVisibleFolder.
			if (folder.getFilename() != null && !"".equals(folder.getFilename().trim()))
			{
				mainframe.foldercontentpane.editJTable(null);
				mainframe.toFront();
			}
			else
			{
				((NavigationPaneControllerImpl) ecwactionlistener).setVisibleFolder(item, folder);
			}
		}
		else
		{
			// Fallback case: the inbound folder is opened through its cached button only when no
			// non-blank inbound file is configured.
			UserProperties conf = ClientLogicPropertiesImpl.getSingleton().getUserProperties();

			if (conf.getInboundFile() != null && !("").equals(conf.getInboundFile().trim()))
			{
			}

			else
			{
				((NavigationPaneControllerImpl) ecwactionlistener).do_SystemFolder(folderbuttonmap.get(SystemFolder.inbound.name()));
			}
		}
	}

	/**
	 * Rebuilds the whole panel from scratch. The order of the steps is the visual order: system
	 * folders, log folder, separators and filter, then the sorted user folders. Afterwards it
	 * reopens the selected folder and resizes the frame.
	 */
	public void resetUserFolders()
	{
		// Clears all children first, so repeated calls do not stack duplicate buttons; the cached
		// buttons are simply added again.
		this.removeAll();
		UserProperties props = ClientLogicPropertiesImpl.getSingleton().getUserProperties();
		usedTopMnemonicChars = mainframe.usedTopMnemonicChars;
		this.setLayout(new GridBagLayout());

		boolean isfolder = true;

		SystemFolder[] systemfolders = SystemFolder.values();
		for (int i = 0; i < systemfolders.length; i++)
		{
			isfolder = true;

			// System folders are looked up by enum constant name; a constant with no matching
			// folder gets no button.
			Folder folder = ClientLogicPropertiesImpl.getSingleton().findFolder(systemfolders[i].name());
			if (folder != null)
			{
				JButton folderlabel = getButton(folder.getName());

				if (folder != null)
				{
					String filename = folder.getFilename();
					// A folder with a non-blank filename is file-backed and gets no entry count.
					if (filename != null && !"".equals(filename.trim()))
					{
						isfolder = false;
					}
					if (systemfolders[i].name().equals(SystemFolder.inbound.name()))
					{
						folderlabel = addActionLabel(folderlabel, this, folder.getName(), "SystemFolder", true,
								isfolder, folder.getName());
					}
					else
					{
						folderlabel = addActionLabel(folderlabel, this, folder.getName(), "SystemFolder", true,
								isfolder, folder.getName());
					}

					if (isfolder)
					{
						// listFiles returns null when the path is missing or is not a directory,
						// which is why the count falls back to 0 below.
						File dir = new File(folder.absolutePath());
						File[] filer = dir.listFiles(new FileFilter()
						{
							public boolean accept(File pathname)
							{
								if (pathname.isDirectory())
								{
									return false;
								}
								return true;
							}

						});
						// The count is appended to the translated button name, for example a
						// directory holding 3 files and one subdirectory shows " (3)".
						String text = Language.translateText(folderlabel.getName(), null);
						if (filer != null)
						{
							folderlabel.setText(text + " (" + filer.length + ")");
						}
						else
						{
							folderlabel.setText(text + " (" + 0 + ")");
						}
					}
				}
			}
		}

		// ---------- logfolder ----------//
		JButton logfolder = getButton("logfolder");

		// The log folder always counts as a directory and has no Folder object, so its path comes
		// from the user properties.
		logfolder = addActionLabel(logfolder, this, "logfolder", "SystemFolder", true, true, "");

		File dir = new File(props.absoluteLogfilesDir());
		File[] filer = dir.listFiles(new FileFilter()
		{
			public boolean accept(File pathname)
			{
				if (pathname.isDirectory())
				{
					return false;
				}
				return true;
			}

		});

		if (filer != null)
		{
			logfolder.setText(Language.translateText(logfolder.getName(), null) + " (" + filer.length + ")");
		}
		else
		{
			logfolder.setText(Language.translateText(logfolder.getName(), null) + " (" + 0 + ")");
		}

		// ---------- other folders ----------//

		GridBagConstraints constraint = new GridBagConstraints();
		constraint.anchor = GridBagConstraints.WEST;
		constraint.gridx = 0;
		constraint.fill = GridBagConstraints.HORIZONTAL;

		// The filter panel only appears when there are at least two user folders; with exactly
		// one, only the inherited separator is added.
		if (folderlist != null)
		{
			if (folderlist.size() == 1) // just seperator
			{
				add(seperator, constraint);
			}
			else if (folderlist.size() > 1) // more than one folder
			{
				add(new JSeparator(SwingConstants.HORIZONTAL), constraint);
				add(getFolderFilter(), constraint);
				add(new JSeparator(SwingConstants.HORIZONTAL), constraint);
			}

			folderByTypeAndName = new ArrayList<>(folderlist.values());
			sortFolderList(folderByTypeAndName);
			// After sorting, out-type folders come first and in-type folders last. For example,
			// types [out, out, in] give true, so one separator is placed before the in-type
			// folder.
			boolean contains_out_in_folders = folderByTypeAndName.size() > 0
					&& UserFolderTypes.out.name().equals(folderByTypeAndName.get(0).getType())
					&& UserFolderTypes.in.name().equals(folderByTypeAndName.get(folderByTypeAndName.size() - 1).getType());
			boolean isFirstInfolder = true;
			for (Iterator<Folder> ite = folderByTypeAndName.iterator(); ite.hasNext();)
			{

				Folder folder = ite.next();

				JButton button = getButton(folder.getName());

				final String foldertype = folder.getType().toUpperCase();

				isfolder = true;

				// Unlike the system folder check, this filename test does not trim, so a
				// whitespace-only filename still counts as file-backed.
				if (folder.getFilename() != null && !"".equals(folder.getFilename()))
				{
					isfolder = false;
				}

				if (contains_out_in_folders && isFirstInfolder
						&& UserFolderTypes.in.name().equals(folder.getType()))
				{
					//add seperator between out and in folders
					add(new JSeparator(SwingConstants.HORIZONTAL), constraint);
					isFirstInfolder = false;
				}

				button = addActionLabel(button, this, folder.getName(), "GoFolders", false,
						isfolder, foldertype);

				if (isfolder)
				{
					File folderdir = new File(folder.absolutePath());
					File[] folderfiles = folderdir.listFiles(new FileFilter()
					{
						public boolean accept(File pathname)
						{
							if (pathname.isDirectory())
							{
								return false;
							}
							return true;
						}

					});

					if (folderfiles != null)
					{
						// User folder buttons show their raw name, not a translated one, followed
						// by the entry count.
						button.setText(button.getName() + " (" + folderfiles.length + ")");
					}
					else
					{
						button.setText(button.getName() + " (" + 0 + ")");
					}
				}

			}

		}

		// Reopens the previously selected folder after the rebuild, but only if it is
		// directory-backed.
		Folder folder = getSelectedFolder();
		if (folder != null && (folder.getFilename() == null || "".equals(folder.getFilename().trim())))
		{
			((NavigationPaneControllerImpl) ecwactionlistener).setVisibleFolder(mainframe.selectedItem, folder);
		}
		// pack and the status bar calls can replace the status text, so the current text is saved
		// here and written back afterwards.
		String statustxt = "";
		if (mainframe.statuslabel != null)
		{
			statustxt = mainframe.statuslabel.getText();
		}
		mainframe.startStatusBar();
		mainframe.pack();
		mainframe.endStatusBar();
		mainframe.writeStatus(statustxt);
		mainframe.validate();
		this.updateUI();

	}

	/**
	 * A single field per pane, reused by every call to getFolderFilter, so any typed text survives
	 * a rebuild until resetFolderFilter clears it.
	 */
	protected JTextField textfieldFilter = new JTextField();

	private JPanel getFolderFilter()
	{
		JPanel panel = new JPanel();
		// Translated label text, with a built-in default used when no translation is found.
		String labelName = Language.translateText("nameFiler","\u0046\u0069\u006C\u0074\u0065\u0072");
		JLabel label = new JLabel(labelName + " \u003A");
		String buttonName = Language.translateText("resetFilter","\u0052\u0065\u0073\u0065\u0074");
		JButton clearButton = new JButton(buttonName);
		clearButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				resetFolderFilter();
			}
		});

		// getFolderFilter runs on every rebuild with more than one folder. This guard attaches the
		// listener only once, so a single Enter press triggers a single rebuild.
		if (textfieldFilter.getActionListeners().length == 0)
		textfieldFilter.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Hides the buttons whose names do not contain the text, ignoring case; "tax"
				// keeps "MyTax". Separators stay. The pane is rebuilt first; an empty filter also
				// clears the field, and since every name contains "", nothing is removed after that.
				if (folderByTypeAndName != null)
				{
					if (textfieldFilter.getText().trim().equals("")) //no filter
					{
						resetFolderFilter();
					}
					else
					{
						resetUserFolders();
					}

					for (Iterator<Folder> ite = folderByTypeAndName.iterator(); ite.hasNext();)
					{
						Folder folder = ite.next();
						if (!folder.getName().toUpperCase().contains(textfieldFilter.getText().toUpperCase()))
						{
							removeFolderButton(folder.getName());
						}
					}
				}
			}
		});
		textfieldFilter.setColumns(10);
		panel.add(label);
		panel.add(textfieldFilter);
		panel.add(clearButton);
		return panel;
	}

	/**
	 * Goes through getButton, so an unknown name creates and caches a new, unattached button
	 * instead of returning null.
	 */
	protected void removeFolderButton(String buttonName)
	{
		JButton folderButton = getButton(buttonName);
		remove(folderButton);
		this.validate();
		this.updateUI();
	}

	/**
	 * Clears the filter text and reloads the folder list from the properties before rebuilding, so
	 * the filter also picks up added or removed folders.
	 */
	protected void resetFolderFilter()
	{
		textfieldFilter.setText("");
		folderlist = ClientLogicPropertiesImpl.getSingleton().getUserFolderList();
		resetUserFolders();
	}

	/**
	 * Sorts in place: out-type before in-type, and by case-sensitive name within the same type, so
	 * "Zeta" sorts before "alpha".
	 */
	public static void sortFolderList(List<Folder> listToSort)
	{
		Collections.sort(listToSort, new Comparator<Folder>()
		{
			@Override
			public int compare(Folder f1, Folder f2)
			{
				final String in = UserFolderTypes.in.name();
				final String out = UserFolderTypes.out.name();

				String folder1type = f1.getType();
				String folder2type = f2.getType();

				//out folders before in folders
				if (in.equals(folder1type) && out.equals(folder2type))
				{
					return 1;
				}
				else if (out.equals(folder1type) && in.equals(folder2type))
				{
					return -1;
				}

				//if equal type
				else if (in.equals(folder1type) && in.equals(folder2type))
				{
					return f1.getName().compareTo(f2.getName());
				}

				//if equal type
				else if (out.equals(folder1type) && out.equals(folder2type))
				{
					return f1.getName().compareTo(f2.getName());
				}

				// Any pair where a folder's type is neither in nor out compares as equal.
				return 0;

			}
		});

	}
}
