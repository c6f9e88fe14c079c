/*
 * Turns one parsed XML node describing a team's playoff matchup into public fields: the team and
 * opponent attributes, the VsAt text, and a list of games built from the Series child. Each Game
 * element becomes a PlayoffsGame, which reads its own attributes and resolves the winner's
 * tri-code from the home and away codes. All fields are filled in the constructors and nothing is
 * recomputed afterwards.
 */
package com.belravel.nba.mobile.playoffs;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class PlayoffsData {
	
	public String vsAt;
	public String triCode, fullName, name, record, seed;
	public String opponentTriCode, opponentFullName, opponentName, opponentRecord, opponentSeed;
	public ArrayList<PlayoffsGame> series;
	
	public PlayoffsData(Node node){
		vsAt = node.getTextForChild("VsAt");
		// When the Team child is absent, the five team fields keep their default null.
		Node team_node = node.getChildWithName("Team");
		if(team_node != null){
			triCode = team_node.getAttributeWithName("TriCode");
			fullName = team_node.getAttributeWithName("FullName");
			name = team_node.getAttributeWithName("Name");
			record = team_node.getAttributeWithName("Record");
			seed = team_node.getAttributeWithName("Seed");
		}
		// The opponent block works the same way; without an Opponent child all five opponent
		// fields stay null.
		Node opponent_node = node.getChildWithName("Opponent");
		if(opponent_node != null){
			opponentTriCode = opponent_node.getAttributeWithName("TriCode");
			opponentFullName = opponent_node.getAttributeWithName("FullName");
			opponentName = opponent_node.getAttributeWithName("Name");
			opponentRecord = opponent_node.getAttributeWithName("Record");
			opponentSeed = opponent_node.getAttributeWithName("Seed");
		}
		Node series_node = node.getChildWithName("Series");
		// Without a Series child, series is left null rather than empty, so readers have to check
		// for null.
		if(series_node != null){
			// The Game count only pre-sizes the list; games are appended in the order
			// getChildrenWithName returns them.
			series = new ArrayList<PlayoffsGame>(series_node.countChildrenWithName("Game"));
			ArrayList<Node> games = series_node.getChildrenWithName("Game");
			for(Node game : games){
				series.add(new PlayoffsGame(game));
			}
		}
	}
	
	/**
	 * As a non-static inner class, every PlayoffsGame holds a reference to the PlayoffsData that
	 * created it.
	 */
	public class PlayoffsGame {
		public String type;
		public String id;
		public boolean isHome;
		public String tv;
		public String radio;
		public String gameState;
		public String homeScore, awayScore;
		public String label;
		public String date, time, numeric;
		public String seriesIndex;
		public String homeName, awayName;
		public String timestamp;
		public String winnerTriCode;
		public String awayTriCode, homeTriCode;
		
		public PlayoffsGame(Node node){
			id = node.getAttributeWithName("Id");
			isHome = node.getBooleanAttributeWithName("Home");
			tv = node.getAttributeWithName("TV");
			radio = node.getAttributeWithName("Radio");
			gameState = node.getAttributeWithName("GameState");
			homeScore = node.getAttributeWithName("HomeScore");
			awayScore = node.getAttributeWithName("AwayScore");
			label = node.getAttributeWithName("Label");
			seriesIndex = node.getAttributeWithName("SeriesIndex");
			homeName = node.getAttributeWithName("HomeName");
			awayName = node.getAttributeWithName("AwayName");
			timestamp = node.getAttributeWithName("Timestamp");
			awayTriCode = node.getAttributeWithName("AwayTriCode");
			homeTriCode = node.getAttributeWithName("HomeTriCode");
			// Winner "H" picks homeTriCode and "A" picks awayTriCode, so this must stay after both
			// are read; any other value, including a missing attribute, leaves null, and calling
			// equals on the literal avoids a null dereference.
			if("H".equals(node.getAttributeWithName("Winner"))){
				winnerTriCode = homeTriCode;
			}
			else if("A".equals(node.getAttributeWithName("Winner"))){
				winnerTriCode = awayTriCode;
			}
			else{
				winnerTriCode = null;
			}
			Node date_node = node.getChildWithName("Date");
			if(date_node != null){
				date = date_node.getAttributeWithName("Text");
				time = date_node.getAttributeWithName("Time");
				numeric = date_node.getAttributeWithName("Numeric");
			}
		}
		
	}
	
}
