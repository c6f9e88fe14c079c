package com.belravel.nba.mobile.gamestats.recap;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * The recap article of a finished game.
 */
public class RecapData implements Serializable {

	private static final long serialVersionUID = -7781209354130561738L;

	public String gameId;
	public boolean available;
	public String story, date, headline, imageUrl;

	public RecapData(Node node, String gameId) {
		this.gameId = gameId;
		available = node.getBooleanChildWithName("Available");
		headline = node.getTextForChild("Headline");
		date = node.getTextForChild("Date");
		story = node.getTextForChild("Story");
		imageUrl = node.getTextForChild("ImageUrl");
	}
}
