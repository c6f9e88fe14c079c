package com.belravel.common.android.ui.tablet;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.ui.SizeReportingView;
import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.common.android.util.tablet.StatsGroup;

import java.util.ArrayList;

/**
 * The header row of a stats table half: one cell per column from start to end (inclusive), each
 * tagged with its column number. The primary column's cell reports its size, so the table can
 * give every row's primary cell the same width. The sorted column shows its direction.
 */
public class StatsGroupHeaderRow extends LinearLayout
{
    public static int RES_LAYOUT = 0;
    public static int RES_LAYOUT_CELL = 0;
    public static int RES_LAYOUT_PRIMARY_CELL = 0;
    public static int RES_ID_CELL_TEXT = 0;
    public static int RES_ID_COL_ASC = 0;
    public static int RES_ID_COL_DSC = 0;
    public static int CELL_WIDTH = 0;
    public static int CELL_WIDTH_SMALL = 0;
    public static int CELL_WIDTH_SORTA_SMALL = 0;
    public static int CELL_WIDTH_LARGE = 0;
    public static int CELL_WIDTH_OPPONENT = 0;

    private final ArrayList<View> cells = new ArrayList<View>();

    public StatsGroupHeaderRow(Context context)
    {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public StatsGroupHeaderRow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** The cells in column order (the primary column's is a SizeReportingView). */
    public ArrayList<View> getChildCells()
    {
        return cells;
    }

    public void populateRow(StatsGroupStatRow.StatType type, StatsGroup group, int start, int end, int primaryColumn,
            boolean clickable, int selectedColumn, boolean ascending, View.OnClickListener clickListener,
            SizeReportingView.SizeReportListener sizeListener)
    {
        build(group, start, end, primaryColumn, clickable, selectedColumn, ascending, clickListener, sizeListener);
    }

    public void populateStandingsRow(StatsGroup group, int start, int end, int primaryColumn, boolean clickable,
            int selectedColumn, boolean ascending)
    {
        build(group, start, end, primaryColumn, clickable, selectedColumn, ascending, null, null);
    }

    private void build(StatsGroup group, int start, int end, int primaryColumn, boolean clickable, int selectedColumn,
            boolean ascending, View.OnClickListener clickListener, SizeReportingView.SizeReportListener sizeListener)
    {
        removeAllViews();
        cells.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i <= end && i < group.size(); i++)
        {
            if (i < start)
            {
                cells.add(null);
                continue;
            }
            SortStat stat = group.get(i);
            boolean primary = (i == primaryColumn);
            SizeReportingView cell = new SizeReportingView(getContext());
            int layout = primary ? RES_LAYOUT_PRIMARY_CELL : RES_LAYOUT_CELL;
            if (layout != 0)
                inflater.inflate(layout, cell, true);
            TextView text = (RES_ID_CELL_TEXT != 0) ? (TextView) cell.findViewById(RES_ID_CELL_TEXT) : null;
            if (text == null)
            {
                text = new TextView(getContext());
                cell.addView(text);
            }
            text.setText(stat.value);
            boolean selected = (i == selectedColumn);
            text.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            show(cell, RES_ID_COL_ASC, selected && ascending);
            show(cell, RES_ID_COL_DSC, selected && !ascending);

            cell.setTag(Integer.valueOf(i));
            if (clickable && clickListener != null)
                cell.setOnClickListener(clickListener);
            if (primary && sizeListener != null)
                cell.setSizeReportListener(sizeListener);

            int width = primary ? ViewGroup.LayoutParams.WRAP_CONTENT : cellWidth(stat.width);
            addView(cell, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            cells.add(cell);
        }
    }

    private static void show(View cell, int id, boolean visible)
    {
        View v = (id != 0) ? cell.findViewById(id) : null;
        if (v != null)
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Column width for the stat's width code: S, SS (sorta small), L, O (opponent), else M. */
    static int cellWidth(String code)
    {
        int w = CELL_WIDTH;
        if ("S".equalsIgnoreCase(code))
            w = CELL_WIDTH_SMALL;
        else if ("SS".equalsIgnoreCase(code))
            w = CELL_WIDTH_SORTA_SMALL;
        else if ("L".equalsIgnoreCase(code))
            w = CELL_WIDTH_LARGE;
        else if ("O".equalsIgnoreCase(code) || "OPP".equalsIgnoreCase(code))
            w = CELL_WIDTH_OPPONENT;
        return (w > 0) ? w : ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
