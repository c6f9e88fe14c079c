/*
 * Holds one day of scores: the day's Name attribute plus one ScoresGame for each Game child, kept
 * in node order.
 */
package com.belravel.nba.mobile.gamestats.scores;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class ScoresDay extends ArrayList<ScoresGame> 
{
	private static final long serialVersionUID = 4130267938084628565L;
	private static final String ATTR_NAME = "Name";
	private static final String NODE_GAME = "Game";
	public String name;
	
	public ScoresDay(Node node)
	{
		// Capacity is presized to the number of Game children.
		super(node.countChildrenWithName(NODE_GAME));
		name = node.getAttributeWithName(ATTR_NAME);
		for(Node gameNode : node.getChildrenWithName(NODE_GAME))
		{
			this.add(new ScoresGame(gameNode));
		}
	}
}
