package com.ibm.dk.eIncome.webclient.gui.pane;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.EnvelopeRule;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.EnvelopeRuleList;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.User;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserFolderList;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserList;
import com.ibm.dk.eIncome.webclient.clientlogic.util.charsetCoder.CharsetCoder;
import com.ibm.dk.eIncome.webclient.globals.types.UserFolderTypes;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.globals.util.XMLObject;
import com.ibm.dk.eIncome.webclient.gui.controller.EcwPaneController;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.EcwLookAndFeel;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.GuiUtil;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.IconButton;
import com.ibm.dk.eIncome.webclient.gui.onlinehelp.OnlineHelp;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * This class is for all content panes.
 */
 @SuppressWarnings("rawtypes")
public abstract class ContentPane extends JPanel implements EcwPane {
	
	
	
	protected static final int LINEHEIGHT = 30;
	protected static final int TABLELINEHEIGHT = 16;
	protected static final int BUTTONLINEHEIGHT = 90;
	
	public int setupPaneHeight;
	
	private static Logger log = Logger.getLogger(ContentPane.class);
	
	protected EcwPaneController	actionlistener;
	protected StringBuffer		usedTopMnemonics;
	
	
	protected JPanel   contentPane;
	protected JPanel   buttonPane;
	protected JPanel   namePane;
	
	protected JTabbedPane tabbedpane;
	
	protected GridBagLayout layout;
	protected GridBagLayout contentlayout;
	protected GridBagLayout buttonlayout;
	protected GridBagLayout namelayout;
	
	protected MainEcWebClientFrame mainpage;
	
	public static JComboBox distributeInFolders;
	public static JComboBox autoactionOutFolders;
	public static JComboBox comboEnveloperule;
	public static JComboBox comboLocalcodeFrom;
	public static JComboBox comboLocalcodeTo;
	public static JComboBox comboUsersFolder;
	public static JComboBox comboUserDistribute;
	public static JComboBox comboUserAction;
	public static JComboBox comboUserDefault;
	
	
	protected int gridx;
	protected int gridy;
	
	static {
	    // Runs once, when the class is first loaded, so the client properties singleton must
	    // already hold its folder, rule and user lists by then. All combo boxes below are static
	    // and shared by every pane.
	    reloadAllCombos();
	}
	
	
	
	/**
	 * Refills every shared combo box with no name preselected.
	 */
	public static void reloadAllCombos() {
		resetFolderSelectbox(null);
		resetEnvelopeRuleSelectBox(null);
		resetLocalcodeSelectBox();
		resetComboUsers(null);
	}
	
	
	
	/**
	 * mainpage is stored before do_init() and setup() run, so subclasses can use it in both.
	 */
	public void init(MainEcWebClientFrame mainpage) {
		this.mainpage = mainpage;
		do_init();
		setup();
	}
	
    
	protected abstract void do_init();
    public abstract void doSetAndShowValues(Object thevalues);
    protected abstract void setup();
    public abstract void doCreateAndShow();
    public abstract void resetValues(XMLObject thevalues);
    
    
    //*****************************************************************************
    // This is for layout help methods
    
    /**
     * Go to new row.
     *
     */
    protected void newline() {
        gridx  = 0;
        gridy += 1;
    }
    
    
    /**
     * Go to first row and first column.
     *
     */
    protected void firstline() {
        gridx  = 0;
        gridy  = 0;
    }
    
    
    /**
     * This method sets insets and x- and y-position in the GridBagLayout.
     * It does not set layout - this is done with setConstraint.
     * 
     * @return constraints
     */
    private GridBagConstraints getConstraint() {

        // Each call uses up one grid column. After newline() with gridy 3, a label goes to (0,3),
        // its field to (1,3), and gridx is left at 2. When a caller passes a null gridbag, no
        // constraint is made and gridx does not move.
        GridBagConstraints constraint = new GridBagConstraints();
        log.debug("gridx = " + gridx);
        constraint.gridx     = gridx;
        constraint.gridy     = gridy;
        constraint.gridwidth = 1;
        constraint.anchor    = GridBagConstraints.WEST;
        constraint.insets = new Insets(5, 5, 5, 5);
        gridx += 1;
        return constraint;
    }

    
   
