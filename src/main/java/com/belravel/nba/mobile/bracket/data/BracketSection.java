/*
 * A named round whose games are parsed from its Game children in document order, with the list
 * presized to the number of Game children.
 */
package com.belravel.nba.mobile.bracket.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class BracketSection extends ArrayList<BracketGame>{

	public String name;
	public String description;
	
	public BracketSection(Node node){
		super(node.countChildrenWithName("Game"));
		name = node.getAttributeWithName("Name");
		description = node.getAttributeWithName("Description");
		
		for (Node gameNode : node.getChildrenWithName("Game")){
			super.add(new BracketGame(gameNode));
		}
	}
	
}
