package com.belravel.common.android.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import java.util.Date;

/**
 * The last location fix whose venue or market status the server confirmed, kept in the app's
 * preferences with the time it was confirmed. An entry counts as expired once it is older than
 * the caller's expiry, and a cleared or never written cache is always expired.
 */
public class LocationCache
{
	private static final String PREFS_FILE = "Yinz Location Cache";
	private static final String KEY_LAT = "lat";
	private static final String KEY_LON = "lon";
	private static final String KEY_ACCURACY = "accuracy";
	private static final String KEY_TIME = "time";
	private static final String PROVIDER = "cache";

	private static SharedPreferences prefs(Context context)
	{
		return context.getApplicationContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
	}

	public static void persist(Context context, double lat, double lon, double accuracy, Date time)
	{
		prefs(context).edit()
				.putLong(KEY_LAT, Double.doubleToRawLongBits(lat))
				.putLong(KEY_LON, Double.doubleToRawLongBits(lon))
				.putFloat(KEY_ACCURACY, (float) accuracy)
				.putLong(KEY_TIME, time.getTime())
				.commit();
	}

	/** The cached fix, its time being when it was stored; null when the cache is empty. */
	public static Location retrieve(Context context)
	{
		SharedPreferences p = prefs(context);
		if (!p.contains(KEY_TIME))
			return null;
		Location loc = new Location(PROVIDER);
		loc.setLatitude(Double.longBitsToDouble(p.getLong(KEY_LAT, 0)));
		loc.setLongitude(Double.longBitsToDouble(p.getLong(KEY_LON, 0)));
		loc.setAccuracy(p.getFloat(KEY_ACCURACY, 0));
		loc.setTime(p.getLong(KEY_TIME, 0));
		return loc;
	}

	public static boolean isExpired(Context context, long expirationMillis)
	{
		SharedPreferences p = prefs(context);
		if (!p.contains(KEY_TIME))
			return true;
		return System.currentTimeMillis() - p.getLong(KEY_TIME, 0) > expirationMillis;
	}

	public static void clear(Context context)
	{
		prefs(context).edit().clear().commit();
	}
}
