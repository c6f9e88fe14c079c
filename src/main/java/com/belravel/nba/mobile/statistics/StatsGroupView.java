/*
 * Draws a stats table split into two side-by-side frames: primaryFrame holds columns 0 through
 * primaryColumn of each row, and statsFrame holds the rest. Each frame starts with its part of a
 * header row. setData fills the table from generic StatsGroups rows and can sort them by a clicked
 * header column. setStandingsData fills it from Standing rows with rank numbers and an optional
 * divider line. Row clicks go to the listener set with setRowClickListener, header clicks re-sort,
 * and size reports from the rows widen the primary column once all expected reports have arrived.
 */
package com.belravel.nba.mobile.statistics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.SizeReportingView;
import com.belravel.common.android.ui.tablet.StatsGroupHeaderRow;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerPlayer;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.standings.data.Standing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class StatsGroupView extends FrameLayout implements View.OnClickListener, SizeReportingView.SizeReportListener {

    /**
     * Pairs the left and right halves of one data row with the player id; both halves get the same
     * StatRow as tag, so a click on either half can reach the other half and the id.
     */
    public static class StatRow {
        public View left;
        public View right;
        public String tag;

        public StatRow(View left_view, View right_view, String id) {
            left = left_view;
            right = right_view;
            tag = id;
        }
    }

    private static final String BUTTON_LABEL_PASS = "PASS";
    private static final String BUTTON_LABEL_REC = "REC";
    private static final String BUTTON_LABEL_RUSH = "RUSH";
    /**
     * Root layout inflated in init; it holds primaryFrame and statsFrame and is made visible once
     * rows have been built.
     */
    private View root;
    private Context context;

    private LinearLayout primaryFrame;
    private LinearLayout statsFrame;

    /**
     * Widest childLeft value reported so far; it only grows.
     */
    private int primaryWidth;
    /**
     * Size reports received since the last populate; the resize happens when this reaches
     * childRows.size() + 1.
     */
    private int report_count;

    private StatsGroupStatRow.StatType type;
    private StatsGroups section;
    private ArrayList<? extends StatsGroups> childRows;
    private ArrayList<Standing> standingRows;

    private boolean clickableRows;
    /**
     * Index of the column the rows are sorted by, or -1 when the table is not sortable.
     */
    private int selectedColumn = -1;
    /**
     * Stored inverted by the full setData, because sort on the already selected column flips it
     * before sorting.
     */
    private boolean ascending;
    private boolean isSortable;

    /**
     * Last column index drawn in the left frame; the right frame starts at primaryColumn + 1.
     */
    private int primaryColumn = -1;
    /**
     * Conference rank after which standings get a divider line; -1 until setStandingsData sets it.
     */
    private int divider_row = -1;

    private int primaryFrameWidth;

    private View.OnClickListener listener;
    private boolean isDivision;

    /**
     * All constructors end in the four-argument one; isDivision defaults to false, which makes
     * standings show conference ranks.
     */
    public StatsGroupView(Context context) {
        this(context, null, false);
    }

    public StatsGroupView(Context context, boolean isDivision) {
        this(context, null, isDivision);
    }

    public StatsGroupView(Context context, AttributeSet attrs, boolean isDivision) {
        this(context, attrs, 0, isDivision);
    }

    public StatsGroupView(Context context, AttributeSet attrs, int defStyle, boolean isDivision) {
        super(context, attrs, defStyle);
        this.context = context;
        this.isDivision = isDivision;
        init(context);
    }

    private void init(Context context) {
        // Inflated without a parent and then attached through super.addView, so the frames live
        // inside this FrameLayout.
        root = inflate(context, R.layout.stats_group_stat_view, null);
        super.addView(root);

        primaryFrame = (LinearLayout) root.findViewById(R.id.primary_frame);
        statsFrame = (LinearLayout) root.findViewById(R.id.stats_frame);

    }

    public void setRowClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    private void populate(ArrayList<? extends StatsGroups> rows) {
        // Without a section or a row list nothing is cleared or drawn, and the previous content
        // stays.
        if(section == null || rows == null) {
            DLog.v("FOund null: sec:" + (section == null) + " rows: " + (childRows == null));
        } else {
            primaryFrame.removeAllViews();
            statsFrame.removeAllViews();

            // Resetting the count lets the next round of size reports trigger a fresh resize of
            // the primary column.
            report_count = 0;

            populateRows(section, rows);
            root.setVisibility(View.VISIBLE);
        }
    }

    private void populateStandings() {
        // Unlike populate, this does not clear the frames first, so the new rows go after whatever
        // the frames already hold.
        if(section != null && standingRows != null) {
            populateStandingsRows(section, standingRows, clickableRows, divider_row);
            root.setVisibility(View.VISIBLE);
        }
    }

    public void setData(StatsGroupStatRow.StatType type, StatsGroups section, ArrayList<? extends StatsGroups> rows) {
        setData(type, section, rows, true, false);
    }

    public void setData(StatsGroupStatRow.StatType type, StatsGroups section, ArrayList<? extends StatsGroups> rows, boolean clickable_rows, boolean sortable) {
        // Uses the section's own primary column as the initial sort column and asks for ascending
        // order.
        setData(type, section, rows, clickable_rows, sortable, section.getPrimaryColumn(), true);
    }

    public void setData(StatsGroupStatRow.StatType type, StatsGroups section, ArrayList<? extends StatsGroups> rows, boolean clickable_rows, boolean sortable, int selected_col, boolean ascending) {
        this.section = section;
        this.childRows = rows;
        // Worked through: with ascending true and a sortable table, this stores false;
        // sort(selectedColumn) then takes the same-column branch, flips it to true and sorts
        // ascending, so the requested direction is the one drawn.
        this.ascending = !ascending;
        this.isSortable = sortable ;
        this.clickableRows = clickable_rows;
        this.type = type;
        this.primaryColumn = section.getPrimaryColumn();

        // A column chosen earlier is kept across calls, so the user's sort survives new data;
        // selected_col applies only when nothing is selected yet.
        if(isSortable && selectedColumn == -1) {
            selectedColumn = selected_col;
        } else if(!isSortable) {
            selectedColumn = -1;
        }

        if(isSortable) {
            populate(sort(selectedColumn));
        } else {
            populate(this.childRows);
        }
    }

    public void setStandingsData(StatsGroups section, ArrayList<Standing> rows, int primary_column, int primary_width, boolean clickable_rows, int divider_index) {

        this.section = section;
        this.standingRows = rows;
        this.clickableRows = clickable_rows;
        this.divider_row = divider_index;
        this.primaryFrameWidth = primary_width;
        // The left frame gets a fixed width here instead of the measured width that onSizeReported
        // applies.
        primaryFrame.setLayoutParams(new LinearLayout.LayoutParams(primaryFrameWidth, LayoutParams.WRAP_CONTENT));

        this.primaryColumn = primary_column;
        this.selectedColumn = -1;
        this.isSortable = false;

        populateStandings();
    }

    private void populateRows(StatsGroups section, ArrayList<? extends StatsGroups> rows) {
        StatsGroup group = section.get(0);

        StatsGroupHeaderRow leftHeader = new StatsGroupHeaderRow(context);
        // The header is split like the rows: the left part covers columns 0 to primaryColumn and
        // the right part primaryColumn + 1 to the last column. With 8 columns and primaryColumn 1,
        // that is columns 0-1 and 2-7.
        leftHeader.populateRow(type, group, 0, primaryColumn, primaryColumn, clickableRows, selectedColumn, ascending, this, this);

        StatsGroupHeaderRow rightHeader = new StatsGroupHeaderRow(context);
        rightHeader.populateRow(type, group, primaryColumn + 1, group.size() - 1, primaryColumn, clickableRows, selectedColumn, ascending, this, this);

        primaryFrame.addView(leftHeader);
        statsFrame.addView(rightHeader);

        DLog.v("Populating rows: rows count: " + rows.size());
        for(StatsGroups entry : rows) {
            group = entry.get(0);

            StatsGroupStatRow rowLeft = new StatsGroupStatRow(context);
            // Both halves listen only when rows are clickable; onClick then forwards the click to
            // the row listener.
            if(clickableRows) {
                rowLeft.setOnClickListener(this);
            }
            rowLeft.populateRow(type, group, 0, primaryColumn, primaryColumn, clickableRows, selectedColumn, ascending, this);


            StatsGroupStatRow rowRight = new StatsGroupStatRow(context);
            if(clickableRows) {
                rowRight.setOnClickListener(this);
            }
            rowRight.populateRow(type, group, primaryColumn + 1, group.size() - 1, primaryColumn, clickableRows, selectedColumn, ascending, this);

            // Only player rows get a StatRow tag; other entries carry none, and onClick still
            // forwards their clicks because it checks the view's class, not its tag.
            if(entry instanceof StatisticsPlayer){
                StatisticsPlayer localEntry = (StatisticsPlayer) entry;
                String id = localEntry.id;
                StatRow r = new StatRow(rowLeft, rowRight, id);
                rowLeft.setTag(r);
                rowRight.setTag(r);
            }
            else if(entry instanceof GamePlayerPlayer){
                GamePlayerPlayer localEntry = (GamePlayerPlayer) entry;
                String id = localEntry.id;
                StatRow r = new StatRow(rowLeft, rowRight, id);
                rowLeft.setTag(r);
                rowRight.setTag(r);
            }

            primaryFrame.addView(rowLeft);
            statsFrame.addView(rowRight);
        }

    }

    private void populateStandingsRows(StatsGroups section, ArrayList<Standing> rows, boolean clickable_rows, int divider_index) {
        StatsGroup group = section.get(0);

        StatsGroupHeaderRow headerLeft = new StatsGroupHeaderRow(context);
        headerLeft.populateStandingsRow(group, 0, primaryColumn, primaryColumn, clickable_rows, selectedColumn, ascending);

        StatsGroupHeaderRow headerRight = new StatsGroupHeaderRow(context);
        headerRight.populateStandingsRow(group, primaryColumn + 1, group.size() - 1, primaryColumn, clickable_rows, selectedColumn, ascending);

        primaryFrame.addView(headerLeft);
        statsFrame.addView(headerRight);

        for(int i = 0; i < rows.size(); i++) {
            Standing s = rows.get(i);
            group = s.get(0);

            StatsGroupStatRow rowLeft = new StatsGroupStatRow(context);
            StatsGroupStatRow rowRight = new StatsGroupStatRow(context);

            // Division tables number teams by division rank, all others by conference rank.
            if(!isDivision) {
                rowLeft.populateStandingsRow(group, 0, primaryColumn, primaryColumn, s.is_client_team, clickable_rows, selectedColumn, ascending, s.conf_rank);
                rowRight.populateStandingsRow(group, primaryColumn + 1, group.size() - 1, primaryColumn, s.is_client_team, clickable_rows, selectedColumn, ascending, s.conf_rank);
            } else {
                rowLeft.populateStandingsRow(group, 0, primaryColumn, primaryColumn, s.is_client_team, clickable_rows, selectedColumn, ascending, s.div_rank);
                rowRight.populateStandingsRow(group, primaryColumn + 1, group.size() - 1, primaryColumn, s.is_client_team, clickable_rows, selectedColumn, ascending, s.div_rank);
            }

            primaryFrame.addView(rowLeft);
            statsFrame.addView(rowRight);

            // The divider goes right after the team whose conference rank equals divider_index, in
            // both frames so the two halves stay in line. For example, divider_index 8 puts it
            // below the eighth team. Division tables never get one.
            if(s.conf_rank == divider_index && !isDivision) {
                DLog.v("Adding divider row");
                inflate(context, R.layout.stats_group_divider_row, primaryFrame);
                inflate(context, R.layout.stats_group_divider_row, statsFrame);
            }
        }

    }

    @Override
    public void setClickable(boolean clickable) {
        // Only stores the flag read when rows are next built; rows already shown keep their
        // listeners, and the FrameLayout's own clickable state is not changed.
        clickableRows = clickable;
    }

    @Override
    public void onClick(View v) {

        DLog.v("Calling onCLick()");
        Object tag = v.getTag();
        // Stat rows are forwarded to the row listener. Any other view with an Integer tag is taken
        // as a header cell holding its column index, and it re-sorts the rows when the table is
        // sortable.
        if(v instanceof StatsGroupStatRow) {
            if(listener != null) {
                listener.onClick(v);
            }
        } else if(tag instanceof Integer && isSortable) {
            int column = (Integer) tag;

            populate(sort(column));
        }
    }

    private ArrayList<? extends StatsGroups> sort(int column) {
        ArrayList<? extends StatsGroups> retval;

        // Clicking the current column reverses its order; clicking another column selects it and
        // keeps the current direction.
        if(column == selectedColumn) {
            if(ascending) {
                ascending = false;
                retval = sortDescending(column);
            } else {
                ascending = true;
                retval = sortAscending(column);
            }
        } else {
            selectedColumn = column;

            if(ascending) {
                retval = sortAscending(column);
            } else {
                retval = sortDescending(column);
            }
        }

        return retval;
    }

    private ArrayList<? extends StatsGroups> sortAscending(int column) {
        // Sorting a shallow clone leaves childRows in its given order, so every sort starts from
        // the original list.
        ArrayList<StatsGroups> sorted = (ArrayList<StatsGroups>) childRows.clone();

        Comparator<StatsGroups> c = new Comparator<StatsGroups>() {
            @Override
            public int compare(StatsGroups s1, StatsGroups s2) {
                SortStat stat_s1 = s1.getCurrentGroup().get(column);
                SortStat stat_s2 = s2.getCurrentGroup().get(column);

                // Rows compare by the rank of the stat at this column in each row's current group.
                // Collections.sort is stable, so equal ranks keep their childRows order.
                return stat_s1.rank.compareTo(stat_s2.rank);
            }
        };

        Collections.sort(sorted, c);

        return sorted;
    }

    private ArrayList<? extends StatsGroups> sortDescending(int column) {
        ArrayList<StatsGroups> sorted = (ArrayList<StatsGroups>) childRows.clone();

        Comparator<StatsGroups> c = new Comparator<StatsGroups>() {
            @Override
            public int compare(StatsGroups s1, StatsGroups s2) {
                SortStat stat_s1 = s1.getCurrentGroup().get(column);
                SortStat stat_s2 = s2.getCurrentGroup().get(column);

                return stat_s1.rank.compareTo(stat_s2.rank);
            }

        };

        // Descending reuses the same comparison, reversed; equal ranks still keep their childRows
        // order.
        Comparator<StatsGroups> rev = Collections.reverseOrder(c);
        Collections.sort(sorted, rev);

        return sorted;
    }

    @Override
    public void onSizeReported(int childLeft, int childRight, int parentLeft, int parentRight) {

        // The widest reported left offset becomes the primary column width for every row.
        primaryWidth = Math.max(childLeft, primaryWidth);

        report_count++;

        // One report per data row plus one more is expected; for example, 10 rows need 11 reports
        // before resizing. Later reports push the count past the target and do not resize again.
        if(report_count == childRows.size() + 1) {
            DLog.v("StatsGroup", "Calling resize primary column with current row count: " + report_count);
            resizePrimaryColumn(primaryWidth);
        }
    }

    private void resizePrimaryColumn(int width) {
        SizeReportingView primary;
        LinearLayout.LayoutParams params;
        ArrayList<View> children;
        View child;

        // Only header rows and stat rows are resized; any other children of the frame are left
        // unchanged.
        for(int i = 0; i < primaryFrame.getChildCount(); i++) {
            child = primaryFrame.getChildAt(i);

            if(child instanceof StatsGroupHeaderRow) {
                children = ((StatsGroupHeaderRow) child).getChildCells();
                primary = (SizeReportingView) children.get(primaryColumn);

                // The width is fixed to the measured value with full row height, centred
                // vertically, so the primary cell lines up across rows.
                params = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER_VERTICAL;

                primary.setLayoutParams(params);
            } else if(child instanceof StatsGroupStatRow) {
                children = ((StatsGroupStatRow) child).getChildCells();
                primary = (SizeReportingView) children.get(primaryColumn);

                params = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER_VERTICAL;

                primary.setLayoutParams(params);
            }
        }
    }
}
