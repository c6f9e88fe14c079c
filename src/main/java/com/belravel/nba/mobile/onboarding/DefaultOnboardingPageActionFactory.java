/*
 * Turns an onboarding page's action type into the action object that runs when the page's positive
 * button is pressed. LOCATION, PUSH, OPEN_URL and GIMBAL each get a dedicated handler, and any
 * other type falls back to DefaultOnboardingPageAction.
 */
package com.belravel.nba.mobile.onboarding;

import android.app.Activity;

import com.belravel.common.android.onboarding.DefaultOnboardingPageAction;
import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.common.android.onboarding.OnboardingPageAction;
import com.belravel.common.android.onboarding.OnboardingPageActionFactory;

/**
 * Creates the page action matching a page's action type.
 * Creates a DefaultOnboardingPageAction when the action type has no dedicated handler.
 *
 */

public class DefaultOnboardingPageActionFactory implements OnboardingPageActionFactory {

    public static final String TAG = DefaultOnboardingPageActionFactory.class.getSimpleName();

    @Override
    public OnboardingPageAction create(OnboardingPage page, Activity context) {
        // A missing page or action type returns null rather than the default action, so callers
        // must handle a null result.
        if (page == null || page.action == null) return null;

        OnboardingPageAction action;

        switch (page.action) {
            case LOCATION:
                action = new LocationOnboardingPageAction(context);
                break;
            case PUSH:
                action = new PushOnboardingPageAction();
                break;
            case OPEN_URL:
                // OpenUrlAction keeps the page itself because it reads the page's url only when it
                // is called.
                action = new OpenUrlAction(context, page);
                break;
            case GIMBAL:
                action = new GimbalOnboardingPageAction(context);
                break;
            default:
                action = new DefaultOnboardingPageAction();
                break;
        }

        return action;
    }
}
