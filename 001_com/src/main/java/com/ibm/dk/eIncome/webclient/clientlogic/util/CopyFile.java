package com.ibm.dk.eIncome.webclient.clientlogic.util;

import java.io.File;
import java.io.IOException;

/**
 * Copies a file, replacing the target if it exists.
 */
public class CopyFile {

	public static void copyFile(File src, File dest) throws IOException {
		new FileCopyerImpl(src.toPath(), dest.toPath()).replaceFile();
	}
}
