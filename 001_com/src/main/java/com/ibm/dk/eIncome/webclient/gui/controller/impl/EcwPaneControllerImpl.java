package com.ibm.dk.eIncome.webclient.gui.controller.impl;

import com.ibm.dk.eIncome.webclient.autoaction.properties.impl.AutoActionPropertiesImpl;
import com.ibm.dk.eIncome.webclient.autoaction.properties.model.AutoAction;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.ClientLogicProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRule;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRuleList;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.EnvelopeRule;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.User;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.util.ApplicationLauncher;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.exception.SystemException;
import com.ibm.dk.eIncome.webclient.globals.types.Message;
import com.ibm.dk.eIncome.webclient.globals.types.SystemFolder;
import com.ibm.dk.eIncome.webclient.globals.util.FileUtil;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;
import com.ibm.dk.eIncome.webclient.gui.controller.EcwPaneController;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil;
import com.ibm.dk.eIncome.webclient.gui.pane.ListPane;
import com.ibm.dk.eIncome.webclient.gui.pane.MainEcWebClientFrame;
import com.ibm.dk.eIncome.webclient.gui.pane.Splash;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.event.MenuKeyEvent;

import org.apache.log4j.Logger;

/**
 * This class implements the controller for the view {com.ibm.dk.eIncome.webclient.gui.pane.EcwPane}.
 * <br>
 * It is partly abstract as it is used for both the views:
 * {com.ibm.dk.eIncome.webclient.gui.pane.SetupPane} and {com.ibm.dk.eIncome.webclient.gui.pane.ContentPane} views.
 * <br>
 * As a controller it contains mostly logic for the functionality in the view 
 * in which it is used.
 */
public abstract class EcwPaneControllerImpl extends EcwPaneController {
	
    private static Logger log = Logger.getLogger(EcwPaneControllerImpl.class);

	protected MainEcWebClientFrame mainframe;
	//reset to null whenever a menu item is chosen
	public static List parentContentPanes;
	protected Splash splash;
	
	
	/**
	 * Setup this EcwPaneControllerImpl instance.
	 * @param mainframe the MainEcWebClientFrame instance used to communicate and change the mainframe
	 */
	public void setup(MainEcWebClientFrame mainframe){
		this.mainframe = mainframe;
	}
	
	/**
	 * Setup this EcwPaneControllerImpl instance.
	 * @see setup(MainEcWebClientFrame mainframe)
	 * @param parentContentPane is ignored for this class
	 * intended to be used in inherited classes
	 */
	public void setup(MainEcWebClientFrame mainframe, JPanel parentContentPane){
		this.mainframe = mainframe;
	}
	
	/**
	 * Listener for all gui-actions i.e. for buttons and menus.
	 * The concept of logic-controlled buttons is suported
     * with this method:<br>
     * For each logic-controlled button there is a corresponding 
     * method which gives the button its actions:<br>
     * for instance for the button with action command "Clear" there is a method
     * with the name "do_Clear" in this controller class or one of its subclasses.
     * The body of that method will be executed 
     * when the method "doAction" is invoked with a buttonitem whose action command is "Clear".
     * {@inheritDoc}. 
	 */
	public void actionPerformed(ActionEvent event) {
		log.debug("Action happened");
		log.debug(event.getSource());

		// The splash is closed on the first action so it cannot remain over the GUI.
		if(splash != null){
			splash.dispose();
		}

		Object item = event.getSource();
		
		// A JMenuItem is also an AbstractButton, so menu choices reset the highlighting and the
		// shared parent-pane list and then still run doAction below.
		if (item instanceof JMenuItem) {
			GuiUtil.resetComponentBackground();
			parentContentPanes = null;
		} //end if

		if (item instanceof AbstractButton) {
			AbstractButton menuitem = (AbstractButton) item;
			doAction(menuitem);
		} //end if
		
	}

