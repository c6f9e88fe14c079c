package com.belravel.common.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of social posts: the time ("7:05 PM") for a post of today, else the date ("Mar 4"), with
 * the year when it is not this year ("Mar 4, 2015"). A missing (0) time throws ParseException.
 */
public class SocialStreamDateFormatter
{
	/** @param created the post's time in milliseconds, or in seconds when it is below 10^11 */
	public static String formatTimeOrDate(long created) throws ParseException
	{
		if (created <= 0)
			throw new ParseException("No date", 0);
		long millis = (created < 100000000000L) ? created * 1000L : created;
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		Calendar now = Calendar.getInstance();
		Date date = then.getTime();
		if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR) && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR))
			return new SimpleDateFormat("h:mm a", Locale.US).format(date);
		if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR))
			return new SimpleDateFormat("MMM d", Locale.US).format(date);
		return new SimpleDateFormat("MMM d, yyyy", Locale.US).format(date);
	}
}
