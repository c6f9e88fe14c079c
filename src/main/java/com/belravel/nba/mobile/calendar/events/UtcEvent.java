package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.data.Event;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * An event dated by the UTC timestamp of its Date child (&lt;Date Timestamp="2024-03-05T00:30:00Z"/&gt;),
 * shown in the device's time zone. A timestamp that does not parse throws ParseException.
 */
public class UtcEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    public Date date;
    public GregorianCalendar date_cal;
    public Event.EventDate eventDate;
    public String date_formatted;
    public String time_formatted;

    public UtcEvent(Node node) throws ParseException {
        date = DateFormatter.parseIso8601(node.getChildWithName("Date").getAttributeWithName("Timestamp"));
        date_cal = new GregorianCalendar();
        date_cal.setTime(date);
        eventDate = new Event.EventDate(date_cal);
        // e.g. "Tue, Mar 5" and "7:30 PM"
        date_formatted = new SimpleDateFormat("EEE',' MMM d").format(date);
        time_formatted = DateFormatter.formatTime(date, false);
    }
}