    /* (non-Javadoc)
     * @see com.ibm.dk.eIncome.webclient.gui.controller.EcwPaneController#menuKeyTyped(javax.swing.event.MenuKeyEvent)
     */
    public void menuKeyTyped(MenuKeyEvent event){
		log.debug("menuKeyTyped");
		GuiUtil.resetComponentBackground();
		parentContentPanes = null;
		log.debug(event.getSource());
		Object item = event.getSource();
		if (item instanceof AbstractButton) {
			AbstractButton menuitem = (AbstractButton) item;
			doAction(menuitem);
		} //end if
    }
    
    /* (non-Javadoc)
     * @see com.ibm.dk.eIncome.webclient.gui.controller.EcwPaneController#menuKeyPressed(javax.swing.event.MenuKeyEvent)
     */
    public void menuKeyPressed(MenuKeyEvent e){}
    
    /* (non-Javadoc)
     * @see com.ibm.dk.eIncome.webclient.gui.controller.EcwPaneController#menuKeyReleased(javax.swing.event.MenuKeyEvent)
     */
    public void menuKeyReleased(MenuKeyEvent e){}
	
    /*
     * Don't overwrite this action doAction    
     */
    public final void doAction(AbstractButton menuitem) {
        log.debug("doAction called: " + getClass().getName() + "; " + menuitem.getActionCommand());
        // Blanks the status line before each action, so an old message is not left next to a new
        // result.
        mainframe.writeStatus(" ");
        doActionImpl(menuitem);
    }
    
    /*
     * Looks up the method "do_" + action command up the class hierarchy
     * (below EcwPaneController) and invokes it with the button.
     */
    protected final void doActionImpl(AbstractButton menuitem) {
        // Actions are ignored while another action runs or while the frame waits for a task, so a
        // second click cannot start a parallel action. The flag is cleared in the finally block,
        // so a failing action does not lock the GUI.
        if (!mainframe.isRunning && !mainframe.waitfortask) {
            mainframe.isRunning = true;

            log.debug("doAction called...");
            String text = menuitem.getActionCommand();
            log.debug(text);

            String action = "do_" + text;
            log.debug(action);
            Object[] args = {menuitem};
            Class frameclass = getClass();

            // The lookup uses the button's exact runtime class, so a do_ method must declare that
            // same class as its parameter (e.g. JButton). A method taking AbstractButton is not
            // found for a JButton.
            Class[] params = {menuitem.getClass()};
            try {
                log.debug("invoking:" + getClass().getName() + "." + action);
                Method method = null;
                // Walks up from the concrete class. The check runs after stepping to the
                // superclass, so EcwPaneController itself is never searched, and reaching it ends
                // the search with NoSuchMethodException.
                while (method == null) {
                    try {
                        // getDeclaredMethod also finds non-public do_ methods, but only those
                        // declared in the class being searched, which is why the loop climbs the
                        // hierarchy itself.
                        method = frameclass.getDeclaredMethod(action, params);
                    } catch (NoSuchMethodException e) {
                        frameclass = frameclass.getSuperclass();
                        if (EcwPaneController.class.equals(frameclass)){
                            throw(e);
                        }
                    }
                }
                method.invoke(this, args);
            } catch (Exception e) {
                // An error thrown by the handler comes wrapped in InvocationTargetException; its
                // cause is shown. Some exceptions carry no message, so the simple class name is
                // shown instead of an empty alert.
                Throwable t = (e instanceof InvocationTargetException) ? e.getCause() : e;
                String message = t.getMessage();
                if (message == null) {
                    message = t.getClass().getSimpleName();
                }
                GuiUtil.alert(null, message);
                log.error(e.getMessage(), e);
            } finally {
                mainframe.isRunning = false;
                log.debug("in finally");
            }
            
        } //end if
    }
    
    protected void writeContent(String contenttext){
		this.mainframe.writeContent(contenttext);
	}
	
    protected void appendContent(String contenttext){
		this.mainframe.appendContent(contenttext);
	}
	
    /* (non-Javadoc)
     * @see com.ibm.dk.eIncome.webclient.gui.controller.EcwPaneController#goParentContentPane()
     */
    public void goParentContentPane(){
		//deaktivated here	
	}
	
