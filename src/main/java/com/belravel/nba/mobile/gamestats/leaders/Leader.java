/*
 * Holds one leader's details read from an XML node: the constructor copies named attributes into
 * public string fields, takes the image URL from the text of the ImageUrl child, and builds one
 * Stat for each Stats child.
 */
package com.belravel.nba.mobile.gamestats.leaders;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class Leader {

	public String id, name, shortName, position, height, weight, statLeading, context, imageUrl;
	public ArrayList<Stat> stats;
	
	public Leader (Node leader) {

		id = leader.getAttributeWithName("Id");
		name = leader.getAttributeWithName("Name");
		shortName = leader.getAttributeWithName("ShortName");
		position = leader.getAttributeWithName("Position");
		height = leader.getAttributeWithName("Height");
		weight = leader.getAttributeWithName("Weight");
		statLeading = leader.getAttributeWithName("statLeading");
		context = leader.getAttributeWithName("context");
		imageUrl = leader.getTextForChild("ImageUrl");
		
		// The list is presized to the number of Stats children, so the loop below fills it without
		// growing it.
		stats = new ArrayList<Stat>(leader.countChildrenWithName("Stats"));
		for (Node stat : leader.getChildrenWithName("Stats")) {
			stats.add(new Stat(stat));
		}
		
	}
	
	/**
	 * This is a non-static inner class, so each Stat holds a reference to its enclosing Leader and
	 * can only be created through one.
	 */
	public class Stat {

		public String statName, statAbbreviation, statValueShort, statValueFull;

		public Stat (Node stat) {
			statName = stat.getAttributeWithName("StatName");
			statAbbreviation = stat.getAttributeWithName("StatAbbreviation");
			statValueShort = stat.getAttributeWithName("StatValueShort");
			statValueFull = stat.getAttributeWithName("StatValueFull");
		}
	}
}
