/*
 * Parses one team's XML into a map from player id to player. It also builds the team's full shot
 * list and per-zone breakdowns for the team and for each player. Players are loaded first so each
 * shot can be appended to its shooter, and the zone breakdowns are built only after all shots are
 * collected. Display strings for the stat table are supplied separately through
 * setStatsForFilters.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ShotTrackerTeam extends HashMap<String, ShotTrackerPlayer> implements Serializable {
	
	public static enum Team {
		HOME, AWAY;
		
		public static Team fromString(String s) {
			return s.equals("A") ? AWAY : HOME;
		}
	}
	
	private static final String ATTR_TRI = "TriCode";
	private static final String ATTR_NAME = "Name";
	private static final long serialVersionUID = 5619294437359546990L;
	
	public String triCode;
	public String name;
	public Team team;
	public ShotBreakdown freeThrowBreakdown;
	public ArrayList<ShotTrackerShot> shots;
	public ShotBreakdown paintBreakdown;
	public ShotBreakdown twoBreakdown;
	public ShotBreakdown threeBreakdown;
	//stat filters
	public String freeThrowStat;
	public String twoStat;
	public String threeStat;
	
	public ShotTrackerTeam(Node xml, Team team) {
		// Sets the map's initial capacity to the number of Player children.
		super(xml.getChildWithName("Players").countChildrenWithName("Player"));
		this.team = team;
		triCode = xml.getAttributeWithName(ATTR_TRI);
		name = xml.getAttributeWithName(ATTR_NAME);
		freeThrowBreakdown = new ShotBreakdown(xml.getChildWithName("FreeThrowsByQuarter"));
		
		for (Node node : xml.getChildWithName("Players").getChildrenWithName("Player")) {
			ShotTrackerPlayer player = new ShotTrackerPlayer(node);
			// A repeated player id replaces the earlier entry, so any shots for that id go to the
			// later player.
			super.put(player.id, player);
		}
		
		Node shots_node = xml.getChildWithName("Shots");
		shots = new ArrayList<ShotTrackerShot>();
		for (Node node : shots_node.getChildrenWithName("Shot")) {
			ShotTrackerShot shot = new ShotTrackerShot(node);
			shot.team = team;
			shots.add(shot);
			// A shot whose player id matches no loaded player stays only in the team list.
			ShotTrackerPlayer player = super.get(shot.player_id);
			if (player != null) {
				player.shots.add(shot);
			}
		}
		
		// No FOUL-zone breakdown is built from shots; team free throws come from the XML breakdown
		// read above.
		paintBreakdown = new ShotBreakdown(shots, ShotTrackerShot.Zone.PAINT);
		twoBreakdown = new ShotBreakdown(shots, ShotTrackerShot.Zone.TWO);
		threeBreakdown = new ShotBreakdown(shots, ShotTrackerShot.Zone.THREE);
	
		breakdownPlayerShots();
	}
	
	private void breakdownPlayerShots() {
		for (String id : super.keySet()) {
			ShotTrackerPlayer player  = super.get(id);
			player.paintBreakdown = new ShotBreakdown(player.shots, ShotTrackerShot.Zone.PAINT);
			player.twoBreakdown = new ShotBreakdown(player.shots, ShotTrackerShot.Zone.TWO);
			player.threeBreakdown = new ShotBreakdown(player.shots, ShotTrackerShot.Zone.THREE);
		}
	}
	
	/**
	 * These fields stay null until this is called, and ShotTrackerTable reads them when filling
	 * the team rows.
	 */
	public void setStatsForFilters(String free, String two, String three) {
		freeThrowStat = free;
		twoStat = two;
		threeStat = three;
	}

}
