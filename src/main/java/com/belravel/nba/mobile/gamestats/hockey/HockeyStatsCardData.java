/*
 * Loads one game's box score for a hockey stats card and tells the listener once it has arrived.
 * initLoaders builds a single DataSupportLoader keyed by the card's id, and dispatchLoaders starts
 * it. The XML callback turns the returned node into BoxScoreData. The boxLoaded flag is the only
 * completion state, so refresh clears it and dispatches again.
 */
package com.belravel.nba.mobile.gamestats.hockey;

import android.app.Application;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;

public class HockeyStatsCardData extends GameStatsCardData
{  
    private DataSupportLoader boxScoreLoader;
    
    /**
     * Set only by the box score callback and cleared by refresh; allLoaded returns it unchanged.
     */
    private boolean boxLoaded;
    
    private static final int LOADING_TYPE_BOX = 1;
    
    public HockeyStatsCardData(String id, Application application, GameStatsCache.GameStatsListener listener)
    {
        super(id, application, listener);
    }
    
    @Override
    protected void initLoaders()
    {
        // Must run before dispatchLoaders, which calls dispatchLoad on this loader directly.
        boxScoreLoader = new DataSupportLoader(LOADING_TYPE_BOX, application)
        {
    
            @Override
            protected int getLoadingPath()
            {
                return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
            }
            
            @Override
            protected String getLoadingId()
            {
                return id;
            }
        };
    }
    
    @Override
    protected void dispatchLoaders()
    {
        boxScoreLoader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper()
        {
            @Override
            public void loadJSONCallback(String content){}
    
            @Override
            public void loadCallback(Node node)
            {
                boxScoreData = new BoxScoreData(node, id);
                boxLoaded = true;
                // The check passes right after the flag is set, so the listener is told after each
                // completed load, including every load started by refresh.
                if(allLoaded())
                {
                    listener.onGameStatsLoaded(id, HockeyStatsCardData.this);
                }
            }
    
            @Override
            public void populateCallback()
            {
                
            }      
        }, false);
    }
    
    @Override
    public boolean allLoaded()
    {
        return boxLoaded;
    }
    
    @Override
    public void refresh()
    {
        // Cleared first, so allLoaded reports false while the new load is in flight.
        boxLoaded = false;
        dispatchLoaders();
    }
}
