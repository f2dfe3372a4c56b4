package com.ibm.dk.eIncome.webclient.clientlogic.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filename filter, accepting files whose names end with an extension
 */
public class FileListFilter implements FilenameFilter
{
	private String extension;

	public FileListFilter(String extension)
	{
		this.extension = extension;
	}

	@Override
	public boolean accept(File dir, String name)
	{
		return name.endsWith(extension);
	}
}
