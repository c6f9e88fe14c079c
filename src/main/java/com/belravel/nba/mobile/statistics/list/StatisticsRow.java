package com.belravel.nba.mobile.statistics.list;

import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.statistics.data.StatisticsSection;

/**
 * One statistics list row: a player, the header of a section, or a team row.
 */
public class StatisticsRow {

	public enum Type {
		Player, PlayerHeader, Team
	}

	public Type type;
	public StatisticsPlayer player;
	public StatisticsSection section;

	public StatisticsRow(StatisticsPlayer player) {
		this.type = Type.Player;
		this.player = player;
	}

	public StatisticsRow(StatisticsSection section) {
		this.type = Type.PlayerHeader;
		this.section = section;
	}

	public StatisticsRow(Type type) {
		this.type = type;
	}
}
