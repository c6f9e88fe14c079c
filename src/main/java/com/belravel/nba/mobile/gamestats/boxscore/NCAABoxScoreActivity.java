/*
 * Shows a college game box score: the loaded XML node becomes a BoxScoreData, and its parts are
 * drawn into a score grid, a stat comparison graph and a list of scoring plays. The labels and
 * columns change with the sport string. loadWithNode stores dataBoxScore, and loadRequired reports
 * true until that happens. populateViews inflates the layout and keeps references to its views, so
 * it must run before populate, which reads the sport, fills every section and only then reveals
 * the root view. Logos missing from ThumbnailCache are fetched with their ImageView as the tag,
 * and onImageRetreived puts the bitmap into that view.
 */
package com.belravel.nba.mobile.gamestats.boxscore;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPlay;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStat;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStatList;

/**
 * Listens for clicks and for ThumbnailCache image results, so `this` can be passed as the callback
 * for every logo fetch.
 */
public class NCAABoxScoreActivity extends GameStatsActivity implements View.OnClickListener, ImageCache.ImageCacheListener {

	/**
	 * Kept invisible from populateViews until populate has filled all sections.
	 */
	private View rootView;
	private LinearLayout graphFrame;
	private View scoreGridView;
	private View teamsHeaderView;
	
	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
	}
	
	@Override
	protected void loadWithNode(Node node) {
		// The parsed data is stored before delegating, so loadRequired returns false from then on.
		dataBoxScore = new BoxScoreData(node, gameId);
		super.loadWithNode(node);
	}

	@Override
	protected boolean loadRequired() {
		// Null until loadWithNode has parsed a node; no other check decides whether to load.
		return dataBoxScore == null;
	}

	@Override
	protected void populateViews() {
			
		setContentView(R.layout.ncaa_box_score_activity);
		
		rootView = findViewById(R.id.root);
		// Hidden so a half-filled grid is never shown; populate makes it visible as its last view
		// change before enabling the title bar buttons.
		rootView.setVisibility(View.INVISIBLE);
		
		graphFrame = (LinearLayout) findViewById(R.id.graph_frame);
		scoreGridView = findViewById(R.id.box_score_row_score_full);
		teamsHeaderView = findViewById(R.id.box_score_row_teams_header);
		
		View buttonLeft = findViewById(R.id.box_button_left);
		// The left and right arrow buttons of the shared layout are hidden here and never shown
		// again in this file.
		buttonLeft.setVisibility(View.GONE);
		
		View buttonRight = findViewById(R.id.box_button_right);
		buttonRight.setVisibility(View.GONE);
		

	}
	
	@Override
	protected void populate() {
		super.populate();
		// Copied into the inherited sport field, which populateScoreGrid and populateScoring both
		// read, so it must be set before they run.
		sport = dataBoxScore.sport;
		
		// Football needs an exact, case-sensitive match, while any sport containing "Basketball"
		// (for example "Men's Basketball") gets the play-by-play button.
		if(sport.equals("Football")){	
			titlebarButtonRight.setVisibility(View.VISIBLE);
			titlebarButtonRight.setText("DRIVES");
		}
		else if (sport.contains("Basketball")){
			titlebarButtonRight.setVisibility(View.VISIBLE);
			titlebarButtonRight.setText("PLAY-BY-PLAY");
		}
		else{
			titlebarButtonRight.setVisibility(View.GONE);
		}
		
		//Populate Score Grid
		populateScoreGrid(scoreGridView, dataBoxScore);
		
		populateGraph();
		
		populateScoring();
		
		((FontTextView)teamsHeaderView.findViewById(R.id.header_in_page_text_left)).setText(dataBoxScore.homeTeam.full_name);
		((FontTextView)teamsHeaderView.findViewById(R.id.header_in_page_text_right)).setText(dataBoxScore.awayTeam.full_name);
				
		// Baseball and softball hide the team-name header and show it for every other sport; the
		// names are still written to it first.
		if (sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball"))
			teamsHeaderView.setVisibility(View.GONE);
		else
			teamsHeaderView.setVisibility(View.VISIBLE);
		
		rootView.setVisibility(View.VISIBLE);

    	// Runs last, after every section has been filled.
    	enableTitlebarButtons();
	}
	
	/**
	 * Clears the frame and adds one LinearGraphStatView per stat, with a spacer between sections.
	 * Nothing is drawn when statsSections is null.
	 */
	private void populateGraph() {
		if(dataBoxScore != null && dataBoxScore.statsSections != null){
			graphFrame.removeAllViews();
			DLog.v("tricode = "+dataBoxScore.awayTeam.triCode);
			
			// For an opaque colour, toHexString gives eight hex digits, and parseColor reads them
			// back as #AARRGGBB.
			String colorString = "#"+Integer.toHexString(getResources().getColor(R.color.team_primary));
			int homeColor;
			int awayColor;
			// The team that isHome marks gets the team primary colour and the other team gets
			// black.
			if(dataBoxScore.isHome){
				homeColor = Color.parseColor(colorString);
				awayColor = Color.parseColor("#000000");
			}else{
				homeColor = Color.parseColor("#000000");
				awayColor = Color.parseColor(colorString);
			}
			
			for(int i = 0; i < dataBoxScore.statsSections.size(); i++){
				BoxScoreStatList section = dataBoxScore.statsSections.get(i);
				for(BoxScoreStat value : section.stats){
					LinearGraphStatView v = new LinearGraphStatView(this);
					// setColors takes the away colour first and the home colour second.
					v.setColors(awayColor,homeColor);
					v.setValue(value,LinearGraphStatView.Type.BOX_SCORE);
					graphFrame.addView(v);
				}
				// Spacers go only between sections, so three sections get two spacers and none
				// follows the last.
				if(i < dataBoxScore.statsSections.size() - 1)
					graphFrame.addView(inflate.inflate(R.layout.box_graph_space, null));
			}
		}
	}
	
	/**
	 * Fills the team names and logos, then the period cells according to box_state. It returns
	 * without changes if either the data or its boxData is null.
	 */
	private void populateScoreGrid(View v, BoxScoreData boxScoreData){
		if(boxScoreData == null)
			return;
		BoxScoreBoxData data = boxScoreData.boxData;
		if(data == null)
			return;
		
		/* Away Team */
		format.formatTextView(v, R.id.box_score_row_score_away_team, boxScoreData.awayTeam.full_name);
		
		/* Away Logo */
		String awayLogoUrl = boxScoreData.away_logo_url;
		// A cached logo is shown at once. Otherwise the view is hidden and fetched, with the
		// ImageView passed as the tag so onImageRetreived can fill and reveal it.
		if (ThumbnailCache.containsImageForUrl(awayLogoUrl))
			format.formatImageView(v, R.id.box_score_row_score_away_logo, ThumbnailCache.cachedImageForUrl(awayLogoUrl));
		else
		{
			ImageView image = (ImageView) v.findViewById(R.id.box_score_row_score_away_logo);
			format.setViewVisibility(v, R.id.box_score_row_score_away_logo, View.INVISIBLE);
			ThumbnailCache.retreiveImage(mainHandler, awayLogoUrl, this, image);
		}
		
		/* Home Team */
		format.formatTextView(v, R.id.box_score_row_score_home_team, boxScoreData.homeTeam.full_name);
		
		/* Home Logo */
		String homeLogoUrl = boxScoreData.home_logo_url;
		if (ThumbnailCache.containsImageForUrl(homeLogoUrl))
			format.formatImageView(v, R.id.box_score_row_score_home_logo, ThumbnailCache.cachedImageForUrl(homeLogoUrl));
		else
		{
			ImageView image = (ImageView) v.findViewById(R.id.box_score_row_score_home_logo);
			format.setViewVisibility(v, R.id.box_score_row_score_home_logo, View.INVISIBLE);
			ThumbnailCache.retreiveImage(mainHandler, homeLogoUrl, this, image);
		}
		
		// States other than PREVIEW, CURRENT and FINAL leave the state text and period cells as
		// they were.
		switch (data.box_state) 
		{
		// Before the game there are no scores, so the state shows the date and time and the cells
		// get placeholder labels. Basketball uses only columns three, four and total (labelled 1,
		// 2, T). Baseball and softball put R, H and E in those same columns. Other sports use all
		// four period columns and a total.
		case PREVIEW:
			/* State */
			format.formatTextView(v, R.id.box_score_row_score_state, boxScoreData.date_formatted + ", " + boxScoreData.time_formatted);
			
			/* Period Labels */
			if (sport.contains("Basketball"))
			{
				format.formatTextView(v, R.id.box_score_row_score_label_three, "1");
				format.formatTextView(v, R.id.box_score_row_score_label_four, "2");
				format.formatTextView(v, R.id.box_score_row_score_label_total, "T");
			}
			else if (sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball"))
			{
				format.formatTextView(v, R.id.box_score_row_score_label_three, "R");
				format.formatTextView(v, R.id.box_score_row_score_label_four, "H");
				format.formatTextView(v, R.id.box_score_row_score_label_total, "E");
			}
			else
			{
				format.formatTextView(v, R.id.box_score_row_score_label_one, "1");
				format.formatTextView(v, R.id.box_score_row_score_label_two, "2");
				format.formatTextView(v, R.id.box_score_row_score_label_three, "3");
				format.formatTextView(v, R.id.box_score_row_score_label_four, "4");
				format.formatTextView(v, R.id.box_score_row_score_label_total, "T");
			}
			
			/* Away Period Data */
			if (sport.contains("Basketball"))
			{
				// The total cell shows "--" for basketball and the four-period sports but stays
				// blank for baseball and softball.
				format.formatTextView(v, R.id.box_score_row_score_period_three_away, "");
				format.formatTextView(v, R.id.box_score_row_score_period_four_away, "");
				format.formatTextView(v, R.id.box_score_row_score_period_total_away, "--");
			}
			else if (sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball"))
			{
				format.formatTextView(v, R.id.box_score_row_score_period_three_away, "");
				format.formatTextView(v, R.id.box_score_row_score_period_four_away, "");
				format.formatTextView(v, R.id.box_score_row_score_period_total_away, "");
			}
			else
			{
				format.formatTextView(v, R.id.box_score_row_score_period_one_away, "");
				format.formatTextView(v, R.id.box_score_row_score_period_two_away, "");
				format.formatTextView(v, R.id.box_score_row_score_period_three_away, "");
				format.formatTextView(v, R.id.box_score_row_score_period_four_away, "");
				format.formatTextView(v, R.id.box_score_row_score_period_total_away, "--");
			}
			
			
			/* Home Period Data */
			if (sport.contains("Basketball"))
			{
				format.formatTextView(v, R.id.box_score_row_score_period_three_home, "");
				format.formatTextView(v, R.id.box_score_row_score_period_four_home, "");
				format.formatTextView(v, R.id.box_score_row_score_period_total_home, "--");
			}
			else if (sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball"))
			{
				format.formatTextView(v, R.id.box_score_row_score_period_three_home, "");
				format.formatTextView(v, R.id.box_score_row_score_period_four_home, "");
				format.formatTextView(v, R.id.box_score_row_score_period_total_home, "");
			}
			else
			{
				format.formatTextView(v, R.id.box_score_row_score_period_one_home, "");
				format.formatTextView(v, R.id.box_score_row_score_period_two_home, "");
				format.formatTextView(v, R.id.box_score_row_score_period_three_home, "");
				format.formatTextView(v, R.id.box_score_row_score_period_four_home, "");
				format.formatTextView(v, R.id.box_score_row_score_period_total_home, "--");
			}
			
			// Overtime columns are always hidden before the game starts.
			format.setViewVisibility(v, R.id.box_score_row_score_label_ot_frame, View.GONE);
			format.setViewVisibility(v, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
			format.setViewVisibility(v, R.id.box_score_row_score_period_ot_home_frame, View.GONE);
			
			break;

		case CURRENT:
		case FINAL:
			// For baseball and softball, one, two and three hold runs, hits and errors, and four
			// and total stay null. Other sports read the four periods and the total.
			BoxScoreBoxPeriod one = null, two = null, three = null, four = null, total = null;
			if (sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball"))
			{
				one = data.periods.get(BoxScoreBoxPeriod.Column.R);
				two = data.periods.get(BoxScoreBoxPeriod.Column.H);
				three = data.periods.get(BoxScoreBoxPeriod.Column.E);
			}
			else
			{
				one = data.periods.get(BoxScoreBoxPeriod.Column.ONE);
				two = data.periods.get(BoxScoreBoxPeriod.Column.TWO);
				three = data.periods.get(BoxScoreBoxPeriod.Column.THREE);
				four = data.periods.get(BoxScoreBoxPeriod.Column.FOUR);
				total = data.periods.get(BoxScoreBoxPeriod.Column.TOTAL);
			}
			
			// Without a first column, the switch ends here and the state text, cells and overtime
			// frames are not changed.
			if (one == null)
				break;
			
			/* State */
			format.formatTextView(v, R.id.box_score_row_score_state, data.state);
			
			/* Period Labels */
			if (sport.contains("Basketball"))
			{
				// Basketball writes its first two periods into the right-hand columns three and
				// four, matching the preview layout, and leaves columns one and two untouched.
				format.formatTextView(v, R.id.box_score_row_score_label_three, one.name);
				format.formatTextView(v, R.id.box_score_row_score_label_four, two.name);
				if (total != null)
				{
					format.formatTextView(v, R.id.box_score_row_score_label_total, total.name);
				}
			}
			else if (sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball"))
			{
				format.formatTextView(v, R.id.box_score_row_score_label_three, one.name);
				format.formatTextView(v, R.id.box_score_row_score_label_four, two.name);
				// This break leaves the whole switch, so when errors are missing, neither the away
				// or home cells nor the overtime frames are updated.
				if (three == null)
					break;
				format.formatTextView(v, R.id.box_score_row_score_label_total, three.name);
			}
			else
			{
				format.formatTextView(v, R.id.box_score_row_score_label_one, one.name);
				format.formatTextView(v, R.id.box_score_row_score_label_two, two.name);
				// The third and fourth periods are written only when present and named; otherwise
				// those cells keep whatever text they already had.
				if (three != null && three.name != null)
				{
					format.formatTextView(v, R.id.box_score_row_score_label_three, three.name);
				}
				if (four != null && four.name != null)
				{
					format.formatTextView(v, R.id.box_score_row_score_label_four, four.name);
				}
				if(total != null){
					format.formatTextView(v, R.id.box_score_row_score_label_total, total.name);
				}
			}
			
			//AWAY
			/* Period Data */
			if (sport.contains("Basketball"))
			{
				format.formatTextView(v, R.id.box_score_row_score_period_three_away, one.away);
				format.formatTextView(v, R.id.box_score_row_score_period_four_away, two.away);
				if(total != null){
					format.formatTextView(v, R.id.box_score_row_score_period_total_away, total.away);
				}
			}
			else if (sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball"))
			{
				// These have to be handled specially
				TextView tv = null;
				
				// Runs are set directly instead of through format so the cell can take the
				// black_38 colour, and errors below get a grey #999999.
				if ((tv = (TextView)v.findViewById(R.id.box_score_row_score_period_three_away)) != null) // runs are stored in 'one'
				{
					tv.setTextColor(getResources().getColor(R.color.black_38));
					tv.setText(one.away);
				}
				
				// Hits take the normal format styling in column four.
				format.formatTextView(v, R.id.box_score_row_score_period_four_away, two.away);
				
				// Errors are stored in 'three'
				if (three == null)
					break;
				
				// The errors value lands in the total column, matching the E label written above.
				tv = (TextView)v.findViewById(R.id.box_score_row_score_period_total_away);
				if (tv != null)
				{
					tv.setText(three.away);
					tv.setTextColor(Color.parseColor("#999999"));
				}
					
			}
			else
			{
				format.formatTextView(v, R.id.box_score_row_score_period_one_away, one.away);
				format.formatTextView(v, R.id.box_score_row_score_period_two_away, two.away);
				if (three != null && three.name != null)
				{
					format.formatTextView(v, R.id.box_score_row_score_period_three_away, three.away);
				}
				if (four != null && four.name != null)
				{
					format.formatTextView(v, R.id.box_score_row_score_period_four_away, four.away);
				}
				if(total != null){
					format.formatTextView(v, R.id.box_score_row_score_period_total_away, total.away);
				}
			}
			
			//HOME
			/* Period Data */
			if (sport.contains("Basketball"))
			{
				format.formatTextView(v, R.id.box_score_row_score_period_three_home, one.home);
				format.formatTextView(v, R.id.box_score_row_score_period_four_home, two.home);
				if(total != null){
					format.formatTextView(v, R.id.box_score_row_score_period_total_home, total.home);
				}
			}
			else if (sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball"))
			{
				// These have to be handled specially
				TextView tv = null;
				
				// Same handling as the away row: runs in column three with black_38 text.
				if ((tv = (TextView)v.findViewById(R.id.box_score_row_score_period_three_home)) != null) // runs are stored in 'one'
				{
					tv.setTextColor(getResources().getColor(R.color.black_38));
					tv.setText(one.home);
				}
				
				format.formatTextView(v, R.id.box_score_row_score_period_four_home, two.home);
				
				// Errors are stored in 'three'
				if (three == null)
					break;
				
				// As for the away row, errors fill the total column in grey.
				tv = (TextView)v.findViewById(R.id.box_score_row_score_period_total_home);
				if (tv != null)
				{
					tv.setText(three.home);
					tv.setTextColor(Color.parseColor("#999999"));
				}
					
			}
			else
			{
				format.formatTextView(v, R.id.box_score_row_score_period_one_home, one.home);
				format.formatTextView(v, R.id.box_score_row_score_period_two_home, two.home);
				if (three != null && three.name != null)
				{
					format.formatTextView(v, R.id.box_score_row_score_period_three_home, three.home);
				}
				if (four != null && four.name != null)
				{
					format.formatTextView(v, R.id.box_score_row_score_period_four_home, four.home);
				}
				if(total != null){
					format.formatTextView(v, R.id.box_score_row_score_period_total_home, total.home);
				}
			}
			
			// Overtime frames are shown only when hasOT is set, and hidden otherwise, so they
			// match the current data.
			if (data.hasOT)
			{
				BoxScoreBoxPeriod ot = data.periods.get(BoxScoreBoxPeriod.Column.OT);
				
				format.formatTextView(v, R.id.box_score_row_score_label_ot, ot.name);
				format.formatTextView(v, R.id.box_score_row_score_period_ot_away, ot.away);
				format.formatTextView(v, R.id.box_score_row_score_period_ot_home, ot.home);
				
				format.setViewVisibility(v, R.id.box_score_row_score_label_ot_frame, View.VISIBLE);
				format.setViewVisibility(v, R.id.box_score_row_score_period_ot_away_frame, View.VISIBLE);
				format.setViewVisibility(v, R.id.box_score_row_score_period_ot_home_frame, View.VISIBLE);
			}
			else
			{
				format.setViewVisibility(v, R.id.box_score_row_score_label_ot_frame, View.GONE);
				format.setViewVisibility(v, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
				format.setViewVisibility(v, R.id.box_score_row_score_period_ot_home_frame, View.GONE);
			}
		}

	}
	
	/**
	 * Rebuilds the scoring list. Each period gets a header reading "mainHeading - subHeading",
	 * followed by one row per play in the period's own iteration order.
	 */
	private void populateScoring(){
		LinearLayout layout = (LinearLayout) findViewById(R.id.box_score_row_scoring_rows);
		layout.removeAllViews();
		for(BoxScoreScoringPeriod period : dataBoxScore.scoringPeriods){
			View headerView = inflate.inflate(R.layout.header_in_page_lr, null);
			// The padding values are in pixels, not density-independent units.
			headerView.setPadding(5, 0, 5, 0);
			format.formatTextView(headerView, R.id.header_in_page_text, period.mainHeading+" - "+period.subHeading);
			// Only baseball also repeats mainHeading on the right; this test is case-insensitive
			// but does not match softball.
			if(sport.equalsIgnoreCase("Baseball")){
				format.formatTextView(headerView, R.id.header_in_page_text_right, period.mainHeading, true);
			}
			layout.addView(headerView);
			for(BoxScoreScoringPlay play : period){
				View playView = inflate.inflate(R.layout.box_score_row_scoring_play, null);
				DLog.v(play.time+" : "+play.type+", "+play.text);
				format.formatTextView(playView, R.id.box_score_row_play_time, play.time);
				format.formatTextView(playView, R.id.box_score_row_play_title, play.type);
				// The title view is hidden when the play has no type, so an empty title does not
				// take up space.
				if(play.type == null || play.type.equals("")){
					playView.findViewById(R.id.box_score_row_play_title).setVisibility(View.GONE);
				}
				format.formatTextView(playView, R.id.box_score_row_play_description, play.description);
				String logoUrl = play.logo_url;
				// Play logos load the same way as the team logos in the score grid: shown at once
				// if cached, otherwise fetched with the ImageView as the tag.
				if(ThumbnailCache.containsImageForUrl(logoUrl))
				{
					format.formatImageView(playView, R.id.box_score_row_play_team_logo, ThumbnailCache.cachedImageForUrl(logoUrl));
				}
				else
				{
					ImageView image = (ImageView) playView.findViewById(R.id.box_score_row_play_team_logo);
					format.setViewVisibility(playView, R.id.box_score_row_play_team_logo, View.INVISIBLE);
					ThumbnailCache.retreiveImage(mainHandler, logoUrl, this, image);
				}
				layout.addView(playView);
			}
		}
	}
	
	@Override
	protected GameStatsActivityType getType() {
		// Tells the shared game stats code that this is the box score screen.
		return GameStatsActivityType.BOX;
	}
	
	@Override
	public void onClick(View v) {
		// Nothing extra is handled here; every click goes to the superclass.
		super.onClick(v);
	}
	
	@Override
	public void onImageRetreived(String imageUrl, Bitmap image, Object tag) {
		// Only tags that are ImageViews are handled, which is what every fetch in this file
		// passes. The view is made visible again because it was set INVISIBLE when the fetch
		// started.
		if (tag instanceof ImageView)
		{
			ImageView v = (ImageView)tag;
			v.setImageBitmap(image);
			v.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	protected int getAnalyticsMajorResource() {
		// Analytics use the box score resource as the major key and the game id as the minor
		// string.
		return R.string.analytics_res_major_gs_box;
	}
	
	@Override
	protected String getAnalyticsMinorString() {
		return gameId;
	}


}
