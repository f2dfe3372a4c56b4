/*
 * A JLabel that turns into its own text wherever it is converted to a string.
 */
package com.ibm.dk.eIncome.webclient.gui.guiUtil;

import javax.swing.JLabel;

public class SelectLabel extends JLabel{
	
	/**
	 * Returnerer labelens tekst.
	 */
	@Override
	public String toString(){
		return getText();
	}

}
