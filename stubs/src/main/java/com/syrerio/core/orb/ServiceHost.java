/*
 * Stand-in for the operating system's service host, which this machine lacks. It does the host's
 * part and no more: it calls ServiceStub.serviceMain with the arguments it is given (the service
 * class name first) and, when this process is asked to end, serviceControl(1) (stop), then waits
 * until serviceMain has returned.
 * ServiceStub is in 001_com, which is built after this module, so it is called by reflection.
 */
package com.syrerio.core.orb;

import java.lang.reflect.Method;

public class ServiceHost
{
  public static void main(String[] args) throws Exception
  {
    Class<?> stub = Class.forName("com.syrerio.core.orb.ServiceStub");
    Method control = stub.getMethod("serviceControl", int.class);
    Thread main = Thread.currentThread();
    Runtime.getRuntime().addShutdownHook(new Thread(() -> {
      try
      {
        control.invoke(null, 1);
        main.join();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }));
    stub.getMethod("serviceMain", String[].class).invoke(null, (Object) args);
  }
}
