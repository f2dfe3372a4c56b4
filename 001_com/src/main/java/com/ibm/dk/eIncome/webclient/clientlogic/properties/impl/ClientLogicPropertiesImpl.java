/*
 * Keeps the client's user properties, users, user folders, envelope rules and distribution rules
 * in memory, loads them from jedi.xml in an all-users config directory and writes them back there.
 * Construction resets these collections, has the XML reader fill this object from the file, and
 * normalises the stored language. If the file cannot be read and the client is not running as a
 * service, a default user plus folders and rules for each configured partner are built and written
 * as a new file. Every write is followed by a call to
 * MainApplicationImpl.reloadJediPropertiesToRMI. findFolder turns a folder name into a system
 * folder, the log folder or a stored user folder.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.properties.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.impl.Version;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.ClientLogicProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRule;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRuleList;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.EnvelopeRule;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.EnvelopeRuleList;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.User;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserFolderList;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserList;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserProperties;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.types.Environment;
import com.ibm.dk.eIncome.webclient.globals.types.SystemFolder;
import com.ibm.dk.eIncome.webclient.globals.types.UserFolderTypes;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.globals.util.XmlFileObject;
import com.ibm.dk.eIncome.webclient.main.MainApplicationImpl;
import com.ibm.dk.eIncome.webclient.xml.PropertyXMLReader;
import com.ibm.dk.eIncome.webclient.xml.PropertyXMLWriter;
import com.ibm.dk.eIncome.webclient.xml.impl.PropertyXMLReaderImpl;
import com.ibm.dk.eIncome.webclient.xml.impl.PropertyXMLWriterImpl;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;
import com.ibm.dk.ecs.globals.factory.Singleton;
import com.ibm.dk.ecs.globals.util.ResourceLocator;
import com.ibm.dk.ecs.globals.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Raw Map, Set and Iterator types are used throughout, hence the suppression; instances are
 * obtained through getSingleton.
 */
@SuppressWarnings("unchecked")
public class ClientLogicPropertiesImpl extends ClientLogicProperties implements Singleton
{
	/** Logging */
	private static Logger				log					= Logger.getLogger(ClientLogicPropertiesImpl.class);

	/**
	 * Holds a directory path, not a file; readXmlFileProperties and writeJedi add jediXML to it.
	 */
	private static String				XML_FILE;

	/**
	 * The reader and writer are created in setup before initprops runs, because loading needs the
	 * reader.
	 */
	private PropertyXMLReader ppr;
	private PropertyXMLWriter ppw;
	public static final String	XML_FILE_NAME 		= "eCWebClientUserProps.xml";

	/** Make sure we always construct an UserFolderList instance! */
	private UserFolderList userFolderList			= new UserFolderList();
	private EnvelopeRuleList envelopeRuleList		= new EnvelopeRuleList();
	private DistributeRuleList distributeRuleList	= new DistributeRuleList();
	/**
	 * Unlike the other collections, userList is not replaced by removeOldProperties.
	 */
	private UserList userList						= new UserList();
	private UserProperties userProperties			= new UserProperties();

	public ClientLogicPropertiesImpl()
	{
		super();
		// loadingFromXML stays true for the whole of setup and is cleared only after initprops has
		// finished loading.
		loadingFromXML = true;
		setup();
	}

	public static synchronized ClientLogicProperties getSingleton()
	{
		// The factory's result is cast to the abstract type callers use.
		Object obj = ObjectFactory.getInstance().create(ClientLogicPropertiesImpl.class);
		return (ClientLogicProperties)obj;
	}

	private void setup()
	{
		log.debug("SETUP " + this.getClass().getSimpleName());

		// "config" is appended directly, so the path is only well formed if getAllUserAppData ends
		// with a separator.
		XML_FILE = Environment.getAllUserAppData() + "config" + Environment.getSeperator();

		ppr = (PropertyXMLReaderImpl)ObjectFactory.getInstance().create(PropertyXMLReaderImpl.class);
		ppw = (PropertyXMLWriterImpl)ObjectFactory.getInstance().create(PropertyXMLWriterImpl.class);

		initprops();
		loadingFromXML = false;
	}

