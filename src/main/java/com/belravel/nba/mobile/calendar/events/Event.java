/*
 * Holds one calendar event's date both as strings and as a calendar. It can be built from an XML
 * node's "Date" child or from an existing GregorianCalendar. The XML path parses the "Numeric"
 * attribute into date_cal. The calendar path works the other way, formatting text_date,
 * numeric_date and time from the calendar. Both paths end by deriving the EventDate key, which
 * reduces a date to year, month and day so events can be compared, sorted and grouped by day or
 * month regardless of time of day.
 */
package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.xml.Node;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Event
{
	
	public String text_date;
	public String numeric_date;
	public String time;

	
	public GregorianCalendar date_cal;
	public EventDate date;
	
	/**
	 * This pattern both parses the XML "Numeric" attribute and formats numeric_date in the
	 * calendar constructor, e.g. "2014-03-05".
	 */
	private static SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat DATE_FORMATTER_TEXT = new SimpleDateFormat("MMMM dd, yyyy");
	private static SimpleDateFormat DATE_FORMATTER_TIME = new SimpleDateFormat("h:mm a");
	
	/**
	 * Throws ParseException when the "Numeric" attribute does not match yyyy-MM-dd; the Text and
	 * Time attributes are stored as given and are not checked against it.
	 */
	public Event(Node node) throws ParseException
	{
		Node datenode;
		
		
		datenode = node.getChildWithName("Date");
		text_date = datenode.getAttributeWithName("Text");
		numeric_date = datenode.getAttributeWithName("Numeric");
		time = datenode.getAttributeWithName("Time");
		
		// Parsing a date-only pattern yields midnight of that day in the default time zone, so
		// date_cal carries no time of day on this path.
		Date d = DATE_FORMATTER.parse(numeric_date);
		date_cal = new GregorianCalendar();
		date_cal.setTime(d);
		date = new EventDate(date_cal);	
	}
	
	public Event(GregorianCalendar cal)
	{
		// The calendar is stored by reference, so later changes made through cal also show in
		// date_cal, while date keeps the day taken here.
		this.date_cal = cal;
		date = new EventDate(date_cal);
		
		text_date = DATE_FORMATTER_TEXT.format(date_cal.getTime());
		numeric_date = DATE_FORMATTER.format(date_cal.getTime());
		time = DATE_FORMATTER_TIME.format(date_cal.getTime());
	}

	/**
	 * Day-level key whose month comes from Calendar.MONTH and is therefore zero-based (January is
	 * 0).
	 */
	public static class EventDate implements Comparable<EventDate>
	{
		public int year;
		public int month;
		public int day;
		
		public EventDate(GregorianCalendar date)
		{
			this(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		}
		
		public EventDate(int year, int month, int day)
		{
			this.year = year;
			this.month = month;
			this.day = day;
		}
		
		@Override
		public boolean equals(Object obj) 
		{
			boolean result = false;
			if (obj instanceof EventDate)
			{
				EventDate ed = (EventDate)obj;
				if ((ed.year == this.year) && (ed.month == this.month) && (ed.day == this.day))
					result = true;
			}
			return result;
		}

		@Override
		public int hashCode() 
		{
			// Combines the same three fields equals compares, so equal dates hash equally;
			// Integer.hashCode is the value itself, so 2014, month 2, day 5 gives 2014000 ^ 200 ^
			// 5.
			return ((Integer)(year * 1000)).hashCode() ^ ((Integer)(month * 100)).hashCode() ^ ((Integer)day).hashCode();
		}

		@Override
		public int compareTo(EventDate another) 
		{
			// Orders by year, then month, then day, and returns 0 only when all three match, in
			// step with equals; 2014-02-28 against 2014-03-01 stops at the month step with -1.
			int result = 0;
			if (another instanceof EventDate)
			{
				EventDate other_date = another;
				if (this.year < other_date.year)
					result = -1;
				else if (this.year > other_date.year)
					result = 1;
				else if (this.month < other_date.month)
					result = -1;
				else if (this.month > other_date.month)
					result = 1;
				else if (this.day < other_date.day)
					result = -1;
				else if (this.day > other_date.day)
					result = 1;
			}
			return result;
		}
		
		/**
		 * Compares year and month only, ignoring day, so events can be grouped by month.
		 */
		public boolean monthEquals(EventDate date2)
		{
			return ((date2.year == this.year) && (date2.month == this.month));
		}
	}	
}
