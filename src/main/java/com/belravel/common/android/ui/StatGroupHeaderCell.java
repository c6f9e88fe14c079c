package com.belravel.common.android.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The header row of a stats list: the section heading and the column labels; tapping a label
 * tells the listener which column of which section (object) was tapped.
 */
public class StatGroupHeaderCell extends LinearLayout
{
    public interface StatsGroupHeaderCellListener
    {
        void onHeaderColumnClicked(Object object, int column);
    }

    public TextView header;
    public LinearLayout columns;
    public StatsGroupHeaderCellListener listener;
    public Object object;

    public StatGroupHeaderCell(Context context)
    {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        header = new TextView(context);
        header.setSingleLine(true);
        addView(header, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        columns = new LinearLayout(context);
        columns.setOrientation(HORIZONTAL);
        addView(columns);
    }

    /** Shows count column labels; the selected one is bold. */
    public void populateColumns(List<?> labels, int selected, int count, boolean clickable)
    {
        columns.removeAllViews();
        if (labels == null)
            return;
        for (int i = 0; i < count && i < labels.size(); i++)
        {
            final int column = i;
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setText(String.valueOf(labels.get(i)));
            StatGroupStatCell.bold(cell, i == selected);
            if (clickable)
            cell.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                        listener.onHeaderColumnClicked(object, column);
                }
            });
            columns.addView(cell, new LayoutParams(UiUtils.pixelsFromDips(44, getContext()), LayoutParams.WRAP_CONTENT));
        }
    }
}
