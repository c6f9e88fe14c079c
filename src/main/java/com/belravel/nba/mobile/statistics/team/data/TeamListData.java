/*
 * Collects every Team child of a node into a list in document order and finds teams by id.
 */
package com.belravel.nba.mobile.statistics.team.data;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.scores.Team;

import java.util.ArrayList;

public class TeamListData extends ArrayList<Team> {
	private static final long serialVersionUID = 2914920604824241168L;

	public TeamListData(Node n){
		// Sized to the Team child count, so the adds never grow the backing array.
		super(n.countChildrenWithName("Team"));
		DLog.v("There are " + n.countChildrenWithName("Team") + " teams");
		
		for(Node curNode :n.getChildrenWithName("Team")){
			super.add(new Team(curNode));
		}
	}
	
	/**
	 * Linear search that returns the first Team whose id equals the argument, or null if none
	 * does. id must be non-null.
	 */
	public Team teamForId(String id){
		for (Team t: this)
			if (id.equals(t.id))
				return t;
		return null;
	}
}
