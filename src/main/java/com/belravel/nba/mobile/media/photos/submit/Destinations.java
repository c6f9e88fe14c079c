/*
 * Builds a list holding one Destination for each Destination child of the root, in document order,
 * after sizing the list to their count.
 */
package com.belravel.nba.mobile.media.photos.submit;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class Destinations extends ArrayList<Destination>{

	
	public Destinations(Node root){
		super(root.countChildrenWithName("Destination"));
		for(Node destination : root.getChildrenWithName("Destination"))
				super.add(new Destination(destination));		
	}
}