    /**
     * This method puts a label in the GridBagLayout and helps to set
     * the gridbag position of the component. The anchor is set to EAST.
     * 
     *  The label is translated.
     * 
     * @param rightPanel
     * @param labelName
     * @param gridbag
     * @return label
     */
    protected JLabel addLabelRight(JPanel rightPanel, String labelName, GridBagLayout gridbag) {
        JLabel label = new JLabel();
        GuiUtil.setTextAndPlainLayout(labelName, label, true);
        label.setName(labelName);
        
		// Set the layout of the component (i.e. set the position, width etc of the component)
		if (gridbag != null) {
		    GridBagConstraints c = getConstraint();
	        // Overrides the WEST anchor that getConstraint sets, so the label sits against the
	        // right edge of its cell.
	        c.anchor    = GridBagConstraints.EAST;
		    gridbag.setConstraints(label, c);
		}
        
        log.debug("difference in text and name of label =" + label.getText() + label.getName());
		//Add the element to the pane element
	    rightPanel.add(label); 

		return label;
    }
    
    protected JSeparator addLine(JPanel linePanel, GridBagLayout gridbag) {
        JSeparator label = new JSeparator(JSeparator.HORIZONTAL);
        label.setBackground(EcwLookAndFeel.getColor("SEPERATOR.COLOR"));
        label.setForeground(EcwLookAndFeel.getColor("SEPERATOR.COLOR"));
        label.setVisible(true);
        
		// Set the layout of the component (i.e. set the position, width etc of the component)
		if (gridbag != null) {
		    GridBagConstraints c = getConstraint();
	        c.anchor    = GridBagConstraints.WEST;
		    gridbag.setConstraints(label, c);
		}
        
		//Add the element to the pane element
	    linePanel.add(label); 

		return label;
    }
    
    
    /**
     * This method puts a label in the GridBagLayout and helps to set
     * the gridbag position of the component. The anchor is set to WEST.
     * 
     * The label is translated.
     * 
     * @param leftPanel
     * @param labelName
     * @param gridbag
     * @return label
     */
    protected JLabel addLabelLeft(JPanel leftPanel, String labelName, GridBagLayout gridbag) {	
        JLabel label = new JLabel();
        GuiUtil.setTextAndPlainLayout(labelName, label, true);
        label.setName(labelName);
        
		// Set the layout of the component (i.e. set the position, width etc of the component)
		if (gridbag != null) {
		    GridBagConstraints c = getConstraint();
	        c.anchor    = GridBagConstraints.WEST;
		    gridbag.setConstraints(label, c);
		}
        
        log.debug("difference in text and name of label =" + label.getText() + label.getName());
		//Add the element to the pane element
	    leftPanel.add(label); 

		return label;
    }
    
    
    /**
     * This method puts a password field in the GridBagLayout and helps to set
     * the gridbag position of the component.
     * 
     * @param leftPanel
     * @param cols
     * @param gridbag
     * @return password field
     */
    protected JPasswordField addPasswordField(JPanel leftPanel, int cols, GridBagLayout gridbag) {	
        JPasswordField field = new JPasswordField(cols);
        
		// Set the layout of the component (i.e. set the position, width etc of the component)
		if (gridbag != null) {
		    GridBagConstraints c = getConstraint();
		    gridbag.setConstraints(field, c);
		}
        
		//Add the element to the pane element
	    leftPanel.add(field); 
	    field.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		return field;
    }
    
    
    /**
     * This method puts a text field in the GridBagLayout and helps to set
     * the gridbag position of the component.
     * 
     * @param leftPanel
     * @param cols
     * @param gridbag
     * @return text field
     */
    protected JTextField addTextField(JPanel leftPanel, int cols, GridBagLayout gridbag) {	
		JTextField field = new JTextField(cols);
		
		// Set the layout of the component (i.e. set the position, width etc of the component)
		if (gridbag != null) {
		    GridBagConstraints c = getConstraint();
		    gridbag.setConstraints(field, c);
		}
		
		//Add the element to the pane element
	    leftPanel.add(field); 
	    field.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		return field;
    }
    
    
    
    
    /**
     * This method puts a combo box in the GridBagLayout and helps to set
     * the gridbag position of the component.
     * 
     * @param field
     * @param leftPanel
     * @param gridbag
     * @return combo box
     */
    protected JComboBox addComboBox(JComboBox field, JPanel leftPanel, GridBagLayout gridbag) {	
		
		// Set the layout of the component (i.e. set the position, width etc of the component)
		if (gridbag != null) {
		    GridBagConstraints c = getConstraint();
		    gridbag.setConstraints(field, c);
		}
		
		//Add the element to the pane element
	    leftPanel.add(field);
	    field.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		field.validate();
		return field;
    }
    
