package com.ibm.dk.ecs.globals.interchange;

import com.ibm.dk.ecs.globals.util.ECLog;
import com.ibm.dk.ecs.globals.util.StringUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class InterchangeValidateMain {

	public static int validate(String filename, String log) {

		int returval = 0;
		ECLog.println("==================================================================");
		ECLog.logTime("Start");

		ECLog.println("received input parameter -f ='" + filename + "'");

		File folder = new File(filename);
		// A missing path sets exit code 1 but processing continues. listFiles returns null for a
		// path that does not exist, so no file is tested.
		if (!folder.exists()) {
			ECLog.println("Could not locate file " + filename);
			returval = 1;

		}

		File[] files = new File[0];
		// If a file given, just test a single file
		if (folder.exists() && folder.isFile()) {
			files = new File[1];
			files[0] = folder;
		} else { // Loop through the files and test each one
			// Only regular files are accepted, and subfolders are not entered.
			files = folder.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					if (pathname.isFile()) {
						return true;
					}
					return false;
				}
			});
		}

		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				int res = testfile(files[i]);
				// testfile returns only 0 or 1, so any failed file gives exit code 1.
				if (res != 0)
					returval = res;
			}
		}

		ECLog.syslog("Exitcode", returval + "");

		ECLog.logTime("End");
		ECLog.println("==================================================================");
		return returval;

	}

	public static void main(String[] args) {
		PrintStream outstream = System.out;

		int result = 0;
		try {

			ECLog.resetLog();

			// Arguments to parse from the command line
			String filename = "";
			String log = "";

			// Process the arguments
			for (int i = 0; i < args.length; i++) {
				String arg = args[i];
				// Input validate file
				if (arg.startsWith("-f")) {
					// The value follows the flag with no space, as in "-fdata.xml". A bare "-f"
					// leaves an empty name and shows the usage text. A repeated flag replaces the
					// earlier value.
					filename = arg.substring(2);
				}

				// Logfile
				// If used, the printstream out is replaced.
				if (arg.startsWith("-l")) {
					log = arg.substring(2);
				}

			} // end of args

			// is it possible to write to the logfile?
			// if not, write to warning in the standard log
			try {
				if (StringUtil.hasValue(log)) {
					File logfile = new File(log);
					if (!logfile.exists()) {
						File logpath = logfile.getParentFile();
						if (logpath != null) {
							logpath.mkdirs();
							logfile.createNewFile();
						}
					}

					// Append mode keeps the output of earlier runs in the same log file.
					outstream = new PrintStream(new FileOutputStream(logfile, true));
				}
			} catch (IOException e) {
				e.printStackTrace(System.out);
				System.out.println("Not able to write to logfile " + log);
				System.out.println("Result will be written to standard out.");
			}

			if (StringUtil.isEmpty(filename)) {
				ECLog.println("Missing input parameter. Parameters are:");
				ECLog.print("   -ffilename/foldername       ");
				ECLog.println("If using a folder name, all files in the folder will be checked. Subfolders will be ignored.");
				ECLog.print("   -llogfilename               ");
				ECLog.println("If parameter exists, The result of the validation is printet in this file. Otherwise result is printet standard out.");
				result = 1;
			} else {
				result = validate(filename, log);
			}

		} catch (Throwable e) {
			// Throwable is caught so that even a JVM error ends with exit code 1.
			ECLog.syslog("ERROR", e.getMessage());
			result = 1;
		} finally {
			// just make sure to write log entry consistently end this process
			// by reseting it.
			ECLog.printAndReset(outstream);

			// force Shutdown
			System.exit(result);

		}
	}
	
	private static int testfile(File file){
		
		int result = 0;
		ECLog.println("---");
		try {
			ECLog.println("Testing " + file.getAbsolutePath());
			ECInterchangeData data = ECInterchangeData.create(file);
			
			// First test formatting to see if it is ok. Then we continue with validation
			boolean valid = data.validate();
			// getFormat throws when validate found zero or several interchanges. The catch below
			// then reports the file as failed, even though validate returned true.
			ECLog.print("Datatype " + data.getFormat());
			ECLog.println("; Data size " + data.getLength());

			if (!valid) {
				// An invalid result is turned into an exception so that one catch block handles
				// logging and the result code.
				throw new Exception(data.getInterchange().getRespMessage());
			} else {
				ECLog.print("Validation SUCCESFUL");
				if (StringUtil.hasValue(data.getInterchange().getRespMessage())) {
					ECLog.println(" - " + data.getInterchange().getRespMessage());
				} else {
					ECLog.println("");
				}
			}
		} catch (Exception e) {
			result = 1;
			ECLog.print("Validation FAILED on file ");
			ECLog.println(file.getAbsolutePath());
			ECLog.println(e.getMessage());
		}
		ECLog.println("---");
		return result;
	}
}
