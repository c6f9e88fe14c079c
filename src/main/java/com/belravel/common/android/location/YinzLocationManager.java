package com.belravel.common.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.belravel.common.android.util.DLog;

/**
 * The app's access to the device's location providers, and the types that describe a request for
 * a single location fix. Config calls init once at start-up; YinzGeoDispatcher hands out the
 * fixes.
 */
public class YinzLocationManager
{
	private static final String TAG = "GeoCheck";

	private static LocationManager locationManager;

	/** The two providers a fix is asked of. */
	public enum Provider
	{
		NETWORK(LocationManager.NETWORK_PROVIDER),
		GPS(LocationManager.GPS_PROVIDER);

		public final String providerName;

		Provider(String providerName)
		{
			this.providerName = providerName;
		}
	}

	/**
	 * What makes a fix good enough: no older than maxAgeOfFixMillis and within minAccuracy metres.
	 * A fix the device already holds is taken without asking only when it is also within
	 * desirableAccuracy metres (minAccuracy when none is given).
	 */
	public static class Params
	{
		public final long maxAgeOfFixMillis;
		public final float minAccuracy;
		public final float desirableAccuracy;

		public Params(long maxAgeOfFixMillis, float minAccuracy)
		{
			this(maxAgeOfFixMillis, minAccuracy, minAccuracy);
		}

		public Params(long maxAgeOfFixMillis, float minAccuracy, float desirableAccuracy)
		{
			this.maxAgeOfFixMillis = maxAgeOfFixMillis;
			this.minAccuracy = minAccuracy;
			this.desirableAccuracy = desirableAccuracy;
		}
	}

	/**
	 * One request for a fix. The caller may change provider and dispatch the same request again
	 * (same id) to escalate after the server asked for a better fix.
	 */
	public static class GeoFixRequest
	{
		public final String id;
		public final YinzGeoDispatcher.UseType useType;
		public Params params;
		public final GeoPositionFixClientListener listener;
		public Provider provider;
		public boolean force_update;

		public GeoFixRequest(String id, YinzGeoDispatcher.UseType useType, Params params,
				GeoPositionFixClientListener listener, Provider provider, boolean force_update)
		{
			this.id = id;
			this.useType = useType;
			this.params = params;
			this.listener = listener;
			this.provider = provider;
			this.force_update = force_update;
		}
	}

	/** Told, on the main thread, of the fix that answers its request. */
	public interface GeoPositionFixClientListener
	{
		void onAcceptiblePositionFix(Location acceptible_fix, GeoFixRequest request);
	}

	public static synchronized void init(Context context)
	{
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static boolean networkEnabled()
	{
		return providerEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public static boolean gpsEnabled()
	{
		return providerEnabled(LocationManager.GPS_PROVIDER);
	}

	private static boolean providerEnabled(String provider)
	{
		if (locationManager == null)
			return false;
		try
		{
			return locationManager.isProviderEnabled(provider);
		}
		catch (RuntimeException e)
		{
			DLog.v(TAG, "Provider " + provider + " unavailable: " + e);
			return false;
		}
	}

	/** The provider's last fix, or null when it has none or the app may not read it. */
	static Location lastKnownLocation(Provider provider)
	{
		if (locationManager == null)
			return null;
		try
		{
			return locationManager.getLastKnownLocation(provider.providerName);
		}
		catch (RuntimeException e)
		{
			DLog.v(TAG, "No last known location from " + provider + ": " + e);
			return null;
		}
	}

	/** Starts updates from the provider on the main looper; false when that is not possible. */
	static boolean requestUpdates(Provider provider, LocationListener listener)
	{
		if (locationManager == null)
			return false;
		try
		{
			locationManager.requestLocationUpdates(provider.providerName, 0, 0, listener, Looper.getMainLooper());
			return true;
		}
		catch (RuntimeException e)
		{
			DLog.v(TAG, "Could not request updates from " + provider + ": " + e);
			return false;
		}
	}

	static void removeUpdates(LocationListener listener)
	{
		if (locationManager == null)
			return;
		try
		{
			locationManager.removeUpdates(listener);
		}
		catch (RuntimeException e)
		{
			DLog.v(TAG, "Could not remove location updates: " + e);
		}
	}

	/** True when the fix is no older than maxAgeMillis and within accuracy metres. */
	static boolean isAcceptable(Location fix, long maxAgeMillis, float accuracy)
	{
		if (fix == null)
			return false;
		long age = System.currentTimeMillis() - fix.getTime();
		return age <= maxAgeMillis && fix.hasAccuracy() && fix.getAccuracy() <= accuracy;
	}
}
