/*
 * Builds a date-keyed index of venue events from the "Event" children of an XML node, grouping
 * events that share a date into one list. As entries are added through the two-argument put, it
 * tracks the earliest and latest events, the nearest event strictly after today, and whether any
 * event falls in the current month. The month navigation queries then read those tracked events
 * without scanning the map.
 */
package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.data.Event;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Maps event dates to the venue events on those dates
 *
 */
public class VenueCalendarData extends HashMap<Event.EventDate, ArrayList<VenueEvent>>
{
    private static final long serialVersionUID = -3145214214915839170L;
    private static final String NODE_EVENT = "Event";

    private UtcEvent min = null;
    private UtcEvent max = null;
    //next event in the future
    private UtcEvent nextFuture = null;

    private boolean hasEventInCurrentMonth = false;
    /**
     * Captured once at construction, so the future and current-month checks compare against this
     * day rather than the time of each put.
     */
    private Event.EventDate today = new Event.EventDate(new GregorianCalendar());

    public VenueCalendarData(Node node) {
        ArrayList<Node> event_nodes = node.getChildrenWithName(NODE_EVENT);
        for (Node n:event_nodes) {

            try {
                VenueEvent e = new VenueEvent(n);
                // This resolves to the two-argument put below, not HashMap.put, because the value
                // is a single VenueEvent.
                put(e.eventDate, e);
            } catch (ParseException ex) {
                // A node that fails to parse is logged and skipped, and the remaining nodes still
                // load.
                DLog.e("Error parsing game", ex);
            }
        }
    }

    /**
     * puts an entry into the calendar data object
     * @param d date of the event
     * @param e the new event
     * @return the new event
     */
    public VenueEvent put(Event.EventDate d, VenueEvent e) {
        //update the min, max

        if (min == null || min.eventDate.compareTo(d) > 0) {
            min = e;
        }
        if (max == null || max.eventDate.compareTo(d) < 0) {
            max = e;
        }
        if (d.monthEquals(today))
            hasEventInCurrentMonth = true;

        // Only dates strictly after today count, so an event dated today never becomes nextFuture.
        if (today.compareTo(d) < 0) {
            if (nextFuture == null) {
                nextFuture = e;
            } else {
                //d is later than today, but when is it?
                if (d.compareTo(nextFuture.eventDate) < 0) {
                    nextFuture = e;
                }
            }
        }

        // Creates the list on the first event of a date; later events with the same date are
        // appended, so two events on one day give a list of size two.
        if (!super.containsKey(d) || super.get(d) == null)
            super.put(d, new ArrayList<VenueEvent>());
        ArrayList<VenueEvent> arr = super.get(d);
        arr.add(e);

        return e;
    }

    public ArrayList<VenueEvent> get (GregorianCalendar date) {
        Event.EventDate d = new Event.EventDate(date);
        return super.get(d);
    }

    public UtcEvent getEarliestEvent() {
        return this.min;
    }
    public UtcEvent getLatestEvent() {
        return this.max;
    }
    public UtcEvent getNextFutureEvent() {return this.nextFuture;}
    public boolean hasEventInCurrentMonth() { return this.hasEventInCurrentMonth; }

    public boolean hasEventAfterMonth(GregorianCalendar month) {
        Event.EventDate d = new Event.EventDate(month);

        // Compares by year, then month only: if the latest event is in month 5 of year Y, month 4
        // of Y gives true and month 5 of Y gives false.
        return max.eventDate.year > d.year || (max.eventDate.year == d.year && max.eventDate.month > d.month);
    }

    public boolean hasEventBeforeMonth(GregorianCalendar month) {
        Event.EventDate d = new Event.EventDate(month);

        // Mirrors hasEventAfterMonth using the earliest event: true only when it lies in an
        // earlier year, or in an earlier month of the same year.
        return min.eventDate.year < d.year || (min.eventDate.year == d.year && min.eventDate.month < d.month);
    }
}
