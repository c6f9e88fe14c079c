package com.belravel.nba.mobile.gamestats.preview;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * The preview article of a game, with the texts used to share it.
 */
public class PreviewData implements Serializable {

	private static final long serialVersionUID = 3587519146036702203L;

	public static class Social implements Serializable {
		private static final long serialVersionUID = -850712336219437465L;
		public String text, url, facebook, twitter;

		Social(Node node) {
			text = node.getTextForChild("Text");
			url = node.getTextForChild("Url");
			facebook = node.getTextForChild("Facebook");
			twitter = node.getTextForChild("Twitter");
		}
	}

	public String gameId;
	public boolean available;
	public String story, date, headline, imageUrl;
	public Social social;

	public PreviewData(Node node, String gameId) {
		this.gameId = gameId;
		available = node.getBooleanChildWithName("Available");
		headline = node.getTextForChild("Headline");
		date = node.getTextForChild("Date");
		story = node.getTextForChild("Story");
		imageUrl = node.getTextForChild("ImageUrl");
		social = new Social(node.getChildWithName("Social"));
	}
}
