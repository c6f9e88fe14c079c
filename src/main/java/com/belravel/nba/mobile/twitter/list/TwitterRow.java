package com.belravel.nba.mobile.twitter.list;

import com.belravel.nba.mobile.twitter.data.Tweet;

/**
 * One row of the twitter list.
 */
public class TwitterRow {
	public Tweet tweet;

	public TwitterRow(Tweet tweet) {
		this.tweet = tweet;
	}
}
