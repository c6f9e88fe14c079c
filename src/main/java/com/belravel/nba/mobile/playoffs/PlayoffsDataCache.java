/*
 * Holds one parsed PlayoffsData and hands it to registered listeners, loading it on first demand.
 * Registering delivers the cached data at once if present; otherwise it starts a load whose
 * callback parses the node, stores it and notifies every listener in the list at that moment.
 */
package com.belravel.nba.mobile.playoffs;

import android.app.Application;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class PlayoffsDataCache {
	Application application;
	PlayoffsData data;
	ArrayList<PlayoffsDataListener> listeners;
	DataSupportLoader loader;
	
	public interface PlayoffsDataListener {
		public void onPlayoffsDataReceived(PlayoffsData data);
	}
	
	public PlayoffsDataCache(Application application) {
		this.listeners = new ArrayList<PlayoffsDataListener>();
		this.application = application;
	}

	/**
	 * A listener is stored at most once; while data is still null, each call starts
	 * loadPlayoffsData again.
	 */
	public void registerForPlayoffsDataCallback(PlayoffsDataListener listener){
		DLog.v("PLAYOFFS", "in registerForPlayoffsDataCallback");
		if(!listeners.contains(listener)){
			this.listeners.add(listener);
		}
		if(this.data != null){
			listener.onPlayoffsDataReceived(data);
		}
		else{
			loadPlayoffsData();
		}
	}
	
	public void clearListeners(){
		listeners.clear();
	}
	
	private void loadPlayoffsData(){
		DLog.v("PLAYOFFS", "in loadPlayoffsData");
		loader = new DataSupportLoader(2, application){
			@Override
			protected int getLoadingPath() {
				return R.string.LOADING_PATH_PLAYOFFS;
			}
			@Override
			protected boolean loadRequired() {
				// The loader only needs to run while no data has been cached.
				return PlayoffsDataCache.this.data ==  null;
			}
			};
			loader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper(){
				@Override
				public void loadJSONCallback(String jsonString) {
					
				}

				@Override
				public void loadCallback(Node node) {
					// Listeners removed by clearListeners before this point are not called back.
					data = new PlayoffsData(node);
					for(PlayoffsDataListener listener : listeners){
						listener.onPlayoffsDataReceived(data);
					}
				}

				@Override
				public void populateCallback() {
					
				}}, false);
	}

}
