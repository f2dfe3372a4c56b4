/*
 * Fallback format that accepts any non-empty data and treats everything from the given offset to
 * the end as one valid interchange. It is copied whole to the output stream when one is given.
 */
package com.ibm.dk.ecs.globals.interchange.impl;

import com.ibm.dk.ecs.globals.interchange.ECInterchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ECInterchangeImp_binary extends ECInterchangeImp {

	private ECInterchangeImp_binary() {
		super();
		format = FormatTypes.BINARY;
	}

	public static ECInterchange checkFormatImpl(String data) throws Exception {
		ECInterchange eclad;
		if (data.length() > 0) {
			eclad = new ECInterchangeImp_binary();
		} else
			eclad = null;
		return eclad;
	}

	public boolean isBinary() {
		return (true);
	}

	protected void analyzeImpl(byte[] bytes, int from, ByteArrayOutputStream bytesOut) throws IOException {
		pos = bytes.length;
		// The length and the bytes written to bytesOut count from the offset.
		length = bytes.length - from;
		if (bytesOut != null) {
			bytesOut.write(bytes, from, length);
			// Closing a ByteArrayOutputStream has no effect, so its contents stay readable
			// afterward.
			bytesOut.close();
		}
		respCode = "0000";
	}

};
