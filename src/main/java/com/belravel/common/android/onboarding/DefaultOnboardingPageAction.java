package com.belravel.common.android.onboarding;

/**
 * The action of a page with nothing to do: it is done at once.
 */
public class DefaultOnboardingPageAction implements OnboardingPageAction
{
	@Override
	public void call(Action0 callback)
	{
		if (callback != null)
			callback.call();
	}
}
