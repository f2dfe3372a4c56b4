/*
 * Runs one background thread that repeatedly deletes files older than a configured number of days,
 * judged by last-modified time, from the deleted, receipts and backup folders. Each pass reads the
 * configuration again, so changes apply from the next pass. Callers obtain the shared instance
 * from getInstance. startMaintainFiles starts the thread unless a live one exists, and
 * endMaintainFiles clears the loop flag and interrupts the wait so the thread exits.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;

import java.io.File;

import org.apache.log4j.Logger;

public class MaintainFiles {

	private static Logger log = Logger.getLogger(MaintainFiles.class);
	private static MaintainFiles maintainFiles;
	/**
	 * Loop condition for the worker; endMaintainFiles clears it and the interrupt makes the worker
	 * check it without waiting out the interval.
	 */
	boolean keeprunning = true;
	Thread thread = null;

	public void endMaintainFiles() {
		log.info(new StringBuilder("endMaintainFiles called in ").append(Version.getString()).toString());
		keeprunning = false;
		if (thread != null) {
			thread.interrupt();
		}
	}

	public void startMaintainFiles(final int hourinterval) {
		// A second start while the thread runs is only logged; a thread that has finished is
		// replaced by a new one.
		if (thread != null && thread.isAlive()) {
			log.error("MaintainFiles already started");
		} else {
			log.warn("startMaintainFiles starting new thread");
			keeprunning = true;
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (keeprunning) {
						// Locks the Runnable itself because wait below needs that monitor.
						synchronized (this) {
							// Handle old files in the deleted folder
							String maintainfolder = EDIFileSystem.getDeletedDir();
							String fileMaxAge = EDIFileSystem.getDeletedMaxAge();
							// A null or empty age skips this folder entirely.
							if ((fileMaxAge != null) && !"".equals(fileMaxAge)) {
								try {
									File dir = new File(maintainfolder);
									if (dir.isDirectory()) {
										// A non-numeric age raises NumberFormatException, which is
										// logged; the other two folders are still processed.
										long fileagedays = Long.valueOf(fileMaxAge);
										// With 30 days the cutoff is now minus 2,592,000,000 ms;
										// fileagedays is a long, so the product is computed in
										// long.
										long minAge = System.currentTimeMillis() - fileagedays * 24 * 60 * 60 * 1000;
										File[] files = dir.listFiles();
										for (int i = 0; i < files.length; i++) {
											File fil = files[i];
											long fileage = fil.lastModified();
											if (fileage < minAge) {
												// The result of delete is ignored, so a file that
												// cannot be removed is tried again on the next pass.
												fil.delete();
											}
										}
									}
								} catch (NumberFormatException nfe) {
									log.error(new StringBuilder("Maintainance of old files in folder ").append(maintainfolder).append(" failed").toString(), nfe);
								}
							}
							// Handle old Receipts
							boolean isFolder = true;
							String receiptsFolder = EDIFileSystem.getReceiptsDir();
							// When receipts are configured as a single file rather than a folder,
							// receipt cleanup is skipped.
							isFolder = EDIFileSystem.isReceiptIsDirectory();
							if (isFolder) {
								String receiptsMaxAge = EDIFileSystem.getReceiptsMaxAge();
								if ((receiptsMaxAge != null) && !"".equals(receiptsMaxAge)) {
									try {
										File dir = new File(receiptsFolder);
										if (dir.isDirectory()) {
											long fileagedays = Long.valueOf(receiptsMaxAge);
											long currentmillis = System.currentTimeMillis();
											long fileagemillis = fileagedays * 24 * 60 * 60 * 1000;
											long minAge = currentmillis - fileagemillis;
											File[] files = dir.listFiles();
											for (int i = 0; i < files.length; i++) {
												File fil = files[i];
												long fileage = fil.lastModified();
												if (fileage < minAge) {
													fil.delete();
												}
											}
										}
									} catch (NumberFormatException nfe) {
										log.error(new StringBuilder("Maintainance of old files in folder ").append(receiptsFolder).append(" failed").toString(), nfe);
									}
								}
							}
							// Handle old Backups
							String backupFolder = EDIFileSystem.getBackupDir(); // Backup katalog
							String backupMaxAge = EDIFileSystem.getBackupMaxAge(); // Backup max alder i dage
							if ((backupMaxAge != null) && !"".equals(backupMaxAge)) {
								try {
									File dir = new File(backupFolder);
									if (dir.isDirectory()) {
										long fileagedays = Long.valueOf(backupMaxAge);
										long minAge = System.currentTimeMillis() - fileagedays * 24 * 60 * 60 * 1000;
										File[] files = dir.listFiles();
										for (int i = 0; i < files.length; i++) {
											File fil = files[i];
											long fileage = fil.lastModified();
											if (fileage < minAge) {
												fil.delete();
											}
										}
									}
								} catch (NumberFormatException nfe) {
									log.error(new StringBuilder("Maintainance of old files in folder ").append(backupFolder).append(" failed").toString(), nfe);
								}
							}
							try {
								// 60L makes the product long: 24 hours gives 86,400,000 ms. An
								// interval of 0 calls wait(0), which waits until notified or
								// interrupted.
								wait(hourinterval * 60L * 60 * 1000);
							} catch (InterruptedException ie) {
								// After an interrupt the loop checks keeprunning again; if it is
								// still true, a new pass starts at once.
								log.info("Maintain thread interrupted.");
							}
						}
					}
					log.info("MaintainFiles thread ending");
				}
			});
			thread.start();
		}
	}

	private MaintainFiles() {
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static MaintainFiles getInstance() {
		if (maintainFiles == null) {
			maintainFiles = new MaintainFiles();
		}
		return maintainFiles;
	}
}
