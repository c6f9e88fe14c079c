/*
 * Adds a game-flow chart and a score header to the play-by-play screen, fed by two extra data sets
 * keyed by loader id. initLoaders registers loaders for flow and box-score data, loadWithNode
 * parses each result into a field, and populate then fills the chart or the header for the
 * matching id while the fragment has an activity. The chart and the list follow each other both
 * ways: a chart touch goes through the coordinator to mGameFlowListener, which scrolls the list
 * and selects the period, while list movement reaches updatePositions, which moves the chart
 * cursor to the next scoring play. mUpdateGameFlow gates that second path: it is cleared before a
 * chart-driven scroll and set again in onScrollStateIdle.
 */
package com.belravel.nba.mobile.gamestats.plays;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.gameflow.BaseGameFlowView;
import com.belravel.nba.mobile.gamestats.gameflow.GameFlowCoordinator;
import com.belravel.nba.mobile.gamestats.gameflow.GameFlowListener;
import com.belravel.nba.mobile.gamestats.gameflow.NewCursorView;
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;
import com.belravel.nba.mobile.gamestats.gameflow.data.Point;
import com.belravel.nba.mobile.gamestats.plays.data.Play;
import com.belravel.nba.mobile.gamestats.plays.list.PlayRow;
import com.belravel.nba.mobile.util.LogoFactory;

public class TabletPlayByPlayFragment extends PlayByPlayFragment {

    public static final String TAG = TabletPlayByPlayFragment.class.getSimpleName();

    /**
     * Loader ids handed to DataSupportLoader and matched in populate and loadWithNode; super
     * receives every id as well.
     */
    private static final int TYPE_GAME_FLOW_DATA = 1;
    private static final int TYPE_BOX_SCORE_DATA = 3;

    /**
     * Defaults to false, so list movement cannot move the chart cursor until onScrollStateIdle has
     * run once.
     */
    private boolean mUpdateGameFlow;

    private GameFlowData mGameFlowData;

    private BoxScoreData mBoxScoreData;

    /**
     * Set to the latest flow point on the first loadGameFlow and kept across later loads.
     */
    private Point mCurrentPoint;

    /**
     * Registered with the coordinator in loadGameFlow. A null point does nothing; otherwise the
     * list row and the play for the point id are looked up separately, and each step is skipped
     * when its lookup returns null.
     */
    private GameFlowListener mGameFlowListener = new GameFlowListener() {
        @Override
        public void populate(GameFlowData gameFlowData, @Nullable Point currentPoint) {
            if (currentPoint != null) {
                Log.d(TAG, "scrolled to point" + currentPoint);
                Integer position = findListPosition(currentPoint.id);
                if (position != null) {
                    // Cleared before the scroll so that updatePositions, fired while this scroll
                    // runs, does not push the cursor back to a different play.
                    mUpdateGameFlow = false;
                    mPlayByPlayRecylerView.smoothScrollToPosition(position);
                }
                PlayRow play = getPlay(currentPoint.id);
                if (play != null) {
                    selectQuarter(play.play.period);
                }
            }
        }
    };

    @BindView(R.id.game_flow_view)
    BaseGameFlowView mGameFlowView;

    @BindView(R.id.game_flow_cursor_view)
    NewCursorView mCursorView;

    @BindView(R.id.schedule_item_left_team)
    TextView mLeftTeamFullName;

    @BindView(R.id.schedule_item_right_team)
    TextView mRightTeamFullName;

    @BindView(R.id.schedule_item_left_time)
    TextView mDate;

    @BindView(R.id.schedule_item_right_time)
    TextView mTime;

    @BindView(R.id.schedule_item_left_team_score)
    TextView mLeftTeamScore;

    @BindView(R.id.schedule_item_right_team_score)
    TextView mRightTeamScore;

    @BindView(R.id.schedule_item_left_team_record)
    TextView mLeftTeamRecord;

    @BindView(R.id.schedule_item_right_team_record)
    TextView mRightTeamRecord;

    @BindView(R.id.schedule_item_logo_left)
    ImageView mLogoLeft;

    @BindView(R.id.schedule_item_logo_right)
    ImageView mLogoRight;

    @BindView(R.id.game_flow_away_team)
    TextView mGameFlowAwayTeam;

    @BindView(R.id.game_flow_home_team)
    TextView mGameFlowHomeTeam;

