/*
 * Parses a loaded node into a team summary from its "RosterTeam" child and a list of sections, one
 * per "StatsSection" under "StatsSections", kept in document order. It is Serializable so it can
 * be stored or passed between components.
 */
package com.belravel.nba.mobile.statistics.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class StatisticsData implements Serializable {

	private static final long serialVersionUID = 7819169395939825326L;

	public ArrayList<StatisticsSection> sections;
	public StatisticsTeam team;
		
	public StatisticsData(Node node) {
		team = new StatisticsTeam(node.getChildWithName("RosterTeam"));

		sections = new ArrayList<StatisticsSection>();
		for (Node n : node.getChildWithName("StatsSections").getChildrenWithName("StatsSection"))
			sections.add(new StatisticsSection(n));
	}
	
}
