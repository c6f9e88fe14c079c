package com.belravel.common.android.location.events;

/**
 * Posted on the RxBus when the app has asked for (or found it already holds) the location
 * permission.
 */
public class LocationPermissionAskedEvent
{
}
