/*
 * Shows a push or geofence notification as a dialog-style activity with a title, an optional
 * subtitle, a message and two buttons, and logs view, open and click analytics for it. The
 * notification arrives entirely as intent extras. onCreate reads them into fields and fills the
 * views. onClick uses the same fields to decide whether the launch button opens the app or
 * resolves the notification's action URL.
 */
package com.belravel.nba.mobile.c2dm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.home.HomeActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

public class StatusNotificationDialogActivity extends Activity implements View.OnClickListener {

	/**
	 * These are the extra keys that callers put on the starting intent. EXTRA_FROM_GEOFENCE
	 * switches every analytics call from push events to geofence events.
	 */
	public static final String EXTRA_ACTION = "notification dialog extra action";
	public static final String EXTRA_TITLE = "notification dialog extra title";
	public static final String EXTRA_MESSAGE = "notification dialog extra message";
    public static final String EXTRA_PUSH_ID = "notification dialog extra push id";
    public static final String EXTRA_FROM_GEOFENCE = "notification dialog extra from geofence";
	
	/**
	 * The action URL. A null or empty value means the launch button simply opens the app.
	 */
	private String action = "";
    private String push_id;
    private boolean from_geofence = false;
	
	private TextView dismiss;
	private TextView launch;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!AnalyticsManager.hasCurrentSession()) AnalyticsManager.startSession(this);
		
		Intent intent = getIntent();
		// EXTRA_TITLE when given, else the app's push name.
		String title = intent.hasExtra(EXTRA_TITLE) ? intent.getStringExtra(EXTRA_TITLE) : this.getResources().getString(R.string.push_app_name);

		// This sets action to null when the extra is missing, which is why both onCreate and
		// onClick test for null as well as empty.
		action = intent.getStringExtra(EXTRA_ACTION);
		String msg = intent.getStringExtra(EXTRA_MESSAGE);
        push_id = intent.getStringExtra(EXTRA_PUSH_ID);

        if(intent.hasExtra(EXTRA_FROM_GEOFENCE)){
            from_geofence = intent.getBooleanExtra(EXTRA_FROM_GEOFENCE, false);
        }

        // The message is split into lines. With more than one line, the first line becomes the
        // subtitle; with exactly one, the subtitle view is hidden.
        String[] lines = BetterC2DMManager.NotificationUtils.getLines(msg);

        setContentView(R.layout.status_notification_dialog_activity);

        ((TextView)findViewById(R.id.dialog_title)).setText(title);

        TextView subtitle = ((TextView)findViewById(R.id.dialog_subtitle));
        if (lines.length == 1) {
            subtitle.setVisibility(View.GONE);
        } else {
            subtitle.setText(lines[0]);
        }

        TextView message = ((TextView)findViewById(R.id.dialog_message));
        message.setText(BetterC2DMManager.NotificationUtils.getStringForMessage(lines,'\n'));
        dismiss = ((TextView)findViewById(R.id.dialog_button_dismiss));
        dismiss.setOnClickListener(this);
        launch = ((TextView)findViewById(R.id.dialog_button_launch));
        launch.setOnClickListener(this);
        launch.setVisibility(View.VISIBLE);

        // Button label rules: "OPEN APP" with no action. Otherwise it is the label the resolver
        // puts in its returned intent, uppercased. It falls back to "OPEN" when the resolver
        // returns no intent or no label.
        if (action == null || action.length() == 0) {
            launch.setText("OPEN APP");
        } else {
            YCUrl url = new YCUrl(action);
            // The URL is resolved here only to read its button label; it is actually opened in
            // onClick. A push game link sets the homes' game to open, which is put back here.
            String homeBoxId = HomeActivity.LAUNCH_BOX_ID, nbaHomeBoxId = NBAHomeActivity.LAUNCH_BOX_ID;
            Intent i = YCUrlResolver.get().resolveUrl(url, this, URLResolver.LaunchType.DO_NOT_LAUNCH);
            HomeActivity.LAUNCH_BOX_ID = homeBoxId;
            NBAHomeActivity.LAUNCH_BOX_ID = nbaHomeBoxId;
            if (i != null) {
                String label = i.getStringExtra("Extra default button link label");
                launch.setText( (label != null) ? label.toUpperCase() : "OPEN" );
            } else {
                launch.setText("OPEN");
            }
        }
        //log push analytics
        if(from_geofence) {
            AnalyticsManager.registerGeofenceNotificationViewEvent(null, null, push_id, Config.APP_ID);
        }
        else {
            AnalyticsManager.registerPushViewEvent(null, null, push_id, Config.APP_ID);
        }

    }
	
    @Override
    public void onClick(View v) {
    	// The dismiss button only closes the dialog and logs nothing.
    	if(v.equals(dismiss)){
    		finish();
    	}else if(v.equals(launch)){
    		//log push analytics
    		if(from_geofence) {
    			AnalyticsManager.registerGeofenceNotificationOpenedAppEvent(null, null, push_id, Config.APP_ID);
            }
            else {
            	AnalyticsManager.registerPushOpenedAppEvent(null, null, push_id, Config.APP_ID);
            }

    		if (action == null || action.length() == 0) {
    			//handle OPEN APP
    			startActivity(this.getPackageManager().getLaunchIntentForPackage(this.getPackageName()));
            } else {
        		if(from_geofence) {
	    			AnalyticsManager.registerGeofenceNotificationClickEvent(null, null, push_id, Config.APP_ID);
	            }
	            else {
	            	AnalyticsManager.registerPushClickEvent(null, null, push_id, Config.APP_ID);
	            }

                YCUrl url = new YCUrl(action);
                // Unlike the DO_NOT_LAUNCH call in onCreate, this resolve call has no launch type
                // and is the one that opens the target.
                YCUrlResolver.get().resolveUrl(url, this);
            }

    		// The dialog closes after either launch path.
    		finish();
    	}
    }
}
