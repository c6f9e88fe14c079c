/*
 * Loads the box score and the drive stats for one game id through two independent loaders. Each
 * load callback stores its parsed data and sets its own flag. The listener is notified only once
 * both flags are true, which happens in whichever callback finishes second. initLoaders creates
 * the loaders that dispatchLoaders uses, so it has to run first. refresh clears both flags and
 * dispatches again.
 */
package com.belravel.nba.mobile.gamestats.football;

import android.app.Application;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.drive.data.DriveStatsData;

public class FootballStatsCardData extends GameStatsCardData {

    public DriveStatsData driveStatsData;
    
    private boolean       boxDataLoaded;
    private boolean       driveDataLoaded;
    
    private DataSupportLoader boxScoreLoader;
    private DataSupportLoader driveStatsLoader;
    
    /**
     * Distinct type codes passed to the two loaders so they can be told apart.
     */
    private static final int LOADING_TYPE_DRIVE = 1;
    private static final int LOADING_TYPE_BOX   = 2;

    
    public FootballStatsCardData(String id, Application application, GameStatsCache.GameStatsListener listener) {
        super(id, application, listener);
    }

    @Override protected void initLoaders() {
        // The anonymous subclasses supply the path and id. The id is read from the outer object
        // each time the loader asks for it.
        boxScoreLoader = new DataSupportLoader(LOADING_TYPE_BOX,application) {
            @Override protected int getLoadingPath() {
                return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
            }
            
            @Override protected String getLoadingId() {
                return FootballStatsCardData.this.id;
            }
        };
        
        driveStatsLoader = new DataSupportLoader(LOADING_TYPE_DRIVE,application) {
            @Override protected int getLoadingPath() {
                return R.string.LOADING_PATH_GAMESTATS_DRIVE;
            }
            
            @Override protected String getLoadingId() {
                return FootballStatsCardData.this.id;
            }
        };
    }

    @Override protected void dispatchLoaders() {
        boxScoreLoader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper() {
            
            @Override
            public void loadCallback(Node node) {
                boxScoreData = new BoxScoreData(node,id);
                boxDataLoaded = true;
                // The flag is set before allLoaded is checked, so the second load to finish
                // triggers the notification. If either load never calls back, the listener is
                // never called.
                if(allLoaded())listener.onGameStatsLoaded(id,FootballStatsCardData.this);
            }
            
            @Override
            public void loadJSONCallback(String nodeString) {}
            
            @Override
            public void populateCallback() {}
        }, false);
        
        driveStatsLoader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper() {
            
            @Override
            public void loadCallback(Node node) {
                driveStatsData = new DriveStatsData(node,id);
                driveDataLoaded = true;
                if(allLoaded())listener.onGameStatsLoaded(id,FootballStatsCardData.this);
            }
            
            @Override
            public void loadJSONCallback(String nodeString) {}
            
            @Override
            public void populateCallback() {}
        }, false);
    }

    /**
     * Both data sets must be loaded, in either order.
     */
    @Override public boolean allLoaded() {
        return boxDataLoaded && driveDataLoaded;
    }

    @Override public void refresh() {
        //Reset the load flags and reload both data sets
        this.boxDataLoaded = false;
        this.driveDataLoaded = false;

        dispatchLoaders();
    }

}
