package com.belravel.common.android.integrations;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Passes the home activity's lifecycle on to the proximity (beacon) integrations that registered
 * with it. None is registered by default, so each call then does nothing.
 */
public class ProximityIntegrationManager
{
	public interface ProximityIntegration
	{
		void onActivityCreate(Bundle savedInstanceState, Activity activity);
		void onActivityStart(Activity activity);
		void onActivityResume(Activity activity);
		void onActivityPause(Activity activity);
		void onActivityDestroy(Activity activity);
		void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity);
	}

	private static final ArrayList<ProximityIntegration> integrations = new ArrayList<ProximityIntegration>();

	public static synchronized void register(ProximityIntegration integration)
	{
		if (!integrations.contains(integration))
			integrations.add(integration);
	}

	private static synchronized ArrayList<ProximityIntegration> all()
	{
		return new ArrayList<ProximityIntegration>(integrations);
	}

	public static void onActivityCreate(Bundle savedInstanceState, Activity activity)
	{
		for (ProximityIntegration i : all())
			i.onActivityCreate(savedInstanceState, activity);
	}

	public static void onActivityStart(Activity activity)
	{
		for (ProximityIntegration i : all())
			i.onActivityStart(activity);
	}

	public static void onActivityResume(Activity activity)
	{
		for (ProximityIntegration i : all())
			i.onActivityResume(activity);
	}

	public static void onActivityPause(Activity activity)
	{
		for (ProximityIntegration i : all())
			i.onActivityPause(activity);
	}

	public static void onActivityDestroy(Activity activity)
	{
		for (ProximityIntegration i : all())
			i.onActivityDestroy(activity);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity)
	{
		for (ProximityIntegration i : all())
			i.onActivityResult(requestCode, resultCode, data, activity);
	}
}
