package com.ibm.dk.eIncome.webclient.gui.guiUtil;

import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.ecs.globals.util.ResourceLocator;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.apache.log4j.Logger;

/**Konstruerer Iconknapper med angivne egenskaber<p>
 * Ikonet vises, hvis billedet findes og ikke er for stort,<br>
 * ellers vises teksten med mnemonic.
 * Ikoner findes i images/&lt;tekst&gt;.png (f.ex "images/Query.png")
 */
public class IconButton {
	private static Logger log = Logger.getLogger(IconButton.class); 
	
	/**
	 * Lav en knap med et billede
	 */
	public static JButton getIconButton(String text, StringBuffer usedTopMnemonicChars, Color background) {
		JButton button = new JButton();

		IconButton.makeIconButton(button, text, usedTopMnemonicChars, background);

		return button;
	}
	
	/**
	 * Lav en knap med et billede, baggurndsfarve er standaed
	 */
	public static JButton getIconButton(String text, StringBuffer usedTopMnemonicChars) {
		JButton button = new JButton();

		IconButton.makeIconButton(button, text, usedTopMnemonicChars, EcwLookAndFeel.getColor(EcwLookAndFeel.MENUCOLOR2));

		return button;
	}
	
	/**
	 * Lav en knap med et billede
	 */
	public static void makeIconButton(JButton iconbutton, String text, StringBuffer usedTopMnemonicChars, Color background) {
		IconButton.makeIconButton(iconbutton, text, usedTopMnemonicChars, background, true);
	}
	
	/**
	 * Lav en knap med et billede
	 */
	public static void makeIconButton(JButton iconbutton, String text, final StringBuffer usedTopMnemonicChars, Color background, boolean useImage) {
		final StringBuffer usedtopchar = usedTopMnemonicChars;
		String imageicon = null;
		if (useImage) {
			try {
				// The image name is the untranslated text plus ".png", e.g. "Query" gives
				// "images/Query.png". A lookup failure leaves imageicon null and the button uses
				// text.
				imageicon = ResourceLocator.getResourceAsFileString(Finder.findImage(text+".png"));
			} catch (IOException e) {
				// indsættes emnet ikke
				log.debug(e.getMessage());
			} 
		}
		addIcon(iconbutton, imageicon, text, usedTopMnemonicChars);
		iconbutton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// The action command is the untranslated text, not the displayed label.
		iconbutton.setActionCommand(text);
		// addIcon set an icon only for an existing file within its 1500-byte limit.
		if (iconbutton.getIcon() != null) {
			iconbutton.setBackground(background);
			iconbutton.addMouseListener(new MouseAdapter(){
				// While enabled, the border appears on hover and disappears on exit.
				public void mouseEntered(MouseEvent e) {
					JButton button = (JButton)e.getSource();
					IconButton.buttonOn(button, usedtopchar);
				}

				public void mouseExited (MouseEvent e) {
					JButton button = (JButton)e.getSource();
					IconButton.buttonOff(button, usedtopchar);
				}
			});
		}
	}

	/**
	 * The icon is used only if the file exists and is at most 1500 bytes. Otherwise the text with
	 * a mnemonic is shown.
	 */
	private static void addIcon(JButton button, String imageicon, String text, StringBuffer usedTopMnemonicChars) {
		if (imageicon != null) {
			log.debug("imageIcon = " + imageicon);
			File imgfile = new File(imageicon);
			log.debug("; Exists file? " + imgfile.exists());
			log.debug("filesize" + imgfile.length());
			long maxIconSize = 1500;
			if (! imgfile.exists()) {
				imageicon = null;
			} else {
				if (imgfile.length() > maxIconSize) {
					imageicon = null;
				}
			}
		}

		if (imageicon == null) {
			button.setIcon(null);
			// Text buttons keep their border. Icon buttons drop border and margin so the image
			// fills the button.
			button.setBorderPainted(true);

			GuiUtil.setAbstractButtonText(text,
					usedTopMnemonicChars,
					button);
		} else {
			button.setBorderPainted(false);
			button.setMargin(new Insets(0,0,0,0));  // marginer ydre ramme (f.ex blå)
			Icon icon = new ImageIcon(imageicon);
			button.setIcon(icon);
		}

		// The tooltip is always the translated text, for text buttons too.
		button.setToolTipText(Language.translateText(text, null));
	}

	private static void buttonOn(JButton button, StringBuffer usedtopchar) {
		if (button.isEnabled()) {
			// for at blive discolored ved MouseEntered sættes borderpainted()
			button.setBorderPainted(true);
		}
	}

	private static void buttonOff(JButton button, StringBuffer usedtopchar) {
	  if (button.isEnabled()) {
			button.setBorderPainted(false);
	  }
	}
}
