/*
 * Turns a media id passed in an Intent into playback. An AsyncTask fetches the item from base_url
 * + "/Media/Item/" + id, parses the XML, and starts it through MediaActivity. The screen closes
 * itself when there is no id, when no item comes back, or when the user returns after playback.
 * The static finishedTask flag carries the background result over to onResume.
 */
package com.belravel.nba.mobile.media;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.media.data.MediaData;

public class MediaItemResolverActivity extends Activity {
	
	/**
	 * Static, so onCreate resets it for each new launch.
	 */
	private static boolean finishedTask;
	
	public static final String EXTRA_MEDIA_ID = "Media Item Resolver Media Id";
	
	private String id;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		finishedTask = false;

		Intent intent = getIntent();
		
		// If a media id was passed, fetch the media item for it
		if(intent.hasExtra(EXTRA_MEDIA_ID)){
			
			id = intent.getStringExtra(EXTRA_MEDIA_ID);
			String url = getResources().getString(R.string.base_url)+"/Media/Item/"+id;
			
			new GetMediaItemTask().execute(url);	
			
		} else {
			finish();
		}	
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Once playback has been launched and the user comes back here, this closes the otherwise
		// empty screen.
		if(finishedTask)
			finish();
	}
	
	class GetMediaItemTask extends AsyncTask<String, Integer, MediaItem> {
		@Override
		protected MediaItem doInBackground(String... args){
			DLog.v("MEDIA_ITEM","in doInBackground with url " + args[0]);
			String url = args[0];
			Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);

			MediaItem retval = null;
			
			// Only a 200 response with a body is parsed; anything else returns null, and
			// onPostExecute then finishes.
			if(connection.code == 200 && connection.data != null){

				MediaData mdata = new MediaData(NodeFactory.nodeFromBytes(connection.data));
				// Only the first item of the first group in the response is played.
				retval = mdata.get(0).get(0);
				
			}

			return retval;
		    
		}

		@Override
		protected void onPostExecute(MediaItem mediaItem) {

			if(mediaItem == null){
				finishedTask = true;
				finish();
			}
			else
			{
				finishedTask = true;
				MediaActivity.playMediaItem(MediaItemResolverActivity.this, mediaItem, null);
			}
		}
	}
	
}
