/*
 * Builds pane controllers from a class. ObjectFactory creates the instance, which is cast to
 * EcwPaneControllerImpl, so a class outside that hierarchy throws ClassCastException. The
 * controller is then set up before it is returned.
 */
package com.ibm.dk.eIncome.webclient.gui.controller.impl;

import com.ibm.dk.eIncome.webclient.gui.pane.MainEcWebClientFrame;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;

import javax.swing.JPanel;

/**
 * Here instances of the controllers are made.
 */
public class ControllerObjectFactoryImpl
{
  public static EcwPaneControllerImpl getController(Class theClass, MainEcWebClientFrame mainframe, JPanel contentPanel)
  {
    Object obj = ObjectFactory.getInstance().create(theClass);
    EcwPaneControllerImpl controller = (EcwPaneControllerImpl)obj;
    controller.setup(mainframe, contentPanel);
    return controller;
  }

  /**
   * Same as the overload above, but calls the one-argument setup, so no content panel is given.
   */
  public static EcwPaneControllerImpl getController(Class theClass, MainEcWebClientFrame mainframe)
  {
    Object obj = ObjectFactory.getInstance().create(theClass);
    EcwPaneControllerImpl controller = (EcwPaneControllerImpl)obj;
    controller.setup(mainframe);
    return controller;
  }
}
