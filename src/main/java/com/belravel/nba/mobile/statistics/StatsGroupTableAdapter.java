/*
 * Table adapter that turns each row's stats into TextView cells. The stat for a displayed column
 * comes from the row's first group, at the column index plus an offset. setOffset lets the table
 * skip leading stats, and setAlignColumn gives chosen columns their own gravity; both affect only
 * cells built after the call. No row is enabled.
 */
package com.belravel.nba.mobile.statistics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.nba.mobile.util.config.Config;

import de.codecrafters.tableview.TableDataAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatsGroupTableAdapter<T extends StatsGroups> extends TableDataAdapter<T> {

    /**
     * Number of leading stats skipped: with offset 2, displayed column 0 shows stat 2 of the row's
     * first group.
     */
    protected int mOffset = 0;
    /**
     * Gravity per displayed column index, not offset-adjusted; columns without an entry keep the
     * cell layout's own gravity.
     */
    private Map<Integer, Integer> mAlignments = new HashMap<>();

    public StatsGroupTableAdapter(Context context, List<T> data) {
        super(context, data);
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        TextView value = (TextView) getLayoutInflater().inflate(R.layout.stats_cell, parentView, false);

        if(mAlignments.containsKey(columnIndex))
            value.setGravity(mAlignments.get(columnIndex));

        StatsGroups data = getRowData(rowIndex);
        String val = data.get(0).get(mOffset + columnIndex).value;
        value.setText(val);
        // Columns with the large weight get two lines of text, except in AHL or NRL app
        // configurations.
        if(getColumnWeight(columnIndex) == StatsTable.LARGE_COLUMN_WEIGHT && !Config.isAHLApp() && !Config.isNRLApp()) {
            value.setLines(2);
        }

        // When the stat has a content description, accessibility reads the value followed by that
        // description; otherwise the cell keeps no description.
        String descRaw = data.get(0).get(mOffset + columnIndex).getContentDesc();
        if(descRaw != null) {
            value.setContentDescription(val + " " + descRaw);
        }

        return value;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    @Override
    public boolean isEnabled(int rowIndex) {
        return false;
    }

    public void setAlignColumn(int columnIndex, int alignment) {
        mAlignments.put(columnIndex, alignment);
    }
}
