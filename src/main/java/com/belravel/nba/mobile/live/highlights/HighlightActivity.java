/*
 * Shows the list of highlights for one game and sends taps on its rows to the matching video
 * screen. onCreate reads the game id and the hide-tabs flag from the intent before calling
 * super.onCreate. loadWithNode turns the loaded node into a HighlightData, and populate flattens
 * it into HighlightRow entries for the adapter that populateViews created. The public static flags
 * and app-id predicates shape the titlebar, the rows and the player, and HighlightRecyclerActivity
 * reads them too. For apps that use the overlay, a venue check runs on create and again on
 * refresh, and its callback shows or hides the overlay on the UI thread, updates the ad and
 * reloads.
 */
package com.belravel.nba.mobile.live.highlights;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.LocationCache;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.live.cameras.CustomFencedCameraSelectionActivity;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;
import com.belravel.nba.mobile.live.cameras.HighlightPlayerActivity;
import com.belravel.nba.mobile.live.cameras.drive.VideoDriveActivity;
import com.belravel.nba.mobile.live.highlights.data.Highlight;
import com.belravel.nba.mobile.live.highlights.data.HighlightData;
import com.belravel.nba.mobile.live.highlights.data.HighlightSection;
import com.belravel.nba.mobile.live.highlights.list.HighlightAdapter;
import com.belravel.nba.mobile.live.highlights.list.HighlightRow;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.ArrayList;

/**
 * Activity responsible for displaying the list of highlights for a given game
 */
public class HighlightActivity extends GeoFencedVenueActivity implements AdapterView.OnItemClickListener, ImageCache.ImageCacheListener {

	/**
	 * Static switches shared by every instance and by HighlightRecyclerActivity; they start false
	 * and are only read in this class, so any change must happen before the titlebar and rows are
	 * built.
	 */
	public static boolean LIVE_MEDIA_COMBO = false;
	public static boolean LIVE_CAMERAS_DISABLED = false;
	public static boolean SEGMENTED_FEATURE = false;
	public static boolean USE_NEW_PLAYER = false;
	/**
	 * An empty value makes populateTitlebar fall back to the title "LIVE VIDEO".
	 */
	public static String LIVE_TITLE = "";
	
	/**
	 * The key is the literal string itself, so senders must use this constant;
	 * HighlightRecyclerActivity reads the same key.
	 */
	public final static String EXTRA_GAME_ID = "Highlight activity extra game id";
	/**
	 * Read in onCreate with a default of false; getIntent(Context, boolean) is the only place here
	 * that sets it.
	 */
	public final static String EXTRA_HIDE_TABS = "EXTRA_HIDE_TABS";

	/**
	 * Matched in onActivityResult, where a RESULT_OK result finishes this activity.
	 */
	private static final int REQUEST_LOC_SETTINGS = 1;
	private String gameId;
	private boolean hideTabs;
	private HighlightData data;
	private ListView list;
	private HighlightAdapter listAdapter;
	private boolean alreadyPromptedGPS, alreadyPromptedLBS;

	private TextView titlebarButtonLeft;
	private TextView titlebarButtonCenter;
	private TextView titlebarButtonRight;

	public static ArrayList<Integer> canned_resources = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// get the game id
		Intent intent = super.getIntent();
		// With no extra, gameId is "", and that empty string becomes both the loading id and the
		// analytics minor string.
		if(intent.hasExtra(EXTRA_GAME_ID)) {
			gameId = intent.getStringExtra(EXTRA_GAME_ID);
		} else {
			gameId = "";
		}

		// Whether the segmented live video / highlights tabs should be hidden
		hideTabs = intent.getBooleanExtra(EXTRA_HIDE_TABS, false);

		// Both extras are assigned before super.onCreate, so they are already set if the base
		// class calls getLoadingId or populateTitlebar from inside it.
		super.onCreate(savedInstanceState);

