/*
 * Shows a hockey game's box score for one game id. The fragment inflates its layout hidden, asks a
 * DataSupportLoader for box score data keyed by that id, and loadWithNode parses each result into
 * a BoxScoreData. populate is the method here that writes game data to the screen: it fills either
 * a schedule card for previews or a period-by-period score grid, then the stat graph, the scoring
 * list, the penalty list and the team headers, and only then makes the root visible. The parsed
 * data object is the shared state: loadWithNode replaces it, the loader's loadRequired checks it,
 * and every populate helper reads it. The activity spinner is shown whenever loads are dispatched
 * and hidden at the end of a successful populate.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.LinearGraphStatView;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPlay;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStat;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStatList;
import com.belravel.nba.mobile.util.LogoFactory;

/**
 * Fragment class for the box score fragment for the singlegame gamestats activity
 * Displays summary information at the top followed by sections for each set of rows with a header
 * the first section is the event scoring sections
 * second is penalties
 */

public class NHLBoxScoreFragment extends GameStatsTabFragment {

    // Views
    private View rootView;
    /**
     * Hidden in onCreateView; this class never makes it visible again.
     */
    private View playerStatsButton;
    private View scoreGridView;
    private View teamsHeaderView;
    private View scheduleItemView;
    /**
     * Holds one LinearGraphStatView per stat plus spacer views, and populateGraph rebuilds it from
     * scratch each time.
     */
    private LinearLayout graphFrame;

    // Loaders
    private DataSupportLoader loader;

    // Game Id for which this frag was applied
    private String gameId;

    // Data objects for the views
    protected BoxScoreData dataBoxScore;

