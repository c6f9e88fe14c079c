/*
 * Toggles the radio stream named by a PLAY_RADIO URL through RadioService and returns null, so no
 * screen opens. State is shared through RadioService's static running flag, url and stream id,
 * which the toggle reads and writes before it starts or stops the service.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.radio.RadioService;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;

public class RadioActionResolver extends AbstractYcUrlResolver {

	/**
	 * The intent is created once and reused, so stopService is given the same service intent that
	 * started the stream.
	 */
	private static Intent radioIntent = null;
	
	@Override
	public String[] getFeatures() {
		return new String[]{"PLAY_RADIO"};
	}

	@Override
	public Intent resolve(YCUrl ycurl, Context ctx) {
		DLog.v("YCUrl", "Playing Radio");
		
		//Parse ycUrl
		parseYCUrl(ycurl);
		
		//Toggle radio
		toggleRadioService(ctx, id, url);
		
		//Let the caller know that no further action is needed by returning null
		return null;
	}
	

	private static boolean toggleRadioService(
			Context context, 
			String id,
			String stream_url){
		
		if (radioIntent == null) {
			radioIntent = new Intent(context, RadioService.class );
		}
		
		boolean checked = false;
		
		// If the service is running with the same id, it stops. If it is running with another id,
		// the url and id are replaced and startService is called again. If it is stopped, a stream
		// starts only when the url is non-empty.
		if(RadioService.RUNNING && id.equals(RadioService.streamId)){
			DLog.v("Radio", "Stopping radio stream id: " + id);
			context.stopService(radioIntent);
			RadioService.streamId = "";
			checked = false;
		}else if (RadioService.RUNNING){
			DLog.v("Radio", "Switching from radio stream id: " + RadioService.streamId + " to stream id: " + id);
			RadioService.url = stream_url;
			RadioService.streamId = id;
			context.startService(radioIntent);
			checked = true;
		}
		else if(stream_url != null && stream_url.length() != 0){
			DLog.v("Radio", "Starting radio stream id: " + id);
			checked = true;
			RadioService.url = stream_url;
			RadioService.streamId = id;
			context.startService(radioIntent);
		}



		return checked;
	}

}
