package com.belravel.nba.mobile.cheerleaders.calendar;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.billing.SubscriptionManager;
import com.belravel.nba.mobile.cheerleaders.calendar.data.CheerleaderCalendarData;
import com.nhl.gc1314.buf.R;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the cheerleader calendar behind the subscription; unpaid, only the first three slides open. */
@RunWith(StandInRunner.class)
public class CheerleaderCalendarJobsTest {

    @Test
    public void unpaidSlideshowShowsThreeFreeSlidesAndLocksTheRest() throws Exception {
        CheerleaderCalendarData photos;
        try (InputStream in = new URL(StandInServer.BASE + "/feeds/Cheerleaders/Calendar/").openStream()) {
            photos = new CheerleaderCalendarData(NodeFactory.nodeFromStream(in));
        }
        assertEquals(8, photos.size());
        assertFalse(SubscriptionManager.isSubscriptionAuthorized());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheerleaderCalendarSlideshowActivity.class)
                .putExtra(CheerleaderCalendarSlideshowActivity.EXTRA_PHOTOS, photos)
                .putExtra(CheerleaderCalendarSlideshowActivity.EXTRA_TITLE, "Cheerleaders")
                .putExtra(CheerleaderCalendarSlideshowActivity.EXTRA_START_INDEX, 0)
                .putExtra(CheerleaderCalendarSlideshowActivity.EXTRA_SLIDESHOW_TYPE, CheerleaderCalendarSlideshowActivity.CalendarSlideshowType.CALENDAR.name());
        try (ActivityController<CheerleaderCalendarSlideshowActivity> c = Robolectric.buildActivity(CheerleaderCalendarSlideshowActivity.class, intent).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup frame = (ViewGroup) c.get().findViewById(R.id.calendar_slideshow_frame);
            assertEquals(8, frame.getChildCount());
            assertNotNull(frame.getChildAt(2).findViewById(R.id.calendar_slideshow_image));
            assertNull(frame.getChildAt(3).findViewById(R.id.calendar_slideshow_image));
        }
    }
}
