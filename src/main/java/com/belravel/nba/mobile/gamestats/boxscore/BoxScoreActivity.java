/*
 * Builds a game's box score screen from a loaded node. The node is parsed into BoxScoreData; then
 * populateViews inflates the layout, looks up the views and wires the navigation buttons, and
 * populate fills a header, a period-by-period score grid and a stack of comparison graph bars.
 * populate reads both dataBoxScore and the views found in populateViews, so it depends on both
 * being set first. Config checks pick per-league variations: which header is shown, which grid
 * columns are filled and from which side, whose color leads in the graph, and whether the buttons
 * exist. Logos come from ThumbnailCache, and uncached ones arrive later through onImageRetreived.
 */
package com.belravel.nba.mobile.gamestats.boxscore;

import java.util.Iterator;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache.ImageCacheListener;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.boxscore.LinearGraphStatView.Type;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod.Column;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData.BoxState;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStat;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStatList;
import com.belravel.nba.mobile.gamestats.gameflow.GameFlowActivity;
import com.belravel.nba.mobile.gamestats.plays.PlayByPlayActivity;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

/**
 * Acts as its own click listener for the two navigation buttons and as the callback target for
 * logo downloads started in populateScheduleView.
 */
public class BoxScoreActivity extends GameStatsActivity implements OnClickListener, ImageCacheListener {
	
	/* Views */
	private LinearLayout graphFrame;
	/**
	 * buttonLeft and buttonRight are only looked up in the non-NRL, non-Big East, non-NHL, non-AHL
	 * branch of populateViews, so in those four builds they stay null.
	 */
	private View buttonLeft, buttonRight, buttonGroup, scoreGridView, scheduleItemView, rootView;
	
	
    @Override
	protected int getLoadingPath() {
		// Returns the id of a string resource, not the string itself.
		return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
	}
    
    @Override
    protected int getCannedLoadingId() 
    {
        // Uses the first id in the list stored under the current gameId in canned_resources.
        return canned_resources.get(gameId).get(0);
    }
    
    @Override
    protected void loadWithNode(Node n) {
    	// The parsed data is assigned before the node is handed to the superclass, so anything the
    	// superclass does with it afterwards already sees dataBoxScore set.
    	dataBoxScore = new BoxScoreData(n,gameId);
    	super.loadWithNode(n);
    }
    
	@Override
	protected boolean loadRequired() {
		// Parsing happens only while dataBoxScore is still null; once a node has been parsed,
		// later checks report that no load is needed.
		return (dataBoxScore == null);
	}
	
	@Override
	protected void populateViews() {
		setContentView(R.layout.box_score_activity);
		
		rootView = this.findViewById(R.id.root);
		// The root stays invisible while it is being filled; populate makes it visible only at its
		// end, so partly filled content is not seen.
		rootView.setVisibility(View.INVISIBLE);
		
		graphFrame = (LinearLayout)this.findViewById(R.id.graph_frame);
		scoreGridView = this.findViewById(R.id.box_score_row_score_full);
		buttonGroup = this.findViewById(R.id.box_button_group);
		scheduleItemView = this.findViewById(R.id.box_score_schedule_item_view);

		// These four builds hide the whole button group here, and the buttons are never looked up
		// or given listeners.
		if (Config.isNRLApp() || Config.isBigEastApp() || Config.isNHLApp() || Config.isAHLApp()){
		    buttonGroup.setVisibility(View.GONE);
		} else {
			buttonLeft = this.findViewById(R.id.box_button_left);
			((ImageView)buttonLeft.findViewById(R.id.button_item_box_icon)).setImageResource(R.drawable.icon_game_flow);
			buttonLeft.setContentDescription(getString(R.string.acc_button_item_box_game_flow));
			((TextView)buttonLeft.findViewById(R.id.button_item_box_text)).setText("GAME FLOW");
			buttonLeft.setOnClickListener(this);
			
			buttonRight = this.findViewById(R.id.box_button_right);
			buttonRight.setContentDescription(getString(R.string.acc_button_item_box_play_by_play));
			((ImageView)buttonRight.findViewById(R.id.button_item_box_icon)).setImageResource(R.drawable.icon_play_by_play);
			((TextView)buttonRight.findViewById(R.id.button_item_box_text)).setText("PLAY-BY-PLAY");
			buttonRight.setOnClickListener(this);
		}
	}
	
