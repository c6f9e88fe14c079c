/*
 * Parses a whole scores feed into its Day elements, the text label for the week and a WeekData.
 * ScoresActivity uses the previous and next ids in WeekData as loading ids when paging.
 */
package com.belravel.nba.mobile.scores.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class ScoresData extends ArrayList<Day> implements Serializable
{
	private static final long serialVersionUID = 2526710597050652177L;
	
	private static final String NODE_DAY = "Day";
	private static final String NODE_WEEK = "Week";
	
	public String week;
	public WeekData weeks;

	public ScoresData(Node node) 
	{
		super(node.countChildrenWithName(NODE_DAY));
		
		this.week = node.getTextForChild(NODE_WEEK);
		// Built from the Weeks child; its previous and next values decide whether the page buttons
		// load anything.
		this.weeks = new WeekData(node.getChildWithName("Weeks"));

		for (Node dayNode: node.getChildrenWithName(NODE_DAY)) {
			super.add(new Day(dayNode));
		}
	}
	
	/**
	 * Holds week ids as raw text; an empty previous or next value makes ScoresActivity ignore that
	 * page button.
	 */
	public static class WeekData implements Serializable {
		public String previous;
		public String current;
		public String next;
		
		public WeekData(Node n) {
			this.previous = n.getTextForChild("Previous");
			this.current = n.getTextForChild("Current");
			this.next = n.getTextForChild("Next");
		}
	}
}
