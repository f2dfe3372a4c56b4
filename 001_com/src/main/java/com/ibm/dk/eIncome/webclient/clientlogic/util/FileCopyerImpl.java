package com.ibm.dk.eIncome.webclient.clientlogic.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Use the NIO2 to copy a file and
 * replace the "to" if it exists with the "from" file.
 */
public class FileCopyerImpl implements FileCopyer {

	private Path from;
	private Path to;

	public FileCopyerImpl(Path from, Path to){
		this.from = from;
		this.to = to;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.dk.eIncome.webclient.clientlogic.util.FileCopyer#replaceFile()
	 */
	@Override
	public void replaceFile() throws IOException {
		// Overwrites an existing target. Without REPLACE_EXISTING, Files.copy throws
		// FileAlreadyExistsException.
		Files.copy(from, to , StandardCopyOption.REPLACE_EXISTING);
	}
	
}