	/**
	 * Method for checking for system paths.
	 * @see isPathLegal(Folder folder)
	 * @param config the UserProperties object with path definitions
	 * @throws EcwMessageException is thrown if the path(c:/savedir for instance) is ILLEGAL <br>
	 * the exception's message object will contain
     * the folder-name of the folder which path is used.
	 */
	protected void arePahtsLegal(UserProperties config) throws EcwMessageException{
		// Declared outside the try so the catch can prefix the name of the folder whose check
		// failed. The checks run in order and stop at the first clash.
		Folder folder = null;
		try {
			//inspect logfolder:
			folder = new Folder();
			folder.setName("logfolder");
			folder.putLib(config.absoluteLogfilesDir());
			isPathLegal(folder);
			
			//inspect imported folder:
			folder = new Folder();
			folder.setName(SystemFolder.imported.name());
			folder.putLib(config.absoluteImportedDir());
			isPathLegal(folder);

			//inspect deleted folder:
			folder = new Folder();
			folder.setName(SystemFolder.deleted.name());
			folder.putLib(config.absoluteDeletedDir());
			isPathLegal(folder);

			//inspect receipts folder:
			folder = new Folder();
			folder.setName(SystemFolder.receipts.name());
			folder.putLib(config.absoluteReceiptsDir());
			folder.setFilename(config.getReceiptsFile());
			isPathLegal(folder);
			
			// When a receipts file is configured, it and its parent directories are created if
			// missing. A failure to create it is only logged and does not stop the remaining
			// checks.
			if(config.getReceiptsFile() != null && !"".equals(config.getReceiptsFile()))
			{				
				File fil = new File(folder.absolutePath()+folder.getFilename());
				if (!fil.exists()) {
					fil.getParentFile().mkdirs();
					try {
						fil.createNewFile();
					}
					catch (IOException e) {
		                	log.error("problems with creating file", e);
		            }
				}
			}

			//inspect exception folder:
			folder = new Folder();
			folder.setName(SystemFolder.exception.name());
			folder.putLib(config.absoluteExceptionDir());
			isPathLegal(folder);

			//inspect backup folder:
			folder = new Folder();
			folder.setName(SystemFolder.backup.name());
			folder.putLib(config.absoluteBackupDir());
			isPathLegal(folder);

			//inspect inbound folder with default file:
			folder = new Folder();
			folder.setName(SystemFolder.inbound.name());
			folder.putLib(config.absoluteInboundDir());
			folder.setFilename(config.getInboundFile());
			isPathLegal(folder);
			
			// Same creation rule as for the receipts file. A null or empty file name skips
			// creation.
			if(config.getInboundFile() != null && !"".equals(config.getInboundFile())) 
			{				
				File fil = new File(folder.absolutePath()+folder.getFilename());
				if (!fil.exists()) {
					fil.getParentFile().mkdirs();
					try {
						fil.createNewFile();
					}
					catch (IOException e) {
	                	log.error("problems with creating file", e);
	            	}
				}
			} 
		} catch (EcwMessageException e) {
			MessageObject mesobj = e.getMessageObj();			
			mesobj.appendMessageFirst(folder.getName());
			throw(e);
		}
		
	}	
	
	/**
	 * Method to check for reserved names.
	 * @param folder the folder to be checked
	 * @throws EcwMessageException is thrown if the folder.getName() has a reserved name <br>
	 * reserved names are: logfolder and system folders
     */
	protected void isNameLegal(Folder folder) throws EcwMessageException{
		SystemFolder sysfolder = null;
		// Exceptions from the lookup are swallowed and leave sysfolder null, which here means "not
		// a system folder". A null folder name fails at the equals below.
		try{
			sysfolder = SystemFolder.getSystemFolder(folder.getName());
		}catch(Exception e){;}
		// Reserved names are "logfolder" and every SystemFolder name.
		if(!folder.getName().equals("logfolder") && sysfolder==null){
			//OK navnet er ledigt.
			return;
		}else{
			//nej det kan man ikke.
			throw(new EcwMessageException(Message.MSG_NAME_RESERVED));
		}
	}
	
