package com.belravel.nba.mobile.draft.analysis;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A team's draft analysis page: title, needs and the analysis text.
 */
public class DraftTeamData implements Serializable {

	private static final long serialVersionUID = -5061570118874385203L;

	public String title;
	public String description;
	public String text;

	public DraftTeamData(Node node) {
		title = node.getTextForChild("Title");
		description = node.getTextForChild("Description");
		text = node.getTextForChild("Text");
	}
}
