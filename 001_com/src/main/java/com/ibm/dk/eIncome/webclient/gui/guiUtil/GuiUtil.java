/*
 * Static Swing helpers that label buttons with translated text and a mnemonic or CTRL accelerator,
 * highlight a faulty component while reporting its error, and show message, fatal, input, select
 * and yes/no dialogs. Two pieces of static state connect the calls. keyEvents records accelerator
 * keys already handed out by setAbstractButtonText until resetKeystrokeList or
 * removeKeyFromStrokeList frees them. lastcomp and originalcolor hold the one component coloured
 * by HandleGUIException so it can be restored later. Dialogs without a parent fall back to
 * Version.logoframe(), and the input and select dialogs all go through the showInputDialog
 * overload that builds its own JOptionPane with a translated OK button.
 */
package com.ibm.dk.eIncome.webclient.gui.guiUtil;

import com.ibm.dk.eIncome.webclient.clientlogic.impl.Version;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;
import com.ibm.dk.ecs.globals.util.ResourceLocator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.event.InputEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public class GuiUtil {

	private static Logger log = Logger.getLogger(GuiUtil.class);

	public static void setAbstractButtonText(String label,
			StringBuffer usedMnems, AbstractButton menu) {
		// Translation defaults to true, so the label is looked up through Language before it is
		// shown.
		GuiUtil.setAbstractButtonText(label, usedMnems, menu, true);
	}

	public static void setAbstractButtonText(String label,
			StringBuffer usedMnems, AbstractButton abstractButton, boolean translate) {
		// A null keyEvent selects the mnemonic path instead of a CTRL accelerator.
		GuiUtil.setAbstractButtonText(label, usedMnems, abstractButton, translate, null);
	}

	/**
	 * Sætter almindelig skrifttype og sort farve samt indsætter den givne (evt. oversatte) tekst.
	 */
	public static String setTextAndPlainLayout(String label, JComponent comp, boolean translate) {
		comp.setFont(EcwLookAndFeel.getFont(EcwLookAndFeel.PLAINFONT));
  		String text = label;
		// With translate false the label is shown verbatim; either way the returned value is the
		// text actually set, which the mnemonic search then scans.
		if (translate)
			text = Language.translateText(label, null);
		  
		comp.setForeground(Color.BLACK);
		// Only buttons and labels receive the text; any other component keeps its text and just
		// has its class name printed to standard output.
		if (comp instanceof AbstractButton){
			((AbstractButton)comp).setText(text);
		} else if (comp instanceof JLabel) {
			((JLabel)comp).setText(text); 
		} else if (comp instanceof JCheckBox) {
			((JCheckBox)comp).setText(text);
		} else if (comp instanceof JRadioButton) {
			((JRadioButton)comp).setText(text);
		} else {
			System.out.println(comp.getClass().getSimpleName());
		}
		
		return text;
	}
	
	/**
	 * Integer key codes already bound as CTRL accelerators, shared by every caller in the JVM.
	 */
	private static List keyEvents = new ArrayList();
	
	/**
	 * Bruges til at oprette tekst og mnemonic.<br> 
	 * Uden <code>keyEvent</code> vælges det første bogstav i teksten, der ikke allerede er
	 * brugt i <code>usedMnems</code>, som mnemonic og tilføjes til <code>usedMnems</code>.<p>
	 * Med <code>keyEvent</code> sættes en CTRL-genvejstast på menupunkter; en tast må kun
	 * bruges én gang.
	 * @param label
	 * @param usedMnems
	 * @param abstractButton
	 */
	public static void setAbstractButtonText(String label,
			StringBuffer usedMnems, AbstractButton abstractButton,
			boolean translate, Integer keyEvent) {
		log.debug("setAbstractButtonText called");
		String text = setTextAndPlainLayout(label, abstractButton, translate);
		int i = 0;
		if (keyEvent==null){
			// Both sides are lowercased so the check ignores case. Example: usedMnems "Fs" and
			// text "Save": 's' is taken, 'a' is free, so 'a' becomes the mnemonic and usedMnems
			// becomes "Fsa".
			String usedmnemonics = usedMnems.toString().toLowerCase();

			boolean mnemonic = false;
			while (!mnemonic) {
				// For empty text, or when every character is already used, the loop ends with no
				// mnemonic set and usedMnems unchanged.
				if (text.length() > i) {
					char mnochar = text.charAt(i);

					char[] test = {mnochar};
					String teststr = new String(test).toLowerCase();
					// Only NUL is excluded, so a space or punctuation mark can be picked when all
					// earlier letters are taken.
					if (
						(usedmnemonics.indexOf(teststr) == -1)
						&&
						(mnochar != 0)
					) {
						usedMnems.append(mnochar);
						mnemonic = true;
						abstractButton.setMnemonic(mnochar);
					}
				} else {
					mnemonic = true;
				}
				i++;
			} // while
		} else{
			// A key already in the list raises a RuntimeException. A new key is recorded even when
			// the button is not a JMenuItem, so it counts as used although no accelerator is set.
			if (keyEvents.contains(keyEvent))
				throw new RuntimeException("Illegal KeyEvent entered." +
					" Event already in use"+(char)( keyEvent.intValue() ));
			else {
				keyEvents.add(keyEvent);
				if(abstractButton instanceof JMenuItem)
				((JMenuItem) abstractButton).setAccelerator(KeyStroke.getKeyStroke(keyEvent.intValue(), InputEvent.CTRL_MASK));
			}
		}
	}

	public static void resetKeystrokeList() {
		// Makes every key available again by replacing the list, for example before menus are
		// rebuilt.
		keyEvents = new ArrayList();
	}
	
	public static void removeKeyFromStrokeList(Integer keyEvent) {
		// Because keyEvent is an Integer, remove matches by value rather than by index.
		if (keyEvents.contains(keyEvent))
			keyEvents.remove(keyEvent);
	}

	/**
	 * Only one highlighted component is remembered; HandleGUIException restores the previous one
	 * before overwriting these fields.
	 */
	private static Color originalcolor;
	private static JComponent lastcomp;
	

	public static void HandleGUIException(JPanel pane, JComponent comp, Exception e) {
		// Undoes the previous highlight first, so at most one component carries the fault colour
		// at a time.
		GuiUtil.resetComponentBackground();

		String additional = "";

		// An EcwMessageException goes through alertMessage, which stays silent for error codes
		// starting with "0". Other exceptions show their message, and a null or blank message
		// shows nothing. Either way the component below is still highlighted.
		if (e instanceof EcwMessageException) {
			alertMessage(((EcwMessageException)e).getMessageObj(), pane);
		} else {
			alert(pane, e.getMessage() + additional);
		}

		// markér komponenten med fejl og flyt fokus dertil
		if (comp != null) {
			lastcomp = comp;
			// The background is saved before recolouring so resetComponentBackground can put it
			// back.
			originalcolor = comp.getBackground();
			comp.setBackground(EcwLookAndFeel.getColor(EcwLookAndFeel.FAULTCOLOR));

			// Focus moves only after the alert call has returned, so the component is ready for
			// correction.
			comp.requestFocusInWindow();
		}
	}

	public static void resetComponentBackground() {
		// The fields are not cleared, so repeated calls reapply the same saved colour.
		if ((lastcomp != null) && (originalcolor != null)) {
			lastcomp.setBackground(originalcolor);
		}
	}

	public static void HandleGUIException(EcwMessageException e) {
		// The panel and component to use are carried by the exception itself.
		GuiUtil.HandleGUIException(e.getpanel(), e.getComp(), e);
	}

	public static void alertMessage(MessageObject status, JFrame frame) {
    	// Codes beginning with "0" count as non-errors: "000" shows nothing, while "100" shows the
    	// alert message.
    	if (status.getErrorcode().startsWith("0")){
    		return;
    	}
    	// The empty title makes alert fall back to the program name.
    	alert(frame, status.getAlertMessage().toString(), "");
	}
	
	public static void alertMessage(MessageObject status, JPanel frame) {
	  	if (status.getErrorcode().startsWith("0")){
    		return;
    	}
    	alert(frame, status.getAlertMessage().toString());
	}
	
	
	/**Vise en advarsel med angivet tekst.<br>
	 * Mangler titlen, sættes titlen på dialog-vinduet til navnet på programmet.<br>
	 * Titlen oversættes.
	 * @param text String
	 */
	public static void alert(JFrame frame, String text, String title) {
	  if (frame == null) {
	    frame = Version.logoframe();
	  }
	  
	  // A blank title is replaced by the program name; the title is then translated, but the text
	  // is not.
	  if ((title == null) || ("".equals(title.trim()))) {
	    title = Version.getName();
	  }
		
		// Null or whitespace-only text shows no dialog at all; this check runs after the frame and
		// title defaults are filled in.
		if (text == null) {
			return;
		} else {
			if ("".equals(text.trim())){
				return;
			}
		}
		JOptionPane.showMessageDialog(frame, text, Language.translateText(title, null), JOptionPane.PLAIN_MESSAGE);
	}
	
	/**Vise en advarsel med angivet tekst. Udkaldes med et JPanel.
	 * @param text String
	 */
	public static void alert(JPanel frame, String text) {
		if (text == null) {
			return;
		} else {
			if ("".equals(text.trim())){
				return;
			}
		}
		// This variant uses JOptionPane's default title and icon and does not translate the text.
		JOptionPane.showMessageDialog(frame, text);
	}
	
	public static void alertFatal(Throwable t, JFrame parent) {
		// Text is the simple class name plus the message, for example "IOException: disk full"; a
		// null message appears as "null".
		alertFatal(t.getClass().getSimpleName() + ": " + t.getMessage(), parent);
	}

	public static JDialog alertFatal(String text, JFrame parent) {
		return alertFatal(text, JDialog.DISPOSE_ON_CLOSE, parent);
	}

	public static JDialog alertFatal(String text, int closeOperation, JFrame parent) {
		if (parent == null) {
			parent = Version.logoframe();
		}

		// new JDialog(Frame) is non-modal, so setVisible does not block and the dialog is returned
		// for the caller to close.
		JDialog alertdialog = new JDialog(parent);
		alertdialog.setTitle(Version.getName());
		alertdialog.setDefaultCloseOperation(closeOperation);
		alertdialog.setLocation(200, 300);
		

		JPanel alertpanel = new JPanel();
		JLabel alertlabel = new JLabel(""); 
		JLabel iconlabel = new JLabel("   ");
		String space = "     "; 
		ImageIcon alertimage;
		String imagename;
		// If the image cannot be located, the icon label keeps its three spaces and the alert is
		// shown without an icon.
		try {
			imagename = ResourceLocator.getResourceAsFileString(Finder.findImage("warning.png"));
			alertimage = new ImageIcon(imagename);
			iconlabel.setIcon(alertimage);
		} catch (IOException e) {
		}
		alertlabel.setForeground(Color.BLACK);
		
	    alertlabel.setText(text);

		alertpanel.setLayout(new BorderLayout());
		// Labels holding only spaces act as padding on the north and west sides.
		alertpanel.add(new JLabel(space), BorderLayout.NORTH);
		alertpanel.add(new JLabel(space), BorderLayout.WEST);
		
		JPanel content = new JPanel();
		content.setLayout(new BorderLayout());
		alertpanel.add(content, BorderLayout.CENTER);
		content.add(iconlabel, BorderLayout.WEST);
		content.add(alertlabel, BorderLayout.CENTER);
		alertdialog.setContentPane(alertpanel);
		
		alertdialog.pack();
		// Width is clamped after pack. A packed width of 320 becomes 500x100 and a width of 1600
		// becomes 800x100. Widths from 500 to 1500 keep their packed size.
		if (alertdialog.getWidth() < 500)
			alertdialog.setSize(500, 100);
		if (alertdialog.getWidth() > 1500)
			alertdialog.setSize(800, 100);
		alertdialog.validate();
		alertdialog.setVisible(true);
		
		alertdialog.toFront();
		
		return alertdialog;
	}
	

	/**Pesentere en dialog med et tekstfelt til editering.
	 * @param text String
	 * @return String returneret tekst fra tekstfeltet.
	 */
	public static String showInputDialog(String text, String title) {
		// The title goes in untranslated; null selection values give a free-text field.
		String response = GuiUtil.showInputDialog(Version.logoframe(), text, title, JOptionPane.QUESTION_MESSAGE, null,
			null, null);
		return response;
	}
	
	public static String showInputDialog(String text) {
		String response = GuiUtil.showInputDialog(Version.logoframe(), text, Version.getName(), JOptionPane.QUESTION_MESSAGE, null,
			null, null);
		return response;
	}
	
	public static String showSelectBoxDialog(String text, Set<String> values, String defvalue){
		// An empty set returns null without showing a dialog; the set's iteration order decides
		// the choice order.
		if(values.size()<=0){
			return null;
		}
		String[] vals = new String[values.size()];
		Iterator<String> ite = values.iterator();
		int i=0; 
		while(ite.hasNext()){
			vals[i]=ite.next();
			i++;
		}
		return GuiUtil.showSelectBoxDialog(text, vals, defvalue);
	}
	
	public static String showSelectBoxDialog(String text, String[] values, String defvalue){
		if(values==null||values.length==0){
			return null;
		}
		if(defvalue==null||defvalue.trim().length()==0){
			// A blank default preselects the first value.
			defvalue=values[0];
		}
		// Only the prompt is translated; the choices are shown as given.
		text = Language.translateText(text , null);
		String response=GuiUtil.showInputDialog(Version.logoframe(), text, Version.getName(), JOptionPane.QUESTION_MESSAGE, null,
			values, defvalue);
		return response;
	}

	public static int showYesNoOptionPane(String text) {
		String OK_OPTION = Language.translateText("YES_OPTION", "Yes");
		String CANCEL_OPTION = Language.translateText("NO_OPTION", "No");
    String[] options = {OK_OPTION, CANCEL_OPTION};

		// Returns the index of the chosen button (0 Yes, 1 No) or JOptionPane.CLOSED_OPTION (-1)
		// if the dialog is closed; No is the default button.
		return showOptionPane(text, Version.getName(), options, CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
	}
	
	public static int showOkCancleOptionPane(String text) {
		String OK_OPTION = Language.translateText("OK_OPTION", "OK");
		// The cancel label falls back to "Fortryd" when no translation exists.
		String CANCEL_OPTION = Language.translateText("CANCEL_OPTION", "Fortryd");
	    String[] options = {OK_OPTION, CANCEL_OPTION};

		return showOptionPane(text, Version.getName(), options, CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
	}
	
	private static int showOptionPane(String text, String title, String[] options, String defaultval, int messagetype) {

		// The buttons come from options, so the dialog shows exactly the two given labels.
		int response = JOptionPane.showOptionDialog(
			Version.logoframe(),
			text,
			title,
			JOptionPane.YES_NO_CANCEL_OPTION,
			messagetype,
			null,
			options,
			defaultval
		);
		return response;
	}
	
	
	/**
	 * Shows an input dialog which translates the OK option.
	 */
	public static String showInputDialog(Component parentComponent,
                                             Object message,
                                             String title,
                                             int messageType,
                                             Icon icon,
                                             Object selectionValues[],
                                             Object initialSelectionValue) throws HeadlessException {
		String OK_OPTION = Language.translateText("OK_OPTION", "OK");
		// A single translated OK button replaces the standard OK/Cancel pair.
		String options[] = {OK_OPTION};

        JOptionPane pane = new JOptionPane(message, messageType,
                                           JOptionPane.YES_NO_OPTION,
                                           icon, options,
                                           OK_OPTION);

        pane.setWantsInput(true);
        // Null gives a text field; an array gives a choice of those values.
        pane.setSelectionValues(selectionValues);
        pane.setInitialSelectionValue(initialSelectionValue);
        pane.setComponentOrientation(((parentComponent == null) ?
			     		JOptionPane.getRootFrame() : parentComponent).getComponentOrientation());

        // createDialog returns a modal dialog, so setVisible below blocks until the user closes
        // it.
        JDialog dialog = pane.createDialog(parentComponent, title);

        // Called before showing so focus starts in the input field.
        pane.selectInitialValue();
        dialog.setVisible(true);
        dialog.dispose();

        Object value = pane.getInputValue();

        // The value is still uninitialized when the dialog is closed without pressing OK, and that
        // case returns null.
        if (value == JOptionPane.UNINITIALIZED_VALUE) {
            return null;
        }
        return (String)value;
    }

}
