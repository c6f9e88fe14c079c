package com.belravel.nba.mobile.core;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.nba.mobile.application.SabresApplication;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.AppStart;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts from its manifest on the stand-in server's configs and shows the home feed. */
@RunWith(StandInRunner.class)
public class AppStartTest {

    @Test
    public void applicationFromManifestLoadsConfigsAndResolver() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SabresApplication);
        assertEquals("NHL_BUF", Config.APP_ID);
        assertTrue(Config.isNHLApp());
        assertNotNull(YCUrlResolver.get());
        assertEquals(NBAHomeActivity.class, YCUrlResolver.get().getHomeActivityClass());
    }

    @Test
    public void launcherShowsTheHomeFeed() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        assertEquals(NBAHomeActivity.class.getName(), launch.getComponent().getClassName());
        try (ActivityController<NBAHomeActivity> c = Robolectric.buildActivity(NBAHomeActivity.class, launch).setup()) {
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < 50 && texts.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
                texts.clear();
                collect(c.get().getWindow().getDecorView(), texts);
            }
            assertFalse("home shows no text", texts.isEmpty());
        }
    }

    /** The start command answers permission requests as the platform does: one tap on the calendar's download asks three in turn. */
    @Test
    @org.robolectric.annotation.Config(shadows = {AppStart.StandInWebView.class, AppStart.StandInCamera.class})
    public void startCommandAnswersTheCalendarSubscribesPermissionRequests() throws Exception {
        startCommand("open yc://feature/SCHED;tap @titlebar_download_button", "== after");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Subscribe to the calendar"));
    }

    /** The start command's tap reaches the side menu's Settings row (not its SETTINGS header) and a spinner's drop-down entry. */
    @Test
    @org.robolectric.annotation.Config(shadows = {AppStart.StandInWebView.class, AppStart.StandInCamera.class})
    public void startCommandTapsTheMenuRowAndASpinnersDropDownEntry() throws Exception {
        startCommand("tap More;tap Settings;tap @setting_spinner;tap 30 sec", "== after");
        assertEquals(30000, com.belravel.common.android.loading.autoupdate.AutoupdateManager.AUTOUPDATE_PERIOD);
    }

    /** A finger's swipe left on a saved preset's row deletes the preset (its list is no pager). */
    @Test
    @org.robolectric.annotation.Config(shadows = {AppStart.StandInWebView.class, AppStart.StandInCamera.class})
    public void startCommandSwipesAPresetRowAway() throws Exception {
        String after = startCommand("open yc://feature/TAGGED_MEDIA_LIST?path=/Media/Filter/;tap FILTER;tap @filter_video_filter_overlay;"
                + "tap SAVE PRESET;type @filter_video_preset_name Rivals;tap SAVE;swipe @filter_video_preset_list 1 left", "== after: swipe");
        assertFalse(after, after.contains("| Rivals"));
    }

    /** Onboarding ended through its OPEN_URL button hands its result to the home below, which drops its splash. */
    @Test
    @org.robolectric.annotation.Config(shadows = {AppStart.StandInWebView.class, AppStart.StandInCamera.class})
    public void startCommandHandsOnboardingsResultToTheHomeBelow() throws Exception {
        // as the team config of stubs/server/onboarding says
        com.belravel.common.android.ui.menu.YinzMenuActivity.ONBOARDING_ENABLED = true;
        try {
            // the home's splash is gone: a tap finds it no more
            String home = startCommand("tap NOT NOW;tap NOT NOW;tap NOT NOW;tap SEE SCORES;back;tap @yinz_menu_activity_splash", "== after: back");
            assertTrue(home, home.contains("NBAHomeActivity") && home.contains("!! step failed: tap @yinz_menu_activity_splash"));
        } finally {
            com.belravel.common.android.ui.menu.YinzMenuActivity.ONBOARDING_ENABLED = false;
        }
    }

    /** What the start command prints from the last step's heading on. */
    private static String startCommand(String steps, String heading) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        java.io.PrintStream was = System.out;
        System.setProperty("steps", steps);
        System.setOut(new java.io.PrintStream(out, true));
        try {
            new AppStart().run();
        } finally {
            System.setOut(was);
            System.clearProperty("steps");
        }
        return out.toString().substring(out.toString().lastIndexOf(heading));
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
