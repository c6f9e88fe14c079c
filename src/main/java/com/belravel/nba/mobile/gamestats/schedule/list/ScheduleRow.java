package com.belravel.nba.mobile.gamestats.schedule.list;

import com.belravel.nba.mobile.gamestats.schedule.data.ClientTeam;
import com.belravel.nba.mobile.gamestats.schedule.data.GameSection;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;

/**
 * A row of the game schedule list: a section header, or a game (scheduled, or final/current with
 * its scores) played against the client team.
 */
public class ScheduleRow {

	public enum Type { SECTION, GAME_FINAL, GAME_SCHEDULED }

	public Type type;
	public GameSection section;
	public ScheduleGame game;
	public ClientTeam team;

	public ScheduleRow(GameSection section) {
		this.type = Type.SECTION;
		this.section = section;
	}

	public ScheduleRow(ScheduleGame game, ClientTeam team) {
		this.type = game.type == ScheduleGame.Type.SCHEDULED ? Type.GAME_SCHEDULED : Type.GAME_FINAL;
		this.game = game;
		this.team = team;
	}
}
