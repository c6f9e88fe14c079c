/*
 * Plays a video from the EXTRA_URL intent extra through a MediaPlayer that draws onto a
 * SurfaceView. The activity is also the MediaController's MediaPlayerControl. Creating the surface
 * triggers initPlayer, which builds a fresh player with this activity as every listener and
 * prepares it asynchronously while a spinner shows. Playback starts only after both onPrepared and
 * a nonzero onVideoSizeChanged have arrived, started by whichever comes second, using the
 * videoPrepared and videoSizeKnown flags the two callbacks share. Buffering updates swap the
 * spinner for a progress bar. Completion swaps the video for a play-again image, and tapping it
 * rebuilds the player. onPause saves the position; onResume either resumes from it or rebuilds the
 * player.
 */
package com.belravel.nba.mobile.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.util.config.Config;

import java.io.IOException;

/**
 *An activity that plays a video
 */
public class VideoMediaPlayerActivity extends YinzActivity implements View.OnClickListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnBufferingUpdateListener, MediaController.MediaPlayerControl
{
	
	/**
	 * Intent extra keys. onCreate reads the URL and the two analytics extras; the URL goes to
	 * setDataSource in initPlayer.
	 */
	public static final String EXTRA_URL = "Video player activity extra url";
	public static final String EXTRA_ANALYTICS_MAJOR_RES = "Video player activity extra analytics major res";
	public static final String EXTRA_ANALYTICS_MINOR_RES = "Video player activity extra analytics minor res";

	public static final String EXTRA_ITEM = "Audio activity extra item";
	public static final String EXTRA_SOCIAL_DATA = "Audio activity extra social share data";

	private static final double PROGRESS_MAX = 10000d; 
	
	public static int RES_DRAWABLE_AUDIO_BACKGROUND;

	private SurfaceView videoView;
	private SurfaceHolder holder;
	
	private String url;
	private String analyticsMajorRes;
	private String analyticsMinorRes;
	
	private ProgressSpinner spinner;
	private View spinnerFrame;
	
	private ProgressBar progressBar;
	private View progressFrame;
	
	private ImageView playAgain;
	private View playAgainFrame;
	
	//Media player, controller, and states
	private MediaPlayer player;
	private MediaController mediaController;
	private boolean prepared;
	private boolean userSeeking = false;
	private boolean buffer_started; //Keeps track of whether video has started to buffer
	private boolean canSeek = false;
	
	//Keeps track of whether the media controller should display or not
	private boolean videoSizeKnown = false;
	/**
	 * Both must be true before start() runs; initPlayer resets both to false for every new player.
	 */
	private boolean videoPrepared = false;
	
	private int videoWidth;
	private int videoHeight;
	
	/**
	 * Last buffering percent reported, 0 to 100. It is compared with the next report to detect a
	 * drop and is returned by getBufferPercentage.
	 */
	private int buffer_percent = 0;
	/**
	 * Set by onError so that the onCompletion that follows skips the play-again screen;
	 * onCompletion clears it.
	 */
	private boolean error;
	
	/**
	 * True from onPause until the end of onResume. While it is set, the prepare and size callbacks
	 * pause the player right after starting it.
	 */
	private boolean activity_paused;
	/**
	 * Set by pause() and cleared by start().
	 */
	private boolean player_paused; //Used to restart the player on resume.
	/**
	 * Playback position in milliseconds, saved in onPause only when the player was playing.
	 */
	private int currentPos;
	/**
	 * Wall-clock milliseconds when prepareAsync was issued, used only to log the elapsed time in
	 * callbacks.
	 */
	private long start;
	
	private View shareButton;
	

	@Override
	protected void onCreate(Bundle bundle)
	{
		// The extras are read before super.onCreate, so the analytics getters already return them
		// if they are called during it.
		userSeeking = false;
		canSeek = false;
		prepared = false;
		
		Intent intent = getIntent();
		url = intent.getStringExtra(EXTRA_URL);
		analyticsMajorRes = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
		analyticsMinorRes = intent.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
		super.onCreate(bundle);
		// No player is created here; surfaceCreated calls initPlayer once the surface exists.
		populateViews();
	}
	
	@Override
	protected void onDestroy()
	{
		DLog.v("Calling onDestroy() in VideoMediaPlayerActivity");
		// Releases the player before super.onDestroy so its native resources do not outlive the
		// activity.
		releaseMediaPlayer();
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// player_paused is true when pause() was the last call, either from onPause while playing
		// or from a prepare or size callback during a pause. Resume at currentPos in that case.
		if (player_paused)
		{
			DLog.v("Found Paused player");
			seekTo(currentPos);
			start();
		}
		else if (activity_paused)
		{
			// Otherwise, a pause that left the player unpaused is handled by rebuilding the player
			// and preparing from the start.
			playAgainFrame.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			player.reset();
			initPlayer();
		}
		activity_paused = false;
	}
	
