package com.belravel.common.android.location.events;

/**
 * Posted on the RxBus with the answer to the location permission: granted or denied.
 */
public class LocationPermissionGrantedEvent
{
	public final boolean granted;

	public LocationPermissionGrantedEvent(boolean granted)
	{
		this.granted = granted;
	}
}
