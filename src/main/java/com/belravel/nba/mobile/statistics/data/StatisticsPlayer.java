/*
 * One player row of a statistics section. The superclass parses its stats groups from the node,
 * and this class adds the player's string attributes, the section heading and the row's position
 * within the section.
 */
package com.belravel.nba.mobile.statistics.data;

import android.text.TextUtils;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

public class StatisticsPlayer extends StatsGroups {

	private static final long serialVersionUID = 8573488237708912232L;

	public String id;
	public final String name, number, position, number_rank, college, height, weight, year, statLine, heading, imageUrl;
	public String name_rank;
	public int sectionOrder;
	
    public StatisticsPlayer(String heading, int sectionOrder){
        // Builds the row from an empty Node, so every attribute and the image URL take whatever
        // Node returns when nothing is present.
        this(new Node(), heading, sectionOrder);

    }

	public StatisticsPlayer(Node node, String heading, int sectionOrder) {
		super(node);

		this.sectionOrder = sectionOrder;
		
		id = node.getAttributeWithName("Id"); 
		name = node.getAttributeWithName("Name"); 		
		number = node.getAttributeWithName("Number"); 
		position = node.getAttributeWithName("Position"); 

		name_rank = node.getAttributeWithName("NameRank");
		number_rank = node.getAttributeWithName("NumberRank");
		college = node.getAttributeWithName("College");
		height = node.getAttributeWithName("Height");
		weight = node.getAttributeWithName("Weight");
		// The "Class" attribute is stored under the name year.
		year = node.getAttributeWithName("Class");
		statLine = node.getAttributeWithName("StatLine");
		
		this.heading = heading;
		
		imageUrl = node.getTextForChild("ImageUrl");
	}

    public boolean isHeading()
    {
        // TextUtils.isEmpty is true for both null and "", so any row without an id counts as a
        // heading row.
        if (TextUtils.isEmpty(id)){
            return true;
        }
        else{
            return false;
        }

    }
	
}
