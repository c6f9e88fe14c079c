package com.belravel.sobek.agent.android.trackers;

import android.media.MediaPlayer;

/** The video player's events, passed on by the player screen to the video tracker. */
public interface VideoTrackerCallbacks
{
	void onPrepared(MediaPlayer mp);

	void onCompletion();

	void onError(int what, int extra);
}
