package com.belravel.nba.mobile.roster.list;

import com.belravel.nba.mobile.roster.coaches.Coach;
import com.belravel.nba.mobile.roster.data.SortRosterSection;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;

/**
 * One sortable roster row: a group header, a sort header of a section, a player or a coach.
 */
public class SortRosterRow {

	public enum Type {
		Group, SortHeader, Player, Coach
	}

	public Type type;
	public String group_header;
	public SortRosterSection section;
	public StatisticsPlayer player;
	public Coach coach;

	public SortRosterRow(String group_header) {
		this.type = Type.Group;
		this.group_header = group_header;
	}

	public SortRosterRow(SortRosterSection section) {
		this.type = Type.SortHeader;
		this.section = section;
	}

	public SortRosterRow(StatisticsPlayer player) {
		this.type = Type.Player;
		this.player = player;
	}

	public SortRosterRow(Coach coach) {
		this.type = Type.Coach;
		this.coach = coach;
	}
}
