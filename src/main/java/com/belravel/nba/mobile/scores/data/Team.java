package com.belravel.nba.mobile.scores.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One side of a scores game, read from its HomeTeam or AwayTeam node.
 */
public class Team implements Serializable
{
	private static final long serialVersionUID = -6622398367364016331L;

	private static final String ATTR_NAME = "Name";
	private static final String ATTR_RECORD = "Record";
	private static final String ATTR_TRI = "TriCode";
	private static final String ATTR_SCORE = "Score";

	public String name;
	public String record;
	public String triCode;
	public String score;

	public Team(Node node) {
		this.name = node.getAttributeWithName(ATTR_NAME);
		this.record = node.getAttributeWithName(ATTR_RECORD);
		this.triCode = node.getAttributeWithName(ATTR_TRI);
		this.score = node.getAttributeWithName(ATTR_SCORE);
	}
}
