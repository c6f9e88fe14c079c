/*
 * Parses one game node into public fields that the score list reads. The state letter decides how
 * ScoreAdapter displays the row: previews show the time and team records, other states show the
 * scores. The ISO 8601 timestamp is turned into separate date and time strings. Home and away Team
 * objects are built from their own child nodes.
 */
package com.belravel.nba.mobile.scores.data;

import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

public class Game implements Serializable
{
	private static final long serialVersionUID = -1645593220660644186L;
	
	private static final String ATTR_ID = "Id";
	private static final String NODE_LINE1 = "Line1";
	private static final String NODE_LINE2 = "Line2";
	private static final String NODE_HOME = "HomeTeam";
	private static final String NODE_AWAY = "AwayTeam";	
	
	public String game_id;
	public String line1;
	public String line2;
	public GameState state;
	public String network;
	public String timestamp;
	public String date_formatted;
	public String time_formatted;
	public Team home_team;
	public Team away_team;
	
	public enum GameState {
		PREVIEW, CURRENT, FINAL;
		public static GameState fromString(String s) {
			// "P" maps to PREVIEW and "F" maps to FINAL. Any other value, for example "L", maps to
			// CURRENT.
			return s.equals("P") ? PREVIEW : s.equals("F") ? FINAL : CURRENT;
		}
	}
	
	public Game(Node node) {
		this.game_id = node.getAttributeWithName(ATTR_ID);
		this.line1 = node.getTextForChild(NODE_LINE1);
		this.line2 = node.getTextForChild(NODE_LINE2);
		this.state = GameState.fromString(node.getTextForChild("State"));
		this.network = node.getTextForChild("Network");
		this.timestamp = node.getTextForChild("Timestamp");
		
		// If the timestamp cannot be parsed, both display strings become empty instead of the
		// constructor failing.
		try {
			Date d = DateFormatter.parseIso8601(this.timestamp);
			this.time_formatted = DateFormatter.formatTime(d, false);
			this.date_formatted = DateFormatter.formatNumericDate(d);
		} catch (ParseException e) {
			this.time_formatted = "";
			this.date_formatted = "";
		}

		this.home_team = new Team(node.getChildWithName(NODE_HOME));
		this.away_team = new Team(node.getChildWithName(NODE_AWAY));
	}
}
