/*
 * Parses one league node passed first to StatsGroups. It reads the Name attribute, turns each
 * Standing child into a team, sorts the teams by conf_rank and records the first divider index.
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class League extends StatsGroups {

	private static final String ATTR_NAME = "Name";
	private static final String NODE_STANDING = "Standing";
	
	public String name;
	/**
	 * -1 with no divider; else the sorted index of the first team whose hasDivider is set.
	 */
	public int dividerIndex;
	public ArrayList<Standing> teams;
	
	public League(Node node) {
		super(node);
		dividerIndex = -1;
		name = node.getAttributeWithName(ATTR_NAME);
		teams = new ArrayList<Standing>();
		ArrayList<Node> stand_nodes = node.getChildrenWithName(NODE_STANDING);
		for (Node n : stand_nodes) {
			Standing s = new Standing(n);
			teams.add(s);
		}
		
		sortTeams();

		// Done after sortTeams, so ranks 2, 1 with the divider on rank 2 give index 1, not 0.
		int i=0;
		for(Standing standing : teams){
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
				// Lowest conf_rank first; Collections.sort is stable for equal ranks.
				return Integer.valueOf(t1.conf_rank).compareTo(Integer.valueOf(t2.conf_rank));
			}
		};
		Collections.sort(teams, c);
		
	}
	
}
