package com.belravel.nba.mobile.settings;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.NotificationTag;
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

    /** A team alert turned on before push is on is saved once the registration goes through. */
    @Test
    public void teamAlertChosenBeforeOptingInIsSavedAfterRegistering() {
        boolean optedIn = BetterC2DMManager.HAS_OPTED_IN;
        BetterC2DMManager.HAS_OPTED_IN = false;
        Intent team;
        try (ActivityController<TeamPickerActivity> c = Robolectric.buildActivity(TeamPickerActivity.class).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            ((ViewGroup) c.get().findViewById(R.id.table_list_frame)).getChildAt(0).performClick();
            team = shadowOf(c.get()).getNextStartedActivity();
        }
        try (ActivityController<TeamNotificationActivity> c = Robolectric.buildActivity(TeamNotificationActivity.class, team).setup()) {
            ViewGroup rows = (ViewGroup) c.get().findViewById(R.id.table_list_frame);
            CheckBox on = null;
            for (int i = 0; i < rows.getChildCount() && on == null; i++) {
                CheckBox box = (CheckBox) rows.getChildAt(i).findViewById(R.id.setting_enabled_checkbox);
                if (box != null && !box.isChecked()) on = box;
            }
            on.performClick();
            c.get().onRegistrationSuccess(BetterC2DMManager.C2DMCode.REGISTRATION_SUCCESS);   // as the push manager reports it
            shadowOf(Looper.getMainLooper()).idle();
            BetterC2DMManager.init(c.get().getApplicationContext());   // the next start reads the saved alerts
            String triCode = ((Node) team.getSerializableExtra(TeamNotificationActivity.EXTRA_TEAM)).getAttributeWithName("TriCode");
            assertTrue(BetterC2DMManager.getTeamTagData(triCode).getTag(((NotificationTag) on.getTag()).tag_id).enabled);
        } finally {
            BetterC2DMManager.HAS_OPTED_IN = optedIn;
        }
    }
}
