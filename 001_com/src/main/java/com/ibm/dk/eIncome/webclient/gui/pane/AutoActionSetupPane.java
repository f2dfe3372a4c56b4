/*
 * Builds and drives a Swing form for editing an AutoAction: a Properties tab with name, send or
 * receive choice, mailbox, folder, schedule type and enabled flag, plus a clock tab and one of two
 * day-selection tabs. doCreateAndShow must run first, because it creates every widget the other
 * methods touch. After that, loadObject copies an AutoAction into the widgets and doGetPageObject
 * copies them back, validating as it goes. Listeners on the radio buttons, checkboxes and combo
 * boxes call a small set of private methods that enable, disable and clear dependent fields; these
 * methods call one another, so changing one rule can ripple through the others. Which day tab is
 * shown follows the schedule type radio buttons.
 */
package com.ibm.dk.eIncome.webclient.gui.pane;

import com.ibm.dk.eIncome.webclient.autoaction.properties.model.AutoAction;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.types.Message;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.ActionSetupPaneControllerImpl;
import com.ibm.dk.eIncome.webclient.gui.controller.impl.ControllerObjectFactoryImpl;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Widgets are created once in doCreateAndShow and reused for every loaded object. The tab panels
 * returned by makeContentTab are kept apart from the panes they wrap, so the tabs can be removed
 * and rebuilt without touching the widgets.
 */
public class AutoActionSetupPane extends PropertySetupPane
{
	private static Logger log = Logger.getLogger(AutoActionSetupPane.class);
	private JLabel actionlabel;
	private JLabel startimelabel;
	private JLabel stoptimelabel;
	private JLabel cycluslabel;
	private JLabel scheduletime;
	/**
	 * date1 to date31 are the day-of-month checkboxes; the number in each name is the day key
	 * passed to checkDayOfMonth when loading and to putMonthDate when saving.
	 */
	private JCheckBox date1;
	private JCheckBox date2;
	private JCheckBox date3;
	private JCheckBox date4;
	private JCheckBox date5;
	private JCheckBox date6;
	private JCheckBox date7;
	private JCheckBox date8;
	private JCheckBox date9;
	private JCheckBox date10;
	private JCheckBox date11;
	private JCheckBox date12;
	private JCheckBox date13;
	private JCheckBox date14;
	private JCheckBox date15;
	private JCheckBox date16;
	private JCheckBox date17;
	private JCheckBox date18;
	private JCheckBox date19;
	private JCheckBox date20;
	private JCheckBox date21;
	private JCheckBox date22;
	private JCheckBox date23;
	private JCheckBox date24;
	private JCheckBox date25;
	private JCheckBox date26;
	private JCheckBox date27;
	private JCheckBox date28;
	private JCheckBox date29;
	private JCheckBox date30;
	private JCheckBox date31;
	/**
	 * Month-end option, read with the key "L" in loadObject and saved through putLastMonthday in
	 * doGetPageObject.
	 */
	private JCheckBox lastdate;
	private JPanel monthlyPane;
	private JPanel weeklyPane;
	private GridBagLayout monthlyLayout;
	private GridBagLayout weeklyLayout;
	private JPanel timePane;
	private GridBagLayout timeLayout;
	/**
	 * Holds the tab panel as returned by makeContentTab, so setTimePaneContent can remove that
	 * exact component and doGetPageObject can bring it to the front on an error.
	 */
	private JPanel timePaneContent;
	private JLabel schedulertypelabel;
	private JPanel schedulertypepanel;
	private ButtonGroup scheduletypegroup;
	private JPanel monthlyPaneContent;
	private JPanel weeklyPaneContent;
	private JLabel timelabel;
	private JTextField timetext;
	private JLabel timeexp;
	/**
	 * When selected, the run uses the start and stop hour window with a repeat interval; when
	 * clear, it uses the single time in timetext and the optional day repeat.
	 */
	private JCheckBox isCyclusRun;
	private JPanel datepane;
	private JPanel sendreceivepanel;
	private JComboBox starttime;
	private JComboBox stoptime;
	/**
	 * Day repeat choices with a blank first entry. Index 0 means no day repeat; any other index,
	 * while the combo is enabled, switches off the weekday and month-date checkboxes and turns on
	 * the from-date field.
	 */
	private JComboBox dayCyclus;
	private JLabel dateexp;
	private JTextField datetext;
	private JLabel datelabel;
	private JLabel cycleselectlabel;
	private JLabel cycleselectexp;
	/**
	 * Repeat interval inside the start and stop window; its choices are rebuilt by
	 * changeCyclusChoices whenever cyclusType changes.
	 */
	private JComboBox timespanCyclus;
	private JLabel enabledlabel;
	private JCheckBox enabled;	
	private JLabel userlabel;
	private JComboBox userSelect;
	private ButtonGroup actiongroup;	
	private JRadioButton actionsend;
	private JRadioButton actionrecieve;
	/**
	 * Index 0 is minutes and index 1 is hours, the order in which doCreateAndShow adds the two
	 * translated labels; doGetPageObject and loadObject rely on these indices.
	 */
	private JComboBox cyclusType;	
	private JComboBox folder;
	/**
	 * weekday1 is saved as Sunday, and weekday2 to weekday7 as Monday through Saturday, as the
	 * putRunSUN to putRunSAT calls in doGetPageObject show.
	 */
	private JCheckBox weekday1;
	private JCheckBox weekday2;
	private JCheckBox weekday3;
	private JCheckBox weekday4;
	private JCheckBox weekday5;
	private JCheckBox weekday6;
	private JCheckBox weekday7;
	private JLabel folderlabel;
	private JButton folderbutton;
	private JRadioButton setWeekdays;
	private JRadioButton setMonthDate;
	private JLabel weekdayHeader;

	@Override
	protected void do_init()
	{
		// The controller is built with the main page and this pane and kept in the inherited
		// actionlistener field.
		actionlistener = ControllerObjectFactoryImpl.getController(ActionSetupPaneControllerImpl.class, mainpage, this);
	}

