package com.belravel.nba.mobile.settings;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.nba.mobile.settings.notifications.NotificationSettingsActivity;
import com.belravel.nba.mobile.settings.notifications.TeamNotificationActivity;
import com.belravel.nba.mobile.settings.notifications.TeamPickerActivity;
import com.nhl.gc1314.buf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notification settings lead to the team picker (teams_d) and from a team to its notifications. */
@RunWith(StandInRunner.class)
public class NotificationSettingsTest {

    @Test
    public void teamPickerListsTheTeamsAndOpensOne() {
        try (ActivityController<NotificationSettingsActivity> c = Robolectric.buildActivity(NotificationSettingsActivity.class).setup()) {
            c.get().findViewById(R.id.team_notifications_item).performClick();
            Intent picker = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(TeamPickerActivity.class.getName(), picker.getComponent().getClassName());
        }
        try (ActivityController<TeamPickerActivity> c = Robolectric.buildActivity(TeamPickerActivity.class).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup rows = (ViewGroup) c.get().findViewById(R.id.table_list_frame);
            assertEquals(4, rows.getChildCount());
            assertEquals("Buffalo Sabres", ((TextView) rows.getChildAt(0).findViewById(R.id.team_name)).getText().toString());
            rows.getChildAt(0).performClick();
            Intent team = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(TeamNotificationActivity.class.getName(), team.getComponent().getClassName());
            assertTrue(team.hasExtra(TeamNotificationActivity.EXTRA_TEAM));
        }
    }
}
