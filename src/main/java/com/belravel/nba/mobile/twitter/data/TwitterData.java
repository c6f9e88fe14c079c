/*
 * Parses a node into a list holding one Tweet per Tweet child, in child order, and keeps the text
 * of its HashTags child.
 */
package com.belravel.nba.mobile.twitter.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class TwitterData extends ArrayList<Tweet> {

	private final static String NODE_TWEET = "Tweet"; 

	public String hashtags;

	public TwitterData(Node n) {
		// The capacity equals the Tweet child count, so the adds below never grow the array.
		super(n.countChildrenWithName(NODE_TWEET));
		hashtags = n.getTextForChild("HashTags");

		for (Node tweetNode : n.getChildrenWithName(NODE_TWEET)) {
			super.add(new Tweet(tweetNode));
		}
	}

	private static final long serialVersionUID = -124618430516009201L;
}
