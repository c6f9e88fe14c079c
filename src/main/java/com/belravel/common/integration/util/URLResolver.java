package com.belravel.common.integration.util;

import android.content.Context;
import android.content.Intent;

/**
 * Turns app links into Intents; the app's YCUrlResolver implements it so integrations can open
 * links without knowing the app.
 */
public interface URLResolver
{
	/**
	 * How a resolved Intent is started: DO_NOT_LAUNCH hands it back unstarted, PUSH_TOP starts it,
	 * SET_SECOND, SET_SECOND_DELAYED and REPLACE_TOP leave starting it to the NavigationManager.
	 */
	enum LaunchType
	{
		DO_NOT_LAUNCH, PUSH_TOP, SET_SECOND, REPLACE_TOP, SET_SECOND_DELAYED
	}

	Intent intentForUrl(String url, Context context, LaunchType launchType);

	String parameterFromUrl(String url, String parameter);
}
