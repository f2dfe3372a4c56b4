package com.ibm.dk.eIncome.webclient.clientlogic.util;

import java.io.File;
import java.io.IOException;

/**
 * Interface for running a OS-command in a different process and exit the VM immediately
 *
 */
public interface CommandExecutor {
    /**
     * Runs the command in a different process.<br>
     * Exits the VM immediately with the value <EM>status</EM>
     *
     * @param status the exit status
     * @throws IOException
     */
    public void executeAndExit( int status ) throws IOException ;
    /**
     * Like executeAndExit(status), but the process starts in startsFromDir.
     */
    public void executeAndExit( int status, File startsFromDir) throws IOException ;
}
