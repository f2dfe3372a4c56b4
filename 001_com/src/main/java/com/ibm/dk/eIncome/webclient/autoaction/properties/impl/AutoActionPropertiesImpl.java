/*
 * Keeps the auto actions in an in-memory AutoActionList that is read from and written to an
 * actions.xml file. The constructor first sets the config folder path, then setup builds the XML
 * reader and writer through the object factory and loads the file at once. If loading fails, a
 * service run only logs the error; an interactive run offers to create default send and receive
 * actions and then writes the file. Every write goes through writeFile, which afterwards asks the
 * main application to reload the action properties.
 */
package com.ibm.dk.eIncome.webclient.autoaction.properties.impl;

import com.ibm.dk.eIncome.webclient.autoaction.properties.AutoActionProperties;
import com.ibm.dk.eIncome.webclient.autoaction.properties.model.AutoAction;
import com.ibm.dk.eIncome.webclient.autoaction.properties.model.AutoActionList;
import com.ibm.dk.eIncome.webclient.clientlogic.impl.Version;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserFolderList;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.types.Environment;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.globals.util.XmlFileObject;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil;
import com.ibm.dk.eIncome.webclient.main.MainApplicationImpl;
import com.ibm.dk.eIncome.webclient.xml.PropertyXMLReader;
import com.ibm.dk.eIncome.webclient.xml.PropertyXMLWriter;
import com.ibm.dk.eIncome.webclient.xml.impl.PropertyXMLReaderImpl;
import com.ibm.dk.eIncome.webclient.xml.impl.PropertyXMLWriterImpl;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;
import com.ibm.dk.ecs.globals.factory.Singleton;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class AutoActionPropertiesImpl extends AutoActionProperties  implements Singleton{
	private static Logger log = Logger.getLogger(AutoActionPropertiesImpl.class);



	/**
	 * File name joined either to the config folder or to a directory passed to writeActions(File).
	 */
	private static final String actionXML = "actions.xml";


    /**
     * Static, yet assigned in every constructor call; it ends with a separator so the file name
     * can be appended directly.
     */
    private static String XML_FILE ;



	// Objects necessary to read and write to XML
	private PropertyXMLReader 	xmlreader;	
	/**
	 * Both are created in setup and must exist before any read or write.
	 */
	private PropertyXMLWriter	xmlwriter;

	// file where the autoaction properties are stored
	private XmlFileObject autoactionFile;

	

	// Here the property is held before and after reading/writing
	private AutoActionList autoActionList = new AutoActionList();


	/**
	 * XML_FILE must be set before setup, because setup immediately loads the file from that
	 * folder.
	 */
	public AutoActionPropertiesImpl(){
		XML_FILE = Environment.getAllUserAppData() + "config"
					+ Environment.getSeperator();
			 // setup xmlreader and writer
		     setup();
	}	

	public static AutoActionProperties getSingleton(){
		Object obj = ObjectFactory.getInstance().create(AutoActionPropertiesImpl.class);
		return (AutoActionProperties)obj;
	}

	
	

	
	/**
	 * Final, so a subclass cannot override this method while the constructor is running it.
	 */
	public final void setup(){
		//Set up necessary objects
		xmlreader =  (PropertyXMLReaderImpl)ObjectFactory.getInstance().create(PropertyXMLReaderImpl.class);	
		
		xmlwriter =  (PropertyXMLWriterImpl)ObjectFactory.getInstance().create(PropertyXMLWriterImpl.class);
										
		// Load the objects into the RAM
		loadAutoActionXml();

	}
	
	
	public void setAutoActionObject(AutoAction autoAction)
	{
		String key = autoAction.getName();
		// The list can be null after setAutoActionList(null), so it is recreated before the action
		// is added under its name.
		if(autoActionList == null){
			autoActionList = new AutoActionList();
		}
		autoActionList.put(key,autoAction);
		log.debug(autoActionList);
	}


	public AutoAction getAutoAction(String name)
	{
		return autoActionList.get(name);
	}

	
	
	/**
	 * getAutoActionList.
	 *
	 * @return the autoaction list
	 */
	public AutoActionList getAutoActionList()
	{
		return autoActionList;
	}

	
	/**
	 * writeActions.
	 * Writes the autoactions to the actions file in the config folder
	 */
	public void writeActions()
	{
		// Each write replaces the stored file object; the target is the config folder plus
		// actions.xml.
		autoactionFile = new XmlFileObject();
		autoactionFile.setFilename(XML_FILE+actionXML);
		autoactionFile.setElement(autoActionList);
		writeFile(autoactionFile);
	}


	public void writeActions(File fil){
		autoactionFile = new XmlFileObject();
		// For example, the directory /tmp/export gives /tmp/export/actions.xml.
		autoactionFile.setFilename(fil.getAbsolutePath()+File.separator+actionXML);
		log.debug(autoactionFile.getFilename());
		autoactionFile.setElement(autoActionList);
		writeFile(autoactionFile);
	}
	
	private void writeFile(XmlFileObject xmlFileObject)
	{
		xmlwriter.writeXml(xmlFileObject);
		
		// Tell Main to reload the action Properties
        MainApplicationImpl.reloadActionPropertiesToRMI() ;	
	}
	



	public void loadAutoActionXml(){
		log.debug("loadAutoActionXml called");
		// Any failure, such as a missing or unparsable file, is handled below instead of being
		// passed to the caller.
		try {
					readXmlFileProperties(actionXML);
				
		} catch (Exception e) {					
					// A service has no user to ask, so it only logs. Interactively, writeActions
					// runs even if the user declines or nothing is generated, saving whatever list
					// is in memory.
					if (Version.isRunningAsService())
		            {
		                log.error(e.getMessage(), e);
		            }
		            else
		            {
                        generateActions();
                        writeActions();
		            }
				}
	}	

	private void generateActions(){


		// Without a default user no actions are created, because the receive action needs that
		// user's name as its mailbox.
		if(ClientLogicPropertiesImpl.getSingleton().findDefaultUser() == null){
			return;
		}

		int createAutoActions = GuiUtil.showYesNoOptionPane(Language.translateText("CreateDefaultActions", null));
		if(createAutoActions == JOptionPane.YES_OPTION){

				//Automatically create action for each out folder created
				UserFolderList folders = ClientLogicPropertiesImpl.getSingleton().getUserFolderList(); 
				if(folders != null && folders.size() >0){
					Iterator<String> ite = folders.keySet().iterator();
					while(ite.hasNext()){
						Folder f = folders.get(ite.next());
						//do not create actions if test folders or not out folders
						if(f.getName().endsWith("test") == false && "out".equals(f.getType())){
							try{
								createSendAction(f.getName());
							}catch(EcwMessageException e){
								// A failure for one folder is printed, and the loop goes on with
								// the next folder.
								e.printStackTrace();
							}														
						}
					}
				}
				//add receive
				try{	
					// The receive action is added even when no send actions were made, using the
					// default user's name as the mailbox.
					AutoAction receiveAction = new AutoAction();
					receiveAction.setName(Language.translateText("Receive","Receive"));
					receiveAction.setStartRecieve(true);
					receiveAction.setEnabled(true);
					receiveAction.setMailBox(ClientLogicPropertiesImpl.getSingleton().findDefaultUser().getName());
					receiveAction.putRunMON(true);
					receiveAction.putRunTUE(true);
					receiveAction.putRunWED(true);
					receiveAction.putRunTHU(true);
					receiveAction.putRunFRI(true);
					// Both default kinds run Monday to Friday on an hour cycle of 1, with a window
					// from 00 to 23.
					receiveAction.setCycleType(AutoAction.HOURCYCLE);
					receiveAction.setCyclus("1");
					receiveAction.setStartTimeSpan("00");
					receiveAction.setStopTimeSpan("23");
					receiveAction.setSchedulerType("1");
					
					setAutoActionObject(receiveAction);
					}catch(EcwMessageException e){
						log.error(e.getMessage(), e);
				
				}
			}
	}

	private void createSendAction(String name) throws EcwMessageException{
		
		AutoAction sendAction = new AutoAction();
		sendAction.setName("SEND_" + name);
		sendAction.setStartSend(true);
		sendAction.setEnabled(true);
		sendAction.setFromFolder(name);
		// run on weekdays
		sendAction.putRunMON(true);
		sendAction.putRunTUE(true);
		sendAction.putRunWED(true);
		sendAction.putRunTHU(true);
		sendAction.putRunFRI(true);
		sendAction.setCycleType(AutoAction.HOURCYCLE);
		sendAction.setCyclus("1");
		sendAction.setSchedulerType("1");
		sendAction.setStartTimeSpan("00");
		sendAction.setStopTimeSpan("23");
		
		setAutoActionObject(sendAction);
	}


		
	/**
	 * This reads the given file instead of the config folder file, and its errors reach the caller
	 * without any default-action fallback.
	 */
	public void loadAutoActionXmlFile(File actionxmlfile) throws IOException, ParserConfigurationException, SAXException{		
		log.debug("loadAutoActionXml called");
					readXmlFileProperties(actionxmlfile);
	
	}

	
	public String toStringRep()
	{
		StringBuffer stringrep = new StringBuffer();
		// The text ends with a newline and a closing bracket after the list's own text.
		stringrep.append(autoActionList.toString());
		stringrep.append(Environment.getNewLine());
		stringrep.append("]");
		return stringrep.toString();
	}


	/**
	 * Replaces the list reference without copying it; a null list is only handled by
	 * setAutoActionObject.
	 */
	public void setAutoActionList(AutoActionList autoActionList) {
		this.autoActionList = autoActionList;
	}

	
	private void readXmlFileProperties(String filename) throws IOException, ParserConfigurationException, SAXException{
		log.debug("readXmlFilePropertiec called"+XML_FILE+filename);
			log.debug(xmlreader);
			// Gives the reader this store and the package of the AutoAction model classes, with
			// the path built from the config folder.
			xmlreader.readXmlDynamic(XML_FILE+filename,this,AutoAction.class.getPackage().getName());
	}	

private void readXmlFileProperties(File file) throws IOException, ParserConfigurationException, SAXException{
	log.debug("readXmlFilePropertiec called"+file.getAbsolutePath());
	log.debug(xmlreader);
	xmlreader.readXmlDynamic(file.getAbsolutePath(),this,AutoAction.class.getPackage().getName());

}	

}
