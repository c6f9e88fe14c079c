/*
 * Hosts a SocialHubFragment and adds compose and refresh buttons to the title bar. Compose opens
 * the Twitter TweetComposer prefilled with the hashtag string from the fragment's SocialHubData. A
 * successful compose result logs an analytics event and reports a tweet action to LoyaltyManager.
 * Refreshing is delegated to the fragment's loaders, and the refreshing flag decides whether the
 * start of a load shows the full-screen spinner or only the animated refresh button. Loading state
 * comes from the fragment.
 */
package com.belravel.nba.mobile.social.hub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nhl.gc1314.buf.R;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.fragment.support.SupportLoadingFragment;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.rewards.LoyaltyManager;

public class SocialHubActivity extends LoadingActivity implements View.OnClickListener, SupportLoadingFragment.LoadListener
{
	private static final int TWEET_COMPOSER_REQUEST_CODE = 100;
	
	private View composeButton;
	private SocialHubFragment hubFragment;
	private boolean refreshing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		setTitle("TWITTER");
		// Kept so onClick can tell the compose button apart from the refresh button.
		composeButton = titlebar.setRightIconButton(R.drawable.icon_compose, this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected boolean loadRequired()
	{
		return true;
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.social_hub_activity);
		// Looked up only after setContentView inflates the layout that contains the fragment.
		this.hubFragment = (SocialHubFragment) getFragmentManager().findFragmentById(R.id.social_hub_fragment);
	}

	@Override
	protected boolean usesRefreshButton()
	{
		return true;
	}
	
	@Override
	public void onClick(View view)
	{
		if(view.equals(refreshButton))
		{
			this.refresh(true);
		}
		else if(view.equals(composeButton))
		{
			if(this.hubFragment == null)
			{
				return;
			}
			SocialHubData data = this.hubFragment.getSocialData();
			TweetComposer.Builder builder = new TweetComposer.Builder(this)
					.text(data == null ? "" : data.hashtag_append_string);
			this.startActivityForResult(builder.createIntent(), TWEET_COMPOSER_REQUEST_CODE);
		}
		// The superclass still sees every click, including compose clicks.
		super.onClick(view);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only results for the composer request code count; any other result is ignored here.
		if(requestCode == TWEET_COMPOSER_REQUEST_CODE)
		{
			if(resultCode == RESULT_OK)
			{
				AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), getResources().getString(R.string.analytics_event_minor_tweet_submit));
				LoyaltyManager.reportAction(SocialHubActivity.this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
			}
		}
	}

	@Override
	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_MEDIA_LONG;
	}

	@Override
	protected void loadWithNode(Node node)
	{

	}

	@Override
	protected boolean shouldRefreshOnResume()
	{
		// Content is not reloaded on resume; only refresh reloads it.
		return false;
	}

	@Override
	protected void refresh(boolean userTriggered)
	{
		// A refresh is skipped while the fragment is already loading, so loads do not overlap.
		if(!this.hubFragment.isLoading())
		{
			// Set before dispatching, so onLoadBegin sees it and shows the animated button instead
			// of the spinner.
			refreshing = true;
			super.animateRefreshButton();
			this.hubFragment.dispatchLoadersRefresh(true);
		}
	}

	@Override
	public void onLoadBegin()
	{
		if(!this.refreshing)
		{
			super.postShowSpinner();
		}
	}

	@Override
	public void onLoadComplete()
	{
		super.postHideSpinner();
		// Cleared after each load, so a later load that was not started by refresh shows the
		// spinner again.
		this.refreshing = false;
	}

	@Override
	public boolean childIsLoading()
	{
		return hubFragment.isLoading();
	}
}
