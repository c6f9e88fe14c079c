/*
 * Turns a replay XML node into a list of sections, one per ReplaySection child in document order.
 * It also keeps the optional text and image URL for when no replays exist.
 */
package com.belravel.nba.mobile.live.highlights.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class HighlightData extends ArrayList<HighlightSection> {
	
	private static final long serialVersionUID = 2768921979307228927L;

	private static final String NODE_SEC = "ReplaySection";

    public String unavailable_text;
    public String unavailableImageUrl;
	
	public HighlightData (Node node) {
		
		// Presizes the list to the section count, so the adds below never have to grow it.
		super(node.countChildrenWithName(NODE_SEC));
		
		for (Node n : node.getChildrenWithName(NODE_SEC))
			super.add(new HighlightSection(n));

        unavailable_text = node.getTextForChild("Unavailable");
        unavailableImageUrl = node.getTextForChild("UnavailableImageUrl");
	}

}
