/*
 * Parses one conference node after passing it to StatsGroups. It takes the Name attribute, turns
 * each Standing child into a Standing, orders them by conf_rank and notes the first divider
 * position.
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Conference extends StatsGroups {
	
	private static final String ATTR_NAME = "Name";
	private static final String NODE_STANDING = "Standing";
	
	private static final long serialVersionUID = 2764520638899596446L;
	
	public String name;
	/**
	 * Stays -1 unless some standing has hasDivider; then it holds that standing's index in the
	 * sorted conf_teams.
	 */
	public int dividerIndex;
	public ArrayList<Standing> conf_teams;
	
	public Conference(Node node) {
		super(node);
		dividerIndex = -1;
		name = node.getAttributeWithName(ATTR_NAME);
		conf_teams = new ArrayList<Standing>();
		ArrayList<Node> stand_nodes = node.getChildrenWithName(NODE_STANDING);
		
		for (Node n : stand_nodes) {
			Standing s = new Standing(n);
			conf_teams.add(s);
		}
		
		sortTeams();

		// Scans the sorted list, so a divider on the rank-4 team among ranks 1 to 6 gives 3.
		int i=0;
		for(Standing team : conf_teams){
			if(team.hasDivider){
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
				// Smallest conf_rank first; the stable sort leaves ties in XML order.
				return Integer.valueOf(t1.conf_rank).compareTo(Integer.valueOf(t2.conf_rank));
			}
		};
		Collections.sort(conf_teams, c);
		
	}

}
