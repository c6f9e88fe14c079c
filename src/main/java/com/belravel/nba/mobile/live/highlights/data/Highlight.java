/*
 * Builds one replay entry from an XML node, copying the id, time and type attributes and the
 * title, description, thumbnail URL and score child texts into public fields. The type code is
 * decoded with the football table when Config reports the NFL app, and with the basketball table
 * otherwise, so the same code can mean different types.
 */
package com.belravel.nba.mobile.live.highlights.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.config.Config;

import java.io.Serializable;

public class Highlight implements Serializable {
	
	private static final long serialVersionUID = 7091020723455803066L;

	private static final String NODE_TITLE = "Title",
						 		ATTR_TIME = "Time",
						 		ATTR_TYPE = "Type",
						 		ATTR_ID = "Id",
						 		NODE_DESCR = "Description",
								NODE_THUMBURL = "ThumbUrl";
	
	public enum Type {
		Drive, Dunk, Two, Three, Block, Steal, Foul, Rush, Pass, Hit, Turnover, Kick, Punt, Penalty, Other_Football;
		
		/**
		 * Maps a basketball code to a type. Any code not listed falls back to Dunk, so "D" and an
		 * unknown code give the same result. As with any string switch, a null str throws
		 * NullPointerException.
		 */
		public static Type fromNbaString (String str) {
			switch (str) {
			case "D":
				return Dunk;
			case "2":
				return Two;
			case "3":
				return Three;
			case "B":
				return Block;
			case "T":
				return Steal;
			case "O":
				return Foul;
			default:
				return Dunk;
			}	
		}
		
		/**
		 * Accepts the short and long form of each football code; for example, "P" and "PASS" both
		 * give Pass. Codes not listed keep the initial Other_Football. "T" means Turnover here but
		 * Steal in the basketball table.
		 */
		public static Type fromNflString (String str) {
			Type type = Other_Football;
			switch (str) {
			case "P":
			case "PASS":
				type = Pass;
				break;
			case "R":
			case "RUSH":
				type = Rush;
				break;
			case "H":
			case "HIT":
				type = Hit;
				break;
			case "TO":
			case "T":
				type = Turnover;
				break;
			case "KICK":
			case "K":
				type = Kick;
				break;
			case "PUNT":
				type = Punt;
				break;
			case "PENALTY":
				type = Penalty;
				break;
			case "U":
				type = Other_Football;
				break;
			}
			
			return type;
		}
	};
	
	public Type type;
	
	public String title;
	public String id;
	public String score;
	public String time;
	public String description;
	public String thumbUrl;
	
	public Highlight (Node node) {

        this.id = node.getAttributeWithName(ATTR_ID);
        this.time = node.getAttributeWithName(ATTR_TIME);
		if (Config.isNFLApp())
			this.type = Type.fromNflString(node.getAttributeWithName(ATTR_TYPE));
		else
	        this.type = Type.fromNbaString(node.getAttributeWithName(ATTR_TYPE));
        this.title = node.getTextForChild(NODE_TITLE);
        this.description = node.getTextForChild(NODE_DESCR);
        this.thumbUrl = node.getTextForChild(NODE_THUMBURL);
        this.score = node.getTextForChild("Score");
	}
}
