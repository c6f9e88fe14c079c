package com.belravel.nba.mobile.draft.analysis;

import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.draft.results.data.Rating;
import com.belravel.nba.mobile.draft.results.data.Team;

import java.io.Serializable;

/**
 * A pick's analysis page: the player, the drafting team, the analysis text, the fan rating and the
 * texts used to share it.
 */
public class PickDetailData implements Serializable {

	private static final long serialVersionUID = 1772417245937402125L;

	public String id;
	public String title;
	public String name;
	public String description;
	public String analysis;
	public String college;
	public String height;
	public String weight;
	public Team team;
	public Rating rating;
	public SocialShareData social;

	public PickDetailData(Node node) {
		id = node.getAttributeWithName("Id");
		title = node.getTextForChild("Title");
		name = node.getTextForChild("Name");
		description = node.getTextForChild("Description");
		analysis = node.getTextForChild("Analysis");
		college = node.getTextForChild("College");
		height = node.getTextForChild("Height");
		weight = node.getTextForChild("Weight");
		team = new Team(node.getChildWithName("Team"));
		rating = new Rating(node.getChildWithName("Rating"));
		social = new SocialShareData(node.getChildWithName("Social"));
	}
}
