/*
 * Handles the save, delete, reload and test actions of the user-property setup pane. Saving
 * validates the paths in the edited UserProperties, reloads jedi.xml and rethrows on failure, and
 * otherwise puts the object into the ClientLogicProperties singleton and writes it on a
 * SwingWorker thread. Each test action builds an AlarmsFacade through ObjectFactory and fires a
 * test command, mail or event with fixed placeholder values. It then shows the result and sets the
 * pane's matching flag to true only when the error code equals MSG_OK. Every test ends by calling
 * setSaveButtonAfterTest, whatever the outcome.
 */
package com.ibm.dk.eIncome.webclient.gui.controller.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.ClientLogicProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.clientlogic.util.SenderIPaddress;
import com.ibm.dk.eIncome.webclient.clientlogicfacade.AlarmsFacade;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.types.Message;
import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;
import com.ibm.dk.eIncome.webclient.globals.util.XMLObject;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.SwingWorker;
import com.ibm.dk.eIncome.webclient.gui.pane.UserPropertySetupPane;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;

import java.io.File;

import javax.swing.JButton;

import org.apache.log4j.Logger;

/**
 * UserPropertySetupPaneControllerImpl actual implements all business methods corresponding to the ActionEvent that
 * can occur when user is editing the jedi.xml.
 */
public class UserPropertySetupPaneControllerImpl extends SetupPaneControllerImpl
{
    private static Logger log = Logger.getLogger(com.ibm.dk.eIncome.webclient.gui.controller.impl.UserPropertySetupPaneControllerImpl.class);

    @Override
    protected void do_SaveObjectImpl(JButton button, Object obj) throws EcwMessageException
    {
        final ClientLogicProperties clientprops = ClientLogicPropertiesImpl.getSingleton();
        final UserProperties config = (UserProperties) obj;
        try
        {
            // arePahtsLegal reports a bad path only by throwing EcwMessageException, so reaching
            // the next statement means every path passed.
            arePahtsLegal(config);// check if all paths for diffrent jedi.xml entries is OK.
        }
        catch (EcwMessageException e)
        {
            // The reload puts the singleton's in-memory state back to what is on disk before the
            // exception reaches the caller, so a rejected edit does not linger in memory.
            clientprops.loadJediXML();// something went wrong so reload original values.
            throw e;
        }

        // The properties are set on the calling thread before the worker starts, so writeJedi on
        // the worker thread writes the new values; this method returns without waiting for the
        // write to finish.
        clientprops.setUserProperties(config);
        SwingWorker worker = new SwingWorker()
        {
            public Object construct()
            {
                clientprops.writeJedi();
                return new Boolean(true);
            }
        };
        worker.start();

        // Clearing newObject marks the settings as saved, and the folder menu is then rebuilt from
        // the updated properties.
        config.newObject = false;
        mainframe.resetFolderMenu();

    }

    @Override
    protected boolean doDeleteImpl(JButton button)
    {
        // it is not possible to delete user Properties.
        return false;
    }

    /**
     * Reading jedi.xml again discards any unsaved in-memory edits, and the fresh UserProperties
     * from the singleton is returned.
     */
    @Override
    protected XMLObject reloadObject()
    {
        ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
        props.loadJediXML();
        UserProperties userprops = props.getUserProperties();
        return userprops;
    }

