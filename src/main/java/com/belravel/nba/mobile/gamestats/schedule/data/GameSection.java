/*
 * Turns one XML section node into an ordered list of ScheduleGame entries, one per Game child,
 * labelled by the node's Heading attribute.
 */
package com.belravel.nba.mobile.gamestats.schedule.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class GameSection extends ArrayList<ScheduleGame>
{
	private static final long serialVersionUID = -3962017135366217501L;
	
	private static final String ATTR_HEAD = "Heading";
	
	private static final String NODE_GAME = "Game";
	
	public String heading;
	
	public GameSection(Node node)
	{
		// Capacity equals the Game child count, so the adds below fit without resizing.
		super (node.countChildrenWithName(NODE_GAME));
		
		heading = node.getAttributeWithName(ATTR_HEAD);
		
		for (Node gameNode : node.getChildrenWithName(NODE_GAME))
		{
			add(new ScheduleGame(gameNode));
		}
	}
}
