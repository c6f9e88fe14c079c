/*
 * Shows a Google map centred on a stadium location and zoom level, taken from app config and
 * intent extras. onCreate resolves the coordinates, zoom, title and API key before calling
 * super.onCreate. populateViews inflates the layout and asks the map fragment for its map
 * asynchronously, and setupMap moves the camera once it arrives. onActivityResult repeats that
 * request after a Play Services request succeeds. A nested AsyncTask builds a nearby-places query
 * from the same coordinates and collects the result names.
 */
package com.belravel.nba.mobile.locator;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.nhl.gc1314.buf.R;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleMapsLocator extends YinzMenuActivity
{
	public static final String EXTRA_LATITUDE = "Google Maps Locator activity extra latitude";
	public static final String EXTRA_LONGITUDE = "Google Maps Locator activity extra longitude";
	public static final String EXTRA_TITLE = "Google Maps Locator activity extra title";
	public static final String EXTRA_ZOOM = "Google Maps Locator activity extra zoom";
	public static final String EXTRA_API_KEY = "Google Maps Locator activity extra api key";
	
	/**
	 * Request code that onActivityResult checks before it re-requests the map.
	 */
	private final int PLAY_SERVICES_REQUEST = 0;
	
	/**
	 * lat and lng stay 0 when neither the config nor the intent supplies them.
	 */
	private float lat, lng, zoom;
	private String title, browserApiKey;
	
	private GoogleMap map;
	
	public GoogleMapsLocator()
	{
		super();
		// Default zoom, kept unless the intent carries EXTRA_ZOOM.
		zoom = 18;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Intent i = getIntent();
		title = i.getStringExtra(EXTRA_TITLE);
		
		// Try to init with config values
		Node node = ConfigLoader.retrieveConfig("google_maps_locator_config");
		// Config coordinates are read only when the node has children, and a missing child falls
		// back to 0.
		if (node.hasChildren())
		{
			lat = node.getFloatChildWithName("StadiumLat", 0);
			lng = node.getFloatChildWithName("StadiumLng", 0);
		}
		browserApiKey= getString(ResourceCache.retrieveStringResourceId(this, "google_maps_browser_app_api_key"));
		
		// Grab other vars from intent, overwriting config values
		if (i.hasExtra(EXTRA_LATITUDE))
			lat = i.getFloatExtra(EXTRA_LATITUDE, 0);
		if (i.hasExtra(EXTRA_LONGITUDE))
			lng = i.getFloatExtra(EXTRA_LONGITUDE, 0);
		if (i.hasExtra(EXTRA_ZOOM))
			zoom = i.getFloatExtra(EXTRA_ZOOM, 18);
		if (i.hasExtra(EXTRA_API_KEY))
			browserApiKey = i.getStringExtra(EXTRA_API_KEY);
		super.onCreate(savedInstanceState);
		
		// An empty or null title leaves the default activity title in place.
		if(!TextUtils.isEmpty(title))
		{
			setTitle(title);
		}
	}

	@Override
	protected void populateViews() 
	{
		super.populateViews();
		
		setContentView(R.layout.google_maps_locator_activity);
		
		// The fragment can only be found after setContentView inflates the layout. map stays null
		// until the callback runs.
		MapFragment fragment = (MapFragment) getFragmentManager().findFragmentById(R.id.google_maps_locator_map);
		fragment.getMapAsync(new OnMapReadyCallback() {
			
			@Override
			public void onMapReady(GoogleMap googleMap) {
				map = googleMap;
				setupMap();
			}
		});
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	private void setupMap()
	{
		// Otherwise the failure is only logged and the camera is not moved.
		if (map != null)
		{
			// Jumps straight to the position with no animation.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
		}
		else
		{
			DLog.v("UNABLE TO LOAD MAP");
		}
	}
	
	private String getPlacesUrl()
	{
		StringBuilder sb = new StringBuilder();
		// For example, lat 40.75 and lng -73.99 give location=40.75,-73.99&rankby=distance,
		// followed by the key parameter.
		sb.append("https://maps.googleapis.com/maps/api/place/nearbysearch/json?location=").append(lat).append(",").append(lng).append("&rankby=distance");
		// The keyword filter is added only for these two app IDs.
		if (Config.APP_ID.equals("NBA_NYK") || Config.APP_ID.equals("NHL_NYR"))
			sb.append("&keyword=MSG");	
		sb.append("&key=").append(browserApiKey);
		return sb.toString();
	}
	
	private class GetPlacesDataThread extends AsyncTask<Void, Void, List<String>>
	{
		@Override
		protected List<String> doInBackground(Void... params) 
		{
			List<String> ret = new ArrayList<String>();
			try
			{
				Connection connection = ConnectionFactory.getConnection(getPlacesUrl(), ConnectionFactory.RequestMethod.GET, null, null, null, false, true, false);
				if (connection.successfulResponse())
				{
					JSONObject json = new JSONObject(new String(connection.data));
					JSONArray results = json.getJSONArray("results");
					// Collects each result's name in response order. A result without a name
					// throws, and the names added so far are kept.
					for (int i = 0; i < results.length(); i++)
					{
						ret.add(results.getJSONObject(i).getString("name"));
					}
				}
			}
			catch (Exception e)
			{
				// Any failure is logged, and the empty or partial list is still returned.
				DLog.e("Error retrieving places data", e);
			}
			DLog.v(ret.toString());
			return ret;
		}
		
	}

	@Override
	protected void populateTitlebar() 
	{
		super.populateTitlebar();
		// The titlebar shows the title in upper case.
		if (!TextUtils.isEmpty(title))
			setTitle(title.toUpperCase());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		/*If the user has just enabled Google Play Services, make sure the activity is being displayed properly*/
		if(requestCode == PLAY_SERVICES_REQUEST && GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS)
		{
			// Other request codes, or Play Services still being unavailable, leave the screen
			// unchanged.
			MapFragment fragment = (MapFragment) getFragmentManager().findFragmentById(R.id.google_maps_locator_map);
			fragment.getMapAsync(new OnMapReadyCallback() {
				
				@Override
				public void onMapReady(GoogleMap googleMap) {
					map = googleMap;
					setupMap();
				}
			});
		}
	}
}