    /**
     * This method puts a combo box in the GridBagLayout and helps to set
     * the gridbag position of the component.
     * 
     * @param leftPanel
     * @param gridbag
     * @param it is the combo list
     * @param editable, true or false
     * @return combo box
     */
    @SuppressWarnings({ "unchecked" })
    protected JComboBox addComboBox(JPanel leftPanel, GridBagLayout gridbag, Iterator it, boolean editable) {	
		JComboBox comboBox = new JComboBox();
		comboBox.setEditable(editable);
		comboBox.setFont(EcwLookAndFeel.getFont("PLAIN.FONT"));
        while(it.hasNext()) 
        {
           // Every element from the iterator is cast to String, so any other type throws
           // ClassCastException.
           String entry  = (String)it.next();
           comboBox.addItem(entry);
        }
		
		// Set the layout of the component (i.e. set the position, width etc of the component)
		if (gridbag != null) {
		    GridBagConstraints c = getConstraint();
		    gridbag.setConstraints(comboBox, c);
		}
		
		//Add the element to the pane element
	    leftPanel.add(comboBox);
	    comboBox.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		comboBox.validate();
		return comboBox;
    }
    
    
    protected JComboBox addHourComboBox(JPanel leftPanel, GridBagLayout gridbag, boolean editable, int startHour, int endHour, String minutes) {	
		
    	String myhour;
    	String seperator;
    	List hourList = new ArrayList();
    	
		// Single-digit hours get a leading zero. Hours 8 to 10 with minutes "30" give "08", "09"
		// and "10", each joined to "30" by the timestamp separator. If startHour is greater than
		// endHour, the list is empty.
		for (int hour = startHour; hour <= endHour; hour++) {
			myhour = ""+hour;
			if (myhour.length() == 1) {
				myhour = "0" + myhour;
			}
			seperator = Language.getTimestampSeperator();
			myhour = myhour + seperator + minutes;
			hourList.add(myhour);
		}
		
		JComboBox field = addComboBox(leftPanel, gridbag, hourList.iterator(), editable);
		
		return field;
    
    }
    
    
    
    protected JComboBox addCycleSelectbox(JPanel leftPanel, GridBagLayout gridbag, boolean editable, int min, int max) {	
		
    	List cyclusList = new ArrayList();
    	// A single space comes first so that no cycle is selected. With min 1 and max 3 the list
    	// is " ", "1", "2", "3".
    	cyclusList.add(" ");
    	for (int i = min; i <= max; i++) {
    		cyclusList.add(""+i);
    	}
    	
    	JComboBox cycleBox = addComboBox(leftPanel, gridbag, cyclusList.iterator(), editable);
		
    	return cycleBox;
    }
    
    
    
