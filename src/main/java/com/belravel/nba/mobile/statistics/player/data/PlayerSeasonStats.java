package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

/**
 * One season row of a player's stat section: its stat groups.
 */
public class PlayerSeasonStats extends StatsGroups {
	private static final long serialVersionUID = 3874113402587616241L;

	public PlayerSeasonStats(Node n) {
		super(n);
	}
}
