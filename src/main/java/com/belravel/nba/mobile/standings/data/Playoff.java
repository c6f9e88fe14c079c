/*
 * Parses one playoff node passed first to StatsGroups. It logs how many StatsGroup and
 * StatsSection children the node has, reads Name, builds the playoff teams from Standing children,
 * sorts them by conf_rank and locates the divider.
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Playoff extends StatsGroups {
	
	private static final String ATTR_NAME = "Name";
	private static final String NODE_STANDING = "Standing";
	
	private static final long serialVersionUID = 2764520638899596446L;
	
	public String name;
	/**
	 * -1 when no team has hasDivider; otherwise an index into playoff_teams.
	 */
	public int dividerIndex;
	public ArrayList<Standing> playoff_teams;
	
	public Playoff(Node node) {
		super(node);
		dividerIndex = -1;
		DLog.v("Node name: "+node.name);
		DLog.v("number stats groups nodes: "+node.countChildrenWithName("StatsGroup"));
		DLog.v("number stats section nodes: "+node.countChildrenWithName("StatsSection"));
		name = node.getAttributeWithName(ATTR_NAME);
		playoff_teams = new ArrayList<Standing>();
		ArrayList<Node> stand_nodes = node.getChildrenWithName(NODE_STANDING);
		
		// Records the divider in XML order while the teams are built. A later match overwrites an
		// earlier one, so this loop keeps the last divider.
		for (int i = 0; i< stand_nodes.size(); i++) {
			Standing s = new Standing(stand_nodes.get(i));
			playoff_teams.add(s);
			if(s.hasDivider){
				dividerIndex = i;
			}
		}
		
		sortTeams();

		// The scan after sorting replaces the earlier value whenever a divider exists, so the
		// final index follows sorted order and points at the first divider.
		int i=0;
		for(Standing standing : playoff_teams){
			if(standing.hasDivider){
				dividerIndex = i;
				break;
			}
			i++;
		}
	}
	
	private void sortTeams() {
		Comparator<Standing> c = new Comparator<Standing>() {
			@Override
			public int compare(Standing t1, Standing t2) {
				// Ascending conf_rank; ties keep XML order.
				return Integer.valueOf(t1.conf_rank).compareTo(Integer.valueOf(t2.conf_rank));
			}
		};
		Collections.sort(playoff_teams, c);
		
	}

}
