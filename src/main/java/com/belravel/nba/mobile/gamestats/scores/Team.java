package com.belravel.nba.mobile.gamestats.scores;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A team as the score and team-list feeds give it (attributes of a team element).
 */
public class Team implements Serializable {

	private static final long serialVersionUID = -5930148315640325712L;

	public String id, triCode, score, name, fullName, record, logoUrl, logoId;

	public Team(Node node) {
		id = node.getAttributeWithName("Id");
		triCode = node.getAttributeWithName("TriCode");
		score = node.getAttributeWithName("Score");
		name = node.getAttributeWithName("Name");
		fullName = node.getAttributeWithName("FullName");
		record = node.getAttributeWithName("Record");
		logoUrl = node.getAttributeWithName("LogoUrl");
		logoId = node.getAttributeWithName("LogoId");
	}
}