	@Override
	public void doCreateAndShow()
	{
		// Add tabpanels to for tabbed pane
		contentPaneTab = makeContentTab(contentlayout, contentPane, Language.translateText("Properties", null));
		
		timePane = new JPanel();
		timeLayout = new GridBagLayout();
		
		monthlyPane = new JPanel();
		monthlyLayout = new GridBagLayout();
		weeklyPane = new JPanel();
		weeklyLayout = new GridBagLayout();
		
		
		// The three schedule tabs are added in this order after the Properties tab made just
		// above; their panes are still empty here and are filled by the code below.
		setTimePaneContent(true);
		setMonthlyPaneContent(true);
		setWeeklyPaneContent(true);
		
		// The group exists before the WeeklyRun and MonthlyRun buttons are built near the end of
		// this method, where it is passed to addRadioButton.
		scheduletypegroup = new ButtonGroup();   
		

		// weekly panel
		firstline();
		newline();
		addLabelRight(weeklyPane, "",weeklyLayout);
		newline();
		// The weekday rows list weekday2 first and weekday1 last, so with weekday1 saved as Sunday
		// the days appear Monday to Sunday.
		addLabelRight(weeklyPane, "       ",weeklyLayout);
		weekday2 = addCheckBox(weeklyPane,"WeekDay2",weeklyLayout);
		newline();
		addLabelRight(weeklyPane, "",weeklyLayout);
		weekday3 = addCheckBox(weeklyPane,"WeekDay3",weeklyLayout);
		newline();
		addLabelRight(weeklyPane, "",weeklyLayout);
		weekday4 = addCheckBox(weeklyPane,"WeekDay4",weeklyLayout);
		newline();
		addLabelRight(weeklyPane, "",weeklyLayout);
		weekday5 = addCheckBox(weeklyPane,"WeekDay5",weeklyLayout);		
		newline();
		addLabelRight(weeklyPane, "",weeklyLayout);
		weekday6 = addCheckBox(weeklyPane,"WeekDay6",weeklyLayout);		
		newline();
		addLabelRight(weeklyPane, "",weeklyLayout);
		weekday7 = addCheckBox(weeklyPane,"WeekDay7",weeklyLayout);		
		newline();
		addLabelRight(weeklyPane, "",weeklyLayout);
		weekday1 = addCheckBox(weeklyPane,"WeekDay1",weeklyLayout);

		// end weekly panel

		// start monthly panel
		
		firstline();
		newline();
		addLabelRight(monthlyPane, "",monthlyLayout);
		newline();
		addLabelRight(monthlyPane, "",monthlyLayout);
		// The first 28 days go into a nested panel with its own layout, seven checkboxes between
		// each newline call, giving four rows.
		datepane = addPanelLineLeft(monthlyPane, monthlyLayout);
		GridBagLayout datelayout = new GridBagLayout();
		datepane.setLayout(datelayout);
		newline();
		date1 = addCheckBox(datepane,"1",datelayout,false);
		date2 = addCheckBox(datepane,"2",datelayout,false);
		date3= addCheckBox(datepane,"3",datelayout,false);
		date4 = addCheckBox(datepane,"4",datelayout,false);
		date5 = addCheckBox(datepane,"5",datelayout,false);
		date6 = addCheckBox(datepane,"6",datelayout,false);
		date7 = addCheckBox(datepane,"7",datelayout,false);
		newline();
		date8 = addCheckBox(datepane,"8",datelayout,false);
		date9 = addCheckBox(datepane,"9",datelayout,false);
		date10 = addCheckBox(datepane,"10",datelayout,false);
		date11 = addCheckBox(datepane,"11",datelayout,false);
		date12= addCheckBox(datepane,"12",datelayout,false);
		date13= addCheckBox(datepane,"13",datelayout,false);
		date14= addCheckBox(datepane,"14",datelayout,false);
		newline();
		date15 = addCheckBox(datepane,"15",datelayout,false);
		date16 = addCheckBox(datepane,"16",datelayout,false);
		date17 = addCheckBox(datepane,"17",datelayout,false);
		date18 = addCheckBox(datepane,"18",datelayout,false);
		date19 = addCheckBox(datepane,"19",datelayout,false);
		date20 = addCheckBox(datepane,"20",datelayout,false);
		date21 = addCheckBox(datepane,"21",datelayout,false);
		newline();
		date22 = addCheckBox(datepane,"22",datelayout,false);
		date23 = addCheckBox(datepane,"23",datelayout,false);
		date24 = addCheckBox(datepane,"24",datelayout,false);
		date25 = addCheckBox(datepane,"25",datelayout,false);
		date26 = addCheckBox(datepane,"26",datelayout,false);
		date27 = addCheckBox(datepane,"27",datelayout,false);
		date28 = addCheckBox(datepane,"28",datelayout,false);

		newline();
		addLabelRight(monthlyPane, "",monthlyLayout);
		// Days 29 to 31 and the Last option sit in a separate panel on the row below the 28-day
		// grid.
		JPanel lastdatepanel = addPanelLineLeft(monthlyPane, monthlyLayout);
		GridBagLayout lastlayout = new GridBagLayout();
		lastdatepanel.setLayout(lastlayout);
		date29 = addCheckBox(lastdatepanel,"29",lastlayout,false);
		date30 = addCheckBox(lastdatepanel,"30",lastlayout,false);
		date31 = addCheckBox(lastdatepanel,"31",lastlayout,false);
		lastdate = addCheckBox(lastdatepanel,"Last",lastlayout);
		
		lastdate.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				setAvailableMonthdateFields();
			}
		});

		// end monthly panel

		// start time pane

		firstline();
		newline();
		addLabelRight(timePane, "",timeLayout);
		newline();
		
		addLabelRight(timePane, "",timeLayout);
		scheduletime = addLabelLeft(timePane,"ScheduleTime",timeLayout);
		newline();
		addLabelRight(timePane, "",timeLayout);
		// Toggling this checkbox switches between the hour window with interval and the single
		// start time, through setIsCyclusRun.
		isCyclusRun = addCheckBox(timePane, "specifyCyclus", timeLayout);
		isCyclusRun.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				setIsCyclusRun();
				
			}
		});
		newline();
		
		startimelabel = addLabelRight(timePane,"StartTime", timeLayout);
		JPanel startline = addPanelLineLeft(timePane,timeLayout);
		// Start hour defaults to index 0 and the stop hour, built from the range 1 to 24, to index
		// 23; setIsCyclusRun, setRunClock and loadObject restore these same two indices.
		starttime = addHourComboBox(startline,null,false,0,23,"00");
		starttime.setSelectedIndex(0);

		
		newline();
		stoptimelabel = addLabelRight(timePane,"StopTime", timeLayout);
		JPanel stopline = addPanelLineLeft(timePane,timeLayout);
		stoptime = addHourComboBox(stopline,null,false,1,24,"00");
		stoptime.setSelectedIndex(23);
		
		newline();
		cycluslabel = addLabelRight(timePane,"Cyclus", timeLayout);
		JPanel cyclusline = addPanelLineLeft(timePane,timeLayout);
		
		List cycletype = new ArrayList();
		cycletype.add(Language.translateText("Minute", null));
		cycletype.add(Language.translateText("Hour", null));
		
		cyclusType = addComboBox(cyclusline, null, cycletype.iterator(),false);
		// Initial interval choices run from 5 to 59, the same range changeCyclusChoices uses for
		// minutes.
		timespanCyclus = addCycleSelectbox(cyclusline,null,false,5,59);

		// Switching between minutes and hours rebuilds timespanCyclus, which discards the interval
		// chosen before.
		cyclusType.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				changeCyclusChoices();				
			}
		});
		newline();

		timelabel = addLabelRight(timePane,"Time", timeLayout);
		JPanel timepanel = addPanelLineLeft(timePane,timeLayout);
		timetext = addTextField(timepanel, 5, null);
		timeexp = addLabelRight(timepanel,"hhmm", null);

		
		newline();
		cycleselectlabel = addLabelRight(timePane,"Every", timeLayout);
		JPanel cycleselectpanel = addPanelLineLeft(timePane,timeLayout);
		dayCyclus = addCycleSelectbox(cycleselectpanel,null,false,1,31);
		cycleselectexp = addLabelRight(cycleselectpanel,"Day", null);

		
		dayCyclus.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The check skips the update while dayCyclus is disabled, so selections made on it
				// in that state leave the date field and day checkboxes alone.
				if(((JComponent)e.getSource()).isEnabled())
				{
					enabledatefield();			
				}
				
			}
		});

		
		newline();
		
		datelabel = addLabelRight(timePane, "From",timeLayout);
		JPanel datepanel = addPanelLineLeft(timePane,timeLayout);
		
		// The start date is read only together with a day repeat; enabledatefield keeps it enabled
		// only while an enabled dayCyclus has a non-blank choice.
		datetext = addTextField(datepanel,10,null);
		dateexp = addLabelRight(datepanel,"ddmmyyyy",null);
		
		// end time pane

		// Start content pane
		firstline();
		
		newline();
		addLabelRight(contentPane, "",contentlayout);
		
		newline();
		objectNameLabel = addLabelRight(contentPane, "Name",contentlayout);
		objectName = addTextField(contentPane, defSize, contentlayout);
		
		newline();
		actionlabel = addLabelRight(contentPane, "runAction",contentlayout);
		sendreceivepanel = addPanelLineLeft(contentPane, contentlayout);
		actiongroup = new ButtonGroup();
		actionsend = addRadioButton(sendreceivepanel,"Send",null,actiongroup);
		actionrecieve = addRadioButton(sendreceivepanel,"Receive",null,actiongroup);
		// Send and Receive share toggleActionType, which enables the folder controls for send and
		// the mailbox controls for receive.
		actionsend.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
					toggleActionType();				
			}
		});
		actionrecieve.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
					toggleActionType();				
			}
		});

		
		newline();
		userlabel = addLabelRight(contentPane, "MailBox", contentlayout);
		// Mailbox choices come from the inherited comboUserAction list; doGetPageObject saves the
		// selected item as the mailbox.
		userSelect = addComboBox(comboUserAction,contentPane, contentlayout);
		
		newline();
		folderlabel = addLabelRight(contentPane, "FromFolder",contentlayout);
		JPanel dirpane = addPanelLineLeft(contentPane, contentlayout);
		// Folder choices come from autoactionOutFolders; doGetPageObject accepts both LabelValue
		// items and plain strings from this combo.
		folder = addComboBox(autoactionOutFolders, dirpane, null);
		addLabelRight(dirpane, "",null);
		folderbutton = addButtonEast(dirpane, "EditFolder",null);
		
		newline();
		schedulertypelabel = addLabelRight(contentPane, "Scheduletype",contentlayout);
		schedulertypepanel = addPanelLineLeft(contentPane,contentlayout);

		
		// Choosing a schedule type swaps the day tab and reapplies the field rules; the enabled
		// check skips the work while the button is disabled.
		setWeekdays = addRadioButton(schedulertypepanel, "WeeklyRun", null, scheduletypegroup);
		setWeekdays.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if(((JComponent)e.getSource()).isEnabled())
				{
					weekdayFields((JRadioButton)e.getSource());
				}
				
			}
		});
		setMonthDate = addRadioButton(schedulertypepanel, "MonthlyRun", null, scheduletypegroup);
		setMonthDate.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if(((JComponent)e.getSource()).isEnabled())
				{
					monthDatefield((JRadioButton)e.getSource());
				}
				
			}
		});
		
		newline();
		enabledlabel = addLabelRight(contentPane, "Enabled", contentlayout);
		enabled = addCheckBox(contentPane, "",contentlayout);
		addLabelRight(contentPane, "",contentlayout);
		
		//disable fields
		setWeekdayFields(false);
		dayCyclus.setEnabled(false);
		setMonthDatefield(false);
	}

	
	/**
	 * Rebuilds the interval choices for the selected unit. For minutes the list is a blank plus 5
	 * to 59, 56 items, and the blank is selected; for hours it is a blank plus 1 to 23, 24 items,
	 * and index 1, the value "1", is selected. Any other index leaves the list unchanged.
	 */
	private void changeCyclusChoices()
	{
		if(cyclusType.getSelectedIndex()==0)
		{
			int start = 5;
			List<String> choces = new ArrayList<String>();
			choces.add("");
			for (int i = start; i <= 59; i++)
			{
					choces.add(""+i);
			}
			setComboChoices(choces.iterator(),timespanCyclus);
			timespanCyclus.setSelectedIndex(0);
		}
		if(cyclusType.getSelectedIndex()==1)
		{
			
			List<String> choces = new ArrayList<String>();
			choces.add("");
			for (int i = 1; i <= 23; i++)
			{
				choces.add(""+i);
			}
			setComboChoices(choces.iterator(),timespanCyclus);
			timespanCyclus.setSelectedIndex(1);
		}

	}
	
	
	/**
	 * Replaces all items of the combo box with the iterator's elements in order, then validates it
	 * so the new choices are laid out.
	 */
	private void setComboChoices(Iterator ite,JComboBox combobox)
	{
		combobox.removeAllItems();
		while(ite.hasNext())
		{
			combobox.addItem(ite.next());
		}
		combobox.validate();
	}
	
	/**
	 * Re-evaluates the from-date field and both day checkbox sets from dayCyclus. With the blank
	 * choice at index 0, the date field is disabled and emptied and both checkbox sets are
	 * enabled. With a repeat chosen, an enabled dayCyclus turns the date field on and the
	 * checkboxes off, and a disabled one does the opposite.
	 */
	private void enabledatefield()
	{
		if(dayCyclus.getSelectedIndex() == 0)
		{
			datetext.setEnabled(false);
			datelabel.setEnabled(false);
			dateexp.setEnabled(false);
			setMonthDatefield(true);
			setWeekdayFields(true);
			datetext.setText("");
		}
		else
		{
			setMonthDatefield(!dayCyclus.isEnabled());
			setWeekdayFields(!dayCyclus.isEnabled());
			
			datetext.setEnabled(dayCyclus.isEnabled());
			datelabel.setEnabled(dayCyclus.isEnabled());
			dateexp.setEnabled(dayCyclus.isEnabled());	
		}
		
	}
	
	private void setAvailableMonthdateFields()
	{
		if(!(dayCyclus.getSelectedIndex()!=0 && dayCyclus.isEnabled()))
		{
		}
	}
	
	/**
	 * Applies the interval checkbox: the start, stop and interval controls follow it, and the
	 * single-time and day-repeat controls get the opposite state. Turning it on clears the single
	 * time and date, resets the day repeat to blank and fills an empty start or stop hour with
	 * index 0 or 23. Turning it off clears both hours and sets the interval to its blank entry.
	 * enabledatefield then runs so the date field and day checkboxes match dayCyclus.
	 */
	private void setIsCyclusRun()
	{
		boolean enabled = isCyclusRun.isSelected();
		
		startimelabel.setEnabled(enabled);
		starttime.setEnabled(enabled);
		stoptimelabel.setEnabled(enabled);
		stoptime.setEnabled(enabled);
		cycluslabel.setEnabled(enabled);
		timespanCyclus.setEnabled(enabled);
		cyclusType.setEnabled(enabled);
		
		if(enabled)
		{
			timetext.setText("");
			datetext.setText("");
			dayCyclus.setSelectedIndex(0);
			if(starttime.getSelectedItem()==null)
			{
				starttime.setSelectedIndex(0);
			}
			if(stoptime.getSelectedItem()==null)
			{
				stoptime.setSelectedIndex(23);
			}
		}
		else
		{
			starttime.setSelectedItem(null);
			stoptime.setSelectedItem(null);		
			timespanCyclus.setSelectedIndex(0);

		}
		timelabel.setEnabled(!enabled);
		timetext.setEnabled(!enabled);
		timeexp.setEnabled(!enabled);
		cycleselectlabel.setEnabled(!enabled);
		dayCyclus.setEnabled(!enabled);
		cycleselectexp.setEnabled(!enabled);
		enabledatefield();

	}
	
	/**
	 * Enables the folder controls only for a send action and the mailbox controls only for a
	 * receive action. The side that is off has its selection cleared, so doGetPageObject reads
	 * null for it. The side that is on gets a default when empty: the first folder, or the default
	 * user from the client properties when the mailbox list has items.
	 */
	private void toggleActionType()
	{
		boolean sendaction = actionsend.isSelected();
		
		folder.setEnabled(sendaction);
		folderbutton.setEnabled(sendaction);
		folderlabel.setEnabled(sendaction);
		if(!sendaction)
		{
			folder.setSelectedItem(null);
		}
		else if((folder.getSelectedItem()==null)&&(folder.getItemCount()>0))
		{
			folder.setSelectedIndex(0);
		}
		
		boolean receiveaction = actionrecieve.isSelected();
		userlabel.setEnabled(receiveaction);
		userSelect.setEnabled(receiveaction);
		if(!receiveaction)
		{
			userSelect.setSelectedItem(null);
		}
		else if(userSelect.getSelectedItem()==null)
		{
			String defaultuser = ClientLogicPropertiesImpl.getSingleton().getUserProperties().getDefaultUser();
			if(userSelect.getItemCount()>0)
			{
				userSelect.setSelectedItem(defaultuser);
			}
		}
	}


	
	/**
	 * Handler used by the MonthlyRun button: swaps the day tabs first, then applies the monthly
	 * field rules.
	 */
	private void monthDatefield(JRadioButton box)
	{
		setVisibleTabs();
		monthDatefield();
	}
	
	/**
	 * When monthly is selected, it enables the month-date checkboxes, turns off the weekdays and
	 * the day repeat, and puts the clock tab into its default mode through setRunClock(true). When
	 * it is not selected, the month dates are disabled and cleared and nothing else changes.
	 */
	private void monthDatefield()
	{
		boolean visible = setMonthDate.isSelected();
		setMonthDatefield(visible);
		if(visible)
		{
			setWeekdayFields(false);
			dayCyclus.setEnabled(false);
			setRunClock(true);
			setAvailableMonthdateFields();
		}
		
	}
	
	/**
	 * With true, an empty single time forces interval mode on before setIsCyclusRun applies the
	 * checkbox, so a schedule with no time entered starts with the hour window. With false, the
	 * clock controls are disabled, the date field and day checkboxes are re-evaluated, and the
	 * hours and interval go back to indices 0, 23 and 0.
	 */
	private void setRunClock(boolean enabled)
	{
		if(enabled)
		{
			if(timetext.getText() ==null || timetext.getText().trim().equals(""))
			{
				isCyclusRun.setSelected(true);
			}

			setIsCyclusRun();
		}
		else
		{
			starttime.setEnabled(enabled);
			startimelabel.setEnabled(enabled);
			stoptime.setEnabled(enabled);
			stoptimelabel.setEnabled(enabled);
			timespanCyclus.setEnabled(enabled);
			cycluslabel.setEnabled(enabled);
			cyclusType.setEnabled(enabled);
			timetext.setEnabled(enabled);
			timelabel.setEnabled(enabled);
			timeexp.setEnabled(enabled);
			cycleselectlabel.setEnabled(enabled);
			dayCyclus.setEnabled(enabled);
			cycleselectexp.setEnabled(enabled);
			enabledatefield();	
			if(!enabled)
			{
				starttime.setSelectedIndex(0);
				stoptime.setSelectedIndex(23);
				timespanCyclus.setSelectedIndex(0);
			}
		}
	}
	
	/**
	 * Enables or disables the 31 numbered day checkboxes. A request to enable is overridden while
	 * an enabled dayCyclus holds a repeat, so a day repeat and specific days cannot both be picked
	 * in the form. Whenever the result is disabled, every box is also unchecked.
	 */
	private void setSpecificMonthDates(boolean enabled)
	{

		if(enabled)
		{
			if(dayCyclus.getSelectedIndex()!=0 && dayCyclus.isEnabled())
			{
				enabled = false;
			}
		}

		date1.setEnabled(enabled);
		date2.setEnabled(enabled);
		date3.setEnabled(enabled);
		date4.setEnabled(enabled);
		date5.setEnabled(enabled);
		date6.setEnabled(enabled);
		date7.setEnabled(enabled);
		date8.setEnabled(enabled);
		date9.setEnabled(enabled);
		date10.setEnabled(enabled);
		date11.setEnabled(enabled);
		date12.setEnabled(enabled);
		date13.setEnabled(enabled);
		date14.setEnabled(enabled);
		date15.setEnabled(enabled);
		date16.setEnabled(enabled);
		date17.setEnabled(enabled);
		date18.setEnabled(enabled);
		date19.setEnabled(enabled);
		date20.setEnabled(enabled);
		date21.setEnabled(enabled);
		date22.setEnabled(enabled);
		date23.setEnabled(enabled);
		date24.setEnabled(enabled);
		date25.setEnabled(enabled);
		date26.setEnabled(enabled);
		date27.setEnabled(enabled);
		date28.setEnabled(enabled);
		date29.setEnabled(enabled);
		date30.setEnabled(enabled);
		date31.setEnabled(enabled);
		if(!enabled)
		{
			date1.setSelected(enabled);
			date2.setSelected(enabled);
			date3.setSelected(enabled);
			date4.setSelected(enabled);
			date5.setSelected(enabled);
			date6.setSelected(enabled);
			date7.setSelected(enabled);
			date8.setSelected(enabled);
			date9.setSelected(enabled);
			date10.setSelected(enabled);
			date11.setSelected(enabled);
			date12.setSelected(enabled);
			date13.setSelected(enabled);
			date14.setSelected(enabled);
			date15.setSelected(enabled);
			date16.setSelected(enabled);
			date17.setSelected(enabled);
			date18.setSelected(enabled);
			date19.setSelected(enabled);
			date20.setSelected(enabled);
			date21.setSelected(enabled);
			date22.setSelected(enabled);
			date23.setSelected(enabled);
			date24.setSelected(enabled);
			date25.setSelected(enabled);
			date26.setSelected(enabled);
			date27.setSelected(enabled);
			date28.setSelected(enabled);
			date29.setSelected(enabled);
			date30.setSelected(enabled);
			date31.setSelected(enabled);
		}

	}
	
	/**
	 * The Last option gets the requested state directly and does not follow the day-repeat
	 * override applied to the numbered days; like them, it is unchecked when disabled.
	 */
	private void setMonthDatefield(boolean enabled)
	{
		
		
		setSpecificMonthDates(enabled);
		lastdate.setEnabled(enabled);
		
		if(!enabled)
		{
			lastdate.setSelected(enabled);
		}
	}
	
	/**
	 * Handler used by the WeeklyRun button: swaps the day tabs first, then applies the weekly
	 * field rules.
	 */
	private void weekdayFields(JRadioButton setWeekDay)
	{
		setVisibleTabs();
		weekdayFields();
	}
	
	/**
	 * dayCyclus follows the weekly button, enabled when it is selected and disabled when not.
	 * Selecting weekly also disables and clears the month dates and resets the clock tab through
	 * setRunClock(true).
	 */
	private void weekdayFields()
	{
		boolean visible = setWeekdays.isSelected();
		setWeekdayFields(visible);
		dayCyclus.setEnabled(visible);
		if(visible)
		{
			setMonthDatefield(false);
			setRunClock(true);
		}
		
	}
	
	/**
	 * Enables the seven weekday boxes unless an enabled dayCyclus holds a repeat; disabling them
	 * also unchecks them.
	 */
	private void setWeekdayFields(boolean visible)
	{
		
		if(visible&&dayCyclus.getSelectedIndex()!=0 && dayCyclus.isEnabled())
		{
			visible = false;
		}

		weekday1.setEnabled(visible);
		weekday2.setEnabled(visible);
		weekday3.setEnabled(visible);
		weekday4.setEnabled(visible);
		weekday5.setEnabled(visible);
		weekday6.setEnabled(visible);
		weekday7.setEnabled(visible);
		if(!visible)
		{
			weekday1.setSelected(false);
			weekday2.setSelected(false);
			weekday3.setSelected(false);
			weekday4.setSelected(false);
			weekday5.setSelected(false);
			weekday6.setSelected(false);
			weekday7.setSelected(false);
		}
	}
	
	/**
	 * Copies an AutoAction into the widgets, or with null prepares a new one with defaults.
	 * Weekday, month-date, time and cycle fields are set straight from the object, and
	 * setVisibleTabs then shows the tab for the stored schedule type.
	 */
	@Override
	public void loadObject(Object obj)
	{
		AutoAction autoAction;
		if (obj == null)
		{
			// If new Object set default
			autoAction = new AutoAction();
			autoAction.init();
			autoAction.setEnabled(true);
			// A ButtonGroup ignores a request to deselect its selected button. Both buttons are
			// therefore taken out of the group, cleared and put back, which leaves neither chosen.
			scheduletypegroup.remove(setWeekdays);
			scheduletypegroup.remove(setMonthDate);
			setWeekdays.setSelected(false);
			setMonthDate.setSelected(false);
			scheduletypegroup.add(setWeekdays);
			scheduletypegroup.add(setMonthDate);
			
			actiongroup.remove(actionsend);
			actiongroup.remove(actionrecieve);
			actionsend.setSelected(false);
			actionrecieve.setSelected(false);
			actiongroup.add(actionsend);
			actiongroup.add(actionrecieve);
			
			// These defaults pick weekly, hourly, every 1 hour, from index 0 to 23. The lines
			// after this branch set the interval checkbox, the hours and the interval again from
			// the new object's own values.
			setWeekdays.setSelected(true);
			cyclusType.setSelectedIndex(1);
			timespanCyclus.setSelectedItem("1");
			starttime.setSelectedIndex(0);
			stoptime.setSelectedIndex(23);
		}
		else
		{
			// An existing object becomes pageObject, so doGetPageObject later writes the edits
			// back into the same instance.
			pageObject = (AutoAction) obj;
			autoAction = (AutoAction)this.pageObject;
		}
		
		objectName.setText(autoAction.getName());
		actionsend.setSelected(autoAction.isStartSend());
		if(autoAction.isStartSend())
		{
			folder.setSelectedItem(autoAction.getFromFolder());
			userSelect.setSelectedItem(null);
		}
		actionrecieve.setSelected(autoAction.isStartRecieve());
		if(autoAction.isStartRecieve())
		{
			userSelect.setSelectedItem(autoAction.getMailBox());
			folder.setSelectedItem(null);
		}
		// Scheduler type "1" is weekly and "2" monthly, the same codes doGetPageObject writes; any
		// other value leaves the radio buttons as they were.
		if(autoAction.getSchedulerType().equals("1"))
		{
			setWeekdays.setSelected(true);
		}
		else if(autoAction.getSchedulerType().equals("2"))
		{
			setMonthDate.setSelected(true);
		}
				
		// Each weekday box is filled from checkRunDay(n), where n is the number in its name.
		weekday1.setSelected(autoAction.checkRunDay(1));
		weekday2.setSelected(autoAction.checkRunDay(2));
		weekday3.setSelected(autoAction.checkRunDay(3));
		weekday4.setSelected(autoAction.checkRunDay(4));
		weekday5.setSelected(autoAction.checkRunDay(5));
		weekday6.setSelected(autoAction.checkRunDay(6));
		weekday7.setSelected(autoAction.checkRunDay(7));
		
		date1.setSelected(autoAction.checkDayOfMonth(1));
		date2.setSelected(autoAction.checkDayOfMonth(2));
		date3.setSelected(autoAction.checkDayOfMonth(3));
		date4.setSelected(autoAction.checkDayOfMonth(4));
		date5.setSelected(autoAction.checkDayOfMonth(5));
		date6.setSelected(autoAction.checkDayOfMonth(6));
		date7.setSelected(autoAction.checkDayOfMonth(7));
		date8.setSelected(autoAction.checkDayOfMonth(8));
		date9.setSelected(autoAction.checkDayOfMonth(9));
		date10.setSelected(autoAction.checkDayOfMonth(10));
		date11.setSelected(autoAction.checkDayOfMonth(11));
		date12.setSelected(autoAction.checkDayOfMonth(12));
		date13.setSelected(autoAction.checkDayOfMonth(13));
		date14.setSelected(autoAction.checkDayOfMonth(14));
		
		date15.setSelected(autoAction.checkDayOfMonth(15));
		date16.setSelected(autoAction.checkDayOfMonth(16));
		date17.setSelected(autoAction.checkDayOfMonth(17));
		date18.setSelected(autoAction.checkDayOfMonth(18));
		date19.setSelected(autoAction.checkDayOfMonth(19));
		date20.setSelected(autoAction.checkDayOfMonth(20));
		date21.setSelected(autoAction.checkDayOfMonth(21));
		
		date22.setSelected(autoAction.checkDayOfMonth(22));
		date23.setSelected(autoAction.checkDayOfMonth(23));
		date24.setSelected(autoAction.checkDayOfMonth(24));
		date25.setSelected(autoAction.checkDayOfMonth(25));
		date26.setSelected(autoAction.checkDayOfMonth(26));
		date27.setSelected(autoAction.checkDayOfMonth(27));
		date28.setSelected(autoAction.checkDayOfMonth(28));
		
		date29.setSelected(autoAction.checkDayOfMonth(29));
		date30.setSelected(autoAction.checkDayOfMonth(30));
		date31.setSelected(autoAction.checkDayOfMonth(31));
		
		lastdate.setSelected(autoAction.checkDayOfMonth("L"));
		isCyclusRun.setSelected(autoAction.isTimespanCyclus());
		
		// The stored start and stop values are hours only, so they are rebuilt as hour, separator
		// and "00" to match a combo item; for example, "08" becomes "08" + separator + "00".
		String timestampseperator = Language.getTimestampSeperator();
		
		if(autoAction.getStartTimeSpan() != null)
		{
			String starttimestr =autoAction.getStartTimeSpan() + timestampseperator + "00";
			starttime.setSelectedItem(starttimestr);
		}
		else
		{
			starttime.setSelectedItem(null);
		}
		if(autoAction.getStopTimeSpan() != null)
		{
			String stoptimestr = autoAction.getStopTimeSpan() + timestampseperator + "00";
			stoptime.setSelectedItem(stoptimestr);

		}
		else
		{
			stoptime.setSelectedItem(null);
		}
		// Both repeat combos are reset first, so only the one matching the stored cycle type
		// carries a value; an action with no known cycle type keeps both blank.
		dayCyclus.setSelectedIndex(0);
		timespanCyclus.setSelectedIndex(0);
		if(AutoAction.MINUTECYCLE.equals(autoAction.getCycleType()))
		{
			cyclusType.setSelectedIndex(0);
			timespanCyclus.setSelectedItem(autoAction.getCyclus());

			dayCyclus.setSelectedIndex(0);
		}
		else if(AutoAction.HOURCYCLE.equals(autoAction.getCycleType()))
		{
			cyclusType.setSelectedIndex(1);
			timespanCyclus.setSelectedItem(autoAction.getCyclus());
			
			dayCyclus.setSelectedIndex(0);
		}
		else if(AutoAction.DAYCYCLE.equals(autoAction.getCycleType()))
		{
			// A day repeat is shown in dayCyclus; cyclusType keeps its current index.
			dayCyclus.setSelectedItem(autoAction.getCyclus());
			timespanCyclus.setSelectedIndex(0);
		}
		timetext.setText(autoAction.getStartTime());
		datetext.setText(autoAction.getStartDate());
		enabled.setSelected(autoAction.isEnabled());
		
		setVisibleTabs();
	}
	
	
	/**
	 * Writes the form into an AutoAction and returns it, creating a new object flagged newObject
	 * when none was loaded. comp tracks the widget being read or checked and visibleTab the tab
	 * that holds it, so an EcwMessageException raised in the try reaches the caller tied to that
	 * widget with its tab in front.
	 */
	@Override
	public Object doGetPageObject() throws EcwMessageException
	{
		JPanel visibleTab = contentPaneTab; //assume tab shown first.
		AutoAction autoAction;
		if (pageObject == null)
		{
			autoAction = new AutoAction();  // new Object
			autoAction.newObject = true;
		}
		else
		{
			autoAction = (AutoAction)pageObject;  // Changing
		}
		JComponent comp = null;
	 	try{

	 		comp = objectName;
			autoAction.setName(objectName.getText());
			comp = actionsend;
			autoAction.setStartSend(actionsend.isSelected());
			comp = actionrecieve;
			autoAction.setStartRecieve(actionrecieve.isSelected());
			comp = sendreceivepanel;
			// At least one action is required; with neither selected, a missing-parameter error is
			// raised on the send and receive panel while the Properties tab is the target.
			if(!actionsend.isSelected()&&!actionrecieve.isSelected())
			{
				EcwMessageException e = new EcwMessageException(Message.MSG_MISSINGPARAM);
				e.setComponent(this, comp);
				throw e;
			}
			comp = userSelect;
			autoAction.setMailBox((String)userSelect.getSelectedItem());
			comp = folder;
			// A LabelValue item is saved by its value and a string item as it is; a cleared
			// selection gives null.
			Object folderobj = folder.getSelectedItem();
			String foldername = "";
			if(folderobj instanceof LabelValue)	
			{
				foldername = ((LabelValue)folderobj).getValue();
			}
			else
			{
				foldername =(String)folderobj;
			}
			autoAction.setFromFolder(foldername);
			comp = enabled;
			autoAction.setEnabled(enabled.isSelected());
			comp = schedulertypepanel;
			// Weekly is saved as "1" and monthly as "2"; with neither chosen, saving stops with a
			// missing-parameter error on the schedule panel.
			if(setWeekdays.isSelected())
			{
				autoAction.setSchedulerType("1");
			}
			else if(setMonthDate.isSelected())
			{
				autoAction.setSchedulerType("2");	
			}
			else
			{
				EcwMessageException e = new EcwMessageException(Message.MSG_MISSINGPARAM);
				e.setComponent(this, comp);
				throw e;
			}
			
			// Both day sets are reset before only the active schedule type's boxes are written, so
			// days of the other type are dropped from the object.
			autoAction.resetWeekDays();
			autoAction.resetMonthDates();

			comp = weeklyPane;
			if(setWeekdays.isSelected())
			{		
				autoAction.putRunSUN(weekday1.isSelected());
				autoAction.putRunMON(weekday2.isSelected());
				autoAction.putRunTUE(weekday3.isSelected());
				autoAction.putRunWED(weekday4.isSelected());
				autoAction.putRunTHU(weekday5.isSelected());
				autoAction.putRunFRI(weekday6.isSelected());
				autoAction.putRunSAT(weekday7.isSelected());	
			}
			
			if(setMonthDate.isSelected())
			{
				autoAction.putMonthDate("1", date1.isSelected());
				autoAction.putMonthDate("2", date2.isSelected());
				autoAction.putMonthDate("3", date3.isSelected());
				autoAction.putMonthDate("4", date4.isSelected());
				autoAction.putMonthDate("5", date5.isSelected());
				autoAction.putMonthDate("6", date6.isSelected());
				autoAction.putMonthDate("7", date7.isSelected());
				autoAction.putMonthDate("8", date8.isSelected());
				autoAction.putMonthDate("9", date9.isSelected());
				autoAction.putMonthDate("10", date10.isSelected());
				autoAction.putMonthDate("11", date11.isSelected());
				autoAction.putMonthDate("12", date12.isSelected());
				autoAction.putMonthDate("13", date13.isSelected());
				autoAction.putMonthDate("14", date14.isSelected());
				autoAction.putMonthDate("15", date15.isSelected());
				autoAction.putMonthDate("16", date16.isSelected());
				autoAction.putMonthDate("17", date17.isSelected());
				autoAction.putMonthDate("18", date18.isSelected());
				autoAction.putMonthDate("19", date19.isSelected());
				autoAction.putMonthDate("20", date20.isSelected());
				autoAction.putMonthDate("21", date21.isSelected());
				autoAction.putMonthDate("22", date22.isSelected());
				autoAction.putMonthDate("23", date23.isSelected());
				autoAction.putMonthDate("24", date24.isSelected());
				autoAction.putMonthDate("25", date25.isSelected());
				autoAction.putMonthDate("26", date26.isSelected());
				autoAction.putMonthDate("27", date27.isSelected());
				autoAction.putMonthDate("28", date28.isSelected());
				autoAction.putMonthDate("29", date29.isSelected());
				autoAction.putMonthDate("30", date30.isSelected());
				autoAction.putMonthDate("31", date31.isSelected());
				autoAction.putLastMonthday(lastdate.isSelected());
			}
			// From here errors point to the clock tab, until the day checks further down move
			// visibleTab again.
			visibleTab = timePaneContent;
			autoAction.setTimespanCyclus(isCyclusRun.isSelected());
			if(!isCyclusRun.isSelected())
			{
				// Single-time mode: the window is reset and the start time is validated. A chosen
				// day repeat is saved as DAYCYCLE with its count and requires a valid start date;
				// otherwise the cycle type is NOCYCLUS with an empty count.
				autoAction.resettimespan();
				comp = timetext;
				autoAction.validSetStartTime(timetext.getText(),true);
				if(dayCyclus.getSelectedIndex()!= 0)
				{
					comp = dayCyclus;
					autoAction.setCycleType(AutoAction.DAYCYCLE);
					autoAction.setCyclus((String)dayCyclus.getSelectedItem());
					comp = datetext;
					autoAction.validSetStartDate(datetext.getText(),true);							
					
				}
				else
				{
					autoAction.setCycleType(AutoAction.NOCYCLUS);
					autoAction.setCyclus("");					
				}

			}
			else
			{
				// Interval mode: the single time and date are cleared, and the window hours are
				// the first two characters of each combo item; for example, an item starting "07"
				// saves "07". validateStopAfterStart then checks the two hours against each other.
				autoAction.setStartTime(null);
				autoAction.setStartDate(null);
				comp = starttime;
				autoAction.setStartTimeSpan((((String)starttime.getSelectedItem())).substring(0, 2));
				comp = stoptime;
				autoAction.setStopTimeSpan(((String)stoptime.getSelectedItem()).substring(0,2));
				autoAction.validateStopAfterStart();
				if(cyclusType.getSelectedIndex()==0)
				{
					autoAction.setCycleType(AutoAction.MINUTECYCLE);
				}
				else
				{
					autoAction.setCycleType(AutoAction.HOURCYCLE);
				}
				comp = timespanCyclus;
				// The interval is saved as the selected text, which can be the blank first entry.
				autoAction.setCyclus((String)timespanCyclus.getSelectedItem());
			}

			
			// Day checks are skipped for a day repeat; otherwise the selected schedule type's days
			// are validated, and an error there switches to that type's tab.
			if(!autoAction.getCycleType().equals(AutoAction.DAYCYCLE))
			{
				if(setWeekdays.isSelected())
				{
					visibleTab = weeklyPaneContent;
					comp = weeklyPane;
					autoAction.validateWeekdays();
				}				
				if(setMonthDate.isSelected())
				{
					visibleTab = monthlyPaneContent;
					comp = datepane;
					autoAction.validateMonthDates();
				}
			}
			log.debug("Actionsend. isselected() = " +actionsend.isSelected());
			comp = null;
			return autoAction;
	 	}
	 	catch(EcwMessageException e)
		{
	 		// The exception is tied to the widget recorded in comp, and the tab in visibleTab is
	 		// selected before it is rethrown, so the user lands on the field that failed.
	 		e.setComponent(this,comp);
	 		tabbedpane.setSelectedComponent(visibleTab);
			throw e;
		
		}
	}

	@Override
	protected void setFirstFocusField()
	{
			// Focus starts on the Send option, the first choice after the name on the Properties
			// tab.
			actionsend.requestFocusInWindow();
	}
	
	/**
	 * Sets every control to the given state first. When editable, weekdayFields, monthDatefield
	 * and toggleActionType then reapply the dependency rules, so only the fields allowed by the
	 * current choices stay enabled. When not editable, setEditButton runs after all controls are
	 * off.
	 */
	@Override
	protected void setEditable(boolean editable)
	{
		objectName.setEnabled(editable);
		userlabel.setEnabled(editable);
		userSelect.setEnabled(editable);
		actionsend.setEnabled(editable);
		actionrecieve.setEnabled(editable);
		actionlabel.setEnabled(editable);
		enabled.setEnabled(editable);
		folderlabel.setEnabled(editable);
		folder.setEnabled(editable);
		folderbutton.setEnabled(editable);
		schedulertypelabel.setEnabled(editable);
		
		setMonthDate.setEnabled(editable);
		setWeekdays.setEnabled(editable);
		scheduletime.setEnabled(editable);
		isCyclusRun.setEnabled(editable);
		starttime.setEnabled(editable);
		startimelabel.setEnabled(editable);
		stoptime.setEnabled(editable);
		stoptimelabel.setEnabled(editable);
		timespanCyclus.setEnabled(editable);
		cycluslabel.setEnabled(editable);
		cyclusType.setEnabled(editable);
		timelabel.setEnabled(editable);
		timeexp.setEnabled(editable);
		timetext.setEnabled(editable);
		datelabel.setEnabled(editable);
		datetext.setEnabled(editable);
		dateexp.setEnabled(editable);
		cycleselectlabel.setEnabled(editable);
		dayCyclus.setEnabled(editable);
		cycleselectexp.setEnabled(editable);
		setWeekdayFields(editable);
		setMonthDatefield(editable);
		enabled.setEnabled(editable);
		enabledlabel.setEnabled(editable);
		
		if(editable)
		{
			weekdayFields();
			monthDatefield();
			toggleActionType();
		}
		if(!editable)
		{
			setEditButton();
		}
	}

	
	/**
	 * Shows the day tab for the selected schedule type and removes the other; with neither
	 * selected, the tabs stay as they are.
	 */
	@Override
	protected void setVisibleTabs()
	{
		if(setMonthDate.isSelected())
		{
			setWeeklyPaneContent(false);
			setMonthlyPaneContent(true);
		}
		else if (setWeekdays.isSelected())
		{
			setMonthlyPaneContent(false);
			setWeeklyPaneContent(true);
		}
	}
	
	@Override
	public void setAllTabs( boolean visible ) 
	{
		// All three schedule tabs are added or removed, in the order time, monthly, weekly.
		setTimePaneContent(visible);
		setMonthlyPaneContent(visible);
		setWeeklyPaneContent(visible);
	}
	
	/**
	 * Removes the stored tab and, when visible, builds a new one from the same pane and layout and
	 * keeps the returned panel, so later removals and the error tab switch in doGetPageObject use
	 * the current component.
	 */
	private void setTimePaneContent(boolean visible)
	{
		tabbedpane.remove(timePaneContent);
		if(visible)
		{
			timePaneContent = makeContentTab(timeLayout,timePane,Language.translateText("RunClock", null));
		}
	}

	private void setMonthlyPaneContent(boolean visible)
	{
		tabbedpane.remove(monthlyPaneContent);
		if(visible)
		{
			monthlyPaneContent = makeContentTab(monthlyLayout,monthlyPane, Language.translateText("SpecifyDays", null));
		}
	}
	
	private void setWeeklyPaneContent(boolean visible)
	{
		// Weekly and monthly tabs share the translated SpecifyDays title; setVisibleTabs keeps
		// only one of them on screen at a time.
		tabbedpane.remove(weeklyPaneContent);
		if(visible)
		{
			weeklyPaneContent = makeContentTab(weeklyLayout,weeklyPane, Language.translateText("SpecifyDays", null));
		}
	}
}
