/*
 * Turns each Group child of a node into a StatisticsSection and appends it to the public sections
 * list, in the order getChildrenWithName returns them. A node with no Group children gives an
 * empty list.
 */
package com.belravel.nba.mobile.roster.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.data.StatisticsSection;

import java.io.Serializable;
import java.util.ArrayList;

public class CFLRosterData implements Serializable {

	private static final long serialVersionUID = 7819169395939825326L;
	
	public ArrayList<StatisticsSection> sections = new ArrayList<StatisticsSection>();
	
	public CFLRosterData(Node n) {
        
		ArrayList<Node> section_list = n.getChildrenWithName("Group");
        for (Node section_node : section_list) {
            sections.add(new StatisticsSection(section_node));
        }
        
    }
}
