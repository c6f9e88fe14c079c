/*
 * Shows a game's scoring plays as a heading per period followed by one row per play. loadWithNode
 * wraps each parsed node in BoxScoreData via setData. When populate receives TYPE, it rebuilds the
 * scoring table from getData(). Views are bound with ButterKnife in onCreateView and released in
 * onDestroyView. Whatever type populate receives, a listening parent fragment is told that loading
 * finished.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPlay;
import com.belravel.nba.mobile.util.LogoFactory;

/**
 * A fragment showing the scoring plays of a box score, grouped by period.
 * Use the {@link ScoringFragment#newInstance(String)} factory method to
 * create an instance of this fragment.
 */
public class ScoringFragment extends GameLoadingFragment<BoxScoreData> {
    /**
     * Passed to the parent's onLoadingComplete so it can tell which child finished.
     */
    public static final String TAG = ScoringFragment.class.getSimpleName();

    @BindView(R.id.scoring_table)
    LinearLayout mScoringTable;

    private Unbinder unbinder;

    /**
     * Request type handed to the superclass constructor; populate rebuilds the table only when
     * called with this same value.
     */
    private static final int TYPE = 234;

    public ScoringFragment() {
        super(TYPE);
    }

    /**
     * Stores the game id under ARG_GAME_ID as a serializable, and the instance is returned typed
     * as a plain Fragment.
     */
    public static Fragment newInstance(String gameId) {
        Bundle args = new Bundle();
        args.putSerializable("ARG_GAME_ID", gameId);
        Fragment fragment = new ScoringFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
    }

    @Override
    protected void loadWithNode(int type, Node node) {
        // Ignores type, so every node delivered here is parsed as box-score data.
        setData(new BoxScoreData(node));
    }

    @Override
    public boolean shouldAutoupdate() {
        // Always true, so this fragment opts into automatic updates.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.games_stats_scoring, container, false);
        // Keeps the Unbinder so onDestroyView can clear mScoringTable.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, mScoringTable is null, so populate must not run against this fragment until
        // onCreateView binds again.
        unbinder.unbind();
    }

    @Override
    protected void populate(int type) {
        super.populate(type);
        // Other types skip the rebuild but still report completion to the parent.
        if (type != TYPE) {
            onDoneLoading();
        } else {
            // Clearing first keeps repeated populate calls, such as autoupdates, from stacking
            // duplicate rows.
            mScoringTable.removeAllViews();
            BoxScoreScoringPlay scoringPlay;

            for (BoxScoreScoringPeriod scoringPeriod : getData().scoringPeriods) {
                // Inflated against mScoringTable to get its layout params but not attached, then
                // added explicitly so each heading comes before its plays.
                TextView headerView = (TextView) inflate.inflate(R.layout.score_heading, mScoringTable, false);
                headerView.setText(scoringPeriod.heading);
                mScoringTable.addView(headerView);

                for (Iterator<BoxScoreScoringPlay> it = scoringPeriod.iterator(); it.hasNext();   ) {
                    scoringPlay = it.next();
                    View rowView = inflate.inflate(R.layout.box_score_row_scoring_play, mScoringTable, false);
                    DLog.v(scoringPlay.time + " : " + scoringPlay.type + ", " + scoringPlay.text);

                    format.formatTextView( rowView, R.id.box_score_row_play_time, scoringPlay.time );
                    // The row's title slot is hidden, so only time, description and logo show.
                    format.setViewVisibility( rowView, R.id.box_score_row_play_title, View.GONE);
                    format.formatTextView( rowView, R.id.box_score_row_play_description, scoringPlay.text );

                    String logoUrl = LogoFactory.logoUrl(scoringPlay.team, LogoFactory.BackgroundType.LIGHT);
                    // Without a URL, the logo view keeps whatever the layout inflated and no image
                    // load starts.
                    if (!TextUtils.isEmpty(logoUrl)) {
                        ImageView logo = ButterKnife.findById(rowView, R.id.box_score_row_play_team_logo);
                        // Picasso loads asynchronously, so the logo may appear after the row has
                        // already been added.
                        Picasso.with(getContext()).load(logoUrl).into(logo);
                    }
                    mScoringTable.addView(rowView);
                }
            }
            onDoneLoading();
        }
    }

    /**
     * Notifies the parent only when it implements LoadingCompleteListener; otherwise completion
     * goes unreported.
     */
    private void onDoneLoading() {
        final Fragment parent = getParentFragment();
        if (parent != null && parent instanceof LoadingCompleteListener) {
            ((LoadingCompleteListener) parent).onLoadingComplete(TAG);
        }
    }
}
