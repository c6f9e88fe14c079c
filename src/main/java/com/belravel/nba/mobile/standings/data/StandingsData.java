/*
 * Parses the standings root node into lists of leagues, conferences, divisions and playoffs, each
 * built from the matching container child; competitions are added as well when Config.isNRLApp()
 * is true. Each group parses and sorts its own standings, so the activity only checks which lists
 * are non-empty to choose its tabs.
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.config.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StandingsData implements Serializable {
	
	private static final String NODE_CONF = "Conference";
	private static final String NODE_CONFS = "Conferences";
	private static final String NODE_DIV = "Division";
	private static final String NODE_DIVS = "Divisions";
	private static final String NODE_LEAGUES = "Leagues";
	private static final String NODE_LEAGUE = "League";
	private static final String NODE_COMPETITION = "Competition";
	private static final String NODE_PLAYOFF = "Playoff";
	private static final String NODE_PLAYOFFS = "Playoffs";

	private static final long serialVersionUID = 134091871366806645L;

	public String defaultCategory;
	public ArrayList<League> leagues;
	public ArrayList<Conference> conferences;
	public ArrayList<Division> divisions;
	public ArrayList<Playoff> playoffs;
	/**
	 * Stays null unless Config.isNRLApp() is true. The other four lists are always created, though
	 * they may be empty.
	 */
	public ArrayList<Competition> competitions;

	/**
	 * Sections of the Competition node after the first, parsed again as Division objects. The list
	 * is empty otherwise.
	 */
	public List<Division> otherCompetitions = new ArrayList<Division>();

	public StandingsData(Node node) {
		// Text of the DefaultCategory child, stored without parsing.
		defaultCategory = node.getTextForChild("DefaultCategory");

		leagues = new ArrayList<League>();
		Node leagues_node = node.getChildWithName(NODE_LEAGUES);
		ArrayList<Node> league_nodes = leagues_node.getChildrenWithName(NODE_LEAGUE);
		for (Node n : league_nodes) {
			League league = new League(n);
			leagues.add(league);
		}

		conferences = new ArrayList<Conference>();
		Node confs_node = node.getChildWithName(NODE_CONFS);
		ArrayList<Node> conf_nodes = confs_node.getChildrenWithName(NODE_CONF);
		for (Node n : conf_nodes) {
			Conference conf = new Conference(n);
			conferences.add(conf);
		}
		
		divisions = new ArrayList<Division>();
		Node divs_node = node.getChildWithName(NODE_DIVS);
		ArrayList<Node> div_nodes = divs_node.getChildrenWithName(NODE_DIV);
		for (Node n : div_nodes) {
			Division div = new Division(n);
			divisions.add(div);
		}
		
		playoffs = new ArrayList<Playoff>();
		Node playoff_node = node.getChildWithName(NODE_PLAYOFFS);
		ArrayList<Node> playoff_nodes = playoff_node.getChildrenWithName(NODE_PLAYOFF);
		for (Node n : playoff_nodes) {
			Playoff p = new Playoff(n);
			playoffs.add(p);
		}
		
		if (Config.isNRLApp()) {
			
			competitions = new ArrayList<Competition>();
			Node comp = node.getChildWithName(NODE_COMPETITION);
			// Each StatsSection child of the single Competition node becomes one Competition.
			for (Node n : comp.getChildrenWithName("StatsSection")) {
				Competition competition = new Competition(n);
				competitions.add(competition);
				
			}

			// every section after the first is also kept as a division
			if (comp.getChildrenWithName("StatsSection").size() > 1) {
				// Starts at 1 to skip the first section. Three sections give three competitions
				// and two entries here, from sections 1 and 2.
				for (int i = 1; i < comp.getChildrenWithName("StatsSection").size(); i++) {
					otherCompetitions.add(new Division(comp.getChildrenWithName("StatsSection").get(i)));
				}
			}			
		}
		
	}
}
