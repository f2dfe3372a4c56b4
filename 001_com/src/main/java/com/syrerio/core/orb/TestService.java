/*
 * The service path is made of static methods that share jsm. serviceMain creates jsm, so
 * serviceControl and consoleSignal depend on serviceMain having run first. bStop is volatile so
 * that the serviceMain loop sees a stop set by serviceControl. main only prints the arguments
 * through theMain. run sleeps in five-second steps and never returns.
 */
package com.syrerio.core.orb;

import java.io.FileWriter;

public class TestService extends Thread implements IJService {

  // Simple test service: serviceMain loops until serviceControl receives a stop
  // control. A ctrl-c console signal sends a control to another service, and a
  // ctrl-break writes a marker file.


    static volatile boolean bStop = false;
    static JServiceManager jsm;

    public void run()
    {
        while(true)
        {
            try
            {
                // Interruptions and other exceptions are swallowed, so the loop cannot end.
                Thread.sleep(5000);
            }
            catch(Exception e)
            {
            }
        }
    }

    public static void theMain(String[] args)
    {
        System.out.println("Got " + args.length + " args");

        for(int i = 0; i < args.length; i++)
        {
            System.out.println("Arg " + i + " = " + args[i]);
        }
    }

    public static void main(String[] args)
    {
        theMain(args);
    }

    public static void serviceMain(String[] args)
    {
        System.out.println("Inside serviceMain!");
        theMain(args);
        jsm = new JServiceManager();
        // Reports state 4 with modes value 1, where SampleService passes 3.
        jsm.setServiceState(4, 1, 0, 0, 0);

        while(!bStop)
        {
            try
            {
                Thread.sleep(1000);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        jsm.setServiceState(1, 1, 0, 0, 0);
        System.out.println("Service exit");
    }


    public static boolean consoleSignal(int signal)
    {

        if (0 == signal)
        {
            System.out.println("Got a ctrl-c!!!");
            // The result only decides whether the success line is printed, and true is returned
            // either way.
            if (jsm.sendServiceControl("DemoService1", 128)) {
				System.out.println("Control sent OK.");
			}
            return true;
        }
        if (1 == signal)
        {
            System.out.println("Got a ctrl-break!!!");
            try {
                FileWriter fw = new FileWriter("D:\\demo\\projects\\jni2vm\\jservice\\here.txt");
                fw.write("here");
                fw.close();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        // Any signal other than 0 or 1 returns false.
        return false;
    }


    public static void serviceControl(int control)
    {
        System.out.println("Inside serviceControl!");
        // Control 1 sets bStop and reports state 3 with 8000 as the last argument. Control 4
        // reports 1 once stopped and 4 otherwise. Any other code only prints a message.
        if(control == 1)
        {
            bStop = true;
            jsm.setServiceState(3, 1, 0, 0, 8000);
        }
        else if (control == 4)
        {
            if(bStop) {
				jsm.setServiceState(1, 1, 0, 0, 0);
			}
            else {
				jsm.setServiceState(4, 1, 0, 0, 0);
			}
        }
    }


}