	private void initprops()
	{
		log.debug("initprops called");

		// Clears the collections first so the load starts from empty lists; the user list is kept.
		removeOldProperties();
		loadJediXML();
		
		String language = userProperties.getLanguage();
		// loadJediXML also calls resetLanguage but discards its result; only here is the
		// normalised value stored back into userProperties.
		String languagestr = resetLanguage(language);
		userProperties.setLanguage(languagestr);
	}

	@Override
	public void writeJedi()
	{
		File directory = new File(XML_FILE);
		this.writeJedi(directory);
	}

	private XmlFileObject jediFile;
	private static final String jediXML = "jedi.xml";
	
	@Override
	public void writeJedi(File directory)
	{
		log.debug("Write jedi called");
		jediFile = new XmlFileObject();
		jediFile.setDtdName(null);
		// The file is always named jedi.xml inside the given directory.
		jediFile.setFilename(directory.getAbsolutePath() + File.separator + jediXML);
		log.debug(jediFile.getFilename());
		// All five in-memory collections go into the same file, so the file mirrors the whole
		// current state.
		jediFile.setElement(userProperties);
		jediFile.setElement(userList);
		jediFile.setElement(userFolderList);
		jediFile.setElement(envelopeRuleList);
		jediFile.setElement(distributeRuleList);
		writeFile(jediFile);
	}
	
	private void writeFile(XmlFileObject fileobject)
	{
		ppw.writeXml(fileobject);
		// Runs after every write, including the write of a newly created default file.
		MainApplicationImpl.reloadJediPropertiesToRMI();
	}

