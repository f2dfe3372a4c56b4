/*
 * Collects diagnostic files and writes them into a dated zip archive in a folder the user picks.
 * doCreateAndShow builds a hidden name field, a directory field with a browse button and a Zip
 * Folder button. loadObject and doGetPageObject move the name and zip folder between the fields
 * and a UserProperties object. The Zip button runs do_ZipLogFiles, which gathers two configuration
 * files plus the log files of two directories through updateFileList. It streams each file that
 * exists into the archive and reports the result in an alert.
 */
package com.ibm.dk.eIncome.webclient.gui.pane;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.util.FileListFilter;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.util.FileUtil;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.globals.util.Log4JUtil;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.ControllerObjectFactoryImpl;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.ZipLogFilesSetupPaneControllerImpl;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/** 
 * Subclass of PropertySetupPane for zipping logfiles. <br/>
 * 
 */
public class ZipLogFilesSetupPane extends PropertySetupPane {
	
	private static Logger log =  Logger.getLogger(ZipLogFilesSetupPane.class);
		
	protected void do_init() {
		actionlistener = (ZipLogFilesSetupPaneControllerImpl) ControllerObjectFactoryImpl.getController(ZipLogFilesSetupPaneControllerImpl.class, mainpage, this);
	}

	public void doCreateAndShow() {

        setContentPane(contentPane,contentlayout);

		newline();
		addLabelRight(contentPane,"",contentlayout);
		objectNameLabel = addLabelRight(contentPane,"Name",contentlayout);
        // The name field is hidden, but it still carries the properties' name through loadObject
        // and doGetPageObject.
        objectName = addTextField(contentPane,10,contentlayout); // NOTICE: Not visible
        objectNameLabel.setVisible(false);
        objectName.setVisible(false);
		newline();
		addLabelRight(contentPane,"",contentlayout);
		infoLabel = addLabelLeft(contentPane,"ZipLabelHeadline",contentlayout);
		newline();
		dirLabel = addLabelRight(contentPane,"Directory",contentlayout);
		JPanel dirpanel = addPanelLineLeft(contentPane,contentlayout);
		directory = addTextField(dirpanel,20,null);
		browseDir = addBrowseButton(dirpanel,null,false);
		browseDir.addActionListener(
				new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						browse();
					}
					
				});
		newline();
		addLabelRight(contentPane,"",contentlayout);
		zipButton = addButton(contentPane,"Zip Folder",contentlayout,false,13);
		zipButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// The error message is the default; it is replaced only when do_ZipLogFiles
				// returns true.
				String message = Language.translateText("ConfirmZipError", null);
				if (do_ZipLogFiles()) {
				    message = Language.translateText("ConfirmZipOK", null);	
				}
				GuiUtil.alert(contentPane, message);

			}
			
		});
		newline();
		addLabelRight(contentPane,"",contentlayout);
	}
	
	protected void setEditable(boolean editable) {
		if (!editable) {
			// save not possible when nothing new/loaded
			// only 'add' available
			setEditButton();
		}
		objectName.setEnabled(editable);
		directory.setEnabled(editable);
		dirLabel.setEnabled(editable);
		browseDir.setEnabled(editable);
		// Blank or whitespace-only directory text disables zipping, since the archive path is
		// built from it.
		if (directory.getText().trim().length() == 0 ) {
			zipButton.setEnabled(false);
		} else {
		    zipButton.setEnabled(true);
		}
		// Only Save, Close and Help are usable here; New, Reset and Delete stay off whatever the
		// argument.
		buttonSave.setEnabled(true);
		buttonNew.setEnabled(false);
		buttonReset.setEnabled(false);
		buttonDelete.setEnabled(false);
		buttonClose.setEnabled(true);
		buttonHelp.setEnabled(true);

	}
	
	public Object doGetPageObject() throws EcwMessageException {
		JComponent comp = null;
		// With no loaded object, a new UserProperties marked newObject is filled in.
		UserProperties userProperties = (UserProperties) pageObject;
		if (userProperties == null) {
		  userProperties = new UserProperties();
		  userProperties.newObject = true;
		}
		try {
           // all fields must be ok, now update object
			comp = objectName;
			userProperties.setName(objectName.getText());
			comp = directory;
			userProperties.setZipLogFilesFolder(directory.getText());
			return userProperties;
		} catch (EcwMessageException e) {
			e.setComponent(this,comp);
			throw e;
		}		
	}
	protected void setFirstFocusField() {
    	directory.requestFocusInWindow();
    }
	public void loadObject(Object obj) {
		  UserProperties userProperties = null;
		  // A null argument shows default values and clears pageObject, so a later doGetPageObject
		  // creates a new object.
		  if (obj == null) {
			  userProperties =  new UserProperties();
			  pageObject = null;
		  } else {
			  userProperties = (UserProperties)obj;
			  pageObject = userProperties;
		  }	  
		  objectName.setText(userProperties.getName());
		  directory.setText(userProperties.getZipLogFilesFolder());
		  
	}
	
	private void browse() {
		browse(directory,null);
		// editValues runs after the inherited browse call returns, so whatever ended up in the
		// directory field is handled afterwards.
		editValues();
	}

	/**
	 * Write zip file from files
	 */
	private boolean do_ZipLogFiles() {
		    String zipFileName = "";
		    String distDirPath = "";
		    File distFileDir = null;
		    
		    // The name carries only the day in yyyyMMdd form, so zipping twice on the same day
		    // into the same folder overwrites the earlier archive.
		    DateFormat df = new SimpleDateFormat( "yyyyMMdd");
		    String simpleTimeStamp = df.format(Calendar.getInstance().getTime());
		    zipFileName = "Webclient_logfiler_" + simpleTimeStamp + ".zip";
		    distDirPath = directory.getText();
		    // The folder text is used as typed; if the folder does not exist, opening the output
		    // stream fails and the method returns false.
		    distFileDir = new File(distDirPath + File.separator + zipFileName);
		    	
		    // A set keeps a file that two sources both list from being added twice.
		    Set<File> fileList = new HashSet<File>();
			UserProperties userprops = ClientLogicPropertiesImpl.getSingleton().getUserProperties();
	        // Jedi.xml
		    String configlibPath = FileUtil.getFullPath(userprops.getConfiglib());	        
            // Both configuration files are added without a check; missing ones are skipped later
            // by the exists test.
            File fileJedi = new File(configlibPath + File.separator + "jedi.xml");
            fileList.add(fileJedi);
            // actionfile
            File fileAction = new File(configlibPath + File.separator + "actions.xml");
            fileList.add(fileAction);
            // Application accounting logs
            String logfilesDirPath = FileUtil.getFullPath(userprops.getLogfilesDir());
        	updateFileList(logfilesDirPath, fileList, "log");
        	// Application logs
        	String applicationLogsDirPath = Log4JUtil.getApplicationLogsDir();
        	// If either log directory cannot be listed, nothing is added for it and zipping goes
        	// on with the rest.
        	updateFileList(applicationLogsDirPath, fileList, "log");
        		    
            byte[] buf = new byte[1024];
            ZipOutputStream out = null;
            FileInputStream in  = null;
            try {
                // Any IOException from here on, including one from opening the target, makes the
                // method return false after the finally block closes the streams.
                out = new ZipOutputStream(new FileOutputStream(distFileDir));
                Iterator iter = fileList.iterator();
                while (iter.hasNext()) {
                	File currentFile = (File) iter.next();
                	// Entries are named by file name only, so two listed files with the same name
                	// in different directories make putNextEntry throw a ZipException, which ends
                	// in false.
                	if (currentFile.exists()) {
                        //Associate a file input stream for the current file
                        in = new FileInputStream(currentFile.getAbsolutePath());
                        //Add zip entry to output stream.
                        out.putNextEntry(new ZipEntry(currentFile.getName()));
                        //Transfer bytes from the current file to the ZIP file
                        int len;
                        // Copies in 1024-byte chunks; for example, a 2500-byte log takes reads of
                        // 1024, 1024 and 452 bytes.
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                        //Complete the entry
                        out.closeEntry();
                        // Each input stream is closed after its entry; if the loop stops early,
                        // the finally block closes the last stream opened.
                        in.close();                 		
                	}	
                }
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
            	// Close failures during cleanup are ignored, so they cannot change the result
            	// already decided.
            	try {
            	    if (in != null) {
            	        in.close();
            	    }
            	} catch (IOException e) {
            	}
            	try {
                    //Complete the ZIP file
                    if (out != null) {
                        out.close();
                    }
            	} catch (IOException e) {
            	}	
            }	    
		    // Reached only when no IOException occurred, including the case where none of the
		    // files existed and the archive is empty.
		    return true;
	}
	/**
	 * Update filelist to zip with files from directory
	 * including only files with a specific file extension if supplied
	 * 
	 * @param dirPath
	 * @param fileList
	 * @param fileExtension
	 */
	private void updateFileList(String dirPath, Set<File> fileList, String fileExtension) {
       	File filePathDir = new File(dirPath);
       	List<File> listToMerge = null;
       	File[] files = null;
       	// A null extension lists every entry of the directory, subdirectories included.
       	if (fileExtension != null) {
        	FilenameFilter filter = new FileListFilter(fileExtension);
        	files = filePathDir.listFiles(filter);	    		
       	} else {
       		files = filePathDir.listFiles();		    		
       	}
       	// listFiles gives null when the directory does not exist
       	if (files == null) {
       		return;
       	}
       	listToMerge = Arrays.asList(files);
       	// Files already in the set are not added again.
       	fileList.addAll(listToMerge);		
	}
	
	private JLabel infoLabel;
	private JTextField directory;
	private JLabel dirLabel;
	private JButton browseDir; 
	private JButton zipButton;

}
