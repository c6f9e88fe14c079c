/*
 * Lists the games of a scores feed, trimmed so the list opens at the game just before the first
 * one still ahead, with inline ads mixed in unless disabled. The base loader fetches the feed and
 * calls onDataAvailable, which gathers every Game child of every Day node into one array, drops
 * the earlier games, and then either shows the games or merges ads already held. Ads reach
 * setAdData from a parent fragment or activity provider registered while attached; whichever of
 * data and ads arrives second runs populateInlineAds, and populatedAds blocks a second merge.
 */
package com.belravel.nba.mobile.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;
import com.belravel.nba.mobile.home.recycler.ScoresRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * A generic scores fragment that lists the games of the scores feed, with optional inline ads.
 * */
public class HomeScoreFragment extends RxLoadingFragment<Node> implements InlineAdConsumer{

    /**
     * Bundle keys written by newInstance and read back in onCreate, so the two must stay in step.
     */
    private static final String MAJOR = "score fragment major resource";
    private static final String INLINE_DISABLED = "score fragment inline ads disabled";


    RecyclerView list;
    ScoresRecyclerViewAdapter adapter;
    private String major;
    private boolean inlineAdsDisabled;

    /**
     * Built as a ScoresGame array on each load, which the cast in the trimming loop depends on;
     * after an ad merge it becomes a plain Item array of games and ads.
     */
    private ScoresRecyclerViewAdapter.Item[] scoresData;
    private AdsData.InlineAds inlineAds;
    /**
     * Reset on each load and set once ads are merged, so setAdData does not merge into rows that
     * already hold ads.
     */
    private boolean populatedAds;

