/*
 * Reads one drive's field-diagram attributes for DriveView to turn into drawables. These are the
 * start and end positions, the score type, the marked endzone, and the red zone and negative
 * flags.
 */
package com.belravel.nba.mobile.gamestats.drive.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class Graphic implements Serializable {

	private static final String ATTR_START = "Start";
	private static final String ATTR_END = "End";
	private static final String ATTR_SCORE = "ScoreType";
	private static final String ATTR_REDZONE = "RedZone";
	private static final String ATTR_ENDZONE = "EndZone";
	private static final String ATTR_NEGATIVE = "Negative";
	
	public int start;
	public int end;
	public ScoreType score_type;
	public boolean redzone;
	public boolean negative;
	public Endzone endzone;
	
	public Graphic(Node node, String result) {
		// Integer.valueOf throws NumberFormatException when Start or End is missing or not a whole
		// number, so both attributes are required.
		start = Integer.valueOf(node.getAttributeWithName(ATTR_START));
		end = Integer.valueOf(node.getAttributeWithName(ATTR_END));
		score_type = ScoreType.typeFromString(node.getAttributeWithName(ATTR_SCORE));
		// Boolean.valueOf gives true only for "true" in any letter case, so a missing attribute
		// reads as false.
		redzone = Boolean.valueOf(node.getAttributeWithName(ATTR_REDZONE));
		negative = Boolean.valueOf(node.getAttributeWithName(ATTR_NEGATIVE));
		endzone = Endzone.endzoneFromString(node.getAttributeWithName(ATTR_ENDZONE));
	}
	
	public enum ScoreType { TD, FG, NONE, SAFETY;
	
		public static ScoreType typeFromString(String s) {
			// equalsIgnoreCase returns false for null, so a missing or unknown ScoreType becomes
			// NONE, while "fg" maps to FG.
			return TD.toString().equalsIgnoreCase(s) ? TD : FG.toString().equalsIgnoreCase(s) ? FG : SAFETY.toString().equalsIgnoreCase(s) ? SAFETY : NONE; 
		}		
	};
	
	public enum Endzone { LEFT, RIGHT, NONE;
	
		public static Endzone endzoneFromString(String s) {
			// The string is upper-cased first so the match ignores case; any value other than LEFT
			// or RIGHT gives NONE.
			s = s.toUpperCase();
			return LEFT.toString().equals(s) ? LEFT : RIGHT.toString().equals(s) ? RIGHT : NONE;
		}
	};
	
	private static final long serialVersionUID = 3883451652699752562L;

}