    private GameFlowCoordinator mGameFlowCoordinator;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of this fragment.
     */
    public static Fragment newInstance(String id) {
        Bundle arguments = new Bundle();
        // The game id is stored as a Serializable argument under ARG_GAME_ID.
        arguments.putSerializable("ARG_GAME_ID", id);
        TabletPlayByPlayFragment fragment = new TabletPlayByPlayFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bound view fields are used right after this returns, so super must already have
        // inflated and bound the layout.
        View root = super.onCreateView(inflater, container, savedInstanceState);

        mGameFlowView.showBottomSectionMarkers(false);
        mGameFlowView.setCursor(mCursorView);

        mGameFlowCoordinator = new GameFlowCoordinator(getActivity(), root, true);
        // Every touch on the chart goes to the coordinator and returning true consumes it, so the
        // view gets no other touch handling.
        mGameFlowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                mGameFlowCoordinator.handleTouchEvent(event);
                return true;
            }
        });

        // Stays disabled until loadGameFlow has non-empty data to plot.
        mGameFlowView.setEnabled(false);

        return root;
    }

    @Override
    protected void populate(int id) {
        super.populate(id);
        // Skips view work when detached, since getString and getContext need an attached host.
        if (getActivity() != null) {
            switch (id) {
                case TYPE_GAME_FLOW_DATA:
                    loadGameFlow();
                    break;
                case TYPE_BOX_SCORE_DATA:
                    loadBoxScore();
                    break;
            }
        }
    }

    /**
     * Fills the header, away team on the left and home on the right, and expects mBoxScoreData to
     * be set already. Logos load only when LogoFactory returns a non-empty URL. For a state other
     * than FINAL or CURRENT the time field keeps its earlier text.
     */
    private void loadBoxScore() {

        if (mRightTeamFullName != null) {
            mRightTeamFullName.setText(mBoxScoreData.homeTeam.full_name);
        }

        if (mLeftTeamFullName != null) {
            mLeftTeamFullName.setText(mBoxScoreData.awayTeam.full_name);
        }

        mRightTeamScore.setText(mBoxScoreData.homeTeam.score);
        mLeftTeamScore.setText(mBoxScoreData.awayTeam.score);

        mLeftTeamRecord.setText(mBoxScoreData.awayTeam.record);
        mRightTeamRecord.setText(mBoxScoreData.homeTeam.record);

        String logoUrl = LogoFactory.logoUrl(mBoxScoreData.awayTeam.triCode,
                LogoFactory.BackgroundType.LIGHT);
        if (!TextUtils.isEmpty(logoUrl)) {
            Picasso.with(getContext()).load(logoUrl).into(mLogoLeft);
        }

        logoUrl = LogoFactory.logoUrl(mBoxScoreData.homeTeam.triCode,
                LogoFactory.BackgroundType.LIGHT);
        if (!TextUtils.isEmpty(logoUrl)) {
            Picasso.with(getContext()).load(logoUrl).into(mLogoRight);
        }

        if (mBoxScoreData.box_state == BoxScoreData.BoxState.FINAL) {
            mTime.setText(getString(R.string.game_flow_game_final_text));
        } else if (mBoxScoreData.box_state == BoxScoreData.BoxState.CURRENT) {
            mTime.setText(mBoxScoreData.clock);
        }

        mDate.setText(mBoxScoreData.date_formatted_dow);
    }

    /**
     * Plots the chart only for non-empty data. The left color belongs to the client's team: with
     * client_is_home true, left takes the latest point's home_team color and right its away_team;
     * otherwise they are swapped. Labels, the cursor bound, coordinator data and the listener are
     * set even when the data is empty.
     */
    private void loadGameFlow() {
        if (!mGameFlowData.isEmpty()) {
            Point latestPoint = mGameFlowData.getLatestPoint();
            int leftColor = LogoFactory.primaryColorIntForTriCode(mGameFlowData.client_is_home ? latestPoint.home_team : latestPoint.away_team);
            int rightColor = LogoFactory.primaryColorIntForTriCode(mGameFlowData.client_is_home ? latestPoint.away_team : latestPoint.home_team);
            mGameFlowView.setData(mGameFlowData);
            mGameFlowView.setTeamColors(leftColor, rightColor);
            mGameFlowView.setEnabled(true);
        }
        mGameFlowHomeTeam.setText(mGameFlowData.homeTriCode);
        mGameFlowAwayTeam.setText(mGameFlowData.awayTriCode);
        // Limits cursor movement to the chart's plottable width.
        mCursorView.setXBound(mGameFlowView.getPlottableWidth());
        if (mCurrentPoint == null) {
            mCurrentPoint = mGameFlowData.getLatestPoint();
        }
        mGameFlowCoordinator.setData(mGameFlowData);
        mGameFlowCoordinator.addListener(mGameFlowListener);
        mGameFlowView.setVisibility(View.VISIBLE);
    }


    @Override
    protected void initLoaders() {
        super.initLoaders();

        // Both loaders fetch by game id through a string-resource path, with no direct URL and no
        // canned data. They report a load as required only while their field is null, so a parsed
        // data set is not fetched again.
        addLoader(new DataSupportLoader(TYPE_GAME_FLOW_DATA, this) {
            @Override
            protected String getLoadingUrl() {
                return null;
            }

            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_GAMESTATS_FLOW;
            }

            @Override
            protected boolean cannedEnabled() {
                return false;
            }

            @Override
            protected String getLoadingId() {
                return getGameId();
            }

            @Override
            protected boolean loadRequired() {
                return mGameFlowData == null;
            }
        });

        addLoader(new DataSupportLoader(TYPE_BOX_SCORE_DATA, this) {
            @Override
            protected String getLoadingUrl() {
                return null;
            }

            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
            }

            @Override
            protected boolean cannedEnabled() {
                return false;
            }

            @Override
            protected String getLoadingId() {
                return getGameId();
            }

            @Override
            protected boolean loadRequired() {
                return mBoxScoreData == null;
            }
        });
    }

    @Override
    protected void loadWithNode(int id, Node node) {
        super.loadWithNode(id, node);
        switch (id) {
            case TYPE_GAME_FLOW_DATA:
                mGameFlowData = new GameFlowData(node);
                break;
            case TYPE_BOX_SCORE_DATA:
                mBoxScoreData = new BoxScoreData(node);
                break;
        }
    }

    @Override
    protected void updatePositions(Play play) {
        super.updatePositions(play);
        if (mUpdateGameFlow && !play.scoring) {
            Log.d(TAG, "Not on a scoring play");
            Integer next = getNextScoringPlay(play.id);
            if (next != null) {
                Log.d(TAG, "Updated to next scoring play");
                mGameFlowCoordinator.setCurrentPoint(next);
            }
        }
    }

    @Override
    protected void onScrollStateIdle() {
        mUpdateGameFlow = true;
    }
}
