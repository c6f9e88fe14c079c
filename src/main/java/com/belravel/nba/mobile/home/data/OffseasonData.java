/*
 * List of key dates parsed from the KeyDate children of the offseason node, plus an enabled flag
 * from its Enabled child. HomeData sets hasOffseasonDates from the list size alone, so enabled is
 * read independently of the date count.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.List;

public class OffseasonData extends ArrayList<KeyDate> {
	
	private static final long serialVersionUID = -7412944529571448621L;
	public boolean enabled;

    private static final String NODE_ENABLED = "Enabled";
    private static final String NODE_DATE = "KeyDate";


    public OffseasonData(Node home_node){
		super(home_node.countChildrenWithName(NODE_DATE));
		
		List<Node> date_nodes = home_node.getChildrenWithName(NODE_DATE);
		
		for (Node day_node : date_nodes) {
			super.add(new KeyDate(day_node));
		}

		enabled = home_node.getBooleanChildWithName(NODE_ENABLED);
	}
}
