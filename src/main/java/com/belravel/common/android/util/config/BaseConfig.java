package com.belravel.common.android.util.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.DLog;

import java.util.Calendar;
import java.util.Stack;

/**
 * Settings shared by the whole app, filled in two steps: loadStaticConfig (no context needed)
 * and loadContextConfig (screen, platform, store). The app's Config extends it.
 */
public class BaseConfig
{
	private static final String TAG = "BaseConfig";

	public enum VenueStatus
	{
		UNKNOWN, IN_VENUE, OUT_OF_VENUE;

		/** The status of the location server's VenueStatus attribute; anything else is UNKNOWN. */
		public static VenueStatus fromString(String s)
		{
			if (s != null)
			{
				String v = s.trim().toUpperCase(java.util.Locale.US).replace(' ', '_');
				for (VenueStatus status : values())
					if (status.name().equals(v))
						return status;
			}
			return UNKNOWN;
		}
	}

	public enum MarketMode
	{
		UNKNOWN, IN_MARKET, OUT_OF_MARKET
	}

	/** Versions of the resources and checks the app was built for (Config sets them). */
	public static int RESOURCE_VERSION = 1;
	public static int MARKET_CHECK_VERSION = 1;
	public static int VENUE_CHECK_VERSION = 1;

	/** League ids pushed by screens that show another league's data; the top one is current. */
	public static final Stack<String> leagueOverrides = new Stack<String>();

	private static String baseUrl = "";
	/** The app id read from resources, used by the league checks of this class. */
	protected static String BASE_APP_ID = "";
	/** The id that names the app in its URLs (Config sets it to the app id). */
	public static String CURRENT_URL_ID = "";

	public static boolean CANNED = false;
	public static String CANNED_ID = "";
	public static boolean SIMULATE_SLOW_NETWORK = false;

	public static boolean isTABLET = false;
	public static boolean isTabletApp = false;
	public static boolean isBB10 = false;
	public static boolean IS_GINGERBREAD = false;
	public static float OS_VERSION = 0f;
	public static int DISPLAY_WIDTH = 0;
	public static int DISPLAY_HEIGHT = 0;
	public static float DISPLAY_DENSITY = 1f;

	public static boolean isFromPlayStore = false;
	public static boolean isFromAmazonStore = false;
	public static boolean HAS_CAMERA = false;

	/** Content only one carrier's customers may open (config ExclusiveCarrier). */
	public static boolean EXCLUSIVE_CARRIER_ENABLED = false;
	public static CarrierData.WirelessCarrier EXCLUSIVE_CARRIER = CarrierData.WirelessCarrier.U;
	public static String EXCLUSIVE_CARRIER_BADGE_URL = "";

	public static boolean SERVER_GEO_REPORTING_ENABLED = false;
	public static boolean MODE_4G_VENUE_CHECK = false;
	public static boolean VENUE_HAS_4G = false;
	public static boolean VENUE_IS_HYBRID = false;
	public static boolean IN_MARKET_SPONSOR = false;
	public static VenueStatus VENUE_STATUS = VenueStatus.UNKNOWN;
	public static MarketMode MARKET_MODE = MarketMode.UNKNOWN;

	/** The best location fix so far (0, 0 and a huge accuracy when there is none). */
	public static double BEST_LAT = 0;
	public static double BEST_LONG = 0;
	public static float BEST_ACCURACY = Float.MAX_VALUE;
	public static Calendar BEST_TIME = null;

	public static void loadStaticConfig()
	{
		IS_GINGERBREAD = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1;
		OS_VERSION = parseOsVersion(Build.VERSION.RELEASE);
	}

