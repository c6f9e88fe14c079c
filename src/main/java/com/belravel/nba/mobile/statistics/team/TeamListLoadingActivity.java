package com.belravel.nba.mobile.statistics.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.scores.Team;
import com.belravel.nba.mobile.roster.SortRosterActivity;
import com.belravel.nba.mobile.statistics.team.data.TeamListData;
import com.belravel.nba.mobile.statistics.team.list.TeamListAdapter;
import com.belravel.nba.mobile.statistics.team.list.TeamRow;
import com.belravel.nba.mobile.ui.OnItemClickFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

/**
 * A {@link LoadingActivity} to show teams in a {@link ListView}.  Loads its data from the {@code LOADING_PATH_TEAM_LIST} path; 
 * loads {@link TeamListData}
 *
 */
public class TeamListLoadingActivity extends LoadingActivity implements View.OnClickListener {
	
    /**
     * Set in loadWithNode. populate iterates it, so it must be filled first.
     */
    TeamListData data;
    private ListView list;
    private TeamListAdapter listAdapter;
    
    
    /**
     * a customizable {@link ListView} onClick listener factory used for populating the listView generated within
     */
    private static OnItemClickFactory onItemClickFactory = new OnItemClickFactory(){
		// The default listener reads the team id from the row tag and picks the target screen by
		// app.
		@Override
		public AdapterView.OnItemClickListener createOnClickListener(final Context context) {
			return new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View row, int arg2, long arg3) {
					// The adapter tags each row with its Team.
					String team_id = ((Team) row.getTag()).id;

					Intent i;

					if (Config.isNRLApp()) {
						i = new Intent(context, SquadActivity.class);
					} else if (Config.isBigEastApp()) {
						// Big East gets the id under its own key here, and also under EXTRA_ID
						// below.
						i = new Intent(context, SortRosterActivity.class);
						i.putExtra("sort roster activity extra team id", team_id);
					} else {
						i = new Intent(context, TeamActivity.class);
					}

					// Every branch receives the id under TeamActivity.EXTRA_ID.
					i.putExtra( TeamActivity.EXTRA_ID, team_id );
					context.startActivity(i);

				}
			};
		}
    };
    
    /**
     * Set the {@link OnItemClickFactory} used to populate the listview contained within the loaded view
     * 
     * @param factory
     */
   	public static void setOnItemClickFactory(OnItemClickFactory factory) {
		// Static, so it applies to every instance that runs populateViews afterwards. Lists
		// already set up keep their old listener. Must be non-null, because populateViews calls
		// it.
		onItemClickFactory  = factory;
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		setTitle("TEAMS");
	}
	
    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_TEAM_LIST;
    }
    
    @Override
    protected void loadWithNode(Node node) {
    	DLog.v("In loadWithNode");
        // The teams sit under a "Teams" child of the loaded root.
        this.data = new TeamListData(node.getChildWithName( "Teams"));
    }
    
    @Override
    protected void populateViews() {
        setContentView(R.layout.list_loading_activity);

        this.list = (ListView) findViewById(R.id.list);
        // Passes null where TeamListActivity passes itself as the image listener.
        this.listAdapter = new TeamListAdapter(this, this.mainHandler, null);
        this.list.setAdapter(listAdapter);

        // Set the onClick listener for the list of teams.
        this.list.setOnItemClickListener(onItemClickFactory.createOnClickListener(TeamListLoadingActivity.this));
    }
    
    @Override
    protected void populate() {
    	ArrayList<TeamRow> teamRows = new ArrayList<TeamRow>();
    	// One row per team, in the order of the Team nodes.
    	for (Team t : data) teamRows.add(new TeamRow(t));
    	this.listAdapter.setItems(teamRows);
        this.list.invalidateViews();
    }
}
