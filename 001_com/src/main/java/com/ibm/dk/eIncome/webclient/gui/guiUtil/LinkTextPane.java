package com.ibm.dk.eIncome.webclient.gui.guiUtil;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JEditorPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * A custom JTextPane that displays a web link as clickable, opening the link
 * in the user's default web-browser.
 */
public class LinkTextPane extends JTextPane {
	/** The serial version UID. */
	private static final long serialVersionUID = 1L;
	/** The font to display the link in */
	private static final Font DEFAULT_FONT;
	private Logger log = Logger.getLogger(LinkTextPane.class);

	static {
		Font font = UIManager.getFont("Label.font");
		// Falls back to Arial 12 when the look and feel defines no Label.font.
		DEFAULT_FONT = font != null ? font : new Font("Arial", Font.PLAIN, 12);
	}

	/**
	 * Default constructor
	 * @param url a link to open in the browser
	 */
	public LinkTextPane(final String url) {
		setContentType("text/html");
		setEditable(false);
		setOpaque(false);
		setBorder(null);
		// Makes the HTML text use the component font set on the next line instead of the HTML
		// default.
		putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, true);
		setFont(DEFAULT_FONT);
		setText(new StringBuilder()
			.append("<html><a href=\"")
			.append(url)
			.append("\">")
			.append(url)
			.append("</a></html>")
			.toString());
		try {
			// An invalid URI still shows the link, but clicking does nothing.
			final URI uri = new URI(url);
			// Without desktop browse support the link is shown but not clickable.
			if(isBrowseActionSupported()) {
				addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent me) {
						try {
							// Reacts to a click anywhere in the pane, not only on the link text.
							Desktop.getDesktop().browse(uri);
						} catch (IOException e) {
						 log.error(String.format("An error occured when the user tried to click the link: %s", url), e);
						}
					}
				});
			}
		} catch (URISyntaxException e) {
			log.error(String.format("Could not create URI from string %s. No click handler was added.", url), e);
		}
	}

	/**
	 * Tests whether a client default browser is supported.
	 * @return true if supported
	 */
	private static boolean isBrowseActionSupported() {
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			return true;
		}

		return false;
	}
}
