/*
 * Base class for services started through ServiceStub. A subclass supplies serviceMain and
 * serviceControl, and is given a JServiceManager before its serviceMain runs.
 */
package com.syrerio.core.orb;

public abstract class AJService
{
  public abstract void serviceMain(String[] args);
  public abstract void serviceControl(int control);

  public boolean consoleSignal(int signal)
  {
    return false;
  }

  public JServiceManager getJServiceManager()
  {
    return this.m_jsm;
  }

  public void setJServiceManager(JServiceManager jsm)
  {
    this.m_jsm = jsm;
  }
  private JServiceManager m_jsm;
}
