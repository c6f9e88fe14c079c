package com.belravel.common.android.location;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.loading.RxLoadingActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * initialized = getYinzNode must be complete
 * 1.  Check existing location.  ask for more if needed (or just wait for location to return?)
 * 2.  Check location with /YinzNode.  If we get a return, override the venue setting with whatever /YinzNode says.
 */

public abstract class GeoFencedVenueRxActivity<T> extends RxLoadingActivity<T> implements YinzLocationManager.GeoPositionFixClientListener
{
    private Toast debugToast;

    /**
     * Holds only the most recently dispatched fix request, and each dispatch overwrites it.
     */
    private String requestId;

    //default: we don't know
    private boolean locationUnknown = true;
    private boolean geoDialogShowing = false;
    private boolean activeLocationRequest = false;

    // Whether or not to show the "Checking geolocation status" spinner
    protected boolean showSpinner = false;

    // Whether or not to enable "trigger LBS services" popups
    protected boolean enableLBSPopups = false;

    private LocationUpdateListener listener = null;

    /**
     * Created while the activity is constructed, so it is bound to the main looper and timeout
     * runnables run on the main thread.
     */
    private Handler handler = new Handler();

    //parameters; do not access directly

    private static boolean IN_VENUE = false;
    /**
     * Shared by all instances and starts as UNKNOWN until a server response sets it.
     */
    private static BaseConfig.VenueStatus VENUE_STATUS = BaseConfig.VenueStatus.UNKNOWN;
    private static final long GPS_FIX_TIMEOUT_MILLIS = 60000;
    private static final long NETWORK_FIX_TIMEOUT_MILLIS = 30000;

    //these parameters can be changed prior to requesting location
    public static int CACHE_EXPIRATION_MILLIS = 5400000;
    /**
     * 900000 ms is 15 minutes.
     */
    public static long MAX_AGE_OF_FIX_MILLIS = 900000;
    public static float MIN_ACCURACY = 150F;
    public static float DESIRABLE_VENUE_CHECK_ACCURACY = 50F;

    public static String LOC_CHECK_URL;

    public static String LBS_SETTINGS_TITLE;
    public static String LBS_SETTINGS_DESCRIPTION;

    public static String WIFI_SETTINGS_TITLE;
    public static String WIFI_SETTINGS_DESCRIPTION;

    //class methods

    //call venueCheck to initiate the GPS fix request and update the venue parameter

    public void venueCheck(boolean enableLBSPopups, LocationUpdateListener listener, boolean bypassCache)
    {
        venueCheck(enableLBSPopups, false, listener, bypassCache);
    }

    public void venueCheck(boolean enableLBSPopups, boolean showSpinner, LocationUpdateListener listener, boolean bypassCache)
    {
        this.showSpinner = showSpinner;
        this.enableLBSPopups = enableLBSPopups;
        this.listener = listener;

        // A hybrid venue first runs the location-free check and only reaches updateLocation on a
        // later pass. A venue without 4G always uses the location-free check. A non-hybrid 4G
        // venue goes straight to a location fix.
        if(BaseConfig.VENUE_HAS_4G && !(BaseConfig.VENUE_IS_HYBRID && !hybrid_venue_trying_wifi)) {
            updateLocation(bypassCache);
        }
        else {
            if (BaseConfig.VENUE_IS_HYBRID) {
                hybrid_venue_trying_wifi = true;
            }
            venueCheckForWifiOnlyVenue(bypassCache);
        }
    }

