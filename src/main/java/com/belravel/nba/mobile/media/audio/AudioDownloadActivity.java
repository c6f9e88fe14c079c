/*
 * Loads a list of downloadable audio items from a URL built from the intent's path. The user picks
 * an item to preview it through one MediaPlayer, with a seek bar and elapsed and remaining time,
 * and can save the item's download to the public Ringtones directory. Picking a row resets the
 * controls and prepares the player asynchronously, and onPrepared then enables play and seeking.
 * While the track plays, a background thread reads the position every 500 ms and posts it to the
 * seek bar. A user drag is applied when the finger lifts. A download fetches the bytes on a new
 * thread, then writes them on the UI thread and asks the media scanner to index the file.
 */
package com.belravel.nba.mobile.media.audio;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.wallpapers.Downloadable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Formatter;

public class AudioDownloadActivity extends LoadingActivity implements SeekBar.OnSeekBarChangeListener, android.view.View.OnClickListener,
MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener, AdapterView.OnItemClickListener
{

	/**
	 * Keys for intent extras: path, title and analytics major are read in onCreate, and the title
	 * again in populateTitlebar.
	 */
	public final static String EXTRA_SOCIAL_DATA = "Audio activity extra social share data";
	public final static String EXTRA_ITEM = "Audio activity extra item";
	public final static String EXTRA_PATH = "Audio activity extra path";
	public final static String EXTRA_TITLE = "Audio actiivty exta title";
	public final static String EXTRA_ANALYTICS_RES_MAJOR = "Audio Activity Resource Major";

	/**
	 * Stays -1 until a row is clicked, then holds that row's position.
	 */
	private int selectedItemPosition = -1;
	
	private AudioDownloadData data;
	private AudioDownloadAdapter listAdapter;
	private ListView list;

	private TextView timeElapsed;
	private TextView timeRemaining;
	private SeekBar scrubber;
	private View buttonPlay;

	/**
	 * The row item last clicked; null until then, which both the play and download handlers check
	 * before doing anything.
	 */
	private Downloadable selectedItem;
	private View buttonDownload;

	private static MediaPlayer instance = null;
	/**
	 * Created in onCreate and reset for each selected item; releaseMediaPlayer sets it to null,
	 * which also ends the update thread's loop.
	 */
	private MediaPlayer player;

	// seek bar maximum; seek bar progress is scaled against this value
	// to translate between bar positions and player positions
	private static final double PROGRESS_MAX = 10000;

	/**
	 * Last seek bar value the user dragged to while seeking was allowed; onStopTrackingTouch turns
	 * it into a seek.
	 */
	private int targetProgress;
	/**
	 * True only after onPrepared for the current item; each new selection clears it. It gates
	 * starting playback and the remaining-time display.
	 */
	private boolean prepared;
	/**
	 * True while the finger is on the seek bar, so the update thread does not move the bar under
	 * it.
	 */
	private boolean userSeeking;
	/**
	 * Set true by onPrepared and onSeekComplete and cleared on each new selection; while false,
	 * user drags snap back to the player's position.
	 */
	private boolean canSeek;

	/**
	 * At most one poller at a time: startUpdateThread stops any previous one before starting
	 * another.
	 */
	private ProgressUpdateThread updateThread;

	/**
	 * Creation time, used only to log how long preparation took in onPrepared.
	 */
	private long start;
	
	public String analyticsMajor;
	private String path;
	private String title;
	/**
	 * Destination of the current download; saveFileSync writes to whatever this holds.
	 */
	private File file;

	private void releaseMediaPlayer()
	{
		// The null check makes repeated calls harmless, and the null assignment lets the update
		// thread's loop exit.
		if (player != null)
		{
			player.release();
			player = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		userSeeking = false;
		canSeek = false;
		prepared = false;

		Intent i = getIntent();

		if(i.hasExtra(EXTRA_ANALYTICS_RES_MAJOR))
		{
			analyticsMajor = i.getStringExtra(EXTRA_ANALYTICS_RES_MAJOR);
		}
		else
		{
			// Without the extra, the analytics major falls back to the audio string resource.
			analyticsMajor = getResources().getString(R.string.analytics_res_major_audio);
		}

		// Without this extra path stays null, and getLoadingUrl then returns null.
		if (i.hasExtra(EXTRA_PATH))
		{
			path = i.getStringExtra(EXTRA_PATH);
		}

		if (i.hasExtra(EXTRA_TITLE))
		{
			title = i.getStringExtra(EXTRA_TITLE);
		}

		// Every player callback is routed back to this activity.
		player = new MediaPlayer();
		player.setOnErrorListener(this);
		player.setOnPreparedListener(this);
		player.setOnSeekCompleteListener(this);
		player.setOnCompletionListener(this);

		start = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
	}


	@Override
	protected void onDestroy()
	{
		DLog.v("Calling onDestroy() in AudioActivity");
		
		releaseMediaPlayer();
		super.onDestroy();
	}

	// ****************************
	// LoadingActivity dependencies
	// ***************************

	@Override
	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_AUDIO_DOWNLOAD;
	}
	@Override
	protected String getLoadingUrl()
	{
		// Joins the base URL for the league override with the relative path from the intent; null
		// when no path was passed.
		return path != null ? BaseConfig.getBaseUrl(getOverrideLeagueString()) + path : null;
	}
	@Override
	protected void loadWithNode(Node cn)
	{
		// Kept for populate, which wraps each item in a row.
		data = new AudioDownloadData(cn);
	}

	// *************
	// Other stuff
	// ************

	@Override
	protected void onResume()
	{
		// Polling resumes only if a prepared track is still playing; onPause always stops it.
		if (prepared && player.isPlaying())
		{
			startUpdateThread();
		}

		super.onResume();
	}

	@Override
	protected void onPause()
	{
		stopUpdateThread();
		super.onPause();
	}


	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		// Uses the title extra when present, otherwise the fixed "Ringtones".
		setTitle(getIntent().hasExtra(EXTRA_TITLE) ? getIntent().getStringExtra(EXTRA_TITLE) :
			"Ringtones");
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.audio_download_activity);

		listAdapter = new AudioDownloadAdapter(this);

		list = (ListView)findViewById(R.id.list);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);

		// NOTE: we  initialize the counter to zeroes because we don't
		// anticipate being able to determine an accurate time until we
		// have a preparedplayer
		timeElapsed = format.formatTextView(this, R.id.audio_time_elapsed, "00:00");
		timeRemaining = format.formatTextView(this, R.id.audio_time_remaining, "-00:00");
		scrubber = (SeekBar)findViewById(R.id.audio_scrubber);
		DLog.v("Setting seek bar listener and seek bar max");
		scrubber.setOnSeekBarChangeListener(this);
		// The bar runs 0 to 10000, so progress is a fraction of the duration; 2500 means 25%.
		scrubber.setMax((int)PROGRESS_MAX);

		buttonPlay = findViewById(R.id.audio_button_play);
		buttonPlay.setOnClickListener(this);

		buttonDownload = findViewById(R.id.audio_button_download);
		buttonDownload.setOnClickListener(this);
	}

	@Override
	protected void populate()
	{
		// Rebuilds the whole row list from data, replaces the adapter's items and redraws the
		// visible rows.
		ArrayList<AudioRow> rows = new ArrayList<AudioRow>();
		for (Downloadable d : data)
		{
			rows.add(new AudioRow(d));
		}

		listAdapter.setItems(rows);
		list.invalidateViews();
	}

	/**
	 * reset() returns the player to idle, which setDataSource requires even after a previous
	 * track. prepareAsync returns at once, and onPrepared or onError follows later. Failures here
	 * are reported through onError and leave prepared false.
	 */
	private void initPlayer()
	{
		try
		{
			DLog.v("Trying url: " + selectedItem.preview_url);

			// With Config.CANNED set, the preview URL is parsed as a Uri and opened through this
			// context; otherwise it is passed as a plain string.
			if (Config.CANNED)
			{
				player.reset();
				player.setDataSource(this, Uri.parse(selectedItem.preview_url));
			}
			else
			{

				player.reset();
				player.setDataSource(selectedItem.preview_url);
			}
			player.prepareAsync();
		}
		catch (IllegalArgumentException e)
		{
			DLog.e("Error setting data source", e);
			// Routed to onError, which hides the spinner shown by onItemClick and shows the
			// load-error popup.
			onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
		catch (IllegalStateException e)
		{
			DLog.e("Error setting data source", e);
			onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
		catch (IOException e)
		{
			DLog.e("Error setting data source", e);
			onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	// **************************************
	// Click handling
	// *************************************

	@Override
	public void onClick(View v)
	{
		// Play toggles: a playing track is paused and polling stops; otherwise playback starts
		// only once prepared, so a click before onPrepared does nothing.
		if (v.equals(buttonPlay))
		{
			if(selectedItem == null)
			{
				Popup.popup(this, "Select an Item", "Please select an item above to be previewed.");
				return;
			}

			if (player.isPlaying())
			{
				DLog.v("Pausing player");
				buttonPlay.setBackgroundResource(R.drawable.audio_play_state);
				buttonPlay.setContentDescription(this.getString(R.string.acc_audio_download_activity_play));
				player.pause();
				stopUpdateThread();

			}
			else if (prepared)
			{
				DLog.v("Starting player");
				buttonPlay.setBackgroundResource(R.drawable.audio_pause_state);
				buttonPlay.setContentDescription(this.getString(R.string.acc_audio_download_activity_pause));
				player.start();
				startUpdateThread();
			}
		}
		else if(v.equals(buttonDownload))
		{
			if(selectedItem == null)
			{
				Popup.popup(this, "Select an Item", "Please select an item above to be downloaded.");
				return;
			}

			// Kept in a field; the download sets it again for its own item before saveFileSync writes it.
			file = fileForAlarmPublicStorage(selectedItem);
			DLog.v("Created file for audio download: " + file.getAbsolutePath());
			DLog.v("File exists: " + file.exists());
			// The name comes from the download URL's last segment, so an existing file with that
			// name is treated as already downloaded.
			if(file.exists())
			{
				Popup.popup(this, "Ringtone Already Exists", "You have already downloaded and saved this ringtone to your device.  Please try another ringtone.");
				return;
			}


			// Captured in a final local so the confirm callback and worker thread keep this item
			// even if the selection changes meanwhile.
			final Downloadable d = selectedItem;
			
			// The event is registered on the tap, before the user confirms.
			AnalyticsManager.registerEvent("RINGTONE_DOWNLOAD", d.id, "RINGTONE_DOWNLOAD");
			DLog.v("Downloading item so just called registerEvent");

			if(d != null)
			{
				// OK shows the spinner and runs the blocking download on a new thread; Cancel does
				// nothing.
				Popup.actionPopup(this, "Download Ringtone", "Would you like to download this audio file to your device?",
						new Runnable(){

					@Override
					public void run(){
						postShowSpinner();
						new Thread(){

							@Override
							public void run(){
								downloadFileSync(d);
							}

						}.start();
					}

				}, "OK", 
				new Runnable(){
					@Override
					public void run(){

					}

				}, "Cancel");
			}

		}
		// Runs for every click, including the two buttons handled above.
		super.onClick(v);
	}

	// **************************************
	// List selection
	// *************************************
	@Override
	public void onItemClick(AdapterView<?> list, View item, int pos, long id)
	{
		DLog.v("Claling on item clicked");
		
		AudioRow row = listAdapter.itemAtIndex(pos);
		selectedItem = row.item;
		selectedItemPosition = pos;
		// Highlights the rows now on screen directly; setSelectedId makes rows drawn later by
		// getView highlight the same item.
		setSelectedListItemState(row.item.id);
		
		listAdapter.setSelectedId(selectedItem.id);
		// Clearing both flags before initPlayer blocks play and seeking until the new track's
		// onPrepared.
		prepared = false;
		canSeek = false;
		stopUpdateThread();
		resetPlayerControls();
		// Hidden again by onPrepared or onError.
		postShowSpinner();
		initPlayer();
	}

	private void setSelectedListItemState(String id)
	{
		// Only the visible child views are visited; each tag is the item id set by the adapter's
		// getView.
		for(int i = 0; i < list.getChildCount(); i++)
		{
			View v = list.getChildAt(i);
			String s = (String) v.getTag();
			if(s.equals(id))
			{
				v.setBackgroundResource(R.drawable.table_item_tap);
			}
			else
			{
				v.setBackgroundResource(R.drawable.table_item);
			}
		}
	}
	private void resetPlayerControls()
	{
		findViewById(R.id.audio_player_background).setVisibility(View.VISIBLE);
		scrubber.setProgress(0);
		timeElapsed.setText("00:00");
		timeRemaining.setText("-00:00");
		buttonPlay.setBackgroundResource(R.drawable.audio_play_state);
		buttonPlay.setContentDescription(this.getString(R.string.acc_audio_download_activity_play));
	}

	// ******************************************
	// MediaPlayer callbacks
	// *****************************************

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		// The spinner is hidden for every error, including -38.
		postHideSpinner();
		// we treat this error condition (-38) as a non-error and show
		// no popup for it
		if (what == -38)
		{
			DLog.v("FOund error -38.  Not showing popup.");
			return true;

		}
		else
		{
			Popup.popup(this, "Error Loading Audio", "There was a problem loading this audio file.  Please check your connection and try again.");
			// Returning false lets MediaPlayer go on to call onCompletion, which puts back the
			// play icon.
			return false;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		DLog.v("Calling onPrepared():  : " + mp.hashCode() + " : " + (System.currentTimeMillis() - start) + " : " + Thread.currentThread());
		prepared = true;
		canSeek = true;
		DLog.v("file is prepared: checking player duration: " + player.getDuration());
		postHideSpinner();
		// Remaining time starts at the full duration, e.g. 95000 ms shows "-01:35".
		timeRemaining.setText("-" + timeText(player.getDuration()));
	}

	@Override
	public void onSeekComplete(MediaPlayer mp)
	{
		canSeek = true;
	}
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		DLog.v("Setting button back to play icon");
		// Only the icon changes; the update thread keeps polling until a pause, onPause or a new
		// selection.
		buttonPlay.setBackgroundResource(R.drawable.audio_play_state);
	}


	// **************************************
	// SeekBar handlers
	// **************************************
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		DLog.v("Calling on progress changed:");
		// User drags are stored for release while seeking is allowed; otherwise the bar is set
		// back to the player's current position.
		if (fromUser)
		{
			if (canSeek)
			{
				targetProgress = progress;
			}
			else
			{
				// This local only holds the snapped bar value; the targetProgress field keeps its
				// old value.
				double targetProgress = (player.getCurrentPosition() / (double)player.getDuration()) * PROGRESS_MAX;
				scrubber.setProgress((int)targetProgress);
			}
		}

		// Example: progress 2500 with a 200000 ms track gives elapsed 50000 and remaining (200 -
		// 50) * 1000 = 150000, shown as "00:50" and "-02:30". Both values are cut to whole seconds
		// first.
		final double percent = (double)progress / PROGRESS_MAX;
		final int elapsed = (int)(player.getDuration() * percent);
		final int elapsedCoarse = (elapsed / 1000) * 1000;
		final int remaining = ((player.getDuration() / 1000) - (elapsed / 1000)) * 1000;

		// The labels are set on the UI thread, and remaining time is shown only after preparation.
		runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				timeElapsed.setText(timeText(elapsedCoarse));

				if (prepared)
				{
					timeRemaining.setText("-" + timeText(remaining));
				}
			}
		});
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		userSeeking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		userSeeking = false;
		// Example: targetProgress 5000 on a 180000 ms track seeks to 90000 ms.
		double percent = targetProgress / PROGRESS_MAX;
		double milliseconds = player.getDuration() * percent;
		player.seekTo((int)milliseconds);
	}

	private static String timeText(int milliseconds)
	{
		StringBuilder builder = new StringBuilder();
		Formatter formatter = new Formatter(builder);

		// Example: 95000 ms gives 1 minute, 35000 ms left, 35 seconds, "01:35"; minutes are not
		// capped, so 3600000 gives "60:00".
		int minutes = milliseconds / (60 * 1000);
		milliseconds -= minutes * 60 * 1000;
		int seconds = milliseconds / 1000;

		formatter.format("%02d:%02d", minutes, seconds);
		return builder.toString();
	}

	private void startUpdateThread()
	{
		if (updateThread != null)
		{
			stopUpdateThread();
		}

		updateThread = new ProgressUpdateThread();
		updateThread.start();
	}

	private void stopUpdateThread()
	{
		if (updateThread != null)
		{
			// Interrupting wakes the thread's sleep so its loop breaks.
			updateThread.interrupt();
			updateThread = null;
		}
	}

	private class ProgressUpdateThread extends Thread
	{
		static final long updatePeriodMillis = 500;

		public void run()
		{
			// Every 500 ms reads position and duration here, scales them to the bar range and
			// posts the value; 30000 of 120000 ms gives 2500.
			while (player != null)
			{
				try
				{
					sleep(updatePeriodMillis);
				}
				catch (InterruptedException e)
				{
					break;
				}

				// Checked again after sleeping, since the player may have been released during the
				// sleep.
				if (player == null)
				{
					break;
				}

				final double percent = player.getCurrentPosition() / (double)player.getDuration();
				final int progress = (int)(percent * PROGRESS_MAX);

				runOnUiThread(new Runnable()
				{
					public void run()
					{
						// Skipped while the user drags, while a seek is pending or before
						// preparation.
						if (!userSeeking && canSeek && scrubber != null)
						{
							scrubber.setProgress(progress);
						}
					}
				});


			}
		}
	}
	
	
	// download handling; triggered from onClick(v) for the 'buttonDownload' view
	
	private void downloadFileSync(Downloadable d)
	{
		// Runs on the worker thread started from the confirm popup, so this blocking GET stays off
		// the UI thread.
		Connection connection = ConnectionFactory.getConnection(d.download_url,  ConnectionFactory.RequestMethod.GET, null, null, null, false, true, false);

		// Only status 200 counts; the bytes are then handed to the UI thread, where the target
		// file is chosen again and written.
		if(connection.code == 200)
		{
			runOnUiThread(new Runnable(){

				@Override
				public void run(){
					file = fileForAlarmPublicStorage(d);
					saveFileSync(connection.data);
				}

			});

		}
		else
		{
			//fail
			Popup.popup(this, "Problem Downloading Ringtone", "There was a problem downloading the file.  Please try again.");
		}

		// Reached on both paths; saveFileSync also hides the spinner after a write attempt.
		postHideSpinner();

	}

	
	/**
	 * Writes only when external storage is mounted read-write. The bytes go to the file chosen for
	 * the downloaded item. The media scan makes the new ringtone visible to the system.
	 */
	private void saveFileSync(byte[] file_data){
		if(file_data == null)
		{
			Popup.popup(this, "Unable to Save Ringtone", "There was a problem saving the ringtone.  Please try again.");

		}
		else
		{
			boolean mExternalStorageAvailable = false;
			boolean mExternalStorageWriteable = false;
			String state = Environment.getExternalStorageState();
			DLog.v("...External Storage state: " + state);

			// s is 0 when mounted read-write, 1 when read-only, -1 for any other state; only 0
			// leads to a write.
			int s = 0;
			switch(state)
			{
			case Environment.MEDIA_MOUNTED:
				break;
			case Environment.MEDIA_MOUNTED_READ_ONLY:
				s = 1;
				break;
			default:
				s = -1;
				break;
			}
			switch(s){

			case 0:
				// We can read and write the media
				mExternalStorageAvailable = mExternalStorageWriteable = true;
				break;
			case 1:
				// We can only read the media
				mExternalStorageAvailable = true;
				mExternalStorageWriteable = false;
				break;
			default:
				// Something else is wrong. It may be one of many other states, but all we need
				//  to know is we can neither read nor write
				mExternalStorageAvailable = mExternalStorageWriteable = false;
			}

			if(mExternalStorageAvailable && mExternalStorageWriteable)
			{
				try{

					if (file == null)
					{
						Popup.popup(this, "Problem Saving File", "Device storage media may be unavailable.  Please check your removable media card and try again.");
						return;
					}

					DLog.v("...Attempting to save file to : " + file.getAbsolutePath());
					// Creates or overwrites the file; the finally block closes the stream even if
					// the write fails.
					OutputStream os = new FileOutputStream(file);
					try
					{
						os.write(file_data);
					}
					finally
					{
						os.close();
					}

					// Asks the media scanner to index the new file; the completion callback does
					// nothing.
					MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
							new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
						}
					});
					Popup.popup(this, "Ringtone Saved", "The audio file has been successfully saved to your Ringtones directory and should now be available for use.");
				}
				catch(IOException e)
				{
					DLog.v("ExternalStorage Error writing " + file + ": " + e.getMessage());
					// A failed write deletes the partial file before reporting.
					file.delete();
					Popup.popup(this, "Unable to Save Ringtone", "There was a problem saving the ringtone.  Please try again.");
				}
			}
			else
			{
				DLog.v("Device storage media unavailable: state:" + state);
				Popup.popup(this, "Unable to Save File", "Device storage media is currently unavailable.  Please check your removable media card and try again.");
			}

			super.postHideSpinner();
		}
	}


	private File fileForAlarmPublicStorage(Downloadable d) {

		// Public Ringtones directory; mkdirs makes sure it exists, and its result is ignored.
		File root = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_RINGTONES);

		root.mkdirs();

		String filename = getDownloadFilename(d);

		File file = new File(root, filename);

		return file;
	}

	private String getDownloadFilename(Downloadable d){
		// Example: a URL ending "/tones/goal.mp3" gives "goal.mp3"; with no slash a name is made
		// from the current time.
		int index = d.download_url.lastIndexOf("/");
		String filename;
		if(index != -1)
		{

			filename = d.download_url.substring(index + 1);
		}
		else
		{
			// no path separator in the url, so generate a name
			filename = "alarm_" + System.currentTimeMillis() + ".mp3";
		}
		DLog.v("Retriveing file name info: index: " + index + " filename: " + filename);
		return filename;
	}

	@Override
	protected String getAnalyticsMajorString()
	{
		// Comes from the intent extra or the audio string resource, as set in onCreate.
		return analyticsMajor;
	}

	@Override
	protected String getAnalyticsMinorString()
	{
		return "";
	}

}
