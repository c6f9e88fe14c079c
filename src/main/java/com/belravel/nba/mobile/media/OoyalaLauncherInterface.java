package com.belravel.nba.mobile.media;

/**
 * Marker for an app's Ooyala video launcher (MediaActivity.ooyalaLauncherInterface); playMediaItem
 * never launches Ooyala items itself.
 */
public interface OoyalaLauncherInterface
{
}
