package com.belravel.nba.mobile.settings.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The LOCATION custom setting: the user's in-app location opt-in, kept in the application settings
 * preferences. The onboarding LOCATION and GIMBAL pages and the settings screen switch it.
 */
public class LocationCustomSetting extends CustomSettingsManager.CustomBooleanSetting
{
	public static final String PREFERENCE_LOCATION_ENABLED = "Application Settings Preference Location Enabled";

	private final Context context;

	public LocationCustomSetting(Context context)
	{
		super("Location Services");
		this.context = context.getApplicationContext();
	}

	@Override
	public void loadSetting()
	{
		currentSettingValue = prefs().getBoolean(PREFERENCE_LOCATION_ENABLED, false);
	}

	@Override
	public void saveSetting()
	{
		prefs().edit().putBoolean(PREFERENCE_LOCATION_ENABLED, currentSettingValue).apply();
	}

	private SharedPreferences prefs()
	{
		return context.getSharedPreferences(ApplicationSettingsActivity.APP_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE);
	}
}
