/*
 * A list of Stream objects, one built from each Stream child of the given node, added in the order
 * those children are returned.
 */
package com.belravel.nba.mobile.radio;

import com.belravel.common.android.radio.Stream;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class RadioData extends ArrayList<Stream> {
	private static final long serialVersionUID = -1790602697478758550L;
	
	public RadioData(Node node){
		ArrayList<Node> stream_nodes = node.getChildrenWithName("Stream");
		for(Node n : stream_nodes){
			Stream s = new Stream(n);
			super.add(s);
		}
	}

}