	/**
	 * Method to check if Distribution Rule overrules Folder rule.
	 * @param folder the folder to be checked
	 * @throws EcwMessageException is thrown if Distribution Rule overrules Folder rule <br>
	 * i.e. if different rename extensions exist for Distribution Rule and Folder.
     */
	protected void isRenameLegal(Folder folder) throws EcwMessageException
	{
		String folderRenameExt = folder.getRenameextension();  
		String folderName = folder.getName();

		ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
		DistributeRuleList ruleList = props.getDistributeRuleList();
		Set<String> keys = ruleList.keySet();
		for (Iterator iter = keys.iterator(); iter.hasNext();) 
		{
			String key = (String) iter.next();
			DistributeRule rule = ruleList.get(key);
			//checking distribution rule
			if(folderName.equals(rule.getFolder()))
				if(isNotNullOrEmpty(folderRenameExt) && isNotNullOrEmpty(rule.getExtension()) && !folderRenameExt.equals(rule.getExtension()))
					throw(new EcwMessageException(Message.MSG_RENAME_DISTRIBUTION_OVERRULE));
		}
	}

	/**
	 * Method to check if a prefix (file name) is set in the folder.
	 * @param folder the folder to be checked
	 * @throws EcwMessageException if the folder's file name is not empty <br>
	 * an EcwMessageException is thrown which message is MSG_PREFIX_INFOLDER_RULE
     */
	protected void isPrefixLegal(Folder folder) throws EcwMessageException
	{
		String fileName = folder.getFilename();
		
		// A null file name also throws, because "".equals(null) is false. Only the exact empty
		// string passes.
		if(!"".equals(fileName))
			throw(new EcwMessageException(Message.MSG_PREFIX_INFOLDER_RULE));

	}
	
	private boolean isNotNullOrEmpty(String s)
	{
		// A whitespace-only string counts as empty.
		if (s != null && s.trim().length() != 0) return true;
		return false;
	}
	
	/**
	 * Method to check if userid in user object already exist another user
	 * @param userID the user id to be checked
	 * @throws EcwMessageException is thrown if user id is already used
	 * The returned MessageObject contains the name of the user that already has the user id
	 */
	protected void isUserIDUsed(String userID) throws EcwMessageException{
		ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
		
		User user = props.getUserByID(userID);
		// Throws for any stored user with this ID, whichever user the caller is editing.
		if (user != null)
		{
			throw(new EcwMessageException(Message.MSG_USERID_USED, new String[]{user.getName()}));
		}
	}
	
	/**
	 * Method to check if folder.absolutePath() is already used.
	 * @param folder the folder-folder to be checked
	 * @throws EcwMessageException is thrown if folder.absolutepath() is already used<br>
	 * The returned MessageObject contains the folder-name with the actual path is already used
	 */
	protected void isPathLegal(Folder folder) throws EcwMessageException
	{
		String path = folder.absolutePath();
		String name = folder.getName();
		
		// Envelope folders are compared by directory plus file name, so two envelope folders may
		// share a directory if their file names differ.
		if (folder.getFilename() != null)//if this is an envelopfolder
			path = path + folder.getFilename();

		File file = new File(path);

		ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
		
		//kontrolere imod systemmapperne:
		SystemFolder[] systemfolders = SystemFolder.values();
		for (int i = 0; i < systemfolders.length; i++) {
			// findFolder must return a folder for every SystemFolder value, otherwise the getName
			// call fails.
			Folder fol = props.findFolder(systemfolders[i].name());
			if(!fol.getName().equals(name)){
				String folderdir = fol.absolutePath();
				if (fol.getFilename() != null)//if this is an envelopfolder
					folderdir = folderdir + fol.getFilename();
				File usedfile = new File(folderdir);
				if(file.getAbsolutePath().equals(usedfile.getAbsolutePath())){
					// System folder and log folder names are translated for the message. User
					// folder names below are shown as they are.
					EcwMessageException e = new EcwMessageException(Message.MSG_PATHUSED, new String[]{
						Language.translateText(fol.getName(),null)
					});
					throw(e);
				}
			}
		}
		
		//kontroler imod logfolderen:
		if(!"logfolder".equals(name)){
			String folderdir = props.getUserProperties().absoluteLogfilesDir();
			File usedfile = new File(folderdir);
			if(file.getAbsolutePath().equals(usedfile.getAbsolutePath())){
				EcwMessageException e = new EcwMessageException(Message.MSG_PATHUSED, new String[]{
					Language.translateText("logfolder",null)
				});
				throw(e);
			}
		}
		
		//kontroler imod alle de andre mapper:
		Map userfolderlist = props.getUserFolderList();
		Collection folders = userfolderlist.values();
		
		for(Iterator ite = folders.iterator(); ite.hasNext();){
			Folder fol = (Folder) ite.next();
			if(fol.getName().equals(name)) continue; //se bort fra egen mappe
			String folderdir = fol.absolutePath();
			if (fol.getFilename() != null)//if this is an envelopfolder
				folderdir = folderdir + fol.getFilename();
			File usedfile = new File(folderdir);
			if(file.getAbsolutePath().equals(usedfile.getAbsolutePath())){
				EcwMessageException e = new EcwMessageException(Message.MSG_PATHUSED, new String[]{
					fol.getName()
				});
				throw(e);
			}
		}
		
		
		
	}
	
