package com.belravel.nba.mobile.twitter.tweet;

import com.belravel.nba.mobile.twitter.data.Tweet;

import java.io.Serializable;

/**
 * The tweet handed to TweetActivity in its intent.
 */
public class TweetData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String time;
	public String user;
	public String content;
	public String imageUrl;

	public TweetData(Tweet tweet) {
		time = tweet.time;
		user = tweet.user;
		content = tweet.content;
		imageUrl = tweet.imageUrl;
	}
}
