package com.ibm.dk.eIncome.webclient.gui.controller.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.ClientLogicProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserProperties;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.util.XMLObject;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.SwingWorker;

import javax.swing.JButton;

import org.apache.log4j.Logger;

public class ZipLogFilesSetupPaneControllerImpl extends SetupPaneControllerImpl
{
    private static Logger log = Logger.getLogger(com.ibm.dk.eIncome.webclient.gui.controller.impl.ZipLogFilesSetupPaneControllerImpl.class);

    /**
     * Saves the log-zip settings, which are stored in the shared UserProperties. On a failed path
     * check, the error is logged, original values are reloaded, and the exception is rethrown.
     */
    @Override
    protected void do_SaveObjectImpl(JButton button, Object obj) throws EcwMessageException
    {
        final UserProperties config = (UserProperties) obj;
        final ClientLogicProperties clientprops = ClientLogicPropertiesImpl.getSingleton();
        try
        {
            arePahtsLegal(config);// check if all paths for different jedi.xml entries is OK.
        }
        catch (EcwMessageException e)
        {
            clientprops.loadJediXML(); // something went wrong so reload original values.
            log.error(e);
            throw e;
        }

        // The in-memory properties are replaced only after the check passes. The write then runs
        // in the background.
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

        config.newObject = false;
        (mainframe).resetFolderMenu();

    }

    /**
     * Cancelling returns to the parent content pane. Unsaved log-zip edits are only in the fields,
     * which are loaded again when the pane is shown next.
     */
    @Override
    protected void do_Cancel(JButton button)
    {
        goParentContentPane();
    }

    /**
     * Discards unsaved edits by re-reading jedi.xml.
     */
    @Override
    protected XMLObject reloadObject()
    {
        final ClientLogicProperties props = ClientLogicPropertiesImpl.getSingleton();
        props.loadJediXML();
        UserProperties userprops = props.getUserProperties();
        return userprops;
    }

    @Override
    protected boolean doDeleteImpl(JButton button)
    {
        // deleting is not supported here.
        return false;
    }

}
