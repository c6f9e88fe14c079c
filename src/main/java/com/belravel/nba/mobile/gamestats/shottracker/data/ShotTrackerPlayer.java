package com.belravel.nba.mobile.gamestats.shottracker.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A player of the shot tracker. ShotTrackerTeam adds his shots and computes the paint, two and
 * three breakdowns from them; free throws come from the feed.
 */
public class ShotTrackerPlayer implements Serializable {

	private static final long serialVersionUID = 1424066914436917386L;

	public String id, name, number, position, height, weight, experience, college;
	public ArrayList<ShotTrackerShot> shots = new ArrayList<ShotTrackerShot>();
	public ShotBreakdown freeThrowBreakdown, paintBreakdown, twoBreakdown, threeBreakdown;
	public String freeThrowStat, twoStat, threeStat;

	public ShotTrackerPlayer(Node node) {
		id = node.getAttributeWithName("Id");
		name = node.getAttributeWithName("Name");
		number = node.getAttributeWithName("Number");
		position = node.getAttributeWithName("Position");
		height = node.getAttributeWithName("Height");
		weight = node.getAttributeWithName("Weight");
		experience = node.getAttributeWithName("Experience");
		college = node.getAttributeWithName("College");
		freeThrowBreakdown = new ShotBreakdown(node.getChildWithName("FreeThrowsByQuarter"));
	}

	public void setStatsForFilters(String free, String two, String three) {
		freeThrowStat = free;
		twoStat = two;
		threeStat = three;
	}
}
