/*
 * Adds a push tag from a PUSH_ADD_TAG URL and always returns null. Geo tags are handed to a
 * persisted one-off background task that needs a network connection. Other tags go straight to the
 * push settings, but only when the device is registered for push.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.c2dm.AddGeofenceTagGcmTaskService;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;

public class PushAddTagResolver extends AbstractYcUrlResolver {

	public static final String GCM_SERVICE_TAG = "PushAddTagResolver tag";
	
	@Override
	public Intent resolve(YCUrl ycurl, Context ctx) {

		String tag = ycurl.getQueryParameter("tag");
		// Boolean.valueOf gives false for null or for anything other than "true" in any case, so a
		// missing geoTag means a plain tag.
		boolean is_geo_tag = Boolean.valueOf(ycurl.getQueryParameter("geoTag"));

		if((BetterC2DMManager.isRegistered() || is_geo_tag) && !TextUtils.isEmpty(tag)){
			
			if(is_geo_tag){
				
				Bundle extras = new Bundle();
				extras.putString("PushAddTagGcmTaskService extra tag", tag);
				
				// The task may run from 0 to 10 seconds after it is scheduled, and because it is
				// persisted it survives a reboot.
				OneoffTask task = new OneoffTask.Builder()
				.setExecutionWindow(0, 10)
				.setExtras(extras)
				.setPersisted(true)
				.setRequiredNetwork(OneoffTask.NETWORK_STATE_CONNECTED)
				.setService(AddGeofenceTagGcmTaskService.class)
				.setTag(GCM_SERVICE_TAG)
				.build();

				GcmNetworkManager.getInstance(ctx).schedule(task);

				DLog.v("Scheduled add push tag task");
				
			}else{
		
				BetterC2DMManager.updateSetting(tag, true, null);
				
			}
		}

		return null;
	}

	@Override
	public String[] getFeatures() {
		return new String[]{"PUSH_ADD_TAG"};
	}

}
