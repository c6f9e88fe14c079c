/*
 * Wraps each Group child of a node in a SortRosterSection and appends it to sections, in the order
 * getChildrenWithName returns them. With no Group children the list stays empty.
 */
package com.belravel.nba.mobile.roster.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class SortRosterData implements Serializable {

	private static final long serialVersionUID = -5675892404395294909L;
	
	public ArrayList<SortRosterSection> sections = new ArrayList<SortRosterSection>();
	
	public SortRosterData(Node n) {
        
		ArrayList<Node> section_list = n.getChildrenWithName("Group");
        for (Node section_node : section_list) {
            sections.add(new SortRosterSection(section_node));
        }
        
    }
}
