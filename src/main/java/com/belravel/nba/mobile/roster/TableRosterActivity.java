/*
 * Shows a roster as a stack of stat tables, one for each section of the parsed TableRosterData.
 * Each table is preceded by its heading, except when Config.isNCAAApp() is true. loadWithNode
 * parses the response, populateViews finds statsFrame, and populate rebuilds it, so populate needs
 * both to have run. Tapping a stat row opens PlayerActivity with that row's tag as the player id.
 */
package com.belravel.nba.mobile.roster;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.roster.data.TableRosterData;
import com.belravel.nba.mobile.statistics.StatsGroupView;
import com.belravel.nba.mobile.statistics.data.StatisticsSection;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.config.Config;

public class TableRosterActivity extends LoadingActivity {

    TableRosterData data;

    private View rootView;
    private LinearLayout statsFrame;

    private String param_string;

    public static final String EXTRA_PARAM_STRING = "CFL Roster Activity param string";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        param_string = getIntent().getStringExtra(EXTRA_PARAM_STRING);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLoadingPath() { return R.string.LOADING_PATH_SORT_ROSTER; }

    @Override
    protected void loadWithNode(Node node) {
        DLog.v("Calling loadwithnode in CFLRosterActivity");
        data = new TableRosterData(node);
    }


    @Override
    protected boolean loadRequired() {
        // Data is fetched only until the first successful parse. After that, the stored data is
        // reused.
        return data == null;
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle("ROSTER");
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.table_roster_activity);

        rootView = findViewById(R.id.root);

        statsFrame = (LinearLayout) rootView.findViewById(R.id.stats_frame);
    }

    @Override
    protected void populate() {
        // Removing the old views first keeps a repeated populate from stacking duplicate tables.
        statsFrame.removeAllViews();

        for (StatisticsSection section : data.sections) {

            View v = inflate.inflate(R.layout.header_in_page_wrap, null);
            ((TextView) v.findViewById(R.id.header_in_page_text)).setText(section.heading);

            StatsGroupView view = new StatsGroupView(this);
            view.setRowClickListener(this);
            view.setData(StatsGroupStatRow.StatType.NUMBER_POS, section, section.players, true, true);
            // The heading view is still inflated and filled in that case; it is just not added.
            if (!Config.isNCAAApp()) {
                statsFrame.addView(v);
            }
            statsFrame.addView(view);
        }

    }

    @Override
    public void onClick(View v) {
        if (v instanceof StatsGroupStatRow) {
            StatsGroupStatRow row = (StatsGroupStatRow) v;
            // The cast assumes the row's tag is a StatsGroupView.StatRow. Its tag field is passed
            // on as the player id.
            StatsGroupView.StatRow r = (StatsGroupView.StatRow) row.getTag();

            Intent i = new Intent(this, PlayerActivity.class);
            i.putExtra("Player activity extra player id", r.tag);
            startActivity(i);
        }
        super.onClick(v);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_sort_roster;
    }

}
