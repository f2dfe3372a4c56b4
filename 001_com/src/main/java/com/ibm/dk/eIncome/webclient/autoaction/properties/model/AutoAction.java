package com.ibm.dk.eIncome.webclient.autoaction.properties.model;

import com.ibm.dk.eIncome.webclient.autoaction.timer.EcwTaskSchedule;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.types.Message;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.globals.util.MessageObject;
import com.ibm.dk.eIncome.webclient.globals.util.Validator;
import com.ibm.dk.eIncome.webclient.globals.util.XMLObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * <p>This class stores auto action properties.</p>
 *
 */
public class AutoAction extends XMLObject {

	private static Logger log = Logger.getLogger(AutoAction.class);

	private String mailBox;

	/** Static field that holds the string for the implementation of the three letter weekday shortcut 'MON'. */
	public static final String MON = "MON";

	/** Static field that holds the string for the implementation of the three letter weekday shortcut 'TUE'. */
	public static final String TUE = "TUE";

	/** Static field that holds the string for the implementation of the three letter weekday shortcut 'WED'. */
	public static final String WED = "WED";

	/** Static field that holds the string for the implementation of the three letter weekday shortcut 'THU'. */
	public static final String THU = "THU";

	/** Static field that holds the string for the implementation of the three letter weekday shortcut 'FRI'. */
	public static final String FRI = "FRI";

	/** Static field that holds the string for the implementation of the three letter weekday shortcut 'SAT'. */
	public static final String SAT = "SAT";

	/** Static field that holds the string for the implementation of the three letter weekday shortcut 'SUN'. */
	public static final String SUN = "SUN";

	/** Static field that holds the string for the selection of daily run.
	 * This is only used where no timelimit is applied
	 */
	public static final String NOCYCLUS = "0";

	/** Static field that holds the string for the selection of minuteCycle run. */
	public static final String MINUTECYCLE = "1";

	/** Static field that holds the string for the selection of hourCycle run. */
	public static final String HOURCYCLE = "2";

	/** Static field that holds the string for the selection of dayCycle run. */
	public static final String DAYCYCLE = "3";

	/** A dayOfMonth mask with no day set: 31 '0' characters, one per possible month day. */
	private static final String EMPTYMONTHDAYS = "0000000000000000000000000000000";

	/**
	 * dayOfMonth is a 31 character mask of '0' and '1', where index day-1 is day 1 to 31.
	 * putLastMonthday and putLastWeekday may append an 'L' or 'W' token after it. For example,
	 * with only the 15th set, the value is fourteen '0', then '1', then sixteen '0'.
	 */
	private String dayOfMonth;          // Indicates which days of the month, this operation must run.
	/**
	 * daysOfWeek is a 7 character mask indexed by java.util.Calendar day number minus one, so
	 * index 0 is Sunday. For example, only Monday set gives "0100000". putRunDay(boolean, String)
	 * instead builds a comma separated list of abbreviations such as "MON,FRI".
	 */
	private String daysOfWeek;          // Indicates which days of the week, this operation must run.

	private Boolean startRecieve = new Boolean(false);   // Indicates wether this schedule starts the recieve operations.
	private Boolean startSend = new Boolean(false);      // Indicates wether this schedule starts the send operations.
	private String fromFolder;                           // Indicates the folder, that should be sent. Only applied when this AutoAction.startSend == true

    private String schedulerType = "";                   //Holds the scheduler type, for this Auto action. (Single, weekly or monthly)
	private String startDate;                            //Holds the date, that this schedule should start from.
	private String startTime;                            //Holds the single startTime (hhmm) for this schedule.

	private String startTimeSpan;                        //Indicates the hour that this schedule must start from. (Only used on Week or month schedules)
	private String stopTimeSpan;                         //Indicates the hour that this schedule must stop. (Only used on Week or month schedules)

	private String cyclus;                              //Holds the interval count for the cycle type. (Only used on Week or month schedules)
	private String cycleType;                              //Indicates wether this schedule should run minutely, hourly or daily.  (Only used on Week or month schedules)