    /**
     * do test on command.
     * 
     * @param button
     */
    protected void do_TestCommand(JButton button)
    {
        // Clears any background highlight left by an earlier validation before the test runs.
        com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil.resetComponentBackground();
        UserPropertySetupPane pane = (UserPropertySetupPane) mainframe.userpropertysetuppane;
        try
        {
            AlarmsFacade alarm = (AlarmsFacade) ObjectFactory.getInstance().create(com.ibm.dk.eIncome.webclient.clientlogicfacade.impl.AlarmsFacadeImpl.class);
            // The path is built by plain string concatenation, so getEcwHome must already end with
            // a separator; createNewFile leaves an existing file as it is.
            File testfile = new File(EDIFileSystem.getEcwHome() + "testCommando.txt");
            testfile.createNewFile();
            String filename = testfile.getAbsolutePath();// filename with full
            // path.

            MessageObject message = alarm.doStartProgram(filename, "TestSender", "TestReceiver",
                    "TestApplicationref", "TestForsendref", "TestErrorCode", "TestErrorMessage", pane.getActionCommand(),
                    true);
            // The alert is shown whether or not the command succeeded; only the error-code
            // comparison on the next line decides commandTestet.
            GuiUtil.alert(null, message.getAlertMessage().toString());
            pane.commandTestet = (message.getErrorcode().equals(Message.MSG_OK.value()));// only allow save if test is ok.
        }
        catch (com.ibm.dk.eIncome.webclient.exception.EcwMessageException e)
        {
            // Both catch branches clear the flag, so a failed test never leaves an earlier success
            // standing.
            pane.commandTestet = false;
            log.error("Problems with testCommand", e);
            // EcwMessageException goes to the one-argument handler, while any other exception goes
            // to the pane-aware handler below.
            GuiUtil.HandleGUIException(e);
        }
        catch (Exception e)
        {
            pane.commandTestet = false;
            log.error("Problems with testCommand", e);
            com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil.HandleGUIException(pane, null, e);
        }
        pane.setSaveButtonAfterTest();// allow save, independent of resultat.
    }

    /**
     * do test on mail to adresse.
     * 
     * @param button
     */
    protected void do_TestMail(JButton button)
    {
        com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil.resetComponentBackground();
        UserPropertySetupPane pane = (UserPropertySetupPane) mainframe.userpropertysetuppane;
        MessageObject message = null;
        try
        {
            AlarmsFacade alarm = (AlarmsFacade) ObjectFactory.getInstance().create(com.ibm.dk.eIncome.webclient.clientlogicfacade.impl.AlarmsFacadeImpl.class);
            // The mail goes to the address and server typed into the pane, with this machine's
            // address taken from SenderIPaddress as the sender address.
            message = alarm.doSendEmail("testCommando.txt", "TestSender", "TestReceiver", "TestApplicationref",
                    "TestForsendref", "TestErrorCode", "TestErrorMessage", pane.getMailAdress(), pane.getMailServer(),
                    SenderIPaddress.getSenderAddress(), "GenSendModtagInterval", true);
            // Unlike the command and event tests, this shows getMessage rather than
            // getAlertMessage.
            GuiUtil.alert(null, message.getMessage().toString());
            pane.mailTestet = (message.getErrorcode().equals(Message.MSG_OK.value()));
        }
        catch (com.ibm.dk.eIncome.webclient.exception.EcwMessageException e)
        {
            pane.mailTestet = false;
            log.error("TestMail failed", e);
            com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil.HandleGUIException(e);
        }
        catch (Exception e)
        {
            pane.mailTestet = false;
            log.error("TestMail failed", e);
            com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil.HandleGUIException(pane, null, e);
        }

        pane.setSaveButtonAfterTest();// allow save, independent of resultat.
    }

    /**
     * do test on event.
     * 
     * @param button
     */
    protected void do_TestEvent(JButton button)
    {
        com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil.resetComponentBackground();
        UserPropertySetupPane pane = (UserPropertySetupPane) mainframe.userpropertysetuppane;
        try
        {
            AlarmsFacade alarm = (AlarmsFacade) ObjectFactory.getInstance().create(com.ibm.dk.eIncome.webclient.clientlogicfacade.impl.AlarmsFacadeImpl.class);
            String severity = pane.getSelectedSeverity();
            // The severity selected in the pane is the only user input; every other argument is a
            // fixed test value.
            MessageObject message = alarm.doMakeEvent("testCommando.txt", "TestSender", "TestReceiver",
                    "TestApplicationref", "TestForsendref", "TestErrorCode", "TestErrorMessage", true, severity);
            // The full message goes only to the debug log; the user sees the shorter alert text.
            log.debug(message.getFullMessage());
            GuiUtil.alert(null, message.getAlertMessage().toString());
            pane.eventTestet = (message.getErrorcode().equals(Message.MSG_OK.value()));
        }
        catch (Exception e)
        {
            // A single catch handles EcwMessageException as well, always through the pane-aware
            // handler.
            log.error("testEvent failed", e);
            pane.eventTestet = false;
            com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil.HandleGUIException(pane, null, e);
        }
        pane.setSaveButtonAfterTest();// allow save, independent of resultat.
    }

}
