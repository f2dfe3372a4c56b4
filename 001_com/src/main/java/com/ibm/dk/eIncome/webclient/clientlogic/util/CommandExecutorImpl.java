/*
 * Starts the stored command line as a separate process without waiting for it, then ends the VM
 * with the given status; a null directory means the current working directory.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.util;

import java.io.File;
import java.io.IOException;

public class CommandExecutorImpl  implements CommandExecutor{
    private String[] command;
    
    public CommandExecutorImpl(String[] command){
        this.command=command;
    }
    
    public void executeAndExit(int status) throws IOException {  
        executeAndExit(status, null);
    }

    public void executeAndExit(int status,File dir) throws IOException {
        new ProcessBuilder(command).directory(dir).start();
        // Reached only if the process started; an IOException from start propagates instead, and
        // the VM keeps running.
        System.exit(status);
    } // executeAndExit

}
