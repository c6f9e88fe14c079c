/*
 * Shows one game's box score: it builds a BoxScoreData model from the loaded node, then fills a
 * preview schedule card or a period-by-period score grid, a stat comparison graph, and scoring and
 * penalty lists. populateViews must run before populate, because populate writes into the views it
 * looks up and stores in fields. The root stays invisible and the titlebar buttons stay disabled
 * until populate has all the data it needs. Team logos missing from ThumbnailCache are fetched in
 * the background and shown through onImageRetreived, and the titlebar buttons swap this screen for
 * the ice tracker.
 */
package com.belravel.nba.mobile.gamestats.boxscore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.NavigationManager;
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
import com.belravel.nba.mobile.gamestats.icetracker.IcetrackerActivity;
import com.belravel.nba.mobile.gamestats.player.GamePlayerFragmentActivity;
import com.belravel.nba.mobile.util.LogoFactory;

public class NHLBoxScoreActivity extends GameStatsActivity implements View.OnClickListener, ImageCache.ImageCacheListener
{
	
	/**
	 * Hidden in populateViews and shown again only at the end of a populate that has data, so a
	 * half-filled screen is never displayed.
	 */
	private View rootView;
	
	private LinearLayout graphFrame;
	
	private View scoreGridView;
	
	private View teamsHeaderView;
	
	private View scheduleItemView;
	
	/**
	 * Hidden for preview games, because there are no player stats to open before play starts.
	 */
	private View playerStatsButton;

