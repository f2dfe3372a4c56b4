package com.ibm.dk.eIncome.webclient.gui.pane.tableview;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 *	Holds all the methods for table's button
 */

public class JTableButton extends JButton {

	public JTableButton() {
		super();
		setup();
	}

	public JTableButton(String buttonText) {
		super(buttonText);
		setup();
	}

	private void setup() {
		// White background
		setBackground(new Color(255, 255, 255));
		// Set the ActionCommand to be the same as the button's text
		setActionCommand(getText());
		// No border is desired
		setBorderPainted(false);
		// Align text left
		setHorizontalAlignment(SwingConstants.LEFT);
	}
}
