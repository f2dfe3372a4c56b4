/*
 * Hosts a content pane in a dialog owned by the main frame, and shrinks and disables that frame
 * while the pane is open. setPropertyPane installs the pane, places the dialog at the frame's
 * corner and shows it; the pane goes inside a scroll pane, except for the rule priority pane,
 * whose height is capped instead. dispose hands closing to the pane when one is set. do_dispose
 * clears the pane and restores the frame only if setPropertyPane disabled it. setTextField reuses
 * the dialog for a text area without touching the frame.
 */
package com.ibm.dk.eIncome.webclient.gui.pane;

import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.EcwLookAndFeel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/** 
 * Single-owner modeless dialog we use to display a ContentPane.<p>
 * <BR/>Singleton: NO
 * <BR/>Finder: NO
 */
public class SetupPaneDialog extends JDialog {

	private static Logger log = Logger.getLogger(SetupPaneDialog.class);
	private MainEcWebClientFrame parent;
	private ContentPane content;
	private boolean isParentDisabled;

	public SetupPaneDialog(MainEcWebClientFrame parent) {
		super(parent);
		this.parent = parent;
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setFont(EcwLookAndFeel.getFont("PLAIN.FONT"));
		setForeground(Color.BLACK);
	}
	
	public void setPropertyPane(ContentPane contentpane) {
		// Calls JDialog's dispose directly, not the override, so the current pane is not asked to
		// close; the overload below shows the window again.
		super.dispose();
		String title = contentpane.getClass().getSimpleName();
		setPropertyPane(contentpane, title);
	}
	@SuppressWarnings("deprecation")
	public void setPropertyPane(ContentPane contentpane,String title) {
		this.content = contentpane;
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		setTitle(Language.translateText(title, null));
		this.isParentDisabled = true;
		
		parent.setEnabled(false);
		// The frame shrinks to 1x1 while disabled; do_dispose packs it back to its preferred size.
		parent.setSize(1, 1);
		parent.setFocusable(false);
		content.setAllTabs(true);
		
		JScrollPane contentscroll = null;
	    if (contentpane instanceof DistributeRulePriorityPane) {
	       // not using scrollpane for DistributeRulePriorityPane
			setContentPane(contentpane);
	    	pack();
	    	int maxheight = 350;
			// For example, a pane that packs to 500 pixels high is cut to 350, and without a
			// scroll pane the rest is clipped.
			if (getHeight()> maxheight) setSize(getWidth(),maxheight);
	    } else {	
		   contentscroll = new JScrollPane(contentpane);
		   setContentPane(contentscroll);
		   pack(); 
	    }
		setLocation();
		content.setVisibleTabs();
		validate();
		setVisible(true);
		toFront();
		content.do_setFocus();
	}
	
	public void dispose() {
        // With DISPOSE_ON_CLOSE, the window's close button also lands here.
        if (content==null) {
	     do_dispose();
	    } else {
	     content.do_dispose();
	    }
	}
	
	public void do_dispose() {
		// content is cleared first, so a further dispose call goes straight to do_dispose.
		content = null;
		super.dispose();
		setVisible(false);
		
		 // The flag makes the frame get re-enabled once, and not at all after setTextField, which
		 // never disabled it.
		 if (isParentDisabled) {
			isParentDisabled = false;
	    	parent.setFocusable(true);
	    	parent.setEnabled(true);
	    	parent.pack();
	    }
	    parent.validate();
	    parent.toFront();
	}
	
	private void setLocation() {
		if (parent!=null) {
	      Point loc = parent.getLocation();
	      setLocation((int)loc.getX(),(int)loc.getY());
		}
	}
	
	/** Open an additional window just displaying info in a TextField
	 * without any buttons.
	 * @param contentArea
	 * @param framename
	 */
	public void setTextField(JTextArea contentArea,String framename) {
		
		this.isParentDisabled = false;
		JScrollPane contentscroll = null;
		int maxwidth = 1000;
		int maxheight = 1000;				
		contentscroll = new JScrollPane(contentArea);
		setTitle(framename);
		setContentPane(contentscroll);
		setLocation();
		pack();
		// Each dimension is capped at 1000 on its own; for example, 1400x600 becomes 1000x600.
		if (this.getWidth()> maxwidth) setSize(maxwidth,getHeight()); 
		if (this.getHeight()> maxheight) setSize(getWidth(),maxheight);							

	    validate();
		setVisible(true);
		
	}
}