	private Boolean timespanCyclus = true;

	private Boolean enabled;


    /**
     * @return the enabled
     */
    public Boolean isEnabled() {
        return enabled;
    }

    /**
     * @param enabled the enabled to set
     */
    public void setEnabled(Boolean enabled) {
        // A null value is ignored, so enabled keeps its previous value.
        if (enabled == null) return;
        this.enabled = enabled;
    }

	/**
	 * Returns the startDate.
	 * @return String
	 */

	public String getStartDate() {
		return startDate;
	}

    /**
     * Sets the startDate.
     * @param startDate The startDate to set
     */
    public void setStartDate(String startDate) throws EcwMessageException {
        validateLegalChars(startDate);
        this.startDate = startDate;
    }

    /**
     * Sets the startDate after validation. The date string is only checked
     * as a date when this auto action is enabled.
     * @param startDate The startDate to set
     * @param validate Date is only validated if true
     */
    public void validSetStartDate(String startDate, boolean validate) throws EcwMessageException {
        validateLegalChars(startDate);
        if (validate) {
            Validator.validateValue(startDate);
            // enabled is null until setEnabled is called, so it must be set before validating a
            // date. The validator's returned string replaces the input.
            if (enabled.booleanValue() == true) {
                startDate = Validator.validateDateString(startDate, true);
            }
        }
        this.startDate = startDate;
    }

    /**
     * Returns the schedulerType.
     * @return the schedulerType
     */
    public String getSchedulerType() {
        return schedulerType;
    }

    /**
     * Sets the schedulerType.
     * @param schedulerType The schedulerType to set
     * @throws EcwMessageException
     */
    public void setSchedulerType(String schedulerType) throws EcwMessageException {
        validateLegalChars(schedulerType);
        this.schedulerType = schedulerType;
    }

	/**
	 * Returns the stopTimeSpan.
	 * @return String
	 */

	public String getStopTimeSpan() {
		return stopTimeSpan;
	}

    /**
     * Sets the stopTimeSpan. A null value is stored as zero length string "".
     * @param stopTimeSpan The stopTimeSpan to set
     */
    public void setStopTimeSpan(String stopTimeSpan) throws EcwMessageException {
        validateLegalChars(stopTimeSpan);
        // The stop span is only mandatory for cycled schedules without a single startTime. For
        // this reason, setSchedulerType and setStartTime must be called first.
        if (!schedulerType.equals(NOCYCLUS) && (startTime == null || "".equals(startTime.trim()))) {
            Validator.validateValue(stopTimeSpan);
        }
        if (stopTimeSpan == null) {
            stopTimeSpan = "";
        }
        stopTimeSpan = stopTimeSpan.replace(Language.getTimestampSepChar(), '.'); // Change locale timestamp separator to '.'
        this.stopTimeSpan = stopTimeSpan;
    }

	/**
	 * Returns the startTimeSpan.
	 * @return String
	 */

	public String getStartTimeSpan() {
		return startTimeSpan;
	}

    /**
     * Sets the startTimeSpan. A null value is stored as zero length string "".
     * @param startTimeSpan The startTimeSpan to set
     */
    public void setStartTimeSpan(String startTimeSpan) throws EcwMessageException {
        validateLegalChars(startTimeSpan);
        if (startTimeSpan == null) {
            startTimeSpan = "";
        }
        // Replacing the separator lets validateStopAfterStart parse the span as a number, so
        // "8,30" becomes "8.30", which is 8.3.
        startTimeSpan = startTimeSpan.replace(Language.getTimestampSepChar(), '.'); // Change locale timestamp separator to '.'
        if (!schedulerType.equals(NOCYCLUS) && (startTime == null || "".equals(startTime.trim()))) {
            Validator.validateValue(startTimeSpan); // Mandatory unless single time-stamp time
        }
        this.startTimeSpan = startTimeSpan;
    }

