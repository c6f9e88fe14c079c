package com.belravel.common.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belravel.common.android.util.DLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Hands out single location fixes. A request is answered at once (on the main thread) with the
 * provider's last fix when that is young and accurate enough and no fresh fix is forced;
 * otherwise the provider is asked and the first fix within the request's accuracy answers it.
 * A request stays pending until answered or cancelled: cancelSingleFixRequest tells which, so a
 * caller's timeout knows whether a fix came.
 */
public class YinzGeoDispatcher
{
	private static final String TAG = "GeoCheck";

	/** What a fix is for. */
	public enum UseType
	{
		LIVE_VIDEO, RADIO
	}

	private static YinzGeoDispatcher instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, PendingFix> pending = new HashMap<String, PendingFix>();

	private YinzGeoDispatcher()
	{
	}

	public static synchronized void init(Context context)
	{
		YinzLocationManager.init(context);
		if (instance == null)
			instance = new YinzGeoDispatcher();
	}

	public static synchronized YinzGeoDispatcher getInstance()
	{
		if (instance == null)
			instance = new YinzGeoDispatcher();
		return instance;
	}

	/** Asks for one fix for the listener; returns the new request's id. */
	public String requestSingleFix(UseType useType, YinzLocationManager.Params params,
			YinzLocationManager.GeoPositionFixClientListener listener, YinzLocationManager.Provider provider, boolean force)
	{
		YinzLocationManager.GeoFixRequest request = new YinzLocationManager.GeoFixRequest(
				UUID.randomUUID().toString(), useType, params, listener, provider, force);
		return requestSingleFix(request, force);
	}

	/** Dispatches a request (again), with its current provider; returns its id. */
	public String requestSingleFix(final YinzLocationManager.GeoFixRequest request, boolean force)
	{
		request.force_update = force;
		cancelSingleFixRequest(request.id);

		if (!force)
		{
			final Location last = YinzLocationManager.lastKnownLocation(request.provider);
			if (YinzLocationManager.isAcceptable(last, request.params.maxAgeOfFixMillis, request.params.desirableAccuracy))
			{
				DLog.v(TAG, "Answering fix request " + request.id + " with the last " + request.provider + " fix");
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						request.listener.onAcceptiblePositionFix(last, request);
					}
				});
				return request.id;
			}
		}

		PendingFix fix = new PendingFix(request);
		synchronized (pending)
		{
			pending.put(request.id, fix);
		}
		if (!YinzLocationManager.requestUpdates(request.provider, fix))
			DLog.v(TAG, "Fix request " + request.id + " waits with no updates coming from " + request.provider);
		return request.id;
	}

	/** Stops a request; true when it was still waiting for its fix. */
	public boolean cancelSingleFixRequest(String requestId)
	{
		if (requestId == null)
			return false;
		PendingFix fix;
		synchronized (pending)
		{
			fix = pending.remove(requestId);
		}
		if (fix == null)
			return false;
		YinzLocationManager.removeUpdates(fix);
		return true;
	}

	/** A request waiting for its fix from the provider. */
	private class PendingFix implements LocationListener
	{
		private final YinzLocationManager.GeoFixRequest request;

		PendingFix(YinzLocationManager.GeoFixRequest request)
		{
			this.request = request;
		}

		@Override
		public void onLocationChanged(Location location)
		{
			if (!YinzLocationManager.isAcceptable(location, request.params.maxAgeOfFixMillis, request.params.minAccuracy))
			{
				DLog.v(TAG, "Fix for " + request.id + " not accurate enough, waiting for another");
				return;
			}
			synchronized (pending)
			{
				if (pending.get(request.id) != this)
					return;
				pending.remove(request.id);
			}
			YinzLocationManager.removeUpdates(this);
			request.listener.onAcceptiblePositionFix(location, request);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}

		@Override
		public void onProviderEnabled(String provider)
		{
		}

		@Override
		public void onProviderDisabled(String provider)
		{
		}
	}
}
