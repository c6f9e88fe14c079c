/*
 * Application-wide cache of per-game stats card data, keyed by game id, and of team leaders data,
 * keyed by path followed by id. Callers register a listener for a key. The first registration
 * starts a load, and later ones are called at once if the stored entry has finished. Each loader
 * reports to an inner listener that passes the result to every listener registered for that key,
 * and listeners stay registered across refreshAll until they are unregistered or cleared.
 */
package com.belravel.nba.mobile.gamestats;

import android.app.Application;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.gamestats.basketball.BasketballStatsCardData;
import com.belravel.nba.mobile.gamestats.football.FootballStatsCardData;
import com.belravel.nba.mobile.gamestats.hockey.HockeyStatsCardData;
import com.belravel.nba.mobile.gamestats.leaders.TeamLeadersData;
import com.belravel.nba.mobile.util.config.Config;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameStatsCache {

	public interface GameStatsListener {
		public void onGameStatsLoaded(String gameId, GameStatsCardData gameStatsCardData);
	}

	public interface TeamLeadersListener {
		public void onTeamLeadersLoaded(String id, TeamLeadersData teamLeadersData);
	}

	public Application app;
	public ConcurrentHashMap<String, GameStatsCardData> gameStatsDataMap = new ConcurrentHashMap<String, GameStatsCardData>();
	public ConcurrentHashMap<String, CopyOnWriteArrayList<GameStatsListener>> gameStatsListenerMap = new ConcurrentHashMap<String, CopyOnWriteArrayList<GameStatsListener>>();
	public ConcurrentHashMap<String, CopyOnWriteArrayList<TeamLeadersListener>> teamLeadersListenerMap = new ConcurrentHashMap<String, CopyOnWriteArrayList<TeamLeadersListener>>();
	public ConcurrentHashMap<String, TeamLeadersData> teamLeadersDataMap = new ConcurrentHashMap<String, TeamLeadersData>();
	/**
	 * Marks team leaders keys whose load has called back; an entry in teamLeadersDataMap without a
	 * mark is still loading.
	 */
	private ConcurrentHashMap<String, Boolean> teamLeadersLoadedMap = new ConcurrentHashMap<String, Boolean>();

	/**
	 * Removes the listener from every game's list; lists left empty stay in the map.
	 */
	public void unregisterGameStatsListener(GameStatsListener listener) {
		for (String gameId : gameStatsListenerMap.keySet()) {
			CopyOnWriteArrayList<GameStatsListener> array = gameStatsListenerMap.get(gameId);
			if (array.contains(listener)) {
				array.remove(listener);
				gameStatsListenerMap.put(gameId, array);
			}
		}
	}

	public void unregisterTeamLeadersListener(TeamLeadersListener listener) {
		for (String id : teamLeadersListenerMap.keySet()) {
			CopyOnWriteArrayList<TeamLeadersListener> array = teamLeadersListenerMap.get(id);
			if (array.contains(listener)) {
				array.remove(listener);
				teamLeadersListenerMap.put(id, array);
			}
		}
	}

	/**
	 * Stored data is kept; loads still in progress then find no listeners to call.
	 */
	public void clearListeners()
	{
		gameStatsListenerMap.clear();
		teamLeadersListenerMap.clear();
	}


	public GameStatsCache(Application app) {
		this.app = app;
	}


	/**
	 * Game entries are simply replaced by new loads. Team leaders entries are removed first
	 * because loadTeamLeadersStats skips keys already present, and the key is rebuilt as path plus
	 * id, as at registration.
	 */
	public void refreshAll() {
		for (String id : gameStatsDataMap.keySet()) {
			loadGameStats(id);
		}

		for (String id : teamLeadersDataMap.keySet()) {
			TeamLeadersData teamLeadersData = teamLeadersDataMap.remove(id);
			loadTeamLeadersStats(teamLeadersData.id, teamLeadersData.path, teamLeadersData.path+teamLeadersData.id);
		}
	}


	/**
	 * The listener is stored before any load starts, so it is in the list when the loader calls
	 * back. A stored entry that is not yet allLoaded gives no immediate call, and the listener
	 * waits for the loader's callback.
	 */
	public void registerForGameStatsCallback(String id, GameStatsListener listener) {
		CopyOnWriteArrayList<GameStatsListener> listenerArray;
		if (gameStatsListenerMap.containsKey(id)) {
			listenerArray = gameStatsListenerMap.get(id);
			listenerArray.add(listener);
		}
		else {
			listenerArray = new CopyOnWriteArrayList<GameStatsCache.GameStatsListener>();
			listenerArray.add(listener);
		}
		gameStatsListenerMap.put(id, listenerArray);

		if (gameStatsDataMap.containsKey(id)) {
			if (gameStatsDataMap.get(id).allLoaded()) {
				listener.onGameStatsLoaded(id, gameStatsDataMap.get(id));
			}
		}
		else {
			loadGameStats(id);
		}
	}


	public void registerForTeamLeadersCallback(String id, String path, TeamLeadersListener listener) {
		// For example, path "p/" and id "7" give the key "p/7", which is also the id handed to
		// listeners called at once.
		String key = path+id;
		CopyOnWriteArrayList<TeamLeadersListener> listenerArray;
		if (teamLeadersListenerMap.containsKey(key)) {
			listenerArray = teamLeadersListenerMap.get(key);
			listenerArray.add(listener);
		}
		else {
			listenerArray = new CopyOnWriteArrayList<TeamLeadersListener>();
			listenerArray.add(listener);
		}
		teamLeadersListenerMap.put(key, listenerArray);

		// A stored entry is handed over at once only after its load has called back.
		if (teamLeadersDataMap.containsKey(key)) {
			if (teamLeadersLoadedMap.containsKey(key)) {
				listener.onTeamLeadersLoaded(key, teamLeadersDataMap.get(key));
			}
		}
		else {
			loadTeamLeadersStats(id, path, key);
		}
	}


	/**
	 * The card data begins loading in its constructor, and the new object replaces any stored
	 * entry for the id.
	 */
	private void loadGameStats(String id) {
		DLog.v("Refresh", "In loadGameStats() for game id: " +id);
		gameStatsDataMap.put(id, getGameStatsCardData(id, new GameStatsListener() {
			@Override
			public void onGameStatsLoaded(String id, GameStatsCardData gameStatsCardData) {
				if(gameStatsListenerMap!=null && gameStatsListenerMap.containsKey(id)) {
					// Iteration runs over a snapshot of the copy-on-write list, so listeners added
					// or removed during a callback do not disturb the loop.
					for (GameStatsListener listener : gameStatsListenerMap.get(id)) {
						listener.onGameStatsLoaded(id, gameStatsCardData);
					}
				}
			}
		}));
	}


	private void loadTeamLeadersStats(String id, String path, final String key) {
		if (!teamLeadersDataMap.containsKey(key)) {
			// Clears any old mark so the new entry does not count as finished before its own
			// callback.
			teamLeadersLoadedMap.remove(key);
			teamLeadersDataMap.put(key, new TeamLeadersData(id, path, app, new TeamLeadersListener() {
				@Override
				public void onTeamLeadersLoaded(String id, TeamLeadersData teamLeadersData) {
					// The mark is set before listeners are called, so any listener registering
					// from then on receives the data at once.
					teamLeadersLoadedMap.put(key, Boolean.TRUE);
					if (null != teamLeadersListenerMap && teamLeadersListenerMap.containsKey(id)) {
						for (TeamLeadersListener listener : teamLeadersListenerMap.get(id)) {
							listener.onTeamLeadersLoaded(id, teamLeadersData);
						}
					}
				}
			}));
		}
	}


	/**
	 * NFL apps get football data, NHL and AHL apps get hockey data, and every other app gets
	 * basketball data.
	 */
	private GameStatsCardData getGameStatsCardData(String id, GameStatsListener listener) {
		return Config.isNFLApp() ? new FootballStatsCardData(id, app, listener) :
			Config.isNHLApp() || Config.isAHLApp() ? new HockeyStatsCardData(id, app, listener) :new BasketballStatsCardData(id, app, listener);
	}

}
