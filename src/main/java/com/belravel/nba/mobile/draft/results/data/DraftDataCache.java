/*
 * Holds one lazily loaded HomeDraftData and hands it to registered listeners. Registering a
 * listener either delivers the cached data to it at once or starts a load. The loaded node's
 * "Picks" child becomes the cached data, and every listener registered at that moment is notified.
 * Once data is set, this class never clears it.
 */
package com.belravel.nba.mobile.draft.results.data;

import android.app.Application;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class DraftDataCache {
	
	/**
	 * Each listener appears at most once, because registration checks contains before adding.
	 */
	private ArrayList<HomeDraftDataListener> listeners = new ArrayList<HomeDraftDataListener>();
	private Application application;
	/**
	 * Null until the first load callback runs. The loader's loadRequired check reads it.
	 */
	private HomeDraftData data;
	
	public interface HomeDraftDataListener {
		public abstract void onDraftDataReceived(HomeDraftData data);
	}
	
	public DraftDataCache(Application app) {
		application = app;
	}
	
	/**
	 * Only the listener passed in is called when data is already cached. While data is still null,
	 * each call dispatches another load, and on completion every listener in the list is notified,
	 * including this one.
	 */
	public void registerForHomeDraftDataCallback(HomeDraftDataListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		if (data != null) {
			listener.onDraftDataReceived(data);
		}
		else {
			loadDraftData();
		}
	}
	
	public void unregisterForHomeDraftDataCallback(HomeDraftDataListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Only the listeners are dropped; the cached data stays, so a later registration is answered
	 * immediately.
	 */
	public void clearListeners() {
		listeners.clear();
	}
	
	
	private void loadDraftData() {
		
		DataSupportLoader loader = new DataSupportLoader(19, application) {
		
			@Override
			protected int getLoadingPath() {
				return R.string.LOADING_PATH_DRAFT_TEAM;
			}

			@Override
			protected boolean loadRequired() {
				// Reports that a load is needed only while nothing is cached yet.
				return data == null;
			}
			
		};
		
		loader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper() {
			@Override
			public void populateCallback() {
			}
	
			@Override
			public void loadJSONCallback(
					String jsonString) {
				
			}
	
			@Override 
			public void loadCallback(Node draft_node) {
		
				// Builds the cached snapshot before notifying anyone, so listeners and later
				// registrations see the same instance.
				data = new HomeDraftData(draft_node.getChildWithName("Picks"));
				
				for (HomeDraftDataListener listener : listeners) {
					listener.onDraftDataReceived(data);
				}
				
			}
		}, false);
	}
}
