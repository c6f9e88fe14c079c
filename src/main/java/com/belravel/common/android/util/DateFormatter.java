package com.belravel.common.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the feeds' ISO 8601 timestamps and formats dates and times for display, in the device's
 * time zone. The _AUS formats put the day before the month. Every method throws ParseException
 * for a missing date, so callers handle a bad timestamp in one place.
 */
public class DateFormatter
{
	public static final SimpleDateFormat DATE_FORMATTER_ISO_8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

	public static final SimpleDateFormat DATE_FORMATTER_DOW_SHORT_NO_YEAR = new SimpleDateFormat("EEE, MMM d", Locale.US);
	public static final SimpleDateFormat DATE_FORMATTER_DOW_SHORT_NO_YEAR_AUS = new SimpleDateFormat("EEE, d MMM", Locale.US);
	public static final SimpleDateFormat DATE_FORMATTER_MONTH_SHORT_NO_YEAR = new SimpleDateFormat("MMM d", Locale.US);
	public static final SimpleDateFormat DATE_FORMATTER_MONTH_SHORT_NO_YEAR_AUS = new SimpleDateFormat("d MMM", Locale.US);
	public static final SimpleDateFormat DATE_FORMATTER_DOW_TIME_SHORT_NO_YEAR = new SimpleDateFormat("EEE, MMM d h:mm a", Locale.US);
	public static final SimpleDateFormat DATE_FORMATTER_DOW_TIME_SHORT_NO_YEAR_AUS = new SimpleDateFormat("EEE, d MMM h:mm a", Locale.US);

	private static final Pattern ISO_8601 = Pattern.compile(
			"(\\d{4})-(\\d{2})-(\\d{2})(?:[T ](\\d{2}):(\\d{2})(?::(\\d{2})(?:[.,](\\d+))?)?)?\\s*(Z|[+-]\\d{2}(?::?\\d{2})?)?");

	/**
	 * Parses "2024-03-05T19:30:00-05:00", "...Z", "...+0100", with or without seconds and
	 * fractions; a timestamp without a zone is local time, a date alone is local midnight.
	 */
	public static Date parseIso8601(String timestamp) throws ParseException
	{
		if (timestamp == null)
			throw new ParseException("No timestamp", 0);
		Matcher m = ISO_8601.matcher(timestamp.trim());
		if (!m.matches())
			throw new ParseException("Not an ISO 8601 timestamp: " + timestamp, 0);
		String zone = m.group(8);
		TimeZone tz;
		if (zone == null)
			tz = TimeZone.getDefault();
		else if (zone.equals("Z"))
			tz = TimeZone.getTimeZone("UTC");
		else
		{
			String digits = zone.replace(":", "");
			tz = TimeZone.getTimeZone("GMT" + digits.substring(0, 3) + ":" + (digits.length() >= 5 ? digits.substring(3, 5) : "00"));
		}
		java.util.Calendar cal = java.util.Calendar.getInstance(tz);
		cal.clear();
		cal.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
				m.group(4) == null ? 0 : Integer.parseInt(m.group(4)),
				m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
				m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
		if (m.group(7) != null)
		{
			String fraction = (m.group(7) + "00").substring(0, 3);
			cal.set(java.util.Calendar.MILLISECOND, Integer.parseInt(fraction));
		}
		return cal.getTime();
	}

	/** "7:30 PM", or "7:30 PM EST" with the time zone. */
	public static String formatTime(Date date, boolean withTimeZone) throws ParseException
	{
		check(date);
		return new SimpleDateFormat(withTimeZone ? "h:mm a z" : "h:mm a", Locale.US).format(date);
	}

	/** "Mar 5", or "Mar 5, 2024" with the year. */
	public static String formatDate(Date date, boolean withYear) throws ParseException
	{
		check(date);
		return new SimpleDateFormat(withYear ? "MMM d, yyyy" : "MMM d", Locale.US).format(date);
	}

	public static String formatDate(Date date, SimpleDateFormat format) throws ParseException
	{
		check(date);
		synchronized (format)
		{
			return format.format(date);
		}
	}

	/** "3/5". */
	public static String formatNumericDate(Date date) throws ParseException
	{
		check(date);
		return new SimpleDateFormat("M/d", Locale.US).format(date);
	}

	public static String formatDateCustom(Date date, String pattern) throws ParseException
	{
		check(date);
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	private static void check(Date date) throws ParseException
	{
		if (date == null)
			throw new ParseException("No date", 0);
	}
}
