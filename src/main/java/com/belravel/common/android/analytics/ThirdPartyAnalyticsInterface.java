package com.belravel.common.android.analytics;

import android.location.Location;

import java.util.ArrayList;

/** Hooks through which an Application passes app events on to an outside analytics service. */
public interface ThirdPartyAnalyticsInterface
{
	void trackEvent(String eventString);

	void trackMediaEvent(String eventType, String name, double offset);

	void trackEventWithExtras(String eventString, ArrayList<String> extrasKeys);

	void setLocation(Location location);

	void startTrackingMediaItem(String itemId, double mediaTime, String customTag1, String customTag2);
}
