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
        System.setProperty("steps", "open yc://feature/SCHED;tap @titlebar_download_button");
        try {
            new AppStart().run();
        } finally {
            System.clearProperty("steps");
        }
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Subscribe to the calendar"));
    }

    /** The start command's tap reaches the side menu's Settings row (not its SETTINGS header) and a spinner's drop-down entry. */
    @Test
    @org.robolectric.annotation.Config(shadows = {AppStart.StandInWebView.class, AppStart.StandInCamera.class})
    public void startCommandTapsTheMenuRowAndASpinnersDropDownEntry() throws Exception {
        System.setProperty("steps", "tap More;tap Settings;tap @setting_spinner;tap 30 sec");
        try {
            new AppStart().run();
        } finally {
            System.clearProperty("steps");
        }
        assertEquals(30000, com.belravel.common.android.loading.autoupdate.AutoupdateManager.AUTOUPDATE_PERIOD);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
