/*
 * Shows one team's page: a grid of navigation buttons, the team name and division, a standings
 * table, stat boxes, recent results and team leaders. onCreate reads the team id and the
 * "team_config" flags, and those flags decide which buttons populateViews builds. loadWithNode
 * turns the fetched node into teamData. populate then fills every section from teamData, so it
 * does nothing until that data exists. The root view stays invisible from populateViews until
 * populate finishes, so the user never sees a half-filled page. Which sections, labels and
 * destination screens appear also depends on which league app Config reports.
 */
package com.belravel.nba.mobile.statistics.team;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.LeaderGraphStatValue;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.CalendarActivity;
import com.belravel.nba.mobile.depth.DepthChartActivity;
import com.belravel.nba.mobile.gamestats.schedule.GamestatsScheduleActivity;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.scores.Team;
import com.belravel.nba.mobile.injury.InjuryActivity;
import com.belravel.nba.mobile.lines.LinesActivity;
import com.belravel.nba.mobile.roster.CoachRosterActivity;
import com.belravel.nba.mobile.roster.SortRosterActivity;
import com.belravel.nba.mobile.standings.NrlStandingsActivity;
import com.belravel.nba.mobile.standings.StandingsTabActivity;
import com.belravel.nba.mobile.statistics.TeamStatisticsActivity;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;
import com.belravel.nba.mobile.statistics.team.data.TeamLeaderData;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Team Stats view.
 */
public class TeamActivity extends LoadingActivity implements AdobeManager.LoadingAdobeTracker {	
    /**
     * Intent extra key under which callers pass the team id; the id is also returned by
     * getLoadingId.
     */
    public static String EXTRA_ID = "Team Id";
    
    /**
     * Turned on in onCreate only when a team id was supplied, because the schedule button copies
     * teamData's name and id.
     */
    boolean includeSchedule = false;
    /**
     * The flags below are defaults; loadTeamConfig overrides each one only when the config has a
     * matching child.
     */
    boolean includeRoster = true;
    boolean includeDepth = false;
    boolean includeCoaches = false;
    boolean includeFrontOffice = false;
    /**
     * Injuries default to shown only in the NFL build, unless the config says otherwise.
     */
    boolean includeInjuries = Config.isNFLApp();
    private String teamId;
    private com.belravel.nba.mobile.statistics.team.data.TeamData teamData;

    /**
     * Created in populateViews around the bound standings container, then filled in populate.
     */
    private StandingsStatsTable mStandingsStatsTable;

    /**
     * The id and flags are set before super.onCreate, so anything the base class calls from there,
     * such as getLoadingId or populateViews, already sees them.
     */
    @Override
    public void onCreate (Bundle bundle) {
        Intent intent = this.getIntent();
        this.teamId = intent.getStringExtra(EXTRA_ID);
        // A null id leaves the schedule button out of the button grid.
        includeSchedule = this.teamId != null;

        loadTeamConfig();
        super.onCreate(bundle);
    }

    @Override
    protected boolean usesRefreshButton() {
        return true;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_TEAM_STATS;
    }

    @Override
    protected int getCannedLoadingId() {
        return R.raw.team_stats;
    }

    @Override
    protected String getLoadingId() {
        // May be null when the intent carried no team id.
        return teamId;
    }

    @Override
    protected void loadWithNode(Node node) {
        DLog.v("Calling loadwithnode in RosterActivity");
        // Replaces any earlier data, for example after a refresh, and loadRequired then reports
        // false.
        this.teamData = new com.belravel.nba.mobile.statistics.team.data.TeamData(node);
    }

    @Override
    protected boolean loadRequired() {
        // True until loadWithNode has stored data.
        return (teamData == null);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        this.setTitle (this.getString(R.string.team));
    }

