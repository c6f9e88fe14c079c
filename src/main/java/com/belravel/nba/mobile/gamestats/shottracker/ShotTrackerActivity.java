package com.belravel.nba.mobile.gamestats.shottracker;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.AbsoluteIconView;
import com.belravel.common.android.ui.AbsoluteIconView.Icon;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache.ImageCacheListener;
import com.belravel.common.android.util.ImageFormatter;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.GameStatsActivity.GameStatsActivityType;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotBreakdown;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotRegion;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerPlayer;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerShot;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerShot.Quarter;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerTeam;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerTeam.Team;
import com.belravel.nba.mobile.util.config.Config;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/*
 * Handles rendering for the ShotTracker tab. Displays team/player-specific shot charts
 */

public class ShotTrackerActivity extends GameStatsActivity implements OnClickListener, ImageCacheListener,
		PlayerPopup.PlayerSelectionListener
{
	public final static String EXTRA_GAME_ID = "play by play activity game id";
		
	// Court data
	public static final float COURT_AR = 1.4705882f;		//width/height of court
	private HashMap<ShotTrackerShot, Icon> icons;

	// === DATA
	private Set<ShotTrackerShot.Quarter> selectedQuarters;
	private ShotSelection selectedShot; // FIELD_GOALS or FREE_THROWS
	private TeamSelection teamSelection;
	private ShotTrackerPlayer selectedPlayer;

	public enum ChartType { SHOTS, HEAT };
	private ChartType chartType;

	private ArrayList<KeyValuePair<String>> awaySpinnerArray;
	private ArrayList<KeyValuePair<String>> homeSpinnerArray;

	private enum TeamSelection {
		AWAY,
		HOME;

		public static TeamSelection fromShotTrackerTeam(ShotTrackerTeam.Team team) {
			return team == Team.AWAY ? AWAY : HOME;
		}
	}

	private enum ShotSelection {
		FIELD_GOALS,
		FREE_THROWS
	};


	// FilterType determines whether the ShotTracker displays shots for a
	// particular selected player or the entire team roster
	public enum FilterType { ALL, PLAYER }
	private FilterType filterType;

	// === VIEWS

	// Root view, hidden until the data has been populated
	private View rootView;

	// Team buttons
	private FontButton buttonAway, buttonHome;

	// Spinner for filtering roster
	private Spinner spinnerFilter;

	// Chart images
	private AbsoluteIconView shotCourt;

	// Quarter toggle buttons
	private FontButton button1st, button2nd, button3rd, button4th, buttonOT;

	// Stat table
	private ShotTrackerTable table;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		//get the extras
		gameId = getIntent().getStringExtra(ShotTrackerActivity.EXTRA_GAME_ID);

		// defaults
		selectedQuarters = new HashSet<ShotTrackerShot.Quarter>();
		selectedQuarters.add(ShotTrackerShot.Quarter.Q1);
		selectedQuarters.add(ShotTrackerShot.Quarter.Q2);
		selectedQuarters.add(ShotTrackerShot.Quarter.Q3);
		selectedQuarters.add(ShotTrackerShot.Quarter.Q4);
		selectedQuarters.add(ShotTrackerShot.Quarter.OT);
		selectedShot = ShotSelection.FIELD_GOALS;
		chartType = ChartType.SHOTS;
		filterType = FilterType.ALL;

		// The defaults above must be assigned before this call. populate() and the click handlers
		// use selectedQuarters, selectedShot and filterType without null checks.
		super.onCreate(savedInstanceState);

	}
	@Override
	protected GameStatsActivityType getType() { return GameStatsActivityType.TRACKER; }

	// Initializes all subviews in the UI
	protected void populateViews()
	{
		setContentView(R.layout.shot_tracker_activity);
		rootView = findViewById(R.id.root);
		// Stays hidden until populate() has data and makes it visible.
		rootView.setVisibility(View.INVISIBLE);

		// team selection buttons
		buttonAway = (FontButton)findViewById(R.id.st_button_team_away);
		buttonAway.setOnClickListener(this);
		// The team and quarter buttons stay disabled until populate() has data to filter.
		buttonAway.setEnabled(false);
		buttonHome = (FontButton)findViewById(R.id.st_button_team_home);
		buttonHome.setOnClickListener(this);
		buttonHome.setEnabled(false);

		// quarter toggle buttons
		button1st = (FontButton)findViewById(R.id.st_button_1st);
		button1st.setText("1ST");
		button1st.setTag(Quarter.Q1);
		button1st.setOnClickListener(this);
		button1st.setEnabled(false);
		button2nd = (FontButton)findViewById(R.id.st_button_2nd);
		button2nd.setText("2ND");
		button2nd.setTag(Quarter.Q2);
		button2nd.setOnClickListener(this);
		button2nd.setEnabled(false);
		button3rd = (FontButton)findViewById(R.id.st_button_3rd);
		button3rd.setText("3RD");
		button3rd.setTag(Quarter.Q3);
		button3rd.setOnClickListener(this);
		button3rd.setEnabled(false);
		button4th = (FontButton)findViewById(R.id.st_button_4th);
		button4th.setText("4TH");
		button4th.setTag(Quarter.Q4);
		button4th.setOnClickListener(this);
		button4th.setEnabled(false);
		buttonOT = (FontButton)findViewById(R.id.st_button_ot);
		buttonOT.setText("OT");
		buttonOT.setTag(Quarter.OT);
		buttonOT.setOnClickListener(this);
		buttonOT.setEnabled(false);

		//court fills the screen width, height follows the court aspect ratio
		shotCourt = (AbsoluteIconView)findViewById(R.id.st_shot_court);
		int court_width = BaseConfig.DISPLAY_WIDTH;
		// The height is the width divided by the court aspect ratio, truncated. For example, 1080
		// px wide gives 734 px high.
		int court_height = (int) (((float)court_width)/COURT_AR);
		shotCourt.setLayoutParams(new LinearLayout.LayoutParams(court_width, court_height));
		ImageFormatter.setFullWidthViewBackgroundDrawable(R.drawable.tracker_court_mob, shotCourt, ShotTrackerActivity.this);

		// stat table
		table = (ShotTrackerTable)findViewById(R.id.st_stat_table);

	}

	protected int getLoadingPath() {
		return R.string.LOADING_PATH_GAMESTATS_TRACKER;
	}

	// Constructs the ShotTrackerData object for the selected game
	@Override
	protected void loadWithNode(Node node) {
		// Each load replaces the model. populate() then reads this new instance.
		dataTracker = new ShotTrackerData(node, gameId);
	}

	// Autoupdate and refresh button support
	@Override
	public boolean shouldAutoupdate() { return true; }
	@Override
	protected boolean usesRefreshButton() { return true; }

	// Initializes the UI elements to represent the ShotTrackerData
	protected void populate() {

		if(dataTracker != null) {

			// set team names
			buttonAway.setText(dataTracker.awayTeam.name);
			buttonHome.setText(dataTracker.homeTeam.name);

			// The team choice survives refreshes and is only defaulted on the first populate. NBL
			// builds always start on the away team; others start on the client team.
			if( teamSelection == null )
				if( Config.isNBLApp() )
					teamSelection = TeamSelection.AWAY;
				else
					teamSelection = TeamSelection.fromShotTrackerTeam(dataTracker.clientTeam);


			//if no overtime, drop the OT quarter from the selection;
			//when overtime first becomes available, select it like the other quarters
			if(!dataTracker.hasOT)
				selectedQuarters.remove(ShotTrackerShot.Quarter.OT);
			else if(!buttonOT.isEnabled())
				selectedQuarters.add(ShotTrackerShot.Quarter.OT);

			//Initialize the spinner and set item selected listener

			spinnerFilter = (Spinner)findViewById(R.id.filter_spinner);
			spinnerFilter.setPrompt("Select Player");

			AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
					KeyValuePair<String> pair = (KeyValuePair<String>)spinnerFilter.getSelectedItem();
					DLog.v("Called Spinner onItemSelected: seelcted item: pair key: " + pair.getKey() + " value: " + pair.getValue());
					// Value "0" marks the leading All-team entry built in setupSpinnerArrays.
					// Selecting it clears the player filter.
					if( pair == null || pair.getValue() == "0" )
						onPlayerSelected(null);
					else {
						// The player lookup uses the current teamSelection, which must match the
						// array in the adapter. resetFilter swaps both together.
						onPlayerSelected(teamSelection == TeamSelection.AWAY ? dataTracker.awayTeam.get(pair.getValue()) : 
							dataTracker.homeTeam.get(pair.getValue()) );
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			};

			setupSpinnerArrays();

			//set up spinner
			ArrayList<KeyValuePair<String>> array;
			if( teamSelection == TeamSelection.AWAY ) {
				array = awaySpinnerArray;
			} else {
				array = homeSpinnerArray;
			}
			setAdapterArray( array, spinnerFilter );

			// Restores the previously selected player across refreshes. An unknown id lands on the
			// All entry.
			spinnerFilter.setSelection( selectedPlayer == null ? 0 : positionOfValue( selectedPlayer.id, array ) );

			populateState();
			populateIcons();
			updateTableData();

			// The listener is attached only after the adapter, selection, icons and table match
			// the current team.
			spinnerFilter.setOnItemSelectedListener(listener);


			buttonAway.setEnabled(true);
			buttonHome.setEnabled(true);
			button1st.setEnabled(true);
			button2nd.setEnabled(true);
			button3rd.setEnabled(true);
			button4th.setEnabled(true);
			buttonOT.setEnabled(true);

			//If has OT periods
			buttonOT.setEnabled(dataTracker.hasOT);
			enableTitlebarButtons();

			rootView.setVisibility(View.VISIBLE);

		}
	}

	private <T> void setAdapterArray(ArrayList<T> arr, Spinner spinner) {

		ArrayAdapter<T> adapter = new ArrayAdapter<T>(ShotTrackerActivity.this, R.layout.settings_spinner, arr);
		adapter.setDropDownViewResource(R.layout.settings_spinner_item);
		spinner.setAdapter(adapter);
	}

	private void setupSpinnerArrays() {

		awaySpinnerArray = new ArrayList<KeyValuePair<String>>();
		awaySpinnerArray.add(new KeyValuePair<String>("All " + ShotTrackerActivity.upperCaseToInitialCase( dataTracker.awayTeam.name ), "0" ) ); 
		// Entry 0 is always the All-team entry with value "0". positionOfValue, resetFilter and
		// the spinner listener all rely on this position.
		for (String id : dataTracker.awayTeam.keySet()) {
			awaySpinnerArray.add( new KeyValuePair<String>( dataTracker.awayTeam.get(id).name, id ) );
		}

		homeSpinnerArray = new ArrayList<KeyValuePair<String>>();
		homeSpinnerArray.add(new KeyValuePair<String>("All " + ShotTrackerActivity.upperCaseToInitialCase( dataTracker.homeTeam.name ), "0" ) ); 
		for (String id : dataTracker.homeTeam.keySet()) {
			homeSpinnerArray.add( new KeyValuePair<String>( dataTracker.homeTeam.get(id).name, id ) );
		}
	}

	private int positionOfValue( String id, ArrayList<KeyValuePair<String>> array ) {
		for( int i = 0; i < array.size(); i++ ) {
			KeyValuePair<String> pair = array.get(i);
			if( TextUtils.equals(pair.getValue(), id) ) return i;
		}
		// Falls back to 0, the All-team entry, when the id is absent or the array is empty.
		return 0;
	}


	//Set flags for all buttons and views to reflect current state
	private void populateState() {
		buttonAway.setSelected( teamSelection == TeamSelection.AWAY );
		buttonHome.setSelected( teamSelection == TeamSelection.HOME );

		button1st.setSelected( selectedQuarters.contains(Quarter.Q1) );
		button2nd.setSelected( selectedQuarters.contains(Quarter.Q2) );
		button3rd.setSelected( selectedQuarters.contains(Quarter.Q3) );
		button4th.setSelected( selectedQuarters.contains(Quarter.Q4) );
		buttonOT.setSelected( selectedQuarters.contains(Quarter.OT) );

		// The court is visible only for the SHOTS chart type.
		shotCourt.setVisibility(chartType == ChartType.SHOTS ? View.VISIBLE : View.GONE);

		table.setVisibility(View.VISIBLE);
	}

	// Computes the heat regions for the selected team or player and quarters
	private void setHeatForState() {

		if( selectedShot == ShotSelection.FIELD_GOALS )
			;

		ShotTrackerTeam team = getSelectedTeam( teamSelection );

		if( filterType == FilterType.ALL ) {

			regionFromBreakdown( team.freeThrowBreakdown );
			regionFromBreakdown( team.paintBreakdown );
			regionFromBreakdown( team.twoBreakdown );
			regionFromBreakdown( team.threeBreakdown );

		} else {

			regionFromBreakdown( selectedPlayer.freeThrowBreakdown );
			regionFromBreakdown( selectedPlayer.paintBreakdown );
			regionFromBreakdown( selectedPlayer.twoBreakdown );
			regionFromBreakdown( selectedPlayer.threeBreakdown );

		}

	}

	// Generates a ShotRegion object for a shotbreakdown that takes into account
	// the currently selected quarters
	private ShotRegion regionFromBreakdown( ShotBreakdown breakdown ) {

		// Each getQuarter() entry is read as {made, attempted} and summed over the selected
		// quarters. For example, 7/15 gives "7/15", "46.7%" and opacity 0.467. With zero attempts,
		// including when no quarter is selected, the result is 0% and opacity 0.
		float made = 0;
		float attempt = 0;

		for(ShotTrackerShot.Quarter q: selectedQuarters) {
			made += breakdown.getQuarter(q)[0];
			attempt += breakdown.getQuarter(q)[1];
		}

		float percent = attempt == 0 ? 0f : (made / attempt);

		DecimalFormat df_percent = new DecimalFormat("#.#");
		DecimalFormat df_int = new DecimalFormat("#");

		String percentage = df_percent.format( 100f * percent );
		String made_str = df_int.format(made);
		String attempt_str = df_int.format(attempt);
		float opacity = Math.round( percent * 1000 ) / 1000f;

		return new ShotRegion( made_str + "/" + attempt_str , percentage + "%", opacity );

	}

	// Generates a ShotRegion object for the sum of two shot breakdowns that takes into account
	// the currently selected quarters
	private ShotRegion regionFromBreakdown( ShotBreakdown b1, ShotBreakdown b2 ) {

		// Sums both breakdowns before dividing, so the result is a true combined rate rather than
		// an average of two rates. For example, paint 5/8 plus two 3/7 gives "8/15" and "53.3%".
		float made = 0;
		float attempt = 0;

		for(ShotTrackerShot.Quarter q: selectedQuarters) {
			made += b1.getQuarter(q)[0];
			attempt += b1.getQuarter(q)[1];
		}

		for(ShotTrackerShot.Quarter q: selectedQuarters) {
			made += b2.getQuarter(q)[0];
			attempt += b2.getQuarter(q)[1];
		}

		float percent = attempt == 0 ? 0f : (made / attempt);

		DecimalFormat df_percent = new DecimalFormat("#.#");
		DecimalFormat df_int = new DecimalFormat("#");

		String percentage = df_percent.format( 100f * percent );
		String made_str = df_int.format(made);
		String attempt_str = df_int.format(attempt);
		float opacity = Math.round( percent * 1000 ) / 1000f;

		return new ShotRegion( made_str + "/" + attempt_str , percentage + "%", opacity );
	}

	/**
	 * Generates an alpha value between 0 and 255 (inclusive) for the given percentage
	 */
	private int shootingAlpha( float percent ) {
		// The cast truncates: 0.5 gives 127. The result stays within 0..255 only while percent is
		// within 0..1.
		return (int) (percent * 255f);
	}

	// Returns the team model object corresponding to a team selection
	private ShotTrackerTeam getSelectedTeam( TeamSelection team ) {
		return team == TeamSelection.AWAY ? 
				dataTracker.awayTeam :
					dataTracker.homeTeam;
	}

	/**
	 * Sets up the icons for the game.
	 */
	private void populateIcons() {

		shotCourt.clearIcons();
		icons = new HashMap<ShotTrackerShot, Icon>();

		// Icons for both teams are created once per populate. Team, quarter and player changes
		// then only flip visibility in restrictIcons instead of rebuilding the court.
		for(ShotTrackerShot shot : dataTracker.homeTeam.shots) {

			int id;

			if(shot.type == ShotTrackerShot.Type.MAKE)
				id = R.drawable.tracker_make_mob;
			else
				id = R.drawable.tracker_miss_mob;

			Icon icon = shotCourt.addIcon(id, shot.x, shot.y);
			icons.put(shot, icon);

		}

		for(ShotTrackerShot shot : dataTracker.awayTeam.shots) {

			int id;

			if(shot.type == ShotTrackerShot.Type.MAKE)
				id = R.drawable.tracker_make_mob;
			else
				id = R.drawable.tracker_miss_mob;

			Icon icon = shotCourt.addIcon(id, shot.x, shot.y);
			icons.put(shot, icon);

		}

		restrictIcons();
	}

	/**
	 * Updates the visibility of all icons on the court, given the selected 
	 * player and quarters
	 */
	private void restrictIcons() {

		if(icons != null) {

			// A shot is shown only if its team, quarter and player all match the current filters.
			// In PLAYER mode with no player set, every shot is hidden.
			for(ShotTrackerShot shot : icons.keySet()) {

				Icon icon = icons.get(shot);

				//Set each given shot to be visible if it falls within
				//the given team, quarter and player constraints
				//Player constraints refer to the selected player in the spinner

				icon.visible = teamSelection == TeamSelection.fromShotTrackerTeam(shot.team) && 
						selectedQuarters.contains(shot.quarter) &&
						((filterType == FilterType.ALL) ||
								(selectedPlayer != null && selectedPlayer.id.equals(shot.player_id)));

			}

			// Visibility flags alone do not redraw, so the court is invalidated from here.
			shotCourt.postInvalidate();

		}

	}

	// === BUTTON HANDLERS

	// Sets/unsets the flag of the clicked view and updates the rendering
	public void onClick (View v) {
		DLog.v("Calling onClick()");
		if( isRestrictButton(v) )
			toggleButtonClicked(v);
		// The base class still receives every click after the local toggle.
		super.onClick(v);
	}

	/**
	 * Returns true if the view corresponds to one of this activity's
	 * buttons that restrict the shot chart view
	 */

	private boolean isRestrictButton( View v ) {
		return v.equals(buttonAway) || v.equals(buttonHome) || v.equals(button1st) || v.equals(button2nd) ||
				v.equals(button3rd) || v.equals(button4th) || v.equals(buttonOT);
	}

	private void toggleButtonClicked(View v) {

		/**
		 * If clicked, either home or away should always be false and the other true
		 * The clicked button must always be in the opposite state as the sister button
		 * as well.
		 * This process should call resetFilter(), set team selection and set the given button to true
		 */

		if( v.equals(buttonHome) ) {
			//nothing to do if the team was already selected
			if( teamSelection == TeamSelection.HOME )
				return;
			// Clicking the team that is already selected returns early and refreshes nothing.
			teamSelection = TeamSelection.HOME;
			buttonHome.setSelected(true);
			buttonAway.setSelected(false);
			resetFilter( TeamSelection.HOME );
		}
		else if( v.equals(buttonAway) ) {
			if( teamSelection == TeamSelection.AWAY )
				return;
			teamSelection = TeamSelection.AWAY;
			buttonHome.setSelected(false);
			buttonAway.setSelected(true);
			resetFilter( TeamSelection.AWAY );
		} else if (v.equals(button1st) || v.equals(button2nd) ||
				v.equals(button3rd) || v.equals(button4th) ||
				v.equals(buttonOT)) {

			// Quarter buttons flip their own state, and updateSelections reads it back. All
			// quarters may be off, which hides every icon.
			v.setSelected( !v.isSelected() );

		}



		updateSelections();

	}


	/**
	 * Copies the toggle button states into the team and quarter selections
	 * and refreshes the icons, view flags and table
	 */
	private void updateSelections() {

		//set team selection to reflect ui state
		if(buttonAway.isSelected()) {
			teamSelection = TeamSelection.AWAY;
		} else if(buttonHome.isSelected()) {
			teamSelection = TeamSelection.HOME;
		}

		//update quarters as desired
		if(button1st.isSelected())
			selectedQuarters.add(Quarter.Q1);
		else 
			selectedQuarters.remove(Quarter.Q1);
		if(button2nd.isSelected())
			selectedQuarters.add(Quarter.Q2);
		else 
			selectedQuarters.remove(Quarter.Q2);
		if(button3rd.isSelected())
			selectedQuarters.add(Quarter.Q3);
		else
			selectedQuarters.remove(Quarter.Q3);
		if(button4th.isSelected())
			selectedQuarters.add(Quarter.Q4);
		else
			selectedQuarters.remove(Quarter.Q4);
		if(buttonOT.isSelected())
			selectedQuarters.add(Quarter.OT);
		else 
			selectedQuarters.remove(Quarter.OT);

		restrictIcons();
		populateState();			//all other components' flags
		updateTableData();
	}

	// Applies the player filter; null shows the whole team
	@Override
	public void onPlayerSelected(ShotTrackerPlayer selected) {
		if( selected == null ) {
			filterType = FilterType.ALL;
			selectedPlayer = null;
		} else {
			filterType = FilterType.PLAYER;
			selectedPlayer = selected;
		}

		restrictIcons();
		populateState();
		updateTableData();
	}

	// Calculates the statistical data for team and players, and sets them into
	// the corresponding table views.
	private void updateTableData() {

		// Totals for both teams are computed on every change, because the table shows both teams
		// regardless of which one is selected.
		ShotRegion away_foul = regionFromBreakdown( dataTracker.awayTeam.freeThrowBreakdown );
		ShotRegion away_combined_twos = regionFromBreakdown( dataTracker.awayTeam.paintBreakdown, dataTracker.awayTeam.twoBreakdown );
		ShotRegion away_threes = regionFromBreakdown( dataTracker.awayTeam.threeBreakdown );
		ShotRegion home_foul = regionFromBreakdown( dataTracker.homeTeam.freeThrowBreakdown );
		ShotRegion home_combined_twos = regionFromBreakdown( dataTracker.homeTeam.paintBreakdown, dataTracker.homeTeam.twoBreakdown );
		ShotRegion home_threes = regionFromBreakdown( dataTracker.homeTeam.threeBreakdown );

		dataTracker.awayTeam.setStatsForFilters( away_foul.line1, away_combined_twos.line1, away_threes.line1 );
		dataTracker.homeTeam.setStatsForFilters( home_foul.line1, home_combined_twos.line1, home_threes.line1 );

		// A player row is recomputed only while a player filter is active.
		if( selectedPlayer != null ) {
			ShotRegion foul = regionFromBreakdown( selectedPlayer.freeThrowBreakdown );
			ShotRegion combined_twos = regionFromBreakdown( selectedPlayer.paintBreakdown, selectedPlayer.twoBreakdown );
			ShotRegion threes = regionFromBreakdown( selectedPlayer.threeBreakdown );
			selectedPlayer.setStatsForFilters( foul.line1, combined_twos.line1, threes.line1 );
		}
		if( table != null ) {
			DLog.v("Passing player stats to table");
			table.setData(dataTracker, selectedPlayer);
		}

	}

	//Sets all filters to default values after a team change

	private void resetFilter(TeamSelection sel) {
		// The player is cleared before the spinner is reset, so the table falls back to team
		// totals. The spinner returns to entry 0, the All entry.
		teamSelection = sel;
		filterType = FilterType.ALL;	

		selectedPlayer = null;
		setupSpinnerArrays();
		setAdapterArray( teamSelection == TeamSelection.AWAY ? awaySpinnerArray : homeSpinnerArray, spinnerFilter );
		spinnerFilter.setSelection(0);

	}

	/**
	 * Only the first space starts a new capitalized word: "NEW YORK" becomes "New York", but "LOS
	 * ANGELES LAKERS" becomes "Los Angeles lakers". Null or empty input returns "".
	 */
	public static String upperCaseToInitialCase(String s) {
		String ret = "";
		if(!TextUtils.isEmpty(s)) {
			if(s.indexOf(' ') != -1) {
				//if there are 2 or more words
				int spcIdx = s.indexOf(' ');
				Log.i("jjhdebug", "s = " + s + "index of space is " + spcIdx + "len = " + s.length());

				ret += s.substring(0, 1).toUpperCase() + s.substring(1, spcIdx + 1).toLowerCase();
				Log.i("jjhdebug", "first chunk = " + ret);
				ret += s.substring(spcIdx + 1, spcIdx + 2).toUpperCase();
				Log.i("jjhdebug", "after fist space chunk = " + ret);
				ret += s.substring(spcIdx + 2).toLowerCase();
			} else {
				//else 1 word
				ret += s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
			}
		}
		return ret;
	}

	@Override
	public void onImageRetreived(String url, final Bitmap image, final Object object) {
		runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_gt_shottracker;
	}

	@Override
	protected String getAnalyticsMinorString() {
		return gameId;
	}

}