	@Override
	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
	}
	
	/**
	 * Returns the first resource id registered for the current gameId in canned_resources.
	 */
	@Override
	protected int getCannedLoadingId() 
	{
		return canned_resources.get(gameId).get(0);
	}

	/**
	 * The model is assigned before the base class handles the node, so it is already in place for
	 * anything that runs from there.
	 */
	@Override
	protected void loadWithNode(Node node) 
	{
		dataBoxScore = new BoxScoreData(node,gameId);
		super.loadWithNode(node);
	}

	/**
	 * True only while no model is held; once loadWithNode has built one, this returns false.
	 */
	@Override
	protected boolean loadRequired() 
	{
		return dataBoxScore == null;
	}

	/**
	 * Both segment buttons start disabled and are enabled only by enableTitlebarButtons at the end
	 * of a successful populate, so a tap cannot switch screens before data is shown. setSegButtons
	 * marks the box score segment, since getType always returns BOX here.
	 */
	@Override
	protected void populateTitlebar() 
	{
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		View titlebarSegmented = inflate.inflate(R.layout.nhl_box_score_titlebar_segmented, null);
		titlebar.setCenterView(titlebarSegmented);
		
		titlebarButtonLeft = (TextView)titlebarSegmented.findViewById(R.id.nhl_boxscore_activity_titlebar_segmented_left);
		titlebarButtonLeft.setText(super.getResources().getString(R.string.box_score));
		titlebarButtonLeft.setOnClickListener(this);
		titlebarButtonLeft.setEnabled(false);
		titlebarButtonRight = (TextView)titlebarSegmented.findViewById(R.id.nhl_boxscore_activity_titlebar_segmented_right);
		titlebarButtonRight.setText(super.getResources().getString(R.string.ice_tracker));
		titlebarButtonRight.setOnClickListener(this);
		titlebarButtonRight.setEnabled(false);
		
		this.setSegButtons(getType());
	}
	
	@Override
	protected void populateViews()
	{
		super.populateViews();
		
		setContentView(R.layout.nhl_box_score_activity);
		rootView = findViewById(R.id.root);
		rootView.setVisibility(View.INVISIBLE);
		
		graphFrame = (LinearLayout)findViewById(R.id.graph_frame);
		
		scoreGridView = findViewById(R.id.box_score_row_score_full);
		
		teamsHeaderView = findViewById(R.id.box_score_row_teams_header);
		scheduleItemView = findViewById(R.id.box_score_schedule_item_view);
		
		playerStatsButton = findViewById(R.id.box_score_row_player_stats_button);
		playerStatsButton.setOnClickListener(this);
	}

	@Override
	protected void populate()
	{
		super.populate();
		
		// Without data the method returns here, which leaves the root invisible and the titlebar
		// buttons disabled.
		if (dataBoxScore==null || dataBoxScore.boxData == null) return;
		
		// A preview game shows the schedule card instead of the score grid, and the two visibility
		// calls in each branch keep exactly one of them on screen.
		if (dataBoxScore.box_state == BoxScoreData.BoxState.PREVIEW)
		{
			// preview screen
			populateScheduleView();
			scheduleItemView.setVisibility(View.VISIBLE);
			scoreGridView.setVisibility(View.GONE);
		}
		else
		{
			// current/final score grid
			populateScoreGrid(scoreGridView, dataBoxScore);
			scheduleItemView.setVisibility(View.GONE);
			scoreGridView.setVisibility(View.VISIBLE);
		}
		
		populateGraph();
		populateScoring();
		populatePenalties();
		
		playerStatsButton.setVisibility((dataBoxScore.box_state == BoxScoreData.BoxState.PREVIEW) ? View.GONE : View.VISIBLE);
		
		// set the headers
		FontTextView teamTriCodeHome = (FontTextView)teamsHeaderView.findViewById(R.id.header_in_page_text_left);
		// The header puts home on the left and away on the right, the reverse of the schedule
		// card, which puts away on the left.
		teamTriCodeHome.setText(dataBoxScore.homeTeam.triCode);
		FontTextView teamTriCodeAway = (FontTextView)teamsHeaderView.findViewById(R.id.header_in_page_text_right);
		teamTriCodeAway.setText(dataBoxScore.awayTeam.triCode);
		
		rootView.setVisibility(View.VISIBLE);
		
		enableTitlebarButtons();
	}
	
	/**
	 * Fills the preview card with the away team on the left and the home team on the right. The
	 * left side shows the day of week and the right side shows the time.
	 */
	private void populateScheduleView()
	{
		
		
		format.formatTextView(scheduleItemView, R.id.schedule_item_left_team, dataBoxScore.awayTeam.name);
		format.formatTextView(scheduleItemView, R.id.schedule_item_left_team_record, dataBoxScore.awayTeam.record);
		format.formatTextView(scheduleItemView, R.id.schedule_item_left_time, dataBoxScore.date_formatted_dow);

		scheduleItemView.findViewById(R.id.schedule_item_left_tv).setVisibility(View.GONE);
		
		format.formatTextView(scheduleItemView, R.id.schedule_item_right_team, dataBoxScore.homeTeam.name);
		format.formatTextView(scheduleItemView, R.id.schedule_item_right_team_record, dataBoxScore.homeTeam.record);
		format.formatTextView(scheduleItemView, R.id.schedule_item_right_time, dataBoxScore.time_formatted);
		
		String leftLogoUrl = LogoFactory.logoUrl(this.dataBoxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
		String rightLogoUrl = LogoFactory.logoUrl(this.dataBoxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
		
		// A cached logo is set at once. Otherwise the image view is hidden and passed as the fetch
		// target, and onImageRetreived sets the bitmap and makes it visible.
		if (ThumbnailCache.containsImageForUrl(leftLogoUrl))
		{
			format.formatImageView(scheduleItemView, R.id.schedule_item_logo_left, ThumbnailCache.cachedImageForUrl(leftLogoUrl));
		} else
		{
			format.setViewVisibility(scheduleItemView, R.id.schedule_item_logo_left, View.INVISIBLE);
			ThumbnailCache.retreiveImage(mainHandler, leftLogoUrl, this, scheduleItemView.findViewById(R.id.schedule_item_logo_left));
		}
		
		if (ThumbnailCache.containsImageForUrl(rightLogoUrl))
		{
			format.formatImageView(scheduleItemView, R.id.schedule_item_logo_right, ThumbnailCache.cachedImageForUrl(rightLogoUrl));
		} else
		{
			format.setViewVisibility(scheduleItemView, R.id.schedule_item_logo_right, View.INVISIBLE);
			ThumbnailCache.retreiveImage(mainHandler, rightLogoUrl, this, scheduleItemView.findViewById(R.id.schedule_item_logo_right));
		}
	}
	
	
	/**
	 * Clearing the frame first stops a repeated populate from adding duplicate graphs. Each stat
	 * gets one LinearGraphStatView drawn in the away and home primary colours. Sections with 2, 1
	 * and 4 stats give 7 graph views and 2 spacers.
	 */
	private void populateGraph()
	{
		if (dataBoxScore == null || dataBoxScore.statsSections == null) return;
		
		graphFrame.removeAllViews();
		
		int awayColor = LogoFactory.primaryColorIntForTriCode(dataBoxScore.awayTeam.triCode);
		int homeColor = LogoFactory.primaryColorIntForTriCode(dataBoxScore.homeTeam.triCode);
		
		for (int i = 0; i < dataBoxScore.statsSections.size(); i++)
		{
			BoxScoreStatList section = dataBoxScore.statsSections.get(i);
			
			for (BoxScoreStat v : section.stats)
			{
				LinearGraphStatView lgsv = new LinearGraphStatView(this);
				lgsv.setColors(awayColor, homeColor);
				lgsv.setValue(v, LinearGraphStatView.Type.BOX_SCORE);
				graphFrame.addView(lgsv);
			}
			
			// add space
			if (i < dataBoxScore.statsSections.size() - 1)
			{
				graphFrame.addView(inflate.inflate(R.layout.box_graph_space, null));
			}
		}
	}
	
	/**
	 * The layout follows the state held in boxData, not in the outer model. PREVIEW writes fixed
	 * labels 1 to 4 and T. FINAL and CURRENT take their labels and scores from the periods map
	 * keyed by column.
	 */
	private void populateScoreGrid(View v, BoxScoreData boxScoreData)
	{
		format.formatTextView(v, R.id.box_score_row_score_away_team, boxScoreData.awayTeam.triCode);
		format.formatTextView(v, R.id.box_score_row_score_home_team, boxScoreData.homeTeam.triCode);
		
		String logoUrl = LogoFactory.logoUrl(boxScoreData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
		
		BoxScoreBoxData boxScoreBoxData = dataBoxScore.boxData;
		
		switch (boxScoreBoxData.box_state)
		{
			case PREVIEW:
			{
									
				// Joins date and time into one line, for example "date, time".
				String s = boxScoreData.date_formatted + ", " +boxScoreData.time_formatted;
				
				format.formatTextView(v, R.id.box_score_row_score_state, s);
				
				format.formatTextView(v, R.id.box_score_row_score_label_one, "1");
				format.formatTextView(v, R.id.box_score_row_score_label_two, "2");
				format.formatTextView(v, R.id.box_score_row_score_label_three, "3");
				format.formatTextView(v, R.id.box_score_row_score_label_four, "4");
				format.formatTextView(v, R.id.box_score_row_score_label_total, "T");
				
				// format the score table
				format.formatTextView(v, R.id.box_score_row_score_period_one_away, "");
				format.formatTextView(v, R.id.box_score_row_score_period_two_away, "");
				format.formatTextView(v, R.id.box_score_row_score_period_three_away, "");
				format.formatTextView(v, R.id.box_score_row_score_period_four_away, "");
				format.formatTextView(v, R.id.box_score_row_score_period_total_away, "--");
				
				format.formatTextView(v, R.id.box_score_row_score_period_one_home, "");
				format.formatTextView(v, R.id.box_score_row_score_period_two_home, "");
				format.formatTextView(v, R.id.box_score_row_score_period_three_home, "");
				format.formatTextView(v, R.id.box_score_row_score_period_four_home, "");
				format.formatTextView(v, R.id.box_score_row_score_period_total_home, "--");				
				
				// hide the OT column
				format.setViewVisibility(v, R.id.box_score_row_score_label_ot_frame, View.GONE);
				format.setViewVisibility(v, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
				format.setViewVisibility(v, R.id.box_score_row_score_period_ot_home_frame, View.GONE);
				
				break;
			}
			case FINAL:
			case CURRENT:
			{
				// one, two, three, total
				BoxScoreBoxPeriod boxPeriodOne = boxScoreBoxData.periods.get(BoxScoreBoxPeriod.Column.ONE);
				BoxScoreBoxPeriod boxPeriodTwo = boxScoreBoxData.periods.get(BoxScoreBoxPeriod.Column.TWO);
				BoxScoreBoxPeriod boxPeriodThree = boxScoreBoxData.periods.get(BoxScoreBoxPeriod.Column.THREE);
				BoxScoreBoxPeriod boxPeriodTotal = boxScoreBoxData.periods.get(BoxScoreBoxPeriod.Column.TOTAL);
				
				// populate
				format.formatTextView(v, R.id.box_score_row_score_state, boxScoreBoxData.state);
				
				format.formatTextView(v, R.id.box_score_row_score_label_one, boxPeriodOne.name);
				format.formatTextView(v, R.id.box_score_row_score_label_two, boxPeriodTwo.name);
				format.formatTextView(v, R.id.box_score_row_score_label_three, boxPeriodThree.name);
				
				format.formatTextView(v, R.id.box_score_row_score_label_total, boxPeriodTotal.name);
				
				// format the score table
				format.formatTextView(v, R.id.box_score_row_score_period_one_away, boxPeriodOne.away);
				format.formatTextView(v, R.id.box_score_row_score_period_two_away, boxPeriodTwo.away);
				format.formatTextView(v, R.id.box_score_row_score_period_three_away, boxPeriodThree.away);
				format.formatTextView(v, R.id.box_score_row_score_period_total_away, boxPeriodTotal.away);
				
				format.formatTextView(v, R.id.box_score_row_score_period_one_home, boxPeriodOne.home);
				format.formatTextView(v, R.id.box_score_row_score_period_two_home, boxPeriodTwo.home);
				format.formatTextView(v, R.id.box_score_row_score_period_three_home, boxPeriodThree.home);
				format.formatTextView(v, R.id.box_score_row_score_period_total_home, boxPeriodTotal.home);
				
				// OT?
				if (boxScoreBoxData.hasOT)
				{
					BoxScoreBoxPeriod boxPeriodOT = boxScoreBoxData.periods.get(BoxScoreBoxPeriod.Column.OT);
					
					// populate the box
					format.formatTextView(v, R.id.box_score_row_score_label_ot, boxPeriodOT.name);
					format.formatTextView(v, R.id.box_score_row_score_period_ot_away, boxPeriodOT.away);
					format.formatTextView(v, R.id.box_score_row_score_period_ot_home, boxPeriodOT.home);
					
					format.setViewVisibility(v, R.id.box_score_row_score_label_ot_frame, View.VISIBLE);
					format.setViewVisibility(v, R.id.box_score_row_score_period_ot_away_frame, View.VISIBLE);
					format.setViewVisibility(v, R.id.box_score_row_score_period_ot_home_frame, View.VISIBLE);
				}
				else
				{
					// hide the box
					format.setViewVisibility(v, R.id.box_score_row_score_label_ot_frame, View.GONE);
					format.setViewVisibility(v, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
					format.setViewVisibility(v, R.id.box_score_row_score_period_ot_home_frame, View.GONE);
				}
				
				break;
			}
		}			
	}

	
	/**
	 * Rebuilds the scoring list from scratch on each call. Each period adds a header row with its
	 * main and sub heading, then one row per play, and each row carries the logo of the play's
	 * team.
	 */
	private void populateScoring()
	{
		LinearLayout rowsLayout = (LinearLayout)this.findViewById(R.id.box_score_row_scoring_rows);

		rowsLayout.removeAllViews();

		for (BoxScoreScoringPeriod period : dataBoxScore.scoringPeriods)
		{
			// header
			View view_header = inflate.inflate(R.layout.header_in_page_lr, null);
			// Padding is in raw pixels, 5 on the left and right.
			view_header.setPadding(5, 0, 5, 0);

			format.formatTextView(view_header, R.id.header_in_page_text_left, period.mainHeading);
			format.formatTextView(view_header, R.id.header_in_page_text_right, period.subHeading);
			rowsLayout.addView(view_header);

			for (BoxScoreScoringPlay play : period)
			{
				View rowView = inflate.inflate(R.layout.box_score_row_scoring_play, null);
				
				DLog.v(play.time + " : " + play.title + ", " + play.description);

				format.formatTextView(rowView, R.id.box_score_row_play_time, play.time);
				format.formatTextView(rowView, R.id.box_score_row_play_title, play.title);
				format.formatTextView(rowView, R.id.box_score_row_play_description, play.description);
				
				String logoUrl = LogoFactory.logoUrl(play.team, LogoFactory.BackgroundType.LIGHT);
				
				// Uses the same cache-or-fetch pattern as the schedule logos, with the row's image
				// view as the fetch target.
				if (ThumbnailCache.containsImageForUrl(logoUrl))
				{
					format.formatImageView(rowView, R.id.box_score_row_play_team_logo, ThumbnailCache.cachedImageForUrl(logoUrl));
				} else
				{
					ImageView imageViewLogo = (ImageView)rowView.findViewById(R.id.box_score_row_play_team_logo);
					format.setViewVisibility(rowView, R.id.box_score_row_play_team_logo, View.INVISIBLE);
					ThumbnailCache.retreiveImage(mainHandler, logoUrl, this, imageViewLogo);
				}

				rowsLayout.addView(rowView);
			}
		}
	}
	
	/**
	 * Penalties are built exactly like scoring. They reuse the header and scoring-play row
	 * layouts, filled from penaltyPeriods.
	 */
	private void populatePenalties()
	{
		LinearLayout rowsLayout = (LinearLayout)this.findViewById(R.id.box_score_row_penalty_rows);
	
		rowsLayout.removeAllViews();
	
		for (BoxScoreScoringPeriod penaltyPeriod : dataBoxScore.penaltyPeriods) 
		{
			// header
			View view_header = inflate.inflate(R.layout.header_in_page_lr, null);
			view_header.setPadding(5, 0, 5, 0);
			
			format.formatTextView(view_header, R.id.header_in_page_text_left, penaltyPeriod.mainHeading);	
			format.formatTextView(view_header, R.id.header_in_page_text_right, penaltyPeriod.subHeading);
			rowsLayout.addView(view_header);		
	
			for (BoxScoreScoringPlay play : penaltyPeriod)
			{
				View rowView = inflate.inflate(R.layout.box_score_row_scoring_play, null);
				
				DLog.v(play.time + " : " + play.title + ", " + play.description);
	
				format.formatTextView(rowView, R.id.box_score_row_play_time, play.time);
				format.formatTextView(rowView, R.id.box_score_row_play_title, play.title);
				format.formatTextView(rowView, R.id.box_score_row_play_description, play.description);
				
				String logoUrl = LogoFactory.logoUrl(play.team, LogoFactory.BackgroundType.LIGHT);
				
				if (ThumbnailCache.containsImageForUrl(logoUrl))
				{
					format.formatImageView(rowView, R.id.box_score_row_play_team_logo, ThumbnailCache.cachedImageForUrl(logoUrl));
				} else
				{
					ImageView imageViewLogo = (ImageView)rowView.findViewById(R.id.box_score_row_play_team_logo);
					format.setViewVisibility(rowView, R.id.box_score_row_play_team_logo, View.INVISIBLE);
					ThumbnailCache.retreiveImage(mainHandler, logoUrl, this, imageViewLogo);
				}
	
				rowsLayout.addView(rowView);
			}
		}
	}	

	@Override
	protected GameStatsActivityType getType()
	{
		return GameStatsActivityType.BOX;
	}

	/**
	 * The player stats check is a separate if, not part of the else chain. Each segment button
	 * acts only when it is not the current screen's type. The new activity gets this screen's
	 * state through writeState, then NavigationManager.replaceTopActivity starts it.
	 */
	@Override
	public void onClick(View v) 
	{
		GameStatsActivityType type = this.getType();
		
		if(v.equals(playerStatsButton))
		{
			Intent intent = new Intent(this, GamePlayerFragmentActivity.class);
			// The game id goes under this exact extra key, so the player screen must read that
			// same key.
			intent.putExtra("Gametracker activity extra game id", gameId);
			super.startActivity(intent);
		}
		
		if (v.equals(this.titlebarButtonLeft) && type != GameStatsActivityType.BOX) 
		{
			this.setSegButtons(GameStatsActivityType.BOX);
			Intent i = new Intent(this, NHLBoxScoreActivity.class);
			this.writeState(i);
			NavigationManager.replaceTopActivity(this,i);
		} 
		
		else if (v.equals(this.titlebarButtonRight) && type != GameStatsActivityType.TRACKER) 
		{
			this.setSegButtons(GameStatsActivityType.TRACKER);
			Intent i = new Intent(this, IcetrackerActivity.class);
			this.writeState(i);
			NavigationManager.replaceTopActivity(this,i);
		}
	}
	
	/**
	 * Called when a background logo fetch completes. Only ImageView targets are handled, and each
	 * gets its bitmap and is made visible again after being hidden at request time.
	 */
	@Override
	public void onImageRetreived(String url, Bitmap image, Object target) 
	{
		if(target instanceof ImageView)
		{
			ImageView v = (ImageView)target;
			if( v != null)
			{
				v.setImageBitmap(image);
				v.setVisibility(View.VISIBLE);
			}
		}
	}	
	
	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_gs_box;
	}
	
	/**
	 * The game id serves as the analytics minor string, so events are grouped per game.
	 */
	@Override
	protected String getAnalyticsMinorString()
	{
		return gameId;
	}
}
