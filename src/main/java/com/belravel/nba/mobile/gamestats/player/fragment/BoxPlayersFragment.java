/*
 * Shows one game's player box score as two switchable panels, one per team, picked with a pair of
 * segmented buttons. Data arrives ready-made through the arguments or saved state, or from a
 * loader whose parsed node loadWithNode turns into playersData. populate then fills both frames
 * with a heading and a StatsGroupView per section and reveals the view. selectedTeam is shared by
 * populate, selectTeam and onClick: it starts at the server's default team and then follows the
 * user's taps, and tapping a player row opens that player's screen.
 */
package com.belravel.nba.mobile.gamestats.player.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.fragment.GameStatsTabFragment;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerData;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerData.Team;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerSection;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.config.Config;

public class BoxPlayersFragment extends GameStatsTabFragment implements View.OnClickListener {

	private static final int 
		LOADER_TYPE_BOX_PLAYER = 2;
	/**
	 * The ARGUMENT_ pair is read in onCreate when no game id was restored; the SAVE_INSTANCE_ pair
	 * is written in onSaveInstanceState and read back in onCreate.
	 */
	public static final String
			// Required
			ARGUMENT_GAME_ID = "Box Players Fragment Game Id",
			ARGUMENT_BOX_PLAYER_DATA = "Box Score Player Fragment Box Player Data",
			
			SAVE_INSTANCE_BOX_PLAYER_DATA = "Box player fragment box player data",
			SAVE_INSTANCE_GAME_ID = "Box player fragment game id";
	
	/* 
	 * Required
	 */
	private String gameId;
	private GamePlayerData playersData;
	
	/*
	 * Data loader
	 */
	private boolean firstLoad, restoringState;
	private DataSupportLoader playersLoader;
	
	private View rootView;
	
	private Button homeButton, awayButton;
	private LinearLayout homeFrame, awayFrame;
	/**
	 * Null until the first populate sets it from the server default; kept afterwards so a
	 * repopulate keeps the user's choice.
	 */
	private Team selectedTeam;
	
	public BoxPlayersFragment() {}
	
