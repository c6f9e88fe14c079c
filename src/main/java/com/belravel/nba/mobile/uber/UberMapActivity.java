/*
 * Shows a map of ride pickup and drop-off locations read from an XML config, whose address arrives
 * in the intent. After onCreate, the map loads asynchronously while the config is fetched on a
 * background thread, and whichever finishes second calls populate. Each location gets a marker
 * whose icon is downloaded by an AsyncTask. Tapping a marker's info window compares the user's
 * distance from the departing-region center with the config radius, then opens the detail screen
 * with that result and the location. The location client connects in onStart and disconnects in
 * onStop, and reads the last known position once connected and permitted.
 */
package com.belravel.nba.mobile.uber;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class UberMapActivity extends YinzMenuActivity 
implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener, GoogleApiClient.ConnectionCallbacks, 
GoogleApiClient.OnConnectionFailedListener, ActivityCompat.OnRequestPermissionsResultCallback{

    /**
     * The title and analytics strings are read once in onCreate and are then returned by the title
     * bar and the analytics getters.
     */
    public final static String EXTRA_TITLE = "submenu activity extra title" ;
    public final static String EXTRA_ANALYTICS_MAJOR_RES = "submenu activity extra analytics major res" ;
    public final static String EXTRA_ANALYTICS_MINOR_RES = "submenu activity extra analytics minor res" ;
    public final static String EXTRA_CONFIG = "submenu activity extra config file";

    protected String page_title;
    protected String analyticsMajorRes;
    protected String analyticsMinorRes;
    protected String config_filename;

    GoogleMap map;
    MapFragment mapFragment;
    
    /**
     * loadConfigSync writes these fields on the config thread; populate reads them later on the UI
     * thread, after the runOnUiThread hand-off.
     */
    LatLngBounds mapBounds;
    double departingLat, departingLon;
    double radius;
    /**
     * Both flags are set only on the UI thread. Each callback calls populate only when the other
     * flag is already true, so whichever of the map and the config arrives second triggers it.
     */
    boolean configFileLoaded = false;
    boolean mapLoaded = false;
    String infoText;
    ArrayList<Location> locations;
    
    /**
     * These stay 0 until getLocation reads a last known position; onInfoWindowClick measures the
     * distance from them.
     */
    double userLat, userLon;
    GoogleApiClient mGoogleApiClient;
    
    private static final int REQUEST_FINE_LOCATION = 1;
    private static final int REQUEST_COARSE_LOCATION = 2;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	// Extras are read before super.onCreate, so the title and analytics strings are set before
    	// the base class runs.
    	Intent i = getIntent();
        page_title = i.getStringExtra(EXTRA_TITLE);
        analyticsMajorRes = i.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
        analyticsMinorRes = i.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
        config_filename = i.getStringExtra(EXTRA_CONFIG);
    	
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.uber_map_activity);

        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady.
        mapFragment.getMapAsync(this);
        
        // A null or empty address skips the fetch; configFileLoaded then stays false and populate
        // never runs.
        loadConfig(config_filename);
        
        // The client is built once per instance and connected in onStart.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }
    
    @Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		setTitle(page_title);
		
	    // Toggles the overlay that populate fills with the config's Info text.
	    titlebar.setAdditionalRightIconButton(this, R.drawable.icon_info, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int vis = overlayView.getVisibility();
				if(vis == View.VISIBLE)
					overlayView.setVisibility(View.GONE);
				else
					overlayView.setVisibility(View.VISIBLE);
				
			}
        }, 1);
	}
	
    @Override
    protected void onStart() {
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }
    
    @Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		// If the config finished first, populate runs now; otherwise the config's UI callback runs
		// it once it sees mapLoaded.
		if(configFileLoaded)
			populate();
		mapLoaded = true;	
	}
    
    private void loadConfig(final String uri){
    	if(uri == null || uri.length() == 0)
    		return;
    	
    	// loadConfigSync hides this spinner through postHideSpinner on both success and failure.
    	super.showSpinner();
    	
    	Thread loadView = new Thread()
    	{
    		public void run() 
    		{
    			loadConfigSync(uri);
    		}
    		
    	};
    	
    	loadView.start();
    }
	
    private void loadConfigSync(String url) {
		// This is a blocking GET, so it has to stay off the UI thread; loadConfig runs it on its
		// own thread.
		Connection c = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true);
		// On a failed response only the code is logged and no flag is set, so the map stays
		// without markers or overlay.
		if (c.successfulResponse())
		{
			DLog.v("Data is valid");
			Node retNode = NodeFactory.nodeFromBytes(c.data);
			
			//get map Bounds
			if(retNode.hasChildWithName("InitialLocation")){
				Node initialLoc = retNode.getChildWithName("InitialLocation");
				
				Node northeast = initialLoc.getChildWithName("Northeast");
				Node southwest = initialLoc.getChildWithName("Southwest");
				
				// LatLngBounds takes southwest first, then northeast. mapBounds stays null when
				// InitialLocation is absent, and populate then leaves the camera where it is.
				mapBounds = new LatLngBounds(new LatLng(southwest.getFloatAttributeWithName("Latitude"), southwest.getFloatAttributeWithName("Longitude")), new LatLng(northeast.getFloatAttributeWithName("Latitude"), northeast.getFloatAttributeWithName("Longitude")));
			}
			
			//radius of departing region
			Node region = retNode.getChildWithName("DepartingRegion");
			// DepartingRegion and its Center are read without checks, so the config has to contain
			// them.
			Node center = region.getChildWithName("Center");
			departingLat = center.getFloatAttributeWithName("Latitude");
			departingLon = center.getFloatAttributeWithName("Longitude");
			// Radius defaults to 500 and is compared with a distanceBetween result, which is in
			// meters.
			radius = region.getFloatChildWithName("Radius", 500);
			
			//info text that displays on click of info button
			infoText = retNode.getTextForChild("Info");
			
			//venue name shown on the location detail screen
			String venueName = retNode.getTextForChild("VenueName");
			
			//pickup/drop-off locations
			if(retNode.hasChildWithName("Locations")){
				Node locationsNode = retNode.getChildWithName("Locations");
				// locations stays null without a Locations node, and populate then adds no markers.
				locations = new ArrayList<Location>(locationsNode.countChildrenWithName("Location"));
				for(Node n : locationsNode.getChildrenWithName("Location")){
					Location l = new Location(n);
					// Every location shares the single VenueName from the config root, which the
					// detail screen shows.
					l.venueName = venueName;
					locations.add(l);
				}
			}
			
			// The flag and the populate call run on the UI thread, the same thread as onMapReady,
			// so the two checks cannot interleave.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(mapLoaded)
						populate();
					configFileLoaded = true;
				}
			});
		}
		else
		{
			DLog.v("Data NOT valid: response code: " + c.code);
		}
		
		super.postHideSpinner();
	}
    
    /**
     * Needs map set and the config parsed. It shows the info overlay at once, moves the camera to
     * the bounds, and queues one marker task per location.
     */
    private void populate(){
    	//display info on load
    	overlayView.setVisibility(View.VISIBLE);
		overlayLabel.setText(infoText);
		//hide info on click outside info bubble
		overlayView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				overlayView.setVisibility(View.GONE);
			}
		});
		
    	//move camera to the initial bounds and add a marker per location
		if (mapBounds != null)
			map.moveCamera(CameraUpdateFactory.newLatLngBounds(mapBounds, 0));
		if (locations != null) {
			for (Location l : locations) {
				// Each location gets a fresh task, because an AsyncTask instance can be executed
				// only once.
				new AddMarker(this).execute(l);
			}
		}
		
		map.setOnInfoWindowClickListener(this);
    }

	@Override
	public void onInfoWindowClick(Marker marker) {
		Location location = null;
		DLog.v("In onInfoWindowClick");
		// Markers are matched back to their Location by title, which is the only link AddMarker
		// sets.
		String markerTitle = marker.getTitle();
		for(Location l : locations){
			if(markerTitle.equals(l.title)){
				location = l;
				Intent i = new Intent(this, UberLocationDetailActivity.class);
				//find distance from departing location
				float[] distanceArray = new float[2];

				DLog.v("Location lat = " + departingLat);
				DLog.v("Location lon = " + departingLon);

				// The distance in meters lands in distanceArray[0]. With radius 500, a user 620 m
				// from the center is outside and gets false; at 480 m the flag is true.
				android.location.Location.distanceBetween(userLat, userLon, departingLat, departingLon, distanceArray);
				if (distanceArray[0] > radius) {
					DLog.v("Outside the radius, distance = " + distanceArray[0]);
					i.putExtra(UberLocationDetailActivity.EXTRA_INSIDE_RADIUS, false);
				} else {
					DLog.v("Inside the radius, distance = " + distanceArray[0]);
					i.putExtra(UberLocationDetailActivity.EXTRA_INSIDE_RADIUS, true);
				}
				
				// The location goes through the static field rather than the intent; the detail
				// screen reads it in its onCreate.
				UberLocationDetailActivity.location = location;
				
				startActivity(i);
			}
		}
	}
	
	/**
	 * Downloads a location's icon off the UI thread, scaled to 100 by 100 pixels, and adds the
	 * marker back on the UI thread in onPostExecute.
	 */
	class AddMarker extends AsyncTask<Location, Integer, MarkerOptions>{
		
		private Location location;
		private Context context;
		
		public AddMarker(Context context){
			this.context = context;
		}

		@Override
		protected MarkerOptions doInBackground(Location... params) {
			location = params[0];
			MarkerOptions markerOptions = null;
			try {

				// Picasso's get() loads synchronously, which works here because doInBackground
				// runs on a worker thread.
				BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(Picasso.with(context).load(location.iconUrl).resize(100, 100).get());
				
				markerOptions = new MarkerOptions()
				.position(new LatLng(location.latitude, location.longitude))
				.title(location.title)
				.snippet(location.locationDescription)
				.icon(bitmapDescriptor);
			} catch (IOException e) {
				// When the download fails, null is returned and onPostExecute adds no marker for
				// that location.
				e.printStackTrace();
			}
			
			return markerOptions;
		}
		
		@Override
		protected void onPostExecute(MarkerOptions options){
			if(options != null)
				map.addMarker(options);
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		// The position is read only after connecting, because getLastLocation needs a connected
		// client.
		getLocation();
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		
	}

	@Override
	public void onConnectionSuspended(int cause) {
		
	}

	/**
	 * One entry of the config's Locations list. The Coordinate and Type children are read without
	 * checks, so each Location node needs them.
	 */
	public class Location implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		String venueName;
		
		int ID;
		String title;
		String description;
		
		String locationDescription;
		String iconUrl;
		String imageUrl;
		
		float latitude;
		float longitude;
		
		public boolean pickUpOnly;
		public boolean dropOffOnly;
		
		ArrayList<Service> services;
		
		public Location(Node n){
			ID = n.getIntAttributeWithName("ID", 0);
			title = n.getTextForChild("Title");
			description = n.getTextForChild("Description");
			locationDescription = n.getTextForChild("LocationDescription");
			iconUrl = n.getTextForChild("IconURL");
			imageUrl = n.getTextForChild("ImageURL");
		
			Node coord = n.getChildWithName("Coordinate");
			latitude = coord.getFloatAttributeWithName("Latitude");
			longitude = coord.getFloatAttributeWithName("Longitude");
		
			Node type = n.getChildWithName("Type");
			String venueType = type.text;
			// Type text "a" sets dropOffOnly and "d" sets pickUpOnly; any other or empty text
			// leaves both false, and the detail screen then allows a ride in either direction.
			if(!TextUtils.isEmpty(venueType)){
				if("a".equals(venueType)){
					dropOffOnly = true;
				}else if("d".equals(venueType)){
					pickUpOnly = true;
				}
			}
			
			
			// services stays null without a Services node; the detail screen checks for that
			// before using the first entry.
			if(n.hasChildWithName("Services")){

				Node servicesNode = n.getChildWithName("Services");
				services = new ArrayList<Service>(servicesNode.countChildrenWithName("Service"));
				for(Node serviceNode : servicesNode.getChildrenWithName("Service")){
					services.add(new Service(serviceNode));					
				}
				
			}
		}
		
		/**
		 * One Service child. The detail screen uses only the first entry's logo and client id.
		 */
		class Service implements Serializable{
			
			private static final long serialVersionUID = 1L;
			String type;
			String logoURL;
			String majorResource;
			String title;
			String buttonText;
			String clientID;
			
			public Service(Node n){
				type = n.getAttributeWithName("Type");
				logoURL = n.getTextForChild("LogoURL");
				majorResource = n.getTextForChild("MajorResource");
				title = n.getTextForChild("Title");
				buttonText = n.getTextForChild("ButtonText");
				clientID = n.getTextForChild("ClientID");
			}
		}
	}
	
	@Override
	protected String getAnalyticsMajorString() {
		return analyticsMajorRes;
	}
	
	@Override
	protected String getAnalyticsMinorString() {
		return analyticsMinorRes;
	}
	
	private void getLocation(){
		// Fine location is requested first, and coarse only once fine is granted; the position is
		// read only when both are granted. When fine is denied, the request is made here, and a
		// grant brings the code back through onRequestPermissionsResult into this method, which
		// then checks coarse.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_FINE_LOCATION);
		} else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_COARSE_LOCATION);
		} else{
			// This can be null when no position is known; userLat and userLon then keep their
			// previous values.
			android.location.Location loc = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
			if(loc != null){
				userLat = loc.getLatitude();
				userLon = loc.getLongitude();
			}
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	    switch (requestCode) {
	        case REQUEST_FINE_LOCATION:
	        case REQUEST_COARSE_LOCATION: {
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					getLocation();
	            }
	            return;
	        }
	    }
	}
}
