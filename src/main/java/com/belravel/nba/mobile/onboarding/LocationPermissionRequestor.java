package com.belravel.nba.mobile.onboarding;

/**
 * A page action that may ask for the location permission. While a request is pending,
 * OnboardingActivity waits for the answer instead of advancing from the action's callback.
 */
public interface LocationPermissionRequestor {

    /** True when the last call started a permission request that has not been answered yet. */
    boolean locationPermissionRequested();

    void locationPermissionGranted();

    void locationPermissionDenied();
}
