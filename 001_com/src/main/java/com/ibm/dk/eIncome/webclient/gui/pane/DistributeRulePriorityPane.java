/*
 * Shows all distribute rules as a table, with OK, new-rule, reset, cancel and help buttons beneath
 * it. setup builds the nested panels. createAndShow then builds the table and buttons through
 * doCreateAndShow and fills the table through doSetAndShowValues, which reads the rule list from
 * the ClientLogicPropertiesImpl singleton. The table itself lives in a DistributeRuleListPane,
 * which is handed this pane and the controller from do_init, and priority changes are passed on to
 * it through setRulesPriority.
 */
package com.ibm.dk.eIncome.webclient.gui.pane;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRuleList;
import com.ibm.dk.eIncome.webclient.globals.util.XMLObject;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.ControllerObjectFactoryImpl;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.DistributeSetupPaneControllerImpl;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.EcwLookAndFeel;
import com.ibm.dk.eIncome.webclient.gui.pane.tableview.DistributeRuleListPane;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * Setup Pane for distribute rules.
 */
public class DistributeRulePriorityPane extends ContentPane implements EcwPane {
  
  private static Logger log = Logger.getLogger(DistributeRulePriorityPane.class);
	private DistributeRuleListPane tablerender;
	private JButton buttonNew, buttonSave, buttonReset, buttonClose, buttonHelp;

	/**
	 * Default constructor.
	 */
	public DistributeRulePriorityPane() {
	}

	protected void do_init() {
		// The controller is requested with a null pane argument, while DistributeSetupPane passes
		// itself; actionlistener must be set before doCreateAndShow hands it to the table pane.
		actionlistener = ControllerObjectFactoryImpl.getController(DistributeSetupPaneControllerImpl.class,mainpage,null);
	} 

	  /**
	   * Creates a Main window data entry panel.
	   * @param usedTopMnemonics StringBuffer with top menu mnemonics in use
	   */
	public void createAndShow(String usedTopMnemonics) {
	    this.usedTopMnemonics = new StringBuffer(usedTopMnemonics);
	    // The table must be built before values are loaded, because doSetAndShowValues calls
	    // tablerender.editJTable and would fail on a null table pane.
	    doCreateAndShow();
	    doSetAndShowValues(null);
	}

	/**
	 * Load the distribute rules into the table and adjust the pane height
	 * to the number of rules.
	 */
	public void doSetAndShowValues(Object obj) {
	  // The rule list is read again on every call, so calling this again, as resetValues does,
	  // rebuilds the table from the stored rules.
	  DistributeRuleList list= ClientLogicPropertiesImpl.getSingleton().getDistributeRuleList();
    tablerender.editJTable(list);
		log.debug(getClass().getSimpleName()+"; lines = "+list.size());
		// The height grows with the rule count: 4 rules give TABLELINEHEIGHT*4 + 1 +
		// BUTTONLINEHEIGHT.
		setupPaneHeight = (TABLELINEHEIGHT*list.size())+1+BUTTONLINEHEIGHT;
		log.debug("Height sat to"+getHeight());
	}

	/**
	 * Creates the table of the panel and the buttons.
	 */
	public void doCreateAndShow() {
	  newline();
    // EcwPaneFactory creates an instance of exactly the class passed, through either a constructor
    // taking the frame or creation followed by init, so this cast matches.
    tablerender = (DistributeRuleListPane)EcwPaneFactory.create(DistributeRuleListPane.class, mainpage);
    tablerender.setJPanel(this,actionlistener);
	  JScrollPane tableScroll = tablerender.getJTable();
	  // Replaces the GridBagLayout that setup put on contentPane with a BorderLayout, so the
	  // scrolled table fills the center.
	  contentPane.setLayout(new BorderLayout());
	  contentPane.add(tableScroll,BorderLayout.CENTER);
	  newline();
		setButtons();
	}

	
	public void setRulesPriority() {
	  tablerender.setRulesPriority();
	}
	
	private void setButtons() {
    // Resets the grid position so the button row starts at the first cell of buttonPane.
    gridx = 0;
    gridy = 0;
    buttonSave = this
        .addButton(buttonPane, "OK",
            buttonlayout, 13);
    // The new-rule button is kept in buttonNew because do_setFocus gives it the initial focus.
    buttonNew = this
        .addButton(buttonPane, "NewDistributeRule",
            buttonlayout,true, 13,false);
    buttonReset = this.addButton(buttonPane, "Reset",
        buttonlayout, 13);
    buttonClose = this.addButton(buttonPane, "Cancel",
        buttonlayout, 13);
    buttonHelp = this.addButtonHelp(buttonPane, "Help",
        buttonlayout);
    
  }

	 /**
   * Reset values by reloading the distribute rules.
   * 
   * @param xmlObject not used
   */
  public void resetValues(XMLObject xmlObject) {
    // The XML argument is ignored; the table is reloaded from the stored rule list.
    doSetAndShowValues(null);
    
  }

  /**
   * Creates datamembers of the class.
   */
  public void setup() {

    // Every panel below copies this pane's background, so the look-and-feel color must be set
    // first.
    setBackground(EcwLookAndFeel.getColor("DEFAULT.COLOR"));
    JPanel topcontent = new JPanel();
    JPanel contentholder = new JPanel();
    namePane = new JPanel();
    contentPane = new JPanel();
    buttonPane = new JPanel();
    topcontent.setBackground(getBackground());
    contentholder.setBackground(getBackground());
    contentPane.setBackground(getBackground());
    buttonPane.setBackground(getBackground());
    namePane.setBackground(getBackground());

    layout = new GridBagLayout();
    contentholder.setLayout(new BorderLayout());
    contentholder.add(topcontent, BorderLayout.CENTER);

    setLayout(new BorderLayout());
    add(contentholder, BorderLayout.CENTER);
    contentlayout = new GridBagLayout();
    buttonlayout = new GridBagLayout();
    namelayout = new GridBagLayout();
    contentPane.setLayout(contentlayout);
    buttonPane.setLayout(buttonlayout);
    namePane.setLayout(namelayout);
    JPanel buttonholder = new JPanel();
    JLabel spacelabel=new JLabel("  ");
    spacelabel.setFont(new Font("Verdana",Font.PLAIN,6));
    buttonholder.add(spacelabel,BorderLayout.NORTH);
    buttonholder.add(buttonPane, BorderLayout.EAST);
    buttonholder.setBackground(getBackground());
    topcontent.setLayout(new BorderLayout());
    topcontent.add(namePane, BorderLayout.NORTH);
    topcontent.add(contentPane, BorderLayout.CENTER);
    // The button holder sits at the bottom of topcontent, below the name pane and the content pane
    // that later receives the table.
    topcontent.add(buttonholder, BorderLayout.PAGE_END);
  }
  
  /**
   * Depends on setButtons having created buttonNew.
   */
  public void do_setFocus() {
    //set focus to the new rule button
    buttonNew.requestFocusInWindow();
	}

}
