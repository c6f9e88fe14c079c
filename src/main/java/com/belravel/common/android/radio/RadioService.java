package com.belravel.common.android.radio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.belravel.common.android.util.DLog;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the radio stream at {@link #url} (id {@link #streamId}); callers set both, then start the
 * service. A start with another URL while running switches to it; stopping the service stops the
 * stream. Registered RadioButtonListeners hear buffering, playing and stopped.
 */
public class RadioService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener
{
	private static final String TAG = "Radio";

	/** True from the service's creation to its destruction. */
	public static boolean RUNNING = false;
	public static String url = "";
	public static String streamId = "";
	/** A string resource with the URL to play when none is set (0: none). */
	public static int RESOURCE_ID_URL = 0;

	private static final List<RadioButtonListener> listeners = new CopyOnWriteArrayList<RadioButtonListener>();

	private MediaPlayer player;
	private String playingUrl;
	private String playingId;

	public static void addRadioListener(RadioButtonListener listener)
	{
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeRadioListener(RadioButtonListener listener)
	{
		listeners.remove(listener);
	}

	public static void clearRadioListeners()
	{
		listeners.clear();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		RUNNING = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		String target = url;
		if ((target == null || target.isEmpty()) && RESOURCE_ID_URL != 0)
			target = getString(RESOURCE_ID_URL);
		if (target == null || target.isEmpty())
		{
			DLog.v(TAG, "No stream url: stopping");
			stopSelf();
			return START_NOT_STICKY;
		}
		if (player != null && target.equals(playingUrl))
			return START_NOT_STICKY;

		releasePlayer();
		playingUrl = target;
		playingId = streamId;
		player = new MediaPlayer();
		player.setAudioAttributes(new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_MEDIA)
				.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
				.build());
		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);
		player.setOnCompletionListener(this);
		try
		{
			player.setDataSource(target);
			player.prepareAsync();
			DLog.v(TAG, "Buffering stream " + playingId + ": " + target);
			for (RadioButtonListener l : listeners)
				l.onRadioBuffering(playingId);
		}
		catch (IOException | RuntimeException e)
		{
			DLog.e("Could not open radio stream " + target, e);
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		mp.start();
		for (RadioButtonListener l : listeners)
			l.onRadioPlaying(playingId);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		DLog.v(TAG, "Stream error " + what + "/" + extra);
		stopSelf();
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		stopSelf();
	}

	@Override
	public void onDestroy()
	{
		releasePlayer();
		RUNNING = false;
		for (RadioButtonListener l : listeners)
			l.onRadioStopped(playingId);
		super.onDestroy();
	}

	private void releasePlayer()
	{
		if (player != null)
		{
			player.release();
			player = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
