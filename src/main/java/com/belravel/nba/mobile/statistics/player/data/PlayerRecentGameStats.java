package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

/**
 * One recent game of a player: date, opponent, home or away, and its stat groups.
 */
public class PlayerRecentGameStats extends StatsGroups {
	private static final long serialVersionUID = -2806166140370165014L;

	public String date;
	public String opponent;
	public boolean is_home;

	public PlayerRecentGameStats(Node n) {
		super(n);
		date = n.getAttributeWithName("Date");
		opponent = n.getAttributeWithName("Opponent");
		is_home = n.getBooleanAttributeWithName("Home");
	}
}
