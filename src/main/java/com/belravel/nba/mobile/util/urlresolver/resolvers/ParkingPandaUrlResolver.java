/*
 * Opens the PARKING_PANDA feature through the inherited web feature intent. It adds a request
 * header map whose key comes from the URL's hostHeaderName parameter and whose value is the push
 * device id.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;

import java.util.HashMap;

public class ParkingPandaUrlResolver extends WebFeatureResolver{

	@Override
	public String[] getFeatures() {
		return new String[]{"PARKING_PANDA"};
	}

	@Override
	public Intent resolve(YCUrl ycurl, Context ctx) {
		Intent intent = super.resolve(ycurl, ctx);
		String UUID = BetterC2DMManager.getDeviceId();
		HashMap<String, String> headers = new HashMap<>();
		
		if(UUID != null && !TextUtils.isEmpty(ycurl.getQueryParameter("hostHeaderName"))){
			headers.put(ycurl.getQueryParameter("hostHeaderName"), UUID);
		}
		
		// The map is attached even when it is empty, so the web screen always receives this extra.
		intent.putExtra("Web activity extra headers", headers);
		
		return intent;
	}

}
