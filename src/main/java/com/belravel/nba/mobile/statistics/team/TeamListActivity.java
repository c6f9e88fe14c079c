/*
 * Shows the list of teams. populateViews reads a team configuration node chosen by app flavor,
 * turns each Team into a TeamRow for a TeamListAdapter, and sets this activity as the tap handler,
 * which opens a squad or team screen for the tapped id. As an ImageCacheListener, the activity
 * also puts each fetched logo into the row tagged with its Team while that row is on screen.
 */
package com.belravel.nba.mobile.statistics.team;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.scores.Team;
import com.belravel.nba.mobile.statistics.team.data.TeamListData;
import com.belravel.nba.mobile.statistics.team.list.TeamListAdapter;
import com.belravel.nba.mobile.statistics.team.list.TeamRow;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

public class TeamListActivity extends YinzMenuActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ImageCache.ImageCacheListener {
	private ListView list;
    private TeamListAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		setTitle("TEAMS");
	}
    @Override
    protected void populateViews(){
    	// The data comes straight from ConfigLoader as a Node, so the list is filled before this
    	// method returns, with no separate loading step.
    	setContentView(R.layout.list_loading_activity);

		this.list = (ListView) findViewById(R.id.list);
        this.listAdapter = new TeamListAdapter(this, mainHandler, this);
        this.list.setAdapter(listAdapter);        
        this.list.setOnItemClickListener(this);
        Node n = null;

		// Config keys differ per app: teams_d for isNBADLeagueApp, team_list_teams_a9 for
		// isNRLApp, otherwise teams. The isNBADLeagueApp check runs first, so it wins if both
		// flags are set.
		if( Config.isNBADLeagueApp() ){
			n = ConfigLoader.retrieveConfig( "teams_d" );
		}else if ( Config.isNRLApp() ) {
            n = ConfigLoader.retrieveConfig( "team_list_teams_a9" );
        } else {
			n = ConfigLoader.retrieveConfig( "teams" );
		}

		TeamListData tld = new TeamListData(n);

		ArrayList<TeamRow> teamRows = new ArrayList<TeamRow>();
		for (Team t : tld) {
			teamRows.add(new TeamRow(t));
		}
		this.listAdapter.setItems(teamRows);
        // Makes the visible rows redraw with the new items.
        this.list.invalidateViews();

    }
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
    	// Depends on the adapter tagging each row view with its Team; a row without that tag would
    	// fail this cast.
    	Team team = (Team) view.getTag();
        String id = team.id;

        Intent i;

        // Both branches put the id under TeamActivity.EXTRA_ID; only the target screen differs.
        if( Config.isNRLApp() ){
            i = new Intent(this, SquadActivity.class);
            i.putExtra(TeamActivity.EXTRA_ID, id);
        }else{
            i = new Intent(this, TeamActivity.class);
            i.putExtra(TeamActivity.EXTRA_ID, id);
        }
        startActivity(i);
    }

    @Override
    protected int getAnalyticsMajorResource() {
            return R.string.analytics_res_major_teams;
    }

    @Override
    public void onImageRetreived(String url, Bitmap bitmap, Object arg) {
        // arg is cast to Team, so the request behind this callback must have passed the Team as
        // its extra argument, which also serves as the row tag.
        Team team = (Team) arg;
        // Finds the row tagged with this team. It is null when that row is not on screen, and
        // then the bitmap is ignored.
        View v = list.findViewWithTag(team);
        if (v != null) {
            // formatImageView returns the logo view it filled, so it can be made visible in the
            // same statement.
            this.format.formatImageView(v, R.id.schedule_team_row_logo, bitmap).setVisibility(View.VISIBLE);
        }
    }
}
