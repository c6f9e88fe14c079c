/*
 * Loads team statistics once per cache and hands the parsed TeamData to registered listeners. A
 * listener that registers after the data is held gets it at once. Otherwise registering starts a
 * load whose callback parses the node, stores it, and notifies every listener in registration
 * order. Listeners stay registered until clearListeners runs.
 */
package com.belravel.nba.mobile.statistics.team.data;

import android.app.Application;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * Requests data and returns when it's ready
 * Once it reads the data, keeps it in memory
 */
public class TeamDataCache {

    ArrayList<TeamDataListener> listeners = new ArrayList<TeamDataListener>();

    TeamData teamData;

    Application application;

    DataSupportLoader loader;

    public TeamDataCache( Application application ) {
        this.application = application;
    }

    public void clearListeners() {
    	listeners.clear();
    }
    
    /**
     * The listener is added before the check, so one that registers while a load is pending is
     * still notified when that load's callback runs.
     */
    public void registerForTeamDataCallback( TeamDataListener listener ) {
        if ( !listeners.contains( listener ) )
            listeners.add( listener );
        if ( teamData != null )
            listener.onTeamDataReceived( teamData );
        else
            loadTeamData();
    }

    private void loadTeamData() {
        loader = new DataSupportLoader(1, application) {
            @Override
            protected int getLoadingPath() { return R.string.LOADING_PATH_TEAM_STATS; }
            @Override
            protected boolean loadRequired() {
                // Reports true only while this cache holds no TeamData.
                return teamData == null;
            }
        };

        loader.dispatchLoad( new DataSupportLoader.LoadFunctionWrapper() {
            @Override
            public void loadJSONCallback( String jsonString ) {
            }

            @Override
            public void loadCallback( Node node ) {
                // teamData is stored before notifying, so a listener that registers again from
                // inside its callback is answered from memory.
                teamData = new TeamData( node );
                // An index loop rereads size on each pass, so listeners added during notification
                // do not trigger the ConcurrentModificationException an iterator would throw.
                for( int i = 0; i < listeners.size(); ++i ) {
                    TeamDataListener curListener = listeners.get( i );
                    curListener.onTeamDataReceived( teamData );
                }
            }

            @Override
            public void populateCallback() {
            }
        }, false );
    }

    /**
     * Listener to get callbacks when team data is ready 
     */
    public interface TeamDataListener {
        public void onTeamDataReceived( TeamData tD );
    }
}
