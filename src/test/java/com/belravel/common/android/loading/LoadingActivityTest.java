package com.belravel.common.android.loading;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.nhl.gc1314.buf.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LoadingActivity's feed URL and its load (off the main thread) then populate (on it) cycle. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingActivityTest {

    /** A screen showing one news article of the stand-in server. */
    public static class ArticleScreen extends LoadingActivity {
        String id = "a1";
        volatile Node loaded;
        volatile Thread loadThread;
        int populated;
        boolean populatedOnMain;

        @Override protected int getLoadingPath() { return R.string.LOADING_PATH_NEWS; }
        @Override protected String getLoadingId() { return id; }
        @Override protected void loadWithNode(Node node) { loadThread = Thread.currentThread(); loaded = node; }
        @Override protected void populate() { populated++; populatedOnMain = Looper.myLooper() == Looper.getMainLooper(); }
        String url() { return getLoadingUrl(); }
        boolean spinnerShowing() { return spinnerFrame.getVisibility() == View.VISIBLE; }
    }

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        YinzMenuActivity.RESOURCE_LAYOUT = R.layout.yinz_side_menu_activity;
        YinzMenuActivity.RESOURCE_ID_FRAME = R.id.yinz_menu_activity_frame;
        YinzMenuActivity.RESOURCE_ID_TITLEBAR = R.id.yinz_menu_activity_titlebar;
        YinzMenuActivity.RESOURCE_ID_DRAWER_LAYOUT = R.id.drawer_layout;
        YinzMenuActivity.RESOURCE_ID_SPINNER_FRAME = R.id.yinz_menu_activity_spinner_frame;
        YinzMenuActivity.RESOURCE_ID_SPINNER = R.id.yinz_menu_activity_spinner;
        BaseConfig.leagueOverrides.clear();
        BaseConfig.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.base_url));
    }

    private static void waitFor(ArticleScreen screen, boolean untilPopulated) throws InterruptedException {
        for (int i = 0; i < 250 && (untilPopulated ? screen.populated == 0 : screen.isLoading()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void urlIsBaseUrlPlusPathStringPlusIdAndGroup() {
        ArticleScreen screen = Robolectric.buildActivity(ArticleScreen.class).get();
        assertEquals("http://127.0.0.1:18080/feeds/News/Article/a1", screen.url());

        Intent grouped = new Intent(RuntimeEnvironment.getApplication(), ArticleScreen.class)
                .putExtra(LoadingActivity.EXTRA_GROUP_ID, "east");
        ArticleScreen inGroup = Robolectric.buildActivity(ArticleScreen.class, grouped).get();
        assertEquals("http://127.0.0.1:18080/feeds/News/Article/a1?group_id=east", inGroup.url());
    }

    @Test
    public void feedIsReadOffTheMainThreadThenPopulatedOnIt() throws InterruptedException {
        try (ActivityController<ArticleScreen> c = Robolectric.buildActivity(ArticleScreen.class)) {
            ArticleScreen screen = c.get();
            screen.setTheme(R.style.AppTheme);
            c.setup();
            waitFor(screen, true);

            assertNotNull(screen.loaded);
            assertEquals("Article", screen.loaded.name);
            assertEquals("a1", screen.loaded.getTextForChild("Id"));
            assertNotSame(Looper.getMainLooper().getThread(), screen.loadThread);
            assertEquals(1, screen.populated);
            assertTrue(screen.populatedOnMain);
            assertFalse(screen.spinnerShowing());
        }
    }

    @Test
    public void missingFeedIsNotPopulated() throws InterruptedException {
        ArticleScreen screen;
        try (ActivityController<ArticleScreen> c = Robolectric.buildActivity(ArticleScreen.class)) {
            screen = c.get();
            screen.id = "no-such-article";
            screen.setTheme(R.style.AppTheme);
            c.setup();
            waitFor(screen, false);
            assertFalse(screen.isLoading());
            assertEquals(0, screen.populated);
            assertFalse(screen.spinnerShowing());
        }
    }
}
