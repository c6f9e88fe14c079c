/*
 * Extends the shared StatsGroups parsing with a heading and a list of season rows, built from
 * PlayerSeasonStats children or, when there are none, from PlayerStats children; the two kinds are
 * never mixed.
 */
package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class PlayerStatSection extends StatsGroups {
	private static final long serialVersionUID = 5537097453651358703L;

	public String heading;
	public ArrayList<PlayerSeasonStats> seasons;

	public PlayerStatSection(Node n) {
		super(n);
		heading = n.getAttributeWithName("Heading");
		seasons = new ArrayList<>();
		ArrayList<Node> nodes = new ArrayList<>();
		nodes.addAll(n.getChildrenWithName("PlayerSeasonStats"));

		/*
		 * Fall back to PlayerStats nodes
		 * */
		if (nodes.isEmpty()){
			nodes.addAll(n.getChildrenWithName("PlayerStats"));
		}

		for(Node i : nodes) {
			seasons.add(new PlayerSeasonStats(i));
		}
	}
}
