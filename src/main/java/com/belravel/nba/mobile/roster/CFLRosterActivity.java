/*
 * Shows a roster as a stack of stat tables, one for each section of the parsed CFLRosterData, and
 * each table has its heading above it. getLoadingUrl builds the request from the base URL, a path
 * resource and an optional query taken from the launching Intent. loadWithNode parses the reply,
 * populateViews finds statsFrame, and populate rebuilds that frame, so populate needs both data
 * and statsFrame to be set first. Tapping a stat row opens PlayerActivity for that row's player.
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
import com.belravel.nba.mobile.roster.data.CFLRosterData;
import com.belravel.nba.mobile.statistics.StatsGroupView;
import com.belravel.nba.mobile.statistics.data.StatisticsSection;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.config.Config;

public class CFLRosterActivity extends LoadingActivity {

    CFLRosterData data;

    private View rootView;
    private LinearLayout statsFrame;

    private String param_string;

    public static final String EXTRA_PARAM_STRING = "CFL Roster Activity param string";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is read before super.onCreate, so the query is already set if the base class
        // builds the URL during that call.
        param_string = getIntent().getStringExtra(EXTRA_PARAM_STRING);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadWithNode(Node node) {
        DLog.v("Calling loadwithnode in CFLRosterActivity");
        data = new CFLRosterData(node);
    }

    @Override
    protected boolean loadRequired() {
        // Once data is parsed it is kept, so a load happens only while data is still null.
        return data == null;
    }

    @Override
    protected String getLoadingUrl() {
        String path_string = getResources().getString(R.string.LOADING_PATH_SORT_ROSTER);
        // A param string of "team=7" gives a URL ending in the path plus "?team=7". With no extra,
        // the path is used bare.
        String query = param_string != null ? "?" + param_string : "";
        String url = Config.getBaseUrl(getOverrideLeagueString()) + path_string + query;
        return url;
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle("ROSTER");
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.cfl_roster_activity);

        rootView = findViewById(R.id.root);

        statsFrame = (LinearLayout)rootView.findViewById(R.id.stats_frame);
    }

    @Override
    protected void populate() {
        // Clearing first means a repeated populate replaces the tables instead of adding a second
        // set.
        statsFrame.removeAllViews();

        for (StatisticsSection section : data.sections) {
            
            View v = inflate.inflate(R.layout.header_in_page_wrap, null);
            ((TextView)v.findViewById(R.id.header_in_page_text)).setText(section.heading);
            
            StatsGroupView view = new StatsGroupView(this);
            view.setRowClickListener(this);
            view.setData(StatsGroupStatRow.StatType.NUMBER_POS, section, section.players, true, true);
            statsFrame.addView(v);
            statsFrame.addView(view);
        }

    }

    @Override
    public void onClick(View v)
    {
        if (v instanceof StatsGroupStatRow)
        {
            StatsGroupStatRow row = (StatsGroupStatRow)v;
            StatsGroupView.StatRow r = (StatsGroupView.StatRow)row.getTag();
            
            Intent i = new Intent(this, PlayerActivity.class);
            // The tag field of the clicked row's StatRow is what PlayerActivity receives as the
            // player id.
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
