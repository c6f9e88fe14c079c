/*
 * Shows a game's player box score as two team panels, only one visible at a time, switched by a
 * pair of segmented buttons. The loader built in initLoaders fetches player data for gameId, and
 * loadWithNode parses it into playersData. populate then rebuilds both frames with a header and a
 * StatsGroupView per section, applies the team selection and reveals the root view. The firstLoad
 * and restoringState flags, set in onCreate, let loadRequired skip a fetch when data is already
 * held. Tapping a player row opens a player screen, passing that row's tag as the player id.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow.StatType;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerData;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerData.Team;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerSection;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView.StatRow;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;
import com.belravel.nba.mobile.util.config.Config;

public class BoxPlayersTabFragment extends GameStatsTabFragment implements OnClickListener
{
	private View rootView;
	private Button awayButton;
	private Button homeButton;
	private LinearLayout awayFrame;
	private LinearLayout homeFrame;
	/**
	 * Null until the first populate fills it from the data's default team; after that it keeps the
	 * user's choice across repopulations.
	 */
	private Team selectedTeam;
	private boolean restoringState;
	/**
	 * True only for a fresh create; populate clears it once the first data has been shown.
	 */
	private boolean firstLoad;
	private DataSupportLoader playersLoader;
	private GamePlayerData playersData;
	private String gameId;

	private static final int LOADER_TYPE_BOX_PLAYER = 2;

	/**
	 * Stores the game id under the same key that onCreate and getAnalyticsMinorString read back,
	 * so the key strings must stay identical.
	 */
	public static Fragment newInstance(String game_id) {
		final Bundle args = new Bundle();
		args.putSerializable("Game Stats Tab Fragment Game Id", game_id);
		Fragment fragment = new BoxPlayersTabFragment();
		fragment.setArguments(args);

		return fragment;
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A non-null bundle means the fragment is being recreated, so any data it already holds
		// can be reused instead of fetched.
		if (savedInstanceState != null)
		{
			// Restoring from saved state.
			restoringState = true;
		}
		else
		{
			firstLoad = true;
		}

		// Needs the arguments bundle set by newInstance; a fragment built any other way has no
		// arguments here.
		gameId = getArguments().getString("Game Stats Tab Fragment Game Id");

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.box_players_fragment, container, false);
		// Stays hidden until populate has filled the frames and chosen a team.
		rootView.setVisibility(View.INVISIBLE);
		
		// NRL builds swap the frame ids, so away players go into the layout's home frame and home
		// players into its away frame.
		if (Config.isNRLApp()) {
			awayFrame = (LinearLayout)rootView.findViewById(R.id.home_stats_frame);
			homeFrame = (LinearLayout)rootView.findViewById(R.id.away_stats_frame);
		} else {
			homeFrame = (LinearLayout)rootView.findViewById(R.id.home_stats_frame);
			awayFrame = (LinearLayout)rootView.findViewById(R.id.away_stats_frame);
		}
		
		View segs = rootView.findViewById(R.id.box_players_seg_buttons);
		
		// Button sides swap too: NRL builds put home on the left segment, while other builds put
		// it on the right.
		if (Config.isNRLApp()) {
			awayButton = (Button) segs.findViewById(R.id.button_segmented_right);
			homeButton = (Button) segs.findViewById(R.id.button_segmented_left);
		} else {
			homeButton = (Button) segs.findViewById(R.id.button_segmented_right);
			awayButton = (Button) segs.findViewById(R.id.button_segmented_left);
		}
		
		homeButton.setOnClickListener(this);
		awayButton.setOnClickListener(this);
		
		return rootView;
	}
	
	@Override
	protected void populate(int type) {
		super.populate(type);
		final Activity activity = getActivity();

		// Without an attached activity, no rows can be built, so nothing is drawn.
		if (activity != null) {
			// Clearing first means each populate, such as one after a refresh, replaces the
			// sections instead of appending duplicates.
			homeFrame.removeAllViews();
			awayFrame.removeAllViews();
			
			for (GamePlayerSection section : playersData.homeTeam) {
				View v = inflate.inflate(R.layout.header_in_page, homeFrame, false);
				TextView tv = (TextView) v.findViewById(R.id.header_in_page_text);
				tv.setText(section.heading);
				// Adds one content margin of space below each section header before its stats
				// table.
				v.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.activity_content_margin));
				
				StatsGroupView view = new StatsGroupView(activity);
				view.setRowClickListener(this);
				view.setData(StatType.NUMBER_POS, section, section.players, true, true);
				
				homeFrame.addView(v);
				homeFrame.addView(view);
			}
			for (GamePlayerSection section : playersData.awayTeam) {
				View v = inflate.inflate(R.layout.header_in_page, awayFrame, false);
				TextView tv = (TextView) v.findViewById(R.id.header_in_page_text);
				tv.setText(section.heading);
				v.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.activity_content_margin));
				
				StatsGroupView view = new StatsGroupView(activity);
				view.setRowClickListener(this);
				view.setData(StatType.NUMBER_POS, section, section.players, true, true);
				awayFrame.addView(v);
				awayFrame.addView(view);
			}
			
			// If no default team has been selected, pick one.
			if (selectedTeam == null) {
				selectedTeam = playersData.defaultTeam;
			}
			firstLoad = false;

			// With no sections for either team, the no-stats message shows and the buttons are
			// hidden; selectTeam is not called in this case.
			if (playersData.homeTeam.isEmpty() && playersData.awayTeam.isEmpty()) {
				// Display No Stats.
				rootView.findViewById(R.id.box_players_no_stats).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.box_players_seg_buttons).setVisibility(View.GONE);
			} else {
				selectTeam(selectedTeam);
				homeButton.setText(playersData.homeTeam.full_name);
				awayButton.setText(playersData.awayTeam.full_name);
	
			}
			rootView.setVisibility(View.VISIBLE);
			
		}
	}
	
	/**
	 * Marks the chosen button selected and bold, and shows only its frame. For example, Away makes
	 * awayButton bold, awayFrame VISIBLE and homeFrame GONE; a null team leaves both frames GONE.
	 */
	private void selectTeam(Team selected) {
		selectedTeam = selected;
		homeButton.setSelected(selectedTeam == Team.Home);
		homeButton.setTypeface(selectedTeam == Team.Home ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		awayButton.setSelected(selectedTeam == Team.Away);
		awayButton.setTypeface(selectedTeam == Team.Away ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		
		awayFrame.setVisibility(selectedTeam == Team.Away ? View.VISIBLE : View.GONE);
		homeFrame.setVisibility(selectedTeam == Team.Home ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(homeButton)) {
			// Tapping the team already shown does nothing.
			if (selectedTeam != Team.Home) {
				selectTeam(Team.Home);
			}
		} else if (v.equals(awayButton)) {
			if (selectedTeam != Team.Away) {
				selectTeam(Team.Away);
			}
		} else if (v instanceof StatsGroupStatRow && !Config.isBigEastApp()) {
			// Player selection.
			StatsGroupStatRow row = (StatsGroupStatRow) v;
			final StatRow r = (StatRow)row.getTag();
			// NHL builds open PlayerActivity, and all other builds open TabletPlayerActivity.
			Intent i = new Intent(getActivity(), Config.isNHLApp() ? PlayerActivity.class : TabletPlayerActivity.class);
			i.putExtra("Player activity extra player id", r.tag);
			startActivity(i);
		}
	}
	
	@Override
	public int getType() {
		return GameStatsTabActivity.Type.PLAYER;
	}

	@Override
	public int getAnalyticsMajorResource() { return R.string.analytics_res_major_gs_player; }

	@Override
	public String getAnalyticsMinorString()
	{
		// If onCreate has not yet set gameId, it is read from the arguments here, so analytics
		// still gets the id.
		if( TextUtils.isEmpty( gameId ) )
		{
			final Bundle args = getArguments();
			if( args != null )
			{
				gameId = args.getString( "Game Stats Tab Fragment Game Id" );
			}
		}
		return gameId;
	}
	
	
	/* Loader code */
	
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
				// NFL, AHL and AFL share one loading path, NCAA has its own, and every other build
				// uses the default.
				if (Config.isNFLApp() || Config.isAHLApp() || Config.isAFLApp()) {
					return R.string.LOADING_PATH_NFL_GAMESTATS_PLAYER;
				} else if(Config.isNCAAApp())
				{
					return R.string.LOADING_PATH_NCAA_GAMESTATS_PLAYER;
				}
				return R.string.LOADING_PATH_GAMESTATS_PLAYER;
			}
			
			@Override
			protected boolean cannedEnabled() {
				// Canned data is used only when a nonzero canned id exists.
				return this.getCannedLoadingId() != 0;
			}
			

			@Override
			protected String getLoadingId() {
				DLog.v("Loader game id: " + gameId);
				return gameId;
			}
			
			// Always true when no data is held. With data held, a fetch is skipped on a first load
			// or a restore. For example, firstLoad false, restoringState false and data present
			// gives true && true, so it loads again.
			@Override
			protected boolean loadRequired() {
				// Skip the load when data already exists on the first load or when restoring state.
				return (!firstLoad || playersData == null) && (!restoringState || playersData == null);
			}
		};
	}
	
	@Override
	protected void dispatchLoaders()
	{
		super.dispatchLoaders();
		playersLoader.dispatchLoad(true);
	}
	
	@Override
	protected void dispatchLoadersRefresh(boolean showPopup) {
		super.dispatchLoadersRefresh(showPopup);
		// The null check covers a refresh that arrives before initLoaders has created the loader.
		if (playersLoader != null) {
			playersLoader.refresh(showPopup);
		} else {
			DLog.v("Couldn't refresh box score because loader was null");
		}
	}
	
	@Override
	public boolean isLoading() {
		// Requires initLoaders to have run, since playersLoader is only created there.
		return playersLoader.isLoading();
	}

	/* Parses the loaded node into player data. */
	@Override
	protected void loadWithNode(int type, Node node) {
		DLog.v("Loading Fragment player data with node:");
		// Replaces any earlier data, and populate reads this object on its next call.
		playersData = new GamePlayerData(node, this.gameId);
	}
}