	/**
	 * Method to check if the seleted folder folder object are deletable
	 * <br>
	 * the not-deletable-criteria is: 
	 * <br>- the folder is used in any distribute rules
	 * 		as target system folder.
	 * <br>- the folder is used in any auto action.
	 * @param folder the folder to be checked
	 * @throws EcwMessageException is thrown if the folder is non-deletable<br>
	 * this means the folder is used <br>
	 * The returned MessageObject contains the name of the distrule or action that points at the folder
	 */
	protected void isObjectDeletable(Folder folder) throws EcwMessageException{
		/*
		 * !!!! this metode må IKKE kontrollere indholdet af mappen !!!!!!!!
		 */
		
		ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
		
		Map rulelist;
		Collection rules;
		Iterator ite;
		DistributeRule rule;
		
		rulelist = props.getDistributeRuleList();
		rules = rulelist.values();
		ite = rules.iterator();
		
		while(ite.hasNext()){
			rule = (DistributeRule) ite.next();
			
			// Only distribute rules targeting a system folder block deletion. The first matching
			// rule or action is reported.
			if(rule.isASystemFolder()){
				if(folder.getName().equals(rule.absoluteFolder())){
					//non deletable systemfolder!
					EcwMessageException e = new EcwMessageException(Message.MSG_DISTRULE_DEPENDENCY, new String[]{rule.getName()});
					throw(e);
				}
			}
		}
	
		Iterator actions = AutoActionPropertiesImpl.getSingleton().getAutoActionList().values().iterator();
		
		while (actions.hasNext()) {
			AutoAction action = (AutoAction) actions.next();
			
			if(folder.getName().equals(action.getFromFolder())){
				//ikke deletable action er fundet.
				EcwMessageException e = new EcwMessageException(Message.MSG_ACTION_DEPENDENCY, new String[]{action.getName()});
				throw(e);
			}
		}

	}
	
	/**
	 * Method to check if the seleted envelop rule object are deletable
	 * <br>
	 * the not-deletable-criteria is: The envelop rule is used on any folder
	 * @param envRule the envelope_rule to be checked
	 * @throws EcwMessageException is thrown if the rule is non-deletable<br>
	 * this means the rules is used in any folder object <br>
	 * The returned MessageObject contains the name of the folder that points at the EnvelopRule
	 */
	protected void isObjectDeletable(EnvelopeRule envRule) throws EcwMessageException{
		ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
		
		Map foldermap = props.getUserFolderList();
		Collection folders = foldermap.values();
		Iterator ite = folders.iterator();
		Folder folder;
		
		
		while(ite.hasNext()){//lookup if the rule is used as folder
			folder = (Folder) ite.next();
			// Only envelope-wrap folders are checked. Such a folder must have a non-null envelope
			// rule name for this equals.
			if(folder.isEnvelopeWrap() && folder.getEnveloperule().equals(envRule.getName())){
				//ikke deletable folder er fundet.
				EcwMessageException e = new EcwMessageException(Message.MSG_ENVRULE_DEPENDENCY, new String[]{folder.getName()});
				throw(e);
			}
		}
		
	}

