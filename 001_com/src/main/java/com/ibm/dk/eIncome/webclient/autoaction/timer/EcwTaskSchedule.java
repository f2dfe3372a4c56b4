/*
 * Decides on which days and at what time of day a task may run, and computes its next run time. A
 * schedule combines firstrunDate and lastrunDate as day bounds, HHmm start and stop times, an
 * optional repeat interval in milliseconds, and optional day patterns in runningWeekDays and
 * runningMonthDays; with no interval and no patterns it is a single run on firstrunDate.
 * isScheduledToday() tests one date against these rules, getNextrunTimeOfDay() places the run
 * within a day, and getNextrunTime() combines them, stepping forward a day at a time when today
 * does not qualify. Times are built by appending an HHmm string to a yyyyMMdd date and parsing it.
 */
package com.ibm.dk.eIncome.webclient.autoaction.timer;

import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.util.Validator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

public class EcwTaskSchedule {
	public static final int SINGLERUNTRIGGER = 0;
	public static final int WEEKLYTRIGGER = 1;
	public static final int MONTHLYTRIGGER = 2;
	
	private static Logger log = Logger.getLogger(EcwTaskSchedule.class);
	
	private Date firstrunDate;
	private Date lastrunDate;
	private long interval;
	private String startTimeStamp;
	private String stopTimeStamp;
	private String runningWeekDays;
	private String runningMonthDays;
	
	/**
	 * Shared SimpleDateFormat instances keep parsing state inside themselves, so they are used
	 * only through formatDate and parseDate, which lock on the format object.
	 */
	public static final SimpleDateFormat YYYYMMDD = new SimpleDateFormat("yyyyMMdd");
	public static final SimpleDateFormat YYYYMMDDHHmm = new SimpleDateFormat("yyyyMMddHHmm");
	
	static String formatDate(SimpleDateFormat format, Date date) {
		synchronized (format) {
			return format.format(date);
		}
	}
	
	static Date parseDate(SimpleDateFormat format, String text) throws ParseException {
		synchronized (format) {
			return format.parse(text);
		}
	}
	
    // Strings for special last dayofweek calculation
    public static final String LASTWEEKDAY = "W";
    /**
     * W in runningMonthDays selects the last weekday of the month, L the last calendar day.
     */
    public static final String LASTDAY = "L";
	
	public EcwTaskSchedule() {
		
	}
	
	
	
	public EcwTaskSchedule(Date firstrunDate, Date lastrunDate, long interval) {
		super();
		this.firstrunDate = firstrunDate;
		this.lastrunDate = lastrunDate;
		this.interval = interval;
	}

	Date getFirstrunDate() {
		return firstrunDate;
	}

	Date getLastrunDate() {
		return lastrunDate;
	}
	
