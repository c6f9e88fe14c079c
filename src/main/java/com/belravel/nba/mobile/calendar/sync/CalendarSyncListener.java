package com.belravel.nba.mobile.calendar.sync;

/**
 * Told when CalendarUpdateSyncAdapter.updateCalendar has finished writing the games into the
 * device calendar.
 */
public interface CalendarSyncListener {
    void onCalendarSyncComplete(boolean success);
}
