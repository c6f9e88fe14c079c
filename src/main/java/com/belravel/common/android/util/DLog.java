package com.belravel.common.android.util;

import android.util.Log;

/**
 * The app's logger. Verbose messages are written only while LOGGING is on (Config sets it from
 * the config's Logging element); errors are always written. TAG is the default tag.
 */
public class DLog
{
	public static boolean LOGGING = true;
	public static String TAG = "DLog";

	private static String tag()
	{
		return (TAG == null || TAG.length() == 0) ? "DLog" : TAG;
	}

	public static void v(String message)
	{
		if (LOGGING)
			Log.v(tag(), String.valueOf(message));
	}

	/** Writes the message only when both LOGGING and shouldLog are on. */
	public static void v(String message, boolean shouldLog)
	{
		if (LOGGING && shouldLog)
			Log.v(tag(), String.valueOf(message));
	}

	public static void v(String tag, String message)
	{
		if (LOGGING)
			Log.v(tag, String.valueOf(message));
	}

	/** Writes the message only when both LOGGING and shouldLog are on. */
	public static void v(String tag, String message, boolean shouldLog)
	{
		if (LOGGING && shouldLog)
			Log.v(tag, String.valueOf(message));
	}

	public static void e(String message)
	{
		Log.e(tag(), String.valueOf(message));
	}

	public static void e(String tag, String message)
	{
		Log.e(tag, String.valueOf(message));
	}

	public static void e(String message, Throwable t)
	{
		Log.e(tag(), String.valueOf(message), t);
	}
}
