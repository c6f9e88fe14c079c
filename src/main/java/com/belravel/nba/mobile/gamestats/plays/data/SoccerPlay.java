package com.belravel.nba.mobile.gamestats.plays.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One soccer play-by-play event. Type is the feed's one-letter code: G goal, Y yellow card, R red
 * card, S substitution, D second yellow, T time marker.
 */
public class SoccerPlay implements Serializable {

	private static final long serialVersionUID = -2602196180271327530L;

	public enum PlayType { G, Y, R, S, D, T }

	public PlayType type;
	public String title, subTitle, time;
	public boolean isHome;

	public SoccerPlay(Node node) {
		type = PlayType.valueOf(node.getAttributeWithName("Type"));
		time = node.getAttributeWithName("Time");
		isHome = node.getBooleanAttributeWithName("IsHome");
		title = node.getTextForChild("Title");
		subTitle = node.getTextForChild("SubTitle");
	}
}