	@Override
	protected void onPause()
	{
		activity_paused = true;
		// Only a playing player has its position saved; pause() sets player_paused so that
		// onResume takes its resume branch.
		if (player != null && player.isPlaying())
		{
			currentPos = getCurrentPosition();
			pause();
		}
		
		super.onPause();
	}
	
	protected void populateViews()
	{
		setContentView(R.layout.video_media_player_activity);
		
		videoView = (SurfaceView)findViewById(R.id.video_media_player_activity_video_view);
		holder = videoView.getHolder();
		// Registers this activity so surfaceCreated drives player creation.
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		spinner = (ProgressSpinner) super.findViewById(R.id.video_media_player_activity_spinner);
		spinnerFrame = super.findViewById(R.id.video_media_player_activity_frame_spinner);
		
		progressBar = (ProgressBar) super.findViewById(R.id.video_media_player_activity_buffer_progress);
		progressFrame = super.findViewById(R.id.video_media_player_activity_frame_progress);
		// A max of 100 matches the 0 to 100 percent passed to onBufferingUpdate.
		progressBar.setMax(100);
		
		playAgainFrame = super.findViewById(R.id.video_media_player_activity_frame_image);
		playAgain = (ImageView) super.findViewById(R.id.video_media_player_activity_image);
		playAgain.setOnClickListener(this);
		
		
	}
	
	private void releaseMediaPlayer()
    {
		// The controller calls back into this activity's MediaPlayerControl methods, which use
		// player directly, so it is hidden before player is released and set to null.
		if (mediaController != null)
			mediaController.hide();
		
        if (player != null)
        {
            player.release();
            player = null;
        }
    }
	
	private void initPlayer()
	{
		// Each call starts from a clean state: the old player is released and the buffering and
		// readiness flags are reset.
		releaseMediaPlayer();
		buffer_started = false;
		buffer_percent = 0;
		videoPrepared = false;
		videoSizeKnown = false;
		player = new MediaPlayer();
		player.setOnErrorListener(this);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnVideoSizeChangedListener(this);
		// A new controller is made for each player. It is attached only once the video is both
		// prepared and sized.
		mediaController = new MediaController(this);
		
		player.setOnBufferingUpdateListener(this);
		
		try
		{
			// Config.CANNED picks the Context plus Uri form of setDataSource; otherwise the URL
			// goes in as a plain path string.
			if (Config.CANNED)
				player.setDataSource(this, Uri.parse(url));
			else
				player.setDataSource(url);
			// The display is set before prepareAsync so the video renders on this surface.
			player.setDisplay(holder);
			
			start = System.currentTimeMillis();
			// The spinner stays up until onPrepared, the first buffering update, or onError hides
			// it.
			postShowSpinner();
			player.prepareAsync();	
		}catch (IllegalArgumentException | IllegalStateException | IOException e)
		{
			// On failure the error is only logged; prepareAsync is not reached, so the spinner
			// stays visible.
			DLog.e("Error setting data source", e);
		}
		
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A touch shows the controls only while playing. Returning false leaves the event
		// unconsumed.
		if (player != null && player.isPlaying()) mediaController.show();
		return false;
	}

