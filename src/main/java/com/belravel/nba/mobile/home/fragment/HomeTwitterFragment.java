/*
 * Shows a Twitter timeline in a ListView, chosen from the SocialData this fragment loads from the
 * configured base URL and social loading path. onDataAvailable reads the default collection and
 * builds either a CollectionTimeline from its id or a SearchTimeline from its query. It wraps that
 * timeline in a TweetTimelineListAdapter and attaches it to the list on the UI thread. onCreate
 * puts a fresh TwitterAuthClient on a hosting NBAHomeActivity, and actionCallback later uses that
 * client to start authorization again when a tweet action fails with an auth error. The list field
 * set in onCreateView must exist before the posted adapter runnables run.
 */
package com.belravel.nba.mobile.home.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nhl.gc1314.buf.R;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.CollectionTimeline;
import com.twitter.sdk.android.tweetui.SearchTimeline;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.social.data.SocialData;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * {@link RxLoadingFragment} wrapper around a {@link ListView} using a {@link TweetTimelineListAdapter}.
 */
public class HomeTwitterFragment extends RxLoadingFragment<SocialData> {

    /**
     * Assigned in onCreateView and read inside the runnables posted by onDataAvailable, so it must
     * be set before data is delivered.
     */
    ListView list;
    /**
     * Last SocialData delivered to onDataAvailable; it may be null, which the null check there
     * handles.
     */
    SocialData socialData;

    /**
     * Shared by both timeline adapters as their action callback; successful actions need no
     * handling, so only failures do anything.
     */
    final Callback<Tweet> actionCallback = new Callback<Tweet>() {
        @Override
        public void success(Result<Tweet> result) { }

        @Override
        public void failure(TwitterException e) {
            // Only auth failures start authorization again, and only when the host is an
            // NBAHomeActivity, because the client lives on that activity and is installed in
            // onCreate; every other failure is dropped without notice.
            if (e instanceof TwitterAuthException && getActivity() instanceof NBAHomeActivity) {

                ((NBAHomeActivity) getActivity()).authClient.authorize(getActivity(), new Callback<TwitterSession>() {
                    // The result of the new authorization is ignored and the failed tweet action
                    // is not retried here.
                    @Override
                    public void success(Result<TwitterSession> result) { /* New auth info acquired */ }

                    // A failed authorization is swallowed as well, so the user gets no message
                    // from this fragment.
                    @Override
                    public void failure(TwitterException e) { /* Failed to get new auth info */  }
                });
            }
        }
    };

    /**
     * Provides onCreate implementation, which sets up a new auth client on the hosting {@link NBAHomeActivity}.
     *
     * Callers should call <code>super.onCreate(Bundle)</code> if overriding this method.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class setup runs before the auth client is installed.
        super.onCreate(savedInstanceState);
        DLog.v("HOMETWIT", "onCreate");

        // Each new fragment replaces whatever authClient the activity already held, so
        // actionCallback always uses the client made by the latest onCreate.
        if (getActivity() instanceof NBAHomeActivity) {
            ((NBAHomeActivity) getActivity()).authClient = new TwitterAuthClient();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DLog.v("HOMETWIT", "onCreateView");
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; the container only supplies layout parameters.
        View v = inflater.inflate(R.layout.fragment_home_twitter, container, false);

        list = (ListView) v.findViewById(R.id.nba_homescreen_twitter_list);
        // setNestedScrollingEnabled exists on ListView only from API 21, so the guard keeps older
        // devices from calling a missing method; there the list keeps its default scrolling.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            list.setNestedScrollingEnabled(true);
        }
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        DLog.v("HOMETWIT", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        DLog.v("HOMETWIT", "onPause");
    }

    @Override
    protected Observable<String> getLoadingUrlObservable() {
        // fromCallable defers the resource lookup until the observable is subscribed, rather than
        // when the method is called.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getString(R.string.config_base_url);
            }
        });
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        // Also deferred until subscription, like the base URL lookup.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getString(R.string.LOADING_PATH_SOCIAL);
            }
        });
    }
    @Override
    protected void onDataAvailable(SocialData data) {
        DLog.v("HOMETWIT", "onDataVailable");
        this.socialData = data;
        // If the data or its default collection is missing, nothing is built and the list keeps
        // whatever adapter it already had.
        if(socialData != null && socialData.getDefaultCollection() != null) {
            // Only COLLECTION and SEARCH types build a timeline; any other type leaves the list
            // unchanged.
            switch (socialData.getDefaultCollection().type) {
                case COLLECTION:

                    // The timeline id comes from the default collection, but a timeline is built
                    // only when twitterCollections is non-empty; with an empty or null list this
                    // case does nothing.
                    if (socialData.twitterCollections != null && socialData.twitterCollections.size() > 0) {
                        final CollectionTimeline collectionTimeline = new CollectionTimeline.Builder().id(socialData.getDefaultCollection().id).build();
                        // getContext returns null once the fragment is detached, in which case no
                        // adapter is built.
                        if (getContext() != null) {
                            final TweetTimelineListAdapter adapter = new TweetTimelineListAdapter.Builder(getContext())
                                    .setTimeline(collectionTimeline)
                                    .setViewStyle(R.style.tw__TweetLightWithActionsStyle)
                                    .setOnActionCallback(actionCallback)
                                    .build();


                            // The adapter is attached through runOnUiThread so the ListView is
                            // changed only on the UI thread, whatever thread delivered the data.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list.setAdapter(adapter);
                                }
                            });
                        }

                    }
                    break;
                case SEARCH:

                    // The search case needs no collection list; it only uses the default
                    // collection's query string.
                    final SearchTimeline searchTimeline = new SearchTimeline.Builder()
                            .query(socialData.getDefaultCollection().query)
                            .build();
                    if(getContext() != null) {
                        final TweetTimelineListAdapter adapter = new TweetTimelineListAdapter.Builder(getContext())
                                .setTimeline(searchTimeline)
                                .setViewStyle(R.style.tw__TweetLightWithActionsStyle)
                                .setOnActionCallback(actionCallback)
                                .build();

                        // Posted to the UI thread for the same reason as the collection case.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                list.setAdapter(adapter);
                            }
                        });
                        break;
                    }
            }
        }

    }

    /**
     * Returns the class that matches this fragment's type argument, the same type that
     * onDataAvailable receives.
     */
    @Override
    protected Class<SocialData> getClazz() {
        return SocialData.class;
    }
}
