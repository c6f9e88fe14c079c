/*
 * Reads a rating from node attributes: the vote text is kept as given, the star value is turned
 * into a half-step enum, and a Show flag is read. Stars converts between that enum and the strings
 * used on the wire.
 */
package com.belravel.nba.mobile.draft.results.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class Rating implements Serializable {
	
	private static final long serialVersionUID = 9052630458475695374L;

	private static final String NODE_VOTES = "Ratings";
	
	private static final String NODE_STARS = "Stars";

	public Rating.Stars stars;
	public String votes;
	public boolean show;
	
	public Rating(Node node) {
		// Kept as raw text and never parsed, so any attribute value passes through unchanged.
		votes = node.getAttributeWithName(NODE_VOTES);
		stars = Stars.fromString(node.getAttributeWithName(NODE_STARS));
		show = node.getBooleanAttributeWithName("Show");
	}
	
	public static enum Stars {
		STARS_0_0,STARS_0_5,STARS_1_0,STARS_1_5,STARS_2_0,STARS_2_5,STARS_3_0,STARS_3_5,STARS_4_0,STARS_4_5,STARS_5_0;

		/**
		 * Matches exact strings only, and whole values are accepted with or without ".0". Anything
		 * else falls through to STARS_5_0, for example "5", "5.0", "2.25" or " 3".
		 */
		public static Stars fromString(String str) {
			if (str.equals("0.0") || str.equals("0"))
				return STARS_0_0;
			else if (str.equals("0.5"))
				return STARS_0_5;

			else if (str.equals("1.0") || str.equals("1"))
				return STARS_1_0;
			else if (str.equals("1.5"))
				return STARS_1_5;

			else if (str.equals("2.0") || str.equals("2"))
				return STARS_2_0;
			else if (str.equals("2.5"))
				return STARS_2_5;

			else if (str.equals("3.0") || str.equals("3"))
				return STARS_3_0;
			else if (str.equals("3.5"))
				return STARS_3_5;

			else if (str.equals("4.0") || str.equals("4"))
				return STARS_4_0;
			else if (str.equals("4.5"))
				return STARS_4_5;

			else
				return STARS_5_0;
		}

		/**
		 * Whole values are written without ".0", e.g. STARS_2_0 gives "2". Since fromString("2")
		 * returns STARS_2_0 again, every constant survives a round trip.
		 */
		public String toNetworkString() {
			switch(this) {
			case STARS_0_0:
				return "0";
			case STARS_0_5:
				return "0.5";
			case STARS_1_0:
				return "1";
			case STARS_1_5:
				return "1.5";
			case STARS_2_0:
				return "2";
			case STARS_2_5:
				return "2.5";
			case STARS_3_0:
				return "3";
			case STARS_3_5:
				return "3.5";
			case STARS_4_0:
				return "4";
			case STARS_4_5:
				return "4.5";
			case STARS_5_0:
				return "5";
			default:
				return "3"; //Return 3 as default
			}
		}
	}
}
