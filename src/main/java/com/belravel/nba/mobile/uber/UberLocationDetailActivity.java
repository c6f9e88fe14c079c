/*
 * Shows one pickup or drop-off location handed over through the static location field. Where
 * allowed, it offers a button that opens the Uber app at that spot. The EXTRA_INSIDE_RADIUS flag,
 * false when absent, decides both the wording and the link. Inside the radius, the location
 * becomes the pickup point; outside, it becomes the drop-off, with the device's current position
 * as pickup. A drop-off-only location hides the button when inside, and a pick-up-only location
 * hides it when outside.
 */
package com.belravel.nba.mobile.uber;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.menu.YinzMenuActivity;

public class UberLocationDetailActivity extends YinzMenuActivity{

	public final static String EXTRA_INSIDE_RADIUS = "Uber Location Detail Activity Extra Inside Radius";
	
	/**
	 * The map screen sets this just before it starts this activity; when it is null, the layout
	 * shows with no content and no button handler.
	 */
	public static UberMapActivity.Location location;
	private boolean insideRadius;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Detail");
		insideRadius = getIntent().getBooleanExtra(EXTRA_INSIDE_RADIUS, false);
		
		setContentView(R.layout.uber_location_detail_activity);
		if(location != null){
			format.formatTextView((TextView)findViewById(R.id.location_detail_name), location.title);
			format.formatTextView((TextView)findViewById(R.id.location_detail_location), location.locationDescription);
			// For venue "Arena", inside gives "Departing from Arena" and outside gives "Arriving
			// at Arena".
			format.formatTextView((TextView)findViewById(R.id.location_detail_arriving_departing), (insideRadius ? "Departing from " : "Arriving at ") + location.venueName);
			Picasso.with(this).load(location.imageUrl).into((ImageView)findViewById(R.id.location_detail_image));
			// The logo comes from the first Service. services stays null when the location has no
			// Services node.
			if (location.services != null && !location.services.isEmpty()) {
				Picasso.with(this).load(location.services.get(0).logoURL).into((ImageView)findViewById(R.id.uber_image));
			}
			//hide button and update text if drop off only inside radius or pick up only outside radius
			if (location.dropOffOnly && insideRadius) {
				// The same text view is overwritten, so the label states the restriction instead
				// of the venue.
				findViewById(R.id.ride_there_button).setVisibility(View.GONE);
				format.formatTextView((TextView)findViewById(R.id.location_detail_arriving_departing), "Drop-off only");
			}
			else if (location.pickUpOnly && !insideRadius) {
				findViewById(R.id.ride_there_button).setVisibility(View.GONE);
				format.formatTextView((TextView)findViewById(R.id.location_detail_arriving_departing), "Pick-up only");
			}
			else {
				findViewById(R.id.ride_there_button).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String uri = "";
						// Without a Service there is no client id, and the links go without one.
						String clientID = location.services != null && !location.services.isEmpty() ? location.services.get(0).clientID : "";
						if(insideRadius){
							// Inside: the location's coordinates and URI-encoded title become the
							// pickup.
							uri = "uber://?action=setPickup&pickup[latitude]=" + location.latitude + "&pickup[longitude]=" + location.longitude + "&pickup[nickname]=" + Uri.encode(location.title) + "&client_id=" + clientID;
						}else{
							// Outside: the pickup is the device's own location, and the chosen
							// location becomes the drop-off.
							uri = "uber://?action=setPickup&pickup=my_location&dropoff[latitude]=" + location.latitude + "&dropoff[longitude]=" + location.longitude + "&dropoff[nickname]=" + Uri.encode(location.title) + "&client_id=" + clientID;
						}
						Intent i = null;
						try{
							//fire Uber intent
							getPackageManager().getPackageInfo("com.ubercab", PackageManager.GET_ACTIVITIES);
							i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(uri));	
						} catch (PackageManager.NameNotFoundException e) {
							//open the Uber sign-up page if package not found
							String address = "https://m.uber.com/sign-up?client_id=" + clientID;
							i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(address));	
						}
						// Both branches assign i, so an intent is started either way.
						startActivity(i);
					}
				});
			}
		}
	}
}
