/*
 * Parses the root node of the drive feed into its quarters in document order, an optional featured
 * drive and an optional unavailable message.
 */
package com.belravel.nba.mobile.gamestats.drive.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsData;

import java.util.ArrayList;
import java.util.List;

public class DriveStatsData extends GameStatsData {

	private static final String NODE_QUARTER = "Quarter";
	
	public List<Quarter> quarters;
	public Drive featuredDrive;
	public String unavailable_text;
	
	private static final long serialVersionUID = -5357063343254468479L;

	public DriveStatsData(Node node, String gameId) {
		super(gameId);
		
		// quarters is created here, so once construction finishes callers can test its size
		// without a null check.
		quarters = new ArrayList<Quarter>();
		
		List<Node> quarter_nodes = node.getChildrenWithName(NODE_QUARTER);
		for(Node quarter_node:quarter_nodes) {
			quarters.add(new Quarter(quarter_node));
		}

		// featuredDrive stays null when there is no FeaturedDrive child.
		if(node.hasChildWithName("FeaturedDrive")) {
			featuredDrive = new Drive(node.getChildWithName("FeaturedDrive"));
		}
		
		unavailable_text = node.getTextForChild("Unavailable");
	}
}
