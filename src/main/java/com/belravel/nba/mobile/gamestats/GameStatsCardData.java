/*
 * Base for per-game stats card data: the constructor stores the id, application and listener, then
 * calls initLoaders and dispatchLoaders, which subclasses override to set up and start loading;
 * here those hooks do nothing and allLoaded reports false.
 */
package com.belravel.nba.mobile.gamestats;

import android.app.Application;

import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;

public abstract class GameStatsCardData {

	public String id;
	public Application application;
	public GameStatsCache.GameStatsListener listener;

	public BoxScoreData boxScoreData;


	public GameStatsCardData(String id, Application application, GameStatsCache.GameStatsListener listener) {
		this.id = id;
		this.application = application;
		this.listener = listener;
		// These overrides run before the subclass's own field initializers and constructor body.
		this.initLoaders();
		this.dispatchLoaders();
	}


	protected void initLoaders() {

	}


	protected void dispatchLoaders() {

	}


	public boolean allLoaded() {
		return false;
	}

	
	public void refresh() {

	}

}
