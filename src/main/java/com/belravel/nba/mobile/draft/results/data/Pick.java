package com.belravel.nba.mobile.draft.results.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One draft pick: its place in the draft, the team and player, whether it has been made, and its
 * fan rating.
 */
public class Pick implements Serializable {

	private static final long serialVersionUID = -4497207806183806335L;

	public String id;
	public String round;
	public String overall;
	public String pick_in_round;
	public String tricode;
	public String position;
	public String college;
	public String title;
	public String description;
	public String imageURL;
	public boolean made;
	public boolean showClock;
	public Rating rating;

	public Pick(Node node) {
		id = node.getAttributeWithName("Id");
		round = node.getAttributeWithName("Round");
		overall = node.getAttributeWithName("Overall");
		pick_in_round = node.getAttributeWithName("PickInRound");
		tricode = node.getAttributeWithName("TriCode");
		position = node.getAttributeWithName("Position");
		college = node.getAttributeWithName("College");
		made = node.getBooleanAttributeWithName("Made");
		showClock = node.getBooleanAttributeWithName("ShowClock");
		title = node.getTextForChild("Title");
		description = node.getTextForChild("Description");
		imageURL = node.getTextForChild("ImageUrl");
		rating = new Rating(node.getChildWithName("Rating"));
	}
}
