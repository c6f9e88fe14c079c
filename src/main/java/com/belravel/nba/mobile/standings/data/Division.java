/*
 * Parses one division node after StatsGroups sees it. It reads Heading, builds the teams from
 * Standing children, sorts them by conf_rank and finds the first divider.
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Division extends StatsGroups implements Serializable {

	private static final long serialVersionUID = -7902313429515054125L;

	public String heading;
	/**
	 * -1 means no team has hasDivider; otherwise it is the first such team's index after sorting.
	 */
	public int dividerIndex;
	public ArrayList<Standing> teams;

	public Division(Node node) {
		super(node);
		dividerIndex = -1;
		heading = node.getAttributeWithName("Heading");

		teams = new ArrayList<Standing>();
		for(Node n : node.getChildrenWithName("Standing")) {
			teams.add( new Standing(n) );
		}

		sortTeams();
		// Counted on the sorted list, so the index matches the order teams are kept in.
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
				// Ascending conf_rank, with ties kept in XML order by the stable sort.
				return Integer.valueOf(t1.conf_rank).compareTo(Integer.valueOf(t2.conf_rank));
			}
		};
		Collections.sort(teams, c);
		
	}

}
