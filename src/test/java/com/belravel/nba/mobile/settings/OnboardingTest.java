package com.belravel.nba.mobile.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.nba.mobile.onboarding.OnboardingActivity;
import com.belravel.nba.mobile.scores.ScoresActivity;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen starts onboarding when the config enables it; it shows the stand-in's pages; skip moves on; the GIMBAL page records the beacon opt-in and waits for the location answer; the OPEN_URL page opens its link and ends onboarding. */
@RunWith(StandInRunner.class)
public class OnboardingTest {

    @Test
    public void pagesSkipAndOpenUrl() {
        try (ActivityController<OnboardingActivity> c = Robolectric.buildActivity(OnboardingActivity.class).setup()) {
            OnboardingActivity a = c.get();
            settle();
            assertNotNull(visible(a, "STAY IN THE GAME"));
            assertNotNull(visible(a, "TERMS OF SERVICE"));

            visible(a, "NOT NOW").performClick();
            settle();
            assertNotNull(visible(a, "NEVER MISS A GOAL"));
            visible(a, "NOT NOW").performClick();
            settle();
            assertNotNull(visible(a, "FIND YOUR SEAT"));

            visible(a, "ENABLE BEACONS").performClick();                // GIMBAL: records the opt-in, asks for location
            settle();
            assertTrue(a.getSharedPreferences(ApplicationSettingsActivity.APP_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE)
                    .getBoolean(ApplicationSettingsActivity.PREFERENCE_OPT_IN_BEACONS, false));
            assertNull(visible(a, "GET TICKETS"));                       // waits for the answer
            a.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
            settle();
            assertNotNull(visible(a, "GET TICKETS"));

            visible(a, "SEE SCORES").performClick();                    // OPEN_URL: yc://feature/SCORES
            settle();
            Intent opened = shadowOf(a).getNextStartedActivity();
            assertEquals(ScoresActivity.class.getName(), opened.getComponent().getClassName());
            assertTrue(a.isFinishing());                                 // last page: onboarding ends
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        }
    }

    @Test
    public void homeStartsOnboardingWhenTheConfigEnablesIt() throws InterruptedException {
        com.belravel.common.android.ui.menu.YinzMenuActivity.ONBOARDING_ENABLED = true;      // config.xml Onboarding@Enabled
        try (ActivityController<com.belravel.nba.mobile.home.NBAHomeActivity> c = Robolectric.buildActivity(com.belravel.nba.mobile.home.NBAHomeActivity.class).setup()) {
            boolean onboarding = false;
            for (int i = 0; i < 40 && !onboarding; i++) {                // the home feed loads, the splash ends
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(50);
                for (Intent started; (started = shadowOf(c.get()).getNextStartedActivity()) != null; )
                    onboarding |= started.getComponent() != null && OnboardingActivity.class.getName().equals(started.getComponent().getClassName());
            }
            assertTrue("onboarding was not started", onboarding);
        } finally {
            com.belravel.common.android.ui.menu.YinzMenuActivity.ONBOARDING_ENABLED = false;
        }
    }

    /** Once onboarding ends (RESULT_OK for request 44444) the home's splash goes, so the home shows. */
    @Test
    public void homeShowsOnceOnboardingEnds() throws InterruptedException {
        com.belravel.common.android.ui.menu.YinzMenuActivity.ONBOARDING_ENABLED = true;
        try (ActivityController<com.belravel.nba.mobile.home.NBAHomeActivity> c = Robolectric.buildActivity(com.belravel.nba.mobile.home.NBAHomeActivity.class).setup()) {
            Intent onboarding = null;
            for (int i = 0; i < 40 && onboarding == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(50);
                org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(c.get()).getNextStartedActivityForResult();
                if (started != null && started.requestCode == 44444) onboarding = started.intent;
            }
            assertNotNull("onboarding was not started", onboarding);
            assertTrue(c.get().isSplashShowing());
            shadowOf(c.get()).receiveResult(onboarding, Activity.RESULT_OK, onboarding);
            settle();
            assertTrue("the splash still covers the home", !c.get().isSplashShowing()
                    && c.get().findViewById(com.nhl.gc1314.buf.R.id.yinz_menu_activity_splash).getVisibility() != View.VISIBLE);
        } finally {
            com.belravel.common.android.ui.menu.YinzMenuActivity.ONBOARDING_ENABLED = false;
        }
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static View visible(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        if (!v.isShown() || v.getTranslationX() != 0) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }
}
