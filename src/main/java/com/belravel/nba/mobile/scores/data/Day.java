/*
 * Holds the games of one day node: the Name attribute becomes the header text, and each Game child
 * becomes one element.
 */
package com.belravel.nba.mobile.scores.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class Day extends ArrayList<Game> 
{
	private static final long serialVersionUID = 4130267938084628565L;
	
	private static final String NODE_GAME = "Game";
	private static final String ATTR_NAME = "Name";
	
	public String name;

	public Day(Node node) {
		// Presizes the list to the number of Game children.
		super(node.countChildrenWithName(NODE_GAME));

		this.name = node.getAttributeWithName(ATTR_NAME);

		for (Node gameNode: node.getChildrenWithName(NODE_GAME)) {
			super.add(new Game(gameNode));
		}
	}
}
