/*
 * Parses a game's shot-tracker XML into home and away team objects, an overtime flag, an
 * unavailable message and the client team's side.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsData;
import com.belravel.nba.mobile.util.config.Config;

public class ShotTrackerData extends GameStatsData {
		
	private static final long serialVersionUID = -5147347994568866030L;
	public ShotTrackerTeam awayTeam;
	public ShotTrackerTeam homeTeam;
	public boolean hasOT;
	public ShotTrackerTeam.Team clientTeam;
	public String unavailable;
	
	public ShotTrackerData(Node xml, String game_id) {
		super(game_id);
		
		// When Config.isNBLApp() is true, the XML HomeTeam node is loaded as the away team and the
		// AwayTeam node as the home team.
		if ( Config.isNBLApp() )
		{
			awayTeam = new ShotTrackerTeam(xml.getChildWithName("HomeTeam"), ShotTrackerTeam.Team.AWAY);
			homeTeam = new ShotTrackerTeam(xml.getChildWithName("AwayTeam"), ShotTrackerTeam.Team.HOME);	
		}
		else
		{
			homeTeam = new ShotTrackerTeam(xml.getChildWithName("HomeTeam"), ShotTrackerTeam.Team.HOME);
			awayTeam = new ShotTrackerTeam(xml.getChildWithName("AwayTeam"), ShotTrackerTeam.Team.AWAY);	
		}
		hasOT = xml.getBooleanChildWithName("HasOT");
		unavailable = xml.getTextForChild("Unavailable");
		// Only the exact text "H" selects HOME; any other text gives AWAY.
		clientTeam = xml.getChildWithName("ClientTeam").text.equals("H") ? ShotTrackerTeam.Team.HOME : ShotTrackerTeam.Team.AWAY;
	}
	
	/**
	 * Checks only the parsed shot lists, so free-throw totals without Shot entries still report
	 * unavailable.
	 */
	public boolean isAvailable() {
		return homeTeam.shots.size() > 0 || awayTeam.shots.size() > 0;
	}

}
