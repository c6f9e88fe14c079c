/*
 * Builds one tracked game event from an XML node, turning the Type, Team and Period attribute
 * codes into enums and reading X, Y and Distance as numbers; it is serializable so it can be kept
 * with the surrounding game data.
 */
package com.belravel.nba.mobile.gamestats.icetracker.data;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class IceTrackerEvent implements Serializable {

	private static final long serialVersionUID = -541097410331248262L;

	private static final String ATTR_TYPE = "Type", ATTR_TEAM = "Team", ATTR_PERIOD = "Period", ATTR_X = "X", ATTR_Y = "Y", ATTR_DISTANCE = "Distance";

	
	public enum Team {
		CLIENT,
		OTHER;
		
		public static Team fromString(String string) {
			DLog.v(string);
			// Any value other than exactly "C" maps to OTHER.
			return string.equals("C") ? CLIENT : OTHER;
		}
	}
	
	public enum Type {
		SHOT,
		GOAL,
		HIT,
		PENALTY;
		
		public static Type fromString(String string) {
			// Codes other than P, H and G all fall through to SHOT, so "S" and "X" both give SHOT.
			return string.equals("P") ? PENALTY : (string.equals("H") ? HIT : (string.equals("G") ? GOAL : SHOT));
		}
	}
	
	public enum Period {
		ONE,
		TWO,
		THREE,
		OT;
		
		public static Period fromString(String string) {
			// Any period code other than "1", "2" or "3" becomes OT, so "4" gives OT.
			return string.equals("1") ? ONE : (string.equals("2") ? TWO : (string.equals("3") ? THREE : OT));
		}
	}
	
	public Type type;
	public Team team;
	public Period period;
	public float x, y;
	public int distance;
	
	public IceTrackerEvent(Node event) {
		type = Type.fromString(event.getAttributeWithName(ATTR_TYPE));
		team = Team.fromString(event.getAttributeWithName(ATTR_TEAM));
		period = Period.fromString(event.getAttributeWithName(ATTR_PERIOD));
		x = event.getFloatAttributeWithName(ATTR_X);
		y = event.getFloatAttributeWithName(ATTR_Y);
		// A missing Distance falls back to 0 through the default argument; X and Y are read
		// through the overload without a default.
		distance = event.getIntAttributeWithName(ATTR_DISTANCE, 0);
	}
	
}
