package com.belravel.nba.mobile.cheerleaders.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.billing.SubscriptionManager;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.nhl.gc1314.buf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the cheerleader calendar from its menu link, behind the subscription; unpaid, it asks to subscribe, its gallery tab opens, and only the first three slides open. */
@RunWith(StandInRunner.class)
public class CheerleaderCalendarJobsTest {

    /** The calendar's own title bar segment, CALENDAR, shows as chosen, as GALLERY and VIDEOS do on theirs. */
    @Test
    public void calendarSegmentIsChosen() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent open = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/CHEER_CAL"), from, URLResolver.LaunchType.DO_NOT_LAUNCH);
        try (ActivityController<CheerleaderCalendarActivity> c = Robolectric.buildActivity(CheerleaderCalendarActivity.class, open).setup()) {
            assertTrue(c.get().findViewById(R.id.button_segmented_left).isSelected());
        }
    }

    @Test
    public void unpaidCalendarAsksToSubscribeAndItsSlideshowLocksAllButThreeSlides() throws Exception {
        assertFalse(SubscriptionManager.isSubscriptionAuthorized());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent open = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/CHEER_CAL"), from, URLResolver.LaunchType.DO_NOT_LAUNCH);
        Intent slideshow;
        try (ActivityController<CheerleaderCalendarActivity> c = Robolectric.buildActivity(CheerleaderCalendarActivity.class, open).setup()) {
            CheerleaderCalendarActivity a = c.get();
            ViewGroup thumbs = (ViewGroup) a.findViewById(R.id.calendar_thumbs_frame);
            for (int i = 0; i < 50 && thumbs.getChildCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            assertEquals(11, thumbs.getChildCount());                 // page 1: the cover and 19 thumbnails, two to a row
            assertNotNull(ShadowDialog.getLatestDialog());                  // unpaid: the purchase prompt
            a.findViewById(R.id.titlebar_arrows_right).performClick();     // page 2, whose cover is the calendar's 21st photo
            shadowOf(Looper.getMainLooper()).idle();
            a.findViewById(R.id.calendar_cover_image).performClick();
            slideshow = shadowOf(a).getNextStartedActivity();
            assertEquals(CheerleaderCalendarSlideshowActivity.class.getName(), slideshow.getComponent().getClassName());
            a.findViewById(R.id.button_segmented_center).performClick();   // the gallery tab
            assertEquals(CheerleaderCalendarGalleryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        try (ActivityController<CheerleaderCalendarSlideshowActivity> c = Robolectric.buildActivity(CheerleaderCalendarSlideshowActivity.class, slideshow).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup frame = (ViewGroup) c.get().findViewById(R.id.calendar_slideshow_frame);
            assertEquals(22, frame.getChildCount());
            assertNotNull(frame.getChildAt(2).findViewById(R.id.calendar_slideshow_image));
            assertNull(frame.getChildAt(3).findViewById(R.id.calendar_slideshow_image));
            assertNull(frame.getChildAt(20).findViewById(R.id.calendar_slideshow_image));
        }
    }

    /** The cover's slide, free, shows its picture though it arrives before the slideshow's frame is laid out. */
    @Test
    public void freeSlideShowsItsPicture() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent open = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/CHEER_CAL"), from, URLResolver.LaunchType.DO_NOT_LAUNCH);
        Intent slideshow;
        try (ActivityController<CheerleaderCalendarActivity> c = Robolectric.buildActivity(CheerleaderCalendarActivity.class, open).setup()) {
            ViewGroup thumbs = (ViewGroup) c.get().findViewById(R.id.calendar_thumbs_frame);
            for (int i = 0; i < 50 && thumbs.getChildCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            c.get().findViewById(R.id.calendar_cover_image).performClick();
            slideshow = shadowOf(c.get()).getNextStartedActivity();
        }
        try (ActivityController<CheerleaderCalendarSlideshowActivity> c = Robolectric.buildActivity(CheerleaderCalendarSlideshowActivity.class, slideshow).setup()) {
            ViewGroup frame = (ViewGroup) c.get().findViewById(R.id.calendar_slideshow_frame);
            ImageView image = (ImageView) frame.getChildAt(0).findViewById(R.id.calendar_slideshow_image);
            for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            assertNotNull(image.getDrawable());
        }
    }
}
