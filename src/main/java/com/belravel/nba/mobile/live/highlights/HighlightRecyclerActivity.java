/*
 * A RecyclerView version of the highlights list that reuses the static flags and app-id predicates
 * of HighlightActivity. It follows the same steps: read the game id, run the venue check for
 * overlay apps, build HighlightData in loadWithNode, then flatten it into rows in populate. It has
 * no titlebar tabs and no row click handling, and it leaves out the cameras row for AllBlacks and
 * NRL apps.
 */
package com.belravel.nba.mobile.live.highlights;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.LocationCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.live.highlights.data.Highlight;
import com.belravel.nba.mobile.live.highlights.data.HighlightData;
import com.belravel.nba.mobile.live.highlights.data.HighlightSection;
import com.belravel.nba.mobile.live.highlights.list.HighlightRecyclerAdapter;
import com.belravel.nba.mobile.live.highlights.list.HighlightRow;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

/**
 * Activity responsible for displaying the list of highlights for a given game
 */
public class HighlightRecyclerActivity extends GeoFencedVenueActivity {
		
	/**
	 * Stays null when the intent has no game id, unlike HighlightActivity, which falls back to "".
	 */
	private String gameId;
	private HighlightData data;
	private RecyclerView list;
	private HighlightRecyclerAdapter listAdapter;
	private LinearLayoutManager layoutManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// get the game id
		Intent intent = super.getIntent();
		if(intent.hasExtra(HighlightActivity.EXTRA_GAME_ID)) {
			gameId = intent.getStringExtra(HighlightActivity.EXTRA_GAME_ID);
		} 
		super.onCreate(savedInstanceState);

		// Set up the position fix for geolocation
		if(HighlightActivity.showOverlayOnHighlights(Config.APP_ID)) {
			initiateVenueCheck();
		}
		
