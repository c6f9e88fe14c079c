/*
 * Builds one titled stats section from an XML node. The base class is given the node first, then
 * the Heading attribute becomes the title and each PlayerFantasyStats child becomes a
 * FantasyPlayer, in document order.
 */
package com.belravel.nba.mobile.fantasy.tracker.data;

import com.belravel.common.android.util.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class FantasyTeamSection extends StatsGroups {

	private static final long serialVersionUID = -1565466354835634000L;

	public String heading;
	public ArrayList<FantasyPlayer> players;
	
	public FantasyTeamSection(Node node) {
		super(node);
		heading = node.getAttributeWithName("Heading");
		players = new ArrayList<FantasyPlayer>();
		for (Node player : node.getChildrenWithName("PlayerFantasyStats")) {
			players.add(new FantasyPlayer(player));
		}
	}

}
