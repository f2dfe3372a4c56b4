/*
 * A PrintWriter that, when built without a destination, collects everything written into an
 * in-memory byte buffer that can be read back as a string, bytes or a stream. Each print override
 * first mirrors its text to an optional log4j Logger and then writes normally. Every read flushes
 * first so that text still waiting in the buffering streams reaches the byte array. The writeLog
 * variants push the collected text to a Logger, a file or a stream.
 */
package com.ibm.dk.ecs.globals.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.apache.log4j.Logger;

public class EcsPrintWriter extends PrintWriter {

	/**
	 * When this is null, print calls only write and nothing is mirrored.
	 */
	private Logger log = null;

	// Stays empty for a writer built on a file name or a Writer, which keeps no log text.
	private ByteArrayOutputStream baos = new ByteArrayOutputStream();

	/**
	 * The stream the writer actually writes to. For in-memory writers it is a BufferedOutputStream
	 * over baos, which is why reset flushes it before clearing.
	 */
	private OutputStream bos = baos;

	public EcsPrintWriter(OutputStream out, Logger log, ByteArrayOutputStream baos) {
		// With autoflush on, PrintWriter flushes on println, printf and format, but not on print.
		super(out, true);
		this.log = log;
		this.baos = baos;
		this.bos = out;
	}
	
	public EcsPrintWriter(String fileName, String charset, Logger log) throws FileNotFoundException, UnsupportedEncodingException {
		super(fileName, charset);
		this.log = log;
	}
	
	public EcsPrintWriter(String fileName, Logger log) throws FileNotFoundException {
		super(fileName);
		this.log = log;
	}
	
	public EcsPrintWriter(Writer out, boolean autoFlush, Logger log) {
		super(out, autoFlush);
		this.log = log;
	}
	
	public EcsPrintWriter(Writer out, Logger log) {
		super(out);
		this.log = log;
	}

	public EcsPrintWriter() {
		// Delegates to the private constructor, which wraps a fresh buffer.
		this(new ByteArrayOutputStream());
		log = null;
	}

	public EcsPrintWriter(Logger log) {
		this(new ByteArrayOutputStream());
		this.log = log;
	}

	private EcsPrintWriter(ByteArrayOutputStream bos) {
		// The same buffer is passed as baos, so reads see what was written once it has been
		// flushed through the BufferedOutputStream.
		this(new BufferedOutputStream(bos), null, bos);
	}

	/**
	 * Both flushes come before clearing so that pending bytes cannot land in the buffer after the
	 * reset.
	 */
	public void reset() {
		flush();
		try {
			this.bos.flush();
		} catch (IOException e) {
			// Do nothing
		}
		baos.reset();
	}

	@Override
	public void print(boolean b) {
		log(b+"");
		super.print(b);
	}

	@Override
	public void print(char c) {
		log(c+"");
		super.print(c);
	}

	@Override
	public void print(char[] s) {
		log(new String(s));
		super.print(s);
	}

	@Override
	public void print(double d) {
		log(d+"");
		super.print(d);
	}

	@Override
	public void print(float f) {
		log(f+"");
		super.print(f);
	}

	@Override
	public void print(int i) {
		log(i+"");
		super.print(i);
	}

	@Override
	public void print(long l) {
		log(l+"");
		super.print(l);
	}

	@Override
	public void print(Object obj) {
		// A null object is not logged, while PrintWriter still prints "null".
		log(obj);
		super.print(obj);
	}

	@Override
	public void print(String s) {
		log(s);
		super.print(s);
	}

	private void log(Object obj) {
		if (log != null && obj != null) {
			log.info(obj.toString());
		}
	}

	/**
	 * Empty strings are not sent to the logger.
	 */
	private void log(String txt) {
		if (log != null && StringUtil.hasValue(txt)) {
			log.info(txt);
		}
	}

	@Override
	public String toString() {
		return getLogString();
	}

	public String getLogString() {
		flush();
		// ByteArrayOutputStream.toString decodes with the platform default charset.
		return baos.toString();
	}

	public byte[] getLogBytes() {
		flush();
		return baos.toByteArray();
	}

	public InputStream getLogStream() {
		flush();
		return new ByteArrayInputStream(baos.toByteArray());
	}
	@Override
	public void close() {
		// Each close is attempted separately and its failures are ignored. Closing a
		// ByteArrayOutputStream has no effect, so its text stays readable.
		try {
			baos.close();
		} catch (Exception e) {
			// Do nothing
		}
		try {
			bos.close();
		} catch (Exception e) {
			// Do nothing
		}
		try {
			super.close();
		} catch (Exception e) {
			// Do nothing
		}
	}

	public void writeLog() {
		Logger syslog = Logger.getLogger("com.ibm.dk.ecs.process.syslog");
		writeLog(syslog);
	}
	
	public void writeLog(Logger syslog) {
		flush();
		syslog.info(getLogString());
	}

	public void writeLog(String filename) {
		if(StringUtil.isEmpty(filename)) {
			// Without a file name, the text goes out as warnings through this writer's logger, or
			// through the syslog logger if it has none.
			Logger warnLog = (log != null) ? log : Logger.getLogger("com.ibm.dk.ecs.process.syslog");
			warnLog.warn("Missing logfilename");
			warnLog.warn(getLogString());
		} else {
			FileUtil.appendFile(new File(filename), getLogString(), false);
		}
	}

	public void writeLog(PrintStream out) {
		out.println(getLogString());
	}
}
