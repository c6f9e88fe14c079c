package com.belravel.nba.mobile.gamestats.schedule.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * The app's own team in a schedule feed (its Team element): shown opposite each opponent.
 */
public class ClientTeam implements Serializable {

	private static final long serialVersionUID = 2917314680263370511L;

	public String fullName, name, triCode, record, ladder;

	public ClientTeam(Node node) {
		fullName = node.getAttributeWithName("FullName");
		name = node.getAttributeWithName("Name");
		triCode = node.getAttributeWithName("TriCode");
		record = node.getAttributeWithName("Record");
		ladder = node.getAttributeWithName("Ladder");
	}
}
