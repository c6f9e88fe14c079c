package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One ScoringPlay or PenaltyPlay of a scoring period. team is the team's tricode, which the rows
 * turn into a logo URL.
 */
public class BoxScoreScoringPlay implements Serializable {

	private static final long serialVersionUID = 5120736044418012350L;

	public String time, title, type, text, description, team, score, logo_url;
	public boolean isHome;

	public BoxScoreScoringPlay(Node node) {
		time = node.getAttributeWithName("Time");
		title = node.getAttributeWithName("Title");
		type = node.getAttributeWithName("Type");
		team = node.getAttributeWithName("Team");
		score = node.getAttributeWithName("Score");
		logo_url = node.getAttributeWithName("LogoUrl");
		isHome = node.getBooleanAttributeWithName("IsHome");
		text = node.getTextForChild("Text");
		description = node.getTextForChild("Description");
	}
}
