package com.belravel.common.android.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The header of a sortable roster list: "#" (pre_header) and "NAME" (header); a tap on either
 * asks the listener to sort the section (object) by that column (0 = number, 1 = name).
 */
public class SortableStatGroupHeaderCell extends LinearLayout
{
    public interface SortableStatsGroupHeaderCellListener
    {
        void onSortColumnClicked(Object object, int column);
    }

    private static int selectedColor = 0;

    public static void setSelectedColor(int color)
    {
        selectedColor = color;
    }

    public TextView pre_header;
    public TextView header;
    public SortableStatsGroupHeaderCellListener listener;
    public Object object;

    public SortableStatGroupHeaderCell(Context context)
    {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        pre_header = new TextView(context);
        pre_header.setMinWidth(UiUtils.pixelsFromDips(28, context));
        pre_header.setVisibility(View.GONE);
        addView(pre_header);
        header = new TextView(context);
        addView(header, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        pre_header.setOnClickListener(click(0));
        header.setOnClickListener(click(1));
    }

    private View.OnClickListener click(final int column)
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                    listener.onSortColumnClicked(object, column);
            }
        };
    }
}
