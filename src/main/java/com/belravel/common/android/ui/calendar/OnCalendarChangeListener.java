package com.belravel.common.android.ui.calendar;

import java.util.GregorianCalendar;

/** Told when a CalendarView shows another month (the first day of it). */
public interface OnCalendarChangeListener
{
    void onMonthChanged(CalendarView view, GregorianCalendar month);
}
