package com.belravel.nba.mobile.gamestats.player.list;

import com.belravel.nba.mobile.gamestats.player.data.GamePlayerPlayer;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerSection;

/**
 * A row of the game player list: a section header or a player.
 */
public class GamePlayerRow {

	public enum Type { HEADER, PLAYER }

	public Type type;
	public GamePlayerSection section;
	public GamePlayerPlayer player;
}
