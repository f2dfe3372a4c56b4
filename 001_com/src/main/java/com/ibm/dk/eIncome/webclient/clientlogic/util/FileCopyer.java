package com.ibm.dk.eIncome.webclient.clientlogic.util;

import java.io.IOException;

/**
 * Replaces a target file with a copy of a source file.
 */
public interface FileCopyer {

	/**
	 * Replace the file
	 * @throws IOException
	 */
	public abstract void replaceFile() throws IOException;

}