    /**
     * Copies optional booleans from the "team_config" node into the include flags; an absent child
     * keeps the field default.
     */
    private void loadTeamConfig (){

        Node node = ConfigLoader.retrieveConfig("team_config");
        if (node.hasChildWithName("IncludeRoster")) {
            includeRoster = node.getBooleanChildWithName("IncludeRoster");
        }

        // IncludeLines and IncludeDepthChart both drive includeDepth, and IncludeDepthChart is
        // read second. If both are present, for example IncludeLines=true and
        // IncludeDepthChart=false, the button is hidden.
        if (node.hasChildWithName("IncludeLines")) {
            includeDepth = node.getBooleanChildWithName("IncludeLines");
        }

        if (node.hasChildWithName("IncludeDepthChart")) {
            includeDepth = node.getBooleanChildWithName("IncludeDepthChart");
        }

        if (node.hasChildWithName("IncludeInjuries")) {
            includeInjuries = node.getBooleanChildWithName("IncludeInjuries");
        }

        if (node.hasChildWithName("IncludeCoaches")) {
            includeCoaches = node.getBooleanChildWithName("IncludeCoaches");
        }

        if (node.hasChildWithName("IncludeFrontOffice")) {
            includeFrontOffice = node.getBooleanChildWithName("IncludeFrontOffice");
        }
    }

    /**
     * Kept in fields so onClick can match a clicked view against them by identity.
     */
    View buttonStats, buttonRoster;

    @BindView(R.id.team_activity_root)
    View rootView;

    @BindView(R.id.team_standings)
    ViewGroup teamStandings;

    @BindView(R.id.team_stat_row_frame)
    LinearLayout statRowsFrame;

    @BindView(R.id.leaders_frame)
    GridLayout leadersFrame;

    @BindView(R.id.team_stats_last_games_layout)
    LinearLayout lastGamesLayout;

    @BindView(R.id.team_logo)
    ImageView logoView;

    /**
     * Inflates the layout, binds the views and lays the buttons out two per row. The root stays
     * invisible until populate has data.
     */
    @Override
    protected void populateViews() {
        setContentView(R.layout.team_activity);
        ButterKnife.bind(this);
        rootView.setVisibility(View.INVISIBLE);

        // Needs teamStandings, so it must come after ButterKnife.bind.
        mStandingsStatsTable = new StandingsStatsTable(this, teamStandings);

        ViewGroup buttonFrame = (ViewGroup) ButterKnife.findById(this, R.id.team_activity_button_layout);
        ArrayList<View> buttons = new ArrayList();
        // The statistics button is always added, so the list is never empty and the frame below
        // always ends up visible.
        buttons.add(getStatsButton());
        if (this.includeRoster) {
            buttons.add(getRosterButton());
        }
        if (this.includeSchedule) {
            buttons.add(getScheduleButton());
        }
        if (this.includeDepth) {
            buttons.add(getDepthButton());
        }
        if (this.includeCoaches) {
            buttons.add(getCoachesButton());
        }
        if (this.includeFrontOffice) {
            buttons.add(getFrontOfficeButton());
        }
        if (this.includeInjuries) {
            buttons.add(getInjuriesButton());
        }

        // Holds the current two-button row while the loop moves from an even index to the odd one
        // after it.
        LinearLayout row = null;

        // Even index opens a new row; odd index fills the second slot and attaches the row. For 3
        // buttons: i=0 opens row A, i=1 completes A and adds it, and i=2 opens row B. Since 2+1
        // equals the size, B is added with a single button.
        for (int i=0;i<buttons.size();i++){
            if(i%2==0){
                row = new LinearLayout(this);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, UiUtils.pixelsFromDips(1, this));
                row.setLayoutParams(params);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.addView(buttons.get(i));

                // An even-index button that is last would otherwise never be attached, because
                // only the odd branch adds rows.
                if (i+1 == buttons.size() && buttonFrame != null)
                    buttonFrame.addView(row);
            }else{
                if(row != null)
                    row.addView(buttons.get(i));
                if (buttonFrame != null)
                    buttonFrame.addView(row);
            }
        }

