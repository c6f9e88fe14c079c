package com.belravel.common.android.location;

/**
 * A fix listener that is also told when the user enters or leaves the authorised radius, and
 * when the location turns out to be outside it.
 */
public interface YinzGeoFenceListener extends YinzLocationManager.GeoPositionFixClientListener
{
	void onEnteringRadius();

	void onLeavingRadius();

	void onUnauthorizedLocation(YinzLocationManager.GeoFixRequest request);
}
