package com.belravel.nba.mobile.media;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.media.audio.AudioActivity;
import com.belravel.nba.mobile.media.db.ViewedMediaDbHelper;
import com.belravel.nba.mobile.media.list.MediaRow;
import com.belravel.nba.mobile.media.news.NewsActivity;
import com.belravel.nba.mobile.media.photos.RedesignPhotoThumbsActivity;
import com.belravel.nba.mobile.media.video.FilterVideoActivity;
import com.belravel.nba.mobile.media.video.FilterVideoDisplayFragment;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.video.ima.ImaVideoPlayerActivity;
import com.belravel.nba.mobile.web.WebActivity;
import com.nhl.gc1314.buf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 1: the media feed (MEDIA, LIVE_MEDIA), its tabs, and items opened by type and marked read. */
@RunWith(StandInRunner.class)
public class MediaFeedTest {

    /** Rows of the current list: the cards adapter in the cards-style app, else the list view. */
    private static int rowCount(MediaActivity a) {
        if (Config.isCardsStyleApp()) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(R.id.media_list)).getAdapter();
            return adapter == null ? 0 : adapter.getItemCount();
        }
        ListView list = (ListView) a.findViewById(R.id.media_listview);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static MediaItem item(String xml) {
        return new MediaItem(NodeFactory.nodeFromString(xml));
    }

    @Test
    public void mediaLinkShowsSectionsTabsAndOpensAnItemMarkedRead() {
        Intent intent = Screens.link("yc://feature/MEDIA?title=MEDIA");
        assertEquals(MediaActivity.class.getName(), intent.getComponent().getClassName());
        final MediaActivity a = Screens.start(MediaActivity.class, intent);
        final LinearLayout tabs = (LinearLayout) a.findViewById(R.id.media_filter_button_frame);
        Screens.waitFor(() -> tabs.getChildCount() == 5);
        // 10 items in 3 sections: the cards list holds the items, the plain list adds the headers.
        assertEquals(Config.isCardsStyleApp() ? 10 : 13, rowCount(a));

        tabs.getChildAt(1).performClick(); // "N": news only
        Screens.idle();
        assertTrue(tabs.getChildAt(1).isSelected());
        // 4 news items and the item of several types (its bitmask includes news).
        assertEquals(Config.isCardsStyleApp() ? 5 : 6, rowCount(a));

        MediaItem story = item("<Item><Id>a2</Id><Type>NEWS</Type><Title>Goalie stands tall in shutout</Title></Item>");
        MediaActivity.playMediaItem(a, story, null);
        Intent opened = Screens.started(a);
        assertEquals(NewsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("a2", opened.getStringExtra(NewsActivity.EXTRA_ID));
        Screens.waitFor(() -> isRead("a2"));
    }

    private static boolean isRead(String id) {
        SQLiteDatabase db = new ViewedMediaDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor c = db.rawQuery("select isread from entry where mediaid = ?", new String[]{id});
        boolean read = c.moveToFirst() && c.getInt(0) == 1;
        c.close();
        db.close();
        return read;
    }

    @Test
    public void itemsOpenByType() {
        MediaActivity a = Screens.start(MediaActivity.class, Screens.link("yc://feature/MEDIA"));
        assertEquals(AudioActivity.class.getName(), MediaActivity.getIntentToPlayMediaItem(a,
                item("<Item><Id>p1</Id><Type>AUDIO</Type><Url>http://127.0.0.1:18080/audio/podcast1.mp3</Url></Item>"), null).getComponent().getClassName());
        Intent video = MediaActivity.getIntentToPlayMediaItem(a,
                item("<Item><Id>v1</Id><Type>VIDEO</Type><Url>http://127.0.0.1:18080/video/vod1.mp4</Url></Item>"), null);
        assertEquals(ImaVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(a.getString(R.string.analytics_res_major_video_vod), video.getStringExtra(ImaVideoPlayerActivity.EXTRA_ANALYTICS_MAJOR_RES));
        assertEquals(RedesignPhotoThumbsActivity.class.getName(), MediaActivity.getIntentToPlayMediaItem(a,
                item("<Item><Id>g1</Id><Type>PHOTOS</Type><Title>Sabres vs Leafs</Title></Item>"), null).getComponent().getClassName());
        Intent web = MediaActivity.getIntentToPlayMediaItem(a,
                item("<Item><Id>w1</Id><Type>NEWS</Type><Subtype>WEBSITE</Subtype><Url>http://127.0.0.1:18080/web/news/a1.html</Url></Item>"), null);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // No YouTube app on the device: the web player is the fallback.
        Intent youtube = MediaActivity.getIntentToPlayMediaItem(a,
                item("<Item><Id>y1</Id><Type>VIDEO</Type><VideoType>YOUTUBE</VideoType><VideoId>abc</VideoId></Item>"), null);
        assertTrue(youtube.getDataString().startsWith("http://www.youtube.com/v/abc"));
        // Ooyala items are not launched from here; an unknown type opens nothing.
        assertNull(MediaActivity.getIntentToPlayMediaItem(a, item("<Item><Id>u1</Id><Type>OTHER</Type></Item>"), null));
    }

    @Test
    public void liveMediaLinkShowsTheMediaLiveSwitch() {
        MediaActivity a = Screens.start(MediaActivity.class, Screens.link("yc://feature/LIVE_MEDIA?title=LIVE&IncludeLiveMedia=true"));
        View live = (View) a.findViewById(R.id.media_titlebar_seg_r);
        View media = (View) a.findViewById(R.id.media_titlebar_seg_l);
        assertNotNull("LIVE_MEDIA's text flag shows the Media/Live switch", live);
        assertTrue(live.isSelected());
        live.performClick(); // already live: no relaunch
        assertNull(Screens.started(a));
        media.performClick();
        Intent relaunch = Screens.started(a);
        assertNotNull(relaunch);
        assertFalse(relaunch.getBooleanExtra(MediaActivity.EXTRA_IS_LIVE, true));
        assertTrue(relaunch.getBooleanExtra(MediaActivity.EXTRA_INCLUDE_LIVE, false));
    }

    /** After a rotation the fragment the system recreated is the one the screen fills, and no second one is stacked on it. */
    @Test
    public void filterVideoResultsGoToTheRecreatedFragment() {
        ActivityController<FilterVideoActivity> c = Robolectric.buildActivity(FilterVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FilterVideoActivity.class)).setup();
        Screens.idle();
        c.recreate();
        Screens.idle();
        assertEquals(Collections.singletonList(FilterVideoDisplayFragment.getInstance()), c.get().getSupportFragmentManager().getFragments());
    }

    @Test
    public void emptyAndMissingFeedsAndRowRules() {
        Intent empty = new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class)
                .putExtra(MediaActivity.EXTRA_MEDIA_FEED_URL, "http://127.0.0.1:18080/feeds/Media/Empty/");
        final MediaActivity a = Screens.start(MediaActivity.class, empty);
        // An empty feed shows the one no-media row.
        Screens.waitFor(() -> rowCount(a) == 1 && Screens.shows(a, a.getString(R.string.no_media)));

        Intent missing = new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class)
                .putExtra(MediaActivity.EXTRA_MEDIA_PATH, "/Media/Missing/");
        MediaActivity b = Screens.start(MediaActivity.class, missing);
        Screens.waitFor(() -> !b.isFinishing());
        assertEquals(0, rowCount(b));

        assertEquals(MediaActivity.SelectedType.NEWS, MediaActivity.SelectedType.fromString("N"));
        assertEquals(MediaActivity.SelectedType.PHOTOS, MediaActivity.SelectedType.fromString("G"));
        assertEquals(MediaActivity.SelectedType.AUDIO, MediaActivity.SelectedType.fromString("X"));
        assertEquals(MediaRow.Type.VIDEO_LG, new MediaRow(item("<Item><Type>VIDEO</Type></Item>"), true, false).type);
        assertEquals(MediaRow.Type.NEWS, new MediaRow(item("<Item><Type>BLOG</Type></Item>"), false, false).type);
    }
}
