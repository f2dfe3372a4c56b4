/*
 * Collects receipt entries for sent interchanges, each a pair of M1 and M2 records, and writes
 * them to a receipt file. addSendKvittering queues a pair and returns the target file name, and
 * doKvittering writes every queued pair and then clears the queue and the cached name. When
 * receipts are configured as a folder the file is ACK plus lbnr plus .EDI inside it; otherwise the
 * configured path is the file. setLBNR must come before the first add, because the name is
 * computed once and cached.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.impl;

import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.clientlogic.util.records.Record_M1XLQZ2900;
import com.ibm.dk.eIncome.webclient.clientlogic.util.records.Record_M2XLQZ2900;
import com.ibm.dk.eIncome.webclient.exception.SystemException;
import com.ibm.dk.eIncome.webclient.fss.ECInterchangeSpecs;
import com.ibm.dk.eIncome.webclient.globals.types.Message;
import com.ibm.dk.eIncome.webclient.globals.util.MessageFormat;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class Receipt {

	/**
	 * Static, so the cached name is shared by every instance until a successful write clears it.
	 */
	private static String currentKvitName = null;
	private static String lastClock = null;

	/**
	 * Maps response codes to tip codes for the M2 record; codes not in the table get "TIP".
	 */
	private static Map tipCodes = new HashMap();
	static {
		tipCodes.put("000", "001");
		tipCodes.put("002", "106");
		tipCodes.put("003", "024");
		tipCodes.put("004", "105");
		tipCodes.put("006", "116");
		tipCodes.put("015", "025");
	}

	protected static Logger logger = Logger.getLogger(Sender.class);

	private static class DataDocumentKvitData {
		public Record_M1XLQZ2900 m1xRecord = null;
		public Record_M2XLQZ2900 m2xRecord = null;

		public DataDocumentKvitData(Record_M1XLQZ2900 m1xRecord, Record_M2XLQZ2900 m2xRecord) {
			this.m1xRecord = m1xRecord;
			this.m2xRecord = m2xRecord;
		}
	}

	private ArrayList dataDocumentKvitDataList = new ArrayList();

	private String lbnr;

	public String doKvittering() throws SystemException {
		return executeWriteReceiptFile();
	}

	public String addSendKvittering(ECInterchangeSpecs specs, String responseCode, String msgTxt) {
		String kvit = MessageFormat.format("s={1} r={2} a={3} c={4}", specs.getFormat(), specs.getSender(), specs.getReceiver(), specs.getApplRef(), specs.getSenderRef());
		addKvittering(kvit, responseCode, msgTxt);
		// The first add computes and caches the file name; later adds return that same name.
		return getCurrentKvitName();
	}

	private void addKvittering(String m1Text, String responseCode, String msgTxt) {
		Record_M1XLQZ2900 m1xRecord = new Record_M1XLQZ2900(m1Text);
		Record_M2XLQZ2900 m2xRecord = new Record_M2XLQZ2900(getTipCode(responseCode), responseCode, msgTxt);

		DataDocumentKvitData kvitElm = new DataDocumentKvitData(m1xRecord, m2xRecord);

		dataDocumentKvitDataList.add(kvitElm);
	}

	private String getCurrentKvitName() {
		if (currentKvitName == null) {
			currentKvitName = getNextName();
		}

		return currentKvitName;
	}

	private static SystemException unableToWrite(String receiptFileName) {
		Message message = Message.UNKNOWN_ERROR;
		message.addMessageText(new StringBuilder("Unable to write receipt to file ").append(receiptFileName).toString());
		return new SystemException(message);
	}

	private String executeWriteReceiptFile() throws SystemException {

		String receiptFileName = getCurrentKvitName();

		PrintWriter pw = null;
		try {
			// Append to the file if configured to do so
			pw = new PrintWriter(new FileOutputStream(receiptFileName, EDIFileSystem.doAppendReceipt()));
		} catch (FileNotFoundException e) {
			throw unableToWrite(receiptFileName);
		}

		for (int i = 0; i < dataDocumentKvitDataList.size(); i++) {
			DataDocumentKvitData kvitData = (DataDocumentKvitData) dataDocumentKvitDataList.get(i);
			pw.println(kvitData.m1xRecord.getRecord());
			pw.println(kvitData.m2xRecord.getRecord());
		}

		pw.flush();
		pw.close();
		// PrintWriter does not throw on write errors; checkError is the only way those failures
		// show up.
		if (pw.checkError()) {
			throw unableToWrite(receiptFileName);
		}

		// Reset only after a successful write, so queued entries survive a failed write.
		currentKvitName = null;
		dataDocumentKvitDataList = new ArrayList();

		return receiptFileName;
	}

	private static String getTipCode(String responseCode) {
		String s = (String) tipCodes.get(responseCode);
		if (s != null)
			return s;
		return "TIP"; // No tipcode found, just use default value
	}

	private String getNextName() {

		if (EDIFileSystem.getReceiptIsDirectory()) {
			// No separator is added, so the receipts folder must end with one: folder "C:\rec\"
			// and lbnr "0042" give "C:\rec\ACK0042.EDI".
			return new StringBuilder(String.valueOf(EDIFileSystem.getReceiptsDir())).append("ACK").append(lbnr).append(".EDI").toString();
		} else {
			return EDIFileSystem.getReceiptsDir();
		}
	}

	private static synchronized String nextStamp() {
		String clock = getTimeStamp14();
		// A call within the same millisecond as the previous one sleeps 10 ms and takes a fresh
		// stamp; if interrupted, the repeated stamp is returned.
		if (clock.equals(lastClock)) {
			try {
				Thread.sleep(10);
				clock = getTimeStamp14();
				lastClock = clock;
			} catch (InterruptedException intex) {
			}
		} else {
			lastClock = clock;
		}
		return lastClock;
	}

	private static String getTimeStamp14() {
		// Year through milliseconds, 17 digits in all.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		return format.format(Calendar.getInstance().getTime());
	}

	public void setLBNR(String fileNumber) {
		lbnr = fileNumber;
	}

}
