/*
 * Plays a video in a VideoView from the EXTRA_URL intent extra. When EXTRA_TURNER_VIDEO is set, a
 * background thread first fetches that URL and reads the real stream URL from its JSON reply.
 * onCreate either calls setup directly or starts the lookup, which posts setup back to the UI
 * thread on success or shows an error popup. setup inflates the layout, registers the activity for
 * completion, prepare and error events, and starts playback with a spinner shown until prepare or
 * error. For live streams, and only when the global tracking flag is on, a video tracker is
 * started, told of each player event and stopped in onDestroy. onCreate also reports one loyalty
 * action chosen from the analytics major string. Completion finishes the activity.
 */
package com.belravel.nba.mobile.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.sobek.agent.android.trackers.VideoTrackerCallbacks;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *An activity that plays a video
 */
public class VideoPlayerActivity extends YinzActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener 
{
	
	/**
	 * Intent extra keys, all read in onCreate.
	 */
	public static final String EXTRA_URL = "Video player activity extra url";
	public static final String EXTRA_IS_LIVE = "Video player activity extra boolean is live";
	/**
	 * if this is set to true, make the URL request to get the real stream for the video.
	 */
	public static final String EXTRA_TURNER_VIDEO = "Video player activity boolean is turner video";
	public static final String EXTRA_ANALYTICS_MAJOR_RES = "Video player activity extra analytics major res";
	public static final String EXTRA_ANALYTICS_MINOR_RES = "Video player activity extra analytics minor res";
	public static final String EXTRA_ANALYTICS_VIDEO_TITLE = "Video player activity extra analytics video title";

	private ProgressSpinner spinner;
	private View spinnerFrame;
	private VideoView videoView;

	private boolean isTurnerVideo;
	
	private String url;
	private String analyticsMajorRes;
	private String analyticsMinorRes;
	private boolean isVodReferrer;
	/**
	 * Empty when the extra is absent; passed as the title of the loyalty action.
	 */
	private String video_title;
	
	/**
	 * Non-null only when tracking was started in initVideoPlayer. Later callbacks check it before
	 * notifying the tracker.
	 */
	private VideoTrackerCallbacks sobekCallback;

	private boolean isLiveStream;
	

