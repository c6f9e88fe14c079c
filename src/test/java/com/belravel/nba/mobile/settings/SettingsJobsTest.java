package com.belravel.nba.mobile.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.settings.application.CustomSettingsManager;
import com.belravel.nba.mobile.settings.application.EnvironmentSettingsActivity;
import com.belravel.nba.mobile.settings.application.HiddenSettingsActivity;
import com.nhl.gc1314.buf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hidden settings' gate and their way to the environment switch, the environment switch and the LOCATION opt-in. */
@RunWith(StandInRunner.class)
public class SettingsJobsTest {

    @Test
    public void hiddenSettingsNeedThePassword() {
        try (ActivityController<HiddenSettingsActivity> c = Robolectric.buildActivity(HiddenSettingsActivity.class).setup()) {
            Activity a = c.get();
            View settings = a.findViewById(R.id.hidden_settings);
            ((EditText) a.findViewById(R.id.hidden_settings_password)).setText("wrong");
            a.findViewById(R.id.hidden_settings_login_button).performClick();
            assertEquals(View.GONE, settings.getVisibility());

            ((EditText) a.findViewById(R.id.hidden_settings_password)).setText("PLACEHOLDER_PASSWORD");
            a.findViewById(R.id.hidden_settings_login_button).performClick();
            assertEquals(View.VISIBLE, settings.getVisibility());
            ((Switch) a.findViewById(R.id.hidden_settings_preview_switch)).setChecked(true);
            assertTrue(HiddenSettingsActivity.isInPreviewMode);
            ((Switch) a.findViewById(R.id.hidden_settings_preview_switch)).setChecked(false);
            a.findViewById(R.id.hidden_settings_environment_button).performClick();
            assertEquals(EnvironmentSettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Butterknife ignores a click until the main looper has run the re-enable it posts after the
     * previous one; Robolectric drops that runnable between tests, so it is re-enabled here.
     */
    private static void enableButterknifeClicks() throws Exception {
        java.lang.reflect.Field f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        f.setAccessible(true);
        f.setBoolean(null, true);
    }

    @Test
    public void customEndpointSwitchesToTheTestEnvironmentAndEmptyGoesBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try (ActivityController<EnvironmentSettingsActivity> c = Robolectric.buildActivity(EnvironmentSettingsActivity.class).setup()) {
            Activity a = c.get();
            shadowOf(Looper.getMainLooper()).idle();   // the spinner reports its first selection (Production)
            ((EditText) a.findViewById(R.id.custom_endpoint)).setText("127.0.0.1:18081");
            enableButterknifeClicks();
            ((Button) a.findViewById(R.id.enter_button)).performClick();
            assertEquals("127.0.0.1:18081", ConnectionFactory.DEFAULT_HEADERS.get("X-BelraVel-Proxy"));
            assertEquals(app.getString(R.string.test_base_url), BaseConfig.getBaseUrl());
        }
        ConnectionFactory.DEFAULT_HEADERS.remove("X-BelraVel-Environment");
        try (ActivityController<EnvironmentSettingsActivity> c = Robolectric.buildActivity(EnvironmentSettingsActivity.class).setup()) {
            Activity a = c.get();
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) a.findViewById(R.id.custom_endpoint)).setText("");
            enableButterknifeClicks();
            ((Button) a.findViewById(R.id.enter_button)).performClick();
            assertFalse(ConnectionFactory.DEFAULT_HEADERS.containsKey("X-BelraVel-Proxy"));
            assertEquals(app.getString(R.string.base_url), BaseConfig.getBaseUrl());
        }
    }

    @Test
    public void locationOptInTakesEffect() {
        CustomSettingsManager.disable(CustomSettingsManager.LOCATION);
        assertFalse(CustomSettingsManager.isEnabled(CustomSettingsManager.LOCATION));
        CustomSettingsManager.enable(CustomSettingsManager.LOCATION);
        CustomSettingsManager.loadSetting(CustomSettingsManager.LOCATION);
        assertTrue(CustomSettingsManager.isEnabled(CustomSettingsManager.LOCATION));
        assertTrue(CustomSettingsManager.getCustomSettings().get(0).customType != null);
    }
}
