package com.belravel.nba.mobile.gamestats.player.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

/**
 * One player's row of a game's player stats table (a PlayerStats node); the id opens the player.
 */
public class GamePlayerPlayer extends StatsGroups {

	private static final long serialVersionUID = -4212857386532154070L;

	public String id, name, number;

	public GamePlayerPlayer(Node node, String primary_color) {
		super(node, primary_color);
		id = node.getAttributeWithName("Id");
		name = node.getAttributeWithName("Name");
		number = node.getAttributeWithName("Number");
	}
}
