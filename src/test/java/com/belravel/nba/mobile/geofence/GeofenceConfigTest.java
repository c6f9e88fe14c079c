package com.belravel.nba.mobile.geofence;

import android.app.Application;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.geofence.model.GeofenceConfig;
import com.belravel.nba.mobile.geofence.model.YCGeofenceAction;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The geofence config: fences, their actions and states, and when a fence has triggers left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeofenceConfigTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Test
    public void configGivesFencesActionsAndStatesAndCountsTriggers() {
        Connection c = ConnectionFactory.getConnection(StandInServer.BASE + "/config/geofence_config.xml");
        GeofenceConfig config = new GeofenceConfig(NodeFactory.nodeFromBytes(c.data));
        assertEquals(2, config.getAllGeofences().size());
        assertEquals(2, config.getActionsForGeofenceId("arena").size());
        assertEquals("Sabres-Fan", config.getStatesForGeofenceId("arena").get(0).entries.get("Wi-Fi"));
        List<YCGeofenceAction> enter = config.getActionsForGeofenceByType("arena", YCGeofenceAction.Type.ENTER);
        assertEquals("yc://feature/LOCATOR", enter.get(0).trigger.target);

        // the arena's actions run out once each reached its count
        assertTrue(config.hasUnexpiredActionTriggersForFence("arena"));
        for (YCGeofenceAction a : config.getActionsForGeofenceId("arena")) {
            a.timesTriggered = a.maxTriggerCount;
        }
        assertFalse(config.hasUnexpiredActionTriggersForFence("arena"));

        // a count of 0 has no limit, as the intent service treats it
        YCGeofenceAction plaza = config.getActionsForGeofenceId("plaza").get(0);
        plaza.timesTriggered = 25;
        assertTrue(config.hasUnexpiredActionTriggersForFence("plaza"));
    }
}
