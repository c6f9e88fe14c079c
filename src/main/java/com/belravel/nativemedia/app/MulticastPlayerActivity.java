package com.belravel.nativemedia.app;

import com.belravel.nba.mobile.video.VideoMediaPlayerActivity;

/**
 * Player for multicast camera streams (FencedCameraSelectionActivity's multicast demo). The
 * stream opens in the platform's MediaPlayer like the other camera players; its url comes in
 * EXTRA_URL.
 */
public class MulticastPlayerActivity extends VideoMediaPlayerActivity {
}
