package com.belravel.common.android.ui.menu;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belravel.common.android.radio.RadioData;
import com.belravel.common.android.radio.RadioService;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.NodeFactory;
import com.nhl.gc1314.buf.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu screens' navigation menu, how a menu tap opens a screen, and the intent extras they read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YinzMenuActivityTest {

    public static class Screen extends YinzMenuActivity {
        CharSequence shownTitle() { return getSupportActionBar().getTitle(); }
        boolean drawerIndicator() { return mDrawerToggle.isDrawerIndicatorEnabled(); }
    }

    public static class OtherScreen extends YinzMenuActivity {
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private YinzMenuActivity.NavigationMenuIntentResolver appResolver;
    private boolean appNetworkMenu;

    @Before
    public void setUp() {
        appResolver = YinzMenuActivity.INTENT_RESOLVER;
        appNetworkMenu = YinzMenuActivity.NETWORK_MENU_CONFIG;
        YinzMenuActivity.RESOURCE_LAYOUT = R.layout.yinz_side_menu_activity;
        YinzMenuActivity.RESOURCE_ID_FRAME = R.id.yinz_menu_activity_frame;
        YinzMenuActivity.RESOURCE_ID_TITLEBAR = R.id.yinz_menu_activity_titlebar;
        YinzMenuActivity.RESOURCE_ID_DRAWER_LAYOUT = R.id.drawer_layout;
        YinzMenuActivity.RESOURCE_ID_SIDE_MENU = R.id.yinz_side_menu_activity_menu;
        YinzMenuActivity.RESOURCE_ID_STRING_DRAWER_OPEN = R.string.drawer_open;
        YinzMenuActivity.RESOURCE_ID_STRING_DRAWER_CLOSE = R.string.drawer_close;
        YinzMenuActivity.NETWORK_MENU_CONFIG = false;
        YinzMenuActivity.INTENT_RESOLVER = new YinzMenuActivity.NavigationMenuIntentResolver() {
            @Override
            public Intent intentForEntry(Context context, NavigationMenuEntry entry) {
                return entry.url.startsWith("yc://") ? new Intent(context, OtherScreen.class) : null;
            }
        };
        NavigationMenu.RESOURCE_ID_CONFIG_FILE = R.raw.navigation_menu;
        BaseConfig.isTABLET = false;
        BaseConfig.leagueOverrides.clear();
    }

    @After
    public void tearDown() {
        YinzMenuActivity.INTENT_RESOLVER = appResolver;
        YinzMenuActivity.NETWORK_MENU_CONFIG = appNetworkMenu;
        app.getSharedPreferences(NavigationMenu.PREFS_FILE, Context.MODE_PRIVATE).edit().clear().commit();
    }

    private ActivityController<Screen> start(Intent intent) {
        ActivityController<Screen> c = Robolectric.buildActivity(Screen.class, intent);
        c.get().setTheme(R.style.AppTheme);
        return c.setup();
    }

    @Test
    public void menuComesFromTheRawFileUnlessANetworkCopyIsStored() {
        List<NavigationSideMenuEntry> entries = NavigationMenu.loadEntries(app);
        assertEquals(NavigationMenuEntry.EntryType.SECTION, entries.get(0).type);
        assertEquals("Home", entries.get(1).title);
        assertEquals("yc://feature/HOME", entries.get(1).url);

        app.getSharedPreferences(NavigationMenu.PREFS_FILE, Context.MODE_PRIVATE).edit()
                .putString(NavigationMenu.PREFS_MENU_CONFIG, "<Menu><Item Type=\"ITEM\"><Title>Only</Title><Url>yc://feature/NEWS</Url>"
                        + "<Item><Title>Sub</Title><Url>yc://feature/SCORES</Url></Item></Item>"
                        + "<Item Devices=\"tablet\"><Title>Tablet only</Title></Item></Menu>").commit();
        assertEquals("Home", NavigationMenu.loadEntries(app).get(1).title);

        YinzMenuActivity.NETWORK_MENU_CONFIG = true;
        entries = NavigationMenu.loadEntries(app);
        assertEquals(1, entries.size());
        assertEquals("Only", entries.get(0).title);
        assertEquals("Sub", entries.get(0).children.get(0).title);
    }

    @Test
    public void aMenuTapOpensTheResolvedScreenInPlaceOfTheCurrentOne() {
        try (ActivityController<Screen> c = start(new Intent(app, Screen.class))) {
            Screen screen = c.get();
            NavigationSideMenuEntry news = NavigationMenu.loadEntries(app).get(1);
            screen.navigationItemClicked(news);

            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(OtherScreen.class.getName(), started.getComponent().getClassName());
            assertEquals(news.url, YinzMenuActivity.GET_YCURL.getYCUrlforIntent(started));
            assertTrue(screen.isFinishing());

            NavigationMenuEntry unresolved = new NavigationMenuEntry(NavigationMenuEntry.EntryType.ITEM, "9");
            unresolved.url = "http://nowhere";
            screen.navigationItemClicked(unresolved);
            assertEquals(null, shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void theScreenFollowsTheExtrasOfItsIntent() {
        Intent intent = new Intent(app, Screen.class)
                .putExtra("Yinz Menu Activity is low level feature", true)
                .putExtra("Extra default button link label", "NEWS")
                .putExtra("YinzMenuActiivty override league param", "NBA")
                .putExtra("Extra YCUrl back up for the intent", "yc://feature/NEWS");
        try (ActivityController<Screen> c = start(intent)) {
            Screen screen = c.get();
            assertEquals("NEWS", screen.shownTitle().toString());
            assertFalse(screen.drawerIndicator());
            assertEquals("NBA", BaseConfig.leagueOverrides.peek());
            assertEquals("yc://feature/NEWS", YinzMenuActivity.GET_YCURL.getYCUrlforIntent(screen.getIntent()));

            c.pause();
            assertFalse(BaseConfig.leagueOverrides.contains("NBA"));
            c.resume();
            assertEquals("NBA", BaseConfig.leagueOverrides.peek());
        }
    }

    @Test
    public void aTitleTheScreenSetsGetsRoomInTheBarBesideItsViews() {
        try (ActivityController<Screen> c = start(new Intent(app, Screen.class))) {
            c.get().setTitle("SETTINGS");
            shadowOf(Looper.getMainLooper()).idle();
            YinzToolbar bar = (YinzToolbar) c.get().findViewById(R.id.yinz_menu_activity_titlebar);
            View title = null;
            for (int i = 0; i < bar.getChildCount(); i++)
                if (bar.getChildAt(i) instanceof TextView && "SETTINGS".equals(((TextView) bar.getChildAt(i)).getText().toString()))
                    title = bar.getChildAt(i);
            assertTrue(title != null && title.getWidth() > 0);
        }
    }

    @Test
    public void anAdditionalRightButtonStandsBesideTheOneThere() {
        try (ActivityController<Screen> c = start(new Intent(app, Screen.class))) {
            YinzToolbar bar = (YinzToolbar) c.get().findViewById(R.id.yinz_menu_activity_titlebar);
            View refresh = bar.setRightIconButton(android.R.drawable.ic_menu_rotate, null);
            View share = bar.setAdditionalRightIconButton(c.get(), android.R.drawable.ic_menu_share, null);
            assertTrue(refresh.getParent() != null && refresh.getParent() == share.getParent());
        }
    }

    @Test
    public void theToolbarRadioListensOnlyForItsLastStreamAndWhileItsScreenLives() throws Exception {
        boolean appRadio = YinzMenuActivity.has_titlebar_radio;
        int appRadioLayout = YinzMenuActivity.RESOURCE_LAYOUT_TITLEBAR_RADIO_BUTTON;
        YinzMenuActivity.has_titlebar_radio = true;
        YinzMenuActivity.RESOURCE_LAYOUT_TITLEBAR_RADIO_BUTTON = R.layout.button_icon_radio_headline;
        Field field = RadioService.class.getDeclaredField("listeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(null);
        RadioService.clearRadioListeners();
        try {
            ActivityController<Screen> c = start(new Intent(app, Screen.class));
            RadioData data = new RadioData(NodeFactory.nodeFromString("<Radio><Stream Id=\"pbp\"><Url>http://127.0.0.1:18080/audio/chant.mp3</Url></Stream></Radio>"));
            c.get().setRadioStream(data);
            c.get().setRadioStream(data);
            assertEquals(1, listeners.size());
            c.pause().stop().destroy();
            assertEquals(0, listeners.size());
        } finally {
            YinzMenuActivity.has_titlebar_radio = appRadio;
            YinzMenuActivity.RESOURCE_LAYOUT_TITLEBAR_RADIO_BUTTON = appRadioLayout;
        }
    }

    @Test
    public void bottomTabLabelsStandOnOneLineWithTheMoreTabsLabel() {
        android.widget.LinearLayout tab = (android.widget.LinearLayout) View.inflate(app, R.layout.yinz_bottom_tab, null);
        assertEquals(android.view.Gravity.BOTTOM, tab.getGravity() & android.view.Gravity.VERTICAL_GRAVITY_MASK);
    }
}
