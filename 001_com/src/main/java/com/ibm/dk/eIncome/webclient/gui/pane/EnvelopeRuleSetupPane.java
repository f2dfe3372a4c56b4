/*
 * Builds the form for editing an envelope rule, fills it from a rule and reads it back into an
 * EnvelopeRule. The private stopEarly flag is set to true where it is declared and never
 * reassigned, so doCreateAndShow creates only the name and receiver fields. setEditable,
 * doGetPageObject and loadObject each return right after handling those two, so the later fields
 * stay null and are never reached. doGetPageObject updates the rule that loadObject stored in
 * pageObject, or builds a new one when none was stored. The DoWrap checkbox drives
 * enableDoWrapFields, which switches and clears the fields that depend on it.
 */
package com.ibm.dk.eIncome.webclient.gui.pane;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.EnvelopeRule;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.ControllerObjectFactoryImpl;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.EnvelopeRuleSetupPaneControllerImpl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class EnvelopeRuleSetupPane extends PropertySetupPane
{
	/**
	 * Gate checked by doCreateAndShow, setEditable, doGetPageObject and loadObject; because it is
	 * private and only set here, everything from referencebox on is never created, and each of
	 * those methods stops before using it.
	 */
	private boolean stopEarly = true ;
	private JTextField receiver ;
	private JTextField route ;
	private JTextField priority ;
	private JCheckBox test ;
	private JTextField applref ;
	private JTextField doctype ;
	private JTextField docversion ;
	private JTextField docrelease ;
	private JTextField code1 ;
	private JTextField code2 ;
	private JLabel receiverlabel ;
	private JLabel referencelabel ;
	private JLabel routelabel ;
	private JLabel applreflabel ;
	private JLabel testlabel ;
	private JLabel prioritylabel ;
	private JLabel awknowledgelabel ;
	private JLabel doctypelabel ;
	private JLabel docversionlabel ;
	private JLabel docreleaselabel ;
	private JLabel code1label ;
	private JLabel code2label ;
	private JLabel dowraplabel ;
	private JCheckBox dowrap ;
	private JCheckBox awknowledge ;
	private JCheckBox referencebox ;

    /**
     * Initialize the controller
     */

    protected void do_init()
    {
        // The controller is looked up by its implementation class and given the main page and this
        // pane; it becomes this pane's action listener.
        actionlistener = ControllerObjectFactoryImpl.getController(EnvelopeRuleSetupPaneControllerImpl.class, mainpage, this);
    }

    public void doCreateAndShow()
    {
	// Content pane and layout must be handed to the superclass first, because every add call below
	// places its component into contentPane with contentlayout.
	super.setContentPane(contentPane,contentlayout);

	newline();
	// An empty label fills the first row ahead of the Name row.
	addLabelRight(contentPane,"",contentlayout);

	newline() ;
	// objectNameLabel and objectName are inherited fields; doGetPageObject and loadObject read and
	// write objectName just like the fields declared here.
	objectNameLabel = addLabelRight(contentPane,"Name", contentlayout) ;
	objectName = addTextField(contentPane,defSize, contentlayout );

	newline();
	receiverlabel = addLabelRight(contentPane,"Receiver",contentlayout) ;
	receiver = addTextField(contentPane,24,contentlayout) ;

	newline();

	// -- always just render the two first fields ---
	if (stopEarly) return ;

	referencelabel = addLabelRight(contentPane,"Reference",contentlayout) ;
	referencebox = addCheckBox(contentPane,"ReferenceTimestamp", contentlayout );

	newline();
	applreflabel = addLabelRight(contentPane,"ApplRef",contentlayout) ;
	applref = addTextField(contentPane,14, contentlayout) ;

	newline();
	dowraplabel = addLabelRight(contentPane,"DoWrap",contentlayout) ;
        dowrap = addCheckBox(contentPane,"",contentlayout) ;
        // Each click on DoWrap reapplies enableDoWrapFields, so the dependent fields follow the
        // checkbox as soon as it changes.
        dowrap.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        enableDoWrapFields() ;
                    }
                });

	newline();
	routelabel = addLabelRight(contentPane,"Route",contentlayout) ;
	route = addTextField(contentPane,14,contentlayout) ;

	newline();
	testlabel = addLabelRight(contentPane,"Test",contentlayout) ;
	test = addCheckBox(contentPane,"",contentlayout) ;

	newline();
	prioritylabel = addLabelRight(contentPane,"Priority",contentlayout) ;
	priority = addTextField(contentPane,2,contentlayout) ;

	newline();
	awknowledgelabel = addLabelRight(contentPane,"Awknowledgement",contentlayout) ;
	awknowledge = addCheckBox(contentPane,"",contentlayout) ;

	newline();
	doctypelabel = addLabelRight(contentPane,"Doctype",contentlayout) ;
	doctype = addTextField(contentPane,6, contentlayout) ;

	newline();
	docversionlabel = addLabelRight(contentPane,"DocVersion", contentlayout) ;
	docversion = addTextField(contentPane,6, contentlayout) ;

	newline();
	docreleaselabel = addLabelRight(contentPane, "DocRelease",contentlayout) ;
	docrelease = addTextField(contentPane,6, contentlayout) ;

	newline();
	code1label = addLabelRight(contentPane,"Code1",contentlayout) ;
	code1 = addTextField(contentPane,2,contentlayout) ;

	newline();
	code2label = addLabelRight(contentPane,"Code2",contentlayout) ;
	code2 = addTextField(contentPane,6,contentlayout) ;

   }

   /**
    * Enables route, test, priority, acknowledgement, doctype, docversion, docrelease, code1 and
    * code2 and their labels only while DoWrap is checked; Reference and ApplRef are not affected.
    */
   private void enableDoWrapFields()
   {
	boolean editable = dowrap.isSelected() ;
        test.setEnabled(editable) ;
        testlabel.setEnabled(editable) ;
        priority.setEnabled(editable) ;
        prioritylabel.setEnabled(editable) ;
        awknowledge.setEnabled(editable) ;
        awknowledgelabel.setEnabled(editable) ;
        doctype.setEnabled(editable) ;
        doctypelabel.setEnabled(editable) ;
        docrelease.setEnabled(editable) ;
        docreleaselabel.setEnabled(editable) ;
        docversion.setEnabled(editable) ;
        docversionlabel.setEnabled(editable) ;
        code1.setEnabled(editable) ;
        code1label.setEnabled(editable) ;
        code2.setEnabled(editable) ;
        code2label.setEnabled(editable) ;

        route.setEnabled(editable) ;
        routelabel.setEnabled(editable) ;

     	// Unchecking DoWrap also empties those fields, so values typed there are lost rather than
     	// kept hidden.
     	if (!editable)
     	{	test.setSelected(false) ;
     		priority.setText("");
        	awknowledge.setSelected(false) ;
     		doctype.setText("") ;
     		docrelease.setText("") ;
     		docversion.setText("") ;
     		code1.setText("") ;
     		code2.setText("");
     		route.setText("");
     	}
    }

    /**
     * Switches the form between view and edit; objectName is not toggled here.
     */
    protected void setEditable(boolean editable)
    {
	// Leaving edit mode first calls setEditButton, before any field is disabled.
	if (!editable) setEditButton();

	receiver.setEnabled(editable) ;
	receiverlabel.setEnabled(editable) ;

	// -- always just render the two first fields ---
	if (stopEarly) return ;

	referencebox.setEnabled(editable) ;
	referencelabel.setEnabled(editable) ;
	route.setEnabled(editable) ;
	routelabel.setEnabled(editable) ;
	applref.setEnabled(editable) ;
	applreflabel.setEnabled(editable) ;
	dowrap.setEnabled(editable) ;
	dowraplabel.setEnabled(editable) ;
        test.setEnabled(editable) ;
        testlabel.setEnabled(editable) ;
        priority.setEnabled(editable) ;
        prioritylabel.setEnabled(editable) ;
        awknowledge.setEnabled(editable) ;
        awknowledgelabel.setEnabled(editable) ;
        doctype.setEnabled(editable) ;
        doctypelabel.setEnabled(editable) ;
        docrelease.setEnabled(editable) ;
        docreleaselabel.setEnabled(editable) ;
        docversion.setEnabled(editable) ;
        docversionlabel.setEnabled(editable) ;
        code1.setEnabled(editable) ;
        code1label.setEnabled(editable) ;
        code2.setEnabled(editable) ;
        code2label.setEnabled(editable) ;

	// Runs last so the wrap-dependent fields are disabled again when DoWrap is unchecked; without
	// it, entering edit mode would enable them all regardless of DoWrap.
	if (editable) enableDoWrapFields() ;
    }

    /**
     * Read the values from the page and return an EnvelopeRule based on this information.
     */

    public Object doGetPageObject() throws EcwMessageException
    {
	// comp always holds the field being read, so the catch block can tell which field's setter
	// threw.
	JComponent comp = null ;
	EnvelopeRule rule = (EnvelopeRule)pageObject ;
	// With no loaded rule, a new one is created and marked newObject; otherwise the loaded rule
	// itself is updated in place.
	if (rule == null)
	{ 	rule = new EnvelopeRule() ;
		rule.newObject = true ;
	}
	try
	{
	    comp = objectName ;
	    rule.setName(objectName.getText());

	    comp = receiver ;
	    rule.setReceiver(receiver.getText());

	    // -- always just render the two first fields ---
	    if (stopEarly) return rule ;

	    comp = referencebox ;
	    rule.setReference(referencebox.isSelected()) ;

	    comp = applref ;
	    rule.setApplref(applref.getText());

	    comp = route ;
	    rule.setRoute(route.getText());

	    comp = dowrap ;
	    rule.setWrap(dowrap.isSelected());

	    comp = test ;
	    rule.setTest(test.isSelected());

	    comp = priority ;
	    rule.setPriority(priority.getText());

	    comp = awknowledge ;
	    rule.setAcknowledgement(awknowledge.isSelected());

	    comp = doctype ;
	    rule.setDoctype(doctype.getText());

	    comp = docversion ;
	    rule.setDocversion(docversion.getText());

	    comp = docrelease ;
	    rule.setDocrelease(docrelease.getText());

	    comp = code1 ;
	    rule.setCode1(code1.getText());

	    comp = code2 ;
	    rule.setCode2(code2.getText());

	    return rule ;
	}
	catch (EcwMessageException e)
	{	e.setComponent(this,comp) ;
		throw e ;
	}
    }

    protected void setFirstFocusField()
    {	receiver.requestFocusInWindow() ;
    }

    /**
     * Fills the fields from a rule; a null obj fills them from a fresh, empty EnvelopeRule, and
     * that rule is not stored in pageObject.
     */
    public void loadObject(Object obj)
    {
	EnvelopeRule rule = (EnvelopeRule) obj ;

	if (rule == null)
	{	rule = new EnvelopeRule() ;
	}
	else pageObject = rule ;

	objectName.setText(rule.getName());
	receiver.setText(rule.getReceiver());

	// -- always just render the two first fields ---
	if (stopEarly) return ;

	referencebox.setSelected(rule.isReference()) ;
	route.setText(rule.getRoute());
	applref.setText(rule.getApplref());
	// isTest, isWrap and isAcknowledgement return a Boolean that may be null; null shows as
	// unchecked, and the check is needed because passing a null Boolean to setSelected would throw
	// a NullPointerException while unboxing.
	if (rule.isTest() != null) test.setSelected(rule.isTest());
		else test.setSelected(false);
	if (rule.isWrap() != null) dowrap.setSelected(rule.isWrap());
		else dowrap.setSelected(false);
	priority.setText(rule.getPriority());
	if (rule.isAcknowledgement() != null) awknowledge.setSelected(rule.isAcknowledgement());
		else awknowledge.setSelected(false);
	doctype.setText(rule.getDoctype());
	docversion.setText(rule.getDocversion());
	docrelease.setText(rule.getDocrelease());
	code1.setText(rule.getCode1());
	code2.setText(rule.getCode2());
    }

}