    /**
     * Reset timespan fields (NOT timespan cyclus!).
     */
    public void resettimespan() {
    	startTimeSpan = "";
    	stopTimeSpan = "";
    }

    /**
     * Checks that stop timestamp is later than start timestamp. Should only be checked
     * for timespan cyclus, i.e. where start and stop timestamps are interpreted as numeric.
     * @throws EcwMessageException
     */
    public void validateStopAfterStart() throws EcwMessageException {
        // Both spans must be numeric. An empty span throws NumberFormatException. Equal start and
        // stop are rejected as well as reversed ones.
        double start = Double.valueOf(startTimeSpan).doubleValue();
        double stop = Double.valueOf(stopTimeSpan).doubleValue();
        if (stop <= start) {
            throw new EcwMessageException(Message.MSG_STOPAFTERSTART);
        }
    }

    /**
     * Sets the cycleType.
     *
     */
    public void setCycleType(String cycletype) throws EcwMessageException {
        validateLegalChars(cycletype);
        // A daily cycle cannot be combined with any weekday selection or with a dayOfMonth longer
        // than one character. Days must therefore be reset before the cycle type is set to
        // DAYCYCLE.
        if (DAYCYCLE.equals(cycletype)) {
            if (daysOfWeek != null && daysOfWeek.trim().length() > 0) {
                throw new EcwMessageException(Message.MSG_WEEKDAYNUMBEREXCEEDED);
            }
            if (dayOfMonth != null && dayOfMonth.trim().length() > 1) {
                throw new EcwMessageException(Message.MSG_MONTHDAYNUMBEREXCEEDED);
            }
        }
        this.cycleType = cycletype;
    }

    /**
     * Returns the cycleType.
     *
     */
    public String getCycleType() {
        return this.cycleType;
    }

	/**
	 * Returns the cyclus.
	 * @return String
	 */

	public String getCyclus() {
		return cyclus;
	}

    /**
     * Sets the cyclus. A null value is stored as zero length string "".
     * @param cyclus The cyclus to set
     */
    public void setCyclus(String cyclus) throws EcwMessageException {
        validateLegalChars(cyclus);
        Integer minvalue = 0;
        Integer maxvalue = 59;
        if (!schedulerType.equals(NOCYCLUS)) {
            // cycleType must be set before cyclus whenever schedulerType is not NOCYCLUS;
            // otherwise this line throws NullPointerException. The allowed range is 0 to 59 for
            // minutes, 0 to 23 for hours and 0 to 31 for days.
            if (cycleType.equals(DAYCYCLE)) {
                maxvalue = 31;
            }
            if (cycleType.equals(HOURCYCLE)) {
                maxvalue = 23;
            }
            // cyclus is only mandatory when no single startTime is given. For this reason,
            // startTime must be set before cyclus.
            if (startTime == null || "".equals(startTime.trim())) {
                Validator.validateValue(cyclus);
                Validator.validateInterval(cyclus, minvalue, maxvalue);
            }
        }
        if (cyclus == null) {
            cyclus = "";
        }
        this.cyclus = cyclus;
    }

	/**
	 * Returns the startSend.
	 * @return Boolean
	 */

	public Boolean isStartSend() {
		// A null field is replaced with false, so callers never get null from this getter.
		if(startSend == null) startSend = new Boolean(false);
		return startSend;
	}

    /**
     * Sets the startSend. The startSend cannot be set to null.
     * @param startSend The startSend to set
     */
    public void setStartSend(Boolean startSend) {
        if (startSend == null) return;
        this.startSend = startSend;
    }

	/**
	 * Returns the startRecieve.
	 * @return Boolean
	 */

	public Boolean isStartRecieve() {
		if(startRecieve == null) startRecieve = new Boolean(false);
		return startRecieve;
	}

    /**
     * Sets the startRecieve. The startRecieve cannot be set to null.
     * @param startRecieve The startRecieve to set
     */
    public void setStartRecieve(Boolean startRecieve) {
        if (startRecieve == null) return;
        this.startRecieve = startRecieve;
    }

