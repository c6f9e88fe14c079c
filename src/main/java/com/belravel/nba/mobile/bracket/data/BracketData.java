/*
 * Parses each Section child of the node, in document order, into a BracketSection, with the list
 * presized to the number of sections.
 */
package com.belravel.nba.mobile.bracket.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class BracketData extends ArrayList<BracketSection>{
	
	public BracketData (Node bracketCenterNode){
		super(bracketCenterNode.countChildrenWithName("Section"));
		for (Node sectionNode : bracketCenterNode.getChildrenWithName("Section")){

			super.add(new BracketSection(sectionNode));
		}
	}
	

}