	@Override
	protected void populate() {
		// (NRL, BE) Always use Schedule Layout
		if (Config.isNRLApp() || Config.isBigEastApp()) {
			// NRL and Big East fill both the schedule header and the score grid and change neither
			// view's visibility, so both keep whatever visibility the layout gives them.
			populateScheduleView();
			populateScoreGrid(scoreGridView, dataBoxScore);
		}
		else {
			// For every other build, PREVIEW shows only the schedule header, and any other state
			// shows only the score grid.
			if (dataBoxScore.box_state == BoxState.PREVIEW) {
				populateScheduleView();
				scheduleItemView.setVisibility(View.VISIBLE);
				scoreGridView.setVisibility(View.GONE);
			}
			else {
				populateScoreGrid(scoreGridView, dataBoxScore);
				scheduleItemView.setVisibility(View.GONE);
				scoreGridView.setVisibility(View.VISIBLE);
			}
			// Buttons appear only once the game is past PREVIEW and the build is neither NHL nor
			// AHL; NRL and Big East never reach this line, and their group was already hidden in
			// populateViews.
			buttonGroup.setVisibility((dataBoxScore.box_state != BoxState.PREVIEW && !Config.isNHLApp() && !Config.isAHLApp()) ? View.VISIBLE : View.GONE);
		}
		
		// The graph is built in every branch; populateGraph itself returns early when there are no
		// stat sections.
		populateGraph();
		
		// Everything is filled by now, so the root hidden in populateViews can be shown and the
		// title bar buttons enabled.
		rootView.setVisibility(View.VISIBLE);
		enableTitlebarButtons();
	}
	
