package com.belravel.common.android.ui.calendar;

import android.view.View;

import java.util.GregorianCalendar;

/** Makes the day cells of a CalendarView and hears which day is selected. */
public interface CalendarAdapter
{
    /** The cell of the day (null leaves it blank); inMonth is false for the padding days. */
    View getDay(GregorianCalendar date, boolean inMonth, boolean selectedDay, boolean today);

    void selectDay(GregorianCalendar date);
}
