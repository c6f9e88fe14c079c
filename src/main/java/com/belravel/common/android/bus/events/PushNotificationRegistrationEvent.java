package com.belravel.common.android.bus.events;

/** Posted when the device has registered for push notifications. */
public class PushNotificationRegistrationEvent
{
	public final String registrationKey;
	public final String deviceId;

	public PushNotificationRegistrationEvent(String registrationKey, String deviceId)
	{
		this.registrationKey = registrationKey;
		this.deviceId = deviceId;
	}
}
