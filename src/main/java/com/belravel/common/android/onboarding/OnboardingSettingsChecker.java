package com.belravel.common.android.onboarding;

/**
 * Tells whether the user already has what a page's action would turn on, so the page need not
 * be shown.
 */
public interface OnboardingSettingsChecker
{
	boolean hasOptedIn(OnboardingPage.PageActionType action);
}
