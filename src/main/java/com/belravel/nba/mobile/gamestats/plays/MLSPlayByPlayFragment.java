/*
 * Shows a soccer match's plays in a RecyclerView, under a header with both team names and logos,
 * as a game stats tab. initLoaders builds a DataSupportLoader keyed by the game id from the
 * fragment arguments, and dispatchLoaders starts it. loadWithNode parses the returned Node into
 * SoccerPlaysData, and populate uses that data to fill the header and then either the list or an
 * unavailable message. The root view stays invisible from onCreateView until populate runs with an
 * activity attached. onCreate sets firstLoad or restoringState once, and the loader uses them to
 * decide whether to fetch again.
 */
package com.belravel.nba.mobile.gamestats.plays;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.fragment.GameStatsTabFragment;
import com.belravel.nba.mobile.gamestats.plays.data.SoccerPlaysData;
import com.belravel.nba.mobile.gamestats.plays.recycler.MLSPlaysRecyclerViewAdapter;
import com.belravel.nba.mobile.util.LogoFactory;

public class MLSPlayByPlayFragment extends GameStatsTabFragment {

    private View rootView;
    private MLSPlaysRecyclerViewAdapter recyclerViewAdapter;
    private RecyclerView recyclerView;

    private String gameId;
    private SoccerPlaysData data;
    private boolean firstLoad;
    private boolean restoringState;

    private DataSupportLoader playsLoader;

    /**
     * Used both as this loader's type and as the value getType returns.
     */
    private static int  LOADER_TYPE_MLS_PLAYS = 4;
    private static final String ARG_ID = "MLSPlayByPlayFragment Arg ID";

    public static Fragment newInstance(String gameId) {

        Bundle args = new Bundle();
        // onCreate reads this back with getString, which works because the stored object is a
        // String.
        args.putSerializable(ARG_ID, gameId);

        MLSPlayByPlayFragment fragment = new MLSPlayByPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each instance sets exactly one flag: restoringState when it is rebuilt from saved state,
        // firstLoad when it is created fresh. Neither flag is cleared later.
        if (savedInstanceState != null) {
            restoringState = true;
        } else {
            firstLoad = true;
        }

        // getArguments must not be null, so the fragment has to be created through newInstance.
        gameId = getArguments().getString(ARG_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mls_play_by_play_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.play_by_play_plays_list);
        // Kept hidden until populate has bound the header and the list, so blank fields never show
        // while loading.
        rootView.setVisibility(View.INVISIBLE);
        return rootView;
    }

    @Override
    protected void populate(int dataType) {
        super.populate(dataType);

        Activity activity = getActivity();

        // data must already be set by loadWithNode, because it is used here without a null check.
        // With no activity attached, nothing is bound and the root stays invisible.
        if (activity != null) {
            ((TextView) rootView.findViewById(R.id.play_by_play_home_team)).setText(data.homeTeamName);
            ((TextView) rootView.findViewById(R.id.play_by_play_away_team)).setText(data.awayTeamName);

            Picasso.with(getActivity()).load(LogoFactory.logoUrl(data.homeTeamTriCode, LogoFactory.BackgroundType.LIGHT)).into(((ImageView) rootView.findViewById(R.id.play_by_play_home_logo)));
            Picasso.with(getActivity()).load(LogoFactory.logoUrl(data.awayTeamTriCode, LogoFactory.BackgroundType.LIGHT)).into(((ImageView) rootView.findViewById(R.id.play_by_play_away_logo)));

            // When there are no plays, the list is hidden and the feed's unavailableText is shown
            // instead.
            if( data.size() == 0 ){
                recyclerView.setVisibility(View.GONE);
                ((TextView) rootView.findViewById(R.id.play_by_play_unavailable)).setText(data.unavailableText);
                rootView.findViewById(R.id.play_by_play_unavailable).setVisibility(View.VISIBLE);
            }
            else {
                recyclerView.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.play_by_play_unavailable).setVisibility(View.GONE);
                // Every populate that has plays creates a new adapter and layout manager,
                // replacing any earlier ones.
                recyclerViewAdapter = new MLSPlaysRecyclerViewAdapter();
                recyclerViewAdapter.setData(data);
                recyclerView.setAdapter(recyclerViewAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initLoaders() {
        super.initLoaders();
        playsLoader = new DataSupportLoader(LOADER_TYPE_MLS_PLAYS, this) {
            @Override
            protected String getLoadingUrl() {
                return null;
            }

            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_GAMESTATS_PLAYS;
            }

            @Override
            protected boolean cannedEnabled() {
                return false;
            }

            @Override
            protected String getLoadingId() {
                DLog.v("Loader game id: "+MLSPlayByPlayFragment.this.gameId);
                return MLSPlayByPlayFragment.this.gameId;
            }

            @Override
            protected boolean loadRequired() {
                // Reduces to this: load when data is null, or when neither flag is set. onCreate
                // always sets one flag, so in practice a load happens only while data is still
                // null. For example, firstLoad true with data null gives true, and once data is
                // parsed it gives false.
                return (!MLSPlayByPlayFragment.this.firstLoad || MLSPlayByPlayFragment.this.data == null)
                        && (!MLSPlayByPlayFragment.this.restoringState || MLSPlayByPlayFragment.this.data == null);
            }
        };
    }

    @Override
    protected void dispatchLoaders() {
        super.dispatchLoaders();
        playsLoader.dispatchLoad(true);
    }

    @Override
    protected void dispatchLoadersRefresh(boolean forceRefresh) {
        super.dispatchLoadersRefresh(forceRefresh);
        // playsLoader exists only after initLoaders. Before that, a refresh is only logged.
        if(playsLoader != null) {
            playsLoader.refresh(forceRefresh);
        }
        else {
            DLog.v("Couldn't refresh plays because loader was null");
        }
    }

    @Override
    public boolean isLoading() {
        // Needs initLoaders to have run already, since playsLoader is not checked for null here.
        return playsLoader.isLoading();
    }

    @Override
    protected void loadWithNode(int loaderType, Node node) {
        DLog.v("Loading Fragment player data with node:");
        // loaderType is not checked, so every node that reaches this method is parsed as plays and
        // replaces any earlier data.
        data = new SoccerPlaysData(node);
    }

    @Override
    public int getType() {
        return LOADER_TYPE_MLS_PLAYS;
    }
}