	/**
	 * Returns the daysOfWeek.
	 * @return String
	 */

	public String getDaysOfWeek() {
		return daysOfWeek;
	}

    /**
     * Sets the daysOfWeek. In case of null, the daysOfWeek is not set.
     * @param daysOfWeek The daysOfWeek to set
     */
    public void setDaysOfWeek(String daysOfWeek) throws EcwMessageException {
        validateLegalChars(daysOfWeek);
        // A null value keeps the previous days. Use resetWeekDays to clear them.
        if (daysOfWeek == null) return;
        this.daysOfWeek = daysOfWeek;
    }

	/**
	 * Returns the fromFolder.
	 * @return String
	 */

	public String getFromFolder() {
		return fromFolder;
	}

    /**
     * Sets the fromFolder. The value is mandatory when startSend is set.
     * @param fromFolder The fromFolder to set
     */
    public void setFromFolder(String fromFolder) throws EcwMessageException {
        validateLegalChars(fromFolder);
        // startSend must be set before fromFolder for the mandatory check to apply.
        if (startSend) {
            Validator.validateValue(fromFolder);
        }
        this.fromFolder = fromFolder;
    }

	/**
	 * Returns the dayOfMonth.
	 * @return String
	 */

	public String getDayOfMonth() {
		return dayOfMonth;
	}

	/**
	 * Returns the startTime.
	 * @return String
	 */

	public String getStartTime() {
		return startTime;
	}

    /**
     * Sets the startTime.
     * @param startTime The startTime to set
     */
    public void setStartTime(String startTime) throws EcwMessageException {
        validateLegalChars(startTime);
        this.startTime = startTime;
    }

    /**
     * Sets the startTime after hhmm  formatting.
     * @param singleTime The startTime to set
     * @param validate Time is only validated if true
     */
    public void validSetStartTime(String singleTime, boolean validate) throws EcwMessageException {
        validateLegalChars(singleTime);
        if (validate) {
            Validator.validateValue(singleTime);
            singleTime = Validator.validateTimestamp(singleTime);
        }
        this.startTime = singleTime;
    }

    /**
     * Sets the dayOfMonth.
     * @param dayOfMonth The dayOfMonth to set
     */
    public void setDayOfMonth(String dayOfMonth) throws EcwMessageException {
        validateLegalChars(dayOfMonth);
        this.dayOfMonth = dayOfMonth;
    }

    /**
     * Puts month date to be set
     *
     * @param monthdate       month date between 1-31
     * @param selected True is monthdate shall be selected. False if deselected.
     */
    public void putMonthDate(String monthdate, boolean selected) throws EcwMessageException {
        validateLegalChars(monthdate);
        char runday = '1';
        if (!selected) {
            runday = '0';
        }

        // Day 1 is handled before the range check and clears every previously selected day, so day
        // 1 must be put first in a sequence of puts. A non numeric monthdate throws
        // NumberFormatException before the range check.
        int monthint = Integer.parseInt(monthdate);

        if (monthint == 1) {
            this.dayOfMonth = null;
        }
        if (monthint < 1 || monthint > 31) {
            MessageObject message = new MessageObject(Message.MSG_ILLEGALMONTHDAY,
                                                      new String[] { monthdate });
            throw new EcwMessageException(message);
        }

        if (this.dayOfMonth == null) {
            // The default mask has one character per possible month day. This is why monthint
            // is limited to 1 to 31.
            this.dayOfMonth = EMPTYMONTHDAYS;
        }
        char[] daysArray = this.dayOfMonth.toCharArray();
        daysArray[monthint - 1] = runday;
        this.dayOfMonth = new String(daysArray);
    }