	/**
	 * Loads jedi.xml; if it cannot be read, a default one is created (unless running as a service).
	 */
	@Override
	public synchronized void loadJediXML()
	{
		try
		{
			// Passes this object so the reader can fill it; the model package name is given so
			// elements can be matched to model classes.
			readXmlFileProperties();
			
    		String language = userProperties.getLanguage();
    		resetLanguage(language);
		}
		catch(IOException e)
		{
			// As a service, a missing or unreadable file is only logged, and the collections stay
			// as they were after the reset.
			if (Version.isRunningAsService())
			{
				// If running as service, never create a new jedi.xml.
				log.error(e.getMessage(), e);
				return;
			}
			log.info("Initializing jedi.xml");
			
			try
			{
								
				userProperties.setEcWebServerURL(Version.getEcBrokerURL());
				
				User user = new User();
				// The default user has an empty user ID, and its name becomes the default user, so
				// findDefaultUser can find it afterwards.
				user.setName("eIndkomst bruger");
				user.setUserID("");
				userProperties.setDefaultUser(user.getName());
				setUser(user);
				
				// Partners from the test lists get the "_test" suffix on folder and rule names;
				// partners from the other lists get none.
				String postfix = "";
				String defaultOutboundCommunicationsPartnersTest=	Version.getProperty("default.outbound.partner.test", "");
				if (StringUtil.hasValue(defaultOutboundCommunicationsPartnersTest))
				{
					// Entries are separated by ";"; for "A; B" the parts "A" and " B" are trimmed
					// to "B" inside the config methods, and empty parts such as the middle of
					// "A;;B" are skipped there.
					String[] partners = defaultOutboundCommunicationsPartnersTest.split(";");
					for (int i = 0; i < partners.length; i++)
					{
						this.configOutboundCommunicationsIdent(partners[i], user, "_test");
					}
				}
				String defaultInboundCommunicationsPartnersTest=	Version.getProperty("default.inbound.partner.test", "");
				if (StringUtil.hasValue(defaultInboundCommunicationsPartnersTest))
				{
					String[] partners = defaultInboundCommunicationsPartnersTest.split(";");
					for (int i = 0; i < partners.length; i++)
					{						
						this.configInboundCommunicationsIdent(partners[i], user, "_test");						
					}
				}
				
				String defaultOutboundCommunicationsPartners=	Version.getProperty("default.outbound.partner", "");
				if (StringUtil.hasValue(defaultOutboundCommunicationsPartners))
				{
					String[] partners = defaultOutboundCommunicationsPartners.split(";");
					for (int i = 0; i < partners.length; i++)
					{
						this.configOutboundCommunicationsIdent(partners[i], user, postfix);
					}
				}
				String defaultInboundCommunicationsPartners=	Version.getProperty("default.inbound.partner", "");
				if (StringUtil.hasValue(defaultInboundCommunicationsPartners))
				{
					String[] partners = defaultInboundCommunicationsPartners.split(";");
					for (int i = 0; i < partners.length; i++)
					{
						this.configInboundCommunicationsIdent(partners[i], user, postfix);
					}
				}
				
			}
			catch(EcwMessageException e1)
			{
				// Anything added before the failure, such as the default user and earlier
				// partners, stays in memory but is not written.
				log.error(e1.getMessage(), e1);
				return;
			}
			// Runs only when partner setup completed without EcwMessageException, so a partial
			// configuration is never written.
			writeJedi();
		}
		catch(ParserConfigurationException e)
		{
			// Parser setup and XML syntax errors are only logged; unlike IOException, they never
			// lead to a default file.
			log.error(e.getMessage(), e);
		}
		catch(SAXException e)
		{
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * For partner "X" with suffix "_test", this registers folder "X_INDBAKKE_test" of type "in"
	 * and rule "X_DISTRIBUTION_test" that routes messages from sender "X" to that folder at
	 * priority "1".
	 */
	private void configInboundCommunicationsIdent(String partner, User user, String postfix) throws EcwMessageException 
	{
		if (StringUtil.isEmpty(partner))
			return;
		
		if (user==null)
			return;
		
		partner = partner.trim();
		
		Folder folderIn	= new Folder();
		folderIn.setName(partner + "_INDBAKKE"+postfix);
		folderIn.setType("in");
		// The folder path uses no suffix, so the test and non-test inbound folders of one partner
		// point at the same userFolders/X_INDBAKKE directory.
		folderIn.putLib(UserProperties.fetchDefaultFolderRoot() + "userFolders" + Environment.getSeperator()+partner +"_INDBAKKE");
		setUserFolderObject(folderIn);
	
		// Distribution Rules
		DistributeRule rule = new DistributeRule();
		rule.setEnabled(true);
		rule.setName(partner+"_DISTRIBUTION"+postfix );
		rule.setFolder(folderIn.getName());
		rule.setSender(partner);
		rule.setPriority("1");
		rule.setEnabled(true);
		setDistributeRule(rule);
		
	}

	/**
	 * For partner "X", this registers envelope rule "X_KUVERT" for receiver "X" and an "out"
	 * folder "X_UDBAKKE" that wraps outgoing messages with that rule, linked through the rule's
	 * name.
	 */
	private void configOutboundCommunicationsIdent(String partner, User user, String postfix) throws EcwMessageException 
	{
		if (StringUtil.isEmpty(partner))
			return;
		
		if (user==null)
			return;

		partner = partner.trim();
		
		EnvelopeRule env = new EnvelopeRule();
		env.setName(partner+"_KUVERT"+postfix);
		env.setPriority("1");
		env.setReceiver(partner);
		env.setReference(true);
		setEnveloperuleObject(env);
		
		Folder folderOut	= new Folder();
		folderOut.setName(partner+"_UDBAKKE"+postfix);
		folderOut.setType("out");
		folderOut.setEnvelopeWrap(true);
		folderOut.setDeEnvelope(false);
		folderOut.setEnveloperule(env.getName());
		// The outbound folder's mailbox is the given user's name, so the user must already be
		// named.
		folderOut.setMailBox(user.getName());
		folderOut.putLib(UserProperties.fetchDefaultFolderRoot()	+ "userFolders"+ Environment.getSeperator() + partner +"_UDBAKKE");
		setUserFolderObject(folderOut);
	}

	/**
	 * Unlike initprops, the collections are not reset before reading, and read errors go to the
	 * caller instead of creating a default file.
	 */
	@Override
	public void loadJediFile(File jedifile) throws IOException, ParserConfigurationException, SAXException
	{
		readXmlFileProperties(jedifile);
		
		String language = userProperties.getLanguage();
		resetLanguage(language);
	}

	/**
	 * Removes old properties.
	 */
	private void removeOldProperties()
	{
		userFolderList			= new UserFolderList();
		userProperties 			= new UserProperties();
		envelopeRuleList		= new EnvelopeRuleList();
		distributeRuleList		= new DistributeRuleList();	
	}

	/**
	 * This methods finds the languages being supported.
	 * @throws IOException
	 */
	private void setSupportedLanguages() throws IOException
	{
		String supportedLanguages = "";
		
		List languagelist = new ArrayList();
		StringBuffer supbuf = new StringBuffer();
		
		String languagepath = ResourceLocator.getResourceAsFileString("languages");
		File langfolder = new File(languagepath);
		
		File files[] = langfolder.listFiles();
		
		for (int i = 0; i < files.length; i++)
		{
			File file = files[i];
			String fileName = file.getName();
			if (file.isDirectory() || fileName.endsWith(".jar"))
			{
				if (fileName.endsWith(".jar"))
				{
					fileName = fileName.substring(0, fileName.length()-4);
				}
				log.debug(fileName);
				
				if (fileName != null && !"null".equals(fileName) && !fileName.startsWith("."))
				{
	
					char seperator = ',';
					
					if (!languagelist.contains(fileName))
					{
						languagelist.add(fileName);
						supbuf.append(seperator);
						supbuf.append(fileName);
					}
				}
			}
		}
		log.debug(supbuf.toString());
		supportedLanguages = supbuf.toString().substring(1);
		Language.setSupportedLanguages(supportedLanguages);
	}

	@Override
	public String getSupportedLanguages()
	{
		return Language.getSupportedLanguages();
	}

	@Override
	public String resetLanguage(String text)
	{
		String msg = Language.resetLanguage(text);
		return msg;
	}

	@Override
	public void setEnvelopeRuleList(EnvelopeRuleList envelopeRuleList)
	{
		this.envelopeRuleList = envelopeRuleList;
	}

	@Override
	public Map getEnvelopeRuleList()
	{
		// Returns the held list itself, so changes through the returned Map affect this object.
		return (Map) envelopeRuleList;
	}

	@Override
	public void setEnveloperuleObject(EnvelopeRule envobject)
	{
		// Rules are stored under their name, so two rules with the same name cannot be kept apart.
		String key = envobject.getName();

		// The list is created again here because setEnvelopeRuleList may have set it to null.
		if (envelopeRuleList == null) {
			envelopeRuleList = new EnvelopeRuleList();
		}

		this.envelopeRuleList.put(key, envobject);
		log.debug(this.envelopeRuleList);
		log.debug(this.envelopeRuleList);	
	}
	
	@Override
	public DistributeRuleList getDistributeRuleList()
	{
		return distributeRuleList;
	}

	@Override
	public void setDistributeRuleList(DistributeRuleList distributeRuleList)
	{
		this.distributeRuleList = distributeRuleList;
	}

	@Override
	public void setDistributeRule(DistributeRule distributeRule)
	{
		String key = distributeRule.getName();

		// The list is created again here because setDistributeRuleList may have set it to null.
		if (distributeRuleList == null) {
			distributeRuleList = new DistributeRuleList();
		}

		this.distributeRuleList.put(key, distributeRule);
		log.debug(this.distributeRuleList);
		log.debug(this.distributeRuleList);
	}

	@Override
	public UserProperties getUserProperties()
	{
		return userProperties;
	}

	@Override
	public void setUserProperties(UserProperties userProperties)
	{
		this.userProperties = userProperties;
	}

	@Override
	public UserList getUserList()
	{
		return userList;
	}

	public void setUserList(UserList userList)
	{
		this.userList = userList;
	}

	@Override
	public User getUser(String username)
	{
		return userList.get(username);
	}

	@Override
	public User getUserByID(String userID)
	{
		// A null ID returns null at once; otherwise the users are scanned in turn and the first
		// user with an equal ID is returned.
		if (userID == null) return null;
		for (Iterator iterator = this.userList.values().iterator(); iterator.hasNext();)
		{
			User user = (User) iterator.next();
			if (userID.equals(user.getUserID()))
				return user;  // found user
		}
		return null;  // user not found
	}

	@Override
	public void setUser(User user)
	{
		// Users are stored under their name, so getUser finds them by name, not by ID.
		userList.put(user.getName(), user);
	}

	/**
	 * Retrieves the default user.
	 * @return the default user, or null if it is missing
	 */
	@Override
	public User findDefaultUser()
	{
		// The lookup uses the name stored as the default user; a missing user is logged as an
		// error and null is returned.
		User defuser = getUser(userProperties.getDefaultUser());
		
		if (defuser == null) {
			log.debug("finding user: "+ userProperties.getDefaultUser());
			log.error("Missing default user in system.");
			
		}
		
		return defuser;
	}

	@Override
	public void setUserFolderList(UserFolderList userFolderList)
	{
		this.userFolderList = userFolderList;
	}

	@Override
	public UserFolderList getUserFolderList()
	{
		return userFolderList;
	}

	@Override
	public void setUserFolderObject(Folder folderObject)
	{
		String key = folderObject.getName();

		// The list is created again here because setUserFolderList may have set it to null.
		if (userFolderList == null) {
			userFolderList = new UserFolderList();
		}

		userFolderList.put(key, folderObject);
	}

	@Override
	public Folder getUserFolderObject(String selectedItem)
	{
		log.debug("getUserFolderObject called with "+selectedItem);
		// Lists all stored folder names to the debug log before the lookup; the result does not
		// depend on it.
		Set foldernames = userFolderList.keySet();
		for (Iterator iterator = foldernames.iterator(); iterator.hasNext();) 
			log.debug("UserFolder name = "+iterator.next());

		return userFolderList.get(selectedItem);
	}
	
	@Override
	public Folder findFolder(String selectedItem)
	{
		log.debug("selected item = "+ selectedItem);
		
		// Names of system folders are built from userProperties on each call and never taken from
		// userFolderList.
		if (SystemFolder.getSystemFolder(selectedItem) != null)
		{
			Folder folder = new Folder();
			// Every system folder gets type "in", whichever directory it points to.
			String foldertype = UserFolderTypes.in.name();

			SystemFolder systemfolder = SystemFolder.valueOf(selectedItem);
			String dir = "";
			String filename = null;

			// Only inbound and receipts set a file name; the other system folders keep null, and a
			// system folder matching none of these branches keeps an empty directory.
			if (systemfolder.value() == SystemFolder.inbound.value()) 
			{
				dir = userProperties.absoluteInboundDir();
				filename = userProperties.getInboundFile();
			}
			else if (systemfolder.value() == SystemFolder.inboundError.value()) 
			{
				dir = userProperties.absoluteInboundErrorDir();
			}
			else if (systemfolder.value() == SystemFolder.backup.value()) 
			{
				dir = userProperties.absoluteBackupDir();
			}
			else if (systemfolder.value() == SystemFolder.deleted.value()) 
			{
				dir = userProperties.absoluteDeletedDir();
			}
			else if (systemfolder.value() == SystemFolder.exception.value()) 
			{
				dir = userProperties.absoluteExceptionDir();
			}
			else if (systemfolder.value() == SystemFolder.imported.value()) 
			{
				dir = userProperties.absoluteImportedDir();
			}
			else if (systemfolder.value() == SystemFolder.receipts.value())
			{
				dir = userProperties.absoluteReceiptsDir();
				filename = userProperties.getReceiptsFile();
			}
			
			try 
			{
				folder.setMailBox(userProperties.getDefaultUser());
				folder.putLib(dir);
				folder.setFilename(filename);
				folder.setName(selectedItem);
				folder.setType(foldertype);

				return folder;
				
			}catch (EcwMessageException e) 
			{
				log.error(e.getMessage(), e);
				return null;
			}
		}
		else if ("logfolder".equals(selectedItem))
		{
			// The log folder gets only a directory and a name, with no type or mailbox.
			Folder folder = new Folder();
			String dir = userProperties.absoluteLogfilesDir();
			try
			{
				folder.putLib(dir);
				folder.setName(selectedItem);
				return folder;
			}
			catch (EcwMessageException e) 
			{
				log.error(e.getMessage(), e);
				return null;
			}
			
		}
		else
		{
			// Any other name is looked up among the stored user folders, which returns whatever
			// the folder list holds for that name.
			return this.getUserFolderObject(selectedItem);
		}
	}
	
	/**
	 * Reads the xml file into the fields.
	 * @throws SAXException 
	 * @throws ParserConfigurationException 
	 * @throws IOException 
	 */
	private void readXmlFileProperties() throws IOException, ParserConfigurationException, SAXException
	{
		// Always reads jedi.xml from the config directory computed in setup.
		ppr.readXmlDynamic(XML_FILE+jediXML, this, Folder.class.getPackage().getName());
	}

	private void readXmlFileProperties(File file) throws IOException, ParserConfigurationException, SAXException
	{
		ppr.readXmlDynamic(file.getAbsolutePath(), this, Folder.class.getPackage().getName());		
	}

	@Override
	public void putNewUserPassword(User user)
	{
		// Password handling is passed on to the main application.
		MainApplicationImpl.putNewUserPassword(user);
	}
}