    protected void updateLocation(boolean bypassCache)
    {
        //if there's a valid cache present, it can be used for now
        if(!LocationCache.isExpired(this, CACHE_EXPIRATION_MILLIS) && !bypassCache)
        {
            Location loc = LocationCache.retrieve(this);

            // A cache entry that is unexpired but empty falls through and starts a new request.
            if(loc != null)
            {
                Calendar locationTimestamp = Calendar.getInstance();
                locationTimestamp.setTimeInMillis(loc.getTime());
                BaseConfig.updateBestLocation(loc.getLatitude(), loc.getLongitude(), loc.getAccuracy(), locationTimestamp);
                DLog.v("GeoCheck", "CACHE VALID: Using Cached Location from : " + locationTimestamp.toString());

                // Returns before anything is dispatched, so no timeout is posted and requestId is
                // left unchanged.
                onLocationSuccess();
                return;
            }

            DLog.v("GeoCheck", "CACHE IS EMPTY: Starting new request");
        }

        // check cache was bypassed since it wasn't stale
        else if (bypassCache)
        {
            DLog.v("GeoCheck", "CACHE BYPASSED: Starting new request");
        }

        //cache is expired or was empty: we have to ping the location manager
        else
        {
            DLog.v("GeoCheck", "CACHE EXPIRED: Starting new request");
        }

        // create new request
        activeLocationRequest = true;

        //stale cache
        LocationCache.clear(this);

        // Get location status

        if (showSpinner && !geoDialogShowing) {
            // Show spinner while we wait for the update
            geoDialogShowing = true;
            postShowGeoFixingSpinner();
        }

        // A fresh check always starts with the NETWORK provider. GPS is tried only when the server
        // asks for more accuracy.
        getNewLocation();
    }

    /**
     * builds up a new GPS fix request using parameters defined in the subclass
     */
    protected void getNewLocation()
    {
        YinzLocationManager.Params params = new YinzLocationManager.Params(MAX_AGE_OF_FIX_MILLIS, MIN_ACCURACY, DESIRABLE_VENUE_CHECK_ACCURACY);
        getNewLocation(YinzLocationManager.Provider.NETWORK, params, enableLBSPopups);
    }

    protected void getNewLocation(YinzLocationManager.Provider provider, YinzLocationManager.Params params, boolean promptUser)
    {
        getNewLocation(provider, params, promptUser, false);
    }

    protected void getNewLocation(YinzLocationManager.Provider provider, YinzLocationManager.Params params, boolean promptUser, boolean force_update)
    {
        getNewLocation(provider, params, promptUser, force_update, null);
    }

    protected void getNewLocation(final YinzLocationManager.Provider provider, YinzLocationManager.Params params, boolean promptUser, boolean force_update, YinzLocationManager.GeoFixRequest request)
    {
        DLog.v("GeoCheck", "GEOFENCED: Requesting new location fix for GeoFencedActivity for provider: " + provider.toString());

        // When the provider is disabled, failure is reported at once with locationRequestMade
        // false, even if the settings popup was just shown. Returning from settings does not
        // restart the check.
        if(!checkLbsSettings(provider, promptUser))
        {
            onLocationFailure(false);
            activeLocationRequest = false;
            return;
        }

        DLog.v("GeoCheck", "GEOFENCED: Dispatching new request from getNewLocation");
        // A GPS fix may take 60 s before timing out; any other provider gets 30 s.
        long timeout = (provider == YinzLocationManager.Provider.GPS) ? GPS_FIX_TIMEOUT_MILLIS : NETWORK_FIX_TIMEOUT_MILLIS;

        if (request != null)
        {
            // re-dispatch the existing request
            requestId = YinzGeoDispatcher.getInstance().requestSingleFix(request, force_update);
        }

        else
        {
            requestId = YinzGeoDispatcher.getInstance().requestSingleFix(YinzGeoDispatcher.UseType.LIVE_VIDEO, params, this, provider, force_update);
        }

        //cancel the request if no fix arrives within the timeout
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // requestId is read when the timer fires, not when it was posted, so this acts on
                // whichever request is current then. Failure is reported only if the cancel
                // succeeded, meaning no fix had been handled by then.
                DLog.v("GeoCheck", "Cancelling [" + provider.name() + "] listener after fix request timed out");
                boolean cancelled = YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId);

