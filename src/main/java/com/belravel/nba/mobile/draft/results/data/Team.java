package com.belravel.nba.mobile.draft.results.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A team's draft review: its tricode, its needs and its draft grade.
 */
public class Team implements Serializable {

	private static final long serialVersionUID = 3310622951327455087L;

	public String tricode;
	public String needs;
	public String grade;

	public Team(Node node) {
		tricode = node.getAttributeWithName("TriCode");
		needs = node.getTextForChild("Needs");
		grade = node.getTextForChild("Grade");
	}
}
