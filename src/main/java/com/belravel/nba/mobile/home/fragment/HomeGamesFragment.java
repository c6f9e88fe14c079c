/*
 * Shows the home list of games from a schedule feed and mixes inline ads into it. The base loader
 * fetches the feed from the path given by getLoadingPathObservable and hands the parsed node to
 * onDataAvailable, which flattens every section into one array of game rows. Ads reach setAdData
 * from a parent fragment or activity that acts as provider, registered while the fragment is
 * attached. Data and ads can arrive in either order: whichever comes second runs
 * populateInlineAds, and populatedAds stops rows that already hold ads from being given ads again.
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
import com.belravel.nba.mobile.gamestats.schedule.data.GameSection;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.home.recycler.ScoresRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

public class HomeGamesFragment extends RxLoadingFragment<Node> implements InlineAdConsumer {

    /**
     * Bundle keys written by newInstance and read back in onCreate, so the two must stay in step.
     */
    private static final String MAJOR = "games fragment major resource";
    private static final String INLINE_DISABLED = "games fragment inline ads disabled";

    RecyclerView list;
    ScoresRecyclerViewAdapter adapter;

    private String major;
    private boolean inlineAdsDisabled;

    /**
     * Rows handed to the adapter: only game rows after a load, then games with ad rows mixed in
     * once ads are merged with ads enabled; null until the first load.
     */
    private ScoresRecyclerViewAdapter.Item[] gamesData;
    private AdsData.InlineAds inlineAds;
    /**
     * True once ads are merged into gamesData; reset on every load and checked in setAdData so the
     * same rows never receive a second set of ads.
     */
    private boolean populatedAds;

    /**
     * The values go into the arguments bundle rather than fields, so they come back when the
     * system recreates the fragment; onCreate relies on this bundle being present.
     */
    public static HomeGamesFragment newInstance(String major, boolean disableInlineAds){
        HomeGamesFragment ret = new HomeGamesFragment();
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
        // A new adapter is made with each view, and it stays empty until the next load or ads call
        // sets rows on it.
        adapter = new ScoresRecyclerViewAdapter(getContext(), getActivity(), major);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return v;
    }

    @Override
    protected Class<Node> getClazz() {
        return Node.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        // fromCallable defers the getString call until the observable is subscribed, not when it
        // is built.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getString(R.string.LOADING_PATH_GAME_HOME_LIST);
            }
        });
    }

    @Override
    protected void onDataAvailable(Node node) {
        ScheduleData data = new ScheduleData(node);
        // The first pass only counts games to size the array; the second walks the same sections
        // in the same order, so index ends exactly at gameCount.
        int gameCount = 0;
        for (GameSection section : data) {
            for (ScheduleGame game : section) {
                // Each game that carries a team gets that team's tri-code, names, record and
                // ladder overwritten with the client values from the feed; games without a team
                // are still counted and listed unchanged.
                if (game.team != null) {
                    game.team.triCode = data.client.triCode;
                    game.team.name = data.client.name;
                    game.team.fullName = data.client.fullName;
                    game.team.record = data.client.record;
                    game.team.ladder = data.client.ladder;
                }
                gameCount++;
            }
        }
        // The rows are rebuilt from scratch below, so an earlier ad merge no longer applies to
        // them.
        populatedAds = false;
        gamesData  = new ScoresRecyclerViewAdapter.Item[gameCount];
        int index = 0;
        for(GameSection section : data){
            for(ScheduleGame game : section){
                this.gamesData[index] = new ScoresRecyclerViewAdapter.GameItem(game);
                index++;
            }
        }
        // If ads arrived first they are merged now; otherwise the games are shown alone and a
        // later setAdData call does the merge.
        if (inlineAds != null) {
            populateInlineAds();
        } else {
            adapter.setGames(this.gamesData);
            if (getActivity() != null) {
                // The adapter is notified on the UI thread whatever thread delivered the data;
                // with no activity the rows are set but no refresh is posted.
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
        // Registers with the parent fragment and with the activity when each is a provider, so ads
        // can come from two sources and the latest setAdData call wins.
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
        // Mirrors onAttach so neither provider keeps this fragment once it detaches.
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
    public void setAdData(AdsData.InlineAds ads) {
        inlineAds = ads;
        // Ads that come before any data are only stored for onDataAvailable to use; ads that come
        // after a merge are stored too but take effect only at the next load.
        if (gamesData != null && !populatedAds) {
            populateInlineAds();
        }
    }

    private void populateInlineAds() {
        // With ads disabled the rows are set unchanged and populatedAds stays false, so every
        // later setAdData call sets the same rows again.
        if (!inlineAdsDisabled) {
            DLog.v("INLINE", "In populateInlineAds");
            ArrayList<ScoresRecyclerViewAdapter.Item> tempScoresRows = new ArrayList<>();
            int adIndex = 0;

            // An ad goes before the game at starting_index and then before every frequency-th game after it
            for (int i = 0; i < gamesData.length; i++) {
                // For example, starting_index 2, frequency 3 and 8 games give g0 g1 A g2 g3 g4
                // A g5 g6 g7. adIndex cycles through the ads, so two ads alternate. frequency and
                // ads.length are divisors and must be nonzero.
                if (i == inlineAds.starting_index) {
                    tempScoresRows.add(new ScoresRecyclerViewAdapter.AdItem(inlineAds.ads[adIndex % inlineAds.ads.length]));
                    adIndex++;
                } else if (i > inlineAds.starting_index && ((i - inlineAds.starting_index) % inlineAds.frequency == 0)) {
                    tempScoresRows.add(new ScoresRecyclerViewAdapter.AdItem(inlineAds.ads[adIndex % inlineAds.ads.length]));
                    adIndex++;
                }
                tempScoresRows.add(gamesData[i]);
            }

            // gamesData now mixes ads and games; populatedAds, set below, keeps a second merge
            // from running on this array.
            gamesData = tempScoresRows.toArray(new ScoresRecyclerViewAdapter.Item[tempScoresRows.size()]);
            adapter.setGames(gamesData);

            populatedAds = true;
        } else {
            adapter.setGames(gamesData);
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
