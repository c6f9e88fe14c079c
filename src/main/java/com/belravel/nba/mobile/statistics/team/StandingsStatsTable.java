/*
 * A StatsTable of Standing rows that uses StandingsTableAdapter for both the primary and data
 * tables. Each adapter receives the divider row index so one row can carry a bottom border. The
 * index is copied when an adapter is created, so setDividerIndex must be called before the
 * adapters are built. On tablets, populateData overwrites each row's first cell with the team name
 * before delegating.
 */
package com.belravel.nba.mobile.statistics.team;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.nba.mobile.standings.data.Standing;
import com.belravel.nba.mobile.statistics.StatsGroupTableAdapter;
import com.belravel.nba.mobile.statistics.StatsTable;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.List;

public class StandingsStatsTable extends StatsTable<Standing> {

    /**
     * -1 matches no row, so no divider is drawn until a real index is set.
     */
    protected int dividerIndex = -1;



    public StandingsStatsTable(Context context, ViewGroup base) {
        super(context, base);
        setStatsHeaderCell(R.layout.standings_header);
    }


    @Override
    public StatsGroupTableAdapter<Standing> createPrimaryTableAdapter(final Context context, final List<Standing> data)
    {
        StandingsTableAdapter primaryTableAdapter = new StandingsTableAdapter(getContext(), data);
        // Only the primary table aligns its first column to the start.
        primaryTableAdapter.setAlignColumn(0, Gravity.START);
        primaryTableAdapter.setDividerIndex(dividerIndex);
        return primaryTableAdapter;
    }

    @Override
    public StatsGroupTableAdapter<Standing> createDataTableAdapter(final Context context, final List<Standing> data) {
        StandingsTableAdapter dataAdapter = new StandingsTableAdapter(getContext(), data);
        dataAdapter.setDividerIndex(dividerIndex);
        return dataAdapter;
    }

    public void setDividerIndex(int dividerIndex) {
        this.dividerIndex = dividerIndex;
    }

    @Override
    public void populateData(StatsGroup headers, ArrayList<Standing> data) {
        if (Config.isTABLET) {
            for (Standing s : data) {
                // Writes the team name into the first stat of the first group, changing the
                // caller's data in place. Each Standing must have at least one group with one
                // stat.
                s.get(0).get(0).value = s.team;
            }
        }
        super.populateData(headers, data);
    }

}
