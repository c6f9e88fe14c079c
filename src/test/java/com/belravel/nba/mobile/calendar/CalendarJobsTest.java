package com.belravel.nba.mobile.calendar;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.calendar.data.GameCalendarData;
import com.belravel.nba.mobile.calendar.data.LeagueCalendarData;
import com.belravel.nba.mobile.calendar.events.VenueCalendarActivity;
import com.belravel.nba.mobile.calendar.events.VenueCalendarData;
import com.belravel.nba.mobile.calendar.sync.CalendarSyncListener;
import com.belravel.nba.mobile.calendar.sync.CalendarUpdateSyncAdapter;
import com.belravel.nba.mobile.calendar.sync.DeviceCalendarStandInProvider;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterActivity;
import com.belravel.nba.mobile.media.photos.slideshow.PhotoSlideshowActivity;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.nhl.gc1314.buf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInRunner;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar part's jobs, from the app's joins on the stand-in server's data. */
@RunWith(StandInRunner.class)
public class CalendarJobsTest {

    static boolean waitFor(Callable<Boolean> ready) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ready.call()) return true;
            Thread.sleep(100);
        }
        return false;
    }

    static com.belravel.common.android.xml.Node feed(String path) throws Exception {
        try (InputStream in = new URL(StandInServer.BASE + path).openStream()) {
            return NodeFactory.nodeFromStream(in);
        }
    }

    /** Job 1: SCHED opens the team calendar, which loads the team's games. */
    @Test
    public void teamCalendarLoadsTheGames() throws Exception {
        Intent intent = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/SCHED"), RuntimeEnvironment.getApplication(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertEquals(CalendarActivity.class.getName(), intent.getComponent().getClassName());
        try (final ActivityController<CalendarActivity> c = Robolectric.buildActivity(CalendarActivity.class, intent).setup()) {
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() { return c.get().data != null; }
            }));
            GameCalendarData data = (GameCalendarData) c.get().data;
            assertEquals(6, data.size());
            assertEquals("Buffalo Sabres", data.team.fullName);
            assertTrue(data.hasEventInCurrentMonth() || data.getNextFutureEvent() != null);
            // The bar names the month first shown, before any paging.
            TextView month = (TextView) ((ViewGroup) c.get().findViewById(R.id.titlebar_view_center)).getChildAt(0);
            assertEquals(c.get().monthNameFormat.format(c.get().calendar.getCurrentMonth().getTime()), month.getText().toString());
        }
    }

    /** Job 2: SCHED?isLeagueCalendar=true opens the league calendar, which groups the league's games by day. */
    @Test
    public void leagueCalendarLoadsTheLeagueDays() throws Exception {
        Intent intent = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/SCHED?isLeagueCalendar=true"), RuntimeEnvironment.getApplication(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertEquals(LeagueCalendarActivity.class.getName(), intent.getComponent().getClassName());
        try (final ActivityController<LeagueCalendarActivity> c = Robolectric.buildActivity(LeagueCalendarActivity.class, intent).setup()) {
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() { return c.get().data != null; }
            }));
            LeagueCalendarData data = (LeagueCalendarData) c.get().data;
            assertEquals(4, data.size());
        }
    }

    /** A game day shown outside the calendar's month shows its game count. */
    @Test
    public void leagueCalendarDayOutsideTheMonthShowsItsGameCount() throws Exception {
        Intent intent = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/SCHED?isLeagueCalendar=true"), RuntimeEnvironment.getApplication(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        try (final ActivityController<LeagueCalendarActivity> c = Robolectric.buildActivity(LeagueCalendarActivity.class, intent).setup()) {
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() { return c.get().data != null; }
            }));
            java.util.Map.Entry<com.belravel.nba.mobile.calendar.data.Event.EventDate, java.util.List<com.belravel.nba.mobile.gamestats.scores.ScoresGame>> day = ((LeagueCalendarData) c.get().data).entrySet().iterator().next();
            android.view.View cell = c.get().getDay(new java.util.GregorianCalendar(day.getKey().year, day.getKey().month, day.getKey().day), false, false, false);
            TextView count = (TextView) cell.findViewById(R.id.calendar_day_opponent_out);
            assertEquals(android.view.View.VISIBLE, count.getVisibility());
            assertEquals(day.getValue().size() + " GMS", count.getText().toString());
        }
    }

    /** A day chosen after paging another day's games shows its first game, not an empty page past its last, under a dot for each page. */
    @Test
    public void leagueCalendarDayChosenAfterPagingShowsItsFirstGame() throws Exception {
        Intent intent = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/SCHED?isLeagueCalendar=true"), RuntimeEnvironment.getApplication(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        try (final ActivityController<LeagueCalendarActivity> c = Robolectric.buildActivity(LeagueCalendarActivity.class, intent).setup()) {
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() { return c.get().data != null; }
            }));
            com.belravel.common.android.ui.flinger.HorizontalFlingerLayout pages = (com.belravel.common.android.ui.flinger.HorizontalFlingerLayout) c.get().findViewById(R.id.detail_flinger);
            // a day of two games, then a day of one (the feed's days, in the local time zone)
            com.belravel.nba.mobile.calendar.data.Event.EventDate two = null, one = null;
            for (java.util.Map.Entry<com.belravel.nba.mobile.calendar.data.Event.EventDate, java.util.List<com.belravel.nba.mobile.gamestats.scores.ScoresGame>> day : ((LeagueCalendarData) c.get().data).entrySet()) {
                if (day.getValue().size() == 2) two = day.getKey();
                if (day.getValue().size() == 1) one = day.getKey();
            }
            c.get().selectDay(new java.util.GregorianCalendar(two.year, two.month, two.day));
            // a dot for each of the day's pages
            assertEquals(2, (int) org.robolectric.util.ReflectionHelpers.getField(c.get().findViewById(R.id.detail_dots), "n_dots"));
            pages.setSelectedChild(1);
            c.get().selectDay(new java.util.GregorianCalendar(one.year, one.month, one.day));
            pages.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(300, android.view.View.MeasureSpec.EXACTLY));
            pages.layout(0, 0, 1080, 300);
            assertEquals(1, pages.getChildCount());
            assertEquals(0, pages.getScrollX());
        }
    }

    /** Job 3: the calendar sync writes the schedule's games into the device calendar and reports success. */
    @Test
    public void calendarSyncWritesTheGamesIntoTheDeviceCalendar() throws Exception {
        Robolectric.setupContentProvider(DeviceCalendarStandInProvider.class, CalendarContract.AUTHORITY);
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicBoolean result = new AtomicBoolean();
        CalendarUpdateSyncAdapter.updateCalendar(RuntimeEnvironment.getApplication(), new CalendarSyncListener() {
            @Override
            public void onCalendarSyncComplete(boolean success) {
                result.set(success);
                done.countDown();
            }
        }, 0, true);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertTrue(result.get());
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor events = cr.query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events.TITLE}, null, null, null)) {
            assertEquals(6, events.getCount());
            events.moveToFirst();
            assertTrue(events.getString(0).startsWith("Sabres "));
        }
        try (Cursor calendars = cr.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars.NAME}, null, null, null)) {
            calendars.moveToFirst();
            assertEquals("Buffalo Sabres Schedule", calendars.getString(0));
        }
    }

    /** Job 4: the venue calendar's feed gives the events by day. */
    @Test
    public void venueCalendarFeedGivesEventsByDay() throws Exception {
        VenueCalendarData data = new VenueCalendarData(feed("/feeds/Venue/Calendar/"));
        int count = 0;
        for (java.util.List<?> day : data.values()) count += day.size();
        assertEquals(7, count);
        assertNotNull(data.getEarliestEvent());
    }

    /** The venue and league calendars' today mark, shown on today's cell, is drawn. */
    @Test
    public void calendarTodayMarkIsDrawn() {
        for (int layout : new int[] {R.layout.calendar_venue_day, R.layout.calendar_day})
            assertNotNull(android.view.LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null).findViewById(R.id.calendar_day_today).getBackground());
    }

    /** A day of two events pages them just under the month grid, each laid out as the day of one event. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void venueCalendarDayOfTwoEventsPagesThemUnderTheGrid() throws Exception {
        try (final ActivityController<VenueCalendarActivity> c = Robolectric.buildActivity(VenueCalendarActivity.class).setup().visible()) {
            final ViewGroup pager = (ViewGroup) c.get().findViewById(R.id.venue_calendar_detail_flinger);
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() { return c.get().findViewById(R.id.event_title) != null; }
            }));
            c.get().selectDay(new java.util.GregorianCalendar(2026, java.util.Calendar.DECEMBER, 19));
            shadowOf(Looper.getMainLooper()).idle();
            android.view.View root = c.get().getWindow().getDecorView();
            android.util.DisplayMetrics screen = c.get().getResources().getDisplayMetrics();
            root.measure(android.view.View.MeasureSpec.makeMeasureSpec(screen.widthPixels, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(screen.heightPixels, android.view.View.MeasureSpec.EXACTLY));
            root.layout(0, 0, screen.widthPixels, screen.heightPixels);
            assertEquals(2, pager.getChildCount());
            android.view.View page = pager.getChildAt(0);
            int[] at = new int[2], title = new int[2], venue = new int[2];
            pager.getLocationInWindow(at);
            page.findViewById(R.id.event_title).getLocationInWindow(title);
            android.view.View venueLine = page.findViewById(R.id.event_item_venue);
            venueLine.getLocationInWindow(venue);
            // the event's lines sit at the page's top, whole, not halfway down the screen
            assertTrue(title[1] - at[1] < 24 * screen.density);
            assertTrue(venue[1] + venueLine.getHeight() <= at[1] + pager.getHeight());
        }
    }

    /** Job 6: the cheerleader roster shows its grid, and a cheerleader opens the photo slideshow. */
    @Test
    public void cheerleaderRosterOpensTheSlideshow() throws Exception {
        try (final ActivityController<CheerleaderRosterActivity> c = Robolectric.buildActivity(CheerleaderRosterActivity.class).setup()) {
            final RecyclerView grid = (RecyclerView) c.get().findViewById(R.id.cheerleader_activity_recycler_view);
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() { return grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6; }
            }));
            grid.measure(1080, 1920);
            grid.layout(0, 0, 1080, 1920);
            grid.getChildAt(0).performClick();
            Intent next = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(PhotoSlideshowActivity.class.getName(), next.getComponent().getClassName());
        }
    }

}
