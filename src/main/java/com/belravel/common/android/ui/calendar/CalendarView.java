package com.belravel.common.android.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A month grid: one row per week (Sunday first), each day's cell made by the CalendarAdapter.
 * Tapping a day selects it and tells the click listener; the month first shown (once the view is
 * in its window, after the screen set its title bar up) and each change of month tell the change
 * listener.
 */
public class CalendarView extends LinearLayout
{
    public static int CAL_VERSION = 0;
    public static int RESOURCE_ID_LAYOUT_WEEK = 0;
    /** View inside a day cell shown (with RESOURCE_SELECTED_BG) on the selected day. */
    public static int RESOURCE_ID_SELECTED_VIEW = 0;
    public static int RESOURCE_SELECTED_BG = 0;

    private CalendarAdapter adapter;
    private OnCalendarChangeListener changeListener;
    private OnCalendarClickListener clickListener;
    private GregorianCalendar month;
    private GregorianCalendar selected;

    public CalendarView(Context context)
    {
        super(context);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        setOrientation(VERTICAL);
        month = firstOfMonth(new GregorianCalendar());
    }

    private static GregorianCalendar firstOfMonth(Calendar date)
    {
        return new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), 1);
    }

    private static boolean sameDay(Calendar a, Calendar b)
    {
        return a != null && b != null && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public void setCalendarAdapter(CalendarAdapter adapter)
    {
        this.adapter = adapter;
        invalidateDays();
    }

    public void setOnCalendarChangeListener(OnCalendarChangeListener listener)
    {
        changeListener = listener;
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener)
    {
        clickListener = listener;
    }

    /** The first day of the month shown. */
    public GregorianCalendar getCurrentMonth()
    {
        return (GregorianCalendar) month.clone();
    }

    public GregorianCalendar getSelectedDay()
    {
        return (selected != null) ? (GregorianCalendar) selected.clone() : null;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (changeListener != null)
            changeListener.onMonthChanged(this, getCurrentMonth());
    }

    public void setMonth(GregorianCalendar date)
    {
        GregorianCalendar m = firstOfMonth(date);
        boolean changed = m.get(Calendar.YEAR) != month.get(Calendar.YEAR) || m.get(Calendar.MONTH) != month.get(Calendar.MONTH);
        month = m;
        invalidateDays();
        if (changed && changeListener != null)
            changeListener.onMonthChanged(this, getCurrentMonth());
    }

    public void incrementMonth()
    {
        GregorianCalendar m = getCurrentMonth();
        m.add(Calendar.MONTH, 1);
        setMonth(m);
    }

    public void decrementMonth()
    {
        GregorianCalendar m = getCurrentMonth();
        m.add(Calendar.MONTH, -1);
        setMonth(m);
    }

    /** Selects the day (showing its month) and tells the adapter. */
    public void selectDay(GregorianCalendar date)
    {
        if (date == null)
            return;
        selected = (GregorianCalendar) date.clone();
        if (date.get(Calendar.YEAR) != month.get(Calendar.YEAR) || date.get(Calendar.MONTH) != month.get(Calendar.MONTH))
            setMonth(date);
        if (adapter != null)
            adapter.selectDay(getSelectedDay());
        invalidateDays();
    }

    /** Makes the day cells again. */
    public void invalidateDays()
    {
        removeAllViews();
        if (adapter == null)
            return;
        GregorianCalendar today = new GregorianCalendar();
        GregorianCalendar day = getCurrentMonth();
        day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        int thisMonth = month.get(Calendar.MONTH);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        do
        {
            ViewGroup week;
            if (RESOURCE_ID_LAYOUT_WEEK != 0)
                week = (ViewGroup) inflater.inflate(RESOURCE_ID_LAYOUT_WEEK, this, false);
            else
            {
                LinearLayout row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                week = row;
            }
            for (int i = 0; i < 7; i++)
            {
                final GregorianCalendar date = (GregorianCalendar) day.clone();
                boolean inMonth = date.get(Calendar.MONTH) == thisMonth;
                boolean isSelected = sameDay(date, selected);
                View cell = adapter.getDay(date, inMonth, isSelected, sameDay(date, today));
                if (cell == null)
                    cell = new View(getContext());
                if (isSelected && RESOURCE_ID_SELECTED_VIEW != 0)
                {
                    View mark = cell.findViewById(RESOURCE_ID_SELECTED_VIEW);
                    if (mark != null)
                    {
                        mark.setVisibility(View.VISIBLE);
                        if (RESOURCE_SELECTED_BG != 0)
                            mark.setBackgroundResource(RESOURCE_SELECTED_BG);
                    }
                }
                cell.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        selectDay(date);
                        if (clickListener != null)
                            clickListener.onCalendarClick(CalendarView.this, (GregorianCalendar) date.clone());
                    }
                });
                ViewGroup.LayoutParams lp = cell.getLayoutParams();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (lp != null) ? lp.height : LayoutParams.WRAP_CONTENT, 1f);
                week.addView(cell, params);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            addView(week);
        }
        while (day.get(Calendar.MONTH) == thisMonth);
    }
}
