/*
 * Parses a draft results node into a list of Pick objects, plus the default team and round texts
 * and a map of Team entries keyed by tricode. While picks are added in document order, their
 * non-empty tricode, position and college values are collected into three sets of distinct values.
 */
package com.belravel.nba.mobile.draft.results.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class DraftResultsData extends ArrayList<Pick> implements Serializable {

	private static final long serialVersionUID = -7581180675725189469L;
	
	private static final String NODE_PICK = "Pick";
	
    public static final String ALL_COLLEGES_LABEL = "ALL";
    public static final String ALL_POSITIONS_LABEL = "ALL";
    public static final String ALL_ROUNDS_LABEL = "ALL";
    public static final String ALL_LABEL = "ALL";
    public static final String ALL_TEAMS_LABEL = "ALL";
	
    public static final String ALL_TEAMS_SEL_LABEL = "TEAM";
    public static final String ALL_POSITIONS_SEL_LABEL = "POSITION";
    public static final String ALL_ROUNDS_SEL_LABEL = "ROUND";
    public static final String ALL_COLLEGES_SEL_LABEL = "COLLEGE";
    
	public String defaultTeam, defaultRound;
	/**
	 * Keyed by each Team's tricode. If two Team nodes share a tricode, the later one replaces the
	 * earlier one.
	 */
	public HashMap<String, Team> teamReviews;
	/**
	 * HashSet keeps no order and folds repeats, so ten picks by one team add a single entry.
	 */
	public HashSet<String> teamSet = new HashSet<String>();
	public HashSet<String> posSet = new HashSet<String>();
	public HashSet<String> collegeSet = new HashSet<String>();
	
	public DraftResultsData(Node node) {
		// The initial capacity is only a sizing hint taken from "Pick" children of this node. The
		// list is filled from the "Picks" child below.
		super(node.getChildrenWithName(NODE_PICK).size());
		
		defaultTeam = node.getTextForChild("DefaultTeam");
		defaultRound = node.getTextForChild("DefaultRound");
		
		teamReviews = new HashMap<String, Team>();
		Node teams = node.getChildWithName("Teams");
		for (Node n : teams.getChildrenWithName("Team")) {
			Team team = new Team(n);
			teamReviews.put(team.tricode, team);
		}
		
		Node draft = node.getChildWithName("Picks");
		for (Node pickNode : draft.getChildrenWithName(NODE_PICK)) {
			Pick p = new Pick(pickNode);
			super.add(p);
			// Empty strings are skipped, so none of the three sets ever holds "".
			if (p.tricode.length() > 0) {
				teamSet.add(p.tricode);
			}
			if (p.position.length() > 0) {
				posSet.add(p.position);
			}
			if (p.college.length() > 0) {
				collegeSet.add(p.college);
			}
		}
	}

}
