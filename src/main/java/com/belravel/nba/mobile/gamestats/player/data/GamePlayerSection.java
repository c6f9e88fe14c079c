/*
 * Builds one titled stats section of a team from its XML node, passing the team's primary color
 * down to the section's own groups and to each player.
 */
package com.belravel.nba.mobile.gamestats.player.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class GamePlayerSection extends StatsGroups {

	public static final String NODE_PLAYER = "PlayerStats", ATTR_HEAD = "Heading";
	
	private static final long serialVersionUID = 6530910247161053127L;
	
	public ArrayList<GamePlayerPlayer> players;
	public ArrayList<StatsGroups> playerGroups;
	
	public String heading;
	
	public GamePlayerSection(Node node, String primary_color) 
	{
		super(node, primary_color);
		heading = node.getAttributeWithName(ATTR_HEAD);
		
		players = new ArrayList<GamePlayerPlayer>();
		playerGroups = new ArrayList<StatsGroups>();
		// Each PlayerStats child adds to both lists, so players and playerGroups stay the same
		// length with matching indices.
		for (Node n : node.getChildrenWithName(NODE_PLAYER))
		{
			players.add(new GamePlayerPlayer(n, primary_color));
			playerGroups.add(new StatsGroups(n, primary_color));
		}
	}
	
}
