package com.belravel.common.android.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.belravel.common.integration.util.URLResolver;

import java.util.UUID;

/**
 * The app's Application base. onCreate loads the configuration first (loadConfig), so the app id
 * and settings are there for everything that follows. The other methods are the app's
 * customisation answers, which screens read through YinzActivity.getAppCustomizations(); the
 * defaults here are what an app that does not override them gets.
 */
public abstract class BaseApplication extends Application
{
	private static final String PREFS_FILE = "Base Application Prefs File";
	private static final String PREF_INSTALL_ID = "install id";

	/** The app's link resolver; the subclass sets it once it is initialised. */
	public URLResolver urlResolver;

	private static BaseApplication instance;

	public static BaseApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		loadConfig();
	}

	/** Loads the static and context configuration of the app. */
	public abstract void loadConfig();

	/** A random id made on first use and kept for as long as the app is installed. */
	public synchronized String getInstallID()
	{
		SharedPreferences prefs = getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		String id = prefs.getString(PREF_INSTALL_ID, null);
		if (id == null)
		{
			id = UUID.randomUUID().toString();
			prefs.edit().putString(PREF_INSTALL_ID, id).apply();
		}
		return id;
	}

	// ---- customisations ----

	public boolean includeScheduleDownloadOnCalendarActivity()
	{
		return true;
	}

	public boolean includeScheduelDownloadOnScheduleActivity()
	{
		return true;
	}

	public boolean noTabsOnPlayerStatsPage()
	{
		return false;
	}

	public boolean hideTurnerVideos()
	{
		return false;
	}

	public boolean hideHeadlineArea(int itemCount)
	{
		return false;
	}

	public boolean useStandingsDivider()
	{
		return true;
	}

	public boolean useEventHeadlineImageAsBackground()
	{
		return false;
	}

	/** The onboarding screen, or null when the app has none. */
	public Intent getOnboardingIntent(Context context)
	{
		return null;
	}

	public boolean onboardingNeedsShown()
	{
		return false;
	}

	/** Lets the app recolour a text view; the default leaves it as it is. */
	public void overrideTextColor(TextView tv)
	{
	}

	public String getSSOPasswordNextButtonText()
	{
		return "NEXT";
	}
}
