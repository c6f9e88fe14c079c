package com.belravel.nba.mobile.onboarding;

import android.app.Activity;

/** Test access to the package-private GIMBAL page action. */
public final class GimbalPageProbe {
    public static LocationPermissionRequestor create(Activity a) {
        return new GimbalOnboardingPageAction(a);
    }
}
