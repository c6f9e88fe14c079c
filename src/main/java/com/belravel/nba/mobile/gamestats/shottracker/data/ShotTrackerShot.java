/*
 * Represents one shot read from an XML element: result, period, shooter id, zone and court
 * coordinates. The owning team is assigned afterwards by the code that builds the shot.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class ShotTrackerShot implements Serializable {
	
	private static final String ATTR_PERIOD = "Period";
	private static final String ATTR_TEAM = "Team";
	private static final String ATTR_TYPE = "Type";
	private static final String ATTR_X = "X";
	private static final String ATTR_Y = "Y";
	private static final long serialVersionUID = -541097410331248262L;
	
	public static enum Type {
		MAKE, MISS;
		
		/**
		 * "K" maps to MAKE, and "S" or any other string maps to MISS. A null string throws
		 * NullPointerException.
		 */
		public static Type fromString(String s) {
			return s.equals("K") ? MAKE : s.equals("S") ? MISS : MISS;
		}
	}
	
	public static enum Zone {
		TWO, THREE, PAINT, FOUL;
		
		public static Zone fromString(String s) {
			// The codes "2", "3" and "P" select TWO, THREE and PAINT; anything else falls through
			// to FOUL.
			return s.equals("2") ? TWO : s.equals("3") ? THREE : s.equals("P") ? PAINT : FOUL;
		}
	}
	
	public static enum Quarter {
		Q1, Q2, Q3, Q4, OT;
		
		public static Quarter fromString(String s) {
			// "1" to "4" map to the four quarters; any other period value, such as a later period
			// number, becomes OT.
			return s.equals("1") ? Q1 : s.equals("2") ? Q2 : s.equals("3") ? Q3 : s.equals("4") ? Q4: OT;
		}
	}
	
	public Quarter quarter;
	public Type type;
	public String player_id;
	public Zone zone;
	public float x, y;
	/**
	 * The constructor does not set this field, so it stays null until the team builder assigns it.
	 */
	public ShotTrackerTeam.Team team;
	
	public ShotTrackerShot(Node xml) {
		type = Type.fromString(xml.getAttributeWithName(ATTR_TYPE));
		quarter = Quarter.fromString(xml.getAttributeWithName(ATTR_PERIOD));
		player_id = xml.getAttributeWithName("Player");
		zone = Zone.fromString(xml.getAttributeWithName("Zone"));
		x = xml.getFloatAttributeWithName(ATTR_X);
		y = xml.getFloatAttributeWithName(ATTR_Y);
	}
	
}
