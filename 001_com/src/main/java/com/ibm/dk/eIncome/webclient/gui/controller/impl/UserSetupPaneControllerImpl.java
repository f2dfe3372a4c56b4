/*
 * Saves and deletes User entries held in the ClientLogicProperties singleton. Saving a new user
 * first checks that its ID is unused and then stores the user. If newUserName returns a name, the
 * entry is re-keyed, and every folder mailbox, distribute-rule mailbox, auto-action mailbox and
 * default-user setting holding the old name is switched to the new one. jedi.xml and the
 * auto-action file are then written on a SwingWorker thread, and the password menu and user combo
 * are refreshed. Deleting goes through isObjectDeletable first and writes jedi.xml on the calling
 * thread.
 */
package com.ibm.dk.eIncome.webclient.gui.controller.impl;

import com.ibm.dk.eIncome.webclient.autoaction.properties.AutoActionProperties;
import com.ibm.dk.eIncome.webclient.autoaction.properties.impl.AutoActionPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.ClientLogicProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.User;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.util.XMLObject;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.SwingWorker;
import com.ibm.dk.eIncome.webclient.gui.pane.ContentPane;

import java.util.Iterator;

import javax.swing.JButton;

import org.apache.log4j.Logger;

public class UserSetupPaneControllerImpl extends SetupPaneControllerImpl
{
    private static Logger log = Logger.getLogger(com.ibm.dk.eIncome.webclient.gui.controller.impl.UserSetupPaneControllerImpl.class);

    @Override
    protected void do_SaveObjectImpl(JButton button, Object obj) throws EcwMessageException
    {
        log.debug("ready to save object");
        User user = (User) obj;
        ClientLogicProperties clientprops = ClientLogicPropertiesImpl.getSingleton();
        final AutoActionProperties autoprops = AutoActionPropertiesImpl.getSingleton();

        // A taken ID aborts the save before anything is changed; users that already exist skip
        // this check.
        if (user.newObject)
            isUserIDUsed(user.getUserID());// will break by exception if not...
        // The user is stored under its current name first; a rename below removes that key and
        // stores the user again under the new one.
        setObjectInList(user, clientprops.getUserList());

        /*
         * update all distributeRule and folders which is using gamle user name.
         */
        final String newusername = user.newUserName();
        if (newusername != null)
        {
            // Removing the old key keeps the list from holding the same user under both names.
            clientprops.getUserList().remove(user.getName());
            User defuser = clientprops.findDefaultUser();
            // The default-user setting follows the rename only when it pointed at the old name.
            if ((defuser != null) && (defuser.getName().equals(user.getName())))
            {
                clientprops.getUserProperties().setDefaultUser(newusername);
            }
            com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder f;
            com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserFolderList folders = clientprops.getUserFolderList();
            Iterator<String> folderite = folders.keySet().iterator();
            while (folderite.hasNext())
            {
                f = folders.get(folderite.next());
                // Folders without a mailbox are skipped so that equals is never called on null.
                if (f.getMailBox() != null)
                {
                    if (f.getMailBox().equals(user.getName()))
                        f.setMailBox(newusername);// usernames not the same so update
                    // this folder.
                }
            }

            com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRuleList distlist = clientprops.getDistributeRuleList();
            Iterator<String> distite = distlist.keySet().iterator();
            com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRule dr;
            while (distite.hasNext())
            {
                dr = distlist.get(distite.next());
                // Every distribute rule whose mailbox equals the old name is pointed at the new
                // name.
                if (dr.getMailbox().equals(user.getName()))
                    dr.setMailbox(newusername);// usernames not the same so update
                // this rule.
            }

            com.ibm.dk.eIncome.webclient.autoaction.properties.model.AutoAction a;
            com.ibm.dk.eIncome.webclient.autoaction.properties.model.AutoActionList actions = autoprops.getAutoActionList();
            Iterator<String> autoite = actions.keySet().iterator();
            while (autoite.hasNext())
            {
                a = actions.get(autoite.next());
                if (a.getMailBox() != null)
                {
                    if (a.getMailBox().equals(user.getName()))
                        a.setMailBox(newusername);// usernames not the same so update
                    // this rule.
                }
            }
            // The name changes only after all references were matched against the old name; the
            // user is then stored again under the new key.
            user.setName(newusername);// update with new name
            setObjectInList(user, clientprops.getUserList());
        }// if(newusername!=null)

        // When no default user is found after the save, the user just saved becomes the default.
        if (clientprops.findDefaultUser() == null)
            clientprops.getUserProperties().setDefaultUser(user.getName());

        // Both files are written off the calling thread, and this method does not wait for either
        // write.
        SwingWorker worker = new SwingWorker()
        {
            public Object construct()
            {
                clientprops.writeJedi();
                autoprops.writeActions();
                return new Boolean(true);
            }
        };
        worker.start();

        // The password menu and user combo are rebuilt so that a new or renamed user appears in
        // them.
        mainframe.resetChangePasswordMenu();
        ContentPane.resetComboUsers(null);
    }// do_SaveObject

    @Override
    protected boolean doDeleteImpl(JButton button)
    {
        // The user to delete is taken from the setup pane's current object; the button is not
        // used.
        XMLObject obj = mainframe.usersetupPane.getXMLObject();
        User user = (User) obj;
        try
        {
            isObjectDeletable(user);
        }
        catch (EcwMessageException e)
        {
            // A rejected delete shows the error and returns false, leaving the user list and file
            // unchanged.
            GuiUtil.HandleGUIException(setupPanel, null, e);
            return false;
        }

        ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
        props.getUserList().remove(obj.getName());
        // Unlike save, this write runs on the calling thread before the menus are refreshed.
        props.writeJedi();
        ContentPane.resetComboUsers(null);
        mainframe.resetChangePasswordMenu();
        return true;
    }

    @Override
    protected XMLObject reloadObject()
    {
        ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
        props.loadJediXML();
        // After the reload, the user is looked up by the name currently shown in the pane's name
        // field.
        User rule = props.getUserList().get(mainframe.usersetupPane.objectName.getText());
        return rule;
    }

}
