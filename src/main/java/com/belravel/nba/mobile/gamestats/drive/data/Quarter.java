/*
 * Holds one quarter's heading, read from the Heading attribute, and its Drive children parsed in
 * document order.
 */
package com.belravel.nba.mobile.gamestats.drive.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Quarter implements Serializable {

	private static final String NODE_DRIVE = "Drive";
	
	private static final String ATTR_NAME = "Heading";
	
	public String name;
	public List<Drive> drives;
	
	public Quarter(Node node) {
		name = node.getAttributeWithName(ATTR_NAME);
		// drives is never null after construction, so a quarter without Drive children leaves an
		// empty list.
		drives = new ArrayList<Drive>();
		
		List<Node> drive_nodes = node.getChildrenWithName(NODE_DRIVE);
		for(Node drive_node:drive_nodes) {
			drives.add(new Drive(drive_node));
		}
	}
	
	private static final long serialVersionUID = -4567620401304803005L;

}