        if (buttonFrame != null)
            buttonFrame.setVisibility((buttons.size() > 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills all sections from teamData and finally reveals the root. With no data it returns
     * without touching any view.
     */
    @Override
    protected void populate(){

        if (teamData != null) {
            populateTitlebar();

            this.format.formatTextView (rootView, R.id.team_stats_team_name, teamData.name);
            // Division data drives both the standings table and the standings button; without it
            // the table is hidden.
            if (teamData.division != null && !teamData.division.isEmpty()) {
                mStandingsStatsTable.populateData(teamData.division.get(0), teamData.division.teams);
            } else {
                format.setViewVisibility(teamStandings, View.GONE);
            }

            // Division line: D-League and NBL builds show the team description, NRL hides it, and
            // every other build shows "<heading> DIVISION" in upper case.
            if (Config.isNBADLeagueApp() || Config.isNBLApp()) {
                this.format.formatTextView(rootView, R.id.team_stats_team_division, teamData.description.toUpperCase());
            } else if (Config.isNRLApp()) {
                TextView division = (TextView) findViewById(R.id.team_stats_team_division);
                division.setVisibility(View.GONE);
            } else {
                this.format.formatTextView(rootView, R.id.team_stats_team_division, teamData.division.heading.toUpperCase() + " DIVISION");
            }

            // The logo is fetched asynchronously, and ImageCacheSetter puts it into logoView when
            // it arrives.
            LogoFactory.logoForTriCode(teamData.tricode, LogoFactory.BackgroundType.LIGHT, mainHandler, new ImageCacheSetter(logoView), null);

            View v = rootView.findViewById(R.id.team_stats_last_games_header);
            // The last-games header is shown only when there are games, with heading text on the
            // right and detail on the left.
            if (!this.teamData.lastGames.isEmpty()) {
                v.setVisibility(View.VISIBLE);
                ((TextView)v.findViewById(R.id.header_in_page_text_right)).setText(teamData.lastGamesHeading);
                ((TextView)v.findViewById(R.id.header_in_page_text_left)).setText(teamData.lastGamesDetail);
            } else {
                v.setVisibility(View.GONE);
            }

            populateStatRows(statRowsFrame, this.teamData.stats);
            // populateStandings and populateLastResults both read teamData, so they must follow
            // the null check above.
            populateStandings();
            populateLastResults();

            // These leagues use TeamLeaderData rows; the other leagues use LeaderGraphStatValue
            // pairs handled in the else branch.
            if (Config.isNHLApp() || Config.isNBAApp() || Config.isWNBAApp() || Config.isAHLApp() || Config.isAFLApp()){
                // Needs at least two leaders, and the first leader's name must not be the "--"
                // placeholder. Otherwise the frame is hidden, and the header keeps its layout
                // state.
                if (teamData.teamLeaders.size() >= 2 && (teamData.teamLeaders.isEmpty() || !("--".equals(teamData.teamLeaders.get(0).name)))) {
                    View leadersHeader = rootView.findViewById(R.id.leaders_header);
                    leadersHeader.setVisibility(View.VISIBLE);
                    populateNHLLeaders(leadersFrame, teamData.teamLeaders);
                } else {
                    leadersFrame.setVisibility(View.GONE);
                }
            } else {
                View leadersHeader = rootView.findViewById(R.id.leaders_header);
                // Same rule applied to the home leader of the first stat: at least two entries,
                // and the first home leader is not "--".
                if (teamData.leaders.size() >= 2 && (teamData.leaders.isEmpty() || !("--".equals(teamData.leaders.get(0).homeLeader.name)))) {
                    leadersFrame.setVisibility(View.VISIBLE);
                    leadersHeader.setVisibility(View.VISIBLE);
                    populateLeaders(leadersFrame, teamData.leaders);
                } else {
                    leadersFrame.setVisibility(View.GONE);
                    leadersHeader.setVisibility(View.GONE);
                }
            }

            rootView.setVisibility(View.VISIBLE);

            // Analytics extra variables are reported only after the page has been filled.
            if (AdobeManager.ADOBE_ENABLED){
                super.loadedAdobeExtraVarsReady();
            }
        }
    }

    /**
     * The two-per-row layout relies on zero width and weight 1, which makes each button take half
     * its row at a fixed 45dp height.
     */
    private View getStatsButton(){
        buttonStats = inflate.inflate(R.layout.button_item_box, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
        params.weight = 1;
        buttonStats.setLayoutParams(params);

        ((FontButton)buttonStats.findViewById(R.id.button_item_box_text)).setText(R.string.statistics);
        ((ImageView)buttonStats.findViewById(R.id.button_item_box_icon)).setImageResource(R.drawable.icon_statistics);

        buttonStats.setOnClickListener(new View.OnClickListener(){
            public void onClick (View v){
                Intent stats = new Intent(TeamActivity.this, TeamStatisticsActivity.class);
                // Passes the team id, which may be null, to the team statistics screen.
                stats.putExtra("team stats activity extra team id", teamId);
                TeamActivity.this.startActivity(stats);
            }
        });
        return buttonStats;
    }

    /**
     * Roster button
     */
    private View getRosterButton(){
        // Same sizing as the statistics button; the target screen receives the team id under the
        // roster extra key.
        buttonRoster = inflate.inflate(R.layout.button_item_box, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
        params.weight = 1;
        buttonRoster.setLayoutParams(params);

        ((FontButton)buttonRoster.findViewById(R.id.button_item_box_text)).setText(R.string.roster);
        ((ImageView)buttonRoster.findViewById(R.id.button_item_box_icon)).setImageResource(R.drawable.icon_players);

        buttonRoster.setOnClickListener(new View.OnClickListener(){
            public void onClick (View v){
                Intent roster = new Intent(TeamActivity.this, SortRosterActivity.class);
                roster.putExtra("sort roster activity extra team id", teamId);
                TeamActivity.this.startActivity(roster);
            }
        });
        return buttonRoster;
    }

    /**
     * Schedule button
     */
    private View getScheduleButton() {
        // Only built when a team id exists; see includeSchedule.
        final View button = inflate.inflate(R.layout.button_item_box, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
        params.weight = 1;
        button.setLayoutParams(params);

        ((FontButton)button.findViewById(R.id.button_item_box_text)).setText(R.string.schedule);
        ((ImageView)button.findViewById(R.id.button_item_box_icon)).setImageResource(R.drawable.icon_cal);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent sched = new Intent(TeamActivity.this, CalendarActivity.class);
                // Builds a Team from an empty node and copies only the name and id, which is all
                // this screen passes to the calendar. teamData is read when the button is clicked,
                // not when it is built.
                Team t = new Team (new Node());
                t.name = TeamActivity.this.teamData.name;
                t.id = TeamActivity.this.teamData.id;
                sched.putExtra("CalendarActivity team data", t);
                TeamActivity.this.startActivity(sched);  	            		
            }
        });
        return button;
    }

    /**
     * Opens the coach roster screen without passing any team extra.
     */
    private View getCoachesButton(){
        final View button = inflate.inflate(R.layout.button_item_box, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
        params.weight = 1;
        button.setLayoutParams(params);

        ((FontButton)button.findViewById(R.id.button_item_box_text)).setText("COACHES");
        ((ImageView)button.findViewById(R.id.button_item_box_icon)).setImageResource(R.drawable.icon_coaching);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(TeamActivity.this, CoachRosterActivity.class);
                startActivity(i);
            }
        });
        return button;
    }

