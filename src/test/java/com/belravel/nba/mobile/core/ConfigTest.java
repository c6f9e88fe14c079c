package com.belravel.nba.mobile.core;

import android.content.Intent;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;
import com.belravel.nba.mobile.reporting.NotificationActivity;
import com.belravel.nba.mobile.settings.application.CustomSettingsManager;
import com.belravel.nba.mobile.util.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Config's reading of the stand-in's config, live_config and resources at start-up. */
@RunWith(StandInRunner.class)
public class ConfigTest {

    @Test
    public void requiredChildrenOfConfig() {
        assertEquals("SABRES", DLog.TAG);                      // Logging@tag
        assertEquals("http://127.0.0.1:18080/config/menu/navigation_menu.xml", Config.MENU_CONFIG_URL);
        assertFalse(DLog.LOGGING);                              // forced off whatever the config says
    }

    @Test
    public void optionalChildrenOfConfigAndLiveConfig() {
        assertEquals("55555", NotificationActivity.TEXT_NUMBER); // TextReporting@number
        assertEquals("SABRES", NotificationActivity.TEXT_KEYWORD);
        assertTrue(Config.NOTIFICATIONS_ENABLED);
        assertEquals("LIVE", HighlightActivity.LIVE_TITLE);
    }

    @Test
    public void leagueConfigsAndDefaultParameters() {
        assertNotNull(ConfigLoader.retrieveConfig("nhl_teams"));
        assertTrue(ConfigLoader.retrieveConfig("scores_config").getBooleanChildWithName("Standalone"));
        assertEquals("mobile", ConnectionFactory.DEFAULT_PARAMETERS.get("ff"));   // tablet_layout is false
        assertEquals("NHL_BUF", ConnectionFactory.DEFAULT_PARAMETERS.get("application"));
        assertTrue(CustomSettingsManager.hasCustomSettings());                 // the LOCATION opt-in is registered
    }

    /** A YouTube media ad is opened from the Application's context, so in a new task. */
    @Test
    public void youTubeMediaAdOpensInANewTask() {
        YinzMenuActivity.adMediaListener.onMediaAdClicked(new AdsData.Ad(NodeFactory.nodeFromString("<Ad Type=\"YOUTUBE\" ClickthroughUrl=\"abc123\" />")));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("vnd.youtube:abc123?fs=1&autoplay=1", started.getDataString());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
