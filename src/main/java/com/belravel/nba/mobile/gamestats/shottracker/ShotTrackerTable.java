/*
 * Displays a shot-statistics table for both teams and, optionally, one selected player.
 * Construction and each setData call go through populate. Populate discards the previous child and
 * inflates a fresh copy of the table layout, so the view shows only the latest data and player.
 * Until setData supplies non-null data, the table stays as its unfilled layout.
 */
package com.belravel.nba.mobile.gamestats.shottracker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerPlayer;

public class ShotTrackerTable extends RelativeLayout {
	
	private ShotTrackerData data;
	private ShotTrackerPlayer selectedPlayer;
	
	public ShotTrackerTable(Context context) {
		this(context, null);
	}

	public ShotTrackerTable(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShotTrackerTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		populate();
	}
	
	/**
	 * Replaces the data and the selected player together. A null player hides the player row, and
	 * null data leaves a freshly inflated but empty table.
	 */
	public void setData(ShotTrackerData data, ShotTrackerPlayer selected) {
		this.data = data;
		selectedPlayer = selected;
		populate();
	}
	
	private void populate() {
		
		// Removing first keeps exactly one inflated table as the child, since populate runs again
		// on every setData.
		super.removeAllViews();
		View view = inflate(getContext(), R.layout.shot_tracker_stat_table, null);
		this.addView(view);
		
		if (data != null) {
			ViewFormatter format = new ViewFormatter();
			
			format.formatTextView(view, R.id.st_table_away_team, data.awayTeam.name);
			format.formatTextView(view, R.id.st_table_home_team, data.homeTeam.name);
			
			// The stat strings come from the team's setStatsForFilters, so they show whatever
			// values were last passed there.
			format.formatTextView(view, R.id.st_table_value_one_away, data.awayTeam.freeThrowStat);
			format.formatTextView(view, R.id.st_table_value_two_away, data.awayTeam.twoStat);
			format.formatTextView(view, R.id.st_table_value_three_away, data.awayTeam.threeStat);
			
			format.formatTextView(view, R.id.st_table_value_one_home, data.homeTeam.freeThrowStat);
			format.formatTextView(view, R.id.st_table_value_two_home, data.homeTeam.twoStat);
			format.formatTextView(view, R.id.st_table_value_three_home, data.homeTeam.threeStat);
			
			// The player row is filled only when a player was passed in; otherwise it is set to
			// GONE so it takes no space.
			if (selectedPlayer != null) {
				DLog.v("Setting player stats in stat table");
				format.formatTextView(view, R.id.st_table_player_name, selectedPlayer.name);
				format.formatTextView(view, R.id.st_table_value_one_player, selectedPlayer.freeThrowStat);
				format.formatTextView(view, R.id.st_table_value_two_player, selectedPlayer.twoStat);
				format.formatTextView(view, R.id.st_table_value_three_player, selectedPlayer.threeStat);
				format.setViewVisibility(view, R.id.st_table_player_row, View.VISIBLE);
			} else {
				DLog.v("Hiding player stats in stat table");
				format.setViewVisibility(view, R.id.st_table_player_row, View.GONE);
			}
			
			super.invalidate();
		}
		
	}

}
