package com.belravel.nba.mobile.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.events.UserProfileLoadedEvent;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.feedback.FeedbackActivity;
import com.belravel.nba.mobile.reporting.NotificationActivity;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.settings.application.HiddenSettingsActivity;
import com.belravel.nba.mobile.settings.application.LeagueApplicationSettingsActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.nhl.gc1314.buf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App settings: rows and the config's links; feedback button; ten taps on the version open hidden settings; the league variant. */
@RunWith(StandInRunner.class)
public class AppSettingsTest {

    @Test
    public void rowsLinksAndHiddenSettings() {
        try (ActivityController<ApplicationSettingsActivity> c = Robolectric.buildActivity(ApplicationSettingsActivity.class).setup()) {
            ApplicationSettingsActivity a = c.get();
            shadowOf(Looper.getMainLooper()).idle();
            List<String> texts = new ArrayList<>();
            collect(a.getWindow().getDecorView(), texts);
            assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(
                    "SETTINGS", "Auto-Refreshing", "Article Text Size", "Location Services", "FAQ", "TERMS", "REPORT")));

            ViewGroup links = (ViewGroup) a.findViewById(R.id.custom_button_group);
            links.getChildAt(2).performClick();                           // REPORT: yc://feature/NOTIFY
            Intent report = shadowOf(a).getNextStartedActivity();
            assertEquals(NotificationActivity.class.getName(), report.getComponent().getClassName());

            a.findViewById(R.id.settings_button_left).performClick();     // APP FEEDBACK
            assertEquals(FeedbackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

            View version = a.findViewById(R.id.app_version);
            for (int i = 0; i < 9; i++) version.performClick();
            assertNull(shadowOf(a).getNextStartedActivity());
            version.performClick();
            assertEquals(HiddenSettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void leagueVariantFromItsLinkTurnsAutoRefreshOffAndOpensFeedback() {
        long period = AutoupdateManager.AUTOUPDATE_PERIOD;
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        Intent i = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/LEAGUE_SETTINGS"), from, URLResolver.LaunchType.DO_NOT_LAUNCH);
        try (ActivityController<LeagueApplicationSettingsActivity> c = Robolectric.buildActivity(LeagueApplicationSettingsActivity.class, i).setup()) {
            LeagueApplicationSettingsActivity a = c.get();
            shadowOf(Looper.getMainLooper()).idle();
            a.findViewById(R.id.setting_disabled_checkbox).performClick();         // Auto-Refresh: Off
            assertEquals(0, AutoupdateManager.AUTOUPDATE_PERIOD);
            assertFalse(a.getSharedPreferences(LeagueApplicationSettingsActivity.APP_SETTINGS_PREF_FILENAME, Context.MODE_PRIVATE)
                    .getBoolean(LeagueApplicationSettingsActivity.PREFERENCE_AUTOREFRESH_ENABLED, true));
            a.findViewById(R.id.feedback_button).performClick();
            assertEquals(FeedbackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        } finally {
            AutoupdateManager.AUTOUPDATE_PERIOD = period;
        }
    }

    /** After the list is built again (a profile load), turning a tag on clears the Off of its own row. */
    @Test
    public void aTagTurnedOnAfterTheListIsRebuiltClearsItsOff() {
        boolean optedIn = BetterC2DMManager.HAS_OPTED_IN;
        BetterC2DMManager.HAS_OPTED_IN = true;
        try (ActivityController<ApplicationSettingsActivity> c = Robolectric.buildActivity(ApplicationSettingsActivity.class).setup()) {
            ApplicationSettingsActivity a = c.get();
            shadowOf(Looper.getMainLooper()).idle();
            RxBus.getInstance().post(new UserProfileLoadedEvent());
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup rows = (ViewGroup) a.findViewById(R.id.table_list_frame);
            CheckBox on = null, off = null;
            for (int i = 0; i < rows.getChildCount() && on == null; i++) {
                CheckBox box = (CheckBox) rows.getChildAt(i).findViewById(R.id.setting_enabled_checkbox);
                if (box != null && box.getTag() instanceof NotificationTag && !box.isChecked()) {
                    on = box;
                    off = (CheckBox) rows.getChildAt(i).findViewById(R.id.setting_disabled_checkbox);
                }
            }
            on.performClick();
            assertTrue(on.isChecked());
            assertFalse(off.isChecked());
        } finally {
            BetterC2DMManager.HAS_OPTED_IN = optedIn;
        }
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
