package com.belravel.nba.mobile.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.feedback.FeedbackActivity;
import com.belravel.nba.mobile.feedback.GenericAskActivity;
import com.belravel.nba.mobile.reporting.NotificationActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.nhl.gc1314.buf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import standin.StandInRunner;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Report a problem, feedback and the ask form: the forms are POSTed as XML to the stand-in; a short section is refused. */
@RunWith(StandInRunner.class)
public class ReportAndFeedbackTest {

    @Before
    public void clear() {
        StandInServer.clearPosts();
    }

    @Test
    public void reportIsPostedAsXmlAndAShortSectionIsRefused() throws Exception {
        try (ActivityController<NotificationActivity> c = Robolectric.buildActivity(NotificationActivity.class).setup()) {
            NotificationActivity a = c.get();
            settle();
            NotificationActivity.ISSUE = "Unruly fan";
            NotificationActivity.SUBISSUE = "";
            View send = onlySubmit(a);     // the config load re-adds the titlebar's Submit: one stays

            ((EditText) a.findViewById(R.id.notification_activity_input_section)).setText("1");
            send.performClick();
            settle();
            assertTrue(StandInServer.posts().isEmpty());

            ((EditText) a.findViewById(R.id.notification_activity_input_section)).setText("101");
            ((EditText) a.findViewById(R.id.notification_activity_input_comments)).setText("Loud");
            send.performClick();
            List<StandInServer.Post> posts = waitForPosts();
            assertEquals("/venue/Notify/Index", posts.get(0).path);
            String body = posts.get(0).bodyText();
            assertTrue(body, body.contains("<Issue>Unruly fan</Issue>") && body.contains("<Section>101</Section>"));
            assertTrue(body, body.contains("<ContactMe>false</ContactMe>"));   // the config's checkboxes
        }
    }

    @Test
    public void feedbackIsPostedAsXml() throws Exception {
        try (ActivityController<FeedbackActivity> c = Robolectric.buildActivity(FeedbackActivity.class).setup()) {
            FeedbackActivity a = c.get();
            settle();
            ((EditText) a.findViewById(R.id.feedback_input_name)).setText("Pat");
            ((EditText) a.findViewById(R.id.feedback_input_email)).setText("pat@example.org");
            ((EditText) a.findViewById(R.id.feedback_input_comments)).setText("Great app");
            a.onClick((View) field(a, "buttonSubmit"));
            List<StandInServer.Post> posts = waitForPosts();
            assertEquals("/feeds/Feedback/Submit", posts.get(0).path);
            String body = posts.get(0).bodyText();
            assertTrue(body, body.contains("<Comment>Great app</Comment>") && body.contains("<FeedbackType>A</FeedbackType>"));
            for (int n = 0; n < 50 && !a.isFinishing(); n++) settle();
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast("Comments sent: Comments successfully sent. Thank you for your feedback."));   // seen as the screen closes
        }
    }

    @Test
    public void askFormFromItsMenuLinkIsPostedAsXml() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent i = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/GENERIC_ASK?config=" + StandInServer.BASE + "/config/ask.xml&title=ASK"),
                from, URLResolver.LaunchType.DO_NOT_LAUNCH);
        try (ActivityController<GenericAskActivity> c = Robolectric.buildActivity(GenericAskActivity.class, i).setup()) {
            GenericAskActivity a = c.get();
            for (int n = 0; n < 50 && a.findViewById(R.id.input_email_group).getVisibility() != View.VISIBLE; n++) settle();
            assertEquals("What would you like to ask the team?", ((TextView) a.findViewById(R.id.input_comments_label)).getText().toString());
            ((EditText) a.findViewById(R.id.feedback_input_email)).setText("pat@example.org");
            ((EditText) a.findViewById(R.id.feedback_input_comments)).setText("When is fan day?");
            a.onClick((View) field(a, "buttonSubmit"));
            List<StandInServer.Post> posts = waitForPosts();
            assertEquals("/feeds/Ask/Submit", posts.get(0).path);
            String body = posts.get(0).bodyText();
            assertTrue(body, body.contains("<Email>pat@example.org</Email>") && body.contains("<Comment>When is fan day?</Comment>"));
        }
    }

    private static View onlySubmit(android.app.Activity a) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, "Submit", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return (View) found.get(0).getParent();
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static List<StandInServer.Post> waitForPosts() throws InterruptedException {
        for (int i = 0; i < 50 && StandInServer.posts().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        List<StandInServer.Post> posts = StandInServer.posts();
        assertTrue("nothing was posted", !posts.isEmpty());
        return posts;
    }
}
