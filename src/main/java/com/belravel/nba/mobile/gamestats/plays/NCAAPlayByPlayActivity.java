/*
 * Shows a game's play-by-play as a list filtered two ways: all plays or scoring plays, and one
 * quarter or overtime. populateViews inflates the layout and hides the tabs and the logo bar.
 * After loadWithNode has parsed the node into PlaysData, populate requests play thumbnails and
 * team logos. It then builds every quarter and filter list ahead of time in rowsForAll, shows the
 * tabs that the period count allows, and selects a list. selectList swaps the adapter's items from
 * allMap or scoresMap and marks the selected tabs, and onClick sends tab taps to it. Images
 * delivered to onImageRetreived are placed into the matching visible row.
 */
package com.belravel.nba.mobile.gamestats.plays;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.plays.data.Play;
import com.belravel.nba.mobile.gamestats.plays.data.Plays;
import com.belravel.nba.mobile.gamestats.plays.data.PlaysData;
import com.belravel.nba.mobile.gamestats.plays.list.PlayListAdapter;
import com.belravel.nba.mobile.gamestats.plays.list.PlayRow;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NCAAPlayByPlayActivity extends GameStatsActivity implements View.OnClickListener, ImageCache.ImageCacheListener
{
	/*
	 * 
	 * UI View Components
	 *
	 */
	private ListView list;
	private PlayListAdapter listAdapter;
	private TextView homeLabel;
	private TextView awayLabel;
	private View logoBar;
	private ImageView logoAway;
	private ImageView logoHome;
	
	//list buttons
	private FontButton buttonAll;
	private FontButton buttonScores;

	//quarter buttons and list of buttons
	private FontButton button1st;
	private FontButton button2nd;
	private FontButton button3rd;
	private FontButton button4th;
	private FontButton buttonOT;
	/**
	 * The five quarter tabs in Quarter order. selectList compares each tab's tag with the current
	 * quarter.
	 */
	private List<FontButton> quarterButtons;
	
	
	/*
	 * 
	 * Data local objects
	 * 
	 */
	public enum Quarter
	{
		Q1,
		Q2,
		Q3,
		Q4,
		OT;
		/**
		 * Only the labels "1" to "4" and "OT" match. Any other text, such as "5" or "ot", gives
		 * Q1, and a null argument throws NullPointerException from the string switch.
		 */
		public static Quarter fromString(String q)
		{
			Quarter	rv = Q1;
			switch (q)
			{
			case "1":
				rv = Q1;
				break;
			case "2":
				rv = Q2;
				break;
			case "3":
				rv = Q3;
				break;
			case "4":
				rv = Q4;
				break;
			case "OT":
				rv = OT;
				break;
			}
			return rv;
		}
	}
	
	private enum ListSelection
	{
		ALL,
		SCORES
	}
	
	/**
	 * Both start as null. populate uses a null selection to tell the first fill apart from a later
	 * one that must keep the user's current tabs.
	 */
	private ListSelection	selection;
	private Quarter quarter;
	
	/**
	 * Keyed by quarter. After rowsForAll, each of the five quarters maps to a non-empty list,
	 * padded with a NoPlay row where needed.
	 */
	private HashMap<Quarter, ArrayList<PlayRow>> allMap;
	private HashMap<Quarter, ArrayList<PlayRow>> scoresMap;

	
	/**
	 * True only when rowsForAll found at least one play outside periods "1" to "4". It decides
	 * whether the OT tab is enabled.
	 */
	private boolean hasOvertime;
	
	@Override
	protected void populateViews()
	{
		/*
		 * views
		 */
		setContentView(R.layout.play_by_play_activity);
		
		/*
		 * list and tabs
		 */
		list = (ListView)findViewById(R.id.play_by_play_activity_list);
		listAdapter = new PlayListAdapter(NCAAPlayByPlayActivity.this);
		list.setAdapter(listAdapter);
		
		buttonAll = (FontButton)findViewById(R.id.play_by_play_activity_button_all_plays);
		buttonAll.setText("ALL PLAYS");
		buttonAll.setOnClickListener(this);
		buttonAll.setVisibility(View.GONE);
		buttonScores = (FontButton)findViewById(R.id.play_by_play_activity_button_scoring_plays);
		buttonScores.setText("SCORING PLAYS");
		buttonScores.setOnClickListener(this);
		buttonScores.setVisibility(View.GONE);
		
		button1st = (FontButton)findViewById(R.id.play_by_play_activity_button_1st);
		button1st.setText("1ST");
		// Each quarter tab's tag is its Quarter constant, which selectList compares by identity.
		button1st.setTag(Quarter.Q1);
		button1st.setOnClickListener(this);
		button1st.setVisibility(View.GONE);
		button2nd = (FontButton)findViewById(R.id.play_by_play_activity_button_2nd);
		button2nd.setText("2ND");
		button2nd.setTag(Quarter.Q2);
		button2nd.setOnClickListener(this);
		button2nd.setVisibility(View.GONE);
		button3rd = (FontButton)findViewById(R.id.play_by_play_activity_button_3rd);
		button3rd.setText("3RD");
		button3rd.setTag(Quarter.Q3);
		button3rd.setOnClickListener(this);
		button3rd.setVisibility(View.GONE);
		button4th = (FontButton)findViewById(R.id.play_by_play_activity_button_4th);
		button4th.setText("4TH");
		button4th.setTag(Quarter.Q4);
		button4th.setOnClickListener(this);
		button4th.setVisibility(View.GONE);
		buttonOT = (FontButton)findViewById(R.id.play_by_play_activity_button_ot);
		buttonOT.setText("OT");
		buttonOT.setTag(Quarter.OT);
		buttonOT.setOnClickListener(this);
		buttonOT.setVisibility(View.GONE);
		quarterButtons = Arrays.asList(button1st, button2nd, button3rd, button4th, buttonOT);
		
		logoBar = findViewById(R.id.pbp_activity_logo_bar);
		logoBar.setVisibility(View.GONE);
		logoAway = (ImageView)findViewById(R.id.pbp_activity_away_logo);
		logoAway.setVisibility(View.GONE);
		logoHome = (ImageView)findViewById(R.id.pbp_activity_home_logo);
		logoHome.setVisibility(View.GONE);
		awayLabel = (TextView)findViewById(R.id.pbp_activity_away_label);
		homeLabel = (TextView)findViewById(R.id.pbp_activity_home_label);
	}
	
	/*
	 * Loading and Background Updating Methods
	 */
	
	@Override
	protected int getLoadingPath() 
	{
		return R.string.LOADING_PATH_GAMESTATS_PLAYS;
	}

	@Override
	protected String getLoadingId() 
	{
		return gameId;
	}
	
	@Override
	protected GameStatsActivityType getType() 
	{
		return GameStatsActivityType.TRACKER;
	}

	@Override
	protected void loadWithNode(Node node)
	{
		// Set before the base class call so playsData is ready for whatever the base class does
		// next with the node.
		playsData = new PlaysData(node);
		super.loadWithNode(node);
	}
	
	@Override
	protected void populate() 
	{
		titlebarButtonRight.setText("PLAY-BY-PLAY");
		
		// Load all images
		for (Plays plays : playsData)
			for (Play play : plays)
				ThumbnailCache.retreiveImage(mainHandler, play.thumb_url, null, play);
		
		// Load colored team logos
		listAdapter.setTeams(playsData.homeTeam, playsData.awayTeam);
		listAdapter.setCacheListener(this, mainHandler);
		LogoFactory.logoForTriCode(playsData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT, mainHandler, new ImageCacheSetter(logoAway), null);
		LogoFactory.logoForTriCode(playsData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT, mainHandler, new ImageCacheSetter(logoHome), null);
		awayLabel.setText(playsData.awayTeam.name);
		homeLabel.setText(playsData.homeTeam.name);
		
		// Prepare view in memory
		rowsForAll(playsData);
		// rowsForAll, just above, fills both maps and hasOvertime, which selectList and the OT tab
		// below depend on.
		buttonAll.setVisibility(View.VISIBLE);
		buttonScores.setVisibility(View.VISIBLE);
		button1st.setVisibility(View.VISIBLE);
		// Period tabs beyond totalPeriods stay hidden. For example, with totalPeriods 2 the 1ST
		// and 2ND tabs show and 3RD and 4TH stay gone. The 1ST tab always shows.
		button2nd.setVisibility(playsData.totalPeriods >= 2 ? View.VISIBLE : View.GONE);
		button3rd.setVisibility(playsData.totalPeriods >= 3 ? View.VISIBLE : View.GONE);
		button4th.setVisibility(playsData.totalPeriods >= 4 ? View.VISIBLE : View.GONE);
		// The OT tab is always visible but can only be tapped when overtime plays exist.
		buttonOT .setVisibility(View.VISIBLE);
		buttonOT.setEnabled(hasOvertime);
		logoBar.setVisibility(View.VISIBLE);
		
		// Fill in list based on default quarter
		if (selection == null)
			selectList(ListSelection.ALL, Quarter.fromString(playsData.defaultTab));
		else
			selectList(selection, quarter);
		
		// By this point selectList has run. On the first fill it used the ALL filter and the
		// feed's defaultTab. Later fills keep the user's filter and quarter.
		enableTitlebarButtons();
	}
	
	
	/*
	 * Building Methods
	 */
	private void rowsForAll(PlaysData playsData)
	{
		// initRows creates the maps only once. Each run of rowsForAll replaces every quarter's
		// lists through put.
		initRows();
		
		// Initialize array lists
		ArrayList<PlayRow>	a1 = new ArrayList<PlayRow>();
		ArrayList<PlayRow>	a2 = new ArrayList<PlayRow>();
		ArrayList<PlayRow>	a3 = new ArrayList<PlayRow>();
		ArrayList<PlayRow>	a4 = new ArrayList<PlayRow>();
		ArrayList<PlayRow>	aOT = new ArrayList<PlayRow>();
		ArrayList<PlayRow>	s1 = new ArrayList<PlayRow>();
		ArrayList<PlayRow>	s2 = new ArrayList<PlayRow>();
		ArrayList<PlayRow>	s3 = new ArrayList<PlayRow>();
		ArrayList<PlayRow>	s4 = new ArrayList<PlayRow>();
		ArrayList<PlayRow>	sOT = new ArrayList<PlayRow>();
		
		// Create all of the PlayRows and add them to the appropriate lists
		for (Plays plays : playsData)
		{
			for (Play play : plays)
			{
				// Periods "1" to "4" go to their own quarter. Every other period string goes to
				// the OT lists.
				switch (play.period)
				{
				case "1":
					// pr is declared in this case but scoped to the whole switch block, so the
					// later cases reuse it.
					PlayRow pr;
					if (play.type == Play.PlayType.NEUTRAL)
					{
						pr = new PlayRow(play);
						a1.add(pr);
					}
					else
					{
						// Neutral plays use the one-argument PlayRow. Other plays pass true for
						// home plays and false for away plays.
						pr = new PlayRow(play, play.type == Play.PlayType.HOME ? true : false);
						a1.add(pr);
					}
					// The same PlayRow object goes into both the all list and the scoring list.
					if (play.scoring)
						s1.add(pr);
					break;
				case "2":
					if (play.type == Play.PlayType.NEUTRAL)
					{
						pr = new PlayRow(play);
						a2.add(pr);
					}
					else
					{
						pr = new PlayRow(play, play.type == Play.PlayType.HOME ? true : false);
						a2.add(pr);
					}
					if (play.scoring)
						s2.add(pr);
					break;
				case "3":
					if (play.type == Play.PlayType.NEUTRAL)
					{
						pr = new PlayRow(play);
						a3.add(pr);
					}
					else
					{
						pr = new PlayRow(play, play.type == Play.PlayType.HOME ? true : false);
						a3.add(pr);
					}
					if (play.scoring)
						s3.add(pr);
					break;
				case "4":
					if (play.type == Play.PlayType.NEUTRAL)
					{
						pr = new PlayRow(play);
						a4.add(pr);
					}
					else
					{
						pr = new PlayRow(play, play.type == Play.PlayType.HOME ? true : false);
						a4.add(pr);
					}
					if (play.scoring)
						s4.add(pr);
					break;
				default:
					if (play.type == Play.PlayType.NEUTRAL)
					{
						pr = new PlayRow(play);
						aOT.add(pr);
					}
					else
					{
						pr = new PlayRow(play, play.type == Play.PlayType.HOME ? true : false);
						aOT.add(pr);
					}
					if (play.scoring)
						sOT.add(pr);
					break;
				}
			}
		}
		
		// If no plays exist for a given quarter, add a NoPlay row
		if (a1.isEmpty()) a1.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		// An empty list gets a NoPlay row, so setItems never receives an empty list. For example,
		// a quarter with plays but no scores shows a single NoPlay row under SCORING PLAYS.
		if (s1.isEmpty()) s1.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		if (a2.isEmpty()) a2.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		if (s2.isEmpty()) s2.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		if (a3.isEmpty()) a3.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		if (s3.isEmpty()) s3.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		if (a4.isEmpty()) a4.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		if (s4.isEmpty()) s4.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		// Checked before padding, because the NoPlay row added next would make aOT non-empty.
		hasOvertime = !aOT.isEmpty() || !sOT.isEmpty();
		if (aOT.isEmpty()) aOT.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		if (sOT.isEmpty()) sOT.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
		
		// Add all lists to maps
		allMap.put(Quarter.Q1, a1);
		allMap.put(Quarter.Q2, a2);
		allMap.put(Quarter.Q3, a3);
		allMap.put(Quarter.Q4, a4);
		allMap.put(Quarter.OT, aOT);
		scoresMap.put(Quarter.Q1, s1);
		scoresMap.put(Quarter.Q2, s2);
		scoresMap.put(Quarter.Q3, s3);
		scoresMap.put(Quarter.Q4, s4);
		scoresMap.put(Quarter.OT, sOT);
		
	}
	
	private void initRows()
	{
		if (allMap == null)
			allMap = new HashMap<Quarter, ArrayList<PlayRow>>();
		
		if (scoresMap == null)
			scoresMap = new HashMap<Quarter, ArrayList<PlayRow>>();
	}
	
	/*
	 * Interactive methods
	 */
	@Override
	public void onClick(View v)
	{
		// A tap on the filter or quarter that is already selected changes nothing here. Every tap
		// is then passed to the base class.
		if (v.equals(buttonAll))
		{
			if (selection != ListSelection.ALL)
				selectList(ListSelection.ALL, quarter);
		}
		else if (v.equals(buttonScores))
		{
			if (selection != ListSelection.SCORES)
				selectList(ListSelection.SCORES, quarter);
		}
		else if (v.equals(button1st))
		{
			if (quarter != Quarter.Q1)
				selectList(selection, Quarter.Q1);
		}
		else if (v.equals(button2nd))
		{
			if (quarter != Quarter.Q2)
				selectList(selection, Quarter.Q2);
		}
		else if (v.equals(button3rd))
		{
			if (quarter != Quarter.Q3)
				selectList(selection, Quarter.Q3);
		}
		else if (v.equals(button4th))
		{
			if (quarter != Quarter.Q4)
				selectList(selection, Quarter.Q4);
		}
		else if (v.equals(buttonOT))
		{
			if (quarter != Quarter.OT)
				selectList(selection, Quarter.OT);
		}
		super.onClick(v);
	}
	
	/**
	 * Stores both choices, marks the tabs and loads the matching list. selected must not be null,
	 * since a switch on a null enum throws, and rowsForAll must already have filled the maps.
	 */
	private void selectList(ListSelection selected, Quarter quarter)
	{
		this.selection = selected;
		this.quarter = quarter;
		switch (selection)
		{
		case ALL:
			buttonAll.setSelected(true);
			buttonScores.setSelected(false);
			// The tags are the Quarter constants set in populateViews, so the identity check
			// selects exactly the tab for the current quarter.
			for (View v : quarterButtons)
				v.setSelected(v.getTag() == this.quarter);
			listAdapter.setItems(allMap.get(quarter));
			break;
		case SCORES:
			buttonAll.setSelected(false);
			buttonScores.setSelected(true);
			for (View v : quarterButtons)
				v.setSelected(v.getTag() == this.quarter);
			listAdapter.setItems(scoresMap.get(quarter));
			break;
		}
		// Makes the visible rows redraw with the new items.
		list.invalidateViews();
	}

	/*
	 * Handles receiving new thumb images and displaying them
	 */
	
	@Override
	public void onImageRetreived(String key, Bitmap image, Object data)
	{
		// Find the row being updated
		Play play = (Play) data;
		// The cast expects data to be the Play passed along in populate. The row is looked up by
		// the play's description used as its tag, so a row that is not currently in the list's
		// views comes back as null.
		View row = list.findViewWithTag(play.description);
		
		// When either value is null the result is only logged. Otherwise home plays use the home
		// headshot view id and all other plays use the default one.
		if (row == null || image == null)
			DLog.v("Found null in onImageRetrieved: view:"+(row == null ? "true" : "false"));
		else 
			format.formatImageView(row, (play.type == Play.PlayType.HOME) ? R.id.pbp_home_list_item_headshot_thumb : R.id.pbp_list_item_headshot_thumb, image, true);
	}
	
	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_gt_pbp;
	}

	@Override
	protected String getAnalyticsMinorString() {
		return gameId;
	}

}
