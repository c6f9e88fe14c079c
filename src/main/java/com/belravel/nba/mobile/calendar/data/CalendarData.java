package com.belravel.nba.mobile.calendar.data;

import java.util.GregorianCalendar;

/**
 * A calendar's events by day, with the bounds the month grid pages between.
 */
public interface CalendarData {
    Event getEarliestEvent();

    Event getLatestEvent();

    Event getNextFutureEvent();

    boolean hasEventInCurrentMonth();

    boolean hasEventAfterMonth(GregorianCalendar month);

    boolean hasEventBeforeMonth(GregorianCalendar month);
}
