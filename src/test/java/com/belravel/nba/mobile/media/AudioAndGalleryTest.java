package com.belravel.nba.mobile.media;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.media.audio.AudioActivity;
import com.belravel.nba.mobile.media.photos.PhotoThumbsActivity;
import com.belravel.nba.mobile.media.photos.RedesignPhotoThumbsActivity;
import com.belravel.nba.mobile.media.photos.adapter.PhotoThumbsAdapter;
import com.belravel.nba.mobile.media.photos.data.Photo;
import com.belravel.nba.mobile.media.photos.data.PhotoData;
import com.belravel.nba.mobile.media.photos.view.SquareImageView;
import com.belravel.nba.mobile.media.photos.slideshow.PhotoSlideshowActivity;
import com.nhl.gc1314.buf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;

import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 5 and 6: podcast audio (POD, PODCAST) and the photo gallery (GALLERY) with its slideshow. */
@RunWith(StandInRunner.class)
public class AudioAndGalleryTest {
    private static final String EPISODE = "http://127.0.0.1:18080/audio/podcast1.mp3";

    @Test
    public void podcastPlaysItsUrlInTheMediaPlayer() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(EPISODE), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = Screens.link("yc://feature/PODCAST?id=p1&url=http%3A%2F%2F127.0.0.1%3A18080%2Faudio%2Fpodcast1.mp3");
        assertEquals(AudioActivity.class.getName(), intent.getComponent().getClassName());
        final AudioActivity a = Screens.start(AudioActivity.class, intent);
        Field f = AudioActivity.class.getDeclaredField("player");
        f.setAccessible(true);
        final MediaPlayer player = (MediaPlayer) f.get(a);

