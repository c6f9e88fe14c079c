package com.belravel.common.android.analytics;

import android.content.Context;

import com.belravel.common.android.util.DLog;

import java.util.HashMap;

/**
 * The Adobe analytics reporting of splash, page and video events. It is on only when the config
 * turns it on (ADOBE_ENABLED) and init has run; the events are written to the log, as no Adobe
 * library is part of the app.
 */
public class AdobeManager
{
	private static final String TAG = "Adobe";

	public static boolean ADOBE_ENABLED = false;
	/** The raw XML resource that maps screens to Adobe sections. */
	public static int RESOURCE_ID_ADOBE_SECTIONS_CONFIG;

	private static String siteName;

	/** A loading screen that hands its loaded data's values to the page-view report. */
	public interface LoadingAdobeTracker
	{
		HashMap<String, Object> getLoadedAdobeExtraVars();
	}

	public static void init(Context context, String site)
	{
		siteName = site;
	}

	private static void track(String message)
	{
		if (ADOBE_ENABLED)
			DLog.v(TAG, (siteName == null ? "" : siteName + ": ") + message);
	}

	public static void trackSplashShown()
	{
		track("splash shown");
	}

	public static void trackPageView(String page, HashMap<String, Object> extras)
	{
		track("page " + page + " " + (extras == null ? "{}" : extras.toString()));
	}

	public static void trackVideoBegin(String section, String title, String id)
	{
		track("video begin " + section + " " + title + " " + id);
	}

	public static void trackVideoMilestone(String section, String title, int percent, String timePlayed, String id)
	{
		track("video " + percent + "% " + section + " " + title + " " + timePlayed + " " + id);
	}

	public static void trackVideoCompleteMilestone(String section, String title, String timePlayed, String id)
	{
		track("video complete " + section + " " + title + " " + timePlayed + " " + id);
	}
}
