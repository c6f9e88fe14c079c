package com.belravel.nba.mobile.bracket.data;

import com.belravel.common.android.xml.Node;

/**
 * One side of a bracket game: name, seed, score and logo.
 */
public class BracketTeam {

	public String name;
	public String seed;
	public String score;
	public String logo_url;

	public BracketTeam(Node node) {
		name = node.getAttributeWithName("Name");
		seed = node.getAttributeWithName("Seed");
		score = node.getAttributeWithName("Score");
		logo_url = node.getTextForChild("LogoUrl");
	}
}
