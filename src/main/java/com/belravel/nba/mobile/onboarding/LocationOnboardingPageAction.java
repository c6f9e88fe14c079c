/*
 * Handles the location page's button. If fine location is already granted, it turns the LOCATION
 * setting on. Otherwise it only marks a permission request as pending and leaves the setting
 * unchanged. In both cases it records the pre-API-23 opt-in flag and calls the callback.
 * OnboardingActivity reads the pending flag inside that callback and does not advance while it is
 * set. locationPermissionGranted or locationPermissionDenied later update the setting and call the
 * same stored callback.
 */
package com.belravel.nba.mobile.onboarding;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.belravel.common.android.onboarding.Action0;
import com.belravel.common.android.onboarding.OnboardingConfig;
import com.belravel.common.android.onboarding.OnboardingPageAction;
import com.belravel.nba.mobile.settings.application.CustomSettingsManager;
import com.belravel.nba.mobile.util.config.Config;

import java.lang.ref.WeakReference;

/**
 * OnboardingAction to handle checking if the user has opted into location
 * and requesting location permission if not
 */
public class LocationOnboardingPageAction implements OnboardingPageAction, LocationPermissionRequestor {

    protected WeakReference<Activity> activity;
    private Action0 callback;
    /**
     * This flag is reset at the start of every call, so an earlier press never leaves it set.
     */
    private boolean locationPermissionRequested = false;

    LocationOnboardingPageAction(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    @SuppressWarnings("MissingPermission")
    public void call( Action0 callback) {
        locationPermissionRequested = false;
        // The callback is stored for the grant and deny methods, so call must run before either of
        // them.
        this.callback = callback;

        // If the activity has been collected, nothing is recorded and the callback is never
        // invoked.
        if (activity != null && activity.get() != null) {
            if (ActivityCompat.checkSelfPermission(activity.get(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // Without the permission, the LOCATION setting is left for the later grant or deny
                // outcome to decide.
                Config.initializeLocationState(activity.get());
                locationPermissionRequested = true;
            } else {
                Config.initializeLocationState(activity.get());
                CustomSettingsManager.enable("LOCATION");
            }
            // Both branches set the flag that DefaultOnboardingSettingsChecker reads below API 23.
            OnboardingConfig.preSDK23OptInLocation(activity.get(), true);
            callback.call();
        }
    }

    @Override
    public boolean locationPermissionRequested() {
        return locationPermissionRequested;
    }

    @Override
    public void locationPermissionGranted() {
        CustomSettingsManager.enable("LOCATION");
        callback.call();
    }

    @Override
    public void locationPermissionDenied() {
        CustomSettingsManager.disable("LOCATION");
        callback.call();
    }
}
