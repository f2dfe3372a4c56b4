/*
 * Names four running modes with integer codes 1 to 4; getRunningMode maps an exact constant name
 * to its mode, otherwise null.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.impl;

public enum RunningMode {
	SERVICEMODE(1), RMISERVERMODE(2), GUIMODE(3), BATCOMMANDMODE(4);

	private final int value;

	private RunningMode(int value) {
		this.value = value;
	}

	public int value() {
		return this.value;
	}

	public static RunningMode getRunningMode(String name) {
		try {
			return RunningMode.valueOf(name);
		} catch (IllegalArgumentException e) {
		}

		return null;
	}
}
