package com.belravel.nba.mobile.fantasy.tracker.data;

import com.belravel.common.android.util.StatsGroups;
import com.belravel.common.android.xml.Node;

/**
 * One player of a fantasy team section, read from a PlayerFantasyStats node, with its stat columns.
 */
public class FantasyPlayer extends StatsGroups {

	private static final long serialVersionUID = 2466921031418917130L;

	public String id;
	public String name;
	public String number;

	public FantasyPlayer(Node node) {
		super(node);
		id = node.getAttributeWithName("Id");
		name = node.getAttributeWithName("Name");
		number = node.getAttributeWithName("Number");
	}
}
