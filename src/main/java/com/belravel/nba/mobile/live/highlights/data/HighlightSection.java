/*
 * Parses one ReplaySection node into a list of Highlight entries, one per Replay child in document
 * order. It keeps the section's Heading attribute and its AllPlaysLink flag.
 */
package com.belravel.nba.mobile.live.highlights.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class HighlightSection extends ArrayList<Highlight> {

	private static final long serialVersionUID = -5649774476718775903L;
	
	private static final String ATTR_HEAD = "Heading";
	private static final String NODE_HIGH = "Replay";
	
	public String heading;
    public boolean show_all_plays_link;
	
	public HighlightSection (Node node) {

		// Capacity matches the Replay child count.
		super(node.countChildrenWithName(NODE_HIGH));
		
		heading = node.getAttributeWithName(ATTR_HEAD);
        show_all_plays_link = node.getBooleanAttributeWithName("AllPlaysLink");
		for (Node n : node.getChildrenWithName(NODE_HIGH))
			super.add(new Highlight(n));
	}
}
