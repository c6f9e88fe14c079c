package com.belravel.common.android.onboarding;

/**
 * A callback with no arguments: what an onboarding page action calls when it is done.
 */
public interface Action0
{
	void call();
}
