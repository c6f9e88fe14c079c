/*
 * Loads a schedule node and flattens it into list rows, with each section contributing a header
 * row followed by one row per game. The team id taken in onCreate serves three purposes: it is the
 * loading id, it is the analytics minor string, and it chooses between the team and league
 * analytics resources. Tapping a game row opens GameStatsTabActivity for that game, while header
 * rows ignore taps. The adapter's subscriptions are removed when the activity is destroyed.
 */
package com.belravel.nba.mobile.schedule;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.loading.ListLoadingActivity;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.schedule.data.GameSection;
import com.belravel.nba.mobile.schedule.data.ScheduleData;
import com.belravel.nba.mobile.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.schedule.data.Team;
import com.belravel.nba.mobile.schedule.list.ScheduleListAdapter;
import com.belravel.nba.mobile.schedule.list.ScheduleRow;

import java.util.ArrayList;

/**
 * Displays the schedule results for the passed in team.  If no team
 * is passed in, the league schedule results will be shown
 *
 */
public class ScheduleActivity extends ListLoadingActivity<ScheduleRow> {
	
	private ScheduleData data;
	private Team team;
	/**
	 * An empty string, not null, marks the league-wide case, and getAnalyticsMajorResource tests
	 * it by length.
	 */
	private String teamId = "";
	
	public static final String EXTRA_TEAM = "ScheduleActivity team data";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent i = getIntent();
		if (i.hasExtra(EXTRA_TEAM)) {
			team = (Team) i.getSerializableExtra(EXTRA_TEAM);
			// teamId is copied out before super.onCreate, so getLoadingId already returns it
			// during startup.
			teamId = team.id;
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy(){
		// Subscriptions held by the adapter are removed before the activity is torn down.
		if(listAdapter != null && listAdapter instanceof ScheduleListAdapter){
			((ScheduleListAdapter) listAdapter).removeSubscriptions();
		}
		super.onDestroy();
	}

	@Override
	protected int getLoadingPath() {
        return R.string.LOADING_PATH_GAME_LIST;
    }

	@Override
	protected void loadWithNode(Node loadingNode) {
		data = new ScheduleData(loadingNode);
	}

	@Override
	protected String getLoadingId() {
		return teamId;
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		// This is set after the super call, so this title is the last one written.
		titlebar.setCenterTitle((team==null) ? "SCHEDULE" : team.name);
	}

	@Override
	protected void populate() {
		Resources res = getResources();
		String appId = res.getString(R.string.app_id);
		
		ArrayList<ScheduleRow> rows = new ArrayList<ScheduleRow>();
		// For example, two sections holding 3 and 2 games give 7 rows: a header, 3 games, a
		// header, then 2 games.
		for (GameSection section : data) {
			rows.add(new ScheduleRow(section));
			for (ScheduleGame game: section) {
				rows.add(new ScheduleRow(game));
			}
		}
		listAdapter.setItems(rows);
		
		if (listAdapter instanceof ScheduleListAdapter) {
		    ScheduleListAdapter schedListAdapter = (ScheduleListAdapter) listAdapter;
            // Uses the team parsed from the loaded data rather than the one from the Intent extra.
            schedListAdapter.setTeam(data.team);
        }
		
		list.invalidateViews();		
	}
	
	@Override
	protected ArrayListAdapter<ScheduleRow> getAdapter() {
		// The adapter starts with an empty list, and populate fills it once data has loaded.
		return new ScheduleListAdapter(this, new ArrayList<ScheduleRow>(), mainHandler, getAnalyticsMajorString());
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ScheduleRow row = listAdapter.itemAtIndex(position);
		switch (row.type) {				
			case GAME:{
				Intent intent = new Intent(this, GameStatsTabActivity.class);
				// The extra keys are written out literally, so they must match the keys
				// GameStatsTabActivity reads.
				intent.putExtra("Game stats tab activity extra game id", row.game.id);
				intent.putExtra("Game stats tab activity extra selected type", 3);
				super.startActivity(intent);
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected int getAnalyticsMajorResource() {
		// A null or empty teamId selects the league schedule resource, and any other value selects
		// the team schedule one.
		return ((teamId != null) && (teamId.length() > 0)) ?
				R.string.analytics_res_major_team_schedule : R.string.analytics_res_major_league_schedule;
	}

	@Override
	protected String getAnalyticsMinorString() {
		return teamId;
	}

}