    /**
     * Checks if given month day is set.
     * @param monthday is day in month, integer 1-31
     * @return true if the day is set false if not.
     */
    public boolean checkDayOfMonth(int monthday) {
        if ((this.dayOfMonth == null) || this.dayOfMonth.length() < monthday) {
            return false;
        }
        if (this.dayOfMonth.charAt(monthday-1) == '1') {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks if dayOfMonth contains the given string.
     * @param monthday is a string to look for in dayOfMonth.
     * @return true if the string is found, false if not.
     */
    public boolean checkDayOfMonth(String monthday) {
        if ((this.dayOfMonth == null)) {
            return false;
        }
        // This is a substring search, which lets callers test for the 'L' and 'W' tokens appended
        // after the day mask.
        if (this.dayOfMonth.indexOf(monthday) > -1)
            return true;
        else
            return false;
    }


	/**
	 * Puts monday to be set
	 * @param run True for set monday. False for unsetting the monday
	 */
	public void putRunMON(boolean run){
		putRunDay(run, 2);
	}

	/**
	 * Puts tuesday to be set
	 * @param run True for set tuesday. False for unsetting the tuesday
	 */
	public void putRunTUE(boolean run){
		putRunDay(run,3);
	}

	/**
	 * Puts wednesday to be set
	 * @param run True for set wednesday. False for unsetting the wednesday
	 */
	public void putRunWED(boolean run){
		putRunDay(run,4);
	}

	/**
	 * Puts thursday to be set
	 * @param run True for set thursday. False for unsetting the thursday
	 */
	public void putRunTHU(boolean run){
		putRunDay(run,5);
	}

	/**
	 * Puts friday to be set
	 * @param run True for set friday. False for unsetting the friday
	 */
	public void putRunFRI(boolean run){
		putRunDay(run,6);
	}

	/**
	 * Puts saturday to be set
	 * @param run True for set saturday. False for unsetting the saturday
	 */
	public void putRunSAT(boolean run){
		putRunDay(run,7);
	}

	/**
	 * Puts sunday to be set
	 * @param run True for set sunday. False for unsetting the sunday
	 */
	public void putRunSUN(boolean run){
		putRunDay(run,1);
	}

    /**
     * Checks if given week day is set.
     * @param day is day 1-7, reference to Calendar
     * @return if the day is set or not.
     */
    public boolean checkRunDay(int day) {
        // A mask shorter than day, or no mask at all, counts as not set.
        if (daysOfWeek == null || daysOfWeek.length() < day) {
            return false;
        }
        if (daysOfWeek.charAt(day-1) == '1') {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks if given week day is set.
     * @param day is day using like reference a 3-letter abbreviation, uppercase
     * @return if the day is set or not.
     */
    public boolean checkRunDay(String day) {
        String dayOfWeek = this.daysOfWeek;
        if (dayOfWeek == null) {
            return false;
        }
        // This is a substring search, so it matches both the comma list form and any other text
        // containing day.
        if (dayOfWeek.indexOf(day) > -1)
            return true;
        else
            return false;
    }

	/**
	 * Resets all weekdays. Used to reset days (checkboxes) between
	 * single entries when trying several days.
	 */
	public void resetWeekDays() {
        daysOfWeek = null;
	}

	/**
	 * Puts a new day to be set
	 * @param run True for setting the day. False leaves the days unchanged
	 * @param day Day as string
	 */
	private void putRunDay(boolean run, String day){
		String dayOfWeek = this.daysOfWeek;
		if(!run) return;
		if(dayOfWeek == null) dayOfWeek = "";
		// A day already present anywhere in the string is not added twice. A false run leaves the
		// list untouched.
		if(!checkRunDay(day)){
			if(dayOfWeek.length()>1)
				dayOfWeek = dayOfWeek + ",";
			dayOfWeek = dayOfWeek + day;
		}
		log.debug("Day of week = "+dayOfWeek);
		this.daysOfWeek = dayOfWeek;
	}

	/**
	 * Puts a new day to be set
	 * @param run True for setting the day. False for unsetting the day
	 * @param day Day as integer after java.util.Calendar numbering: sunday=1, friday=6 etc
	 */
	private void putRunDay(boolean run, int day){
        // A null or blank mask starts as seven '0' characters, so the first put yields a full
        // mask.
        if (this.daysOfWeek == null || "".equals(this.daysOfWeek.trim()))
            this.daysOfWeek = "0000000";
        char runday = '0';
        if (run) {
            runday = '1';
        }
        char[] daysArray = this.daysOfWeek.toCharArray();
        // day must be 1 to 7 to stay inside the seven character mask.
        daysArray[day-1] = runday;
        this.daysOfWeek = new String(daysArray);
	}

    /**
     * Checks that weekdays are correct. Throws relevant exception if not.
     */
    public void validateWeekdays() throws EcwMessageException {
        // At least one day must be selected, so a mask of all '0' fails like a missing one.
        if (daysOfWeek == null || daysOfWeek.trim().equals("") || daysOfWeek.indexOf("1") == -1)
            throw new EcwMessageException(Message.MSG_MISSINGPARAM);
    }

    /**
     * Checks that month dates are correct. Throws relevant exception if not.
     */
    public void validateMonthDates() throws EcwMessageException {
        // At least one month day must be selected. An 'L' or 'W' token alone does not satisfy this
        // check.
        if (dayOfMonth == null || "".equals(dayOfMonth.trim()) || dayOfMonth.indexOf("1") == -1)
            throw new EcwMessageException(Message.MSG_MISSINGPARAM);
    }

    /**
     * Resets month dates, i.e. resets field containing dates.
     */
    public void resetMonthDates() {
        dayOfMonth = null;
    }

    /**
     * Make a EcwTakSchedule from the autoAction.
     *
     * @return EcwtaskSchedule to be used for scheduling this task
     */
    public EcwTaskSchedule makeEcwTaksSchedule() {
        EcwTaskSchedule schedule = new EcwTaskSchedule();

        // schedulerType defaults to "". It must be set to a numeric value before this call, or
        // parseInt throws NumberFormatException.
        int setuptype = Integer.parseInt(this.getSchedulerType());

        String starttimer = this.getStartTime();
        String stoptimer = this.getStopTimeSpan();
        String startdatetimer = this.getStartTimeSpan();
        String intervaltimer = this.getCyclus();
        String days = this.getDaysOfWeek();
        String days2 = this.getDayOfMonth();

        // Pad the time spans to hhmm
        if(stoptimer != null){
        	 // Pads hour-only or three digit spans to hhmm: "8" becomes "0800", "14" becomes
        	 // "1400", "830" becomes "0830". Four character values such as "8.30" pass through
        	 // unchanged.
        	 if (stoptimer.length()==1) stoptimer = "0"+stoptimer+"00";
             if (stoptimer.length()==2) stoptimer = stoptimer+"00";
             if (stoptimer.length()==3) stoptimer = "0"+stoptimer;
        }
        if(startdatetimer != null){
	        if (startdatetimer.length()==1) startdatetimer = "0"+startdatetimer+"00";
	        if (startdatetimer.length()==2) startdatetimer = startdatetimer+"00";
	        if (startdatetimer.length()==3) startdatetimer = "0"+startdatetimer;
        }

//      makes the first time schedule
        if (setuptype == EcwTaskSchedule.SINGLERUNTRIGGER) {
        	// In a single-run schedule, start and stop are both startTime and the interval is -1.
        	// The start date must be in dd-MM-yyyy form. A parse failure is rethrown unchecked, so
        	// no schedule without a first run date is returned.
        	starttimer = this.getStartDate();
            Date date;
			try {
				date = new SimpleDateFormat("dd-MM-yyyy").parse(starttimer);
				schedule.setFirstrunDate(date);
	            schedule.setStartTimeStamp(startTime);
	            schedule.setStopTimeStamp(startTime);
	            schedule.setInterval(-1L);
			} catch (ParseException e1) {
				throw new IllegalStateException(e1);
			}
        }
        else {

            if (setuptype == EcwTaskSchedule.WEEKLYTRIGGER) {
                schedule.setRunningWeekDays(days);
            }

            if (setuptype == EcwTaskSchedule.MONTHLYTRIGGER) {
                schedule.setRunningMonthDays(days2);
            }

            if (this.getCycleType().equals(MINUTECYCLE)) {
                schedule.setStartTimeStamp(startdatetimer);
                schedule.setStopTimeStamp(stoptimer);
                // cyclus is taken as whole minutes, so 15 gives 15*60*1000 = 900000 ms. The
                // multiplication starts from a long, so it does not overflow int. An empty cyclus
                // throws NumberFormatException here, because this branch does not catch it.
                schedule.setInterval(Long.valueOf(intervaltimer).longValue() * 60 * 1000);
            }
            else if (this.getCycleType().equals(HOURCYCLE)) {
                schedule.setStartTimeStamp(startdatetimer);
                schedule.setStopTimeStamp(stoptimer);
                // cyclus is taken as whole hours, so 2 gives 2*60*1000*60 = 7200000 ms.
                schedule.setInterval(Long.valueOf(intervaltimer).longValue() * 60 * 1000 * 60);
            }
            else if (this.getCycleType().equals(DAYCYCLE)) {
                Date startDatedate;
				try {
					// starttimer is expected in hhmm form here, so "0830" splits into hour "08"
					// and minute "30". Any failure is rethrown unchecked, so no schedule without
					// a first run date or interval is returned.
					startDatedate = Validator.validateDate(this.getStartDate(), true, intervaltimer, starttimer.substring(0, 2), starttimer.substring(2));
					schedule.setFirstrunDate(startDatedate);
					// cyclus is taken as whole days, so 3 gives 3*24*60*60*1000 = 259200000 ms.
					// The start and stop stamps are both startTime, so one run happens per due
					// day.
					schedule.setInterval(Long.parseLong(intervaltimer) * 1000 * 60 * 60 * 24);
		            schedule.setStartTimeStamp(this.getStartTime());
		            schedule.setStopTimeStamp(this.getStartTime());
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
            }
		        else {
		        	try {
		        		String start =null;
		        		Date startdate = new Date();
		        		synchronized (Validator.class) { start = Validator.FORMATDDMMYYYY.format(startdate); }
						// For any other cycleType, the first run is today at startTime and no
						// interval is set.
						schedule.setFirstrunDate(Validator.validateDate(start, false, "0", starttimer.substring(0, 2), starttimer.substring(2)));
						schedule.setStartTimeStamp(this.getStartTime());
			            schedule.setStopTimeStamp(this.getStartTime());
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
		        }
        	}
		return schedule;
    }

    /**
     * Appends the token 'L' to dayOfMonth to indicate run on last day of month.
     *
     */
    public void putLastMonthday(boolean selected) {
        if (selected) {
            String dayOfMonth = this.dayOfMonth;
            if (dayOfMonth == null) dayOfMonth = EMPTYMONTHDAYS;
            this.dayOfMonth = dayOfMonth +"L";
        }
    }

    /**
     * Appends the token 'W' to dayOfMonth to indicate run on last wday of month.
     *
     */
    public void putLastWeekday(boolean selected) {
        if (selected) {
            String dayOfMonth = this.dayOfMonth;
            if (dayOfMonth == null) dayOfMonth = EMPTYMONTHDAYS;
            this.dayOfMonth = dayOfMonth +"W";
        }
    }

	public String getMailBox() {
		return mailBox;
	}

	public void setMailBox(String string)  throws EcwMessageException {
        validateLegalChars(string);
		this.mailBox = string;
	}

	public Boolean isTimespanCyclus() {
		return timespanCyclus;
	}

	public void setTimespanCyclus(Boolean timespanCyclus) {
		this.timespanCyclus = timespanCyclus;
	}

    public void init() {
		// The default span is the whole day, from hour 0 to hour 24.
		startTimeSpan = "0";
		stopTimeSpan = "24";
    }
}
