package com.belravel.nba.mobile.gamestats;

import java.io.Serializable;

/**
 * Base of the per-game data sets (box score, drives, trackers): the game id they were loaded for,
 * which the segmented screens compare before reusing forwarded data.
 */
public class GameStatsData implements Serializable {

	private static final long serialVersionUID = 2718075431772460931L;

	public String gameId;

	public GameStatsData(String gameId) {
		this.gameId = gameId;
	}
}