	@Override
	protected void onCreate(Bundle bundle)
	{
		// Extras are read before super.onCreate so the analytics getters already have their values
		// during it.
		Intent intent = getIntent();
		url = intent.getStringExtra(EXTRA_URL);
		isTurnerVideo = intent.getBooleanExtra(EXTRA_TURNER_VIDEO, false);
		analyticsMajorRes = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
		analyticsMinorRes = intent.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
		isLiveStream = intent.getBooleanExtra(EXTRA_IS_LIVE, false);
		if( intent.hasExtra(EXTRA_ANALYTICS_VIDEO_TITLE) ) {
			video_title = intent.getStringExtra(EXTRA_ANALYTICS_VIDEO_TITLE);
		}
		else {
			video_title = "";
		}
		
		super.onCreate(bundle);
		
		//If the video is a turner video, we need to get the real stream link from the given URL.
		if (isTurnerVideo)
		{
			// The layout is set early only so the spinner shows during the lookup; setup inflates
			// it again once the stream URL is known.
			setContentView(R.layout.video_player_activity);
			spinner = (ProgressSpinner) super.findViewById(R.id.video_activity_spinner);
			spinnerFrame = super.findViewById(R.id.video_activity_spinner_frame);
			showSpinner();
			// The request is synchronous, so it runs on its own thread to keep the UI thread free.
			new Thread()
			{
				@Override
				public void run()
				{
					requestTurnerVideoSync(url);
				}
			}.start();
		}
		else
			setup(url);
		
		// These four resource strings are the major values that select a loyalty action.
		String majorVod = getResources().getString(R.string.analytics_res_major_video_vod);
		String majorLiveMedia = getResources().getString(R.string.analytics_res_major_live_media_video);
		
		//LiveAngles here
		String majorLiveAngle = getResources().getString(R.string.analytics_res_major_video_live_play);
		String majorReplay = getResources().getString(R.string.analytics_res_major_video_replay_play);
		
		//Default condition to set major to VOD
		if((this.analyticsMajorRes == null)){
			this.analyticsMajorRes= majorVod;
		}

		// The first match wins, so at most one action is reported; a major string matching none of
		// the four reports nothing. Reporting happens at creation, whether or not the video later
		// plays.
		if(analyticsMajorRes.equals(majorVod)){
			LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.PLAY_VIDEO, video_title, analyticsMinorRes ));
		}
		else if(analyticsMajorRes.equals(majorLiveMedia)){
			LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.LIVE_MEDIA, video_title, analyticsMinorRes));
		}else if(analyticsMajorRes.equals(majorLiveAngle)){
			LoyaltyManager.reportAction(this,  new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.LIVE_ANGLE, video_title, analyticsMinorRes));
		}else if(analyticsMajorRes.equals(majorReplay)){
			LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.WATCH_REPLAY, video_title, analyticsMinorRes));
		}
	}
	
	/**
	 * Used for sending a sync request for getting video url from Turner.
	 */
	private void  requestTurnerVideoSync(String turner_url)
	{
		// Runs on the worker thread started in onCreate.
		DLog.v("Turner url: " + turner_url);
		
		//establish a connection (synchronous)
		Connection connection = ConnectionFactory.getConnection(turner_url, ConnectionFactory.RequestMethod.GET,
				null,
				null, 
				null, 
				false, 
				false,
				true,
				30000,
				30000);
		
		//parse data
		if (connection.code == 200 && connection.data != null)
		{
			// new String(byte[]) decodes the body with the platform default charset.
			String turnerResponseString = new String(connection.data);
			DLog.v("TURNER RESPONSE: " + turnerResponseString);
			
			try
			{
				JSONObject response = new JSONObject(turnerResponseString);
				
				// The expected shape is {"status":"success","media":{"ref":"<stream url>"}}. A
				// missing key throws JSONException, which leads to turnerError; any other status
				// also does.
				String status = response.getString("status");
				if (status != null && status.equals("success"))
				{
					JSONObject media = response.getJSONObject("media");
					String vid_url = media.getString("ref");
					// The field is overwritten so the prepare log and the tracker see the resolved
					// stream URL. setup itself must run on the UI thread, hence the post.
					url = vid_url;
					
					/**
					 * On the UI thread, set up the video player with the retrieved URL.
					 */
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							setup(url);
						}
					});
				}
				else
					turnerError();
			}
			catch (JSONException e)
			{
				turnerError();
				e.printStackTrace();
			}
		}
		else
		{
			DLog.v("TURNER Error code: " + connection.code);
			turnerError();
		}
	}
	
	/**
	 * Called from the worker thread, so the spinner is hidden through a post.
	 */
	private void turnerError()
	{
		Popup.popup(this, "Error Retrieving Video", "There was an error retrieving the video. Please try again later.");
		postHideSpinner();
	}
	
	private void setup(String url)
	{
		// The layout is set here; onCreate sets it earlier only for Turner videos, to show the
		// spinner, so otherwise the views stay null until setup runs.
		// showSpinner and hideSpinner null-check for that.
		setContentView(R.layout.video_player_activity);
		spinner = (ProgressSpinner) super.findViewById(R.id.video_activity_spinner);
		spinnerFrame = super.findViewById(R.id.video_activity_spinner_frame);
		// The VideoView is looked up only here, so it stays null until setup runs.
		videoView = (VideoView)findViewById(R.id.video_player_video);
		initVideoPlayer(url);
	}
	
	/**
	 * Used to init video player with a new URL.
	 */
	private void initVideoPlayer(String url)
	{
		// Nothing is set up if the layout has no VideoView.
		if (videoView != null)
		{
                        try {
                // The tracker starts only for live streams with the global flag on. Failures are
                // printed and ignored so playback still proceeds.
                if (FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED && isLiveStream) {
                    sobekCallback =  FencedCameraSelectionActivity.sobekAgent.getVideoTracker().startTracking(videoView, this.url, 5L, TimeUnit.SECONDS);
                }
            } catch (Exception e){e.printStackTrace();}
			videoView.setMediaController(new MediaController(this));
			videoView.setOnCompletionListener(this);
			videoView.setOnPreparedListener(this);
			videoView.setOnErrorListener(this);
			// Config.CANNED picks the Uri form; otherwise the URL is passed as a plain path.
			if (Config.CANNED)
				videoView.setVideoURI(Uri.parse(url));
			else
				videoView.setVideoPath(url);
			
			showSpinner();
			// start() is issued before preparation finishes, and the spinner covers the wait until
			// onPrepared or onError.
			videoView.start();
		}
	}
	
	@Override
	protected void onStop() {
		// Stops playback entirely. onResume only calls super, so nothing restarts it after the
		// activity stops.
		if (videoView != null)
			videoView.stopPlayback();
		super.onStop();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		if (videoView != null)
			videoView.pause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
                try {
                // Stops the shared tracker only if this activity started one.
                if (FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED && sobekCallback != null) {
                    FencedCameraSelectionActivity.sobekAgent.getVideoTracker().stopTracking();
                }
            } catch (Exception e){e.printStackTrace();}
		super.onDestroy();
	}
	
	/**
	 * The tracker hears about the error first, and the spinner is hidden. Returning false leaves
	 * the error unhandled, so the default handling continues.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
            	try {
            if (FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED && sobekCallback != null) {
                sobekCallback.onError(what, extra);
            }
        } catch (Exception e){e.printStackTrace();}
		postHideSpinner();
		DLog.v("ON ERROR: what: " + what + " extra: " + extra);

		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
        try {
            if (FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED && sobekCallback != null) 
                sobekCallback.onPrepared(mp);
        } catch (Exception e){e.printStackTrace();}


		DLog.v("Prepared mp for url: mp: " + mp.hashCode() + " url: " + url);
		// The post hides the spinner from this callback.
		postHideSpinner();
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
        try {
            if (FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED && sobekCallback != null) 
                sobekCallback.onCompletion();
        } catch (Exception e){e.printStackTrace();}
        
		// Once the tracker is told, completion removes this activity from NavigationManager and
		// closes it.
		NavigationManager.removeActivity(this);
		this.finish();

	}
	
	/**
	 * The null checks cover the time before setup or the early layout inflation has found the
	 * views.
	 */
	protected void showSpinner()
	{
		if (spinnerFrame != null && spinner != null)
		{
			spinnerFrame.setVisibility(View.VISIBLE);
			spinner.startAnimation();
		}
	}
	
	protected void hideSpinner()
	{
		if (spinnerFrame != null && spinner != null)
		{
			spinnerFrame.setVisibility(View.GONE);
			spinner.stopAnimation();
		}
	}
	
	/**
	 * Both post variants route through runOnUiThread, so worker-thread code such as turnerError
	 * can use them.
	 */
	protected void postShowSpinner()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				showSpinner();
			}
		});
	}
	
	protected void postHideSpinner()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				hideSpinner();
			}
		});
	}
	
	/**
	 * Never null after onCreate, which falls back to the VOD major string.
	 */
	@Override
	protected String getAnalyticsMajorString()
	{
		return analyticsMajorRes;
	}

	@Override
	protected String getAnalyticsMinorString()
	{
		return analyticsMinorRes;
	}

}
