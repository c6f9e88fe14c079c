package com.belravel.nba.mobile.video;

/**
 * The test player for camera angles (MediaActivity.MP_VIDEO): the MediaPlayer-based player with
 * its controls, started with the same extras.
 */
public class VideoTestPlayerActivity extends VideoMediaPlayerActivity {
}
