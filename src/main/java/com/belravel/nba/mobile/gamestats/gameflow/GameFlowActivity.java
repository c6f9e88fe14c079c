/*
 * Hosts the game flow fragment for one game, whose id comes from the launching intent.
 * populateViews sets the layout and puts the fragment into its frame under a fixed tag, reusing
 * one the fragment manager already holds.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.menu.YinzMenuActivity;

public class GameFlowActivity extends YinzMenuActivity {

    public static final String EXTRA_GAME_ID = "game flow activity game id";
    public static final String RETAIN_CONFIG_DATA_KEY = "game flow activity save flow data orientation change";
    public static final String RETAIN_CONFIG_CURRENT_POS_KEY = "game flow activity save play bubble position";

    private static final String TAG_GAME_FLOW = "TAG_GAME_FLOW";
    private String gameId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so gameId is already set for anything the superclass calls
        // during it.
        gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
        super.onCreate(savedInstanceState);

    }

    protected boolean shouldRefreshOnResume() {
        return false;
    }

    protected boolean usesRefreshButton() {
        return true;
    }

    @Override
    protected void populateTitlebar() {
        if( titlebar != null ) {
            super.populateTitlebar();
        }
    }

    protected void populateViews() {

        setContentView(R.layout.game_flow_activity);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();


        // Reusing the fragment found by tag, such as one restored after a configuration change,
        // keeps that instance instead of creating a fresh one.
        Fragment gameFlowFragment = fragmentManager.findFragmentByTag(TAG_GAME_FLOW);
        if( gameFlowFragment == null ) {
            gameFlowFragment = GameFlowFragment.newInstance(
                    gameId,
                    true);
        }
        ft.replace(R.id.game_flow_frame, gameFlowFragment, TAG_GAME_FLOW);
        ft.commit();
    }

    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gt_game_flow;
    }

    protected String getAnalyticsMinorString() {
        // Null when the intent carried no game id.
        return gameId;
    }

}
