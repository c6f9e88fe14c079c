package com.belravel.nba.mobile.calendar.events;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.android.loading.ListLoadingActivity;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;

import standin.StandInRunner;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Venue events: the events list (EVENT_LIST) and an event's detail screen. */
@RunWith(StandInRunner.class)
public class EventJobsTest {

    /** Job 5: the list feed gives its events with their rows; the detail screen loads the event. */
    @Test
    public void eventsListAndEventDetail() throws Exception {
        Intent list = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/EVENT_LIST"), RuntimeEnvironment.getApplication(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertEquals(EventsListActivity.class.getName(), list.getComponent().getClassName());
        EventsData events;
        try (InputStream in = new URL(StandInServer.BASE + "/feeds/Venue/Events/").openStream()) {
            events = new EventsData(NodeFactory.nodeFromStream(in));
        }
        assertEquals(5, events.size());
        assertEquals(EventRow.Type.EVENT, new EventRow(events.get(0)).type);

        // The list screen: a web event's row opens its page (native ones open nothing from the list).
        try (ActivityController<EventsListActivity> c = Robolectric.buildActivity(EventsListActivity.class, list).setup()) {
            ListView rows = (ListView) c.get().findViewById(ListLoadingActivity.RESOURCE_ID_LIST);
            for (int i = 0; i < 100 && (rows.getAdapter() == null || rows.getAdapter().getCount() < 5); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            int web = -1;
            for (int i = 0; i < rows.getAdapter().getCount(); i++)
                if ("E1002".equals(((EventRow) rows.getAdapter().getItem(i)).event.id)) web = i;
            rows.performItemClick(null, web, 0);
            Intent page = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("Web activity extra url").endsWith("/web/events/E1002.html"));
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class).putExtra(EventDetailActivity.EXTRA_ID, "E1001");
        try (ActivityController<EventDetailActivity> c = Robolectric.buildActivity(EventDetailActivity.class, intent).setup()) {
            for (int i = 0; i < 100 && c.get().data == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(c.get().data);
            assertEquals("Holiday Skate", c.get().data.title);
            assertEquals("Holiday Skate", c.get().mEventTitle.getText().toString());
        }
    }

    /** A detail without a date or tickets: no date, and the tickets button hides. */
    @Test
    public void eventDetailWithoutDateOrTickets() {
        EventDetailData data = new EventDetailData(NodeFactory.nodeFromString("<Event Id=\"x\"><Title>T</Title></Event>"));
        assertNull(data.date);
        assertEquals("", data.ticketUrl);
        assertEquals("T", data.getHeadline());
    }

    /** A venue event with a bad timestamp is skipped, the others load. */
    @Test
    public void badEventTimestampIsSkipped() {
        EventsData events = new EventsData(NodeFactory.nodeFromString("<L><Events>"
                + "<Event Id=\"a\" Type=\"E\" DetailType=\"W\"><Date Timestamp=\"bad\"/></Event>"
                + "<Event Id=\"b\" Type=\"E\" DetailType=\"W\"><Date Timestamp=\"2026-12-19T13:00:00-05:00\"/></Event>"
                + "</Events></L>"));
        assertEquals(1, events.size());
        assertEquals("b", events.get(0).id);
        assertEquals(VenueEvent.DetailType.WEB, events.get(0).detail_type);
        assertEquals(EventRow.Type.SIMPLE_EVENT, new EventRow(events.get(0)).type);
        assertTrue(events.get(0).date_formatted.length() > 0);
    }
}
