package com.belravel.nba.mobile.venue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.custom.was.WallActivity;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gimbal.Message;
import com.belravel.nba.mobile.gimbal.MessageCenterActivity;
import com.belravel.nba.mobile.keepsake.KeepsakeActivity;
import com.belravel.nba.mobile.qr.QrActivity;
import com.belravel.nba.mobile.timeline.TimelineActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.nhl.gc1314.buf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The smaller venue screens, each on the stand-in server's data. */
@RunWith(StandInRunner.class)
public class VenueScreensJobTest {

    private static boolean waitFor(Callable<Boolean> ready) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ready.call()) return true;
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void keepsakeShowsTheTemplatesOfTheFeed() throws Exception {
        try (ActivityController<KeepsakeActivity> c = Robolectric.buildActivity(KeepsakeActivity.class).setup()) {
            final Activity a = c.get();
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    TextView title = (TextView) a.findViewById(R.id.keepsake_title);
                    return title != null && "Sabres Keepsakes".equals(title.getText().toString());
                }
            }));
            // the thumbnail opens the template grid
            a.findViewById(R.id.keepsake_result_thumb).performClick();
            a.getFragmentManager().executePendingTransactions();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(a.findViewById(R.id.keepsake_selection_row_thumb_left));
            // back from the grid the screen, made again, shows its title and links (they stayed hidden)
            assertTrue(a.getFragmentManager().popBackStackImmediate());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, a.findViewById(R.id.keepsake_title).getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.network_button_frame).getVisibility());
            // the result screen is the base: back from it leaves, with no empty frame between
            assertEquals(0, a.getFragmentManager().getBackStackEntryCount());
        }
    }

    @Test
    public void timelineDrawsTheScoringPlaysOfTheGame() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TimelineActivity.class)
                .putExtra(GameStatsActivity.EXTRA_GAME_ID, "2026020001");
        try (ActivityController<TimelineActivity> c = Robolectric.buildActivity(TimelineActivity.class, i).setup()) {
            final Activity a = c.get();
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    LinearLayout frame = (LinearLayout) a.findViewById(R.id.timeline_frame);
                    return frame != null && frame.getChildCount() > 0;
                }
            }));
            TextView away = (TextView) a.findViewById(R.id.timeline_away_team_name);
            assertEquals("Maple Leafs", away.getText().toString());
        }
    }

    @Test
    public void messageCentreListsStoredMessagesAndATapOpensTheLink() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ArrayList<Message> stored = new ArrayList<>();
        stored.add(new Message("Welcome", "Enjoy the game", "yc://feature/SCORES"));
        stored.add(new Message("Food", "Half-price hot dogs", "yc://feature/LOCATOR"));
        try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput("gimbal_messages.ser", Context.MODE_PRIVATE))) {
            out.writeObject(stored);
        }
        try (ActivityController<MessageCenterActivity> c = Robolectric.buildActivity(MessageCenterActivity.class).setup()) {
            ListView list = (ListView) c.get().findViewById(R.id.list);
            assertEquals(2, list.getAdapter().getCount());
            list.performItemClick(null, 1, 1);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(c.get()).getNextStartedActivity();
            assertNotNull(next);
        }
    }

    @Test
    public void wallShowsTheAssistsOfTheFeed() throws Exception {
        try (ActivityController<WallActivity> c = Robolectric.buildActivity(WallActivity.class).setup()) {
            final Activity a = c.get();
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    TextView total = (TextView) a.findViewById(R.id.wall_activity_total);
                    return total != null && "27".equals(total.getText().toString());
                }
            }));
            LinearLayout wall = (LinearLayout) a.findViewById(R.id.wall_assist_frame);
            int rows = wall.getChildCount();
            assertTrue(rows > 0);
        }
    }

    @Test
    public void qrLinkScansWithTheScannerAppAndOpensTheCode() throws Exception {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        Intent qr = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/QR"), start, URLResolver.LaunchType.DO_NOT_LAUNCH);
        try (ActivityController<QrActivity> c = Robolectric.buildActivity(QrActivity.class, qr).setup()) {
            QrActivity a = c.get();
            a.findViewById(R.id.qr_activity_button).performClick();
            assertEquals("com.google.zxing.client.android.SCAN", shadowOf(a).getNextStartedActivity().getAction());
            a.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://127.0.0.1:18080/web/index.html"));
            assertEquals("http://127.0.0.1:18080/web/index.html", shadowOf(a).getNextStartedActivity().getDataString());
        }
    }
}
