/*
 * Static bridge that loads the service class named by args[0], gives it a new JServiceManager, and
 * runs its serviceMain. serviceControl and consoleSignal forward to that object only while
 * m_serviceObj is set.
 */
package com.syrerio.core.orb;

public class ServiceStub
{
  public ServiceStub()
  {
  }

  public static void serviceMain(String[] args)
  {
    // With no arguments there is no class name, so nothing is loaded.
    if(args.length < 1)
	{
	  return ;
	}
	  
    try
    {
      AJService serviceObj = (AJService)Class.forName(args[0]).newInstance();
      serviceObj.setJServiceManager(new JServiceManager());
      // Set only after the manager is attached, so forwarded controls always find one.
      m_serviceObj = serviceObj;
      serviceObj.serviceMain(args);
    }
    catch(ClassNotFoundException e)
    {
      e.printStackTrace();
    }
    catch(InstantiationException e)
    {
      e.printStackTrace();
    }
    catch(IllegalAccessException e)
    {
      e.printStackTrace();
    }
    // Cleared after serviceMain returns or a caught loading error, so later controls are dropped
    // and consoleSignal returns false.
    m_serviceObj = null;
  }

  public static void serviceControl(int ctl)
  {
    if(m_serviceObj != null) {
      m_serviceObj.serviceControl(ctl);
	}
  }

  public static boolean consoleSignal(int sig)
  {
    if(m_serviceObj != null)  {
      return m_serviceObj.consoleSignal(sig);
	}
    else  {
      return false;
	}
  }

  private static volatile AJService m_serviceObj = null;

}