        // Prepared, the episode plays at once; the play button pauses and resumes it.
        Screens.waitFor(player::isPlaying);
        a.findViewById(R.id.audio_button_play).performClick();
        assertTrue(!player.isPlaying());
        a.findViewById(R.id.audio_button_play).performClick();
        assertTrue(player.isPlaying());

    }

    @Test
    public void ringtonesListTheDownloadsAndPreviewOne() {
        // As on a device, an idle player reports its duration with an error instead of failing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("idle")));
        try {
            final com.belravel.nba.mobile.media.audio.AudioDownloadActivity a = Screens.start(com.belravel.nba.mobile.media.audio.AudioDownloadActivity.class,
                    Screens.link("yc://feature/RINGTONES?path=/Audio/Downloads/&title=RINGTONES"));
            final android.widget.ListView list = (android.widget.ListView) a.findViewById(R.id.list);
            Screens.waitFor(() -> list.getAdapter().getCount() == 3);
            assertTrue(Screens.shows(a, "Goal horn"));
            list.performItemClick(null, 1, 1);
            Screens.waitFor(() -> Screens.shows(a, "-01:00"));
        } finally {
            ShadowMediaPlayer.setCreateListener(null);
        }
    }

    @Test
    public void aRingtoneIsSavedUnderItsOwnNameWhenAnotherIsPickedMeanwhile() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("idle")));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        try {
            final com.belravel.nba.mobile.media.audio.AudioDownloadActivity a = Screens.start(com.belravel.nba.mobile.media.audio.AudioDownloadActivity.class,
                    Screens.link("yc://feature/RINGTONES?path=/Audio/Downloads/&title=RINGTONES"));
            final android.widget.ListView list = (android.widget.ListView) a.findViewById(R.id.list);
            Screens.waitFor(() -> list.getAdapter().getCount() == 3);
            list.performItemClick(null, 0, 0);   // Goal horn
            a.findViewById(R.id.audio_button_download).performClick();
            Screens.idle();
            org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            Thread.sleep(1500);   // the download is done; its save waits its turn on the main thread
            list.performItemClick(null, 1, 1);   // Siren, picked meanwhile
            a.findViewById(R.id.audio_button_download).performClick();
            final java.io.File ringtones = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_RINGTONES);
            Screens.waitFor(() -> new java.io.File(ringtones, "goal_horn.mp3").exists());
            assertTrue(!new java.io.File(ringtones, "siren.mp3").exists());
        } finally {
            ShadowMediaPlayer.setCreateListener(null);
        }
    }

    @Test
    public void galleryShowsThumbsAndOpensTheSlideshowOnTheTappedPhoto() {
        final RedesignPhotoThumbsActivity a = Screens.start(RedesignPhotoThumbsActivity.class,
                Screens.link("yc://feature/GALLERY?id=1&title=Game%20Day"));
        final RecyclerView thumbs = (RecyclerView) a.findViewById(R.id.thumbs_recycler_view);
        Screens.waitFor(() -> thumbs.getAdapter().getItemCount() == 4);
        thumbs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        thumbs.layout(0, 0, 1080, 1920);
        thumbs.getChildAt(2).performClick();

        Intent slideshow = Screens.started(a);
        assertEquals(PhotoSlideshowActivity.class.getName(), slideshow.getComponent().getClassName());
        assertEquals(2, slideshow.getIntExtra(PhotoSlideshowActivity.EXTRA_START_INDEX, -1));
        assertEquals(4, ((ArrayList<?>) slideshow.getSerializableExtra(PhotoSlideshowActivity.EXTRA_PHOTOS)).size());

        PhotoSlideshowActivity s = Screens.start(PhotoSlideshowActivity.class, slideshow);
        ViewPager pager = (ViewPager) s.findViewById(R.id.photo_slideshow_flipper);
        assertEquals(2, pager.getCurrentItem());
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) page.findViewById(R.id.slideshow_photo_image).performClick();
        }
        assertTrue("tapping the photo shows its caption", Screens.shows(s, "Fans on their feet"));
        pager.setCurrentItem(3);
        assertEquals(3, pager.getCurrentItem());
    }

    /** A tile that showed an ad and is bound to an ordinary photo reports no more ad impressions. */
    @Test
    @SuppressWarnings("unchecked")
    public void aThumbReboundFromAnAdToAPhotoDropsTheAdTracking() {
        android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(a);
        a.setContentView(parent);
        PhotoData data = new PhotoData(NodeFactory.nodeFromString("<Gallery />"));
        data.add(new Photo("http://127.0.0.1:18080/images/media/photo1.png", "http://127.0.0.1:18080/", "ad1", 2));
        data.add(new Photo(NodeFactory.nodeFromString("<Photo><Id>p2</Id><ThumbUrl>http://127.0.0.1:18080/images/media/photo2.png</ThumbUrl></Photo>")));
        PhotoThumbsAdapter thumbs = new PhotoThumbsAdapter(null, "major", "minor");
        thumbs.updateData(data);
        RecyclerView.Adapter adapter = thumbs;
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        parent.addView(holder.itemView);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 800);

        int events = AnalyticsManager.getEvents().size();
        ReflectionHelpers.callInstanceMethod(holder.itemView.getViewTreeObserver(), "dispatchOnScrollChanged"); // a scroll of the list
        assertEquals(events, AnalyticsManager.getEvents().size());
        assertNull(((SquareImageView) holder.itemView.findViewById(R.id.photo_thumb_image_view)).minorType);
    }

    @Test
    public void galleryOfAMediaItemKeepsItsWholeTitle() {
        Intent i = MediaActivity.getIntentToPlayMediaItem(RuntimeEnvironment.getApplication(), new MediaItem(NodeFactory.nodeFromString(
                "<Item><Id>g1</Id><Type>PHOTOS</Type><Title>Sabres &amp; Leafs #1</Title><Date>2026-12-15</Date></Item>")), null);
        assertEquals("Sabres & Leafs #1", i.getStringExtra("Photo thumbs activity extra name"));
        assertEquals("2026-12-15", i.getStringExtra("Photo thumbs activity extra date"));
    }

    @Test
    public void galleryTypes() {
        assertEquals(PhotoThumbsActivity.GalleryType.MEDIA, PhotoThumbsActivity.GalleryType.fromString(null));
        assertEquals(PhotoThumbsActivity.GalleryType.PLAYER, PhotoThumbsActivity.GalleryType.fromString("player"));
        assertEquals(PhotoThumbsActivity.GalleryType.CHEER_ROSTER,
                PhotoThumbsActivity.GalleryType.fromString(PhotoThumbsActivity.GalleryType.CHEER_ROSTER.toString()));
    }
}
