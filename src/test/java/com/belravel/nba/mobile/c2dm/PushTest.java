package com.belravel.nba.mobile.c2dm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.gcm.RegistrationIntentServiceAccess;
import com.belravel.nba.mobile.util.urlresolver.resolvers.PushAddTagResolver;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push tags from the notification config, geofence tags through the task stand-in, registration and a received push. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
        com.belravel.nba.mobile.util.config.Config.APP_ID = "NHL_BUF";
    }

    /** The manager keeps the first preferences it opened; each test has its own application. */
    @Before
    public void forgetTheLastTestsPreferences() throws Exception {
        java.lang.reflect.Field prefs = BetterC2DMManager.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    @Test
    public void tagsComeFromTheConfigAndStartWithTheirSavedChoice() {
        context.getSharedPreferences(BetterC2DMManager.PREFERENCES_FILE_NAME, 0).edit().putBoolean("Pref News", true).commit();
        BetterC2DMManager.init(context);
        NotificationTags tags = BetterC2DMManager.getTagData();
        assertEquals(7, tags.size());
        assertEquals("NEWS", tags.getTag("NEWS_DIGEST").exclusive_id);
        assertTrue(tags.getTag("NEWS").enabled);
        assertFalse(tags.getTag("SCORE").enabled);
        // hidden tags start enabled when nothing was saved
        assertTrue(tags.getTag("ALL").enabled);
        assertEquals("", tags.getTag("NOPE").tag_id);
    }

    @Test
    public void geoTagIsAddedByTheScheduledTaskAndSentToThePushServer() throws Exception {
        // a device registered earlier with in-arena alerts on, in a team with geofenced push
        context.getSharedPreferences(BetterC2DMManager.PREFERENCES_FILE_NAME, 0).edit().putString(BetterC2DMManager.PREF_REGISTRATION_KEY, "token")
                .putString(BetterC2DMManager.PREF_REGISTRATION_DEVICE_ID, "device").putBoolean(BetterC2DMManager.PREF_HAS_GCM_UPGRADE, true)
                .putBoolean(BetterC2DMManager.PREF_GEOFENCED_PUSH, true).commit();
        com.belravel.nba.mobile.util.config.Config.GEOFENCED_APP_EVENTS_ENABLED = true;
        try {
            BetterC2DMManager.init(context);
            new PushAddTagResolver().resolve(new YCUrl("yc://action/PUSH_ADD_TAG?tag=arena_night&geoTag=true"), context);

            List<Task> tasks = GcmNetworkManager.getInstance(context).getScheduledTasks();
            Task task = tasks.get(tasks.size() - 1);
            assertEquals(AddGeofenceTagGcmTaskService.class.getName(), task.getServiceName());

            StandInServer.clearPosts();
            int result = new AddGeofenceTagGcmTaskService().onRunTask(new TaskParams(task.getTag(), task.getExtras()));
            assertEquals(GcmNetworkManager.RESULT_SUCCESS, result);
            String saved = context.getSharedPreferences(BetterC2DMManager.PREFERENCES_FILE_NAME, 0)
                    .getString(BetterC2DMManager.PREF_GEOFENCED_PUSH_TAGS, "");
            assertTrue(saved, saved.contains("arena_night"));
            String sent = "";
            for (int i = 0; i < 50 && !sent.contains("arena_night"); i++, Thread.sleep(100))
                for (StandInServer.Post p : StandInServer.posts()) if (p.path.startsWith("/push/register")) sent = p.bodyText();
            assertTrue("the push server got no tags with the geofence tag: " + sent, sent.contains("arena_night"));
        } finally {
            com.belravel.nba.mobile.util.config.Config.GEOFENCED_APP_EVENTS_ENABLED = false;
        }

        assertEquals(GcmNetworkManager.RESULT_FAILURE, new RemoveGeofenceTagGcmTaskService().onRunTask(new TaskParams("t", new Bundle())));
    }

    @Test
    public void registrationKeepsTheTokenAndRegistersWithThePushServer() throws Exception {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        BetterC2DMManager.init(context);
        StandInServer.clearPosts();

        RegistrationIntentServiceAccess.register(context);

        assertTrue(BetterC2DMManager.isRegistered());
        assertNotNull(context.getSharedPreferences(BetterC2DMManager.PREFERENCES_FILE_NAME, 0)
                .getString(BetterC2DMManager.PREF_REGISTRATION_KEY, null));
        boolean posted = false;
        for (int i = 0; i < 50 && !posted; i++) {
            for (StandInServer.Post p : StandInServer.posts()) {
                posted |= p.path.startsWith("/push/");
            }
            if (!posted) Thread.sleep(100);
        }
        assertTrue("no POST reached the push server", posted);

        // a push with the app's collapse key becomes a notification that opens the status dialog
        new C2DMReceiver().onReceive(context, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra(BetterC2DMManager.COLLAPSE_KEY, "NHL_BUF")
                .putExtra(BetterC2DMManager.FIELD_MESSAGE, "Puck drop in 10 minutes")
                .putExtra(BetterC2DMManager.FIELD_ACTION, "yc://feature/SCORES"));
        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertFalse(shown.isEmpty());
        Intent opens = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
        assertEquals(StatusNotificationDialogActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("Puck drop in 10 minutes", opens.getStringExtra("notification dialog extra message"));
    }

    /** Showing a push's game link only labels the button: the home is not left to open the game. */
    @Test
    public void theDialogOfAGamePushQueuesNoGame() {
        com.belravel.nba.mobile.home.NBAHomeActivity.LAUNCH_BOX_ID = null;
        Intent i = new Intent(context, StatusNotificationDialogActivity.class).putExtra(StatusNotificationDialogActivity.EXTRA_MESSAGE, "Game on")
                .putExtra(StatusNotificationDialogActivity.EXTRA_ACTION, "yc://feature/GT_BOX?id=2026020001&push=true");
        org.robolectric.Robolectric.buildActivity(StatusNotificationDialogActivity.class, i).setup();
        assertEquals(null, com.belravel.nba.mobile.home.NBAHomeActivity.LAUNCH_BOX_ID);
    }
}
