/*
 * Downloads a video from the URL in the launch intent to a temporary file and plays it in a
 * VideoView, with a progress bar that doubles as a loading timeout. Each onResume rebuilds the
 * layout and starts a DownloadThread; when the download finishes, the thread hands its file to the
 * UI thread, which installs it as temp_file and calls beginLoading to start playback and the
 * progress timer. ProgressTimerTask ticks once a second until onPrepared stops it, or reports an
 * error when the timeout runs out. A State value decides which of the video, progress frame and
 * play-again frame are visible, and the play-again button replays the same file. onStop stops
 * playback and the download, and onDestroy cancels the timer and deletes the file.
 */
package com.belravel.nba.mobile.video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class BufferedVideoPlayerActivity extends YinzActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, View.OnClickListener 
{
	/**
	 * Intent extra keys read in onCreate; the two analytics strings are returned as they are by
	 * the analytics getters at the end of the class.
	 */
	public static final String EXTRA_URL = "Video player activity extra url";
	public static final String EXTRA_ANALYTICS_MAJOR_RES = "Video player activity extra analytics major res";
	public static final String EXTRA_ANALYTICS_MINOR_RES = "Video player activity extra analytics minor res";
	
	public static final int PROGRESS_UPDATE_PERIOD = 1000;	//milliseconds
	public static final int LOADING_TIMEOUT = 60000;		//milliseconds
	/**
	 * Bar units are milliseconds of the loading budget, so a full bar equals the 60000 ms timeout.
	 */
	public static final int PROGRESS_MAX = LOADING_TIMEOUT;
	/**
	 * Added on each tick while the bar would stay below 90% of the maximum: 0, 1500, and so on up
	 * to 52500 after 35 ticks. After that, 52500 + 1500 = 54000 is not below 54000, so the bar
	 * holds until onPrepared fills it.
	 */
	public static final int BAR_INCREMENT = 1500;
	
	
	private View progressFrame;
	private View playAgainFrame;
	private ProgressBar progressBar;
	private ImageView playAgain;
	private TextView progressLabel;
	private VideoView videoView;
	
	private enum State { INIT, LOADING, PLAYING, PAUSED, COMPLETED, ERROR };
	private State state;
	
	private Timer timer;
	private ProgressTimerTask timer_task;
	/**
	 * Ticks since beginProgress reset it; the timeout check in ProgressTimerTask reads it.
	 */
	private int iterations;
	
	private String analyticsMajorRes;
	private String analyticsMinorRes;
	
	/**
	 * Volatile because the worker thread reads it to learn whether it is still the current
	 * download; stopDownloadThread sets it to null, so a stopped thread sees a mismatch.
	 */
	private volatile DownloadThread downloadThread;
	
	/**
	 * Replaced only by the runnable that DownloadThread posts to the UI thread, which deletes the
	 * previous file first.
	 */
	private File temp_file;
	private boolean isVodReferrer;
	
	private String url;
	
	private Activity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Intent intent = getIntent();
		url = intent.getStringExtra(EXTRA_URL);
		analyticsMajorRes = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
		analyticsMinorRes = intent.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
		
		// One Timer per activity, reused by every beginProgress and cancelled in onDestroy.
		timer = new Timer();
		super.onCreate(savedInstanceState);
		
		state = State.INIT;
		activity = this;
	}

	private void startDownloadThread()
	{
		// Stopping the old thread first leaves at most one current thread; the old one may keep
		// running until its read loop sees the interrupt.
		if (downloadThread != null)
		{
			stopDownloadThread();
		}
		
		downloadThread = new DownloadThread();
		downloadThread.start();
	}
	
	private void stopDownloadThread()
	{
		if (downloadThread != null)
		{
			// The read loop checks isInterrupted after each read, and the runnable it posts
			// deletes its own file because downloadThread no longer points to it.
			downloadThread.interrupt();
			downloadThread = null;
		}
	}
	
	@Override
	protected void onStop()
	{
		// Playback and download stop here, so the onResume that follows starts a fresh download.
		videoView.stopPlayback();
		stopDownloadThread();
		super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		// Cancelling the timer ends any pending progress task; the current file is deleted here,
		// and earlier files were deleted when they were replaced.
		timer.cancel();
		if ( temp_file != null )
		{
			temp_file.delete();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() 
	{
		// The layout is inflated again on every resume, so all view fields are re-bound and the
		// state starts from INIT.
		setContentView(R.layout.video_player_activity_test);
		state = State.INIT;
	    
	    progressBar = (ProgressBar) super.findViewById(R.id.video_media_player_activity_test_buffer_progress);
	    progressFrame = super.findViewById(R.id.video_media_player_activity_test_frame_progress);
	    
	    progressBar.setMax(PROGRESS_MAX);
	    
	    progressLabel = (TextView) super.findViewById(R.id.video_media_player_activity_test_progress_label);
	    
	    playAgainFrame = super.findViewById(R.id.video_media_player_activity_test_frame_image);
	    playAgain = (ImageView) super.findViewById(R.id.video_media_player_activity_test_image);
	    playAgain.setOnClickListener(this);
	    
	    videoView = (VideoView) this.findViewById(R.id.video_player_test_video);
	    videoView.setMediaController(new MediaController(this));
	    videoView.setOnCompletionListener(this);
	    videoView.setOnPreparedListener(this);
	    videoView.setOnErrorListener(this);
	    
	    startDownloadThread();
	    
	    super.onResume();
	  }
	
	/**
	 * Plays the temp file once DownloadThread has written it. The play-again button reuses the
	 * same file without downloading again.
	 */
	private void beginLoading()
	{
		state = State.LOADING;
        setState();
        
		// Requires temp_file to be set; both callers run only after DownloadThread has installed
		// it.
		videoView.setVideoURI(Uri.parse(temp_file.getAbsolutePath()));
        videoView.start();

        // The progress timer starts after start(), so the timeout counts from the request to play.
        beginProgress();
	}

	@Override
	protected void onPause()
	{
		videoView.pause();
		state = State.PAUSED;
	    setState();
	    
	    // The progress timer stops with the pause; a later onResume rebuilds the layout and
	    // downloads again from the start.
	    endProgress();
	    
		super.onPause();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) 
	{
		// Called by the player, and by ProgressTimerTask on timeout with a null player and zero
		// codes.
		state = State.ERROR;
		setState();
		
		endProgress();
		
		final BufferedVideoPlayerActivity activity = this;
		Runnable runnable = new Runnable() 
		{
			public void run() 
			{
				NavigationManager.removeActivity(activity);
		        finish();
			}
		};
		
		Popup.actionPopup
		(
			this,
			"Error Loading Video", 
			"There was a problem loading this video file.  Please check your network connection and try again.",
			runnable,
			"OK"
		);
		
		// Returning false tells VideoView the error was not handled, so it may run its own
		// handling, which can report completion; onCompletion ignores that while the state is
		// ERROR.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		// The bar is filled before the timer stops. The state becomes PLAYING at once, while the
		// layout switch is posted 300 ms later.
		postSetProgress(PROGRESS_MAX);
		endProgress();
		
		state = State.PLAYING;
		mainHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				state = State.PLAYING;
		        setState();
			}
		}, 300);
	}
	
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// Keeps the ERROR layout if a completion is reported after an error.
		if ( state != State.ERROR )
		{
			state = State.COMPLETED;
		    setState();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// Only the play-again image has this listener; replay reuses temp_file without downloading
		// again.
		if ( v.equals( playAgain ) )
		{
			DLog.v("Calling play again");
			postSetProgressLabel();
			beginLoading();

		}
		
	}

	/**
	 * Each branch goes through runOnUiThread, which runs the block at once on the UI thread and
	 * queues it from any other thread.
	 */
	private void setState()
	{
		DLog.v("Setting current state: " + state);
		
		switch ( state )
		{
			// Both loading states reset the bar to 0, so a replay starts an empty bar.
			case INIT:
			case LOADING:
				
				runOnUiThread
				(
						new Runnable()
							{
								public void run()
								{
									videoView.setVisibility(View.VISIBLE);
									playAgainFrame.setVisibility(View.GONE);
									progressFrame.setVisibility(View.VISIBLE);
									progressBar.setProgress(0);
								}
							}
				);
				
				break;
				
			case PLAYING:
			case PAUSED:
				
				runOnUiThread
				(
						new Runnable()
							{
								public void run()
								{
									videoView.setVisibility(View.VISIBLE);
									playAgainFrame.setVisibility(View.GONE);
									progressFrame.setVisibility(View.GONE);
								}
							}
				);
				
				break;
			
			case COMPLETED:
				runOnUiThread
				(
						new Runnable()
							{
								public void run()
								{
									videoView.setVisibility(View.INVISIBLE);
									playAgainFrame.setVisibility(View.VISIBLE);
									progressFrame.setVisibility(View.GONE);
								}
							}
				);
				
				break;
			case ERROR:
				runOnUiThread
				(
						new Runnable()
							{
								public void run()
								{
									videoView.setVisibility(View.INVISIBLE);
									playAgainFrame.setVisibility(View.GONE);
				    				progressFrame.setVisibility(View.GONE);
								}
							}
				);
				
				break;
		}
	}
	
	class ProgressTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			runOnUiThread
			(
				new Runnable()
				{
					public void run()
					{
						DLog.v("...Calling Timer Task");
						
						// Timeout rule: with a 1000 ms period, the check fails when iterations
						// reaches 59, since 60 × 1000 is not below 60000. The error therefore
						// fires on the 60th tick, about 59 s after the first tick at time 0.
						if ( (iterations + 1) * PROGRESS_UPDATE_PERIOD < PROGRESS_MAX )
						{
							if ( progressBar.getProgress() + BAR_INCREMENT < PROGRESS_MAX * .9 )
							{
								progressBar.incrementProgressBy(BAR_INCREMENT);
							}
							iterations++;
						}
						else
						{
							// On timeout, playback stops, then onError runs with no player, and
							// its endProgress cancels this task.
							videoView.stopPlayback();
							//begin error state
							
							BufferedVideoPlayerActivity.this.onError(null, 0, 0);
						}
						
					}
				}
			);
		}
	}
	
	private void beginProgress()
	{
		if ( timer_task != null )
		{
			timer_task.cancel();
			timer_task = null;
		}

		// purge drops cancelled tasks from the timer's queue, so repeated restarts do not leave
		// them queued.
		timer.purge();
		
		timer_task = new ProgressTimerTask();
		
		iterations = 0;
		
		// Fixed-delay schedule with no initial delay, so the first tick runs at once with
		// iterations at 0.
		timer.schedule(timer_task, 0, PROGRESS_UPDATE_PERIOD);
	}
	
	private void endProgress()
	{
		if ( timer_task != null )
		{
			timer_task.cancel();
			timer_task = null;
		}

		timer.purge();
	}
	
	protected void showProgress()
	{
		// Only the frame's visibility changes; the null checks cover calls made before the first
		// onResume has bound the views.
		if ( progressBar != null && progressFrame != null )
		{
			progressFrame.setVisibility(View.VISIBLE);
		}
	}
	
	protected void hideProgress() 
	{
		if ( progressBar != null && progressFrame != null )
		{
			progressFrame.setVisibility(View.GONE);
		}
	}
	
	protected void postShowProgress()
	{
		runOnUiThread
		(
				new Runnable()
					{
						public void run()
						{
							showProgress();
						}
					}
		);
	}
	
	protected void postHidePlayAgain()
	{
		runOnUiThread
		(
				new Runnable()
					{
						public void run()
						{
							hidePlayAgain();
						}
					}
		);	
	}
	
	protected void hidePlayAgain()
	{
		if ( playAgainFrame != null )
		{
			playAgainFrame.setVisibility(View.GONE);
		}
	}
	
	protected void postHideProgress()
	{
		runOnUiThread
		(
				new Runnable()
					{
						public void run()
						{
							hideProgress();
						}
					}	
		);		
	}
	
	protected void postHideProgress(long delay)
	{
		// Posts to mainHandler from the base activity, to run after delay milliseconds.
		mainHandler.postDelayed
		(
				new Runnable()
				{
					public void run()
					{
						hideProgress();
					}
				},
				delay	
		);
	}
	
	/**
	 * The value is in bar units from 0 to PROGRESS_MAX; onPrepared passes PROGRESS_MAX to fill the
	 * bar.
	 */
	protected void postSetProgress(final int percent)
	{
		runOnUiThread
		(
				new Runnable()
				{
					public void run()
					{
						if ( progressBar != null )
						{
							progressBar.setProgress(percent);
						}
					}
				}	
		);		
	}
	
	protected void postSetProgressLabel()
	{
		runOnUiThread
		(
				new Runnable()
				{
					public void run()
					{
						progressLabel.setText("Please wait...");
					}
				}
		);
	}
	
	private class DownloadThread extends Thread
	{
		final static long updatePeriodMillis = 500; 
		
		public void run()
		{
			// The connection is made on this worker thread; any code other than 200 skips the file
			// entirely.
			Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
			
			if ( connection.code != 200 )
			{
				DLog.v("Error connecting to (" + url + ") [" + connection.code + "]");
				
				// A thread the activity has stopped fails here by its interrupt, and shows nothing.
				if ( downloadThread == this )
				{
					Popup.popup(activity, Connection.errorPopupTitle(connection.code), Connection.errorPopupMessage(connection.code));
				}
			}
			else
			{

				// The file and stream are this thread's own, so a thread the activity has stopped
				// never writes into the file of the one that replaced it.
				final File file;
				OutputStream output_stream;
				try 
				{
	                file = File.createTempFile("buffered video temp file", ".dat");
	                output_stream = new FileOutputStream(file);
                
				} 
	            catch (IOException e) 
				{
	                e.printStackTrace();
	                // If the file cannot be created, the thread returns without posting anything,
	                // so nothing plays and no popup is shown.
	                return;
	            }
	        
	            int bytesRead;
	            
	            // read() returns -1 at end of stream, which ends the loop, as does an interrupt from
	            // stopDownloadThread. A read of 0 bytes simply loops again. An IOException ends the
	            // loop with only part of the file written.
	            do
	            {
	            	try 
	            	{
	                	byte[] buffer = new byte[2048];
	                	bytesRead = connection.stream.read(buffer);
	
	                	if ( bytesRead >= 0 )
	                	{
	                		output_stream.write(buffer, 0, bytesRead);
	                	}
	            	}
		            catch (IOException e) 
					{
		                e.printStackTrace();
		                break;
		            }
	            } while ( bytesRead >= 0 && !isInterrupted() );
	            
	            // Posted once the bytes are written, so the player prepares the whole file. The file
	            // replaces (and deletes) the one played before; a thread the activity has stopped
	            // meanwhile deletes its own file instead.
	            runOnUiThread
				(
						new Runnable()
						{
							public void run()
							{
								if ( downloadThread != DownloadThread.this )
								{
									file.delete();
									return;
								}
								if ( temp_file != null )
								{
									temp_file.delete();
								}
								temp_file = file;
								beginLoading();
							}
						}
				);
			}
		}
	}
	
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
