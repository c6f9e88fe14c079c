/*
 * Shows one tweet passed in the launching intent, with reply and retweet buttons that open the
 * tweet composer with prefilled text. The tweet and the optional hashtags are read from extras in
 * onCreate, before the base class is created. populateViews, populateTitlebar and onClick then use
 * them. A composer result of RESULT_OK under the shared request code records an analytics event
 * and a loyalty TWEET action.
 */
package com.belravel.nba.mobile.twitter.tweet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.ImageCacheSetter;

public class TweetActivity extends YinzMenuActivity implements View.OnClickListener {

	private TweetData tweet;
	private String hashtags;
	private Bitmap image;

	public static final String EXTRA_TWEET = "Tweet activity extra tweet";
	public static final String EXTRA_HASHTAGS = "Tweet activity extra hashtags";

	private View buttonReply;
	private View buttonRetweet;

	private static final int TWEET_COMPOSER_REQUEST_CODE = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent i = super.getIntent();
		// EXTRA_TWEET is in effect required, because populateViews and populateTitlebar read tweet
		// without a null check.
		if(i.hasExtra(EXTRA_TWEET)) {
			tweet = (TweetData) i.getSerializableExtra(EXTRA_TWEET);
		}

		if(i.hasExtra(EXTRA_HASHTAGS)) {
			hashtags = i.getStringExtra(EXTRA_HASHTAGS);
		}
		
		// The fields are set first so they are in place for anything the base class runs during
		// its own onCreate.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void populateViews() {
		setContentView(R.layout.tweet_activity);

		View tweetView = findViewById(R.id.tweet_detail_view);

		format.formatTextView(tweetView, R.id.twitter_item_date, tweet.time);
		// The name gets an "@" prefix here, while the title bar shows the bare user name.
		format.formatTextView(tweetView, R.id.twitter_item_name, "@" + tweet.user);
		format.formatTextView(tweetView, R.id.twitter_item_text, tweet.content);

		ImageView ThumbView = (ImageView)tweetView.findViewById(R.id.social_item_thumb);
		ThumbnailCache.retreiveImage(mainHandler, tweet.imageUrl, new ImageCacheSetter(ThumbView), ThumbView);

		buttonReply = tweetView.findViewById(R.id.button_reply);
		((TextView)buttonReply.findViewById(R.id.button_reply_text)).setText("REPLY");
		buttonReply.setOnClickListener(this);

		buttonRetweet = tweetView.findViewById(R.id.button_retweet);
		((TextView)buttonRetweet.findViewById(R.id.button_retweet_text)).setText("RETWEET");
		buttonRetweet.setOnClickListener(this);
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		setTitle(tweet.user);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(buttonReply)) {
			// For user "fan" and hashtags "#go" the text is "@fan #go"; with no hashtags extra it
			// is "@fan " with a trailing space.
			final TweetComposer.Builder builder = new TweetComposer.Builder(this).text("@" + tweet.user + " " + (hashtags==null ? "" : hashtags));
			startActivityForResult(builder.createIntent(), TWEET_COMPOSER_REQUEST_CODE);
		}
		else if (v.equals(buttonRetweet)) {
			// For user "fan", content "Great game" and hashtags "#go" the text is "RT @fan Great
			// game #go".
			final TweetComposer.Builder builder = new TweetComposer.Builder(this).text("RT @" + tweet.user + " " + tweet.content + " " + (hashtags==null ? "" : hashtags));
			startActivityForResult(builder.createIntent(), TWEET_COMPOSER_REQUEST_CODE);
		}
		// Every click, the two buttons included, is also passed on to the base class.
		super.onClick(v);
	}

	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Reply and retweet share one request code, so either one finished with RESULT_OK counts
        // as a TWEET action. Cancelled or other results record nothing.
        if (requestCode == TWEET_COMPOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            
        	AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), getResources().getString(R.string.analytics_event_minor_tweet_submit));
            LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
        }
        
    }

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_tweet;
	}
}