	/**
	 * Method to check if the seleted user object are deletable
	 * <br>
	 * the not-deletable-criteria is:
	 * <br>The user is default user
	 * <br>The user is mailbox for any user folders
	 * <br>The user is mailbox for any distribute rules
	 * <br>The user is mailbox for any auto actions.
	 * @param user the user to be checked
	 * @throws EcwMessageException is thrown if the user is non-deletable<br>
	 * this means the user is used <br>
	 */
	protected void isObjectDeletable(User user) throws EcwMessageException{
		String username = user.getName();
		ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
		
		// The default user is checked first, so it is reported even when it is also used
		// elsewhere.
		if(username.equals(props.getUserProperties().getDefaultUser())){
			//non deletable defaultuser
			EcwMessageException e = new EcwMessageException(new MessageObject(Message.MSG_DEFUSER_DEPENDENCY));
			throw(e);
		}
		
		//Folders:
		Map foldermap = props.getUserFolderList();
		Collection folders = foldermap.values();
		Iterator ite = folders.iterator();
		Folder folder;
		
		while(ite.hasNext()){
			folder = (Folder) ite.next();
			if(username.equals(folder.getMailBox())){
				//non deletable user er fundet.
				EcwMessageException e = new EcwMessageException(Message.MSG_FOLDER_DEPENDENCY, new String[]{folder.getName()});
				throw(e);
			}
		}
		
		//Distributerules:
		Map envrulemap = props.getDistributeRuleList();
		Collection distrule = envrulemap.values();
		Iterator distite = distrule.iterator();
		DistributeRule distributerule;
		
		while (distite.hasNext()) {
			distributerule = (DistributeRule) distite.next();
			if (username.equals(distributerule.getMailbox())) {
				//non deletable user er fundet.
				EcwMessageException e = new EcwMessageException(Message.MSG_DISTRULE_DEPENDENCY, new String[]{distributerule.getName()});
				throw(e);
			}

		}
	
		Iterator actions = AutoActionPropertiesImpl.getSingleton().getAutoActionList().values().iterator();
		
		while (actions.hasNext()) {
			AutoAction autoAction = (AutoAction) actions.next();
			if(username.equals(autoAction.getMailBox())){
				//non deletable user er fundet i action.
				EcwMessageException e = new EcwMessageException(Message.MSG_ACTION_DEPENDENCY, new String[]{autoAction.getName()});
				throw(e);
			}
		}
	}
	
	protected File[] browseFile(int selectionmode, String approveText, boolean multipleselection) {
		// Falls back to the ecw home directory when no last import directory is stored or it no
		// longer exists.
		String jedihome = getLastUsedImportDirectory();
		if (jedihome == null){
			jedihome = EDIFileSystem.getEcwHome();
		}
		File[] selected = browseFile(selectionmode, approveText, multipleselection, jedihome);
		// Only an approved selection with at least one file updates and writes the stored import
		// directory. The parent of the first file is stored.
		if (selected != null && selected.length > 0) {
			String folder = selected[0].getParent();
			ClientLogicPropertiesImpl.getSingleton().getUserProperties().setLastUsedImportDirectory(folder);
			ClientLogicPropertiesImpl.getSingleton().writeJedi();
		}
		return selected;
	}
	
	/**
	 * Returns null when the property is unset, empty or no longer exists on disk, so callers must
	 * supply their own start directory.
	 */
	protected String getLastUsedDirectory(){
		String browsehome = null;
		ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();		
		String lastUsedDirectoryProp = props.getUserProperties().getLastUsedDirectory();
		if(lastUsedDirectoryProp != null && lastUsedDirectoryProp.length()>0){
			File lastUsedDirectoryFile = new File(lastUsedDirectoryProp);
			if(lastUsedDirectoryFile.exists()){
				browsehome = lastUsedDirectoryProp;
			}
		}	
		return browsehome;
	}
	protected String getLastUsedImportDirectory(){
		String browsehome = null;
		ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();		
		String lastUsedDirectoryProp = props.getUserProperties().getLastUsedImportDirectory();
		if(lastUsedDirectoryProp != null && lastUsedDirectoryProp.length()>0){
			File lastUsedDirectoryFile = new File(lastUsedDirectoryProp);
			if(lastUsedDirectoryFile.exists()){
				browsehome = lastUsedDirectoryProp;
			}
		}	
		return browsehome;
	}
	
