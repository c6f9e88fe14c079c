package com.belravel.common.android.onboarding;

/**
 * What the action button of an onboarding page does; it calls callback when it is done.
 */
public interface OnboardingPageAction
{
	void call(Action0 callback);
}
