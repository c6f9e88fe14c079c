package com.belravel.nba.mobile.media;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobile.video.VideoPlayerActivity;

/**
 * Plays a Turner item in VideoPlayerActivity, which first asks the item's url for the real stream.
 */
public class DefaultTurnerLauncher implements TurnerLauncherInterface
{
	@Override
	public Intent launchVideo(Context context, MediaItem item, String resource_id, boolean is_live)
	{
		Intent intent = new Intent(context, VideoPlayerActivity.class);
		intent.putExtra(VideoPlayerActivity.EXTRA_URL, item.url);
		intent.putExtra(VideoPlayerActivity.EXTRA_TURNER_VIDEO, true);
		intent.putExtra(VideoPlayerActivity.EXTRA_IS_LIVE, is_live);
		intent.putExtra(VideoPlayerActivity.EXTRA_ANALYTICS_MAJOR_RES, resource_id);
		intent.putExtra(VideoPlayerActivity.EXTRA_ANALYTICS_MINOR_RES, item.id);
		intent.putExtra(VideoPlayerActivity.EXTRA_ANALYTICS_VIDEO_TITLE, item.title);
		return intent;
	}
}
