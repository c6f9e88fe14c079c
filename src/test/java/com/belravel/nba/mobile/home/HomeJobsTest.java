package com.belravel.nba.mobile.home;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.ui.SizeReportingRelativeLayout;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.accounts.AccountsTestSupport;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.gameday.activity.CardOptionsChooserActivity;
import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.home.data.FilterBarTab;
import com.belravel.nba.mobile.home.data.HomeData;
import com.belravel.nba.mobile.home.fragment.CardsListFragment;
import com.belravel.nba.mobile.home.fragment.EventCardsListFragment;
import com.belravel.nba.mobile.home.fragment.HomeFragmentPagerAdapter;
import com.belravel.nba.mobile.home.fragment.HomeGamesFragment;
import com.belravel.nba.mobile.home.fragment.HomeHighlightsFragment;
import com.belravel.nba.mobile.home.fragment.HomeMediaListFragment;
import com.belravel.nba.mobile.home.fragment.HomeScoreFragment;
import com.belravel.nba.mobile.home.fragment.HomeTwitterFragment;
import com.belravel.nba.mobile.home.fragment.HomeWebsiteFragment;
import com.belravel.nba.mobile.home.fragment.LiveCamerasFragment;
import com.belravel.nba.mobile.home.recycler.CardsRecyclerViewAdapter;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.video.CustomVideoPlayerActivity;
import com.nhl.gc1314.buf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInRunner;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home part's jobs, from the app's start on the stand-in server's data. */
@RunWith(StandInRunner.class)
public class HomeJobsTest {

