/*
 * A list of Coach objects, one for each Coach child of the given node, kept in the order those
 * children are returned, with capacity pre-sized to their count.
 */
package com.belravel.nba.mobile.roster.coaches;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class CoachRosterData extends ArrayList<Coach> implements Serializable {
	
	private static final long serialVersionUID = 2509181541926303136L;

	public CoachRosterData(Node data) {
		super(data.countChildrenWithName("Coach"));
        ArrayList<Node> coaches = data.getChildrenWithName("Coach");
        for (Node n : coaches) {
            super.add(new Coach(n));
        }
	}
}
