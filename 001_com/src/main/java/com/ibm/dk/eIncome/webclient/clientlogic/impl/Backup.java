package com.ibm.dk.eIncome.webclient.clientlogic.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDILog;
import com.ibm.dk.eIncome.webclient.exception.SystemException;
import com.ibm.dk.eIncome.webclient.globals.types.Message;

import java.io.File;

/**
 * Saves copies of files to the backup directory, if the backup option is on.
 *
 */
public class Backup
{ 
	/**
	 * Copies the file to the backup directory under the given name.
	 * 
	 * @param exixtingFile
	 * @param backupFilename
	 * @throws SystemException
	 */
	public static void doHandleBackup(File exixtingFile, String backupFilename) throws SystemException 
	{

		// Backup off means no log line and no copy.
		if (! EDIFileSystem.isUseBackup() )return;
		
		EDILog.debug(Message.HANDLEBACKUP.getText( EDIFileSystem.getBackupDir() ));

		// The backup lib and the name are joined as they are, with no separator in between.
		File backUpFile= new File(EDIFileSystem.getBackuplib() + backupFilename ); 
	
		EDIFileSystem.copy(exixtingFile,backUpFile,false);

	}

}