    static boolean waitFor(Callable<Boolean> ready) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ready.call()) return true;
            Thread.sleep(100);
        }
        return false;
    }

    static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    static Node feed(String path) throws Exception {
        try (InputStream in = new URL(StandInServer.BASE + path).openStream()) {
            return NodeFactory.nodeFromStream(in);
        }
    }

    /** Job 1: the launcher shows the cards home with the feed's card tabs. */
    @Test
    public void cardsHomeShowsTheHomeFeedTabs() throws Exception {
        try (ActivityController<NBAHomeActivity> c = Robolectric.buildActivity(NBAHomeActivity.class).setup()) {
            final List<String> seen = new ArrayList<>();
            boolean shown = waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    seen.clear();
                    texts(c.get().getWindow().getDecorView(), seen);
                    return seen.contains("FOR YOU");
                }
            });
            assertTrue("card tabs not shown: " + seen, shown);
        }
    }

    /** Job 2: each card tab of the feed gets the page that loads its list. */
    @Test
    public void homeTabsGetTheirPages() throws Exception {
        HomeData data = new HomeData(feed("/feeds/Home/"));
        HomeFragmentPagerAdapter adapter = new HomeFragmentPagerAdapter(null, data.cardTabs);
        Class<?>[] expected = {CardsListFragment.class, EventCardsListFragment.class, HomeMediaListFragment.class,
                HomeGamesFragment.class, HomeScoreFragment.class, HomeHighlightsFragment.class,
                LiveCamerasFragment.class, HomeTwitterFragment.class, HomeWebsiteFragment.class};
        assertEquals(expected.length, adapter.getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(data.cardTabs.get(i).title, expected[i], adapter.getItem(i).getClass());
        }
        assertEquals("CARDS", data.defaultCardTabId);
    }

    /** Job 3: the CARDS feature shows the card grid of the cards URL and path. */
    @Test
    public void cardListShowsTheCardsOfItsPath() throws Exception {
        Intent intent = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/CARDS?path=/Card/Index"), RuntimeEnvironment.getApplication(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), CardListActivity.class).putExtra(CardListActivity.LOADING_PATH, "/Card/Index");
        }
        intent.setClass(RuntimeEnvironment.getApplication(), CardListActivity.class);
        try (ActivityController<CardListActivity> c = Robolectric.buildActivity(CardListActivity.class, intent).setup()) {
            final RecyclerView list = (RecyclerView) c.get().findViewById(R.id.card_activity_recycler_view);
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() { return list.getAdapter() != null && list.getAdapter().getItemCount() > 0; }
            }));
            assertEquals(8, list.getAdapter().getItemCount());
        }
    }

    /** Job 4: the card options list opens the chooser, which shows the config's options checked by default. */
    @Test
    public void cardOptionsChooserShowsTheConfigOptions() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardOptionsChooserActivity.class)
                .putExtra(CardOptionsChooserActivity.CONFIG_URL, "/Card/Options");
        try (ActivityController<CardOptionsChooserActivity> c = Robolectric.buildActivity(CardOptionsChooserActivity.class, intent).setup()) {
            final ListView list = (ListView) c.get().findViewById(R.id.card_options_list_view);
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() { return list.getAdapter() != null && list.getAdapter().getCount() == 3; }
            }));
            assertTrue(list.isItemChecked(0));
            assertTrue(!list.isItemChecked(2));
        }
    }

    /** Job 5: the classic home (cards style off) shows the feed's list tabs and its alert. */
    @Test
    public void classicHomeShowsListTabsAndAlert() throws Exception {
        try (final ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            final List<String> seen = new ArrayList<>();
            boolean shown = waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    seen.clear();
                    texts(c.get().getWindow().getDecorView(), seen);
                    return seen.contains("HIGHLIGHTS") && seen.contains("Holiday Skate on Saturday: tickets on sale now.");
                }
            });
            assertTrue("list tabs or alert not shown: " + seen, shown);
        }
    }

    /** The classic home's lists by tab id. */
    @SuppressWarnings("unchecked")
    static java.util.Map<String, ArrayList<HomeRow>> lists(HomeActivity home) throws Exception {
        java.lang.reflect.Field f = HomeActivity.class.getDeclaredField("listDataMap");
        f.setAccessible(true);
        return (java.util.Map<String, ArrayList<HomeRow>>) f.get(home);
    }

    /** Inline ads that come while the classic home's media list is shown go into that list on the UI thread. */
    @Test
    @SuppressWarnings("unchecked")
    public void inlineAdsGoIntoTheMediaListOnTheUiThread() throws Exception {
        try (final ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            final String media = HomeData.ListType.getId(HomeData.ListType.MEDIA);
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() throws Exception { return lists(c.get()).containsKey(media); }
            }));
            final boolean[] added = new boolean[2];   // an ad row went in; one went in off the UI thread
            lists(c.get()).put(media, new ArrayList<HomeRow>(lists(c.get()).get(media)) {
                @Override public void add(int i, HomeRow row) {
                    added[0] = true;
                    added[1] |= Looper.myLooper() != Looper.getMainLooper();
                    super.add(i, row);
                }
            });
            java.lang.reflect.Field cache = AdService.class.getDeclaredField("adsMap");
            cache.setAccessible(true);
            synchronized (AdService.class) {
                ((java.util.Map<String, AdsData>) cache.get(null)).put("HOME|", new AdsData(NodeFactory.nodeFromString("<Ads><InlineAds><Ad Id=\"a1\"/></InlineAds></Ads>")));
            }
            c.pause().resume();
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() { return added[0]; }
            }));
            assertFalse("ad rows inserted off the UI thread", added[1]);
        } finally {
            AdService.resetAdsMap();
        }
    }

    /** A sponsor image over the classic home's list takes its height off the list frame. */
    @Test
    public void sponsorImageHeightIsTakenOffTheListFrame() throws Exception {
        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            java.lang.reflect.Field f = SizeReportingRelativeLayout.class.getDeclaredField("listener");
            f.setAccessible(true);
            SizeReportingRelativeLayout.SizeReportListener sized = (SizeReportingRelativeLayout.SizeReportListener) f.get(c.get().findViewById(R.id.home_activity_root_frame));
            View frame = c.get().findViewById(R.id.filter_list_frame);
            sized.onSizeReported(1000, 1800, 0, 0);
            int plain = frame.getLayoutParams().height;
            GradientDrawable image = new GradientDrawable();
            image.setSize(10, 30);
            ImageView sponsor = (ImageView) c.get().findViewById(R.id.yinz_menu_activity_sponsor_header);
            sponsor.setImageDrawable(image);
            sponsor.setVisibility(View.VISIBLE);
            sized.onSizeReported(1000, 1800, 0, 0);
            assertEquals(plain - 30, frame.getLayoutParams().height);
        }
    }

    /** A submenu tab or tab bar config whose URL answers a body that is no XML gets no rows or tabs instead of crashing its loading thread. */
    @Test
    public void submenuWithAnUnparsableBodyGetsAnEmptyList() throws Exception {
        try (final ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            FilterBarTab tab = new FilterBarTab(HomeData.ListType.SUBMENU, "png_submenu");
            tab.url = StandInServer.BASE + "/images/branding_icon.png";
            java.lang.reflect.Method load = HomeActivity.class.getDeclaredMethod("loadSubMenuConfig", FilterBarTab.class);
            load.setAccessible(true);
            load.invoke(c.get(), tab);
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() throws Exception { return lists(c.get()).containsKey("png_submenu"); }
            }));
            assertTrue(lists(c.get()).get("png_submenu").isEmpty());
            String config = HomeActivity.TAB_BAR_CONFIG_URL;
            HomeActivity.TAB_BAR_CONFIG_URL = tab.url;   // the custom tab bar's config, the same way
            try {
                java.lang.reflect.Method tabs = HomeActivity.class.getDeclaredMethod("loadCustomTabConfigSync");
                tabs.setAccessible(true);
                tabs.invoke(c.get());
            } finally {
                HomeActivity.TAB_BAR_CONFIG_URL = config;
            }
        }
    }

    /** In a league whose app plays cameras in its own player, a LIVE tab camera tile opens that player with the tab's angles. */
    @Test
    public void cameraTileOpensTheCustomPlayerWithTheAngles() throws Exception {
        try (final ActivityController<NBAHomeActivity> c = Robolectric.buildActivity(NBAHomeActivity.class).setup()) {
            final RecyclerView[] cams = new RecyclerView[1];
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    android.support.v4.view.ViewPager p = (android.support.v4.view.ViewPager) c.get().findViewById(R.id.nba_homescreen_viewpager);
                    if (p == null || p.getAdapter() == null || p.getAdapter().getCount() < 7) return false;
                    p.setCurrentItem(6);
                    for (int i = 0; i < p.getChildCount(); i++) {
                        RecyclerView l = (RecyclerView) p.getChildAt(i).findViewById(R.id.camera_selection_fragment_list);
                        if (l != null && l.getChildCount() > 0) cams[0] = l;
                    }
                    return cams[0] != null;
                }
            }));
            BaseConfig.leagueOverrides.push("NRL");
            try {
                cams[0].getChildAt(0).performClick();
            } finally {
                BaseConfig.leagueOverrides.pop();
            }
            Intent started = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(CustomVideoPlayerActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(3, started.getParcelableArrayListExtra("List of video url and title").size());
        }
    }

    /** A card's header (STANDINGS, Atlantic Division) when it has no icon, its buttons (ALL EVENTS), the scores card's date, a media page's title, the LIVE tab's text and a thumbnail page (FEATURED's Team calendar) do not sit against the screen's edge. */
    @Test
    public void cardHeadersKeepTheirPadding() {
        int[][] views = {{R.layout.card_view_pager, R.id.card_view_header}, {R.layout.card_view_carousel, R.id.card_view_header},
                {R.layout.card_button, R.id.card_button_text}, {R.layout.header_current_game, R.id.header_date}, {R.layout.media_carousel_card, R.id.media_carousel_card_title},
                {R.layout.camera_selection_fragment, R.id.camera_selection_fragment_text}};
        for (int[] v : views)
            assertTrue(android.view.LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(v[0], null).findViewById(v[1]).getPaddingLeft() > 0);
        assertTrue(android.view.LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.card_view_image_page, null).getPaddingLeft() > 0);
    }

    /** A card's page dots stand centred under its header, as the headline's do, not against the screen's left edge. */
    @Test
    public void cardDotsAreCentred() {
        for (int layout : new int[]{R.layout.card_view_pager, R.layout.card_view_carousel}) {
            android.view.View dots = android.view.LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, new android.widget.LinearLayout(RuntimeEnvironment.getApplication()), false).findViewById(R.id.detail_dots);
            assertEquals(android.view.Gravity.CENTER_HORIZONTAL, ((android.widget.LinearLayout.LayoutParams) dots.getLayoutParams()).gravity);
        }
    }

    /** A sign-in made on another screen reloads the card list when it shows again. */
    @Test
    public void cardListReloadsAfterSignIn() throws Exception {
        AccountsTestSupport.accountsOn();
        Intent intent = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/CARDS?path=/Cards/List/"), RuntimeEnvironment.getApplication(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        try (ActivityController<CardListActivity> c = Robolectric.buildActivity(CardListActivity.class, intent).setup()) {
            final RecyclerView list = (RecyclerView) c.get().findViewById(R.id.card_activity_recycler_view);
            Callable<Boolean> loaded = new Callable<Boolean>() {
                public Boolean call() { return list.getAdapter().getItemCount() > 0; }
            };
            assertTrue(waitFor(loaded));
            c.pause();
            AccountsTestSupport.login();
            // the landing loads the profile after a sign-in; its events follow the sign-in's
            final boolean[] profile = new boolean[1];
            BelravelAccountManager.getBasicUserProfile(new BelravelAccountManager.AccountRequestListener() {
                public void onSuccess(AccountRequestType type, Object o) { profile[0] = true; }

                public void onFailure(AccountRequestType type, int code, SSOErrorResponse error) { }
            });
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() { return profile[0]; }
            }));
            ((CardsRecyclerViewAdapter) list.getAdapter()).setCards(new Card[0]);
            c.resume();
            assertTrue("not reloaded", waitFor(loaded));
        } finally {
            AccountsTestSupport.logout();
        }
    }

    /** A game card's pager swipes on past its game flow page to its shot tracker page; a game played shows no "appears once the game starts". */
    @Test
    public void gameCardPagesOnToItsShotTracker() throws Exception {
        Intent intent = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/CARDS?path=/Cards/List/"), RuntimeEnvironment.getApplication(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        try (final ActivityController<CardListActivity> c = Robolectric.buildActivity(CardListActivity.class, intent).setup()) {
            final RecyclerView list = (RecyclerView) c.get().findViewById(R.id.card_activity_recycler_view);
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() { return list.getAdapter().getItemCount() > 0; }
            }));
            final android.support.v4.view.ViewPager[] pager = new android.support.v4.view.ViewPager[1];
            assertTrue("game card", scrollToText(list, "LAST GAME") && waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    for (int i = 0; i < list.getChildCount(); i++) {
                        android.support.v4.view.ViewPager p = (android.support.v4.view.ViewPager) list.getChildAt(i).findViewById(R.id.card_view_pager_holder_255);
                        if (p != null && p.getAdapter() != null && p.getAdapter().getCount() == 3) pager[0] = p;
                    }
                    return pager[0] != null;
                }
            }));
            pager[0].setCurrentItem(1, true);
            pager[0].setCurrentItem(2, true);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, pager[0].getCurrentItem());
            assertTrue(pager[0].findViewById(R.id.st_shot_court).isShown());
            assertTrue(pager[0].findViewById(R.id.flow_preview_text).getVisibility() != View.VISIBLE && pager[0].findViewById(R.id.st_preview_text).getVisibility() != View.VISIBLE);
        }
    }

    /** An NFL card list's drive card shows its team, final play and stats apart, not on top of each other. */
    @Test
    public void driveCardLaysOutTeamFinalPlayAndStats() throws Exception {
        Intent intent = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/CARDS?path=/Cards/NFL/&league=NFL"), RuntimeEnvironment.getApplication(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        try (ActivityController<CardListActivity> c = Robolectric.buildActivity(CardListActivity.class, intent).setup()) {
            final RecyclerView list = (RecyclerView) c.get().findViewById(R.id.card_activity_recycler_view);
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() { return list.getAdapter().getItemCount() > 0; }
            }));
            assertTrue("drive card", scrollToText(list, "Touchdown pass"));
            int[] team = new int[2], play = new int[2], stats = new int[2];
            c.get().findViewById(R.id.team).getLocationOnScreen(team);
            c.get().findViewById(R.id.final_play).getLocationOnScreen(play);
            c.get().findViewById(R.id.drive_stat_row).getLocationOnScreen(stats);
            assertTrue("final play over the team", play[0] >= team[0] + c.get().findViewById(R.id.team).getWidth());
            assertTrue("stats over the final play", stats[1] >= play[1] + c.get().findViewById(R.id.final_play).getHeight());
        }
    }

    /** An option unchecked in the chooser drops its card from the card options list. */
    @Test
    public void uncheckedCardOptionDropsItsCard() throws Exception {
        Intent chooser = new Intent(RuntimeEnvironment.getApplication(), CardOptionsChooserActivity.class)
                .putExtra(CardOptionsChooserActivity.CONFIG_URL, "/options.xml");
        try (ActivityController<CardOptionsChooserActivity> c = Robolectric.buildActivity(CardOptionsChooserActivity.class, chooser).setup()) {
            final ListView options = (ListView) c.get().findViewById(R.id.card_options_list_view);
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() { return options.getAdapter() != null && options.getAdapter().getCount() == 5; }
            }));
            options.performItemClick(options.getChildAt(0), 0, options.getItemIdAtPosition(0));   // Draft off
        }
        Intent intent = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/CARD_OPTIONS_LIST?path=/Cards/List/&config=/options.xml"), RuntimeEnvironment.getApplication(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        try (ActivityController<CardOptionsCardListActivity> c = Robolectric.buildActivity(CardOptionsCardListActivity.class, intent).setup()) {
            final RecyclerView list = (RecyclerView) c.get().findViewById(R.id.card_activity_recycler_view);
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() { return list.getAdapter().getItemCount() > 0; }
            }));
            assertEquals(5, list.getAdapter().getItemCount());
        }
    }

    /** An option off by its Default and not yet chosen drops its card from the list, as the chooser shows it unchecked. */
    @Test
    public void cardOptionOffByDefaultDropsItsCard() throws Exception {
        Intent intent = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/CARD_OPTIONS_LIST?path=/Card/Index&config=/Card/Options"), RuntimeEnvironment.getApplication(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        try (ActivityController<CardOptionsCardListActivity> c = Robolectric.buildActivity(CardOptionsCardListActivity.class, intent).setup()) {
            final RecyclerView list = (RecyclerView) c.get().findViewById(R.id.card_activity_recycler_view);
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() { return list.getAdapter().getItemCount() > 0; }
            }));
            assertEquals(7, list.getAdapter().getItemCount());   // 9 cards: the hidden one and Scores (Default="false") dropped
        }
    }

    /** Job 6: the home's standings card shows the division from the team stats; shown again, the cached standings rebind without a crash. */
    @Test
    public void standingsCardShowsTheDivisionAgainWhenTheHomeIsShownAgain() throws Exception {
        try (final ActivityController<NBAHomeActivity> c = Robolectric.buildActivity(NBAHomeActivity.class).setup()) {
            final List<String> seen = new ArrayList<>();
            Callable<Boolean> standings = new Callable<Boolean>() {
                public Boolean call() {
                    seen.clear();
                    texts(c.get().getWindow().getDecorView(), seen);
                    return seen.contains("STANDINGS") && seen.contains("Buffalo") && seen.contains("PTS");
                }
            };
            assertTrue("standings not shown: " + seen, waitFor(standings));
            c.pause().stop().restart().start().resume();
            assertTrue("standings not shown again: " + seen, waitFor(standings));
        }
    }

    /** Job 7: closing the alert shows the headline pages: box scores with their buttons, the media page's items, the draft picks. */
    @Test
    public void headlineShowsBoxScoresMediaAndDraftPages() throws Exception {
        try (final ActivityController<NBAHomeActivity> c = Robolectric.buildActivity(NBAHomeActivity.class).setup()) {
            final TextView alert = (TextView) c.get().findViewById(R.id.nba_home_alert_text);
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() { return alert.isShown() && alert.getText().length() > 0; }
            }));
            c.get().findViewById(R.id.nba_home_alert_dismiss_button).performClick();
            final List<String> seen = new ArrayList<>();
            boolean shown = waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    seen.clear();
                    texts(c.get().findViewById(R.id.redesign_headline_headline_scroll), seen);
                    return seen.contains("PREVIEW") && seen.contains("TICKETS") && seen.contains("Adam Fantilli")
                            && seen.contains("Dec 15, 2026 | Sabres edge Leafs in overtime");
                }
            });
            assertTrue("headline pages not shown: " + seen, shown);
        }
    }

    /** Job 7: a finger's flick to the left pages the headline on to its next page. */
    @Test
    public void headlinePagesOnAFlick() throws Exception {
        try (final ActivityController<NBAHomeActivity> c = Robolectric.buildActivity(NBAHomeActivity.class).setup()) {
            final View headline = c.get().findViewById(R.id.redesign_headline_headline_scroll);
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() { return c.get().findViewById(R.id.nba_home_alert_dismiss_button).isShown(); }
            }));
            c.get().findViewById(R.id.nba_home_alert_dismiss_button).performClick();
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() { return headline.isShown() && headline.getWidth() > 0 && ((ViewGroup) headline).getChildCount() > 0; }
            }));
            int w = headline.getWidth(), y = headline.getHeight() / 2;
            long t = android.os.SystemClock.uptimeMillis();
            for (int i = 0; i <= 6; i++) {
                int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 6 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
                headline.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, action, w * (0.8f - 0.6f * Math.min(i, 5) / 5), y, 0));
            }
            // the display's frames move the scroll on as it snaps
            for (int f = 0; f < 60; f++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
                headline.computeScroll();
            }
            assertEquals(w, headline.getScrollX());
        }
    }

    /** Scrolls the list card by card until a card shows the text. */
    static boolean scrollToText(RecyclerView list, String text) throws Exception {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            for (int k = 0; k < 20; k++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                List<String> seen = new ArrayList<>();
                texts(list, seen);
                if (seen.contains(text)) return true;
                Thread.sleep(50);
            }
        }
        return false;
    }

    /** Job 8: the home's cards read the playoffs and draft caches, and the scores table card lists the day's games. */
    @Test
    public void homeCardsShowPlayoffsDraftAndScores() throws Exception {
        try (final ActivityController<NBAHomeActivity> c = Robolectric.buildActivity(NBAHomeActivity.class).setup()) {
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    RecyclerView l = (RecyclerView) c.get().findViewById(R.id.card_activity_recycler_view);
                    return l != null && l.getAdapter() != null && l.getAdapter().getItemCount() > 5;
                }
            }));
            RecyclerView list = (RecyclerView) c.get().findViewById(R.id.card_activity_recycler_view);
            assertTrue("playoffs card", scrollToText(list, "Game 2"));
            assertTrue("draft card", scrollToText(list, "Lane Hutson"));
            assertTrue("scores card", scrollToText(list, "Maple Leafs"));
        }
    }

    /** The home's SCORES tab gives a live game's state as the feed says it (2nd 10:12), not the state's code (CURRENT). */
    @Test
    public void scoresTabShowsTheLiveGamesState() throws Exception {
        try (final ActivityController<NBAHomeActivity> c = Robolectric.buildActivity(NBAHomeActivity.class).setup()) {
            final List<String> seen = new ArrayList<>();
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    android.support.v4.view.ViewPager p = (android.support.v4.view.ViewPager) c.get().findViewById(R.id.nba_homescreen_viewpager);
                    if (p == null || p.getAdapter() == null || p.getAdapter().getCount() < 5) return false;
                    p.setCurrentItem(4);
                    for (int i = 0; i < p.getChildCount(); i++) {
                        RecyclerView l = (RecyclerView) p.getChildAt(i).findViewById(R.id.home_screen_recycler);
                        if (l != null && l.getAdapter() instanceof com.belravel.nba.mobile.home.recycler.ScoresRecyclerViewAdapter
                                && l.getAdapter().getItemCount() >= 3) {
                            l.scrollToPosition(l.getAdapter().getItemCount() - 1);
                            return true;
                        }
                    }
                    return false;
                }
            }));
            assertTrue("live game state: " + seen, waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    seen.clear();
                    texts(c.get().getWindow().getDecorView(), seen);
                    return seen.contains("2nd 10:12");
                }
            }));
        }
    }

    /** The playoffs card's unplayed game keeps its own chip colour, not that of the last winner's chip. */
    @Test
    public void playoffsUnplayedChipKeepsItsOwnColour() throws Exception {
        try (final ActivityController<NBAHomeActivity> c = Robolectric.buildActivity(NBAHomeActivity.class).setup()) {
            assertTrue("playoffs card", waitFor(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    RecyclerView l = (RecyclerView) c.get().findViewById(R.id.card_activity_recycler_view);
                    return l != null && l.getAdapter() != null && scrollToText(l, "Game 2");
                }
            }));
            ViewGroup chips = (ViewGroup) c.get().findViewById(R.id.playoffs_chips_frame);
            int n = chips.getChildCount();
            GradientDrawable won = (GradientDrawable) ((ImageView) chips.getChildAt(n - 2).findViewById(R.id.playoffs_chip_circle)).getDrawable();
            GradientDrawable unplayed = (GradientDrawable) ((ImageView) chips.getChildAt(n - 1).findViewById(R.id.playoffs_chip_circle)).getDrawable();
            assertNotEquals(won.getColor().getDefaultColor(), unplayed.getColor().getDefaultColor());
        }
    }
}
