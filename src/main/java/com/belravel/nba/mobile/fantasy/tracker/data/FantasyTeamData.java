/*
 * Turns a parsed XML node into two lists of fantasy stat sections, one from its Week child and one
 * from its Season child. Each StatsSection element beneath them becomes a FantasyTeamSection, and
 * the lists keep document order.
 */
package com.belravel.nba.mobile.fantasy.tracker.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class FantasyTeamData implements Serializable {

	private static final long serialVersionUID = 5680677578787270657L;
	
	public ArrayList<FantasyTeamSection> week_sections;
	public ArrayList<FantasyTeamSection> season_sections;

	
	public FantasyTeamData(Node node){
		week_sections = new ArrayList<FantasyTeamSection>();
		for (Node stats_section : node.getChildWithName("Week").getChildrenWithName("StatsSection")) {
			week_sections.add(new FantasyTeamSection(stats_section));
		}
		
		season_sections = new ArrayList<FantasyTeamSection>();
		for (Node stats_section : node.getChildWithName("Season").getChildrenWithName("StatsSection")) {
			season_sections.add(new FantasyTeamSection(stats_section));
		}
	}
}
