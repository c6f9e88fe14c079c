package com.belravel.nba.mobile.twitter.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.social.hub.SocialHubItem;

import java.io.Serializable;

/**
 * One tweet as the twitter list shows it: when, who, the text and the author's image.
 */
public class Tweet implements Serializable {
	private static final long serialVersionUID = 1L;

	public String time;
	public String user;
	public String content;
	public String imageUrl;

	/** A Tweet node of the twitter feed. */
	public Tweet(Node node) {
		time = node.getTextForChild("Time");
		user = node.getTextForChild("User");
		content = node.getTextForChild("Text");
		imageUrl = node.getTextForChild("ImageUrl");
	}

	/** A tweet of the social hub feed. */
	public Tweet(SocialHubItem item) {
		time = item.date_formatted;
		user = item.screenName;
		content = item.text;
		imageUrl = item.imageUrl;
	}
}