	private void populateScheduleView() {
		String logoLeft;
		String logoRight;
		
		// (NRL) Swap Home/Away positions
		if (Config.isNRLApp()) {
			// NRL puts the home team and its record on the left and the away team on the right,
			// the reverse of the other builds.
			format.formatTextView(scheduleItemView, R.id.schedule_item_left_team, dataBoxScore.homeTeam.name);
			format.formatTextView(scheduleItemView, R.id.schedule_item_left_team_record, dataBoxScore.homeTeam.record);
			format.formatTextView(scheduleItemView, R.id.schedule_item_right_team, dataBoxScore.awayTeam.name);
			format.formatTextView(scheduleItemView, R.id.schedule_item_right_team_record, dataBoxScore.awayTeam.record);
			
			// Logo URLs here are built from team tri-codes with the LIGHT background variant.
			logoLeft = LogoFactory.logoUrl(dataBoxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
			logoRight = LogoFactory.logoUrl(dataBoxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
			// (NRL) Set fixed vs label
			format.formatTextView(scheduleItemView, R.id.schedule_item_logo_divider, "v");
		}
		else {
			format.formatTextView(scheduleItemView, R.id.schedule_item_left_team, dataBoxScore.awayTeam.name);
			format.formatTextView(scheduleItemView, R.id.schedule_item_right_team, dataBoxScore.homeTeam.name);
			// BE takes the logo URLs from the data and shows no records
			if (Config.isBigEastApp()) {
				// Big East takes logo URLs straight from the team data rather than from
				// LogoFactory and writes no team records.
				logoLeft = dataBoxScore.awayTeam.logoUrl;
				logoRight = dataBoxScore.homeTeam.logoUrl;
			} else { 
				logoLeft = LogoFactory.logoUrl(dataBoxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
				logoRight = LogoFactory.logoUrl(dataBoxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
				format.formatTextView(scheduleItemView, R.id.schedule_item_left_team_record, dataBoxScore.awayTeam.record);
				format.formatTextView(scheduleItemView, R.id.schedule_item_right_team_record, dataBoxScore.homeTeam.record);
			}
			
		}
		
		// The left time slot shows the day of week and the right one shows the formatted time,
		// whichever team sits on each side.
		format.formatTextView(scheduleItemView, R.id.schedule_item_left_time, dataBoxScore.date_formatted_dow);
		// The left TV view is hidden before its text is formatted on the following lines.
		scheduleItemView.findViewById(R.id.schedule_item_left_tv).setVisibility(View.GONE);
		format.formatTextView(scheduleItemView, R.id.schedule_item_right_time, dataBoxScore.time_formatted);
		format.formatTextView(scheduleItemView, R.id.schedule_item_left_tv, dataBoxScore.tv, true);
		
		// A cached logo is set at once. Otherwise the ImageView is made INVISIBLE, which keeps its
		// space in the layout, and is passed as the tag of the download so onImageRetreived can
		// fill it and show it later.
		if (ThumbnailCache.containsImageForUrl(logoLeft)) {
			format.formatImageView(scheduleItemView, R.id.schedule_item_logo_left, ThumbnailCache.cachedImageForUrl(logoLeft));
		} else {
			format.setViewVisibility(scheduleItemView, R.id.schedule_item_logo_left, View.INVISIBLE);
			ThumbnailCache.retreiveImage(this.mainHandler, logoLeft, this, scheduleItemView.findViewById(R.id.schedule_item_logo_left));
		}
		
		if (ThumbnailCache.containsImageForUrl(logoRight)) {
			format.formatImageView(scheduleItemView, R.id.schedule_item_logo_right, ThumbnailCache.cachedImageForUrl(logoRight));
		} else {
			format.setViewVisibility(scheduleItemView, R.id.schedule_item_logo_right, View.INVISIBLE);
			ThumbnailCache.retreiveImage(this.mainHandler, logoRight, this, scheduleItemView.findViewById(R.id.schedule_item_logo_right));
		}
	}
	
	private void populateGraph() {
		// Returning here happens before removeAllViews, so any graph built by an earlier call is
		// left in place.
		if (dataBoxScore == null || dataBoxScore.statsSections == null) return;
		
		// Clearing first keeps a repeated populate from stacking a second copy of the labels and
		// bars.
		graphFrame.removeAllViews();
		
		int first_color;
		int second_color;
		
		BoxScoreStat current_stat;
		BoxScoreStatList current_section;
		
		// The labels row is inflated without a parent and added to graphFrame just before the stat
		// bars.
		RelativeLayout labels = (RelativeLayout)inflate.inflate(R.layout.box_graph_labels, null);
		
		// In every branch the away label shows the away tri-code and the home label the home
		// tri-code; only the color order differs. NRL, like NBL below, passes the home color first
		// and the away color second, while the remaining builds pass away first.
		if (Config.isNRLApp()) {
			((TextView)labels.findViewById(R.id.box_score_graph_away_team)).setText(dataBoxScore.awayTeam.triCode.toUpperCase());
			((TextView)labels.findViewById(R.id.box_score_graph_home_team)).setText(dataBoxScore.homeTeam.triCode.toUpperCase());
			
			first_color = LogoFactory.primaryColorIntForTriCode(dataBoxScore.homeTeam.triCode);
			second_color = LogoFactory.primaryColorIntForTriCode(dataBoxScore.awayTeam.triCode);
		}
		else {
			// Verbose debug logging of the two tri-codes used for the labels and colors.
			DLog.v("left tri = " + dataBoxScore.awayTeam.triCode);
			DLog.v("right tri = " + dataBoxScore.homeTeam.triCode);
			
			((TextView)labels.findViewById(R.id.box_score_graph_away_team)).setText(dataBoxScore.awayTeam.triCode.toUpperCase());
			((TextView)labels.findViewById(R.id.box_score_graph_home_team)).setText(dataBoxScore.homeTeam.triCode.toUpperCase());
			
			// NBL uses the home color first and the away color second
			if (Config.isNBLApp()){
				first_color = LogoFactory.primaryColorIntForTriCode(dataBoxScore.homeTeam.triCode);
				second_color = LogoFactory.primaryColorIntForTriCode(dataBoxScore.awayTeam.triCode);
			} else {
				first_color = LogoFactory.primaryColorIntForTriCode(dataBoxScore.awayTeam.triCode);
				second_color = LogoFactory.primaryColorIntForTriCode(dataBoxScore.homeTeam.triCode);
			}
		}
		
		graphFrame.addView(labels);
		
		// Each section adds one LinearGraphStatView per stat, all with the same color pair, and a
		// spacer follows every section except the last. Example: sections of 4, 2 and 5 stats give
		// the labels row plus 11 bars and 2 spacers, 14 children in all.
		for (int i = 0; i < dataBoxScore.statsSections.size(); i++) {
			current_section = dataBoxScore.statsSections.get(i);
			
			for (Iterator<BoxScoreStat> statsIterator = current_section.stats.iterator(); statsIterator.hasNext();) {
				current_stat = statsIterator.next();
				
				LinearGraphStatView v = new LinearGraphStatView(this);
				v.setColors(first_color, second_color);
				v.setValue(current_stat, Type.BOX_SCORE);
				
				graphFrame.addView(v);
			}
			
			// Check if there's still more to add (so we don't add an extra space at the end)
			if (i < dataBoxScore.statsSections.size() - 1) {
				View space = inflate.inflate(R.layout.box_graph_space, null);
				graphFrame.addView(space);
			}
		}
	}
	
	/**
	 * Fills the score grid inside v from boxScoreData.boxData, keyed on the box data's own state
	 * rather than on the state that populate checks.
	 */
	private void populateScoreGrid(View v, BoxScoreData boxScoreData) {
		// A null argument or null box data returns without touching v, so whatever v showed before
		// stays.
		if (boxScoreData == null) return;
		
		BoxScoreBoxData data = boxScoreData.boxData;
		if (data == null) return;
		
		// Only PREVIEW, CURRENT and FINAL are handled; any other state leaves the grid as it is.
		switch (data.box_state) {
			case PREVIEW:
				// Before the game the state cell shows the formatted date and time joined as
				// "date, time".
				format.formatTextView(v, R.id.box_score_row_score_state, boxScoreData.date_formatted + ", " + boxScoreData.time_formatted);
				// NRL and BE use a smaller score grid
				if (Config.isNRLApp() || Config.isBigEastApp()){
					// NRL and Big East label the third and fourth columns "1" and "2", matching
					// where the CURRENT and FINAL branch puts their two periods.
					format.formatTextView(v, R.id.box_score_row_score_label_three, "1");
					format.formatTextView(v, R.id.box_score_row_score_label_four, "2");
				} 
				else {
					format.formatTextView(v, R.id.box_score_row_score_label_one, "1");
					format.formatTextView(v, R.id.box_score_row_score_label_two, "2");
					format.formatTextView(v, R.id.box_score_row_score_label_three, "3");
					format.formatTextView(v, R.id.box_score_row_score_label_four, "4");
				}
				format.formatTextView(v, R.id.box_score_row_score_label_total, "T");
				
				// (NRL, NBL) "Home" is really "Away" and vice versa
				if (!Config.isNRLApp() && !Config.isNBLApp()){
					format.formatTextView(v, R.id.box_score_row_score_away_team, data.awayTeam);
					format.formatTextView(v, R.id.box_score_row_score_home_team, data.homeTeam);
				} else {
					format.formatTextView(v, R.id.box_score_row_score_home_team, data.awayTeam);
					format.formatTextView(v, R.id.box_score_row_score_away_team, data.homeTeam);
				}
					
				
				// No scores exist yet, so period cells are blanked and each total shows "--".
				format.formatTextView(v, R.id.box_score_row_score_period_one_away, "");
				format.formatTextView(v, R.id.box_score_row_score_period_two_away, "");
				if (!Config.isNRLApp() && !Config.isBigEastApp()){
					format.formatTextView(v, R.id.box_score_row_score_period_three_away, "");
					format.formatTextView(v, R.id.box_score_row_score_period_four_away, "");
				}
				format.formatTextView(v, R.id.box_score_row_score_period_total_away, "--");
				
				format.formatTextView(v, R.id.box_score_row_score_period_one_home, "");
				format.formatTextView(v, R.id.box_score_row_score_period_two_home, "");
				if (!Config.isNRLApp() && !Config.isBigEastApp()){
					format.formatTextView(v, R.id.box_score_row_score_period_three_home, "");
					format.formatTextView(v, R.id.box_score_row_score_period_four_home, "");
				}
				format.formatTextView(v, R.id.box_score_row_score_period_total_home, "--");
				
				// Overtime columns are always hidden before the game starts.
				format.setViewVisibility(v, R.id.box_score_row_score_label_ot_frame, View.GONE);
				format.setViewVisibility(v, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
				format.setViewVisibility(v, R.id.box_score_row_score_period_ot_home_frame, View.GONE);
				
				break;
			case CURRENT:
			case FINAL:
				// Periods are looked up by Column key. Only the first period and the fourth are
				// checked for null; the code expects the second, third and total periods to be
				// present whenever the first is.
				BoxScoreBoxPeriod one = data.periods.get(Column.ONE);
				BoxScoreBoxPeriod two = data.periods.get(Column.TWO);
				BoxScoreBoxPeriod three = data.periods.get(Column.THREE);
				BoxScoreBoxPeriod four = data.periods.get(Column.FOUR);
				BoxScoreBoxPeriod total = data.periods.get(Column.TOTAL);
				
				if (one == null) {
					// Without a first period the view passed in is hidden and the rest of the grid
					// is skipped.
					v.setVisibility(View.GONE);
					break;
				}
				
				format.formatTextView(v, R.id.box_score_row_score_state, data.state);
				
				// NRL and BE only use the last two period columns
				if (!Config.isNRLApp() && !Config.isBigEastApp()){
					// When the fourth period is missing its label is not written, so it keeps any
					// earlier text.
					format.formatTextView(v, R.id.box_score_row_score_label_one, one.name);
					format.formatTextView(v, R.id.box_score_row_score_label_two, two.name);
					format.formatTextView(v, R.id.box_score_row_score_label_three, three.name);
					if (four != null)
						format.formatTextView(v, R.id.box_score_row_score_label_four, four.name);
				} 
				else {
					format.formatTextView(v, R.id.box_score_row_score_label_three, one.name);
					format.formatTextView(v, R.id.box_score_row_score_label_four, two.name);
				}
				format.formatTextView(v, R.id.box_score_row_score_label_total, total.name);
				
				// Defaults to the NBA Layout, but will have tweaks for the needs of each distinct use
				format.formatTextView(v, R.id.box_score_row_score_away_team, data.awayTeam);
				// NBL fills the away row from each period's home field. Example: with one.home 20
				// and one.away 18, the away row shows 20 and the home row shows 18. NRL does the
				// same but only into columns three, four and total; Big East reads the away fields
				// into those three columns; the default fills columns one to four from the away
				// fields.
				if (Config.isNBLApp()){
					format.formatTextView(v, R.id.box_score_row_score_period_one_away, one.home);
					format.formatTextView(v, R.id.box_score_row_score_period_two_away, two.home);
					format.formatTextView(v, R.id.box_score_row_score_period_three_away, three.home);
					if (four != null)
						format.formatTextView(v, R.id.box_score_row_score_period_four_away, four.home);
					format.formatTextView(v, R.id.box_score_row_score_period_total_away, total.home);
				} else if (Config.isNRLApp()) {
					format.formatTextView(v, R.id.box_score_row_score_period_three_away, one.home);
					format.formatTextView(v, R.id.box_score_row_score_period_four_away, two.home);
					format.formatTextView(v, R.id.box_score_row_score_period_total_away, total.home);
				} else if (Config.isBigEastApp()) {
					format.formatTextView(v, R.id.box_score_row_score_period_three_away, one.away);
					format.formatTextView(v, R.id.box_score_row_score_period_four_away, two.away);
					format.formatTextView(v, R.id.box_score_row_score_period_total_away, total.away);
				} else {
					format.formatTextView(v, R.id.box_score_row_score_period_one_away, one.away);
					format.formatTextView(v, R.id.box_score_row_score_period_two_away, two.away);
					format.formatTextView(v, R.id.box_score_row_score_period_three_away, three.away);
					if (four != null)
						format.formatTextView(v, R.id.box_score_row_score_period_four_away, four.away);
					format.formatTextView(v, R.id.box_score_row_score_period_total_away, total.away);
				}
				
				// The home row mirrors the away row above: NBL and NRL read the away fields, while
				// Big East and the default read the home fields.
				if (Config.isNBLApp()){
					format.formatTextView(v, R.id.box_score_row_score_home_team, data.homeTeam);
					format.formatTextView(v, R.id.box_score_row_score_period_one_home, one.away);
					format.formatTextView(v, R.id.box_score_row_score_period_two_home, two.away);
					format.formatTextView(v, R.id.box_score_row_score_period_three_home, three.away);
					if (four != null)
						format.formatTextView(v, R.id.box_score_row_score_period_four_home, four.away);
					format.formatTextView(v, R.id.box_score_row_score_period_total_home, total.away);
				} else if (Config.isNRLApp()) {
					format.formatTextView(v, R.id.box_score_row_score_home_team, data.homeTeam);
					format.formatTextView(v, R.id.box_score_row_score_period_three_home, one.away);
					format.formatTextView(v, R.id.box_score_row_score_period_four_home, two.away);
					format.formatTextView(v, R.id.box_score_row_score_period_total_home, total.away);
				} else if (Config.isBigEastApp()) {
					format.formatTextView(v, R.id.box_score_row_score_home_team, data.homeTeam);
					format.formatTextView(v, R.id.box_score_row_score_period_three_home, one.home);
					format.formatTextView(v, R.id.box_score_row_score_period_four_home, two.home);
					format.formatTextView(v, R.id.box_score_row_score_period_total_home, total.home);
				} else {
					format.formatTextView(v, R.id.box_score_row_score_home_team, data.homeTeam);
					format.formatTextView(v, R.id.box_score_row_score_period_one_home, one.home);
					format.formatTextView(v, R.id.box_score_row_score_period_two_home, two.home);
					format.formatTextView(v, R.id.box_score_row_score_period_three_home, three.home);
					if (four != null){
						format.formatTextView(v, R.id.box_score_row_score_period_four_home, four.home);
					}
					format.formatTextView(v, R.id.box_score_row_score_period_total_home, total.home);
				}
				
				// When hasOT is set the OT period is read and shown; otherwise the OT frames are
				// hidden, so a grid reused from an earlier overtime game does not keep stale
				// columns.
				if (data.hasOT) {
					BoxScoreBoxPeriod ot = data.periods.get(Column.OT);
					format.formatTextView(v, R.id.box_score_row_score_label_ot, ot.name);
					format.formatTextView(v, R.id.box_score_row_score_period_ot_away, ot.away);
					format.formatTextView(v, R.id.box_score_row_score_period_ot_home, ot.home);
					format.setViewVisibility(v, R.id.box_score_row_score_label_ot_frame, View.VISIBLE);
					format.setViewVisibility(v, R.id.box_score_row_score_period_ot_away_frame, View.VISIBLE);
					format.setViewVisibility(v, R.id.box_score_row_score_period_ot_home_frame, View.VISIBLE);
				}
				else {
					format.setViewVisibility(v, R.id.box_score_row_score_label_ot_frame, View.GONE);
					format.setViewVisibility(v, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
					format.setViewVisibility(v, R.id.box_score_row_score_period_ot_home_frame, View.GONE);
				}
				
				break;
		}
		
	}
	
	@Override
	protected GameStatsActivityType getType() {
		return GameStatsActivityType.BOX;
	}
	
	public void onClick(View v) {
		// Clicks are matched against the two buttons; in builds where they were never looked up
		// they are null, so equals is false and neither handler runs. Every click is then also
		// passed on to the superclass.
		if (v.equals(buttonLeft))
			onLeftButtonClicked();
		else if (v.equals(buttonRight))
			onRightButtonClicked();
		super.onClick(v);
	}
	
	private void onLeftButtonClicked() {
		// The extra key is the string that the receiving activity must use to read the game id.
		Intent intent = new Intent(this, GameFlowActivity.class);
    	intent.putExtra("game flow activity game id", gameId);
    	// Opens the game flow screen for the same gameId as this box score.
    	super.startActivity(intent);
	}
	
	private void onRightButtonClicked() {
		Intent intent = new Intent(this, PlayByPlayActivity.class);
    	intent.putExtra("play by play activity game id", gameId);
    	// Opens the play-by-play screen for the same gameId as this box score.
    	super.startActivity(intent);
	}
	
	public void onImageRetreived(String url, Bitmap image, Object tag) {
		// The tag is the logo ImageView passed to retreiveImage; other tags are ignored. Showing
		// the view reverses the INVISIBLE set while the download was pending.
		if (tag != null && tag instanceof ImageView) {
			ImageView v = (ImageView)tag;
			v.setImageBitmap(image);
			v.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected int getAnalyticsMajorResource() {
		// The analytics major key is a string resource id, and the minor value is the current game
		// id.
		return R.string.analytics_res_major_gs_box;
	}
	@Override
	protected String getAnalyticsMinorString() {
		return this.gameId;
	}
}
