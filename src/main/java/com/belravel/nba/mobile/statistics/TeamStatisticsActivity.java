/*
 * Shows a team's statistics screen on top of LoadingActivity. It reads the team id from the
 * launching intent and supplies the loading path, id and canned resource. It parses the loaded
 * node into StatisticsData, then renders an optional heading and a StatsGroupView for each
 * section. populate relies on populateViews having set statsFrame and on loadWithNode having set
 * data. Tapping a player row starts a player activity, with the row's tag passed as the player id.
 */
package com.belravel.nba.mobile.statistics;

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
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;
import com.belravel.nba.mobile.statistics.data.StatisticsData;
import com.belravel.nba.mobile.statistics.data.StatisticsSection;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;
import com.belravel.nba.mobile.util.config.Config;

public class TeamStatisticsActivity extends LoadingActivity{

    public static final String EXTRA_TEAM_ID = "team stats activity extra team id";

    private String teamId;

    StatisticsData data;
    private View rootView;
    private LinearLayout statsFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Read before super.onCreate, so the id is already set for any override below that the
        // base class calls while it is being created.
        teamId = this.getIntent().getStringExtra(EXTRA_TEAM_ID);
        super.onCreate(savedInstanceState);

    }



    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_ROSTER;
    }

    @Override
    protected String getLoadingId() {
        // A missing id becomes an empty string rather than null.
        return teamId == null ? "" : teamId;
    }

    @Override
    protected int getCannedLoadingId() {
        return R.raw.team_stats;
    }

    @Override
    protected void loadWithNode(Node node) {
        DLog.v("Calling loadwithnode in RosterActivity");

        data = new StatisticsData(node);
    }


    @Override
    protected boolean loadRequired() {
        // Loading is requested only until a node has been parsed; after that, data is reused.
        return data == null;
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();

        setTitle("STATISTICS");
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.team_statistics_activity);
        rootView = findViewById(R.id.root);

        statsFrame = (LinearLayout)rootView.findViewById(R.id.stats_frame);

    }

    @Override
    protected void populate() {

        // Clears earlier content so that repeated populate calls do not stack sections.
        statsFrame.removeAllViews();

        View v;

        for (StatisticsSection section : data.sections) {

            // A heading that is null or empty gets no header view; the section's stats are still
            // added.
            if (section.heading != null && !"".equals(section.heading)) {
                v = inflate.inflate(R.layout.header_in_page, null);
                ((TextView) v.findViewById(R.id.header_in_page_text)).setText(section.heading);
                v.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.activity_content_margin));
                statsFrame.addView(v);
            }

            StatsGroupView view = new StatsGroupView(this);
            // The activity itself handles row clicks through onClick below.
            view.setRowClickListener(this);

            view.setData(StatsGroupStatRow.StatType.NUMBER_POS, section, section.players, true, true);
            statsFrame.addView(view);

        }

    }

    @Override
    public void onClick(View v) {
        DLog.v("Team stats on click");

        if (v instanceof StatsGroupStatRow) {
            StatsGroupStatRow row = (StatsGroupStatRow) v;
            // The row's tag holds the StatRow; if it is null, no activity starts even though an
            // Intent was built.
            StatsGroupView.StatRow r = (StatsGroupView.StatRow) row.getTag();
            Intent i = null;
            // The app configuration decides which player activity opens.
            if ( Config.isNHLApp()){
                i = new Intent(this, PlayerActivity.class);
            }
            else {
                i = new Intent(this, TabletPlayerActivity.class);
            }
            if (r != null) {
                // The extra key is a literal string here, not a shared constant.
                i.putExtra("Player activity extra player id", r.tag);
                startActivity(i);
            }
        }
        // Runs for every click, including player rows that have already started an activity.
        super.onClick(v);

    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_roster;
    }

    @Override
    protected String getAnalyticsMinorString() {
        // Only the D-League configuration reports the team id, which may be null; other
        // configurations use the base value.
        if (Config.isNBADLeagueApp()) {
            return this.teamId;
        } else {
            return super.getAnalyticsMinorString();
        }
    }
}