		// Runs after super.onCreate so that this title is the one shown for the AllBlacks app.
		if (Config.isAllBlacksApp())
			setTitle("STADIUM LIVE");
	}

	
	protected void populateViews() {
		setContentView(R.layout.list_loading_recycler_activity);

		// create the list
		list = (RecyclerView) findViewById(R.id.list);
		listAdapter = new HighlightRecyclerAdapter(this);
		layoutManager = new LinearLayoutManager(this);
		// A RecyclerView shows no items without a layout manager; this one lays the rows out in a
		// vertical list.
		list.setLayoutManager(layoutManager);
		list.setAdapter(listAdapter);
	}


	protected void populate() {	
		
		ArrayList<HighlightRow> rows = new ArrayList<HighlightRow>();

		// The CAMERAS row appears only when both shared flags are off and the app is neither
		// AllBlacks nor NRL; this activity never adds a REWIND row.
		if (!(HighlightActivity.LIVE_CAMERAS_DISABLED) && !(HighlightActivity.SEGMENTED_FEATURE) && !(Config.isAllBlacksApp()) && !(Config.isNRLApp()))
		{
			rows.add(new HighlightRow(HighlightRow.Type.CAMERAS,
					HighlightActivity.showListItemDescriptions(Config.APP_ID)));
		}
		
		if(data.size() == 0) {
			//no highlights: optionally show the drives item
			if(HighlightActivity.alwaysShowDrivesItem(Config.APP_ID)) {
				rows.add(new HighlightRow(HighlightRow.Type.DRIVES, HighlightActivity.showListItemDescriptions(Config.APP_ID)));
			}
			
			//now, we are showing the NO_HIGHLIGHTS row with a title and/or description
			rows.add(new HighlightRow(HighlightRow.Type.NO_HIGHLIGHTS, true, data.unavailable_text, data.unavailableImageUrl));
		}
		for(HighlightSection section : data) {
			rows.add(new HighlightRow(section));
			for(Highlight highlight : section) {
				rows.add(new HighlightRow(highlight));
			}
			if(section.show_all_plays_link) {
				rows.add(new HighlightRow(HighlightRow.Type.DRIVES));
			}
		}
		listAdapter.setItems(rows);
		// RecyclerView rebinds its views only after this notification, so setItems alone would
		// leave the old rows on screen.
		listAdapter.notifyDataSetChanged();

		setOverlayText(data.unavailable_text);
		
	}
	
	/**
	 * Same split as in HighlightActivity: the text before the first '\n' goes to the header and
	 * the rest to the label.
	 */
	private void setOverlayText(String overlayText) {
		int crIdx = overlayText.indexOf('\n');
		if(crIdx == -1) {
			overlayLabel.setText(overlayText);
		} else {
			overlayHeader.setText(overlayText.substring(0, crIdx));
			overlayLabel.setText(overlayText.substring(crIdx + 1));
		}

	}

	/**
	 * Overlay apps show the overlay when the user is outside the venue, and the list is hidden
	 * only if the background drawable and logo view both exist.
	 */
	private void handleOverlay() {
		if(HighlightActivity.showOverlayOnHighlights(Config.APP_ID) && !userIsInVenue()) {
			// user is not in venue, show the overlay
			overlayView.setVisibility(View.VISIBLE);

			if(data != null) {
				setOverlayText(data.unavailable_text);
			} else {
				overlayLabel.setText("This feature is currently unavailable.");
			}

			// don't pass anything through from parent
			overlayView.setOnClickListener(this);

			int bg_res_id = ResourceCache.retrieveDrawableResourceId(HighlightRecyclerActivity.this, "unavailable_overlay_background");
			if(bg_res_id > 0) {
				ImageView overlayBG = (ImageView) overlayView.findViewById(RESOURCE_ID_OVERLAY_LOGO);
				if(overlayBG != null) {
					overlayBG.setImageResource(bg_res_id);
					overlayBG.setVisibility(View.VISIBLE);
					list.setVisibility(View.INVISIBLE);
				}
			}

		} else {
			overlayView.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Checks when the venue has no 4G, the cache is expired or the user is outside, bypassing the
	 * cache only when the user is outside.
	 */
	private void initiateVenueCheck() {
		//set a default value
		boolean out_or_unknown = true;
		if (userIsInVenue()) {
			out_or_unknown = false;
		}
		if ( !BaseConfig.VENUE_HAS_4G || LocationCache.isExpired(HighlightRecyclerActivity.this, CACHE_EXPIRATION_MILLIS) || out_or_unknown) {
			performVenueCheck(true, true, out_or_unknown);
		}
	}
	
	private void performVenueCheck(boolean showPopup, boolean showSpinner, boolean bypassCache) {
		super.venueCheck(showPopup, showSpinner, new GeoFencedVenueActivity.LocationUpdateListener() {
			@Override
			public void onLocationUpdated(boolean locationRequestMade, boolean success) {
				// Moved to the UI thread because it changes views, then reloads the data whatever
				// the outcome of the location request.
				HighlightRecyclerActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						/* Always handle overlay whether or not
						   the location request succeeded */
						handleOverlay();
						
						if(AdService.LOCATION_ADS_ENABLED) {
							updateAd(true);
						}
						refresh(false, false); 
					}
				});
			}
		}, bypassCache);
	}
	

	protected int getLoadingPath() {
		return R.string.LOADING_PATH_HIGHLIGHTS;
	}

	protected String getLoadingId() {
		return gameId;
	}

	protected void loadWithNode(Node node) {
		// Replaces data on each load; populate and setOverlayText dereference it, so they need a
		// completed load.
		data = new HighlightData(node);
	}
	
	@Override
	protected boolean usesRefreshButton() {
		return true;
	}

	@Override
	protected boolean useHttpCachePolicy(){
		return false;
	}

	@Override
	protected boolean reportLocationParameters(){
		return true;
	}
	
	protected boolean shouldRefreshOnResume() { 
		return false; 
	} 

}
