package com.belravel.common.android.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.belravel.common.android.util.DLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * The app's own analytics: a session, page views and requests (each start hands back a key that
 * ends it), and one-off events. Events are kept in memory for the session (the last MAX_EVENTS)
 * and written to the log when LOGGING is on; nothing is sent anywhere.
 */
public class AnalyticsManager
{
	private static final String TAG = "Analytics";
	private static final String PREFS_FILE = "Analytics Prefs File";
	private static final String PREF_USER_ID = "user id";
	private static final String PREF_YINZ_ID = "yid";
	private static final String PREF_TICKET = "ticket";
	private static final int MAX_EVENTS = 500;

	public static boolean LOGGING = false;

	/** String resources of the analytics app name, report URL and Google Analytics id. */
	public static int RES_STRING_APP_ID;
	public static int RES_STRING_URL_REPORT;
	public static int RES_STRING_GAN_ID;
	public static String REPORT_VERSION = "1";
	public static String CLIENT_ANALYTICS_VERSION = "1";

	/** The signed-in user's id and the advertising id, when known. */
	public static String yinzId;
	public static String advertisingId;

	/** One recorded event. */
	public static class Event
	{
		public final String type;
		public final List<String> values;
		public final long time;

		Event(String type, String... values)
		{
			this.type = type;
			this.values = Arrays.asList(values);
			this.time = System.currentTimeMillis();
		}

		@Override
		public String toString()
		{
			return type + " " + values;
		}
	}

	private static String sessionId;
	private static Context appContext;
	private static final ArrayList<Event> events = new ArrayList<Event>();
	private static final HashMap<String, Long> openKeys = new HashMap<String, Long>();
	private static final HashSet<String> visibleSet = new HashSet<String>();
	private static final HashSet<String> galleryTileAds = new HashSet<String>();

	// ---- session ----

	public static synchronized boolean hasCurrentSession()
	{
		return sessionId != null;
	}

	public static void startSession(Context context)
	{
		startSession(context, false);
	}

	/** Starts a new session; force starts one even when one is already running. */
	public static synchronized void startSession(Context context, boolean force)
	{
		if (sessionId != null && !force)
			return;
		if (context != null)
		{
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			if (yinzId == null)
				yinzId = prefs(appContext).getString(PREF_YINZ_ID, null);
		}
		sessionId = UUID.randomUUID().toString();
		record("SESSION_START", sessionId);
	}

	public static synchronized List<Event> getEvents()
	{
		return new ArrayList<Event>(events);
	}

	// ---- user ----

	/** The app user's id: the signed-in id when there is one, else an id made for this install. */
	public static synchronized String getUserId(Context context)
	{
		if (yinzId != null && yinzId.length() > 0)
			return yinzId;
		SharedPreferences prefs = prefs(context);
		String id = prefs.getString(PREF_USER_ID, null);
		if (id == null)
		{
			id = UUID.randomUUID().toString();
			prefs.edit().putString(PREF_USER_ID, id).apply();
		}
		return id;
	}

	public static synchronized void setYinzId(Context context, String yid, String ticket)
	{
		yinzId = yid;
		prefs(context).edit().putString(PREF_YINZ_ID, yid).putString(PREF_TICKET, ticket).apply();
	}

