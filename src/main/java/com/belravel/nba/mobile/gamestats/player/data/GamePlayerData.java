/*
 * Parses one game's player box score from an XML node into home and away team stat lists, the team
 * to show first and an unavailable message; being Serializable lets a fragment pass it through
 * argument and saved-state bundles.
 */
package com.belravel.nba.mobile.gamestats.player.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class GamePlayerData implements Serializable {

	private static final long serialVersionUID = 1267304590031858479L;
	
	public static final String 
		NODE_HOME = "HomeTeam",
		NODE_AWAY = "AwayTeam",
		NODE_DEF = "DefaultTeam";
	
	public String gameId;
	
	public String unavailable_text;
	
	public GamePlayerTeam homeTeam, awayTeam;
	
	public Team defaultTeam;
	
	public static enum Team {
		All, Home, Away;
		public static Team fromString(String s) {
			// Only "A" gives Away; any other text, including empty, gives Home, so All never comes
			// from server data.
			return s.equals("A") ? Team.Away : Team.Home;
		}
	}
	
	public GamePlayerData(Node node, String id) {
		this.gameId = id;
		homeTeam = new GamePlayerTeam(node.getChildWithName(NODE_HOME));
		awayTeam = new GamePlayerTeam(node.getChildWithName(NODE_AWAY));
		defaultTeam = Team.fromString(node.getTextForChild(NODE_DEF));
		unavailable_text = node.getTextForChild("Unavailable");
	}
	
	public GamePlayerData(Node node) {
		this.gameId = node.getTextForChild("Id");
		homeTeam = new GamePlayerTeam(node.getChildWithName(NODE_HOME));
		awayTeam = new GamePlayerTeam(node.getChildWithName(NODE_AWAY));
		defaultTeam = Team.fromString(node.getTextForChild(NODE_DEF));
		unavailable_text = node.getTextForChild("Unavailable");
	}
	
}
