package com.belravel.common.android.onboarding;

import android.app.Activity;

/**
 * Makes the action of an onboarding page for the activity showing it (null: none).
 */
public interface OnboardingPageActionFactory
{
	OnboardingPageAction create(OnboardingPage page, Activity context);
}
