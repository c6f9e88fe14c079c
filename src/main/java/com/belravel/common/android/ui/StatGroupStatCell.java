package com.belravel.common.android.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A list row of a stats table: number, name, the stat columns and a caret. The adapter fills the
 * texts and the row background (row_view).
 */
public class StatGroupStatCell extends LinearLayout
{
    public View row_view;
    public TextView number;
    public TextView name;
    public LinearLayout columns;
    public ImageView caret;

    public StatGroupStatCell(Context context)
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
        columns = new LinearLayout(context);
        columns.setOrientation(HORIZONTAL);
        addView(columns);
        caret = new ImageView(context);
        addView(caret);
    }

    /** Shows the first count values of the columns, one cell each. */
    public void populateColumns(List<?> values, int count, boolean clickable)
    {
        columns.removeAllViews();
        if (values == null)
            return;
        for (int i = 0; i < count && i < values.size(); i++)
        {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setText(String.valueOf(values.get(i)));
            columns.addView(cell, new LayoutParams(UiUtils.pixelsFromDips(44, getContext()), LayoutParams.WRAP_CONTENT));
        }
        caret.setVisibility(clickable ? View.VISIBLE : View.INVISIBLE);
    }

    static void bold(TextView tv, boolean bold)
    {
        tv.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
    }
}
