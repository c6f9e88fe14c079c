/*
 * Parses a stat box node into a list of per-team stat pairs from its Stat children, plus labelled
 * text blocks from its Text children.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.util.TeamTwoValue;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StatBox extends ArrayList<TeamTwoValue> {

	private static final String NODE_CONT = "Content",
			NODE_TEXT = "Text",
			NODE_STAT = "Stat",
			ATTR_TITLE = "Title";

	public static final String KEY_REC = "REC",
			KEY_RUSH = "RUSH",
			KEY_PASS = "PASS";

	public HashMap<String, String> button_stats;
	public ArrayList<String> button_labels;
	
	private static final long serialVersionUID = 5032192213646159498L;

	public StatBox(Node home_node) {
        // Presized to the number of Stat children, which are then added in document order.
        super(home_node.countChildrenWithName(NODE_STAT));
		
		List<Node> team_stats_nodes = home_node.getChildrenWithName(NODE_STAT);
		
		for(Node team_stat_node : team_stats_nodes){
			super.add(new TeamTwoValue(team_stat_node));
			
		}
		
		// button_labels keeps every Title in order, duplicates included, while button_stats keeps
		// only the last Content for a repeated Title.
		button_stats = new HashMap<String, String>();
		button_labels = new ArrayList<String>();
		
		List<Node> stat_box_nodes = home_node.getChildrenWithName(NODE_TEXT);
		
		for(Node stat_box_node : stat_box_nodes){
			String title = stat_box_node.getAttributeWithName(ATTR_TITLE);
			String content = stat_box_node.getTextForChild(NODE_CONT);
			
			button_stats.put(title, content);
			button_labels.add(title);
			
		}
		
		
	}
	
	

}
