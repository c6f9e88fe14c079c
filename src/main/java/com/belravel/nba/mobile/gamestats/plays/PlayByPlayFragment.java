/*
 * Shows one game's plays in a RecyclerView and lets the user switch between all plays and scoring
 * plays only, or jump to the first play of a period. A single DataSupportLoader registered in
 * initLoaders fetches the game's node data, and loadWithNode parses it into mPlaysData. populate
 * then runs loadPlayByPlay, which fills the play maps through populatePlayMaps, builds the adapter
 * and reveals the buttons. While the user scrolls, the period of the top fully visible row drives
 * the highlighted period button. A period click scrolls using the bookmark maps and suspends that
 * tracking until the scroll stops. An analytics event is sent when the page has been both seen and
 * loaded.
 */
package com.belravel.nba.mobile.gamestats.plays;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.fragment.LoadingSupportFragment;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreTeam;
import com.belravel.nba.mobile.gamestats.plays.data.Play;
import com.belravel.nba.mobile.gamestats.plays.data.Plays;
import com.belravel.nba.mobile.gamestats.plays.data.PlaysData;
import com.belravel.nba.mobile.gamestats.plays.list.PlayRecyclerViewAdapter;
import com.belravel.nba.mobile.gamestats.plays.list.PlayRow;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Play By Play Screen
 */
public class PlayByPlayFragment extends LoadingSupportFragment implements LoadingSupportFragment.LoadListener {

    public static final String TAG = PlayByPlayFragment.class.getSimpleName();

    /**
     * Bundle key for the serialized BoxState argument, read back in onCreate.
     */
    private static final String ARG_GAME_STATE = "game state variable";

    public static final String ARG_GAME_ID = "ARG_GAME_ID";

    /**
     * Loaders registered through addLoader; dispatchLoaders, dispatchLoadersRefresh and isLoading
     * all iterate this list.
     */
    private List<DataSupportLoader> mLoaders;

    /**
     * Loader type id, passed to the DataSupportLoader and matched in populate and loadWithNode.
     */
    private static final short TYPE_PLAYS_DATA = 2;

    /**
     * Set once plays data has been parsed; together with isSeen it gates reportIfConditionsMet.
     */
    private boolean isLoaded;

    /**
     * Set the first time the fragment is reported visible to the user.
     */
    private boolean isSeen;

    /**
     * Held only between onAttach and onDetach, so reportIfConditionsMet sees null while the
     * fragment is detached.
     */
    private Context mContext;

    /**
     * Which rows the adapter shows: every play, or only the scoring subset.
     */
    private enum ListSelection {
        ALL, SCORES
    }

    /**
     * Period strings as they appear in Play.period and as the period buttons' tags; the comparison
     * sites also accept "ET1" and "ET2" for OT and OT2.
     */
    public @interface Quarter {
        String Q1 = "1";
        String Q2 = "2";
        String Q3 = "3";
        String Q4 = "4";
        String OT = "OT";
        String OT2 = "OT2";
    }

    /**
     * Created in loadPlayByPlay, so it is null until the first load has populated.
     */
    PlayRecyclerViewAdapter mPlayRecyclerViewAdapter;
    /**
     * Every row keyed by play id; being a TreeMap, its values iterate in ascending id order, which
     * is the order the list shows.
     */
    private TreeMap<Integer, PlayRow> mAllPlaysMap;
    /**
     * Scoring rows only, holding the same PlayRow instances as mAllPlaysMap.
     */
    private TreeMap<Integer, PlayRow> mScoringPlaysMap;

    private LinearLayoutManager mLayoutManager;

    private ListSelection selection = ListSelection.ALL;

    /**
     * Period string to the adapter position of that period's first play, one map per list.
     */
    private Map<String, Integer> mAllPeriodBookmarkMap;
    private Map<String, Integer> mScorePeriodBookmarkMap;

    /**
     * Play id to its adapter position, one map per list.
     */
    private Map<Integer, Integer> mAllIndexMap;
    private Map<Integer, Integer> mScoringIndexMap;

    /**
     * While false, scroll callbacks leave the period buttons alone; scrollToPeriod clears it and
     * the end of a scroll sets it again.
     */
    private boolean mUpdateButtons = true;

