/*
 * Builds ECInterchangeWrapper instances from an input stream, an in-memory byte buffer or a file
 * by passing the source to the wrapper's matching create method. Any exception is logged through
 * EDILog and swallowed, so each method returns null on failure and callers must check for it.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.interchange;

import com.ibm.dk.eIncome.webclient.clientlogic.util.EDILog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class ECInterchangeFactory {

	public static ECInterchangeWrapper create(InputStream stream) {
		ECInterchangeWrapper ic = null;
		try {
			ic = ECInterchangeWrapper.create(stream);
		} catch (Exception e) {
			EDILog.error("Error in ECInterchangeFactory", e);
		}
		return ic;
	}

	public static ECInterchangeWrapper create(ByteArrayOutputStream stream) {
		try {
			return ECInterchangeWrapper.create(stream);
		} catch (Exception e) {
			EDILog.error("Error in ECInterchangeFactory", e);
		}
		return null;
	}

	public static ECInterchangeWrapper create(File file) {
		ECInterchangeWrapper ic = null;
		try {
			ic = ECInterchangeWrapper.create(file);
		} catch (Exception e) {
			EDILog.error("Error in ECInterchangeFactory", e);
		}
		return ic;
	}

}
