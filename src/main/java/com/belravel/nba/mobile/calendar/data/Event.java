/*
 * Holds one calendar entry's date in several forms: raw strings from a Date XML child, a
 * GregorianCalendar, and a day-only EventDate key. The Node constructor parses the calendar from
 * the Numeric attribute as yyyy-MM-dd, or from the ISO 8601 Timestamp when Numeric is absent or
 * empty. The calendar constructor works the other way and formats the strings from the calendar.
 * EventDate supplies equality, hashing and ordering by year, month and day, so entries can key
 * maps and be compared without regard to time of day.
 */
package com.belravel.nba.mobile.calendar.data;

import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Event {
	private static SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat DATE_FORMATTER_TEXT = new SimpleDateFormat("MMMM dd, yyyy");
	private static SimpleDateFormat DATE_FORMATTER_TIME = new SimpleDateFormat("h:mm a");

	public String text_date;
	public String numeric_date;
	public String time;
	public String timestamp;
	public GregorianCalendar date_cal;
	public EventDate date;
	
	public Event(Node node){
		Node datenode = node.getChildWithName("Date");
		this.text_date = datenode.getAttributeWithName("Text");
		this.numeric_date = datenode.getAttributeWithName("Numeric");
		this.time = datenode.getAttributeWithName("Time");
		
		this.timestamp = datenode.getAttributeWithName("Timestamp");
		
		// If either branch fails to parse, date_cal and date stay null and only the stack trace is
		// printed.
		if ((this.numeric_date != null) && !("".equals(this.numeric_date))) {
			try {
				Date d = DATE_FORMATTER.parse(this.numeric_date);
				this.date_cal = new GregorianCalendar();
				this.date_cal.setTime(d);
				this.date = new EventDate(this.date_cal);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			try {
				Date d = DateFormatter.parseIso8601(this.timestamp);
				this.date_cal = new GregorianCalendar();
				this.date_cal.setTime(d);
				this.date = new EventDate(this.date_cal);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * timestamp stays null here, and the three strings use the shared formatters' default time
	 * zone and locale.
	 */
	public Event(GregorianCalendar cal){
		this.date_cal = cal;

		this.date = new EventDate(this.date_cal);
		this.text_date = Event.DATE_FORMATTER_TEXT.format(this.date_cal.getTime());
		this.numeric_date = Event.DATE_FORMATTER.format(this.date_cal.getTime());
		this.time = Event.DATE_FORMATTER_TIME.format(this.date_cal.getTime());
	}

	/*
	 * Object used to represent date without time
	 */
	public static class EventDate implements Comparable<EventDate>{
		public int year;
		public int month;
		public int day;
		
		/**
		 * Calendar.MONTH is zero-based, so month runs from 0 for January to 11 for December.
		 */
		public EventDate(GregorianCalendar date){
			this(date.get(Calendar.YEAR),
					date.get(Calendar.MONTH),
					date.get(Calendar.DAY_OF_MONTH));
		}
		public EventDate(int year, int month, int day){
			this.year = year;
			this.month = month;
			this.day = day;
		}
		
		@Override
		public boolean equals(Object other){
			if(other instanceof EventDate){
				EventDate ed = (EventDate)other;
				return (ed.year == this.year && ed.month == this.month && ed.day == this.day);
			}
			return false;
		}
		@Override
		public int hashCode(){
			// Equal dates give equal hashes. Example: year 2014, month 2, day 5 gives 2014000 ^
			// 200 ^ 5.
			return Integer.valueOf(year * 1000).hashCode() ^ Integer.valueOf(month * 100).hashCode() ^ Integer.valueOf(day).hashCode();
		}
		/**
		 * The first field that differs decides, checked in the order year, month, day, and the
		 * result is only -1, 0 or 1.
		 */
		public int compareTo(EventDate other){
			if(other instanceof EventDate){
				EventDate other_date = other;
				if(this.year < other_date.year){
					return -1;
				}
				if(this.year > other_date.year){
					return 1;
				}
				if(this.month < other_date.month){
					return -1;
				}
				if(this.month > other_date.month){
					return 1;
				}
				if(this.day < other_date.day){
					return -1;
				}
				if(this.day > other_date.day){
					return 1;
				}
			}
			return 0;
		}
		/**
		 * True when both dates fall in the same year and month, whatever the day.
		 */
		public boolean monthEquals(EventDate other){
			return (other.year == this.year && other.month == this.month);
		}
	}
}
