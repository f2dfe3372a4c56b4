/*
 * A java.util.Date whose zone and no-argument constructors start from the current instant, shifted
 * by the gap between the JVM default zone's offset and a target zone's offset, and remember that
 * zone for infoString. The millis constructor computes the shifted time but then replaces it with
 * the given value, so only myzone keeps the default target.
 */
package com.ibm.dk.ecs.globals.locale;

import java.util.TimeZone;

/**
 * Date initialised to the current time shifted to a target timezone (default Europe/Copenhagen).
 */
public class Date extends java.util.Date
{
	private static final long serialVersionUID = 1L;
	private static TimeZone currentzone = TimeZone.getDefault();
	private static TimeZone deftarget = TimeZone.getTimeZone("Europe/Copenhagen");

	private TimeZone myzone = null;

	public Date(TimeZone targetzone)
	{
		super( getDateTime(targetzone) );
		myzone = targetzone;
	}

	public Date()
	{
		super( getDateTime(deftarget) );
		myzone = deftarget;
	}
			
	public Date(long millis)
	{
		super( getDateTime(deftarget) );
		myzone = deftarget;
		setTime(millis);
	}

	private static long getDateTime(TimeZone targetzone)
	{
			// Example: a default zone of UTC+1 and a target of UTC+2 give now minus one hour plus
			// two hours, which is one hour ahead of the real instant.
			long gmtMillis = System.currentTimeMillis() - currentzone.getOffset(System.currentTimeMillis());
			long targetmillis = gmtMillis + targetzone.getOffset(System.currentTimeMillis());

			return targetmillis;
	}

	public String infoString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append( super.toString() );
		sb.append(" [timeMillis:");
		sb.append(getTime());
		sb.append("],[timezone: ");
		sb.append(myzone.getDisplayName());
		sb.append("; offset:");
		sb.append(myzone.getOffset(System.currentTimeMillis()));
		sb.append("; daylight saving:");
		sb.append(myzone.useDaylightTime());
		sb.append("]");
		return sb.toString();
	}

}
