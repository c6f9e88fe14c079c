package com.belravel.nba.mobile.fantasy.tracker.list;

import com.belravel.nba.mobile.fantasy.tracker.data.FantasyPlayer;
import com.belravel.nba.mobile.fantasy.tracker.data.FantasyTeamSection;

/**
 * One fantasy tracker row: a section header, a player (also as defense or to remove), or a fixed
 * "no players" / "add player" cell.
 */
public class FantasyRow {

	public enum Type {
		Header, NoPlayers, Defense, Player, RemovePlayer, AddPlayer
	}

	public Type type;
	public FantasyPlayer player;
	public FantasyTeamSection section;

	public FantasyRow(FantasyTeamSection section) {
		this.type = Type.Header;
		this.section = section;
	}

	public FantasyRow(Type type, FantasyPlayer player) {
		this.type = type;
		this.player = player;
	}

	public FantasyRow(Type type) {
		this.type = type;
	}
}
