/*
 * Lists the teams from a config retrieved by name and opens TeamActivity for the tapped team,
 * reading the team id from the tapped view's tag. When Config.isCFLApp() is true and scores_config
 * is not marked Standalone, the titlebar shows a two-button segmented control with the right
 * button selected, and the left button switches to ScoresActivity through NavigationManager. Team
 * logos are delivered to onImageRetreived, which finds each row by its team id tag.
 */
package com.belravel.nba.mobile.schedule;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.schedule.data.Team;
import com.belravel.nba.mobile.schedule.data.TeamData;
import com.belravel.nba.mobile.schedule.list.TeamListAdapter;
import com.belravel.nba.mobile.schedule.list.TeamRow;
import com.belravel.nba.mobile.scores.ScoresActivity;
import com.belravel.nba.mobile.statistics.team.TeamActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

public class TeamListActivity extends YinzMenuActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ImageCache.ImageCacheListener {

	private ListView list;
	private TeamListAdapter listAdapter;

    private View titlebarButtonLeft;
    private View titlebarButtonRight;

		
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();

        // The segmented control is used only when isCFLApp is true and Standalone is false; any
        // other combination falls back to the plain TEAMS title.
        boolean standAlone = ConfigLoader.retrieveConfig("scores_config").getBooleanChildWithName("Standalone");
        if (Config.isCFLApp() && !standAlone) {
			// The default title is hidden so the segmented view holds the centre of the bar.
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		    View titlebarSegmented = inflate.inflate(R.layout.cfl_schedule_titlebar_buttons, null);
		    titlebar.setCenterView(titlebarSegmented);
		    
		    titlebarButtonLeft = titlebarSegmented.findViewById(R.id.button_segmented_left);
			titlebarButtonLeft.setOnClickListener(this);
			
			titlebarButtonRight = titlebarSegmented.findViewById(R.id.button_segmented_right);
			titlebarButtonRight.setOnClickListener(this);

			// The screen opens with the right segment selected.
			setSegButtons(Titlebar.Position.RIGHT);
		}else{
			setTitle("TEAMS");
		}
	}
	
	/**
	 * This must run after populateTitlebar has looked up both buttons.
	 */
	private void setSegButtons(Titlebar.Position position) {
		switch (position) {
		case LEFT:
			titlebarButtonLeft.setSelected(true);
			titlebarButtonRight.setSelected(false);
			break;
		case RIGHT:
			titlebarButtonLeft.setSelected(false);
			titlebarButtonRight.setSelected(true);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void populateViews() {
		setContentView(R.layout.list_loading_activity);
		
		list = (ListView) findViewById(R.id.list);
		// This activity is passed as the ImageCacheListener, so logo results come back to
		// onImageRetreived.
		listAdapter = new TeamListAdapter(this, mainHandler, this);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);
		
		// The team rows are built here in populateViews, straight from the config node, with no
		// separate load step.
		Node teamNode = ConfigLoader.retrieveConfig(getString(R.string.league_teams_config_name));
		TeamData data = new TeamData(teamNode);
		
		ArrayList<TeamRow> rows = new ArrayList<TeamRow>();
		
		for (Team t: data) {
			rows.add(new TeamRow(t));
		}
		listAdapter.setItems(rows);
		list.invalidateViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The id comes from the row view's tag, so TeamListAdapter must tag each row with its team
		// id.
		String teamId = (String) view.getTag();
		
		Intent intent = new Intent(this, TeamActivity.class);
		intent.putExtra(TeamActivity.EXTRA_ID, teamId);
		startActivity(intent);
	}
	
	
	@Override
	public void onClick(View view) {
		// Only the left segment is handled here, and every click, this one included, also reaches
		// super.onClick.
		if (view.equals(titlebarButtonLeft)) {
			setSegButtons(Titlebar.Position.LEFT);
			Intent i = new Intent(this, ScoresActivity.class);
			NavigationManager.replaceTopActivity(this, i);
		}
		super.onClick(view);
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_teams;
	}

	@Override
	public void onImageRetreived(String url, Bitmap bitmap, Object tag) {
		// The request tag must be a Team, as the cast requires. A row that has scrolled away or
		// been recycled for another team is not found, and that bitmap is dropped.
		Team team = (Team)tag;
		View v = list.findViewWithTag(team.id);
		if(v != null){
			format.formatImageView(v, R.id.schedule_team_row_logo, bitmap).setVisibility(View.VISIBLE);
		}
		
	}

}
