package com.belravel.nba.mobile.media;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.model.MediaItem;

/**
 * Builds the Intent that plays a Turner video item. MediaActivity.turnerVideoLauncher holds the one
 * in use, so an app can swap in its own.
 */
public interface TurnerLauncherInterface
{
	Intent launchVideo(Context context, MediaItem item, String resource_id, boolean is_live);
}
