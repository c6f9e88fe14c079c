/*
 * Lists tweets loaded from XML and lets the user open one or compose a new one. loadWithNode
 * builds a TwitterData, which populate turns into one TwitterRow per tweet for the adapter;
 * getCannedLoadingId names a bundled raw resource. Tapping a row opens TweetActivity through
 * openTweet, and the titlebar compose button starts the Twitter composer with the feed's hashtags
 * as text. A successful result for that request code is recorded in analytics and reported to
 * LoyaltyManager as a tweet action.
 */
package com.belravel.nba.mobile.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nhl.gc1314.buf.R;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.ListLoadingActivity;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.twitter.data.Tweet;
import com.belravel.nba.mobile.twitter.data.TwitterData;
import com.belravel.nba.mobile.twitter.list.TwitterAdapter;
import com.belravel.nba.mobile.twitter.list.TwitterRow;
import com.belravel.nba.mobile.twitter.tweet.TweetActivity;
import com.belravel.nba.mobile.twitter.tweet.TweetData;

import java.util.ArrayList;

public class TwitterActivity extends ListLoadingActivity<TwitterRow> implements View.OnClickListener
{
	private static final int TWEET_COMPOSER_REQUEST_CODE = 100;
	private TwitterData data;
	private View tweetButton;

	@Override
	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_TWITTER;
	}

	@Override
	protected void loadWithNode(Node node)
	{
		data = new TwitterData(node);
	}

	@Override
	protected int getCannedLoadingId()
	{
		return R.raw.twitter;
	}

	@Override
	protected void populate()
	{
		// A fresh list is built on every call, so rows are always rebuilt from data rather than
		// patched.
		ArrayList<TwitterRow> rows = new ArrayList<TwitterRow>();
		for (Tweet tweet : data)
		{
			rows.add(new TwitterRow(tweet));
		}

		listAdapter.setItems(rows);

        // Forces the visible rows to redraw with the new items.
        list.invalidateViews();
    }

    @Override
	protected void populateTitlebar()
    {
		super.populateTitlebar();

        setTitle("Twitter");
        // The returned view is kept so that onClick can tell the compose button apart from other
        // clicks.
        tweetButton = titlebar.setRightIconButton(R.drawable.icon_compose, this);
		tweetButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_compose_tweet));
    }

    @Override
	protected boolean usesRefreshButton()
    {
        return true;
    }

    @Override
	protected ArrayListAdapter<TwitterRow> getAdapter()
	{
        return new TwitterAdapter(this, mainHandler);
    }

    @Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
	{
        TwitterRow row = listAdapter.itemAtIndex(position);
		// data is null until loadWithNode has run, in which case no hashtags are passed.
		openTweet(this, row.tweet, (data == null ? "" : data.hashtags));
    }

    @Override
	public void onClick(View v)
	{
		if(v.equals(tweetButton))
		{
			TweetComposer.Builder builder = new TweetComposer.Builder(this)
					.text((data == null ? "" : data.hashtags));

			startActivityForResult(builder.createIntent(), TWEET_COMPOSER_REQUEST_CODE);
		}

		// The parent still receives every click, including the compose button.
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK for the composer request counts; a cancelled compose is not recorded.
		if(requestCode == TWEET_COMPOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK)
		{
			AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), getResources().getString(R.string.analytics_event_minor_tweet_submit));
			LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
		}
	}

	/**
	 * Static so that any context can open a tweet; a null tags value is sent as an empty string
	 * under the hashtags extra.
	 */
	public static void openTweet(Context context, Tweet tweet, String tags)
	{
		Intent intent = new Intent(context, TweetActivity.class);
		intent.putExtra("Tweet activity extra tweet", new TweetData(tweet));
		intent.putExtra("Tweet activity extra hashtags", (tags == null ? "" : tags));
		context.startActivity(intent);
	}

	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_twitter;
	}

}
