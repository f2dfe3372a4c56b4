package com.ibm.dk.eIncome.webclient.gui.pane;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.globals.types.SystemFolder;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * PopUpMenuHelper
 * 
 * Simple class for filtering actions when using the popupmenu in tree and list view. 
 */
public class PopUpMenuHelper {

  private static Logger log = Logger.getLogger(PopUpMenuHelper.class);

  /**
   * isNotSystemFolder
   * 
   * Is used to decide if the actual folder name isn't a system-folder
   * 
   * @param folderName
   * @return false - if the folder is a system-folder
   */
  public static boolean isNotSystemFolder(String folderName) {
    // A folder counts as a system folder when its name equals the configured name of a
    // SystemFolder entry, not the enum constant's name. A null name is never a system folder.
    SystemFolder systemfolders[] = SystemFolder.values();
    if (folderName != null) {
      for (int i = 0; i < systemfolders.length; i++) {
        Folder folder = ClientLogicPropertiesImpl.getSingleton().findFolder(systemfolders[i].name());
        if (folder == null) {
          continue;
        }
        if (folderName.equals(folder.getName())) {
          return false;
        }
      }
      return true;
    } else {
      return true;
    }
  }

  public static final String BUTTONTEXT_EXPLORER = "popupPathExplorer";
  public static final String BUTTONTEXT_BROWSE_FOLDER = "popupBrowseFolder";

  /**
   * Opens a explorer window in the current directory.
   * 
   * @param dist -
   *          a File object describing the current directory.
   */
  public static void explorer(File dist) {
    try {
      // The array form passes the path as one argument even when it contains spaces.
      // String.valueOf turns a null File into the argument "null" instead of throwing.
      Runtime.getRuntime().exec(new String[] { "explorer.exe", String.valueOf(dist) });
    } catch (IOException ioe) {
      // A failure to start explorer.exe is only logged; the caller is not told.
      log.error(ioe.getMessage());
      ioe.printStackTrace();
    }
  }
}
