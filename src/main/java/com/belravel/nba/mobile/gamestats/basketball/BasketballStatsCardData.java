/*
 * Loads three kinds of basketball statistics for one game id (shot tracking, game flow and box
 * score) and hands the finished card to a GameStatsCache listener. initLoaders builds one
 * DataSupportLoader per kind, each pointing at its own loading-path string resource.
 * dispatchLoaders starts all three, and each XML callback parses its Node root into a data object
 * and sets a matching flag. refresh clears the three flags before dispatching again, so allLoaded
 * reports false until every loader has answered anew.
 */
package com.belravel.nba.mobile.gamestats.basketball;

import android.app.Application;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData;

public class BasketballStatsCardData extends GameStatsCardData {

    public ShotTrackerData shotTrackerData;
    public GameFlowData gameFlowData;

    /**
     * Each flag is set by its load callback and cleared by refresh; allLoaded is true only when
     * all three are set.
     */
    private boolean shotTrackerLoaded;
    private boolean gameLoaded;
    private boolean boxLoaded;

    /**
     * A distinct type number is passed to each DataSupportLoader constructor, one per stats kind.
     */
    private static final int LOADING_TYPE_SHOTS = 1;
    private static final int LOADING_TYPE_FLOW = 2;
    private static final int LOADING_TYPE_BOX = 3;

    private DataSupportLoader shotTrackerLoader, gameFlowLoader, boxScoreLoader;

    public BasketballStatsCardData(String id, Application application, GameStatsCache.GameStatsListener listener) {
        super(id, application, listener);
    }


    @Override
    protected void initLoaders() {

        // Each anonymous loader returns the outer instance's id through
        // BasketballStatsCardData.this rather than keeping its own copy.
        shotTrackerLoader = new DataSupportLoader(LOADING_TYPE_SHOTS, application) {
            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_GAMESTATS_TRACKER;
            }

            @Override
            protected String getLoadingId() {
                return BasketballStatsCardData.this.id;
            }
        };

        gameFlowLoader = new DataSupportLoader(LOADING_TYPE_FLOW, application) {
            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_GAMESTATS_FLOW;
            }

            @Override
            protected String getLoadingId() {
                return BasketballStatsCardData.this.id;
            }
        };

        boxScoreLoader = new DataSupportLoader(LOADING_TYPE_BOX, application) {
            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
            }

            @Override
            protected String getLoadingId() {
                return BasketballStatsCardData.this.id;
            }
        };

    }


    @Override
    protected void dispatchLoaders() {

        // false is passed as the last argument to every dispatchLoad call here; the JSON and
        // populate callbacks are empty, so only loadCallback does any work.
        shotTrackerLoader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper() {
            @Override public void loadJSONCallback(String response) {}
            @Override public void populateCallback() {}

            @Override public void loadCallback(Node root) {
                shotTrackerData = new ShotTrackerData(root, id);
                shotTrackerLoaded = true;
                // Callbacks may finish in any order, so each one checks all flags. For example, if
                // the flow and box loads finish first, this shot callback makes allLoaded true and
                // notifies the listener.
                if (allLoaded()) listener.onGameStatsLoaded(id, BasketballStatsCardData.this);
            }
        }, false);

        gameFlowLoader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper() {
            @Override public void loadJSONCallback(String response) {}
            @Override public void populateCallback() {}

            @Override public void loadCallback(Node root) {
                gameFlowData = new GameFlowData(root);
                gameLoaded = true;
                if (allLoaded()) listener.onGameStatsLoaded(id, BasketballStatsCardData.this);
            }
        }, false);

        boxScoreLoader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper() {
            @Override public void loadJSONCallback(String response) {}
            @Override public void populateCallback() {}

            @Override public void loadCallback(Node root) {
                // boxScoreData is not declared in this class, so it comes from GameStatsCardData.
                boxScoreData = new BoxScoreData(root, id);
                boxLoaded = true;
                listener.onGameStatsLoaded(id, BasketballStatsCardData.this);
            }
        }, false);

    }

    @Override
    public boolean allLoaded() {
        return boxLoaded && gameLoaded && shotTrackerLoaded;
    }

    @Override
    public void refresh() {
        boxLoaded = false;
        gameLoaded = false;
        shotTrackerLoaded = false;
        dispatchLoaders();
    }
}