    private Unbinder unbinder;

    /**
     * The six period buttons; selectList matches each one's tag against currentQuarter.
     */
    private List<FontButton> mQuarterButtons;

    @BindView(R.id.play_by_play_activity_list)
    protected RecyclerView mPlayByPlayRecylerView;

    @BindView(R.id.related_media_button)
    View relatedMediaButton;

    @BindView(R.id.play_by_play_activity_button_all_plays)
    FontButton mAllButton;

    @BindView(R.id.play_by_play_activity_button_scoring_plays)
    FontButton mButtonScores;

    @BindView(R.id.play_by_play_activity_button_1st)
    FontButton mButton1st;

    @BindView(R.id.play_by_play_activity_button_2nd)
    FontButton mButton2nd;

    @BindView(R.id.play_by_play_activity_button_3rd)
    FontButton mButton3rd;

    @BindView(R.id.play_by_play_activity_button_4th)
    FontButton mButton4th;

    @BindView(R.id.play_by_play_activity_button_ot)
    FontButton mButtonOT;

    @BindView(R.id.play_by_play_activity_button_ot_2)
    FontButton mButtonOT2;

    /**
     * Looked up by id rather than bound, because which layout view each field gets depends on
     * Config.isNBLApp.
     */
    private ImageView logoHome;
    private TextView homeLabel;
    private ImageView logoAway;
    private TextView awayLabel;

    /**
     * Set by populatePlayMaps and never cleared; drives OT2 visibility and enablement.
     */
    private boolean mHasSecondOvertime;

    /**
     * Set by populatePlayMaps and never cleared; drives OT enablement.
     */
    private boolean mHasOvertime;

    /**
     * Period passed to the last selectList call, reused when the user switches lists.
     */
    private @Quarter String currentQuarter;

    /**
     * Latest parsed feed, replaced by loadWithNode and read by loadPlayByPlay and populateRefresh.
     */
    private PlaysData mPlaysData;

    private String mGameId;

    /**
     * Game state from the arguments; chooses the analytics event and whether the related media
     * button shows.
     */
    private BoxScoreData.BoxState state;

    /**
     * Read from the host activity's intent; when true, the 3rd and 4th period buttons stay hidden.
     */
    private boolean mIsNcaaBasketBall;