    /**
     * Labelled front office, but it opens the same CoachRosterActivity as the coaches button, with
     * no extras.
     */
    private View getFrontOfficeButton(){
        final View button = inflate.inflate(R.layout.button_item_box, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
        params.weight = 1;
        button.setLayoutParams(params);

        ((FontButton)button.findViewById(R.id.button_item_box_text)).setText("FRONT OFFICE");
        ((ImageView)button.findViewById(R.id.button_item_box_icon)).setImageResource(R.drawable.icon_corporate);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(TeamActivity.this, CoachRosterActivity.class);
                startActivity(i);
            }
        });
        return button;
    }

    /**
     * Passes the team id under the injury screen's own extra key.
     */
    private View getInjuriesButton(){
        final View button = inflate.inflate(R.layout.button_item_box, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
        params.weight = 1;
        button.setLayoutParams(params);

        ((FontButton)button.findViewById(R.id.button_item_box_text)).setText("INJURIES");
        ((ImageView)button.findViewById(R.id.button_item_box_icon)).setImageResource(R.drawable.icon_injury);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(TeamActivity.this, InjuryActivity.class);
                i.putExtra("Injury Activity extra id", teamId);

                startActivity(i);
            }
        });
        return button;
    }

    /**
     * The label and the target depend on the build: NFL shows "DEPTH CHART", and every other build
     * shows the lines string and opens LinesActivity.
     */
    private View getDepthButton (){

        final View button = inflate.inflate(R.layout.button_item_box, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
        params.weight = 1;
        button.setLayoutParams(params);

        if (Config.isNFLApp()) {
            ((FontButton) button.findViewById(R.id.button_item_box_text)).setText("DEPTH CHART");
        } else {
            ((FontButton) button.findViewById(R.id.button_item_box_text)).setText(R.string.lines);
        }
        ((ImageView)button.findViewById(R.id.button_item_box_icon)).setImageDrawable(getResources().getDrawable(R.drawable.icon_draft));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (Config.isNFLApp()) {
                    // "DEFAULT" is the marker meaning no external URL, and it stays in place when
                    // the string resource does not exist.
                    String url = "DEFAULT";
                    
                    try {
                    	url = getResources().getString(R.string.depth_chart_url);
                    } catch (Resources.NotFoundException e) {
                    	// no external depth chart will be used
                    }
                    
                    // A configured URL opens in the web screen; otherwise the in-app depth chart
                    // is shown for this team id.
                    if (!url.equals(null) && !url.equals("DEFAULT")) {
                    	DLog.v("DepthChart", "Found external depth chart url in strings:" + url);
	                	Intent web = new Intent (getApplicationContext(), WebActivity.class);
	                	web.putExtra("Web activity extra title", "DEPTH CHART");
	                	web.putExtra("Web activity extra url", url);
	                	startActivity (web);	
                    }
                    else {
                    	Intent i = new Intent(TeamActivity.this, DepthChartActivity.class);
                        i.putExtra(DepthChartActivity.EXTRA_TEAM_ID, teamId);
                        startActivity(i);            	
                    	DLog.v("DepthChart", "No external depth chart url available in strings");
                    }
                }
                else {
                    Intent i = new Intent(TeamActivity.this, LinesActivity.class);
                    startActivity(i);
                }
            }
        });
        return button;
    }

    /**
     * Rebuilds the recent-results list from scratch on every call, so a refresh never duplicates
     * rows.
     */
    private void populateLastResults(){
        lastGamesLayout.removeAllViews();

        for (ScheduleGame game : this.teamData.lastGames){
            View row = inflate.inflate(R.layout.team_last_games_row, lastGamesLayout, false);
            ((FontTextView)row.findViewById(R.id.team_last_game_at)).setText(game.home?"vs.":"@");
            ((FontTextView)row.findViewById(R.id.team_last_game_opponent)).setText(game.opponentTriCode);
            ((FontTextView)row.findViewById(R.id.team_last_game_date)).setText(game.date_formatted);
            ((FontTextView)row.findViewById(R.id.team_last_game_result)).setText(game.result);

            lastGamesLayout.addView(row);
        }

        /*
		 * Add the "View Schedule" button
		 */
        if (!teamData.lastGames.isEmpty()){
            // The game tracker button is appended only when there is at least one result, and it
            // opens the general schedule screen without a team filter.
            View row = inflate.inflate(R.layout.team_button_item_box_r, lastGamesLayout, false);
            ((FontButton)row.findViewById(R.id.button_item_box_text)).setText(R.string.game_tracker);

            row.setOnClickListener(new View.OnClickListener(){
                public void onClick(View arg0) {
                    Intent sched = new Intent(TeamActivity.this, GamestatsScheduleActivity.class);
                    TeamActivity.this.startActivity(sched);
                }
            });
            lastGamesLayout.addView(row);
        }
    }

    private void populateStandings (){
        //Only set up the standings button if we have standings info.
        if(teamData.division != null && !teamData.division.isEmpty()){
            View v =  rootView.findViewById(R.id.standings_button_item);

            // NBL and NRL call the standings a ladder; only NRL opens a separate standings screen
            // when clicked.
            if (Config.isNBLApp() || Config.isNRLApp())
                ((TextView)v.findViewById (R.id.button_item_box_text)).setText(R.string.ladder);
            else
                ((TextView)v.findViewById (R.id.button_item_box_text)).setText(R.string.standings);

            v.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    if (Config.isNRLApp())
                        startActivity(new Intent (TeamActivity.this, NrlStandingsActivity.class));
                    else
                        startActivity(new Intent (TeamActivity.this, StandingsTabActivity.class));
                }
            });
        }else {
            DLog.v("No standings info for team to display");
        }
    }

    /**
     * The four view ids that make up one stat box in team_stat_row_view.
     */
    private static class StatsRowViewIds {
        private final int box;
        private final int name;
        private final int value;
        private final int detail;

        public StatsRowViewIds(final int box, final int name, final int value, final int detail) {
            this.box = box;
            this.name = name;
            this.value = value;
            this.detail = detail;
        }
    }

    /**
     * One entry per stat box, in display order. Each stats array may hold at most four stats,
     * because entry i serves stat i.
     */
    private static StatsRowViewIds[] statsRowViewIds = new StatsRowViewIds[] {
            new StatsRowViewIds(R.id.stat_box_1, R.id.stat_1_name, R.id.stat_1_value, R.id.stat_1_detail),
            new StatsRowViewIds(R.id.stat_box_2, R.id.stat_2_name, R.id.stat_2_value, R.id.stat_2_detail),
            new StatsRowViewIds(R.id.stat_box_3, R.id.stat_3_name, R.id.stat_3_value, R.id.stat_3_detail),
            new StatsRowViewIds(R.id.stat_box_4, R.id.stat_4_name, R.id.stat_4_value, R.id.stat_4_detail)
    };

    /**
     * For each stats array, adds a header, which is hidden when it has no text, and a row of up to
     * four boxes. Boxes beyond the array's size are hidden. For a 3-stat array, boxes 1-3 are
     * filled and box 4 is set to GONE.
     */
    private void populateStatRows (LinearLayout frame,
                                   ArrayList<com.belravel.nba.mobile.statistics.team.data.TeamData.NamedValueStatArray> stats){

        // Clearing first lets a refresh rebuild the list without duplicates.
        frame.removeAllViews();

        for (com.belravel.nba.mobile.statistics.team.data.TeamData.NamedValueStatArray arr: stats){
            View row = inflate.inflate(R.layout.team_stat_row_view, frame, false);

            View header = inflate.inflate(R.layout.header_in_page, frame, false);
            TextView tv = (TextView)header.findViewById(R.id.header_in_page_text);

            if (arr.header != null && arr.header.length()!=0)
                tv.setText(arr.header);
            else
                tv.setVisibility(View.GONE);

            for(int i=0;i<arr.size();i++){
                NamedValueStat stat = arr.get(i);
                StatsRowViewIds ids = statsRowViewIds[i];

                TextView textName = (TextView) row.findViewById(ids.name);
                textName.setText(getStatsName(stat));
                setStatsContentDescription(textName, stat);
                ((TextView) row.findViewById(ids.value)).setText(stat.value);

                TextView detailView = (TextView) row.findViewById(ids.detail);
                setStatDetail(detailView, getDetail(stat));
            }

            for(int i=arr.size(); i<statsRowViewIds.length; i++) {
                StatsRowViewIds ids = statsRowViewIds[i];
                row.findViewById(ids.box).setVisibility(View.GONE);
            }

            // The header goes in before its row, so each header sits above the boxes it names.
            frame.addView(header);
            frame.addView(row);
        }
    }

    /**
     * Tablets use the full detail text and phones use the short name, though setStatDetail hides
     * the detail view on phones anyway.
     */
    private String getDetail(NamedValueStat stat) {
        return Config.isTABLET ? stat.detail : stat.shortName;
    }

    private String getDetail(com.belravel.nba.mobile.statistics.team.data.TeamData.NamedValueStatArray arr, int index) {
        return getDetail(arr.get(index));
    }

    /**
     * The detail line is shown only on tablets; on phones the view is always GONE, whatever text
     * is passed.
     */
    private void setStatDetail(TextView detailView, String detail) {
        if (Config.isTABLET) {
            detailView.setText(detail);
            detailView.setVisibility(View.VISIBLE);
        } else {
            detailView.setVisibility(View.GONE);
        }
    }

    /**
     * Tablets label a box with the full name and phones with the short name.
     */
    private String getStatsName(NamedValueStat stat) {
        return Config.isTABLET ? stat.name : stat.shortName;
    }

    private String getStatsName(com.belravel.nba.mobile.statistics.team.data.TeamData.NamedValueStatArray arr, int index) {
        return getStatsName(arr.get(index));
    }

    /**
     * Gives screen readers the singular name only when the value parses to exactly 1. For example
     * "1" and "1.0" get nameSingular, while "12" gets namePlural. A value that does not parse,
     * such as "--", stays -1 and takes the plural path. Either form falls back to stat.name when
     * it is empty.
     */
    private void setStatsContentDescription(TextView tv, NamedValueStat stat){
        if (tv != null) {
            float val = -1;
            try {
                val = Float.parseFloat(stat.value);
            } catch (NumberFormatException e) {
                // no need to do anything. Val will be -1 and will be correctly handled below.
            }
            if (val != 1) {
                tv.setContentDescription(TextUtils.isEmpty(stat.namePlural) ? stat.name : stat.namePlural);
            } else {
                tv.setContentDescription(TextUtils.isEmpty(stat.nameSingular) ? stat.name : stat.nameSingular);
            }
        }
    }

    private void setStatsContentDescription(TextView tv, com.belravel.nba.mobile.statistics.team.data.TeamData.NamedValueStatArray arr, int index){
        NamedValueStat stat = arr.get(index);
        setStatsContentDescription(tv, stat);
    }

    /**
     * UNDEFINED specs let GridLayout place each leader in the next free cell, so the column count
     * set on the grid decides the wrapping.
     */
    private GridLayout.Spec teamColumnSpec = GridLayout.spec(GridLayout.UNDEFINED);
    private GridLayout.Spec teamRowSpec = GridLayout.spec(GridLayout.UNDEFINED);

    /**
     * Populates the NHL-style Leaders view
     */
    private void populateNHLLeaders(GridLayout frame, ArrayList<TeamLeaderData> leaders){

        // Clearing first lets a refresh rebuild the grid without duplicates; an empty list leaves
        // the grid empty and its visibility unchanged.
        frame.removeAllViews();

        if (!leaders.isEmpty()){
            for (final TeamLeaderData leader: leaders){
                View v = inflate.inflate(R.layout.roster_player_nhl, frame, false);

                TextView cat = (TextView)v.findViewById(R.id.roster_player_leader_text);
                cat.setText(leader.heading);
                cat.setVisibility(View.VISIBLE);

                ((TextView)v.findViewById(R.id.roster_player_number)).setText(String.format("%s  %s", leader.number, leader.position));
                ((TextView)v.findViewById(R.id.roster_player_name)).setText(leader.name);

                // Height and weight are set to empty text because leader cards reuse the roster
                // row layout, which has those fields.
                format.formatTextView (v, R.id.roster_player_height, "", true);
                format.formatTextView (v, R.id.roster_player_weight, "", true);
                format.formatTextView (v, R.id.roster_player_stat1, leader.stat0, true);
                format.formatTextView (v, R.id.roster_player_stat2, leader.stat1, true);

                final ImageView head = (ImageView)v.findViewById(R.id.roster_player_thumb);
                // The photo is loaded only when there is a URL, with the missing-player image
                // shown while loading and on error.
                if (!TextUtils.isEmpty(leader.imageUrl)) {
                    com.squareup.picasso.Picasso.with(this)
                            .load(leader.imageUrl)
                            .error (R.drawable.player_missing)
                            .placeholder(R.drawable.player_missing)
                            .into(head);
                }

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // NHL builds open PlayerActivity, and all other leagues open the tablet
                        // player screen. The shared "playerImage" transition animates the
                        // thumbnail across.
                        Intent i = new Intent(TeamActivity.this, Config.isNHLApp() ?
                                com.belravel.nba.mobile.statistics.player.PlayerActivity.class :
                                com.belravel.nba.mobile.statistics.player.TabletPlayerActivity.class);

                        ActivityOptionsCompat options =
                                ActivityOptionsCompat.makeSceneTransitionAnimation(TeamActivity.this, head, "playerImage");

                        i.putExtra(TabletPlayerActivity.IMAGE_URL, leader.imageUrl);
                        i.putExtra("Player activity extra player id", leader.id);
                        startActivity(i, options.toBundle());
                    }
                });

                GridLayout.LayoutParams layoutParams =
                        new GridLayout.LayoutParams(teamRowSpec, teamColumnSpec);

                frame.addView(v, layoutParams);
            }
            frame.setVisibility (View.VISIBLE);
        }
    }

    /**
     * Only the away side of each stat pair is drawn, with the stat title passed as the category.
     */
    private void populateLeaders(GridLayout frame, ArrayList<LeaderGraphStatValue> leaders){
        frame.removeAllViews();

        for (LeaderGraphStatValue stat: leaders){
            // Inflated without a parent, so the view takes the grid's default layout params when
            // added.
            View leaderView = inflate.inflate (R.layout.leader_view, null);
            populateLeaderView(leaderView, stat.awayLeader, stat.title);
            frame.addView(leaderView);
        }

        frame.setVisibility(View.VISIBLE);
    }

    /**
     * The category argument is unused here, and the category view is set to empty text.
     */
    private void populateLeaderView(View away, LeaderGraphStatValue.Leader awayLeader, String category){
        ((TextView)away.findViewById (R.id.leader_view_player_name)).setText(awayLeader.name);
        ((TextView)away.findViewById (R.id.leader_view_category)).setText("");
        ((TextView)away.findViewById (R.id.leader_view_stat_primary)).setText((awayLeader.stat0Text));
        ((TextView)away.findViewById (R.id.leader_view_stat_secondary)).setText((awayLeader.stat1Text));

        ImageView away_head = (ImageView)away.findViewById (R.id.leader_view_thumb);
        // A cached bitmap is applied at once. Otherwise the fetch carries the ImageView as its tag
        // object, and the callback posts the bitmap back to the UI thread through runOnUiThread.
        if (ImageCache.containsImageForUrl(awayLeader.imageUrl)){
            away_head.setImageBitmap(ImageCache.cachedImageForUrl(awayLeader.imageUrl));
        } else {
            ImageCache.retreiveImage (mainHandler, awayLeader.imageUrl, new ImageCache.ImageCacheListener() {
                @Override
                public void onImageRetreived(String url, final Bitmap bitmap, final Object object) {
                    final ImageView v = (ImageView)object;
                    runOnUiThread(new Runnable() {
                        public void run(){
                            v.setImageBitmap(bitmap);
                        }
                    });
                }
            }, away_head);
        }

        // The tag carries the leader so the activity's onClick can tell a leader card apart from
        // other views and find the player id.
        away.setTag(awayLeader);
        away.setOnClickListener(this);
    }

    /**
     * Shared click handler: matches the stored buttons by identity, then leader cards by their tag
     * type. In every case it also forwards the click to the base class.
     */
    public void onClick(View v) {
        if(v.equals(this.buttonStats)){
            Intent stats = new Intent(this, TeamStatisticsActivity.class);
            stats.putExtra("team stats activity extra team id", teamId);
            startActivity(stats);
        }else if(v.equals(this.buttonRoster)){
            Intent roster = new Intent(this, SortRosterActivity.class);
            roster.putExtra("sort roster activity extra team id", teamId);
            startActivity(roster);
        }else if(v.getTag() != null && v.getTag() instanceof LeaderGraphStatValue.Leader){
            LeaderGraphStatValue.Leader leader = (LeaderGraphStatValue.Leader)v.getTag();

            // Same player-screen choice and thumbnail transition as the NHL leader cards, using
            // the thumbnail inside the clicked card.
            Intent i = new Intent(this, Config.isNHLApp() ?
                    com.belravel.nba.mobile.statistics.player.PlayerActivity.class :
                    com.belravel.nba.mobile.statistics.player.TabletPlayerActivity.class);

            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(this, v.findViewById(R.id.leader_view_thumb), "playerImage");

            i.putExtra(TabletPlayerActivity.IMAGE_URL, leader.imageUrl);
            i.putExtra("Player activity extra player id", leader.id);
            startActivity(i, options.toBundle());
        }
        super.onClick(v);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_team;
    }

    /**
     * Reads teamData, so it is only valid after data has loaded.
     */
    @Override
    protected String getAdobePageDetail() {
        return this.teamData.name;
    }

    /**
     * Always returns a new empty map, so no extra variables are sent.
     */
    @Override
    public HashMap<String, Object> getLoadedAdobeExtraVars() {
        HashMap<String, Object> vars = new HashMap<String, Object>();

        return vars;
    }


}
