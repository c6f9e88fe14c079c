package com.belravel.nba.mobile.roster.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One roster group: its Heading attribute and its PlayerStats children, in document order.
 */
public class SortRosterSection implements Serializable {

	private static final long serialVersionUID = -1938016440367412517L;

	public String heading;
	public ArrayList<StatisticsPlayer> players = new ArrayList<StatisticsPlayer>();

	public SortRosterSection(Node node) {
		heading = node.getAttributeWithName("Heading");
		int row = 0;
		for (Node pnode : node.getChildrenWithName("PlayerStats")) {
			players.add(new StatisticsPlayer(pnode, heading, row++));
		}
	}
}
