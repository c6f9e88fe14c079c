/*
 * Turns a team node into its names plus an ordered list of stat sections, one per StatsSection
 * child, each colored with the team's primary color.
 */
package com.belravel.nba.mobile.gamestats.player.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;

public class GamePlayerTeam extends ArrayList<GamePlayerSection> {

	public static final String NODE_SEC = "StatsSection", NODE_SECS = "StatsSections", ATTR_NAME = "Name";
	
	private static final long serialVersionUID = 6612065876759955996L;

	public String name, full_name, triCode;
	
	public GamePlayerTeam(Node node) {
		super();
		
		name = node.getAttributeWithName(ATTR_NAME);
		full_name = node.getAttributeWithName("FullName");
		triCode = node.getAttributeWithName("TriCode");
		
		for (Node n : node.getChildrenWithName(NODE_SEC))
		{
			String primaryColor = LogoFactory.primaryColorForTriCode(triCode);
			// Ensures a leading '#', so "ABCDEF" becomes "#ABCDEF" while "#ABCDEF" is kept as is.
			if (!primaryColor.startsWith("#"))
				primaryColor = '#' + primaryColor;
			super.add(new GamePlayerSection(n, primaryColor));
		}
	}
	
}
