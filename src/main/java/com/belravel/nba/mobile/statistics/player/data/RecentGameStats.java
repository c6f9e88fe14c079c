/*
 * Extends the shared StatsGroups parsing with the section's Heading attribute and one
 * PlayerRecentGameStats per matching child, kept in document order.
 */
package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class RecentGameStats extends StatsGroups {
	private static final long serialVersionUID = -7178322725501861274L;

	public String heading;
	public ArrayList<PlayerRecentGameStats> games;

	public RecentGameStats(Node n) {
		super(n);
		heading = n.getAttributeWithName("Heading");
		games = new ArrayList<>();
		for(Node i : n.getChildrenWithName("PlayerRecentGameStats")) {
			games.add(new PlayerRecentGameStats(i));
		}
	}
}