    /**
     * The values go into the arguments bundle, so they come back when the system recreates the
     * fragment; onCreate relies on that bundle.
     */
    public static HomeScoreFragment newInstance(String major, boolean disableInlineAds){
        HomeScoreFragment ret = new HomeScoreFragment();
        Bundle args = new Bundle();
        args.putString(MAJOR, major);
        args.putBoolean(INLINE_DISABLED, disableInlineAds);
        ret.setArguments(args);
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is null for an instance not made through newInstance, so this line would
        // throw for one.
        major = getArguments().getString(MAJOR);
        inlineAdsDisabled = getArguments().getBoolean(INLINE_DISABLED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter exists only once onCreateView has run, so a fragment destroyed without a
        // view skips this.
        if(adapter != null){
            adapter.removeSubscriptions();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_recycler_fragment, container, false);

        list = (RecyclerView) v.findViewById(R.id.home_screen_recycler);
        adapter = new ScoresRecyclerViewAdapter(getContext(), getActivity(), major);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return v;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        // fromCallable defers the getString call until the observable is subscribed.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getString(R.string.LOADING_PATH_SCORES);
            }
        });
    }

    @Override
    protected void onDataAvailable(Node node) {
        // Only Game children of Day children are read; the first pass counts them to size the
        // array and the second fills it in the same order, so index ends at gameCount.
        ArrayList<Node> days = node.getChildrenWithName("Day");
        int gameCount = 0;
        for(Node day : days){
            gameCount += day.countChildrenWithName("Game");
        }
        // Created as ScoresGame[] rather than Item[] so the cast in the trimming loop succeeds; an
        // Item[] here would make that cast throw ClassCastException.
        scoresData  = new ScoresGame[gameCount];
        populatedAds = false;
        int index = 0;
        for(Node day : days){
            ArrayList<Node> games = day.getChildrenWithName("Game");
            for (Node game : games) {
                this.scoresData[index] = new ScoresGame(game);
                index++;
            }
        }

        // A list of zero or one game is shown whole.
        if(scoresData.length > 1) {
            // Find the first game that hasn't started yet and start the list at the game right
            // before it, so the most recent game and the upcoming ones are shown together
            int currentIdx = 0;
            // currentIdx counts games until the first whose time is after now; games after that
            // one are not checked.
            for (ScoresGame score : (ScoresGame[]) scoresData) {
                if (score.timestamp_cal.after(new GregorianCalendar())) {
                    break;
                } else {
                    currentIdx++;
                }
            }
            // The copy starts one game before that point, or at 0 when the first game is still
            // ahead. For 5 games with the third the first in the future, currentIdx is 2, the copy
            // starts at 1 and keeps g1 to g4; if none is ahead, currentIdx is 5 and only the last
            // game is kept.
            ScoresGame[] tempScoresData = new ScoresGame[scoresData.length - (currentIdx == 0 ? currentIdx :  currentIdx - 1)];
            System.arraycopy(scoresData, (currentIdx == 0 ? currentIdx : currentIdx - 1), tempScoresData, 0, tempScoresData.length);
            scoresData = tempScoresData;
        }

        // If ads arrived first they are merged now; otherwise the games are shown alone and a
        // later setAdData call does the merge.
        if (inlineAds != null) {
            populateInlineAds();
        } else {
            adapter.setGames(this.scoresData);
            if (getActivity() != null) {
                // The refresh is posted to the UI thread; with no activity the games are set but
                // not refreshed.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers with the parent fragment and the activity when each is a provider, so ads can
        // come from two sources and the latest setAdData call wins; onDetach undoes both.
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof InlineAdsProvider) {
                ((InlineAdsProvider) getParentFragment()).registerInlineAdsConsumer(this);
            }
        }
        if (getActivity() != null) {
            if (getActivity() instanceof InlineAdsProvider) {
                ((InlineAdsProvider) getActivity()).registerInlineAdsConsumer(this);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof InlineAdsProvider) {
                ((InlineAdsProvider) getParentFragment()).unregisterInlineAdsConsumer(this);
            }
        }
        if (getActivity() != null) {
            if (getActivity() instanceof InlineAdsProvider) {
                ((InlineAdsProvider) getActivity()).unregisterInlineAdsConsumer(this);
            }
        }
    }

    @Override
    protected Class<Node> getClazz() {
        return Node.class;
    }

    @Override
    public void setAdData(AdsData.InlineAds ads) {
        inlineAds = ads;
        // Ads that come before any data are only stored for onDataAvailable; ads that come after a
        // merge are stored and take effect only at the next load.
        if (scoresData != null && !populatedAds) {
            populateInlineAds();
        }
    }

    private void populateInlineAds() {
        // With ads disabled the games are set unchanged and populatedAds stays false, so each
        // later setAdData call sets them again.
        if (!inlineAdsDisabled) {
            DLog.v("INLINE", "In populateScoresInlineAds");
            ArrayList<ScoresRecyclerViewAdapter.Item> tempScoresRows = new ArrayList<>();
            int adIndex = 0;

            // An ad goes before the game at starting_index and then before every frequency-th game after it
            for (int i = 0; i < scoresData.length; i++) {
                // For example, starting_index 1 and frequency 2 with 5 games give g0 A g1 g2 A g3
                // g4. Ads cycle through the list by adIndex.
                if (i == inlineAds.starting_index) {
                    tempScoresRows.add(new ScoresRecyclerViewAdapter.AdItem(inlineAds.ads[adIndex % inlineAds.ads.length]));
                    adIndex++;
                } else if (i > inlineAds.starting_index && ((i - inlineAds.starting_index) % inlineAds.frequency == 0)) {
                    tempScoresRows.add(new ScoresRecyclerViewAdapter.AdItem(inlineAds.ads[adIndex % inlineAds.ads.length]));
                    adIndex++;
                }
                tempScoresRows.add(scoresData[i]);
            }

            // scoresData is now an Item array holding ads, but each load rebuilds it as
            // ScoresGame[] before the trimming cast runs again.
            scoresData = tempScoresRows.toArray(new ScoresRecyclerViewAdapter.Item[tempScoresRows.size()]);
            adapter.setGames(scoresData);

            populatedAds = true;
        } else {
            adapter.setGames(scoresData);
        }

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
