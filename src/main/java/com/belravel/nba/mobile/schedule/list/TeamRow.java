package com.belravel.nba.mobile.schedule.list;

import com.belravel.nba.mobile.schedule.data.Team;

/**
 * One row of the league team list.
 */
public class TeamRow {

	public Team team;

	public TeamRow(Team team) {
		this.team = team;
	}
}
