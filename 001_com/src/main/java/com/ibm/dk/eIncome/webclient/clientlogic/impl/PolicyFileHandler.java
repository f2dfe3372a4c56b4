/*
 * Reports whether the running JVM permits AES keys longer than 128 bits, and copies the two JCE
 * policy jars from a chosen folder into that JVM's lib/security folder. withJceDirectory must
 * validate the source folder before replaceFiles copies each jar through a FileCopyer built by the
 * injected factory.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.util.FileCopyer;
import com.ibm.dk.eIncome.webclient.exception.PolicyFileException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;
import java.util.function.BiFunction;

import javax.crypto.Cipher;

public class PolicyFileHandler {
	
	/**
	 * Resolved from the running JVM's java.home, so the files are replaced in whichever JVM
	 * executes this code.
	 */
	private static final Path JAVA_LIB_SECURITY = Paths.get(System.getProperty("java.home"), "lib", "security");
	
	public static final String LOCAL_POLICY = "local_policy.jar";
	public static final String EXPORT_POLICY = "US_export_policy.jar";

	private BiFunction<Path, Path, FileCopyer> copyerFactory;
	private Path jceDir;

	public PolicyFileHandler(BiFunction<Path,Path, FileCopyer> copyerFactory) {
		this.copyerFactory=copyerFactory;
	}

	public PolicyFileHandler withJceDirectory(Path jceDir) throws PolicyFileException {
		// The path is stored before validation, so it stays set even when a check below throws.
		this.jceDir=jceDir;
		if (Files.notExists(jceDir))
			throw new PolicyFileException("NoSuchDirectory");
		if (!Files.isDirectory(jceDir))
			throw new PolicyFileException("NotDirectory");
		if (Files.notExists(jceDir.resolve(LOCAL_POLICY))
			|| Files.notExists(jceDir.resolve(EXPORT_POLICY)))
			throw new PolicyFileException("MissingPolicyFiles");
		return this;
	}
	
	public static boolean hasStrongPolicyFiles() throws NoSuchAlgorithmException {
		// A limited policy reports 128, which returns false; any larger limit returns true.
		if (Cipher.getMaxAllowedKeyLength("AES") > 128)
			return true;
		else return false; 
	}
	
	public void replaceFiles() throws IOException, PolicyFileException  {
		if (jceDir == null)
			throw new PolicyFileException("EmptyPath");
		
		// The local policy jar is copied first; if that copy throws, the export jar is not
		// attempted.
		copyerFactory.apply(jceDir.resolve(LOCAL_POLICY), JAVA_LIB_SECURITY.resolve(LOCAL_POLICY)).replaceFile();
		copyerFactory.apply(jceDir.resolve(EXPORT_POLICY), JAVA_LIB_SECURITY.resolve(EXPORT_POLICY)).replaceFile();
	}
}
