/*
 * Builds a titled group of stat items, one PlayerCardStatItem per Stat child in document order;
 * the title stays null when the node has no Title attribute.
 */
package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class PlayerCardStat implements Serializable {
	private static final long serialVersionUID = -5053735247468721686L;

	public String title;
	public ArrayList<PlayerCardStatItem> items;


	public PlayerCardStat(Node node) {

		if (node.hasAttributeWithName("Title"))
			this.title = node.getAttributeWithName("Title");

		this.items = new ArrayList<>();

		for (Node stat : node.getChildrenWithName("Stat")) {
			this.items.add(new PlayerCardStatItem(stat));
		}

	}
}
