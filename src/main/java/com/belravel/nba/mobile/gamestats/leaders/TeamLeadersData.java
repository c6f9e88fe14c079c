/*
 * Fetches and holds a team's list of game leaders. Either constructor stores the id, an optional
 * base path and the listener, then builds a DataSupportLoader and dispatches it at once, so
 * loading starts during construction. When the XML node arrives, each Leader child of Leaders
 * becomes a Leader object, and the listener is notified with a key made from the path and the id.
 */
package com.belravel.nba.mobile.gamestats.leaders;

import android.app.Application;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsCache;

import java.util.ArrayList;

public class TeamLeadersData {

	public ArrayList<Leader> leaders;
	public String path;
	public String id;
	private DataSupportLoader loader;
	GameStatsCache.TeamLeadersListener listener;
	Application application;
	
	public TeamLeadersData (String id, Application application, GameStatsCache.TeamLeadersListener listener) {
		this.id = id;
		this.application = application;
		this.listener = listener;
		initLoaders();
		dispatchLoaders();
	}
	
	public TeamLeadersData (String id, String overrideBasePath, Application application, GameStatsCache.TeamLeadersListener listener) {
		this.id = id;
		// Only this constructor sets path; with the other constructor it stays null.
		this.path = overrideBasePath;
		this.application = application;
		this.listener = listener;
		initLoaders();
		dispatchLoaders();
	}
	
	private void initLoaders() {
		// The anonymous loader asks this object for its resource path, its id, whether a load is
		// needed and an optional URL.
		loader = new DataSupportLoader(1, application) {

			@Override
			protected int getLoadingPath() {
				return R.string.LOADING_PATH_TEAM_GAME_LEADERS;
			}

			@Override
			protected String getLoadingId() {
				return id;
			}

			@Override
			protected boolean loadRequired() {
				// A load is needed only until loadCallback has filled leaders.
				return leaders==null;
			}

			@Override
			protected String getLoadingUrl() {
				// Returns null when no path was given; otherwise path "/x/" and id "7" give the
				// base URL followed by "/x/7".
				return path!=null ? BaseConfig.getBaseUrl()+path+id : null;
			}
		};
	}
	
	private void dispatchLoaders () {
		
		loader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper() {

			@Override
			public void loadJSONCallback(String json) {} // NONE

			@Override
			public void loadCallback(Node node) {
				
				leaders = new ArrayList<Leader>(node.getChildWithName("Leaders").countChildrenWithName("Leader"));
				for (Node leader : node.getChildWithName("Leaders").getChildrenWithName("Leader")) {
					leaders.add(new Leader(leader));
				}
				
				// The key is built by string concatenation, so a null path produces the text
				// "null" followed by the id.
				listener.onTeamLeadersLoaded(path+id, TeamLeadersData.this); // leaders are loaded => notify
						
			}

			@Override
			public void populateCallback() {}
		}, false);
		
	}
}
