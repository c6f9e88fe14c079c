/*
 * Parses one section: its heading attribute, its own stats groups through the superclass, and, for
 * each "PlayerStats" child, both a StatisticsPlayer and a plain StatsGroups. Both lists are filled
 * in the same order, so index n refers to the same child in each.
 */
package com.belravel.nba.mobile.statistics.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class StatisticsSection extends StatsGroups {

	private static final long serialVersionUID = 2744969265160528094L;
	
	public String heading;
	public ArrayList<StatisticsPlayer> players;
    public ArrayList<StatsGroups> playerGroups;
	
	public StatisticsSection(Node node) {
	    super(node);
		heading = node.getAttributeWithName("Heading"); 

		players = new ArrayList<StatisticsPlayer>();
        playerGroups = new ArrayList<>();
		// Zero-based row number within the section; for example, the third player gets 2.
		int section_row_num = 0;

		for (Node pnode : node.getChildrenWithName("PlayerStats")){
        	players.add(new StatisticsPlayer(pnode, heading, section_row_num++));
            // Built from the same node as the player added just before, which keeps the two lists
            // index-aligned.
            playerGroups.add(new StatsGroups(pnode));
        }
	}

}
