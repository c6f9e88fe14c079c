package com.belravel.common.android.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A roster row that can be sorted: number, name and year; the sorted value is shaded. */
public class SortableStatGroupStatCell extends LinearLayout
{
    private static int selectedColor = 0;

    /** Background colour of the sorted column's value. */
    public static void setSelectedColor(int color)
    {
        selectedColor = color;
    }

    public static int getSelectedColor()
    {
        return selectedColor;
    }

    public View row_view;
    public TextView number;
    public TextView name;
    public TextView year;

    public SortableStatGroupStatCell(Context context)
    {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        row_view = this;
        number = new TextView(context);
        number.setMinWidth(UiUtils.pixelsFromDips(28, context));
        addView(number);
        name = new TextView(context);
        name.setSingleLine(true);
        addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        year = new TextView(context);
        year.setGravity(Gravity.CENTER);
        addView(year, new LayoutParams(UiUtils.pixelsFromDips(56, context), LayoutParams.WRAP_CONTENT));
    }
}
