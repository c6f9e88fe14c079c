/*
 * Shows a Twitter timeline chosen from a list of feed items, and a compose button in the title
 * bar. The feed list either arrives as a serialized extra or, when absent, is fetched from the
 * social loading URL and parsed in loadWithNode; loadRequired is true only in that second case.
 * populate shows the default item's timeline and, when there are two or more items, fills a
 * spinner whose positions match the list so that a selection reloads the feed. Results from the
 * composer are reported to analytics and loyalty, and every result is also passed to the Twitter
 * auth client.
 */
package com.belravel.nba.mobile.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.nhl.gc1314.buf.R;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.twitter.sdk.android.tweetui.CollectionTimeline;
import com.twitter.sdk.android.tweetui.SearchTimeline;
import com.twitter.sdk.android.tweetui.Timeline;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.twitter.sdk.android.tweetui.TwitterListTimeline;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.social.hub.TwitterKitData;
import com.belravel.nba.mobile.util.config.Config;

public class TwitterKitActivity extends LoadingActivity implements View.OnClickListener {

    public static final String TWITTER_KIT_DATA = "twitter kit data extra data";

    private TwitterKitData twitterKitData;

    private ListView twitterView;

    private View tweetButton;

    private TwitterAuthClient authClient;

    private Spinner mAccountsSpinner;

    private View mSpinnerFrame;

    /**
     * position indexes twitterKitItems directly. This works because populate adds spinner titles
     * in list order, so the spinner order and the list order must stay the same.
     */
    private AdapterView.OnItemSelectedListener mOnAccountSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            TwitterKitData.Item item = twitterKitData.twitterKitItems.get(position);
            // Switching on a null enum throws NullPointerException, so items with no type are
            // skipped here and again in populate.
            if (item != null && item.type != null) {
                updateTwitterFeed(item);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public boolean shouldAutoupdate() {
        return false;
    }

    /**
     * Builds one timeline by item type: SEARCH runs the query text, COLLECTION uses it as a
     * numeric id, and LIST uses slug and owner. Any other type leaves the timeline null and shows
     * the error dialog instead.
     */
    private void updateTwitterFeed(TwitterKitData.Item item) {
        Timeline<Tweet> timeline = null;

        item.getQuery();
        switch(item.type) {
            case SEARCH:
                timeline = new SearchTimeline.Builder().query(item.getQuery()).build();
                break;
            case COLLECTION:
                // Long.valueOf throws NumberFormatException for a query that is not a number, for
                // example "abc", and nothing here catches it.
                timeline = new CollectionTimeline.Builder().id(Long.valueOf(item.getQuery())).build();
                break;
            case LIST:
                timeline = new TwitterListTimeline.Builder()
                        .slugWithOwnerScreenName(item.listSlug, item.owner)
                        .build();
                break;
        }

        if (timeline != null) {
            //load Twitter items
            TweetTimelineListAdapter twitterAdapter = new TweetTimelineListAdapter.Builder(this)
                    .setTimeline(timeline)
                    .setViewStyle(R.style.tw__TweetLightWithActionsStyle)
                    .setOnActionCallback(actionCallback)
                    .build();

            // Replacing the adapter swaps in the whole new timeline. The action callback is
            // attached so that auth failures from tweet actions can trigger sign-in.
            twitterView.setAdapter(twitterAdapter);
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Error");
            dialog.setMessage("We are having problems loading content at this time. If you continue having issues please send app feedback via app settings");
            dialog.create().show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        authClient = new TwitterAuthClient();

        // The data is read before super.onCreate so that any overridden hook the base class calls
        // during it, such as loadRequired, already sees the passed-in data.
        if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(TWITTER_KIT_DATA)) {
            twitterKitData = (TwitterKitData) getIntent().getExtras().getSerializable(TWITTER_KIT_DATA);
        }

        groupQueryParamName = "group";

        super.onCreate(savedInstanceState);

        // Without passed-in data a loading indicator is shown; populate hides it once the data is
        // ready.
        if (twitterKitData == null) {
            showSpinner();
        }
    }

    @Override
    protected String getLoadingUrl() {
        return getResources().getString(R.string.config_base_url) + getResources().getString(R.string.LOADING_PATH_SOCIAL);
    }

    @Override
    protected boolean loadRequired() {
        return(twitterKitData == null);
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        return false;
    }

    @Override
    protected void loadWithNode(Node parentNode) {
        twitterKitData = new TwitterKitData(parentNode);
    }

    @Override
    protected void populate() {
        super.populate();
        // The spinner index below depends on this default: indexOf returns -1 when it is null or
        // not in the list, and then the spinner stays at position 0.
        TwitterKitData.Item item = twitterKitData.getDefault();
        if(item != null && item.type != null) {
            updateTwitterFeed(item);
        }

        // The selector appears only for two or more items. Android spinners report their initial
        // selection, so the spinner is started on the default item.
        if(twitterKitData.twitterKitItems.size() > 1) {
            mSpinnerFrame.setVisibility(View.VISIBLE);

            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.twitterkit_account_item);
            for(int i = 0; i < twitterKitData.twitterKitItems.size(); i++) {
                spinnerAdapter.add(twitterKitData.twitterKitItems.get(i).title);
            }
            // Titles are added in list order, so spinner position i maps to twitterKitItems.get(i)
            // in the selection listener.
            mAccountsSpinner.setAdapter(spinnerAdapter);
            int defaultIndex = twitterKitData.twitterKitItems.indexOf(item);
            if (defaultIndex >= 0) {
                mAccountsSpinner.setSelection(defaultIndex);
            }
            mAccountsSpinner.setOnItemSelectedListener(mOnAccountSelected);
        } else {
            mAccountsSpinner.setVisibility(View.GONE);
            mSpinnerFrame.setVisibility(View.GONE);
        }

        hideSpinner();
    }

