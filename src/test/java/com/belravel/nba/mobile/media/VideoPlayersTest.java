package com.belravel.nba.mobile.media;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.belravel.common.android.ads.PrerollConfig;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.live.cameras.data.CustomCameraAngle;
import com.belravel.nba.mobile.media.video.PushMediaActivity;
import com.belravel.nba.mobile.video.BufferedVideoPlayerActivity;
import com.belravel.nba.mobile.video.CustomVideoPlayerActivity;
import com.belravel.nba.mobile.video.VideoMediaPlayerActivity;
import com.belravel.nba.mobile.video.VideoPlayerActivity;
import com.belravel.nba.mobile.video.VideoTestPlayerActivity;
import com.belravel.nba.mobile.video.ima.ImaController;
import com.belravel.nba.mobile.video.ima.ImaVideoPlayerActivity;
import com.nhl.gc1314.buf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the players are the host's; the code's own rules (pre-roll interval, resume position, live flag) run. */
@RunWith(StandInRunner.class)
public class VideoPlayersTest {
    private static final String VOD = "http://127.0.0.1:18080/video/vod1.mp4";

    private static ImaController controller(ImaVideoPlayerActivity a) throws Exception {
        Field f = ImaVideoPlayerActivity.class.getDeclaredField("imaController");
        f.setAccessible(true);
        return (ImaController) f.get(a);
    }

    @Test
    public void vodRequestsThePrerollEverySecondPlayAndForgetsThePositionOnceFinished() throws Exception {
        PrerollConfig config = new PrerollConfig();
        config.default_interval = 2;
        ImaVideoPlayerActivity.initPreroll(config);
        ImaVideoPlayerActivity.PLAYS_SINCE_AD = 0;
        Intent intent = Screens.link("yc://feature/VOD?url=http%3A%2F%2F127.0.0.1%3A18080%2Fvideo%2Fvod1.mp4&title=Highlights");
        assertEquals(ImaVideoPlayerActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<ImaVideoPlayerActivity> first = Robolectric.buildActivity(ImaVideoPlayerActivity.class, intent).setup();
        // Play 0 of interval 2 goes through the preroll step (no ad tag: the content follows).
        assertTrue(controller(first.get()).adFinishedPlaying);
        assertEquals(1, ImaVideoPlayerActivity.PLAYS_SINCE_AD);
        first.get().finish();
        first.pause().stop().destroy();
        assertEquals("a finished video leaves no position for the next", -1, ImaVideoPlayerActivity.positionRightNow);

        ActivityController<ImaVideoPlayerActivity> second = Robolectric.buildActivity(ImaVideoPlayerActivity.class, intent).setup();
        // Play 1 skips the preroll and starts the content directly.
        assertFalse(controller(second.get()).adFinishedPlaying);
        assertEquals(VOD, shadowOf((VideoView) second.get().findViewById(R.id.video_player_video)).getVideoPath());
        assertEquals(2, ImaVideoPlayerActivity.PLAYS_SINCE_AD);

        config.default_interval = 0; // interval 0: never an ad
        ActivityController<ImaVideoPlayerActivity> third = Robolectric.buildActivity(ImaVideoPlayerActivity.class, intent).setup();
        assertFalse(controller(third.get()).adFinishedPlaying);
    }

    @Test
    public void simplePlayerPlaysItsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra(VideoPlayerActivity.EXTRA_URL, VOD);
        VideoPlayerActivity a = Screens.start(VideoPlayerActivity.class, intent);
        assertEquals(VOD, shadowOf((VideoView) a.findViewById(R.id.video_player_video)).getVideoPath());
    }