	/**
	 * A null playerData makes loadRequired return true, so the loader fetches the data by game id.
	 */
	public static BoxPlayersFragment newInstance(String gameId, GamePlayerData playerData) {
		BoxPlayersFragment f = new BoxPlayersFragment();
		
		Bundle args = new Bundle();
		args.putString(ARGUMENT_GAME_ID, gameId);
		args.putSerializable(ARGUMENT_BOX_PLAYER_DATA, playerData);
		
		f.setArguments(args);
		
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved state takes precedence over the arguments; restoringState or firstLoad records
		// where the data came from, which loadRequired checks later.
		if (savedInstanceState != null) {
			playersData = (GamePlayerData) savedInstanceState.getSerializable(SAVE_INSTANCE_BOX_PLAYER_DATA);
			gameId = savedInstanceState.getString(SAVE_INSTANCE_GAME_ID);
			
			restoringState = true;
		} else {
			firstLoad = true;
		}
		
		super.onCreate(savedInstanceState);
		
		// Falls back to the arguments on a fresh create, or when the saved state held no game id,
		// and then both id and data are replaced from them.
		if (gameId == null) {
			gameId = getArguments().getString(ARGUMENT_GAME_ID);
			playersData = (GamePlayerData) getArguments().getSerializable(ARGUMENT_BOX_PLAYER_DATA);
			
			DLog.v("Game Id for box score: " + gameId);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (playersData != null) outState.putSerializable(SAVE_INSTANCE_BOX_PLAYER_DATA, playersData);
		outState.putSerializable(SAVE_INSTANCE_GAME_ID, gameId);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		/* 
		 * Inflate view
		 */
		rootView = inflater.inflate(R.layout.box_players_fragment, container, false);
		// Kept invisible until populate has filled the frames, so the layout is not shown empty.
		rootView.setVisibility(View.INVISIBLE);	// reveal after data populated
		
		// For NRL and NBL apps the home and away frames trade layout slots, and the buttons below
		// are flipped the same way.
		if (Config.isNRLApp() || Config.isNBLApp()) {
			awayFrame = (LinearLayout) rootView.findViewById(R.id.home_stats_frame);
			homeFrame = (LinearLayout) rootView.findViewById(R.id.away_stats_frame);
		}
		else {
			homeFrame = (LinearLayout) rootView.findViewById(R.id.home_stats_frame);
			awayFrame = (LinearLayout) rootView.findViewById(R.id.away_stats_frame);
		}
		
		View segs = rootView.findViewById(R.id.box_players_seg_buttons);
		
		if (Config.isNRLApp() || Config.isNBLApp()) {
			awayButton = (Button) segs.findViewById(R.id.button_segmented_right);
			homeButton = (Button) segs.findViewById(R.id.button_segmented_left);
		}
		else {
			homeButton = (Button) segs.findViewById(R.id.button_segmented_right);
			awayButton = (Button) segs.findViewById(R.id.button_segmented_left);
		}
		
		homeButton.setOnClickListener(this);
		awayButton.setOnClickListener(this);
		
		return rootView;
	}

	@Override
	protected void populateViews() {
	}
	
	@Override
	protected void initLoaders() {
        super.initLoaders();
		playersLoader = new DataSupportLoader(LOADER_TYPE_BOX_PLAYER, this) {
			@Override
			protected String getLoadingUrl() {
				return null;
			}
			@Override
			protected int getLoadingPath() {
				// NCAA apps use their own loading path resource; every other app uses the shared
				// game-stats player path.
				return !Config.isNCAAApp() ? R.string.LOADING_PATH_GAMESTATS_PLAYER : R.string.LOADING_PATH_NCAA_GAMESTATS_PLAYER;
			}
			@Override
			protected boolean cannedEnabled() {
				// Canned data is enabled only when a nonzero canned loading id is set.
				return getCannedLoadingId() != 0;
			}
			@Override
			protected String getLoadingId() { 
				DLog.v("Loader game id: " + gameId);
				return gameId; 
			}
			@Override
			protected boolean loadRequired() {
				// Skips loading when data already exists and came from the arguments on a fresh
				// create or from saved state; null data always gives true. On a fresh create,
				// populate clears firstLoad, so later calls return true.
				return firstLoad && playersData != null ? false : restoringState && playersData != null ? false : true;
			}
		};
	}
	
	@Override
	protected void dispatchLoaders() {
        super.dispatchLoaders();
		playersLoader.dispatchLoad(true);
	}
	
	@Override
	protected void dispatchLoadersRefresh(boolean force) {
        super.dispatchLoadersRefresh(force);
		playersLoader.refresh(force);
	}
	
	@Override
	public boolean isLoading() {
		return playersLoader.isLoading();
	}

	@Override
	protected void loadWithNode(int type, Node node) {
		DLog.v("Loading Fragment player data with node:");
		// Replaces any earlier data, using the fragment's gameId rather than an Id child of the
		// node.
		playersData = new GamePlayerData(node, gameId);
	}
	
	/*
	 * Populate views once Data is available
	 */
	@Override
	protected void populate(int dataType) {
		super.populate(dataType);
		
		Activity activity = getActivity();
		if(activity != null)
		{			
			// Clears both frames first so repeated populate calls do not stack duplicate sections.
			homeFrame.removeAllViews(); awayFrame.removeAllViews();
			for (GamePlayerSection section : playersData.homeTeam) {
				// Each section adds a header row with its heading and a bottom margin, followed by
				// its stats table, whose row taps come back to onClick.
				View v = inflate.inflate(R.layout.header_in_page, null);
				((TextView) v.findViewById(R.id.header_in_page_text)).setText(section.heading);
				v.setPadding(0, 0, 0, (int)getResources().getDimension(R.dimen.activity_content_margin));
				StatsGroupView view = new StatsGroupView(activity);
				view.setRowClickListener(this);
				view.setData(StatsGroupStatRow.StatType.NUMBER_POS, section, section.players, true, true);
				
				homeFrame.addView(v);
				homeFrame.addView(view);
			}
			for (GamePlayerSection section : playersData.awayTeam) {
				View v = inflate.inflate(R.layout.header_in_page, null);
				((TextView) v.findViewById(R.id.header_in_page_text)).setText(section.heading);
				v.setPadding(0, 0, 0, (int)getResources().getDimension(R.dimen.activity_content_margin));
				StatsGroupView view = new StatsGroupView(activity);
				view.setRowClickListener(this);
				view.setData(StatsGroupStatRow.StatType.NUMBER_POS, section, section.players, true, true);
				
				awayFrame.addView(v);
				awayFrame.addView(view);
			}
			
			// Default select the default team as specified by server
			if (selectedTeam == null) selectedTeam = playersData.defaultTeam;
			
			// Cleared here so that later loadRequired calls fetch fresh data.
			firstLoad = false;
			
			// With no sections for either team, the no-stats message replaces the segmented
			// buttons and no team is selected.
			if(playersData.homeTeam.isEmpty() && playersData.awayTeam.isEmpty())
			{
				rootView.findViewById(R.id.box_players_no_stats).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.box_players_seg_buttons).setVisibility(View.GONE);
			}
			else
			{				
				selectTeam(selectedTeam);
				homeButton.setText(playersData.homeTeam.full_name);
				awayButton.setText(playersData.awayTeam.full_name);
			}
						
			rootView.setVisibility(View.VISIBLE);	// reveal view
		}
	}

	/**
	 * Shows the chosen team's frame and hides the other, marking its button selected and bold;
	 * Team.All leaves both frames hidden and neither button selected.
	 */
	private void selectTeam(Team selected) {
		selectedTeam = selected;
		
		homeButton.setSelected(selectedTeam == Team.Home);
		homeButton.setTypeface((selectedTeam == Team.Home ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT));
		awayButton.setSelected(selectedTeam == Team.Away);
		awayButton.setTypeface((selectedTeam == Team.Away ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT));
		
		awayFrame.setVisibility(selectedTeam == Team.Away ? View.VISIBLE : View.GONE);
		homeFrame.setVisibility(selectedTeam == Team.Home ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(homeButton)) {
			// A tap on the already selected team's button does nothing.
			if (selectedTeam != Team.Home) selectTeam(Team.Home); // on click specific to home team selected
			return;
		}
		
		if (v.equals(awayButton)) {
			if (selectedTeam != Team.Away) selectTeam(Team.Away);	// on click specific to away team selected
			return;
		}
		
		/*
		 * Handle player clicks
		 */
		if (v instanceof StatsGroupStatRow && !Config.isBigEastApp()) {
			// The row's tag holds its StatsGroupView.StatRow, whose own tag is sent as the player
			// id; in Big East apps row taps do nothing.
			StatsGroupStatRow row = (StatsGroupStatRow)  v;
			StatsGroupView.StatRow r = (StatsGroupView.StatRow) row.getTag();

			Intent i = new Intent(getActivity(), PlayerActivity.class);
			i.putExtra("Player activity extra player id", r.tag);
			startActivity(i);
		}
		
	}

	@Override
	public int getType() { return GameStatsTabActivity.Type.PLAYER; }
	
}