	public Date getNextrunTime() {
		if (isScheduledToday()) {
			return getNextrunTimeOfDay(new Date());
		} else {
			// Next date to run
			
			if (interval <= 0 && runningWeekDays == null && runningMonthDays == null && new Date().after(firstrunDate)) return null;
			GregorianCalendar cal = new GregorianCalendar();
			// The search starts from today at 00:00 with seconds kept, so each candidate day is
			// tested at stamp 0000, which never exceeds stopTimeStamp.
			cal.set(Calendar.HOUR_OF_DAY,0);
			cal.getTime();
			cal.set(Calendar.MINUTE, 0);
			cal.getTime();
			// Today already failed, so the first day tested is tomorrow; the result is null once a
			// candidate passes lastrunDate.
			do {
				if (lastrunDate != null && cal.getTime().after(lastrunDate)) return null;
				cal.add(Calendar.DAY_OF_MONTH,1);
			} while (!isScheduledToday(cal.getTime()));
			return getNextrunTimeOfDay(cal.getTime());
		}
	}

	
	private Date getNextrunTimeOfDay(Date now) {
		
		// This initial value is the result when parsing fails; for a single run the result is
		// firstrunDate's date at startTimeStamp, otherwise the given day at startTimeStamp.
		Date nextrun = firstrunDate;

	    if (interval <= 0 && runningMonthDays == null && runningWeekDays == null) {
			String datestring = formatDate(YYYYMMDD, firstrunDate) + startTimeStamp;
			try {
				nextrun = parseDate(YYYYMMDDHHmm, datestring);
			} catch (ParseException e) {
				e.printStackTrace();
			}
	    } else {
	    	String datestring = formatDate(YYYYMMDD, now) + startTimeStamp;
			try {
				nextrun = parseDate(YYYYMMDDHHmm, datestring);
				if (interval > 0 && nextrun.before(now)) {
				    long overdue = now.getTime() - nextrun.getTime();
				    // interval is the divisor here, so this step is taken only when it is
				    // positive.
				    long millisrest = overdue % interval;
				    // The start is moved to the next interval slot after now. Example: start 0800,
				    // interval 1,800,000 ms, now 09:10: overdue 70 min, rest 10 min, result 09:30.
				    // Exactly on a slot, as at 09:00, the result is 09:30, not now.
				    long nexttime = now.getTime() + (interval-millisrest);
				    nextrun.setTime(nexttime);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
	    	
	    }
	    
		return nextrun;
	}

	
	Date getLastrunTime() {
		// Today at stopTimeStamp, or lastrunDate if that text does not parse.
		String datestring = formatDate(YYYYMMDD, new Date()) + stopTimeStamp;
		try {
			return  parseDate(YYYYMMDDHHmm, datestring);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return lastrunDate;
	}

	long getInterval() {
		return interval;
	}

	public String getRunningMonthDays() {
		return runningMonthDays;
	}

	public String getRunningWeekDays() {
		return runningWeekDays;
	}

	public String getStartTimeStamp() {
		return startTimeStamp;
	}

	public String getStopTimeStamp() {
		return stopTimeStamp;
	}
	
	public void setFirstrunDate(Date firstrunDate) {
		try {
			// Stored at midnight of the given day; a value that does not reparse is kept as given.
			firstrunDate = parseDate(YYYYMMDDHHmm, formatDate(YYYYMMDD, firstrunDate) + "0000");
		} catch (ParseException e) {
			
		}
		this.firstrunDate = firstrunDate;
	}

	public void setLastrunDate(Date lastrunDate) {
		try {
			// Stored at midnight, so lastrunDate allows runs through the whole of that day.
			lastrunDate = parseDate(YYYYMMDDHHmm, formatDate(YYYYMMDD, lastrunDate) + "0000");
		} catch (ParseException e) {
			
		}
		this.lastrunDate = lastrunDate;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setRunningMonthDays(String runningMonthDays) {
		// One character per day of month, with '1' at index day minus one marking a run day; a
		// string with no '1', 'W' or 'L' is stored as null, which means no month rule.
		if (runningMonthDays == null || ((runningMonthDays.indexOf("1") == -1) && (runningMonthDays.indexOf("W") == -1)
    				&& (runningMonthDays.indexOf("L") == -1))) {
			this.runningMonthDays = null;
		} else {
			this.runningMonthDays = runningMonthDays;
		}
	}

	public void setRunningWeekDays(String runningWeekDays) {
		// Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday and "0111110" selects
		// Monday to Friday; a string with no '1' is stored as null.
		if (runningWeekDays == null|| runningWeekDays.indexOf("1") == -1) {
			this.runningWeekDays = null;
		} else {
			this.runningWeekDays = runningWeekDays;
		}
	}

	public void setStartTimeStamp(String startTimeStamp) {
		this.startTimeStamp = startTimeStamp;
	}

	public void setStopTimeStamp(String stopTimeStamp) {
		this.stopTimeStamp = stopTimeStamp;
	}

	public boolean isScheduledToday() {
		Date today = new Date();
		return isScheduledToday(today);
	}

	public boolean isScheduledToday(Date today) {
		
		Date now = today;
		// HHmm of the given moment, e.g. "1425" at 14:25, later compared numerically with
		// stopTimeStamp.
		String nowStamp = formatDate(YYYYMMDDHHmm, now).substring(8);
		
		try {
			// From here today is that date at 00:00, while now keeps the original moment.
			today = parseDate(YYYYMMDDHHmm, formatDate(YYYYMMDD, today) + "0000");
		} catch (ParseException e) {
			
		}
			
		if ((runningMonthDays == null) && (runningWeekDays == null)) {
			// Whole days in interval; 86,400,000 ms or more counts as a repeat of several days.
			int daysinterval = (int)(interval/(24*1000*60*60));
			if (daysinterval > 0) {
				String firstrunDateString;
				try {
					firstrunDateString = Validator.validateDateString(new SimpleDateFormat("ddMMyyyy").format(firstrunDate), true, "" + daysinterval, startTimeStamp.substring(0,2), startTimeStamp.substring(2));
				} catch (EcwMessageException e) {
					e.printStackTrace();
					return false;
				}
				try {
					// The Validator result is parsed as dd-MM-yyyy plus 0000 and written back into
					// the firstrunDate field, so this check changes the schedule's state.
					firstrunDate = new SimpleDateFormat("dd-MM-yyyyHHmm").parse(firstrunDateString + "0000");
				} catch (ParseException e) {
					e.printStackTrace();
					return false;
				}
				if (firstrunDate != null) {
					if (today.before(firstrunDate)) return false;
				}
			} else {
				if (firstrunDate != null) {
					if (today.before(firstrunDate)) return false;
				}
				// For a single run or an interval below one day, the day is rejected if now, cut
				// to the minute, is past that day's run time; with a positive interval that time
				// has already been moved past now.
				Date testfirstrunDate = getNextrunTimeOfDay(now);
				try {
					now = parseDate(YYYYMMDDHHmm, formatDate(YYYYMMDDHHmm, now));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (now.after(testfirstrunDate)) return false;
			}
		}

		if (lastrunDate != null) {
			if (today.after(lastrunDate)) return false;
		}
		
		// stopTimeStamp must hold digits here; a later moment in the day, e.g. 1801 against 1800,
		// rejects the day.
		int lastrunStamp = Integer.valueOf(stopTimeStamp);
		int nowStampint = Integer.valueOf(nowStamp);
		if (nowStampint > lastrunStamp) return false;
		
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(today);
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		
		if (runningMonthDays != null) {
			// A pattern shorter than the day of month does not select that day.
			if (runningMonthDays.length() >= dayOfMonth) {
				if (runningMonthDays.charAt(dayOfMonth-1) == '1') return true;
			}
			
		    
		    // Last weekday / last day of month handling
		    if (dayOfMonth > 25) {
		    	if (runningMonthDays.indexOf(LASTWEEKDAY) > -1) {
		    		if ( (dayOfWeek != Calendar.SATURDAY) &&
		    				(dayOfWeek !=  Calendar.SUNDAY) ) {
		    			GregorianCalendar checkcal = new GregorianCalendar();
		    			checkcal.setTime(today);
		    			checkcal.add(Calendar.DAY_OF_MONTH, 1);
		    			// Schedule on last day of month, if it is a weekday
		    			int month = cal.get(Calendar.MONTH);
		    			int checkmonth = checkcal.get(Calendar.MONTH);
		    			// Tomorrow falling in another month means today, a weekday, is the month's
		    			// last day.
		    			if (checkmonth != month) {
		    				return true;
		    			} else 
		    			// Schedule on Friday if last day of month falls on the weekend
		    			if (dayOfWeek == Calendar.FRIDAY) {
		    				checkcal = new GregorianCalendar();
			    			checkcal.setTime(today);
			    			// On a Friday, three days ahead falling in the next month means the
			    			// month ends on this weekend, e.g. Friday the 29th of a 31-day month.
			    			checkcal.add(Calendar.DAY_OF_MONTH, 3);
			    			month = cal.get(Calendar.MONTH);
			    			checkmonth = checkcal.get(Calendar.MONTH);
			    			if (checkmonth != month) {
			    				return true;
			    			} 
		    			}
		    		}
		    	}
		    	
		    	if (runningMonthDays.indexOf(LASTDAY) > -1) {
	    			GregorianCalendar checkcal = new GregorianCalendar();
	    			checkcal.setTime(today);
	    			checkcal.add(Calendar.DAY_OF_MONTH, 1);
	    			// Schedule on last day of month
	    			int month = cal.get(Calendar.MONTH);
	    			int checkmonth = checkcal.get(Calendar.MONTH);
	    			if (checkmonth != month) {
	    				return true;
	    			}
		    	}
		    }

		}
		
		// Tried after the month pattern, so either pattern can select the day.
		if (runningWeekDays != null) {
			if (runningWeekDays.length() >= dayOfWeek) {
				if (runningWeekDays.charAt(dayOfWeek-1) == '1') return true;
			}
		}
		
		// With no day patterns, every day that passed the bounds and the stop time qualifies.
		if ((runningWeekDays == null) && (runningMonthDays == null)) {
			return true;
		}
		
		return false;
	}
	
	public String toString () {
		StringBuffer buffer = new StringBuffer();
		buffer.append(firstrunDate);
		buffer.append(lastrunDate);
		buffer.append(startTimeStamp);
		buffer.append(stopTimeStamp);
		buffer.append(runningWeekDays);
		buffer.append(runningMonthDays);
		buffer.append(interval);
		return "";
	}

}