    /**
     * Stores the game id under the same key that onCreate reads back. putSerializable accepts the
     * String, and getString returns it because the stored object is a String.
     */
    public static Fragment newInstance(String gameId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Game Stats Tab Fragment Game Id", gameId);
        Fragment newFragment = new NHLBoxScoreFragment();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance. The id becomes the loader's loading id and is
        // also passed to BoxScoreData when a node is parsed.
        gameId = getArguments().getString("Game Stats Tab Fragment Game Id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.nhl_box_score_activity, container, false);

        // Kept invisible so empty placeholder views are never shown. populate makes it visible
        // only after data is present.
        rootView.setVisibility(View.INVISIBLE);
        graphFrame = (LinearLayout) rootView.findViewById(R.id.graph_frame);
        scoreGridView = rootView.findViewById(R.id.box_score_row_score_full);
        teamsHeaderView = rootView.findViewById(R.id.box_score_row_teams_header);
        scheduleItemView = rootView.findViewById(R.id.box_score_schedule_item_view);

        playerStatsButton = rootView.findViewById(R.id.box_score_row_player_stats_button);
        // The player stats button is removed from the layout entirely, not just hidden, so it
        // takes no space.
        playerStatsButton.setVisibility(View.GONE);

        return rootView;
    }

    
    @Override
    protected void populate(int section) {
    	super.populate(section);
    	// Nothing is drawn until both the parsed data and its box block exist. In that case the
    	// root stays invisible and the spinner is not hidden.
    	if(dataBoxScore == null || dataBoxScore.boxData == null)
    		return;
    		
    	// Core sections
        if (dataBoxScore.box_state == BoxScoreData.BoxState.PREVIEW) {
            // Game preview view, show dates and teams
            populateScheduleView();
            // Preview games show the schedule card instead of the line score grid. The two views
            // are toggled together so exactly one of them is visible.
            scheduleItemView.setVisibility(View.VISIBLE);
            scoreGridView.setVisibility(View.GONE);
        } else {
            // Populate line score table
            populateScoreGrid(scoreGridView, dataBoxScore);
            scheduleItemView.setVisibility(View.GONE);
            scoreGridView.setVisibility(View.VISIBLE);
        }
        // The graph, scoring and penalty sections are rebuilt on every call, because each helper
        // clears its container first. Repeated refreshes therefore replace rows instead of
        // duplicating them.
        populateGraph();
        populateScoring();
        populatePenalties();

        // Fill out the team headers
        FontTextView teamHeaderFrame = (FontTextView) teamsHeaderView.findViewById(R.id.header_in_page_text_left);
        // The left header gets the home tri-code and the right header gets the away tri-code.
        teamHeaderFrame.setText(dataBoxScore.homeTeam.triCode);
        teamHeaderFrame = (FontTextView) teamsHeaderView.findViewById(R.id.header_in_page_text_right);
        teamHeaderFrame.setText(dataBoxScore.awayTeam.triCode);

        
        // Revealed only after every section above has been filled.
        rootView.setVisibility(View.VISIBLE);
        // Set the title to "Away @ Home, Date"
    	YinzMenuActivity activity = (YinzMenuActivity) getActivity();
    	if(activity != null){
	        // For example, away code AAA and home code BBB give "AAA @ BBB, " followed by
	        // date_formatted.
	        activity.setTitle(dataBoxScore.awayTeam.triCode + " @ " + dataBoxScore.homeTeam.triCode + ", " + dataBoxScore.date_formatted);
	        // Hides the spinner that dispatchLoaders or dispatchLoadersRefresh showed.
	        activity.postHideSpinner();
    	}
    }

    private void populateScheduleView(){
        // The away team fills the left side and the home team the right, the same order as the
        // title.
        format.formatTextView(scheduleItemView, R.id.schedule_item_left_team, dataBoxScore.awayTeam.name);
        format.formatTextView(scheduleItemView, R.id.schedule_item_left_team_record, dataBoxScore.awayTeam.record);
        format.formatTextView(scheduleItemView, R.id.schedule_item_left_time, dataBoxScore.date_formatted_dow);
        // Hides this view on the left side only; the right side has no matching call.
        scheduleItemView.findViewById(R.id.schedule_item_left_tv).setVisibility(View.GONE);

        format.formatTextView(scheduleItemView, R.id.schedule_item_right_team, dataBoxScore.homeTeam.name);
        format.formatTextView(scheduleItemView, R.id.schedule_item_right_team_record, dataBoxScore.homeTeam.record);
        // The right side shows the time text, while the left side shows the day-of-week date text.
        format.formatTextView(scheduleItemView, R.id.schedule_item_right_time, dataBoxScore.time_formatted);

        String away_logo_url = LogoFactory.logoUrl(dataBoxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
        String home_logo_url = LogoFactory.logoUrl(dataBoxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
        Context context = getContext();
        // Picasso needs a context, so logos are skipped while the fragment is detached. An empty
        // URL from LogoFactory also skips the load and leaves the image view unchanged.
        if (context != null) {
            if(!TextUtils.isEmpty(away_logo_url))
                Picasso.with(getContext()).load(away_logo_url).into((ImageView)scheduleItemView.findViewById(R.id.schedule_item_logo_left));
            if(!TextUtils.isEmpty(home_logo_url))
                Picasso.with(getContext()).load(home_logo_url).into((ImageView)scheduleItemView.findViewById(R.id.schedule_item_logo_right));
        }
    }

    private void populateGraph()
    {
        if(dataBoxScore == null)
            return;

        if(dataBoxScore.statsSections == null)
            return;

        // Cleared before the context check, so a detached fragment ends with an empty graph rather
        // than stale stat bars.
        graphFrame.removeAllViews();

        // Each team's primary colour is looked up from its tri-code and passed to every bar in
        // away-then-home order.
        int awayColor = LogoFactory.primaryColorIntForTriCode(dataBoxScore.awayTeam.triCode);
        int homeColor = LogoFactory.primaryColorIntForTriCode(dataBoxScore.homeTeam.triCode);

        Context context = getContext();
        if (context == null)
            return;

        for (int i = 0; i < dataBoxScore.statsSections.size(); i++)
        {
            BoxScoreStatList statsList = dataBoxScore.statsSections.get(i);
            for (BoxScoreStat stat : statsList.stats)
            {
                LinearGraphStatView statView = new LinearGraphStatView(context);
                statView.setColors(awayColor,homeColor);
                statView.setValue(stat, LinearGraphStatView.Type.BOX_SCORE);

                graphFrame.addView(statView);
            }

            // Add a space between each section
            if(i < dataBoxScore.statsSections.size() - 1)
            {
                // A spacer goes only between sections. For example, with three sections the test i
                // < 2 adds spacers after indexes 0 and 1 but not after the last one.
                graphFrame.addView(inflate.inflate(R.layout.box_graph_space, null));
            }
        }
    }
    
    private void populateScoreGrid(View scoreGrid, BoxScoreData dataBox){
        format.formatTextView(scoreGrid, R.id.box_score_row_score_away_team, dataBox.awayTeam.triCode);
        format.formatTextView(scoreGrid, R.id.box_score_row_score_home_team, dataBox.homeTeam.triCode);
    	
    	LogoFactory.logoUrl(dataBox.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);

        BoxScoreBoxData scoreData = dataBoxScore.boxData;

        // Switches on the box block's own state, not the top-level state that populate checked.
        // Any state other than these three cases writes nothing to the grid.
        switch(scoreData.box_state)
        {
            // Populate preview data
            case PREVIEW:
            	format.formatTextView(scoreGrid, R.id.box_score_row_score_state, dataBox.date_formatted+", "+dataBox.time_formatted);
            	// A preview shows fixed labels 1 to 4 and T, blank period cells, and "--" in both
            	// total cells.
            	format.formatTextView(scoreGrid, R.id.box_score_row_score_label_one, "1");
            	format.formatTextView(scoreGrid, R.id.box_score_row_score_label_two, "2");
            	format.formatTextView(scoreGrid, R.id.box_score_row_score_label_three, "3");
            	format.formatTextView(scoreGrid, R.id.box_score_row_score_label_four, "4");
            	format.formatTextView(scoreGrid, R.id.box_score_row_score_label_total, "T");

            	format.formatTextView(scoreGrid, R.id.box_score_row_score_period_one_away, "");
            	format.formatTextView(scoreGrid, R.id.box_score_row_score_period_two_away, "");
            	format.formatTextView(scoreGrid, R.id.box_score_row_score_period_three_away, "");
            	format.formatTextView(scoreGrid, R.id.box_score_row_score_period_four_away, "");
            	format.formatTextView(scoreGrid, R.id.box_score_row_score_period_total_away, "--");

            	format.formatTextView(scoreGrid, R.id.box_score_row_score_period_one_home, "");
            	format.formatTextView(scoreGrid, R.id.box_score_row_score_period_two_home, "");
            	format.formatTextView(scoreGrid, R.id.box_score_row_score_period_three_home, "");
            	format.formatTextView(scoreGrid, R.id.box_score_row_score_period_four_home, "");
            	format.formatTextView(scoreGrid, R.id.box_score_row_score_period_total_home, "--");

            	// 8 and 0 are the values of View.GONE and View.VISIBLE, so here the overtime
            	// column is removed from the layout.
            	format.setViewVisibility(scoreGrid, R.id.box_score_row_score_label_ot_frame, 8);
            	format.setViewVisibility(scoreGrid, R.id.box_score_row_score_period_ot_away_frame, 8);
            	format.setViewVisibility(scoreGrid, R.id.box_score_row_score_period_ot_home_frame, 8);

                break;
            // Populate CURRENT/FINAL score data
            case CURRENT:
            case FINAL:
            	// Expects periods to hold ONE, TWO, THREE and TOTAL entries. A missing key gives
            	// null, and reading its fields below would throw a NullPointerException.
            	BoxScoreBoxPeriod firstPeriod = scoreData.periods.get(BoxScoreBoxPeriod.Column.ONE);
            	BoxScoreBoxPeriod secondPeriod = scoreData.periods.get(BoxScoreBoxPeriod.Column.TWO);
            	BoxScoreBoxPeriod thirdPeriod = scoreData.periods.get(BoxScoreBoxPeriod.Column.THREE);
            	BoxScoreBoxPeriod totalScore = scoreData.periods.get(BoxScoreBoxPeriod.Column.TOTAL);

                format.formatTextView(scoreGrid, R.id.box_score_row_score_state, scoreData.state);
            	format.formatTextView(scoreGrid, R.id.box_score_row_score_label_one, firstPeriod.name);
            	format.formatTextView(scoreGrid, R.id.box_score_row_score_label_two, secondPeriod.name);
            	format.formatTextView(scoreGrid, R.id.box_score_row_score_label_three, thirdPeriod.name);
            	format.formatTextView(scoreGrid, R.id.box_score_row_score_label_total, totalScore.name);

                format.formatTextView(scoreGrid, R.id.box_score_row_score_period_one_away, firstPeriod.away);
                format.formatTextView(scoreGrid, R.id.box_score_row_score_period_two_away, secondPeriod.away);
                format.formatTextView(scoreGrid, R.id.box_score_row_score_period_three_away, thirdPeriod.away);
            	format.formatTextView(scoreGrid, R.id.box_score_row_score_period_total_away, totalScore.away);

                format.formatTextView(scoreGrid, R.id.box_score_row_score_period_one_home, firstPeriod.home);
                format.formatTextView(scoreGrid, R.id.box_score_row_score_period_two_home, secondPeriod.home);
                format.formatTextView(scoreGrid, R.id.box_score_row_score_period_three_home, thirdPeriod.home);
                format.formatTextView(scoreGrid, R.id.box_score_row_score_period_total_home, totalScore.home);


                // The OT entry is read only when hasOT is set, so periods needs an OT entry only
                // in that case. The three OT frames are shown or hidden to match.
                if(scoreData.hasOT)
                {
                    BoxScoreBoxPeriod OTScore = scoreData.periods.get(BoxScoreBoxPeriod.Column.OT);

                    format.formatTextView(scoreGrid, R.id.box_score_row_score_label_ot, OTScore.name);
                    format.formatTextView(scoreGrid, R.id.box_score_row_score_period_ot_away, OTScore.away);
                    format.formatTextView(scoreGrid, R.id.box_score_row_score_period_ot_home, OTScore.home);

                    format.setViewVisibility(scoreGrid, R.id.box_score_row_score_label_ot_frame, 0);
                    format.setViewVisibility(scoreGrid, R.id.box_score_row_score_period_ot_away_frame, 0);
                    format.setViewVisibility(scoreGrid, R.id.box_score_row_score_period_ot_home_frame, 0);
                }
                else
                {
                	format.setViewVisibility(scoreGrid, R.id.box_score_row_score_label_ot_frame, 8);
                	format.setViewVisibility(scoreGrid, R.id.box_score_row_score_period_ot_away_frame, 8);
                	format.setViewVisibility(scoreGrid, R.id.box_score_row_score_period_ot_home_frame, 8);
                }
                break;
        }
    }
    
    private void populateScoring(){
    	LinearLayout scoringLayout = (LinearLayout) rootView.findViewById(R.id.box_score_row_scoring_rows);
    	// Cleared first so each populate rebuilds the list instead of appending to it.
    	scoringLayout.removeAllViews();
    	
    	for(BoxScoreScoringPeriod scoringPeriod : dataBoxScore.scoringPeriods)
    	{
    		View sectionHeader = inflate.inflate(R.layout.header_in_page_lr, null);
    		// Uses 5 pixels of horizontal padding so the section headers sit slightly inside the
    		// rows.
    		sectionHeader.setPadding(5, 0, 5, 0);
    		
    		format.formatTextView(sectionHeader, R.id.header_in_page_text_left, scoringPeriod.mainHeading);
    		format.formatTextView(sectionHeader, R.id.header_in_page_text_right, scoringPeriod.subHeading);
    		scoringLayout.addView(sectionHeader);
    		
    		// Each period is iterated directly for its plays. A period with no plays still gets
    		// its header row.
    		for(BoxScoreScoringPlay scoringPlay : scoringPeriod)
    		{
		    	View scoringView = inflate.inflate(R.layout.box_score_row_scoring_play, null);
                DLog.v(scoringPlay.time + " : " + scoringPlay.title + ", " +scoringPlay.description);
		    	format.formatTextView(scoringView, R.id.box_score_row_play_time, scoringPlay.time);
		    	format.formatTextView(scoringView, R.id.box_score_row_play_title, scoringPlay.title);
		    	format.formatTextView(scoringView, R.id.box_score_row_play_description, scoringPlay.description);
		    	
		    	// The logo is chosen by the play's team code. Loading is skipped when the fragment
		    	// is detached or the URL is empty, which leaves the inflated image as it was.
		    	String logoUrl = LogoFactory.logoUrl(scoringPlay.team, LogoFactory.BackgroundType.LIGHT);
	        	ImageView imgView = (ImageView) scoringView.findViewById(R.id.box_score_row_play_team_logo);
				if (getContext() != null && !TextUtils.isEmpty(logoUrl)) {
	        		Picasso.with(getContext()).load(logoUrl).into(imgView);
	        	}
		    	
		    	scoringLayout.addView(scoringView);
    		}
    	}
    }

    /**
     * Follows the same steps as populateScoring, but reads penaltyPeriods into the penalty
     * container. It reuses the scoring header and play row layouts, so penalties render with the
     * same fields: time, title, description and team logo.
     */
    private void populatePenalties(){
        LinearLayout penaltyLayout = (LinearLayout) rootView.findViewById(R.id.box_score_row_penalty_rows);
        penaltyLayout.removeAllViews();

        for(BoxScoreScoringPeriod scoringPeriod : dataBoxScore.penaltyPeriods)
        {
            View sectionHeader = inflate.inflate(R.layout.header_in_page_lr, null);
            sectionHeader.setPadding(5, 0, 5, 0);

            format.formatTextView(sectionHeader, R.id.header_in_page_text_left, scoringPeriod.mainHeading);
            format.formatTextView(sectionHeader, R.id.header_in_page_text_right, scoringPeriod.subHeading);
            penaltyLayout.addView(sectionHeader);

            for(BoxScoreScoringPlay scoringPlay : scoringPeriod)
            {
                View scoringView = inflate.inflate(R.layout.box_score_row_scoring_play, null);
                DLog.v(scoringPlay.time + " : " + scoringPlay.title + ", " +scoringPlay.description);
                format.formatTextView(scoringView, R.id.box_score_row_play_time, scoringPlay.time);
                format.formatTextView(scoringView, R.id.box_score_row_play_title, scoringPlay.title);
                format.formatTextView(scoringView, R.id.box_score_row_play_description, scoringPlay.description);

                String logoUrl = LogoFactory.logoUrl(scoringPlay.team, LogoFactory.BackgroundType.LIGHT);
                ImageView imgView = (ImageView) scoringView.findViewById(R.id.box_score_row_play_team_logo);
                if (getContext() != null && !TextUtils.isEmpty(logoUrl)) {
                    Picasso.with(getContext()).load(logoUrl).into(imgView);
                }

                penaltyLayout.addView(scoringView);
            }
        }
    }
    
    @Override
    protected void initLoaders() {
    	super.initLoaders();
        // Loader id 0. The loading path resource and the game id together select the box score
        // request for this game.
        loader = new DataSupportLoader(0, this) {

            @Override
            protected int getLoadingPath() { return R.string.LOADING_PATH_GAMESTATS_BOXSCORE; }

            @Override
            protected String getLoadingId() { return gameId; }

            @Override
            protected boolean cannedEnabled() { return false; }

            // A load is reported as needed only while no data has been parsed. Once loadWithNode
            // stores a result, this returns false.
            @Override
            protected boolean loadRequired() { return dataBoxScore == null; }
        };
    }
    
    @Override
    protected void dispatchLoaders() {
    	// The superclass dispatch runs first, then the spinner is shown, and only then is the load
    	// started.
    	super.dispatchLoaders();

    	//Show the spinner before we start loading
        YinzMenuActivity activity = (YinzMenuActivity) getActivity();
    	if(activity != null){
            activity.postShowSpinner();
        }

        // Passes true for the loader's flag, whereas the refresh path passes the caller's
        // showPopup value.
        loader.dispatchLoad(true);
    }

    @Override
	protected void dispatchLoadersRefresh(boolean showPopup) {
    	super.dispatchLoadersRefresh(showPopup);
    	YinzMenuActivity activity = (YinzMenuActivity) getActivity();
    	if(activity != null){
    		activity.postShowSpinner();
    	}
    	// The null check covers a refresh that arrives before initLoaders has created the loader.
    	if(loader != null){
    		loader.dispatchLoad(showPopup);
    	}
	}

    @Override
    protected void loadWithNode(int section, Node node) {
    	// Parses the whole response into a new data object and replaces any earlier one. The
    	// section argument is not used, and the game id is handed along with the node.
    	dataBoxScore = new BoxScoreData(node, gameId);
    }
    
    @Override
    protected boolean shouldRefreshOnResume() {
    	// Always asks for a refresh when the fragment resumes.
    	return true;
    }
    
    @Override
    public boolean isLoading() {
        // Delegates to the loader, so initLoaders must have created it before this is called.
        return loader.isLoading();
    }

    /**
     * Reports the TEAM_STATS type from GameStatsTabActivity for this tab.
     */
    @Override
    public int getType() {return GameStatsTabActivity.Type.TEAM_STATS;}

}
