/*
 * Parses a scores node into a list of days, one ScoresDay for each Day child in node order, and
 * keeps the optional DefaultGameId text.
 */
package com.belravel.nba.mobile.gamestats.scores;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class ScoresData extends ArrayList<ScoresDay> 
{
	private static final long serialVersionUID = 2526710597050652177L;
	private static final String NODE_DAY = "Day";
	public String defaultGameId;
		
	public ScoresData(Node node)
	{
		// Capacity is presized to the number of Day children.
		super(node.countChildrenWithName(NODE_DAY));
        if (node.hasChildWithName("DefaultGameId")) {
            // Stays null when the node has no DefaultGameId child.
            defaultGameId = node.getTextForChild("DefaultGameId");
        }
		for (Node child : node.getChildrenWithName(NODE_DAY))
			this.add(new ScoresDay(child));
	}
}