	protected File[] browseFile(int selectionmode, String approveText, boolean multipleselection, String basedir){
		JFileChooser filechooser = new JFileChooser();
        filechooser.setMultiSelectionEnabled(multipleselection);
		File homefile = new File(basedir);

		filechooser.setCurrentDirectory(homefile);
		filechooser.setFileSelectionMode(selectionmode);
		int returnVal = filechooser.showDialog(this.mainframe,
				Language.translateText(approveText, null));

		
		// Returns null on cancel or error. A single selection is wrapped in a one-element array,
		// so callers handle both modes alike.
		if (returnVal == JFileChooser.APPROVE_OPTION) {
            
            if(multipleselection) {
                return filechooser.getSelectedFiles();
            }else{
                File[] file = {filechooser.getSelectedFile()};
                return file;
            }
        }else{
	        return null;
        }
	}
	
	/**
	 * Method to show (open) the content of the file.
	 * @param file the fiule that should be shown
	 */
	protected void do_FileContentImpl(File file) {
        // A missing file or a directory is silently ignored.
        if(file.exists() && file.isFile()) {
            log.debug("showing content of file: " + file.getAbsolutePath());

            ApplicationLauncher launcher = new ApplicationLauncher();

            String[] arguments = {file.getAbsolutePath()};
            MessageObject message = launcher.launchCommandNoResponse(ClientLogicPropertiesImpl.getSingleton().getUserProperties().getExternalFileopener(),arguments);
            
            // The file is shown in the main frame only when the external opener reports a
            // throwable.
            if(message.getEmbeddedThrowable() != null) {
            	mainframe.writeContent(file);
            }

        }
    }
	
	public void moveFilesTo(Object foldername, int selectedIndex, AbstractButton item, ListPane listpane){
		log.debug(item.getActionCommand());
		// The folder name must be a String or the cast fails.
		String moveToFoldername = (String) foldername;
		moveFilesToImpl(moveToFoldername,selectedIndex,listpane);
	}
	
	public void moveFilesEnded(List files){/*not implemented here*/}
	
	protected void moveFilesToImpl(String foldername, int selectedIndex, ListPane listpane){
		ClientLogicProperties clientprops = ClientLogicPropertiesImpl.getSingleton();
		List filelist = listpane.getSelectedFiles();
        
        log.debug("Ready to move files :" + filelist);
        
		Folder selectedmoveto = null;
		
		selectedmoveto = clientprops.findFolder(foldername);
	
		MessageObject message = new MessageObject();
		// An unknown target folder does nothing and writes no status.
		if(selectedmoveto != null){
			for(int i = 0; i < filelist.size(); i++) {
				String filename = (String) filelist.get(i);
				File fromfile = new File(filename);
				// Selected files that no longer exist are skipped silently.
				if(fromfile.exists()){
					
					MessageObject mes = null;	
					// Error in move handled.
	            	try
	            	{
						mes = FileUtil.moveFile(fromfile,new File(selectedmoveto.absolutePath()));
						if(!mes.getErrorcode().equals(Message.MSG_OK.value()))
						{
							// Each file's result replaces the message text left by the previous
							// file, so the status shows the outcome of the last file moved.
							message.setMessage(mes.getMessage().toString()); 
							message.appendMessage("\n");
							message.setErrorcode(mes.getErrorcode());
						}else
						{
							message.setMessage(Message.MSG_FILESMOVED);
						}						
	            	} catch (SystemException e)
	            	{
	            		message.setMessage(e);
	            	}
				}
			}
			// The table is refreshed once after all moves, not per file.
			listpane.editJTable();
			mainframe.writeStatus(message);
		}
	}
}
