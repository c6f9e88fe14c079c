/*
 * Displays the media attached to a push message, whose URL arrives as an intent extra. An image is
 * loaded into an image view with Glide, and a video is played with ExoPlayer. The kind is chosen
 * from the MIME type derived from the URL's file extension, and any other kind, or a missing URL,
 * plays nothing. Above API 23 the player is prepared in onStart and released in onStop; at 23 and
 * below this happens in onResume and onPause. On Android O and later, pausing while showing a
 * video enters picture in picture, and the player controls are hidden in that mode.
 */
package com.belravel.nba.mobile.media.video;

import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobileapp.databinding.PushMediaActivityBinding;

public class PushMediaActivity extends YinzActivity {

    private SimpleExoPlayer player;
    BandwidthMeter bandwidthMeter;
    ExoTrackSelection.Factory videoTrackSelectionFactory;
    TrackSelector trackSelector;
    /**
     * Built on httpFactory and the bandwidth meter, and used by buildMediaSource to load DASH and
     * SmoothStreaming manifests.
     */
    DataSource.Factory dataFactory;
    HttpDataSource.Factory httpFactory;
    DefaultBandwidthMeter defaultBandwidthMeter;
    PushMediaActivityBinding mBinding;
    Handler mainHandler;

    private String type;
    String userAgent;
    private String url;
    /**
     * Intent extra key for the media URL.
     */
    public final static String ATTACHMENT_URL = "push media attachment url";
    /**
     * Set to true only in the video branch of onCreate, and it gates every lifecycle call that
     * prepares or releases the player.
     */
    private boolean shouldPlayVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.push_media_activity);

        // The user agent, built from the app id, is shared by the HTTP source here and the segment
        // sources in buildMediaSource.
        userAgent = Util.getUserAgent(this, Config.APP_ID);
        defaultBandwidthMeter = new DefaultBandwidthMeter();
        httpFactory = new DefaultHttpDataSourceFactory(userAgent, defaultBandwidthMeter);
        dataFactory = new DefaultDataSourceFactory(this, defaultBandwidthMeter, httpFactory);

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(ATTACHMENT_URL)){
            url = getIntent().getExtras().getString(ATTACHMENT_URL);
            if (!TextUtils.isEmpty(url)){
                // The extension picks the branch: a URL ending in ".mp4" gives "mp4", then
                // "video/mp4", then the video branch, while ".jpg" gives "image/jpeg" and the
                // image branch.
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                if (!TextUtils.isEmpty(extension)){
                    type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (type != null){
                        if (type.contains("image")){
                            shouldPlayVideo = false;
                            mBinding.pushMediaImage.setVisibility(View.VISIBLE);
                            mBinding.pushMediaPlayer.setVisibility(View.GONE);

                            Glide.with(this).load(url).fitCenter().into(mBinding.pushMediaImage);

                        }else if (type.contains("video")){
                            shouldPlayVideo = true;
                            mBinding.pushMediaPlayer.setVisibility(View.VISIBLE);
                            mBinding.pushMediaImage.setVisibility(View.GONE);
                        }
                    }
                }

            }
        }
        // Passed to ExtractorMediaSource for its events.
        mainHandler = new Handler();
        bandwidthMeter = new DefaultBandwidthMeter();
        videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // The player is created even for images, but it is prepared only when shouldPlayVideo is
        // true.
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        // Allow video to play without prompting user to begin
        player.setPlayWhenReady(true);
        mBinding.pushMediaPlayer.setPlayer(player);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 the player is prepared here.
        if (Util.SDK_INT > 23 && shouldPlayVideo) {
            initializePlayer(Uri.parse(url));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // At 23 and below this is where playback is prepared. The null check also rebuilds a
        // player that was released earlier.
        if ((Util.SDK_INT <= 23 || player == null) && shouldPlayVideo) {
            initializePlayer(Uri.parse(url));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23 && shouldPlayVideo) {
            releasePlayer();
        }
        // Build.VERSION_CODES.O is above 23, so this branch and the release branch above never
        // both run.
        if (Util.SDK_INT >= Build.VERSION_CODES.O && shouldPlayVideo){
            enterPictureInPictureMode();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23 && shouldPlayVideo) {
            releasePlayer();
        }
    }

    @Override
    protected void onDestroy() {
        // releasePlayer checks for null, so this also covers an image screen and a player that has
        // already been released.
        releasePlayer();
        super.onDestroy();
    }
    private void releasePlayer() {
        if (player != null) {
            player.release();
        // The player is set to null so initializePlayer knows it must build a new one.
        player = null;
        }
    }
    private void initializePlayer(Uri uri) {
        if (uri != null) {
            // Recreate the player if it was released
            if (player == null) {
                // A rebuilt player reuses the same trackSelector and is attached to the view again
                // before it is prepared.
                player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
                player.setPlayWhenReady(true);
                mBinding.pushMediaPlayer.setPlayer(player);
            }
            MediaSource videoSource = buildMediaSource(uri);
            player.prepare(videoSource);
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        // The controls are hidden while in picture in picture and shown again on return to full
        // screen.
        if (isInPictureInPictureMode){
            mBinding.pushMediaPlayer.hideController();
        }else{
            mBinding.pushMediaPlayer.showController();
        }
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
    }

    private MediaSource buildMediaSource(Uri uri) {
        // ExoPlayer infers the type from the URI's extension: ".mpd" gives DASH, ".m3u8" gives
        // HLS, ".ism" gives SmoothStreaming, and anything else gives OTHER.
        int type = Util.inferContentType(uri);
        MediaSource source;
        // A new factory is used here for media segments, while dataFactory loads the DASH and
        // SmoothStreaming manifests.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent, defaultBandwidthMeter);
        switch (type) {
            case C.TYPE_DASH:
                source = new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory), dataFactory)
                        .createMediaSource(uri);
                break;
            case C.TYPE_SS:
                source = new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(dataSourceFactory), dataFactory)
                        .createMediaSource(uri);
                break;
            case C.TYPE_HLS:
                source = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                break;
            case C.TYPE_OTHER:
                // Progressive files such as mp4 use extractors, with mainHandler for events and no
                // event listener.
                source = new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(),
                        mainHandler, null);
                break;
            default: {

                // Any type value other than the four handled above throws.
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
        return source;
    }
}
