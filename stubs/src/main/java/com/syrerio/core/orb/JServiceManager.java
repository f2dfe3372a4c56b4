/*
 * Stand-in for the OS service wrapper's native bridge to the operating system's service manager,
 * a host this machine lacks. It only logs the states and controls it is given.
 */
package com.syrerio.core.orb;

public class JServiceManager
{
  public void setServiceState(int state, int controlsAccepted, int exitCode, int checkPoint, int waitHint)
  {
    System.out.println("JServiceManager: service state " + state + " (controls " + controlsAccepted
        + ", exit " + exitCode + ", check point " + checkPoint + ", wait hint " + waitHint + ")");
  }

  public boolean sendServiceControl(String serviceName, int control)
  {
    System.out.println("JServiceManager: control " + control + " for " + serviceName + " not sent: no service manager");
    return false;
  }
}