	public static void loadContextConfig(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		DISPLAY_WIDTH = metrics.widthPixels;
		DISPLAY_HEIGHT = metrics.heightPixels;
		DISPLAY_DENSITY = metrics.density;

		int appIdRes = context.getResources().getIdentifier("app_id", "string", context.getPackageName());
		if (appIdRes != 0)
			BASE_APP_ID = context.getResources().getString(appIdRes);

		String installer = null;
		try
		{
			installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		}
		catch (Exception e)
		{
			DLog.v(TAG, "No installer package: " + e);
		}
		isFromPlayStore = "com.android.vending".equals(installer) || "com.google.android.feedback".equals(installer);
		isFromAmazonStore = "com.amazon.venezia".equals(installer);
		HAS_CAMERA = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	private static float parseOsVersion(String release)
	{
		if (release == null)
			return 0f;
		String[] parts = release.split("\\.");
		try
		{
			String major = parts[0].replaceAll("[^0-9]", "");
			String minor = (parts.length > 1) ? parts[1].replaceAll("[^0-9]", "") : "0";
			return Float.parseFloat((major.length() == 0 ? "0" : major) + "." + (minor.length() == 0 ? "0" : minor));
		}
		catch (NumberFormatException e)
		{
			return 0f;
		}
	}

	// ---- URLs ----

	public static void setBaseUrl(String url)
	{
		baseUrl = (url == null) ? "" : url;
	}

	public static String getBaseUrl()
	{
		return baseUrl;
	}

	/**
	 * The base URL for another league's data: the path segment of the base URL that is the app's
	 * URL id (CURRENT_URL_ID, else the app id) replaced by the league. A null or empty league (or a
	 * base URL without that segment) gives the base URL.
	 */
	public static String getBaseUrl(String league)
	{
		String urlId = (CURRENT_URL_ID != null && CURRENT_URL_ID.length() > 0) ? CURRENT_URL_ID : BASE_APP_ID;
		if (league == null || league.length() == 0 || urlId == null || urlId.length() == 0)
			return baseUrl;
		String segment = "/" + urlId;
		int index = baseUrl.indexOf(segment + "/");
		if (index < 0 && baseUrl.endsWith(segment))
			index = baseUrl.length() - segment.length();
		if (index < 0)
			return baseUrl;
		return baseUrl.substring(0, index + 1) + league + baseUrl.substring(index + segment.length());
	}

	/** The base URL followed by the path. */
	public static String urlWithPath(String path)
	{
		return baseUrl + (path == null ? "" : path);
	}

	/** The base URL followed by the path string resource. */
	public static String urlWithPath(Context context, int pathResourceId)
	{
		return urlWithPath(context.getResources().getString(pathResourceId));
	}

	// ---- league checks that BaseConfig answers itself ----

	/** The league a screen pushed on leagueOverrides, or null when none is pushed. */
	public static String getCurrentOverrideLeague()
	{
		return leagueOverrides.empty() ? null : leagueOverrides.peek();
	}

	private static String currentLeague()
	{
		if (!leagueOverrides.empty())
			return leagueOverrides.peek();
		if (CURRENT_URL_ID != null && CURRENT_URL_ID.length() > 0)
			return CURRENT_URL_ID;
		return BASE_APP_ID == null ? "" : BASE_APP_ID;
	}

	/** NBA league features (the NBA and its development league, not the WNBA). */
	public static boolean isNBAFeature()
	{
		return currentLeague().startsWith("NBA");
	}

	/** New Zealand league features. */
	public static boolean isNZLFeature()
	{
		return currentLeague().startsWith("NZL");
	}

	// ---- memory ----

	/** The largest heap the app may use, in kilobytes. */
	public static long maxMemory()
	{
		return Runtime.getRuntime().maxMemory() / 1024;
	}

	/** True when the heap limit is above the given number of kilobytes. */
	public static boolean memoryGreaterThan(long kilobytes)
	{
		return maxMemory() > kilobytes;
	}

	/** Devices with more than 64 MB of heap keep more images in memory. */
	public static boolean memoryRichDevice()
	{
		return memoryGreaterThan(64000);
	}

	// ---- location ----

	/**
	 * Keeps the fix when it is more accurate than the best one so far, or newer than it. A null
	 * timestamp (no fix) resets the best location to the given values.
	 */
	public static synchronized void updateBestLocation(double lat, double lon, float accuracy, Calendar timestamp)
	{
		boolean better = timestamp == null || BEST_TIME == null || accuracy <= BEST_ACCURACY
				|| timestamp.after(BEST_TIME);
		if (better)
		{
			BEST_LAT = lat;
			BEST_LONG = lon;
			BEST_ACCURACY = accuracy;
			BEST_TIME = timestamp;
		}
	}
}
