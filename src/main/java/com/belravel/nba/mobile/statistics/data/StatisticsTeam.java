/*
 * Parses a team summary node: the text of its Name, Rank, TriCode and Description children, plus
 * one NamedValue for each "NamedValue" child under "StatBoxes", kept in document order.
 */
package com.belravel.nba.mobile.statistics.data;

import com.belravel.common.android.util.NamedValue;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class StatisticsTeam implements Serializable {
	
	private static final long serialVersionUID = -8763344510882226673L;
	
	private static final String NODE_NAME = "Name";
	private static final String NODE_RANK = "Rank";
	private static final String NODE_TRI = "TriCode";
	private static final String NODE_STATS = "StatBoxes";
	private static final String NODE_NV = "NamedValue";
	private static final String NODE_DESC = "Description";
	

	
	public ArrayList<NamedValue> boxstats;
	public String name;
	public String tricode;
	public String rank;
	public String record;
	
	public StatisticsTeam(Node n) {
		name = n.getTextForChild(NODE_NAME);
		rank = n.getTextForChild(NODE_RANK);
		tricode= n.getTextForChild(NODE_TRI);
		// The record comes from the "Description" element, not from an element named for it.
		record = n.getTextForChild(NODE_DESC);

		boxstats = new ArrayList<NamedValue>();
		// Expects a "StatBoxes" child on the node; the box stats come only from its "NamedValue"
		// children.
		ArrayList<Node> nv_nodes = n.getChildWithName(NODE_STATS).getChildrenWithName(NODE_NV);
		for ( Node node : nv_nodes ) {
			boxstats.add(new NamedValue(node));
		}

	}
	
}
