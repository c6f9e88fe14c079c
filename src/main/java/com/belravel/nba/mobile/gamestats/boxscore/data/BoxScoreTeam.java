/*
 * Reads one team's box-score data from an XML node into public fields: identity, names, record,
 * score, logo references, fouls, ladder position, a possession flag and a timeout count. It also
 * collects the Value attribute of each Result child under the node's Last child. The preview score
 * row reads triCode, full_name and record from here.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BoxScoreTeam implements Serializable
{
	private static final long serialVersionUID = 7638727977162841511L;

	/**
	 * Attribute names shared with the constructor below; any rename here must match the XML feed
	 * exactly.
	 */
	private static final String ATTR_FOULS    = "Fouls";
	private static final String ATTR_TIMEOUTS = "Timeouts";
	private static final String ATTR_REC      = "Record";

	private static final String ATTR_TRI  = "TriCode";
	private static final String ATTR_NAME = "FullName";

	private static final String ATTR_MASCOT = "Name";


	/**
	 * One string per Result child, in the order getChildrenWithName returns them.
	 */
	public List<String> lastResults;

	public String fouls;
	public int    timeouts;
	public String record;
	public String ladderPosition;

	public String id; //id (integer)
	public String triCode; //tri_code (BUF)
	public String full_name; //full_name (Buffalo Sabres)
	public String name; //name (Sabres)
	public String score; //score (7)
	public String scoreDetail; //score_detail (2 OT)
	public String logoUrl; //logo_url (http://...)
	public String logoId; //logo_id (logo_medium_1)
	public boolean hasPossession; //has_possession (Poss) Whether the team has possession of the puck

	public BoxScoreTeam(Node node)
	{
		lastResults = new ArrayList<>();

		id = node.getAttributeWithName("Id");
		full_name = node.getAttributeWithName(ATTR_NAME);
		triCode = node.getAttributeWithName(ATTR_TRI);
		name = node.getAttributeWithName("Name");
		record = node.getAttributeWithName(ATTR_REC);
		score = node.getAttributeWithName("Score");
		scoreDetail = node.getAttributeWithName("ScoreDetail");
		logoUrl = node.getAttributeWithName("LogoUrl");
		logoId = node.getAttributeWithName("LogoId");

		fouls = node.getAttributeWithName(ATTR_FOULS);
		ladderPosition = node.getAttributeWithName("LadderPosition");
		hasPossession = node.getBooleanAttributeWithName("Poss");

		// Timeouts is the only attribute parsed to an int; fouls and score stay as text.
		timeouts = node.getIntAttributeWithName(ATTR_TIMEOUTS, 0);

		//parse the <Last> children nodes
		List<Node> resultNodes = node.getChildWithName("Last").getChildrenWithName("Result");
		// Each Result contributes only its Value attribute; its other attributes are not kept.
		for (Node childNode : resultNodes)
			lastResults.add(childNode.getAttributeWithName("Value"));
	}
}