                if(cancelled)
                    onLocationFailure(true);
            }
        }, timeout);
    }

    /**
     *
     * called by the position location client after an accurate position has been found.  Starts checking the location
     */
    @Override
    public void onAcceptiblePositionFix(final Location acceptible_fix, final YinzLocationManager.GeoFixRequest request)
    {
        if(acceptible_fix != null)
        {
            DLog.v("GeoCheck", "GEOFENCED: Acceptible position returned [provider: " + acceptible_fix.getProvider() + "]");
        }

        else
        {
            DLog.v("GeoCheck", "GEOFENCED: Acceptible position returned, location is null");
        }

        // A null fix is still checked. The thread turns it into RESPONSE_CODE_NULL_LOCATION, which
        // leaves the status unknown and moves up the escalation ladder.
        checkExistingLocation(request, acceptible_fix);
    }

    /**
     * Given a location, check against /YinzNode.  If the YinzServer says we need a more accurate location to make a determination, then try to get one using the specified provider.
     * @param originalRequest
     * @param acceptible_fix
     */
    private void checkExistingLocation(final YinzLocationManager.GeoFixRequest originalRequest, final Location acceptible_fix)
    {
        DLog.v("GeoCheck", "GEOFENCED: Checking existing location at /YinzNode for GeoFencedActivity");
        // This path upgrades the URL to https. The location-free check passes LOC_CHECK_URL as it
        // is.
        String loc_check_url = ConnectionFactory.urlToHttps(LOC_CHECK_URL);

        VenueCheckLocationThread locThread = new VenueCheckLocationThread(loc_check_url, acceptible_fix, new GeoFencedVenueActivity.CheckLocationCallback()
        {
            @Override
            public void onCheckLocationComplete(int responseCode, Node response, double lat, double lon, double acc, Calendar fixTime)
            {
                if(response == null) {
                    DLog.v("GeoCheck", "RESPONSE FROM CHECK WAS NULL");
                    GeoFencedVenueRxActivity.this.onLocationFailure(true);
                }
                else {
                    // Only a 200 carrying a YinzNode child updates the static venue state.
                    // Otherwise the response is treated as not resolving the status.
                    boolean nodeUpdated = false;
                    if(responseCode == 200 && response.hasChildWithName("YinzNode"))
                    {
                        Node node = response.getChildWithName("YinzNode");
                        DLog.v("Geo","Yinz node: " + node.toNetworkString());
                        updateNode(node);
                        nodeUpdated = true;
                    }

                    else if(responseCode == CheckLocationThread.RESPONSE_CODE_NULL_LOCATION)
                    {
                        DLog.v("GeoCheck", "LOCATION WAS NULL");
                    }

                    DLog.v("GeoCheck", "GEOFENCED: BelraVel server returned code " + responseCode + " status = " + venueStatus().name());

                    if(nodeUpdated && venueStatusKnown())
                    {
                        BaseConfig.updateBestLocation(lat, lon, (float)acc, fixTime);

                        //persist the good location fix so it can be used again
                        DLog.v("GeoCheck", "Persisting location in cache for known venue status");
                        // The cache is stamped with the time of this check, not the fix time, so
                        // CACHE_EXPIRATION_MILLIS counts from when the server confirmed the
                        // status.
                        Date now = new Date();
                        LocationCache.persist(GeoFencedVenueRxActivity.this, lat, lon, acc, now);
                        GeoFencedVenueRxActivity.this.onLocationSuccess();
                    }

                    // if there's an existing request, handle accuracy appropriately
                    else
                    {
                        DLog.v("GeoCheck", "GEOFENCED: BelraVel server says location accuracy insufficient");

                        if (originalRequest != null)
                        {

                            // if this existing request was from network, next fix should be GPS
                            if (originalRequest.provider == YinzLocationManager.Provider.NETWORK && !originalRequest.force_update)
                            {
                                DLog.v("GeoCheck", "GEOFENCED: Found a stale network provider location time, trying network again");
                                YinzLocationManager.Params params = new YinzLocationManager.Params(MAX_AGE_OF_FIX_MILLIS, MIN_ACCURACY, DESIRABLE_VENUE_CHECK_ACCURACY);

                                // set params on the existing request
                                originalRequest.params = params;
                                // The provider is changed on the request before it is
                                // re-dispatched, so when this fix comes back the next insufficient
                                // result is matched as GPS.
                                originalRequest.provider = YinzLocationManager.Provider.GPS;

                                GeoFencedVenueRxActivity.this.getNewLocation(YinzLocationManager.Provider.GPS, params, enableLBSPopups, false, originalRequest);
                            }

                            else if (originalRequest.provider == YinzLocationManager.Provider.GPS && !originalRequest.force_update)
                            {
                                DLog.v("GeoCheck", "GEOFENCED: Found a stale network provider location time, trying network again");
                                YinzLocationManager.Params params = new YinzLocationManager.Params(MAX_AGE_OF_FIX_MILLIS, MIN_ACCURACY, DESIRABLE_VENUE_CHECK_ACCURACY);

                                // if we're trying network again, set params on the existing request
                                originalRequest.params = params;
                                originalRequest.provider = YinzLocationManager.Provider.NETWORK;

                                GeoFencedVenueRxActivity.this.getNewLocation(YinzLocationManager.Provider.NETWORK, params, enableLBSPopups, true, originalRequest);
                            }

                            // if this request was from Network, and we've tried again, its time to ask for a GPS with the original params
                            else if (originalRequest.provider == YinzLocationManager.Provider.NETWORK)
                            {
                                DLog.v("GeoCheck", "GEOFENCED: Have exhausted network provider attempts, requesting GPS fix");
                                YinzLocationManager.Params params = new YinzLocationManager.Params(MAX_AGE_OF_FIX_MILLIS, MIN_ACCURACY, DESIRABLE_VENUE_CHECK_ACCURACY);

                                // if we need GPS, set params on the existing request
                                originalRequest.params = params;
                                originalRequest.provider = YinzLocationManager.Provider.GPS;

                                // No request is passed, so a new one is dispatched with this
                                // activity as its listener. The params and provider set just above
                                // stay on the old request only.
                                GeoFencedVenueRxActivity.this.getNewLocation(YinzLocationManager.Provider.GPS, params, enableLBSPopups, true);
                            }

                            // Some other situation
                            else
                            {
                                GeoFencedVenueRxActivity.this.onLocationFailure(true);
                            }
                        }

                        else
                        {
                            //get a new network fix and start checking.  this is the initial request, so we won't have a provider or params
                            DLog.v("GeoCheck", "GEOFENCED: getting first fix");
                            // This is the first fix of a chain: network, not forced, with the
                            // activity's popup setting.
                            YinzLocationManager.Params params = new YinzLocationManager.Params(MAX_AGE_OF_FIX_MILLIS, MIN_ACCURACY, DESIRABLE_VENUE_CHECK_ACCURACY);
                            GeoFencedVenueRxActivity.this.getNewLocation(YinzLocationManager.Provider.NETWORK, params, GeoFencedVenueRxActivity.this.enableLBSPopups, false);
                        }
                    }
                }
            }
        });

        locThread.start();
    }

    // Check /YinzNode with a placeholder location to resolve the venue status without a real fix
    private void venueCheckForWifiOnlyVenue(final boolean bypassCacheIfHybrid) {
        DLog.v("GeoCheck", "WIFI-ONLY OR HYBRID: Checking yinz node without a location");

        // Placeholder fix at 0,0 with a 1e8 m accuracy and the current time. When VENUE_HAS_4G is
        // set, the thread still sends it, as a=0, b=0, error=100000000.
        Location dummyLocation = new Location("Wi-Fi");
        dummyLocation.setLatitude(0);
        dummyLocation.setLongitude(0);
        dummyLocation.setTime(System.currentTimeMillis());
        dummyLocation.setAccuracy(1e8f);

        VenueCheckLocationThread locThread = new VenueCheckLocationThread(
            LOC_CHECK_URL,
            dummyLocation,
            new GeoFencedVenueActivity.CheckLocationCallback() {
                @Override
                public void onCheckLocationComplete(int responseCode, Node response, double lat, double lon, double acc, Calendar fixTime)
                {
                    // As in the location path, a null response here ends the check with a
                    // failure.
                    if(response == null) {
                        DLog.v("GeoCheck", "RESPONSE FROM WIFI CHECK WAS NULL");
                        GeoFencedVenueRxActivity.this.onLocationFailure(true);
                    }
                    else {
                        if(responseCode == 200 && response.hasChildWithName("YinzNode"))
                        {
                            Node node = response.getChildWithName("YinzNode");
                            updateNode(node);
                        }

                        DLog.v("GeoCheck", "WIFI-ONLY OR HYBRID: BelraVel server returned code " + responseCode + " status = " + venueStatus().name());

                        if(venueStatusKnown())
                        {
                            GeoFencedVenueRxActivity.this.onLocationSuccess();
                        }
                        else if (hybrid_venue_trying_wifi) {
                            // (once more) re-try with GPS info
                            hybrid_venue_trying_wifi = false;
                            updateLocation(bypassCacheIfHybrid);
                        }
                        else
                        {
                            // if we already retried on the hybrid venue, but still couldn't resolve VenueStatus, fail
                            GeoFencedVenueRxActivity.this.onLocationFailure(true);
                        }
                    }
                }
            }
        );
        locThread.start();
    }

    /**
     * called when a satisfactory location is determined
     */
    private void onLocationSuccess()
    {
        DLog.v("GeoCheck", "GEOFENCED: Location is acceptable");
        activeLocationRequest = false;
        hybrid_venue_trying_wifi = false;
        locationUnknown = false;

        postHideGeoFixingSpinner();
        geoDialogShowing = false;

        // On success ads may send location parameters. On failure below, LOCATION_RESOLVED is
        // still set but parameters are not sent.
        AdService.SEND_LOCATION_PARAMS = true;
        AdService.LOCATION_RESOLVED = true;

        handler.removeCallbacksAndMessages(null);

        // The listener is dropped after one call, so a later success or failure for the same check
        // does not notify it twice.
        if (listener != null) {
            listener.onLocationUpdated(true, true);
            listener = null;
        }

        if (requestId != null)
        {
            YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId);
            requestId = null;
        }
    }

    /***
     * called when no satisfactory location could be determined
     */
    private void onLocationFailure(boolean locationRequestMade)
    {
        DLog.v("GeoCheck", "GEOFENCED: Location not acceptable, leaving in unknown state");
        activeLocationRequest = false;
        hybrid_venue_trying_wifi = false;
        locationUnknown = true;

        LocationCache.clear(this); //clear the cache

        // On failure the shared best location is reset to 0,0 with a 1e8 m accuracy and no
        // timestamp.
        BaseConfig.updateBestLocation(0, 0, 1e8f, null);

        AdService.LOCATION_RESOLVED = true;
        AdService.SEND_LOCATION_PARAMS = false;

        handler.removeCallbacksAndMessages(null);

        postHideGeoFixingSpinner();
        geoDialogShowing = false;

        if (listener != null) {
            listener.onLocationUpdated(locationRequestMade, false);
            listener = null;
        }

        if (requestId != null)
        {
            YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId);
            requestId = null;
        }

        // The Wi-Fi prompt appears only when popups are enabled, Wi-Fi is off, the user has not
        // declined it and no other prompt is showing.
        checkWifiSettings(enableLBSPopups);
    }

    /**
     * Returns true if we do not possess a fresh location fix.
     * @return
     */
    public boolean locationIsUnknown()
    {
        // This only ever sets locationUnknown to true, and it judges freshness solely by cache
        // expiry.
        boolean unknown = LocationCache.isExpired(this, CACHE_EXPIRATION_MILLIS);
        if(unknown)
            locationUnknown = true;

        return unknown;
    }

    protected void checkWifiSettings(boolean enableLBSPopups) {
        boolean wifi_enabled;
        // The application context is used for WIFI_SERVICE because an activity context can leak
        // through WifiManager on some Android versions.
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wifi == null)
            wifi_enabled = false;
        else
            wifi_enabled = wifi.isWifiEnabled();
        DLog.v("Wifi enabled? "+wifi_enabled);
        // lbs_prompt_showing is shared with the location-settings dialog so only one of the two
        // prompts is on screen at a time.
        if(!wifi_enabled && enableLBSPopups && !userCancelledWifiDialog && !lbs_prompt_showing)
        {
            String title = (WIFI_SETTINGS_TITLE != null) ? WIFI_SETTINGS_TITLE : "Enable Wi-Fi for Location Services";
            String description = (WIFI_SETTINGS_DESCRIPTION != null) ? WIFI_SETTINGS_DESCRIPTION : "Your location is required in order to determine whether you are inside the venue due to rights restrictions.  For best results, enable Wi-Fi on your device in addition to location services to obtain sufficient accuracy.  Would you like to enable Wi-Fi in your device Settings?";

            lbs_prompt_showing = true;
            Popup.actionPopup(this, title, description, new Runnable()
            {
                @Override
                public void run()
                {
                    lbs_prompt_showing = false;
                    Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    try
                    {
                        // The Wi-Fi settings screen reuses the network request code, 0.
                        startActivityForResult(i, REQUEST_CODE_SETTINGS_NETWORK);
                    } catch(ActivityNotFoundException e)
                    {
                        DLog.e("Error trying to show settings", e);
                    }
                }
            }, "Settings", new Runnable()
            {
                @Override
                public void run()
                {
                    lbs_prompt_showing = false;
                    // Declining is remembered per activity instance, so the prompt stays hidden
                    // until the activity is recreated.
                    userCancelledWifiDialog = true;
                }
            }, "Cancel");
        }

    }

    protected final int REQUEST_CODE_SETTINGS_NETWORK = 0;
    protected final int REQUEST_CODE_SETTINGS_GPS = 1;

    private boolean userCancelledLBSDialog = false;
    private boolean userCancelledWifiDialog = false;


    @Override
    public boolean checkLbsSettings(final YinzLocationManager.Provider provider, boolean promptUser)
    {
        boolean network_enabled = YinzLocationManager.networkEnabled();
        boolean gps_enabled = YinzLocationManager.gpsEnabled();

        DLog.v("Network enabled: "+network_enabled+", gps? "+gps_enabled);

        // Only the requested provider counts. A NETWORK request with only GPS enabled still
        // returns false, and so does any other provider value.
        if(!((provider == YinzLocationManager.Provider.NETWORK && network_enabled) || (provider == YinzLocationManager.Provider.GPS && gps_enabled)))
        {
            if(promptUser && !userCancelledLBSDialog && !lbs_prompt_showing)
            {
                String title = (LBS_SETTINGS_TITLE != null) ? LBS_SETTINGS_TITLE : "Enable Location Services";
                String description = (LBS_SETTINGS_DESCRIPTION != null) ? LBS_SETTINGS_DESCRIPTION : "Your location is required in order to determine whether you are inside the venue due to rights restrictions.  For best results, please enable Wi-Fi and GPS in addition to network-only location based services.  You may also need to toggle the location settings on and off.  Would you like to go to LBS Settings now?";


                lbs_prompt_showing = true;
                Popup.actionPopup(this, title, description, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        lbs_prompt_showing = false;
                        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        try
                        {
                            if(provider == YinzLocationManager.Provider.NETWORK)
                                startActivityForResult(i, REQUEST_CODE_SETTINGS_NETWORK);
                            else
                                startActivityForResult(i, REQUEST_CODE_SETTINGS_GPS);
                        } catch(ActivityNotFoundException e)
                        {
                            DLog.e("Error trying to show settings", e);
                        }
                    }
                }, "Settings", new Runnable()
                {
                    @Override
                    public void run()
                    {
                        lbs_prompt_showing = false;
                        userCancelledLBSDialog = true;
                    }
                }, "Cancel");
            }
            return false;
        }

        else
        {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        DLog.v("GeoCheck", "onActivityResult returned with code: " + requestCode);
        // Any return from a settings screen clears the prompt flag. The result code is not
        // inspected here.
        lbs_prompt_showing = false;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy()
    {
        handler.removeCallbacksAndMessages(null);
        YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId);
        super.onDestroy();
    }

    /**
     *
     * CALLBACK INTERFACE
     *
     */

    public static abstract class LocationUpdateListener
    {
        /**
         * locationRequestMade is false only when the settings check blocked the request before any
         * fix was asked for.
         */
        public abstract void onLocationUpdated(boolean locationRequestMade, boolean locationAcceptable);
    }


    /**
     *
     * VENUE CHECK METHODS
     *
     */

    public static void updateNode(Node n)
    {
        // This writes static state, so every activity of this type sees the latest server answer.
        setInVenue(n.getBooleanAttributeWithName("InVenue"));
        setVenueStatus(n.getAttributeWithName("VenueStatus"));
    }

    public static boolean userIsInVenue()
    {
        return (inVenue() || inVenueStatus());
    }

    public static boolean inVenue()
    {
        return IN_VENUE;
    }

    public static BaseConfig.VenueStatus venueStatus()
    {
        return VENUE_STATUS;
    }

    public static boolean inVenueStatus()
    {
        return (VENUE_STATUS == BaseConfig.VenueStatus.IN_VENUE);
    }

    public static boolean venueStatusKnown()
    {
        // NOT-known covers UNKNOWN and any other status, and those lead to a retry with a better
        // fix.
        return venueStatus() == BaseConfig.VenueStatus.IN_VENUE || venueStatus() == BaseConfig.VenueStatus.OUT_OF_VENUE;
    }

    public static void setInVenue(boolean inVenue)
    {
        DLog.v("GeoCheck", "Setting inVenue vallue in setter: " + inVenue);
        IN_VENUE = inVenue;
    }

    public static void setVenueStatus(String inVen)
    {
        DLog.v("Geo","Venue status string: "+inVen);
        VENUE_STATUS = BaseConfig.VenueStatus.fromString(inVen);
        DLog.v("Loading|GeoCheck", "Venue status set to: " + VENUE_STATUS.name());
    }

    /**
     * Per instance and package-private. True only while a hybrid venue's location-free check is
     * pending. Cleared on success and failure.
     */
    boolean hybrid_venue_trying_wifi = false;

    public static class VenueCheckLocationThread extends CheckLocationThread {

        public VenueCheckLocationThread(String checkUrl, Location location, GeoFencedVenueActivity.CheckLocationCallback callback) {
            super(checkUrl, location, callback);
        }

        @Override
        public void run()
        {
            if(this.location == null)
            {
                DLog.v("Geo", "FOund null location in check thread");
                // No network call is made for a null fix. The callback gets an empty Node, not
                // null, so the receiver's response-null branch is skipped, and accuracy is
                // Integer.MAX_VALUE.
                this.callback.onCheckLocationComplete(RESPONSE_CODE_NULL_LOCATION, new Node(), 0, 0, Integer.MAX_VALUE, Calendar.getInstance());
            }

            else
            {
                HashMap<String, String> params = new HashMap<>(3);

                if(BaseConfig.VENUE_HAS_4G == true) {
                    // The server receives the sum and difference rather than raw coordinates, so
                    // lat=(a+b)/2 and lon=(b-a)/2. For example, lat 40.44 and lon -80.0 give
                    // a=120.44 and b=-39.56.
                    double a = this.location.getLatitude() - this.location.getLongitude();
                    double b = this.location.getLatitude() + this.location.getLongitude();

                    DecimalFormatSymbols sym = new DecimalFormatSymbols();
                    // The separator is forced to '.' so a device locale that uses ',' does not
                    // change the query. "#.#####" keeps at most five decimals and drops trailing
                    // zeros.
                    sym.setDecimalSeparator('.');
                    DecimalFormat df = new DecimalFormat("#.#####", sym);
                    String a_s = df.format(a);
                    String b_s = df.format(b);

                    // Accuracy is sent as a whole number. DecimalFormat rounds half-even by
                    // default, so 12.5 gives "12" and 13.5 gives "14".
                    DecimalFormat errorFormat = new DecimalFormat("#");
                    String err_s = errorFormat.format(this.location.getAccuracy());

                    DLog.v("GeoCheck", "Checking a/b/error: a=" + a_s + " b=" + b_s + " error=" + err_s);

                    params.put("a", a_s);
                    params.put("b", b_s);

                    params.put("error", err_s);
                }
                else {
                    DLog.v("GeoCheck", "Skipping loc params on a wifi-only (or hybrid wifi-first) venue check");
                }

                Connection loc = ConnectionFactory.getConnection(this.url, ConnectionFactory.RequestMethod.GET, null, null, params, true, true, false);
                Calendar fixTime = Calendar.getInstance();
                fixTime.setTimeInMillis(location.getTime());

                DLog.v("GeoCheck", "Check connection data valid: " + loc.successfulResponse());

                Node response = (loc.successfulResponse()) ? NodeFactory.nodeFromBytes(loc.data) : null;

                if(response != null) {
                    DLog.v("GeoCheck", "Check connection responnse network string: " + response.toNetworkString());
                }

                // The callback runs on this worker thread, not the main thread. It is called even
                // on a failed request, with response null and the connection's code.
                this.callback.onCheckLocationComplete(loc.code, response, this.location.getLatitude(), this.location.getLongitude(), this.location.getAccuracy(), fixTime);
            }
        }
    }

}
