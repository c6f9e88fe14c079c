package com.belravel.nba.mobile.roster.coaches;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A coach's bio page. Each field is the text of the matching child element: Name, Title and Bio.
 */
public class CoachBioData implements Serializable {

	private static final long serialVersionUID = 6520744127017358802L;

	public String name;
	public String title;
	public String bio;

	public CoachBioData(Node node) {
		this.name = node.getTextForChild("Name");
		this.title = node.getTextForChild("Title");
		this.bio = node.getTextForChild("Bio");
	}
}