    /**
     * higherKey returns the smallest scoring id strictly above playId, or null. With scoring ids
     * 5, 12 and 30, playId 12 gives 30 and playId 30 gives null.
     */
    protected Integer getNextScoringPlay(int playId) {
        return mScoringPlaysMap.higherKey(playId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        // Last state seen, kept so a real move-to-idle transition can be told apart from a
        // repeated idle callback.
        int scrollState;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Each scroll step re-reads the top row, which only affects buttons while
            // mUpdateButtons is true.
            Log.d(TAG, "Scrolled");
            updateScrollPositions();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Hook runs on every idle notification, including repeated ones.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                onScrollStateIdle();
            }

            Log.d(TAG, "Current scroll state: " + scrollState + "new state: " + newState);
            // Only a transition from moving to idle turns tracking back on. This way the smooth
            // scroll started by a period click cannot overwrite the clicked highlight before it
            // lands.
            if (scrollState != RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
                Log.d(TAG, "Scrolling stopped");
                mUpdateButtons = true;
                // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1)
                // when no row fits fully, hence the check below.
                int position = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (position >= 0) {
                    PlayRow row = mPlayRecyclerViewAdapter.getPlay(position);
                    if (row != null) {
                        updatePositions(row.play);
                    }
                }
            }

            scrollState = newState;
        }
    };

    protected void onScrollStateIdle() {
        // Override this in subclasses if desired
    }

    /**
     * Same lookup as the idle branch above, run on every scroll delta.
     */
    private void updateScrollPositions() {
        int position = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (position >= 0) {
            PlayRow row = mPlayRecyclerViewAdapter.getPlay(position);
            if (row != null) {
                updatePositions(row.play);
            }
        }
    }

    /**
     * Protected so subclasses can react to the top play; the base only moves the period highlight
     * while tracking is on.
     */
    protected void updatePositions(Play play) {
        Log.d(TAG, "Found row: " + play.id);
        if (mUpdateButtons) {
            // highlight currently visible quarter on button
            selectQuarter(play.period);
        }
    }

    /**
     * Sets each of the six buttons so at most one is selected; a period that matches none clears
     * them all. The replace calls yield "ET1" and "ET2", so those periods light the OT and OT2
     * buttons.
     */
    protected void selectQuarter(@Quarter String qtr) {
        Log.d(TAG, "Setting selection to period:" + qtr);
        mButton1st.setSelected(Quarter.Q1.equals(qtr));
        mButton2nd.setSelected(Quarter.Q2.equals(qtr));
        mButton3rd.setSelected(Quarter.Q3.equals(qtr));
        mButton4th.setSelected(Quarter.Q4.equals(qtr));
        mButtonOT.setSelected(Quarter.OT.equals(qtr) || Quarter.OT.replace("OT", "ET1").equals(qtr));
        mButtonOT2.setSelected(Quarter.OT2.equals(qtr) || Quarter.OT2.replace("OT2", "ET2").equals(qtr));
    }

    /**
     * Looks up by play id in the full map regardless of the current list; null if the id is
     * unknown.
     */
    protected PlayRow getPlay(int point) {
        return mAllPlaysMap.get(point);
    }

    /**
     * Adapter position of a play id in the list now shown. Returns null when the play is not in
     * that list, such as a non-scoring play while SCORES is active, so callers must not unbox
     * blindly.
     */
    protected Integer findListPosition(int pointId) {
        return selection == ListSelection.ALL ? mAllIndexMap.get(pointId) : mScoringIndexMap.get(pointId);
    }

    public static Fragment newInstance(BoxScoreData bsData) {
        return newInstance(bsData.gameId, bsData.box_state);
    }

    /**
     * The game id is stored with putSerializable and read with getString, which works because the
     * value is a String.
     */
    public static Fragment newInstance(String gameID, BoxScoreData.BoxState state) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_GAME_ID, gameID);
        args.putSerializable(ARG_GAME_STATE, state);
        PlayByPlayFragment fragment = new PlayByPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * getArguments must be non-null, so the fragment has to be created through newInstance.
     * getActivity must also be available here to read the intent extra.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoaders = new ArrayList<>();
        Bundle args = getArguments();
        mGameId = args.getString(ARG_GAME_ID);
        state = (BoxScoreData.BoxState) args.getSerializable(ARG_GAME_STATE);
        mAllPlaysMap = new TreeMap<>();
        mScoringPlaysMap = new TreeMap<>();
        mAllIndexMap = new HashMap<>();
        mScoringIndexMap = new HashMap<>();
        mAllPeriodBookmarkMap = new HashMap<>();
        mScorePeriodBookmarkMap = new HashMap<>();
        mIsNcaaBasketBall = getActivity().getIntent().getBooleanExtra("play by play activity is ncaa basketball", false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible is recorded; hiding again does not reset isSeen.
        if(isVisibleToUser) {
            isSeen = true;
            reportIfConditionsMet();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.play_by_play_fragment, container, false);
        try {
            unbinder = ButterKnife.bind(this, view);
        } catch (Exception e) {
            DLog.e("Can't bind view", e);
            // Rethrows after logging, so a layout missing a bound id still fails creation.
            throw e;
        }

        // Custom manager so period jumps bring the target row to the top quickly.
        mLayoutManager = new SmoothScrollToTopLinearLayoutManager(getContext());
        mPlayByPlayRecylerView.setLayoutManager(mLayoutManager);

        // Selection buttons are hidden until content is loaded
        mAllButton.setVisibility(View.GONE);
        mButtonScores.setVisibility(View.GONE);
        // Tags let selectList pick the button for currentQuarter without a switch.
        mButton1st.setTag(Quarter.Q1);
        mButton1st.setVisibility(View.GONE);
        mButton2nd.setTag(Quarter.Q2);
        mButton2nd.setVisibility(View.GONE);
        mButton3rd.setTag(Quarter.Q3);
        mButton3rd.setVisibility(View.GONE);
        mButton4th.setTag(Quarter.Q4);
        mButton4th.setVisibility(View.GONE);
        mButtonOT.setTag(Quarter.OT);
        mButtonOT.setVisibility(View.GONE);
        mButtonOT2.setTag(Quarter.OT2);
        mButtonOT2.setVisibility(View.GONE);

        mQuarterButtons = Arrays.asList(mButton1st, mButton2nd, mButton3rd, mButton4th, mButtonOT, mButtonOT2);

        // Under Config.isNBLApp the home fields take the away-side views and the reverse.
        // loadPlayByPlay swaps the teams the same way, so the feed's away team still lands in the
        // away-side views, while the adapter receives the swapped pair.
        if(Config.isNBLApp()) {
            logoHome = (ImageView)ButterKnife.findById(view, R.id.pbp_activity_away_logo);
            logoHome.setContentDescription(getString(R.string.acc_play_by_play_away_logo));
            logoAway = (ImageView)ButterKnife.findById(view, R.id.pbp_activity_home_logo);
            logoAway.setContentDescription(getString(R.string.acc_play_by_play_home_logo));
            homeLabel = (TextView) ButterKnife.findById(view, R.id.pbp_activity_away_label);
            awayLabel = (TextView) ButterKnife.findById(view, R.id.pbp_activity_home_label);
        } else {
            logoAway = (ImageView)ButterKnife.findById(view, R.id.pbp_activity_away_logo);
            logoAway.setContentDescription(getString(R.string.acc_play_by_play_away_logo));
            logoHome = (ImageView)ButterKnife.findById(view, R.id.pbp_activity_home_logo);
            logoHome.setContentDescription(getString(R.string.acc_play_by_play_home_logo));
            awayLabel = (TextView) ButterKnife.findById(view, R.id.pbp_activity_away_label);
            homeLabel = (TextView) ButterKnife.findById(view, R.id.pbp_activity_home_label);
        }
        // Added per view and removed in onDestroyView, since the view can be recreated while the
        // fragment lives.
        mPlayByPlayRecylerView.addOnScrollListener(mOnScrollListener);
        // List and buttons stay disabled until onLoadComplete.
        mPlayByPlayRecylerView.setEnabled(false);
        mButton1st.setEnabled(false);
        mButton2nd.setEnabled(false);
        mButton3rd.setEnabled(false);
        mButton4th.setEnabled(false);
        mButtonOT.setEnabled(false);
        mButtonOT2.setEnabled(false);
        mAllButton.setEnabled(false);
        mButtonScores.setEnabled(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mPlayByPlayRecylerView != null && mOnScrollListener != null) {
            // The bound views are released by unbind, so listener removal must come first.
            mPlayByPlayRecylerView.removeOnScrollListener(mOnScrollListener);
        }
        if(unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Highlights the period and stops scroll tracking before looking up the bookmark. In ALL the
     * full-list map is tried; otherwise the scoring map is used. For example, if Q2's first play
     * is the 40th row, position is 39. If no bookmark exists, nothing scrolls and tracking stays
     * off until the next scroll stops.
     */
    private void scrollToPeriod(@Quarter String period) {
        selectQuarter(period);
        mUpdateButtons = false;
        int position = -1;
        if (selection == ListSelection.ALL && mAllPeriodBookmarkMap.containsKey(period)) {
            position = mAllPeriodBookmarkMap.get(period);
        } else if (mScorePeriodBookmarkMap.containsKey(period)) {
            position = mScorePeriodBookmarkMap.get(period);
        }

        if (position != -1) {
            Log.d(TAG, "scrolling to position" + position);
            mPlayByPlayRecylerView.smoothScrollToPosition(position);
            mUpdateButtons = false;
        }
    }

    @OnClick(R.id.play_by_play_activity_button_all_plays)
    void onClickAll() {
        // Ignores taps on the list already shown, so the adapter is not reset needlessly.
        if (selection != ListSelection.ALL) {
            selectList(ListSelection.ALL, currentQuarter);
        }
    }

    @OnClick(R.id.play_by_play_activity_button_scoring_plays)
    void onClickScores() {
        if (selection != ListSelection.SCORES) {
            selectList(ListSelection.SCORES, currentQuarter);
        }
    }

    @OnClick(R.id.related_media_button)
    void onClickRelatedMediaButton() {
        Intent intent = new Intent(getActivity(), MediaActivity.class);
        // Media path is the match-media loading path resource with the game id appended.
        intent.putExtra("Media Activity extra path", getResources().getString(R.string.LOADING_PATH_MATCH_MEDIA) + mGameId);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.play_by_play_activity_button_1st)
    void onClickQ1() {
        scrollToPeriod(Quarter.Q1);
    }

    @OnClick(R.id.play_by_play_activity_button_2nd)
    void onClickQ2() {
        scrollToPeriod(Quarter.Q2);
    }

    @OnClick(R.id.play_by_play_activity_button_3rd)
    void onClickQ3() {
        scrollToPeriod(Quarter.Q3);
    }

    @OnClick(R.id.play_by_play_activity_button_4th)
    void onClickQ4() {
        scrollToPeriod(Quarter.Q4);
    }

    @OnClick(R.id.play_by_play_activity_button_ot)
    void onClickOt() {
        scrollToPeriod(Quarter.OT);
    }

    @OnClick(R.id.play_by_play_activity_button_ot_2)
    void onClickOt2() {
        scrollToPeriod(Quarter.OT2);
    }

    /**
     * Copies the chosen map's rows into a new list for the adapter, so the adapter must already
     * exist. qtr must be non-null, because currentQuarter.equals runs on it in the loop.
     */
    private void selectList(ListSelection selected, @Quarter String qtr) {
        selection = selected;
        currentQuarter = qtr;
        switch (selection) {
            case ALL:
                mAllButton.setSelected(true);
                mButtonScores.setSelected(false);
                List<PlayRow> playList = new ArrayList<>();
                playList.addAll(mAllPlaysMap.values());
                mPlayRecyclerViewAdapter.setItems(playList);
                break;
            case SCORES:
                mAllButton.setSelected(false);
                mButtonScores.setSelected(true);
                List<PlayRow> scoreList = new ArrayList<>();
                scoreList.addAll(mScoringPlaysMap.values());
                mPlayRecyclerViewAdapter.setItems(scoreList);
                break;
        }
        // Inside the loop, each pass sends ACTION_CANCEL to the list so an in-progress touch does
        // not act on swapped rows, then notifies the adapter.
        for (View v : mQuarterButtons) {
            v.setSelected(currentQuarter.equals(v.getTag()));
            // Cancel the current touch event
            MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
            mPlayByPlayRecylerView.dispatchTouchEvent(motionEvent);
            motionEvent.recycle();

            mPlayRecyclerViewAdapter.notifyDataSetChanged();
        }

        // highlight the first quarter button
        selectQuarter(Quarter.Q1);
    }

    /**
     * Runs after data for a loader type arrives. Completion is signalled only once no loader
     * reports itself still loading.
     */
    @Override
    protected void populate(int type) {
        Activity activity = getActivity();
        if (activity != null) {

            switch (type) {
                case TYPE_PLAYS_DATA:
                    loadPlayByPlay();
                    break;
            }

            if (!isLoading()){
                onLoadComplete();
            }
        }
    }

    /**
     * mPlaysData has already been re-parsed by loadRefreshWithNode. Maps and rows are rebuilt for
     * the current list, but selection, the period highlight and the team logos and labels are left
     * as they were.
     */
    @Override
    protected void populateRefresh(int type) {
        Log.d(TAG, "Refreshing background data");
        populatePlayMaps(mPlaysData);
        switch (selection) {
            case ALL:
                List<PlayRow> playList = new ArrayList<>();
                playList.addAll(mAllPlaysMap.values());
                mPlayRecyclerViewAdapter.setItems(playList);
                break;
            case SCORES:
                List<PlayRow> scoreList = new ArrayList<>();
                scoreList.addAll(mScoringPlaysMap.values());
                mPlayRecyclerViewAdapter.setItems(scoreList);
                break;
        }
        mPlayRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Needs mPlaysData and the views from onCreateView; it only runs while the fragment has an
     * activity.
     */
    private void loadPlayByPlay() {
        Activity activity = getActivity();

        if (activity != null) {

            if (!TextUtils.isEmpty(mPlaysData.title)) {
                activity.setTitle(mPlaysData.title);
            }

            BoxScoreTeam homeTeam;
            BoxScoreTeam awayTeam;
            // Mirrors the view swap made in onCreateView under Config.isNBLApp.
            if (Config.isNBLApp()) {
                homeTeam = mPlaysData.awayTeam;
                awayTeam = mPlaysData.homeTeam;
            } else {
                homeTeam = mPlaysData.homeTeam;
                awayTeam = mPlaysData.awayTeam;
            }

            Picasso.with(activity)
                    .load(LogoFactory.logoUrl(awayTeam.triCode, LogoFactory.BackgroundType.LIGHT))
                    .into(logoAway);

            Picasso.with(activity)
                    .load(LogoFactory.logoUrl(homeTeam.triCode, LogoFactory.BackgroundType.LIGHT))
                    .into(logoHome);

            if (Config.isAFLApp()) {
                // The label reads the team's scoreDetail followed by its score in parentheses.
                awayLabel.setText(awayTeam.scoreDetail + " (" + awayTeam.score + ")");
                homeLabel.setText(homeTeam.scoreDetail + " (" + homeTeam.score + ")");
            } else {
                awayLabel.setText(awayTeam.name);
                homeLabel.setText(homeTeam.name);
            }

            // Maps must be filled first, because the adapter is built from their values and the
            // overtime flags decide the buttons below.
            populatePlayMaps(mPlaysData);

            mPlayRecyclerViewAdapter = new PlayRecyclerViewAdapter(homeTeam, awayTeam, mAllPlaysMap.values());
            List<PlayRow> playList = new ArrayList<>();
            playList.addAll(mAllPlaysMap.values());
            mPlayRecyclerViewAdapter.setItems(playList);
            mPlayByPlayRecylerView.setAdapter(mPlayRecyclerViewAdapter);

            mAllButton.setVisibility(View.VISIBLE);
            mButtonScores.setVisibility(View.VISIBLE);

            mButton1st.setVisibility(View.VISIBLE);
            mButton2nd.setVisibility(View.VISIBLE);
            // With the NCAA intent extra set, only the 1st and 2nd period buttons appear.
            if (!mIsNcaaBasketBall) {
                mButton3rd.setVisibility(View.VISIBLE);
                mButton4th.setVisibility(View.VISIBLE);
            }

            // Under Config.isAFLApp each overtime button shows only if its flag is set. Otherwise
            // OT2 is always hidden and OT always shows, enabled only when overtime was seen.
            if (Config.isAFLApp()) {
                mButtonOT.setVisibility(mHasOvertime ? View.VISIBLE : View.GONE);
                mButtonOT2.setVisibility(mHasSecondOvertime ? View.VISIBLE : View.GONE);
                mButtonOT.setEnabled(mHasOvertime);
                mButtonOT2.setEnabled(mHasSecondOvertime);
            } else {
                mButtonOT2.setVisibility(View.GONE);
                mButtonOT.setVisibility(View.VISIBLE);
                mButtonOT.setEnabled(mHasOvertime);
            }

            // Reapplies the current list, ALL on first load, with the feed's defaultTab as the
            // period; defaultTab must be non-null for selectList.
            selectList(selection, mPlaysData.defaultTab);

        }
    }

    /**
     * Clears all six maps and walks the feed's groups in order, giving each play the next position
     * in the full list and, if scoring, in the scoring list. For ids 3 (Q1, scoring), 7 (Q1) and 9
     * (Q2, scoring), the full indices are 0, 1, 2 and the scoring indices 0, 1. Full bookmarks are
     * Q1→0 and Q2→2; scoring bookmarks are Q1→0 and Q2→1. Positions are counted in feed order
     * while the adapter lists rows by ascending id, so the two match only when the feed arrives
     * sorted by id.
     */
    private void populatePlayMaps(PlaysData plays) {
        mAllPlaysMap.clear();
        mScoringPlaysMap.clear();
        mAllIndexMap.clear();
        mScoringIndexMap.clear();
        mAllPeriodBookmarkMap.clear();
        mScorePeriodBookmarkMap.clear();
        int allIdx = 0;
        int scoreIdx = 0;
        for(Plays p : plays)  {
            for(Play play : p) {
                PlayRow curPlay;

                // Neutral plays get a row with no side; other rows are flagged home when the type
                // is HOME.
                if (play.type == Play.PlayType.NEUTRAL) {
                    curPlay = new PlayRow(play);
                } else {
                    curPlay = new PlayRow(play, play.type == Play.PlayType.HOME);
                }

                bookmarkPeriod(mAllPeriodBookmarkMap, allIdx, play);
                // A repeated play id replaces the earlier row, but the index counter still
                // advances.
                mAllPlaysMap.put(play.id, curPlay);
                mAllIndexMap.put(play.id, allIdx);
                allIdx++;
                if (play.scoring) {
                    mScoringPlaysMap.put(play.id, curPlay);
                    bookmarkPeriod(mScorePeriodBookmarkMap, scoreIdx, play);
                    mScoringIndexMap.put(play.id, scoreIdx);
                    scoreIdx++;
                }

                // Only set here, never reset; "ET1" counts as overtime like "OT".
                if (Quarter.OT.equals(play.period) || Quarter.OT.replace("OT", "ET1").equals(play.period)) {
                    mHasOvertime = true;
                }

                // The second-overtime flag is raised only by the "ET2" period string.
                if ("ET2".equals(play.period)) {
                    mHasSecondOvertime = true;
                }
            }
        }
    }

    /**
     * Records idx only for the first play seen in each period, which is the smallest index because
     * callers pass increasing positions. ET1 and ET2 fold into the OT and OT2 keys; any other
     * period string is ignored.
     */
    private void bookmarkPeriod(Map<String, Integer> periodBookmarks, int idx, Play play) {
        if (!periodBookmarks.containsKey(Quarter.Q1) && Quarter.Q1.equals(play.period)) {
            periodBookmarks.put(Quarter.Q1, idx);
        }
        if (!periodBookmarks.containsKey(Quarter.Q2) && Quarter.Q2.equals(play.period)) {
            periodBookmarks.put(Quarter.Q2, idx);
        }
        if (!periodBookmarks.containsKey(Quarter.Q3) && Quarter.Q3.equals(play.period) ) {
            periodBookmarks.put(Quarter.Q3, idx);
        }
        if (!periodBookmarks.containsKey(Quarter.Q4) && Quarter.Q4.equals(play.period)) {
            periodBookmarks.put(Quarter.Q4, idx);
        }
        if (!periodBookmarks.containsKey(Quarter.OT) && (Quarter.OT.equals(play.period) || Quarter.OT.replace("OT", "ET1").equals(play.period))) {
            periodBookmarks.put(Quarter.OT, idx);
        }
        if (!periodBookmarks.containsKey(Quarter.OT2) && (Quarter.OT2.equals(play.period) || Quarter.OT2.replace("OT2", "ET2").equals(play.period))) {
            periodBookmarks.put(Quarter.OT2, idx);
        }
    }

    @Override
    protected void loadRefreshWithNode(int type, Node data) {
        // Refreshed data is parsed exactly like the first load.
        loadWithNode(type, data);
    }

    @Override
    protected void loadWithNode(int type, Node data) {
        switch(type) {
            case TYPE_PLAYS_DATA:
                Log.d(TAG, "Loading PlaysData");
                // Only parses and stores the data; the list is rebuilt later in populate or
                // populateRefresh.
                mPlaysData = new PlaysData(data);
                isLoaded = true;
                reportIfConditionsMet();
                break;
        }
    }

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gt_pbp;
    }

    @Override
    public String getAnalyticsMinorString() {
        return mGameId;
    }

    @Override
    protected void initLoaders() {
        super.initLoaders();
        // Single loader for plays. Its request is the plays loading path for this game id, it
        // always loads, and its refreshes are not simple ones.
        addLoader(new DataSupportLoader(TYPE_PLAYS_DATA, this) {
            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_GAMESTATS_PLAYS;
            }

            @Override
            protected String getLoadingId() {
                return mGameId;
            }

            @Override
            protected boolean cannedEnabled() {
                //Canned data is disabled for play by play
                return false;
            }

            @Override
            protected boolean loadRequired() {
                return true;
            }

            @Override
            protected boolean usesSimpleRefresh() {
                return false;
            }
        });
    }

    @Override
    protected void dispatchLoadersRefresh(boolean refreshNow) {
        super.dispatchLoadersRefresh(refreshNow);
        // Every registered loader gets refresh(false), whatever refreshNow was.
        for(DataSupportLoader loader : mLoaders) {
            loader.refresh(false);
        }
    }

    @Override
    protected void dispatchLoaders() {
        super.dispatchLoaders();
        // Each registered loader is started with dispatchLoad(true) after the base dispatch.
        for(DataSupportLoader loader : mLoaders) {
            loader.dispatchLoad(true);
        }
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        return true;
    }

    @Override
    public boolean isLoading() {
        // True while any registered loader is busy; with no loaders it reports false.
        for(DataSupportLoader loader : mLoaders) {
            if(loader.isLoading()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldAutoupdate() {
        return true;
    }

    protected void addLoader(DataSupportLoader loader) {
        mLoaders.add(loader);
    }

    @Override
    public void onLoadBegin() {
        Activity activity = getActivity();
        if(activity != null) {
            ((YinzMenuActivity)activity).postShowSpinner();
        }
    }

    @Override
    public void onLoadComplete() {
        Activity activity = getActivity();

        // Enable the controls now that data has loaded
        mPlayByPlayRecylerView.setEnabled(true);
        mButton1st.setEnabled(true);
        mButton2nd.setEnabled(true);
        mButton3rd.setEnabled(true);
        mButton4th.setEnabled(true);
        mButtonOT.setEnabled(mHasOvertime);
        mButtonOT2.setEnabled(mHasSecondOvertime);
        mAllButton.setEnabled(true);
        mButtonScores.setEnabled(true);
        // Related media is offered only while the game state is CURRENT.
        relatedMediaButton.setVisibility(state == BoxScoreData.BoxState.CURRENT ? View.VISIBLE : View.GONE);

        if(activity != null) {
            ((YinzMenuActivity)activity).postHideSpinner();
        }
    }

    protected String getGameId() {
        return mGameId;
    }

    /**
     * Needs visibility, loaded data, an attached context whose application implements
     * ThirdPartyAnalyticsInterface, and a non-null state. Each call that meets these sends an
     * event, so becoming visible again after loading sends another. States other than CURRENT and
     * FINAL send nothing.
     */
    private void reportIfConditionsMet() {
        if (isSeen && isLoaded && mContext != null
                && mContext.getApplicationContext() instanceof ThirdPartyAnalyticsInterface && state != null) {
            switch (state) {
                case CURRENT:
                    ((ThirdPartyAnalyticsInterface) mContext.getApplicationContext())
                            .trackEvent("match centre:live match:commentary");
                    break;
                case FINAL:
                    ((ThirdPartyAnalyticsInterface) mContext.getApplicationContext())
                            .trackEvent("match centre:post match:commentary");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Inner class, so each instance keeps a reference to its fragment.
     */
    public class SmoothScrollToTopLinearLayoutManager extends LinearLayoutManager {

        private Context mContext;

        public SmoothScrollToTopLinearLayoutManager(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // Upper bound in milliseconds on any smooth scroll, however far the target is.
            final int MAX_SCROLL_TIME = 150;

            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return SmoothScrollToTopLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Milliseconds per pixel is 8 divided by the screen's dpi. At 480 dpi a 3000
                    // px jump takes 3000 × 8 / 480 = 50 ms, and jumps over 9000 px hit the 150 ms
                    // cap.
                    return 8f / displayMetrics.densityDpi;
                }

                @Override
                protected int getVerticalSnapPreference() {
                    // Aligns the target row's top with the list's top instead of scrolling the
                    // least distance.
                    return SNAP_TO_START;
                }

                @Override
                protected int calculateTimeForScrolling(int dx) {
                    int rawDuration = super.calculateTimeForScrolling(dx);
                    // Caps the base time per scroll segment, so long period jumps still finish
                    // fast.
                    return rawDuration > MAX_SCROLL_TIME ? MAX_SCROLL_TIME : rawDuration;
                }
            };

            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }
}