    /**
     * A failed tweet action caused by a TwitterAuthException starts Twitter authorization. Neither
     * callback acts on the outcome, and other failures are ignored.
     */
    final Callback<Tweet> actionCallback = new Callback<Tweet>() {
        @Override
        public void success(Result<Tweet> result) {

        }

        @Override
        public void failure(TwitterException exception) {
            if (exception instanceof TwitterAuthException) {
                authClient.authorize(TwitterKitActivity.this, new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> result) {

                    }

                    @Override
                    public void failure(TwitterException exception) {

                    }
                });
            }
        }
    };

    @Override
    protected void populateTitlebar() {
        titlebar.setCenterTitle("Twitter");
        // The returned view is kept so that onClick can recognise the compose button by equals.
        tweetButton = titlebar.setRightIconButton(R.drawable.icon_compose, this, Config.RESOURCE_VERSION);
        tweetButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_compose_tweet));
    }

    @Override
    public void onClick(View v) {
        if (v.equals(tweetButton)) {
            // Prefills the tweet with the feed data's composeText. The result comes back to
            // onActivityResult under TWEET_COMPOSER_REQUEST_CODE.
            final TweetComposer.Builder builder = new TweetComposer.Builder(this)
                    .text(twitterKitData.composeText);

            startActivityForResult(builder.createIntent(), TWEET_COMPOSER_REQUEST_CODE);
        }
    }

    private static final int TWEET_COMPOSER_REQUEST_CODE = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TWEET_COMPOSER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Only a RESULT_OK from the composer counts as a submitted tweet and reports TWEET
                // to loyalty; a cancelled compose reports nothing.
                AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), getResources().getString(R.string.analytics_event_minor_tweet_submit));
                LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
            }
        }

        // Every result reaches the auth client, including composer results, so the authorization
        // started from actionCallback can finish.
        authClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void populateViews() {
        // populate and updateTwitterFeed use these three view references, so this must run before
        // them.
        setContentView(R.layout.activity_twitterkit);
        twitterView = (ListView) findViewById(R.id.twitter_kit_list_view);
        mAccountsSpinner = (Spinner) findViewById(R.id.accounts_spinner);
        mSpinnerFrame = findViewById(R.id.spinner_frame);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_twitter;
    }
}