    @Test
    public void replayPlayerPlaysTheFirstAngleOfItsReplay() throws Exception {
        String overhead = "http://127.0.0.1:18080/video/r1_overhead.mp4";
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(overhead),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(30000, 0));
        com.belravel.nba.mobile.live.highlights.HighlightActivity.USE_NEW_PLAYER = true;
        try {
            android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            com.belravel.nba.mobile.live.highlights.data.Highlight replay = new com.belravel.nba.mobile.live.highlights.data.Highlight(
                    NodeFactory.nodeFromString("<Replay Id=\"r1\"><Title>Sabres open the scoring</Title></Replay>"));
            com.belravel.nba.mobile.live.highlights.HighlightActivity.openHighlight(host, replay);
            Intent intent = Screens.started(host);
            final com.belravel.nba.mobile.live.cameras.HighlightPlayerActivity a =
                    Screens.start(com.belravel.nba.mobile.live.cameras.HighlightPlayerActivity.class, intent);
            Field f = com.belravel.nba.mobile.live.cameras.HighlightPlayerActivity.class.getDeclaredField("player");
            f.setAccessible(true);
            final android.media.MediaPlayer player = (android.media.MediaPlayer) f.get(a);
            // The replay's angles load from the feed; the first one plays once prepared.
            Screens.waitFor(player::isPlaying);
            assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(overhead), shadowOf(player).getDataSource());
        } finally {
            com.belravel.nba.mobile.live.highlights.HighlightActivity.USE_NEW_PLAYER = false;
        }
    }

    /** Back in the app after leaving it, the replay plays again. */
    @Test
    public void replayPlayerPlaysAgainAfterTheAppIsLeftAndReopened() throws Exception {
        String overhead = "http://127.0.0.1:18080/video/r1_overhead.mp4";
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(overhead),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(30000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.belravel.nba.mobile.live.cameras.HighlightPlayerActivity.class)
                .putExtra(com.belravel.nba.mobile.live.cameras.HighlightPlayerActivity.EXTRA_REPLAY_ID, "r1");
        ActivityController<com.belravel.nba.mobile.live.cameras.HighlightPlayerActivity> c =
                Robolectric.buildActivity(com.belravel.nba.mobile.live.cameras.HighlightPlayerActivity.class, intent).setup();
        Field f = com.belravel.nba.mobile.live.cameras.HighlightPlayerActivity.class.getDeclaredField("player");
        f.setAccessible(true);
        final android.media.MediaPlayer player = (android.media.MediaPlayer) f.get(c.get());
        Screens.waitFor(player::isPlaying);
        c.pause().stop();
        assertFalse(player.isPlaying());
        c.restart().start().resume();
        Screens.waitFor(player::isPlaying);
    }

    /** Back in the app after leaving it, the camera player goes on from where it was. */
    @Test
    public void cameraPlayerGoesOnFromItsPositionWhenItsSurfaceComesBack() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(VOD),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoTestPlayerActivity.class).putExtra(VideoMediaPlayerActivity.EXTRA_URL, VOD);
        ActivityController<VideoTestPlayerActivity> c = Robolectric.buildActivity(VideoTestPlayerActivity.class, intent).setup();
        android.view.SurfaceHolder holder = ((android.view.SurfaceView) c.get().findViewById(R.id.video_media_player_activity_video_view)).getHolder();
        Field f = VideoMediaPlayerActivity.class.getDeclaredField("player");
        f.setAccessible(true);
        c.get().surfaceCreated(holder);
        Screens.idle();
        c.get().onVideoSizeChanged((android.media.MediaPlayer) f.get(c.get()), 640, 360);   // as a device reports it
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        c.pause().stop();
        c.get().surfaceDestroyed(holder);
        c.restart().start().resume();
        c.get().surfaceCreated(holder);
        Screens.idle();
        android.media.MediaPlayer player = (android.media.MediaPlayer) f.get(c.get());
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() >= 5000);
    }

    /** The buffered player keeps only the file it plays, and a download that returns after the user left plays nothing. */
    @Test
    public void bufferedPlayerDeletesItsTempFilesAndStopsItsDownloadWhenLeft() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BufferedVideoPlayerActivity.class)
                .putExtra(BufferedVideoPlayerActivity.EXTRA_URL, VOD);
        Field thread = BufferedVideoPlayerActivity.class.getDeclaredField("downloadThread");
        Field file = BufferedVideoPlayerActivity.class.getDeclaredField("temp_file");
        thread.setAccessible(true);
        file.setAccessible(true);
        ActivityController<BufferedVideoPlayerActivity> c = Robolectric.buildActivity(BufferedVideoPlayerActivity.class, intent).setup();
        ((Thread) thread.get(c.get())).join();
        Screens.idle();
        File first = (File) file.get(c.get());
        c.pause().stop().restart().start().resume();
        ((Thread) thread.get(c.get())).join();
        Screens.idle();
        File second = (File) file.get(c.get());
        assertFalse("the file the new download replaced is deleted", first.exists());
        assertEquals(new File("stubs/server/data/video/vod1.mp4").length(), second.length());
        c.pause().stop().destroy();
        assertFalse(second.exists());

        com.belravel.common.android.util.config.BaseConfig.SIMULATE_SLOW_NETWORK = true;   // the user leaves before the answer
        try {
            ActivityController<BufferedVideoPlayerActivity> left = Robolectric.buildActivity(BufferedVideoPlayerActivity.class, intent).setup();
            Thread download = (Thread) thread.get(left.get());
            left.pause().stop().destroy();
            download.join();
            Screens.idle();   // its loading is not scheduled on the cancelled timer
        } finally {
            com.belravel.common.android.util.config.BaseConfig.SIMULATE_SLOW_NETWORK = false;
        }
    }

    @Test
    public void switchingAngleKeepsTheLiveFlag() throws Exception {
        ArrayList<CustomCameraAngle> angles = new ArrayList<>();
        angles.add(new CustomCameraAngle(NodeFactory.nodeFromString("<Camera Id=\"c1\" Title=\"Overhead\"><Url>" + VOD + "</Url></Camera>")));
        angles.add(new CustomCameraAngle(NodeFactory.nodeFromString("<Camera Id=\"c2\" Title=\"Goal\"><Url>" + VOD + "</Url></Camera>")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomVideoPlayerActivity.class)
                .putParcelableArrayListExtra(CustomVideoPlayerActivity.EXTRA_MEDIA_DATA, angles)
                .putExtra(CustomVideoPlayerActivity.EXTRA_IS_LIVE, true);
        CustomVideoPlayerActivity a = Screens.start(CustomVideoPlayerActivity.class, intent);
        Method relaunch = CustomVideoPlayerActivity.class.getDeclaredMethod("createPlayerActivity");
        relaunch.setAccessible(true);
        relaunch.invoke(a);
        Intent next = Screens.started(a);
        assertTrue(next.getBooleanExtra(CustomVideoPlayerActivity.EXTRA_IS_LIVE, false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void pushAttachmentShowsAnImageOrThePlayer() {
        Intent image = new Intent(RuntimeEnvironment.getApplication(), PushMediaActivity.class)
                .putExtra(PushMediaActivity.ATTACHMENT_URL, "http://127.0.0.1:18080/images/media/photo1.png");
        PushMediaActivity a = Screens.start(PushMediaActivity.class, image);
        assertEquals(View.VISIBLE, a.findViewById(R.id.push_media_image).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.push_media_player).getVisibility());

        Intent video = new Intent(RuntimeEnvironment.getApplication(), PushMediaActivity.class)
                .putExtra(PushMediaActivity.ATTACHMENT_URL, VOD);
        PushMediaActivity b = Screens.start(PushMediaActivity.class, video);
        assertEquals(View.VISIBLE, b.findViewById(R.id.push_media_player).getVisibility());
    }
}
