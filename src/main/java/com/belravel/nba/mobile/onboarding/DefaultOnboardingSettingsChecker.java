/*
 * Reports whether the user has already opted into the feature a page offers. hasOptedIn chooses
 * one check per action type: the location permission or stored opt-in flag, push registration, or
 * the stored LOCATION custom setting. The context is held through a WeakReference, so the checker
 * does not keep it from being collected.
 */
package com.belravel.nba.mobile.onboarding;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.belravel.common.android.onboarding.OnboardingConfig;
import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.common.android.onboarding.OnboardingSettingsChecker;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.settings.application.CustomSettingsManager;

import java.lang.ref.WeakReference;

/**
 * Provides a default methodology for checking on whether certain settings have been opted into by the user
 */
public class DefaultOnboardingSettingsChecker implements OnboardingSettingsChecker {

    public static final String TAG = DefaultOnboardingSettingsChecker.class.getSimpleName();

    /**
     * If the context has been collected, isLocationEnabled reports false.
     */
    private WeakReference<? extends Context> mContextRef;

    public DefaultOnboardingSettingsChecker(Context context) {
        mContextRef = new WeakReference<>(context);
    }

    @Override
    public boolean hasOptedIn(OnboardingPage.PageActionType action) {
        // This stays false for a null action and for any type without a case, such as OPEN_URL.
        boolean isOptedIn = false;
        if (action != null) {
            switch (action) {
                case LOCATION:
                    isOptedIn = isLocationEnabled();
                    break;
                case PUSH:
                    isOptedIn = isPushEnabled();
                    break;
                case GIMBAL:
                    // GIMBAL checks the stored LOCATION custom setting, which
                    // LocationOnboardingPageAction enables or disables, rather than the runtime
                    // permission.
                    isOptedIn = isLocationCustomSettingEnabled();
                    break;
            }
        }
        return isOptedIn;
    }

    protected boolean isLocationEnabled() {
        boolean ret = false;
        if (mContextRef.get() != null) {
            // Below API 23 there is no runtime permission to query, so the opt-in flag kept by
            // OnboardingConfig is used. From API 23 on, the fine location permission grant decides
            // the result.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ret = OnboardingConfig.preSDK23IsLocationOptedIn(mContextRef.get());
            }
            else
            {
                if(ActivityCompat.checkSelfPermission(mContextRef.get(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    ret = true;
                else
                    ret = false;
            }
        }
        return ret;
    }

    protected boolean isPushEnabled() {
        return BetterC2DMManager.isRegistered();
    }

    private boolean isLocationCustomSettingEnabled()
    {
        // The LOCATION setting is loaded first and then read.
        CustomSettingsManager.loadSetting("LOCATION");
        return CustomSettingsManager.isEnabled("LOCATION");
    }

}
