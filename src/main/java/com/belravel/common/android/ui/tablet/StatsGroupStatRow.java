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
 * A stat row of a stats table half: one cell per column from start to end (inclusive). The sorted
 * column (and, in standings, the client team's whole row) is shown in bold.
 */
public class StatsGroupStatRow extends LinearLayout
{
    /** What the rows list: players with number and position, or seasons/games. */
    public enum StatType
    {
        NUMBER_POS, SEASON
    }

    public static int RES_LAYOUT = 0;
    public static int RES_LAYOUT_CELL = 0;
    public static int RES_LAYOUT_PRIMARY_CELL = 0;
    public static int RES_ID_CELL_TEXT_NORMAL = 0;
    public static int RES_ID_CELL_TEXT_BOLD = 0;
    public static int CELL_WIDTH = 0;
    public static int CELL_WIDTH_SMALL = 0;
    public static int CELL_WIDTH_SORTA_SMALL = 0;
    public static int CELL_WIDTH_LARGE = 0;
    public static int CELL_WIDTH_OPPONENT = 0;

    private final ArrayList<View> cells = new ArrayList<View>();

    public StatsGroupStatRow(Context context)
    {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public StatsGroupStatRow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public ArrayList<View> getChildCells()
    {
        return cells;
    }

    public void populateRow(StatType type, StatsGroup group, int start, int end, int primaryColumn, boolean clickable,
            int selectedColumn, boolean ascending, SizeReportingView.SizeReportListener sizeListener)
    {
        build(group, start, end, primaryColumn, false, selectedColumn, sizeListener);
    }

    public void populateStandingsRow(StatsGroup group, int start, int end, int primaryColumn, boolean isClientTeam,
            boolean clickable, int selectedColumn, boolean ascending, int rank)
    {
        build(group, start, end, primaryColumn, isClientTeam, selectedColumn, null);
    }

    private void build(StatsGroup group, int start, int end, int primaryColumn, boolean allBold, int selectedColumn,
            SizeReportingView.SizeReportListener sizeListener)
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
            boolean bold = allBold || i == selectedColumn;
            TextView normal = (RES_ID_CELL_TEXT_NORMAL != 0) ? (TextView) cell.findViewById(RES_ID_CELL_TEXT_NORMAL) : null;
            TextView strong = (RES_ID_CELL_TEXT_BOLD != 0) ? (TextView) cell.findViewById(RES_ID_CELL_TEXT_BOLD) : null;
            if (normal == null && strong == null)
            {
                normal = new TextView(getContext());
                cell.addView(normal);
            }
            if (normal != null && strong != null)
            {
                normal.setText(stat.value);
                strong.setText(stat.value);
                normal.setVisibility(bold ? View.GONE : View.VISIBLE);
                strong.setVisibility(bold ? View.VISIBLE : View.GONE);
            }
            else
            {
                TextView only = (normal != null) ? normal : strong;
                only.setText(stat.value);
                only.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
            }
            if (primary && sizeListener != null)
                cell.setSizeReportListener(sizeListener);

            int width = primary ? ViewGroup.LayoutParams.WRAP_CONTENT : cellWidth(stat.width);
            addView(cell, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            cells.add(cell);
        }
    }

    private static int cellWidth(String code)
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
