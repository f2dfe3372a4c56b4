package com.ibm.dk.eIncome.webclient.gui.guiUtil;

/**
 * Runs construct() on a thread of its own, off the event thread. get() waits for it and returns
 * the value construct() returned.
 */
public abstract class SwingWorker {
	private Object value;
	private Thread thread;

	public SwingWorker() {
		thread = new Thread(new Runnable() {
			public void run() {
				value = construct();
			}
		});
	}

	public abstract Object construct();

	public void start() {
		thread.start();
	}

	public Object get() {
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
		return value;
	}
}
