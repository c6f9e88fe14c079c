/*
 * Parses a section node into its Heading attribute and one Standing per Standing child, kept in
 * XML order without sorting.
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class StandingsSection extends StatsGroups {
	
	private static final long serialVersionUID = 6105423366993000559L;
	
	public String heading;
	public ArrayList<Standing> players;
	
	public StandingsSection(Node node) {
		super(node);
		heading = node.getAttributeWithName("Heading");
		// Empty, not null, when the node has no Standing children.
		players = new ArrayList<Standing>();
		for(Node n : node.getChildrenWithName("Standing")){
			players.add( new Standing(n) );
		}
	}
	
	

}
