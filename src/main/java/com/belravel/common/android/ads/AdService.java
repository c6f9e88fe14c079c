package com.belravel.common.android.ads;

import android.content.Context;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

/**
 * Fetches the ads of a screen (by its analytics major and minor names) from the ad server and
 * keeps them per screen until resetAdsMap. The observables fetch when subscribed; a failed or
 * empty answer counts as no ads: the inline ads, tile ad, watermark and pre-roll observables then
 * complete without emitting, and the sponsor map is empty.
 */
public class AdService
{
	private static final String TAG = "AdService";

	public static String AD_SERVER_BASE_URL = "";
	public static String AD_SERVER_VERSION = "1";
	public static String PARAM_VALUE_APP_ID = "";
	public static String PARAM_VALUE_APP_VERSION = "";

	/** Config Ads@static: ads come with the app's data instead of the ad server. */
	public static boolean STATIC_ADS = false;
	/** Config Ads@factor: multiplies the inline ads' frequency. */
	public static int FREQUENCY_FACTOR = 1;
	public static boolean LOCATION_ADS_ENABLED = false;
	public static boolean SEND_LOCATION_PARAMS = false;
	public static boolean LOCATION_RESOLVED = false;

	/** Told when the user taps a media (video) ad. */
	public interface AdMediaListener
	{
		void onMediaAdClicked(AdsData.Ad ad);
	}

	private static final HashMap<String, AdsData> adsMap = new HashMap<String, AdsData>();
	private static Context appContext;

	/** Remembers the context and fetches the app's default ads (major "HOME"). */
	public static void loadService(Context context, int unused)
	{
		appContext = context.getApplicationContext();
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				loadAds("HOME", "");
			}
		}, "AdService");
		thread.setDaemon(true);
		thread.start();
	}

	public static synchronized void resetAdsMap()
	{
		adsMap.clear();
	}

	/** The ad server version as a number (1.5 and up give ads their own heights). */
	public static float majorVersionFloat()
	{
		try
		{
			return Float.parseFloat(AD_SERVER_VERSION.trim());
		}
		catch (Exception e)
		{
			return 1f;
		}
	}

	static String adsUrl(String major, String minor)
	{
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("app_id", PARAM_VALUE_APP_ID);
		params.put("app_version", PARAM_VALUE_APP_VERSION);
		params.put("ad_version", AD_SERVER_VERSION);
		params.put("major", major == null ? "" : major);
		params.put("minor", minor == null ? "" : minor);
		if (SEND_LOCATION_PARAMS && LOCATION_RESOLVED)
			params.put("location", "1");
		return ConnectionFactory.addQueryParameters(AD_SERVER_BASE_URL, params);
	}

	/** The ads of a screen: from memory, else fetched (blocking). Never null. */
	static AdsData loadAds(String major, String minor)
	{
		String key = major + "|" + minor;
		synchronized (AdService.class)
		{
			AdsData cached = adsMap.get(key);
			if (cached != null)
				return cached;
		}
		AdsData data;
		if (AD_SERVER_BASE_URL == null || AD_SERVER_BASE_URL.length() == 0)
		{
			data = new AdsData();
		}
		else
		{
			Connection connection = ConnectionFactory.getConnection(adsUrl(major, minor), ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
			Node node = connection.successfulResponse() ? NodeFactory.nodeFromBytes(connection.data) : null;
			if (node == null)
				DLog.v(TAG, "No ads for " + key + " (" + connection.code + ")");
			data = new AdsData(node);
		}
		if (data.inlineAds != null)
			data.inlineAds.frequency = Math.max(1, data.inlineAds.frequency * Math.max(1, FREQUENCY_FACTOR));
		synchronized (AdService.class)
		{
			adsMap.put(key, data);
		}
		return data;
	}

	public static Observable<AdsData> getAdsDataObservable(final String major, final String minor, final Object extra)
	{
		return Observable.fromCallable(new Callable<AdsData>()
		{
			@Override
			public AdsData call()
			{
				return loadAds(major, minor);
			}
		});
	}

	/** Emits the screen's inline ads, or nothing when it has none (lists cycle through them). */
	public static Observable<AdsData.InlineAds> getInlineAdsObservable(String major, String minor)
	{
		return getAdsDataObservable(major, minor, null).flatMap(new Func1<AdsData, Observable<AdsData.InlineAds>>()
		{
			@Override
			public Observable<AdsData.InlineAds> call(AdsData data)
			{
				return (data.inlineAds == null || data.inlineAds.isEmpty())
						? Observable.<AdsData.InlineAds>empty() : Observable.just(data.inlineAds);
			}
		});
	}

	/** Emits the gallery tile ad, or nothing when there is none. */
	public static Observable<AdsData.Ad> getGalleryTileAdObservable(String major, String minor)
	{
		return getAdsDataObservable(major, minor, null).flatMap(new Func1<AdsData, Observable<AdsData.Ad>>()
		{
			@Override
			public Observable<AdsData.Ad> call(AdsData data)
			{
				return data.galleryTileAd == null ? Observable.<AdsData.Ad>empty() : Observable.just(data.galleryTileAd);
			}
		});
	}

	/** Game id to sponsor; empty when there are none. */
	public static Observable<Map<String, AdsData.GameSponsor>> getGameSponsorMapObservable(String major, String minor)
	{
		return getAdsDataObservable(major, minor, null).map(new Func1<AdsData, Map<String, AdsData.GameSponsor>>()
		{
			@Override
			public Map<String, AdsData.GameSponsor> call(AdsData data)
			{
				return data.gameSponsors;
			}
		});
	}

	/** Emits the watermark image URL, or nothing when there is none. */
	public static Observable<String> getGameWatermarkUrlObservable(String major, String minor)
	{
		return getAdsDataObservable(major, minor, null).flatMap(new Func1<AdsData, Observable<String>>()
		{
			@Override
			public Observable<String> call(AdsData data)
			{
				return (data.gameWatermarkUrl == null || data.gameWatermarkUrl.length() == 0)
						? Observable.<String>empty() : Observable.just(data.gameWatermarkUrl);
			}
		});
	}

	/** Emits the video pre-roll settings, or nothing when the server has none. */
	public static Observable<PrerollConfig> getPrerollConfigObservable()
	{
		return getAdsDataObservable("VIDEO", "", null).flatMap(new Func1<AdsData, Observable<PrerollConfig>>()
		{
			@Override
			public Observable<PrerollConfig> call(AdsData data)
			{
				return data.preroll == null ? Observable.<PrerollConfig>empty() : Observable.just(data.preroll);
			}
		});
	}
}
