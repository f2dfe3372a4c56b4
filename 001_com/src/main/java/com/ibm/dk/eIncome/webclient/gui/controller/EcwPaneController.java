/*
 * Declares the contract for pane controllers that receive Swing action and menu-key events. A
 * controller is first bound to the main frame, optionally with a content panel. It then handles
 * pressed buttons, shows message text and returns to its parent pane.
 */
package com.ibm.dk.eIncome.webclient.gui.controller;

import com.ibm.dk.eIncome.webclient.gui.pane.MainEcWebClientFrame;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.event.MenuKeyListener;

import org.apache.log4j.Logger;

public abstract class EcwPaneController implements ActionListener, MenuKeyListener
{
    private static Logger log = Logger.getLogger(EcwPaneController.class);


    abstract public void setup(MainEcWebClientFrame mainframe);
    abstract public void  setup(MainEcWebClientFrame mainframe, JPanel contentPanel);

    abstract protected void doAction(AbstractButton item);

    abstract protected void doActionImpl(AbstractButton item);

    abstract protected void writeContent(String msg);

    abstract protected void appendContent(String msg);

    abstract public void goParentContentPane();

}