    /**
     * This method puts a button in the GridBagLayout and helps to set
     * the gridbag position of the component. The anchor is set to EAST.
     * 
     *  The label is translated.
     * 
     * @param buttonpane
     * @param buttonName
     * @param gridbag
     * @return button
     */
    protected JButton addButtonEast(JPanel buttonpane, String buttonName, GridBagLayout gridbag) {
        return addIconButton(buttonpane, buttonName, gridbag, true, GridBagConstraints.EAST);
    }
    
    
    /**
     * This method puts a button in the GridBagLayout and helps to set
     * the gridbag position of the component. The anchor is set to WEST.
     * 
     *  The label is translated.
     * 
     * @param buttonpane
     * @param buttonName
     * @param gridbag
     * @return button
     */
    protected JButton addButtonWest(JPanel buttonpane, String buttonName, GridBagLayout gridbag) {
        return addIconButton(buttonpane, buttonName, gridbag, true, GridBagConstraints.WEST);
    }
    
    
    /**
     * This method puts a help button in the GridBagLayout and helps to set
     * the gridbag position of the component. The anchor is set to WEST.
     * 
     * The label is translated.
     * 
     * @param buttonpane
     * @param buttonName
     * @param gridBagLayout
     * @return button
     */
    protected JButton addButtonHelp(JPanel buttonpane, String buttonName, GridBagLayout gridBagLayout) {
        // enableAL is false, so this button gets only the help listener below and is not wired to
        // the pane controller.
        JButton button = addButton(buttonpane, buttonName, gridBagLayout, false, GridBagConstraints.WEST);
        button.setActionCommand(buttonName);
        String pageName = this.getClass().getSimpleName();
        // DistributeSetupPane opens the same help context as DistributeRulePriorityPane.
        if(pageName.equals(DistributeSetupPane.class.getSimpleName())) {
        	pageName = DistributeRulePriorityPane.class.getSimpleName();
        }
        button.setName(pageName);
        button.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {        	
	        	// The context is read from the button name when it is clicked, so a later setName
	        	// on this button changes which help page opens.
	        	String pageName = ((JButton) e.getSource()).getName();
	        	OnlineHelp.gotoContext(pageName);
			}
        });
        return button;
    }
    
    
    /**
     * This method puts a button in the GridBagLayout and helps to set
     * the gridbag position of the component. The anchor must be set.
     * 
     *  The label is translated.
     * 
     * @param buttonpane
     * @param buttonName
     * @param gridBagLayout
     * @param anchor
     * @return button
     */
    protected JButton addButton(JPanel buttonpane, String buttonName, GridBagLayout gridBagLayout, int anchor) {
        return addButton(buttonpane, buttonName, gridBagLayout, true, anchor);
    }
    
    
    
    /**
     * This method puts a button in the GridBagLayout and helps to set
     * the gridbag position of the component. The anchor must be set. 
     * The ActionListener is registrated to actionlistener if enableAL=true.
     * 
     * The label is translated.
     * 
     * @param buttonpane
     * @param buttonName
     * @param gridBagLayout
     * @param enableAL 
     * @param anchor
     * @return button
     */
    protected JButton addButton(JPanel buttonpane, String buttonName, GridBagLayout gridBagLayout, boolean enableAL, int anchor) {
        return addButton(buttonpane, buttonName, gridBagLayout, enableAL, anchor, true);
    }
    
    
    protected JButton addButton(JPanel buttonpane, String buttonName, GridBagLayout gridBagLayout, boolean enableAL, int anchor, boolean translate) {
        JButton button = new JButton();
        button.setBounds(2,2,2,2);
        button.setMargin(new Insets(2, 7, 2, 7));
        // The same usedTopMnemonics buffer is passed for every button of this pane.
        IconButton.makeIconButton(button, buttonName, usedTopMnemonics, EcwLookAndFeel.getColor("DEFAULT.COLOR"), translate);
        button.setActionCommand(buttonName);
        // Only when enableAL is true is the button's action command delivered to the pane
        // controller.
        if (enableAL) {
            button.addActionListener(actionlistener);
        }
		if (gridBagLayout != null) {
		    GridBagConstraints c = getConstraint();
	        c.anchor    = anchor;
	        gridBagLayout.setConstraints(button, c);
		}
        
		//Add the element to the pane element
	    buttonpane.add(button);
	    button.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		return button;
    }
    
    
    protected JButton addIconButton(JPanel buttonpane, String buttonName, GridBagLayout gridBagLayout, boolean enableAL, int anchor) {
        JButton button = IconButton.getIconButton(buttonName, usedTopMnemonics);
        button.setBounds(0,0,0,0);
        button.setMargin(new Insets(0, 1, 0, 1));
        // The button takes the background of the panel it is placed on.
        button.setBackground(buttonpane.getBackground());
        button.setActionCommand(buttonName);
        if (enableAL) {
            button.addActionListener(actionlistener);
        }
		if (gridBagLayout != null) {
		    GridBagConstraints c = getConstraint();
	        c.anchor    = anchor;
	        gridBagLayout.setConstraints(button, c);
		}
        
		//Add the element to the pane element
	    buttonpane.add(button); 
	    button.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		return button;
    }
    
    
    /**
     * This method puts a browse button in the GridBagLayout and helps to set
     * the gridbag position of the component. The anchor is set to EAST. 
     * The ActionListener is registrated to actionlistener if enableAL=true.
     * 
     * @param buttonpane
     * @param gridBagLayout
     * @param enableAL 
     * @return button
     */
    protected JButton addBrowseButton(JPanel buttonpane, GridBagLayout gridBagLayout, boolean enableAL) {
        
        String buttonName = "...";
        JButton button = new JButton();
        button.setActionCommand(buttonName);
        if (enableAL) {
            button.addActionListener(actionlistener);
        }
        GuiUtil.setAbstractButtonText (buttonName, usedTopMnemonics, button);
        
		if (gridBagLayout != null) {
		    GridBagConstraints c = getConstraint();
	        c.anchor    = GridBagConstraints.EAST;
	        gridBagLayout.setConstraints(button, c);
		}
		button.setBackground(EcwLookAndFeel.getColor("DEFAULT.COLOR"));
        button.setBounds(0,0,0,0);
        button.setMargin(new Insets(0, 1, 0, 1));
        // This comes after setAbstractButtonText, so any mnemonic set by that call is replaced
        // here.
        button.setMnemonic(-1);
        
		//Add the element to the pane element
	    buttonpane.add(button);
	    
	    button.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		return button;
    }
    
    
    

    
    
    /**
     * This method puts a check box in the GridBagLayout and helps to set
     * the gridbag position of the component. The anchor is set to WEST.
     * 
     * It translates by default.
     * 
     * @param rightPanel
     * @param labelName
     * @param gridbag
     * @return check box
     */
    protected JCheckBox addCheckBox(JPanel rightPanel, String labelName, GridBagLayout gridbag) {
        JCheckBox field = new JCheckBox();
        GuiUtil.setTextAndPlainLayout(labelName, field, true);
        field.setName(labelName);
        field.setBackground(EcwLookAndFeel.getColor("DEFAULT.COLOR"));
		// Set the layout of the component (i.e. set the position, width etc of the component)
		if (gridbag != null) {
		    GridBagConstraints c = getConstraint();
	        // Check boxes use insets of 1 instead of the default 5 set in getConstraint.
	        c.insets = new Insets(1,1,1,1);
		    gridbag.setConstraints(field, c);
		}
        
        log.debug("difference in text and name of selectBox =" + field.getText() + field.getName());
		//Add the element to the pane element
	    rightPanel.add(field);
	    field.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		return field;
    }
    
    /**
     * This method puts a check box in the GridBagLayout and helps to set
     * the gridbag position of the component. The anchor is set to WEST.
     * 
     * translate=true, translate the text. false=dont translate.
     * 
     * @param leftPanel
     * @param labelName
     * @param gridbag
     * @return check box
     */
    protected JCheckBox addCheckBox(JPanel leftPanel, String labelName, GridBagLayout gridbag, boolean translate) {	
        JCheckBox field = new JCheckBox();
        GuiUtil.setTextAndPlainLayout(labelName, field, translate);
        field.setName(labelName);
        field.setBackground(EcwLookAndFeel.getColor("DEFAULT.COLOR"));
		// Set the layout of the component (i.e. set the position, width etc of the component)
		if (gridbag != null) {
		    GridBagConstraints c = getConstraint();
	        c.insets = new Insets(1,1,1,1);
		    gridbag.setConstraints(field, c);
		}
        
        log.debug("difference in text and name of selectBox =" + field.getText() + field.getName());
		//Add the element to the pane element
	    leftPanel.add(field);
	    field.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		return field;
    }
    
    
    
    /**
     * This method puts a jpanel in the GridBagLayout and helps to set
     * the gridbag position of the component. The anchor is set to WEST.
     * 
     * @param leftPanel
     * @param gridbag
     * @return pane
     */
    protected JPanel addPanelLineLeft(JPanel leftPanel, GridBagLayout gridbag) {	
        JPanel field = new JPanel();
        field.setBackground(EcwLookAndFeel.getColor("DEFAULT.COLOR"));
		// Set the layout of the component (i.e. set the position, width etc of the component)
		if (gridbag != null) {
		    GridBagConstraints c = getConstraint();
	        // Zero insets, so the nested panel adds no gap of its own around its contents.
	        c.insets = new Insets(0,0,0,0);
	        c.anchor    = GridBagConstraints.WEST;
		    gridbag.setConstraints(field, c);
		}
		
		//Add the element to the pane element
	    leftPanel.add(field);
		return field;
    }
    
    
    /**
     * This method puts a jpanel in the GridBagLayout and helps to set
     * the gridbag position of the component. The anchor is set to EAST.
     * 
     * @param leftPanel
     * @param gridbag
     * @return pane
     */
    protected JPanel addPanelLineRight(JPanel leftPanel, GridBagLayout gridbag) {	
        JPanel field = new JPanel();
        field.setBackground(EcwLookAndFeel.getColor("DEFAULT.COLOR"));
		// Set the layout of the component (i.e. set the position, width etc of the component)
		if (gridbag != null) {
		    GridBagConstraints c = getConstraint();
	        c.insets = new Insets(0,0,0,0);
	        c.anchor    = GridBagConstraints.EAST;
		    gridbag.setConstraints(field, c);
		}
		
		//Add the element to the pane element
	    leftPanel.add(field);
		return field;
    }
    
    
    

    
	protected JRadioButton addRadioButton(JPanel rightPanel, String labelName, GridBagLayout gridbag, ButtonGroup buttongroup) {	
        JRadioButton field = new JRadioButton();
        GuiUtil.setTextAndPlainLayout(labelName, field, true);
        field.setName(labelName);
        field.setBackground(EcwLookAndFeel.getColor("DEFAULT.COLOR"));
		// Set the layout of the component (i.e. set the position, width etc of the component)
		if (gridbag != null) {
		    GridBagConstraints c = getConstraint();
	        c.insets = new Insets(1,1,1,1);
		    gridbag.setConstraints(field, c);
		}
        
        log.debug("difference in text and name of selectBox =" + field.getText() + field.getName());
		//Add the element to the pane element
	    buttongroup.add(field);
	    rightPanel.add(field);
	    field.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		return field;
    }
    
    
    

	//use these comboboxes

	public static void resetFolderSelectbox(String testname) {
		if (distributeInFolders == null) {
			distributeInFolders = new JComboBox();
			distributeInFolders.setFont(EcwLookAndFeel.getFont("PLAIN.FONT"));
		}
		if (autoactionOutFolders == null) {
			autoactionOutFolders = new JComboBox();
			autoactionOutFolders.setFont(EcwLookAndFeel.getFont("PLAIN.FONT"));
		}
		
		// The boxes are created only once and then emptied and refilled. Every pane that holds
		// them sees the new items without being rebuilt.
		distributeInFolders.removeAllItems();
		autoactionOutFolders.removeAllItems();
		//get the folder list to choose from
		UserFolderList folderlist = ClientLogicPropertiesImpl.getSingleton().getUserFolderList();
		
		Collection<Folder> col = folderlist.values();
		Iterator<Folder> ite = col.iterator();
		while (ite.hasNext()) {
			Folder folder = ite.next();
			// Only folders of type in or out are listed. Folders of any other type appear in
			// neither box.
			if (folder.getType().equals(UserFolderTypes.in.name())) {
				distributeInFolders.addItem(folder.getName());
			} else if (folder.getType().equals(UserFolderTypes.out.name())) {
				autoactionOutFolders.addItem(folder.getName());
			}
		}

		distributeInFolders.setEditable(false);
		autoactionOutFolders.setEditable(false);

		if (testname != null) {
			// Both boxes are non-editable, so a name that is not in a list leaves that box on its
			// current selection, which after the refill is its first item.
			distributeInFolders.setSelectedItem(testname);
			autoactionOutFolders.setSelectedItem(testname);
		}
		
		distributeInFolders.validate();
		autoactionOutFolders.validate();
	}

	public static void resetEnvelopeRuleSelectBox(String testname) {
		if (comboEnveloperule == null) {
			comboEnveloperule = new JComboBox();
			comboEnveloperule.setFont(EcwLookAndFeel.getFont("PLAIN.FONT"));
		}
		comboEnveloperule.removeAllItems();
		//get the envelope list to choose from
		EnvelopeRuleList userRuleNameList = (EnvelopeRuleList)ClientLogicPropertiesImpl.getSingleton().getEnvelopeRuleList();
		
		Collection col = userRuleNameList.values();
		Iterator ite = col.iterator();
		while (ite.hasNext()) {
			EnvelopeRule rule = (EnvelopeRule) ite.next();
			comboEnveloperule.addItem(rule.getName());
		}
		comboEnveloperule.setEditable(false);
		
		if (testname != null) {
			comboEnveloperule.setSelectedItem(testname);
		}
		
		comboEnveloperule.validate();
	}




	/**
	Local code part
	 */
	private static void resetLocalcodeSelectBox() {
		if (comboLocalcodeTo == null) {
			comboLocalcodeTo = new JComboBox();
			comboLocalcodeTo.setFont(EcwLookAndFeel.getFont("PLAIN.FONT"));
		}
		if (comboLocalcodeFrom == null) {
			comboLocalcodeFrom = new JComboBox();
			comboLocalcodeFrom.setFont(EcwLookAndFeel.getFont("PLAIN.FONT"));
		}
		
		comboLocalcodeFrom.removeAllItems();
		comboLocalcodeTo.removeAllItems();

		// The encoding names are sorted so the two boxes list them in a fixed alphabetical order.
		Set<String> codeset = new CharsetCoder().getCharsetEncodings().keySet();
		
		List<String> codelist = new ArrayList<String>(codeset);
		Collections.sort(codelist);
		
		Iterator<String> ite = codelist.iterator();
		
		// An empty first entry, selected below, means no encoding is chosen until the user picks
		// one.
		comboLocalcodeFrom.addItem("");
		comboLocalcodeTo.addItem("");
	
		while (ite.hasNext()) {
			String item = ite.next();
			comboLocalcodeFrom.addItem(item);
			comboLocalcodeTo.addItem(item);
		}
		comboLocalcodeFrom.setSelectedItem("");
		comboLocalcodeTo.setSelectedItem("");
	}




	
	public static void resetComboUsers(String testname) {
		if (comboUsersFolder == null) {
			comboUsersFolder = new JComboBox();
			comboUsersFolder.setFont(EcwLookAndFeel.getFont("PLAIN.FONT"));
		}
		if (comboUserDistribute == null) {
			comboUserDistribute = new JComboBox();
			comboUserDistribute.setFont(EcwLookAndFeel.getFont("PLAIN.FONT"));
		}
		if (comboUserAction == null) {
			comboUserAction = new JComboBox();
			comboUserAction.setFont(EcwLookAndFeel.getFont("PLAIN.FONT"));
		}
		if (comboUserDefault	 == null) {
			comboUserDefault = new JComboBox();
			comboUserDefault.setFont(EcwLookAndFeel.getFont("PLAIN.FONT"));
		}
		
		comboUsersFolder.removeAllItems();
		comboUserDistribute.removeAllItems();
		comboUserAction.removeAllItems();
		comboUserDefault.removeAllItems();
		//get the user list to choose from
		UserList users = ClientLogicPropertiesImpl.getSingleton().getUserList();
		
		Collection col = users.values();
		Iterator ite = col.iterator();
		// Only the distribute box starts with an empty entry, so it alone allows no user to be
		// chosen.
		comboUserDistribute.addItem("");
		while (ite.hasNext()) {
			User user = (User) ite.next();
			comboUsersFolder.addItem(user.getName());
			comboUserDistribute.addItem(user.getName());
			comboUserDefault.addItem(user.getName());
			comboUserAction.addItem(user.getName());
		}
		String defaultuser = ClientLogicPropertiesImpl.getSingleton().getUserProperties().getDefaultUser();
		// testname overrides the default user for comboUserDefault only. The other three boxes
		// always select the default user.
		if (testname != null) {
			comboUserDefault.setSelectedItem(testname);
		} else {
			comboUserDefault.setSelectedItem(defaultuser);
		}
		comboUsersFolder.setSelectedItem(defaultuser);

		// If the default user is not in the list, the non-editable box keeps its first item. For
		// this box that item is the empty entry.
		comboUserDistribute.setSelectedItem(defaultuser);
		comboUserAction.setSelectedItem(defaultuser);
	}



	/**
	 * @see com.ibm.dk.eIncome.webclient.gui.pane.EcwPane#do_dispose()
	 */
	public void do_dispose() {
		// Goes through the pane controller, so actionlistener must be set before this pane is
		// disposed.
		actionlistener.goParentContentPane();
	}
	
	

	/**
	 * @see com.ibm.dk.eIncome.webclient.gui.pane.EcwPane#do_setFocus()
	 */
	public void do_setFocus() {
	}
	
	public void setAllTabs(boolean setTo){};
	
	
	protected void setVisibleTabs(){};

	
	public void setFirstTab(){
	    // Does nothing when the pane has no tabs. If the tabbed pane exists but has no tabs yet,
	    // selecting index 0 throws IndexOutOfBoundsException.
	    if (tabbedpane != null)
	        tabbedpane.setSelectedIndex(0);
	}

}