		// Set up the position fix for geolocation
		if(showOverlayOnHighlights(Config.APP_ID)) {
			// Only apps for which showOverlayOnHighlights returns true get a location check on
			// create.
			initiateVenueCheck();
		}
	}

	/**
	 * Starts a venue check when it is needed. It runs if the venue has no 4G, the cached location
	 * is older than CACHE_EXPIRATION_MILLIS, or the user is not known to be in the venue, and it
	 * bypasses the cache only in that last case. For example, a user inside a 4G venue with a
	 * fresh cache triggers no check, while a user outside always triggers one that skips the
	 * cache.
	 */
	private void initiateVenueCheck() {
		//set a default value
		boolean out_or_unknown = true;
		if (userIsInVenue()) {
			out_or_unknown = false;
		}
		if ( !BaseConfig.VENUE_HAS_4G || LocationCache.isExpired(HighlightActivity.this, CACHE_EXPIRATION_MILLIS) || out_or_unknown) {
			performVenueCheck(true, true, out_or_unknown);
		}
	}
	
	private void performVenueCheck(boolean showPopup, boolean showSpinner, boolean bypassCache) {
		// The listener's work is posted to the UI thread because it changes views. It runs even
		// when the location request failed, so the overlay state and list are always updated
		// afterwards.
		super.venueCheck(showPopup, showSpinner, new GeoFencedVenueActivity.LocationUpdateListener() {
			@Override
			public void onLocationUpdated(boolean locationRequestMade, boolean success) {
				HighlightActivity.this.runOnUiThread(new Runnable() {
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

	protected void onResume() {
		super.onResume();
	}

	protected void onPause(){
		super.onPause();
	}

	protected int getLoadingPath() {
		return R.string.LOADING_PATH_HIGHLIGHTS;
	}

	protected String getLoadingId() {
		return gameId;
	}

	/**
	 * Replaces data on each load; populate reads data.size() and unavailable_text, so it must not
	 * run before the first load.
	 */
	protected void loadWithNode(Node node) {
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

	protected void populateTitlebar() {
		super.populateTitlebar();

		// There are three titlebar modes. The combo mode selects the left tab, the segmented mode
		// selects the right (highlights) tab unless hideTabs is set, and otherwise a plain title
		// is shown. In each segmented mode the click listener goes only on the tab that is not
		// selected.
		if(LIVE_MEDIA_COMBO) {

			View titlebarSegmented = inflate.inflate(R.layout.live_video_titlebar_segmented_combo, null);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			titlebar.setCenterView(titlebarSegmented);

			titlebarButtonLeft = (TextView) titlebarSegmented.findViewById(R.id.button_segmented_left);
			titlebarButtonLeft.setText(resources.getString(R.string.live_combo_seg_left_text));

			titlebarButtonRight = (TextView) titlebarSegmented.findViewById(R.id.button_segmented_right);
			titlebarButtonRight.setText(resources.getString(R.string.live_combo_seg_right_text));
			titlebarButtonRight.setOnClickListener(this);

			setSegButtons(Titlebar.Position.LEFT);

		} else if(SEGMENTED_FEATURE && !hideTabs) {
			View titlebarSegmented = inflate.inflate(R.layout.live_video_titlebar_segmented_combo, null);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			titlebar.setCenterView(titlebarSegmented);

			titlebarButtonLeft = (TextView) titlebarSegmented.findViewById(R.id.button_segmented_left);
			titlebarButtonLeft.setText("LIVE VIDEO");
			titlebarButtonLeft.setOnClickListener(this);

			titlebarButtonRight = (TextView) titlebarSegmented.findViewById(R.id.button_segmented_right);
			titlebarButtonRight.setText("HIGHLIGHTS");

			setSegButtons(Titlebar.Position.RIGHT);
		} else {
			setTitle(LIVE_TITLE.length() > 0 ? LIVE_TITLE : "LIVE VIDEO");
		}

	}

	/**
	 * Marks exactly one tab as selected. titlebarButtonCenter is never assigned in this class and
	 * so stays null, which is why it is null-checked; the left and right buttons must already be
	 * set by populateTitlebar.
	 */
	private void setSegButtons(Titlebar.Position pos) {
		switch (pos) {
		case LEFT:
			titlebarButtonLeft.setSelected(true);
			if(titlebarButtonCenter!=null) titlebarButtonCenter.setSelected(false);
			titlebarButtonRight.setSelected(false);
			break;
		case CENTER:
			titlebarButtonLeft.setSelected(false);
			if(titlebarButtonCenter!=null) titlebarButtonCenter.setSelected(true);
			titlebarButtonRight.setSelected(false);
			break;
		case RIGHT:
			titlebarButtonLeft.setSelected(false);
			if(titlebarButtonCenter!=null) titlebarButtonCenter.setSelected(false);
			titlebarButtonRight.setSelected(true);
			break;
		}
	}
	
	/**
	 * Creates the list and the adapter that populate later fills; populate would fail on a null
	 * list or adapter if it ran before this.
	 */
	protected void populateViews() {
		setContentView(R.layout.list_loading_activity);

		// create the list
		list = (ListView)findViewById(R.id.list);
		listAdapter = new HighlightAdapter(this);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);
	}

	/**
	 * These app-id predicates use exact, case-sensitive equals, and a null appid throws a
	 * NullPointerException.
	 */
	public static boolean alwaysShowDrivesItem(String appid)
	{
		return appid.equals("NFL_NE");
	}

	public static boolean showRewindListItem(String appid)
	{
		return appid.equals("NRL_VODWAR");
	}

	public static boolean showListItemDescriptions(String appid)
	{
		return appid.equals("NFL_NE");
	}

	public static boolean showOverlayOnHighlights(String appid)
	{
		return appid.equals("NBA_NYK") || appid.equals("NHL_NYR") || appid.equals("WNBA_NYL");
	}

	/**
	 * Builds the flat row list in order: an optional REWIND or CAMERAS row, then a DRIVES row (for
	 * the listed app) and a NO_HIGHLIGHTS row when data is empty, then for each section its header
	 * row, one row per highlight and a DRIVES row if show_all_plays_link is set. For example, with
	 * cameras on and two sections holding 3 and 1 highlights, where only the first has the link,
	 * you get 1+1+3+1+1+1 = 8 rows.
	 */
	protected void populate() {	
		ArrayList<HighlightRow> rows = new ArrayList<HighlightRow>();

		// A rewind app that is also an NRL app falls into the else branch, so it can get the
		// CAMERAS row instead.
		if (showRewindListItem(Config.APP_ID) && !Config.isNRLApp())
		{
			rows.add(new HighlightRow(HighlightRow.Type.REWIND));
		}
		else
		{
			if(!LIVE_CAMERAS_DISABLED && !SEGMENTED_FEATURE) {
				rows.add(new HighlightRow(HighlightRow.Type.CAMERAS, showListItemDescriptions(Config.APP_ID)));
			}
		}
		
		if(data.size() == 0) {
			//no highlights: optionally show the drives item
			if(alwaysShowDrivesItem(Config.APP_ID)) {
				rows.add(new HighlightRow(HighlightRow.Type.DRIVES, showListItemDescriptions(Config.APP_ID)));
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
		// Redraws the rows on screen so they show the new items.
		list.invalidateViews();

		// Sets the overlay text even when the overlay is hidden, so the text is current whenever
		// handleOverlay shows it.
		setOverlayText(data.unavailable_text);
	}

	/**
	 * Splits the text at the first '\n'. For example, "Closed\nBack soon" puts "Closed" in the
	 * header and "Back soon" in the label. Text without a newline sets only the label and leaves
	 * the header as it was, and null text would throw.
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
	 * Shows the overlay only for overlay apps when the user is not in the venue. The list is
	 * hidden only when a drawable named "unavailable_overlay_background" exists and the logo view
	 * is found; otherwise the list stays visible under the overlay. The else branch restores the
	 * list.
	 */
	private void handleOverlay() {
		if(showOverlayOnHighlights(Config.APP_ID) && !userIsInVenue()) {
			// user is not in venue, show the overlay
			overlayView.setVisibility(View.VISIBLE);

			if(data != null) {
				setOverlayText(data.unavailable_text);
			} else {
				// data is still null here when the check finishes before the first load.
				overlayLabel.setText("This feature is currently unavailable.");
			}

			// don't pass anything through from parent
			overlayView.setOnClickListener(this);

			int bg_res_id = ResourceCache.retrieveDrawableResourceId(HighlightActivity.this, "unavailable_overlay_background");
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

	@Override
	public void onClick(View v) {
		// In segmented mode, the left tab replaces this screen with camera selection for the same
		// gameId, and the right tab only reselects itself. Otherwise the refresh button re-runs
		// the venue check and reloads. super.onClick runs in every case afterwards.
		if (SEGMENTED_FEATURE){
			if (v.equals(titlebarButtonLeft)) {
				setSegButtons(Titlebar.Position.LEFT);
				Intent i;
				if(BaseConfig.VENUE_CHECK_VERSION > 0) {
					i = new Intent(this, FencedCameraSelectionActivity.class);
					i.putExtra("Camera selection activity extra game id", gameId);
				} else {
					i = new Intent(this, FencedCameraSelectionActivity.class);
					i.putExtra("Camera selection activity extra game id", gameId);
				}
				NavigationManager.replaceTopActivity(this,i);
			} else if (v.equals(titlebarButtonRight)) {
				setSegButtons(Titlebar.Position.RIGHT);
			}
		} else if (v.equals(refreshButton)) {
			initiateVenueCheck();
			refresh(true, false);
		}

		super.onClick(v);
	}

	/**
	 * Sends each tap according to its row type; any type not listed, such as a section header or
	 * NO_HIGHLIGHTS, falls to default and does nothing.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HighlightRow row = listAdapter.itemAtIndex(position);

		Intent intent;
		switch(row.type) {
		case HIGHLIGHT:
			openHighlight(this, row.highlight);
			break;

		case CAMERAS:
			if(BaseConfig.VENUE_CHECK_VERSION > 0) {
				intent = new Intent(this, FencedCameraSelectionActivity.class);
			} else {
				intent = new Intent(this, FencedCameraSelectionActivity.class);
			}

			// The group id is passed only for NCAA apps that have a non-null loading group.
			if (Config.isNCAAApp() && (getLoadingGroup() != null))
				intent.putExtra("Extra string group id parameter value", getLoadingGroup());
			
			startActivity(intent);
			break;

		case DRIVES:
			intent = new Intent(this, VideoDriveActivity.class);
			intent.putExtra(VideoDriveActivity.EXTRA_GAME_ID, gameId);
			startActivity(intent);
			break;
			
		case REWIND: 
			YCUrl dest = new YCUrl("yc://feature/CAMS_LIVE?path=/Live/Cameras/Rewind&title=REWIND");
			YCUrlResolver.get().resolveUrl(dest, this);

			break;

		default:
		}
	}

	/**
	 * Static so other screens can open a highlight too. USE_NEW_PLAYER is checked first and takes
	 * precedence; otherwise apps that are not AllBlacks get camera selection with the replay id
	 * and title, and the AllBlacks app builds its intent through
	 * CustomFencedCameraSelectionActivity.
	 */
	public static void openHighlight(Context context, Highlight highlight) {
		Intent intent = null;
		if (USE_NEW_PLAYER) {
			intent = new Intent(context, HighlightPlayerActivity.class);
			intent.putExtra("Highlight Player extra replay id", highlight.id);
		} else if (Config.isAllBlacksApp() == false) {
			intent = new Intent(context, FencedCameraSelectionActivity.class);
			intent.putExtra("Camera selection extra replay id", highlight.id);
			intent.putExtra("Camera selection extra replay title", highlight.title);
		} else {
			intent = CustomFencedCameraSelectionActivity.buildIntent(context, highlight.id, highlight.title);
		}
		context.startActivity(intent);
	}

	// Don't request a position fix when loading
	@Override
	protected boolean requestPositionFixWithLoad() {
		return false;
	}
	
	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_highlights;
	}

	@Override
	protected String getAnalyticsMinorString() {
		return gameId;
	}

	/**
	 * Only REQUEST_LOC_SETTINGS is handled; any other request code is ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case REQUEST_LOC_SETTINGS:
			if (resultCode == RESULT_OK)
			{
				DLog.v("Calling on ACtivty for result");
				finish();
			}

			break;
		}
	}

	@Override
	public void onImageRetreived(String url, Bitmap bitmap, Object refObject) {
	}

	/**
	 * Sets only the hide-tabs extra, so an activity started from this intent has no game id and
	 * onCreate falls back to "".
	 */
	public static Intent getIntent(Context contex, boolean hideTabs) {
		Intent intent = new Intent(contex, HighlightActivity.class);
		intent.putExtra(HighlightActivity.EXTRA_HIDE_TABS, hideTabs);
		return intent;
	}
}