	@Override
	public void onClick(View v)
	{
		// Tapping play-again restores the surface and rebuilds the player from the start.
		if (v.equals(playAgain))
		{
			DLog.v("Calling play again");
			playAgainFrame.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			player.reset();
			initPlayer();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		DLog.v("Calling onPrepared():  : " + mp.hashCode() + " : " + (System.currentTimeMillis() - start ) + " : " + Thread.currentThread());
		prepared = true;
		canSeek = true;
		videoPrepared = true;
		postHideSpinner();
		if (player != null)
		{
			// Starts here only if the size already arrived. For example, if onPrepared comes
			// first, videoSizeKnown is false and onVideoSizeChanged starts playback later.
			if (videoPrepared && videoSizeKnown)
			{
				if (mediaController != null)
				{
					mediaController.setMediaPlayer(this);
					mediaController.setAnchorView(videoView);
				}
				start();
				
				if (mediaController != null)
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							mediaController.setEnabled(true);
							mediaController.show();
						}
					});

			}
			// If the activity is paused, pause right after starting; this sets player_paused so
			// onResume resumes playback.
			if (activity_paused && videoSizeKnown)
			{
				DLog.v("Detected a pause and pausing player");
				pause();
			}
				
		}
		
		
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
	{
		DLog.v("onVideoSizeChanged called");

        // A zero dimension means no usable video size yet, so playback keeps waiting for a later
        // call with real dimensions.
        if (width == 0 || height == 0)
        {
        	DLog.v("Invalid video width(" + width + ") or height(" + height + ")");
            return;
        }
        
        videoSizeKnown = true;
        DLog.v("video width(" + width + ") and height(" + height + ")");
		
        // Stored only; nothing in this class reads them back.
        videoWidth = width;
        videoHeight = height;

		// Mirrors onPrepared: whichever of the two callbacks sees both flags true starts playback.
		if (videoPrepared && videoSizeKnown)
		{
			if (mediaController != null)
			{
				mediaController.setMediaPlayer(this);
				mediaController.setAnchorView(videoView);
			}
			start();
			if (activity_paused)
				pause();
			if (mediaController != null)
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						mediaController.setEnabled(true);
						mediaController.show();
					}
				});

		}  
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{
		DLog.v("OnBufferingUpdate(): " + mp.hashCode() + " : " + (System.currentTimeMillis() - start) + " : " + percent + " : " + Thread.currentThread());
		// The first update replaces the spinner with the buffering progress bar, once per player.
		if (!buffer_started)
		{
			DLog.v("Starting buffering");
			buffer_started = true;
			postHideSpinner();
			postShowProgress();
		}
		progressBar.setProgress(percent);
		//Hide the progress frame once buffering is complete or the percentage drops
		if (percent == 100 || percent < buffer_percent)
			postHideProgress(300);
		// The comparison above uses the previous report, since this assignment comes after it. For
		// example, a 60 followed by a 40 schedules the bar to hide 300 ms later.
		buffer_percent = percent;
	}

	
	

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// onError returns false, so MediaPlayer also calls onCompletion; the flag keeps that call
		// from showing play-again on top of the error popup.
		if (error)
		{
			error = false;
			//Do nothing, because we have already shown an error
		}
		else 
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					videoView.setVisibility(View.INVISIBLE);
					playAgainFrame.setVisibility(View.VISIBLE);
				}
			});
	}
	
	
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		// Hides the spinner through a post, since this callback may arrive off the UI thread.
		postHideSpinner();
		error = true;
		DLog.v("Error playing video: what: " + what + " : extra: " + extra);
		Popup.popup(this, "Error Loading Video", "There was a problem loading this video.  Please check your connection and try again.");
		return false;
	}

	/**
	 * Only logged; size and format changes need no action here.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
	{
		DLog.v("surfaceChanged called");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder)
	{
		// Only logged; the player is not detached or released when the surface goes away.
		DLog.v("surfaceDestroyed called");
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder)
	{
		DLog.v("surfaceCreated called");
		
		// A prepared player keeps its position and only gets the new surface. Otherwise a new
		// player is prepared from the beginning. Any previous player is released in initPlayer.
		if (player != null && videoPrepared)
			player.setDisplay(surfaceHolder);
		else
			initPlayer();
	}

	/**
	 * start and pause keep player_paused in step for onResume. Like the other control methods,
	 * they require a non-null player.
	 */
	@Override
	public void start()
	{
		player_paused = false;
		player.start();
	}

	@Override
	public void pause()
	{
		player_paused = true;
		player.pause();
	}

	@Override
	public int getDuration()
	{
		return player.getDuration();
	}

	@Override
	public int getCurrentPosition()
	{
		return player.getCurrentPosition();
	}

	@Override
	public void seekTo(int position)
	{
		player.seekTo(position);
	}

	@Override
	public boolean isPlaying()
	{
		return player.isPlaying();
	}

	/**
	 * Returns the cached last report instead of asking the player.
	 */
	@Override
	public int getBufferPercentage()
	{
		return buffer_percent;
	}

	/**
	 * Pausing and seeking in both directions are always offered to the controller.
	 */
	@Override
	public boolean canPause()
	{
		return true;
	}

	@Override
	public boolean canSeekBackward()
	{
		return true;
	}

	@Override
	public boolean canSeekForward()
	{
		return true;
	}

	@Override
	public int getAudioSessionId()
	{
		return player.getAudioSessionId();
	}
	
	/**
	 * Null checks let these run even before populateViews has found the views.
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
	 * The post variants can be called from player callback threads; runOnUiThread runs the action
	 * at once when already on the UI thread.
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
	
	protected void showProgress()
	{
		if (progressBar != null && progressFrame != null)
		{
			progressFrame.setVisibility(View.VISIBLE);
		}
	}
	
	protected void hideProgress()
	{
		if (progressBar != null && progressFrame != null)
		{
			progressFrame.setVisibility(View.GONE);
		}
	}
	
	protected void postShowProgress()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				showProgress();
			}
		});
	}
	
	protected void postHidePlayAgain()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				hidePlayAgain();
			}
		});
	}
	
	protected void hidePlayAgain()
	{
		if (playAgainFrame != null)
		{
			playAgainFrame.setVisibility(View.GONE);
		}
	}
	
	protected void postHideProgress()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				hideProgress();
			}
		});
	}
	
	/**
	 * Delayed through the inherited mainHandler. The bar hides after delay ms even if later
	 * updates arrive.
	 */
	protected void postHideProgress(long delay)
	{
		mainHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				hideProgress();
			}
		}, delay);
	}
	
	protected void postSetProgress(final int percent)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (progressBar != null)
					progressBar.setProgress(percent);
			}
		});
	}
	
	/**
	 * Both analytics getters return the intent extras unchanged, which may be null.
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