	public static synchronized void clearYinzId(Context context)
	{
		yinzId = null;
		prefs(context).edit().remove(PREF_YINZ_ID).remove(PREF_TICKET).apply();
	}

	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
	}

	// ---- keyed spans: page views, page loads, requests ----

	private static synchronized String open(String type, String... values)
	{
		String key = type + ":" + UUID.randomUUID();
		openKeys.put(key, System.currentTimeMillis());
		String[] all = Arrays.copyOf(values, values.length + 1);
		all[values.length] = key;
		record(type + "_START", all);
		return key;
	}

	private static synchronized void close(String type, String key, String... values)
	{
		if (key == null)
			return;
		Long start = openKeys.remove(key);
		if (start == null)
			return;
		String[] all = Arrays.copyOf(values, values.length + 2);
		all[values.length] = key;
		all[values.length + 1] = String.valueOf(System.currentTimeMillis() - start);
		record(type, all);
	}

	public static String startPageView(String major, String minor, String gan, String teamId)
	{
		return open("PAGE_VIEW", major, minor, gan, teamId);
	}

	public static void endPageView(String key)
	{
		close("PAGE_VIEW_END", key);
	}

	public static String startPageLoad(String major, String minor)
	{
		return open("PAGE_LOAD", major, minor);
	}

	public static void endPageLoad(String key)
	{
		close("PAGE_LOAD_END", key);
	}

	public static String startRequest(String major, String minor, String type)
	{
		return open("REQUEST", major, minor, type);
	}

	public static void endRequest(String key)
	{
		close("REQUEST_END", key);
	}

	public static void errorRequest(String key, int code)
	{
		close("REQUEST_ERROR", key, String.valueOf(code));
	}

	// ---- events ----

	private static synchronized void record(String type, String... values)
	{
		Event event = new Event(type, values);
		events.add(event);
		if (events.size() > MAX_EVENTS)
			events.remove(0);
		DLog.v(TAG, event.toString(), LOGGING);
	}

	public static void registerEvent(String major, String minor, String type)
	{
		record("EVENT", major, minor, type);
	}

	public static void registerYcUrlLaunch(String major, String minor, String url, String appId)
	{
		record("YCURL_LAUNCH", major, minor, url, appId);
	}

	public static void registerPlayerFavorite(String major, String minor, String playerId)
	{
		record("PLAYER_FAVORITE", major, minor, playerId);
	}

	public static void registerPlayerUnFavorite(String major, String minor, String playerId)
	{
		record("PLAYER_UNFAVORITE", major, minor, playerId);
	}

	public static void registerCardClickEvent(String major, String minor, String typeMinor, String appId)
	{
		record("CARD_CLICK", major, minor, typeMinor, appId);
	}

	public static void registerCardButtonClickEvent(String major, String minor, String typeMinor, String appId)
	{
		record("CARD_BUTTON_CLICK", major, minor, typeMinor, appId);
	}

	public static void registerCardIconClickEvent(String major, String minor, String typeMinor, String appId)
	{
		record("CARD_ICON_CLICK", major, minor, typeMinor, appId);
	}

	public static void registerCardIconImpressionEvent(String major, String minor, String typeMinor, String appId)
	{
		record("CARD_ICON_IMPRESSION", major, minor, typeMinor, appId);
	}

	public static void registerCardOnScreenEvent(String major, String minor, String typeMinor, String appId)
	{
		if (markVisible("CARD", major, minor, typeMinor))
			record("CARD_ON_SCREEN", major, minor, typeMinor, appId);
	}

	public static void registerCardOffScreenEvent(String major, String minor, String typeMinor, String appId)
	{
		markInvisible("CARD", major, minor, typeMinor);
		record("CARD_OFF_SCREEN", major, minor, typeMinor, appId);
	}

	public static void registerCardViewClickEvent(String major, String minor, String typeMinor, String appId)
	{
		record("CARD_VIEW_CLICK", major, minor, typeMinor, appId);
	}

	public static void registerCardViewOnScreenEvent(String major, String minor, String typeMinor, String appId)
	{
		if (markVisible("CARD_VIEW", major, minor, typeMinor))
			record("CARD_VIEW_ON_SCREEN", major, minor, typeMinor, appId);
	}

	public static void registerCardViewOffScreenEvent(String major, String minor, String typeMinor, String appId)
	{
		markInvisible("CARD_VIEW", major, minor, typeMinor);
		record("CARD_VIEW_OFF_SCREEN", major, minor, typeMinor, appId);
	}

	public static void registerGameSponsorImpressionEvent(String major, String minor, String typeMinor, String appId)
	{
		record("GAME_SPONSOR_IMPRESSION", major, minor, typeMinor, appId);
	}

	public static void registerInlineClickEvent(String major, String minor, String adId, String appId)
	{
		record("INLINE_AD_CLICK", major, minor, adId, appId);
	}

	public static void registerInlineImpressionEvent(String major, String minor, String adId, String teamId)
	{
		record("INLINE_AD_IMPRESSION", major, minor, adId, teamId);
	}

	public static void registerInlineAdOnScreenEvent(String major, String minor, String typeMinor, String appId, String position)
	{
		if (markVisible("INLINE_AD", major, minor, typeMinor + "|" + position))
			record("INLINE_AD_ON_SCREEN", major, minor, typeMinor, appId, position);
	}

	public static void registerInlineAdOffScreenEvent(String major, String minor, String typeMinor, String appId, String position)
	{
		markInvisible("INLINE_AD", major, minor, typeMinor + "|" + position);
		record("INLINE_AD_OFF_SCREEN", major, minor, typeMinor, appId, position);
	}

	public static void registerSponsoredMediaImpressionEvent(String major, String minor, String mediaId, String teamId)
	{
		record("SPONSORED_MEDIA_IMPRESSION", major, minor, mediaId, teamId);
	}

	public static void registerSlideshowAdImpressionEvent(String major, String minor, String adId, String appId)
	{
		record("SLIDESHOW_AD_IMPRESSION", major, minor, adId, appId);
	}

	public static void registerSlideshowAdClickEvent(String major, String minor, String adId, String appId)
	{
		record("SLIDESHOW_AD_CLICK", major, minor, adId, appId);
	}

	public static void registerParallaxAdImpression(String major, String articleId, String adId, String appId)
	{
		record("PARALLAX_AD_IMPRESSION", major, articleId, adId, appId);
	}

	public static void registerParallaxAdClick(String major, String articleId, String adId, String appId)
	{
		record("PARALLAX_AD_CLICK", major, articleId, adId, appId);
	}

	/** A gallery tile ad is counted once until resetGalleryTileAds. */
	public static void registerGalleryTileAdClickEvent(String major, String minor, String adId, String appId)
	{
		synchronized (AnalyticsManager.class)
		{
			if (!galleryTileAds.add(adId))
				return;
		}
		record("GALLERY_TILE_AD_CLICK", major, minor, adId, appId);
	}

	public static synchronized void resetGalleryTileAds()
	{
		galleryTileAds.clear();
	}

	public static void registerPushViewEvent(String major, String minor, String pushId, String appId)
	{
		record("PUSH_VIEW", major, minor, pushId, appId);
	}

	public static void registerPushClickEvent(String major, String minor, String pushId, String appId)
	{
		record("PUSH_CLICK", major, minor, pushId, appId);
	}

	public static void registerPushOpenedAppEvent(String major, String minor, String pushId, String appId)
	{
		record("PUSH_OPENED_APP", major, minor, pushId, appId);
	}

	public static void registerGeofenceNotificationViewEvent(String major, String minor, String pushId, String appId)
	{
		record("GEOFENCE_NOTIFICATION_VIEW", major, minor, pushId, appId);
	}

	public static void registerGeofenceNotificationClickEvent(String major, String minor, String pushId, String appId)
	{
		record("GEOFENCE_NOTIFICATION_CLICK", major, minor, pushId, appId);
	}

	public static void registerGeofenceNotificationOpenedAppEvent(String major, String minor, String pushId, String appId)
	{
		record("GEOFENCE_NOTIFICATION_OPENED_APP", major, minor, pushId, appId);
	}

	public static void registerGeofencePlaceEnterEvent(Context context, String placeId, String placeName)
	{
		record("GEOFENCE_PLACE_ENTER", placeId, placeName);
	}

	public static void registerGeofencePlaceExitEvent(Context context, String placeId, String placeName)
	{
		record("GEOFENCE_PLACE_EXIT", placeId, placeName);
	}

	// ---- on-screen bookkeeping: an item counts once while it stays on screen ----

	private static synchronized boolean markVisible(String kind, String major, String minor, String item)
	{
		return visibleSet.add(kind + "|" + major + "|" + minor + "|" + item);
	}

	private static synchronized void markInvisible(String kind, String major, String minor, String item)
	{
		visibleSet.remove(kind + "|" + major + "|" + minor + "|" + item);
	}

	/** Forgets which items are on screen, so each counts again (a new screen or a refresh). */
	public static synchronized void resetVisibleSet()
	{
		visibleSet.clear();
	}
}
