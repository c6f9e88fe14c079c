package com.belravel.nba.mobile.onboarding;

import android.app.Activity;
import android.content.Context;

import com.belravel.common.android.onboarding.Action0;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;

/**
 * Beacon (Gimbal) opt-in page: records the beacon opt-in in the application settings and asks for
 * location the way the LOCATION page does, since beacons need it.
 */
public class GimbalOnboardingPageAction extends LocationOnboardingPageAction {

    GimbalOnboardingPageAction(Activity activity) {
        super(activity);
    }

    @Override
    public void call(Action0 callback) {
        if (activity != null && activity.get() != null) {
            activity.get().getSharedPreferences(ApplicationSettingsActivity.APP_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE)
                    .edit().putBoolean(ApplicationSettingsActivity.PREFERENCE_OPT_IN_BEACONS, true).apply();
        }
        super.call(callback);
    }
}
