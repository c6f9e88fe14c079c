package com.belravel.nba.mobile.geofence;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.mobile.geofence.model.GeofenceConfig;
import com.belravel.nba.mobile.geofence.model.GeofenceStateChangeEvent;
import com.belravel.nba.mobile.geofence.model.YCGeofenceAction;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import standin.StandInRunner;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Entering and leaving the arena fence (as Play services reports it) on the stand-in's geofence config. */
@RunWith(StandInRunner.class)
public class GeofenceEventJobTest {

    private static Intent event(int transition, String regionId) {
        Geofence fence = new Geofence.Builder().setRequestId(regionId).setCircularRegion(42.875, -78.8764, 250)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(transition).build();
        ArrayList<byte[]> list = new ArrayList<>();
        list.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) fence));
        return new Intent().putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", list);
    }

    @Test
    public void enterPostsTheStateAndCountsTheActionAndExitOpensItsLink() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Connection c = ConnectionFactory.getConnection(StandInServer.BASE + "/config/geofence_config.xml");
        try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput("geofence_manager_config.ser", Context.MODE_PRIVATE))) {
            out.writeObject(new GeofenceConfig(NodeFactory.nodeFromBytes(c.data)));
        }
        final List<GeofenceStateChangeEvent> events = new ArrayList<>();
        Subscription s = RxBus.getInstance().register(GeofenceStateChangeEvent.class, new Action1<GeofenceStateChangeEvent>() {
            public void call(GeofenceStateChangeEvent e) { events.add(e); }
        });
        GeofenceIntentService service = Robolectric.buildIntentService(GeofenceIntentService.class).create().get();

        service.onHandleIntent(event(Geofence.GEOFENCE_TRANSITION_ENTER, "arena-main"));
        assertEquals(1, events.size());
        assertTrue(events.get(0).enable);
        assertEquals("arena-state", events.get(0).state.id);
        YCGeofenceAction welcome = GeofenceManager.getCurrentConfig(app).getActionsForGeofenceByType("arena", YCGeofenceAction.Type.ENTER).get(0);
        assertEquals(1, welcome.timesTriggered);

        // the goodbye action has no message, so its link opens directly
        service.onHandleIntent(event(Geofence.GEOFENCE_TRANSITION_EXIT, "arena-main"));
        assertEquals(2, events.size());
        Intent opened = shadowOf(service).getNextStartedActivity();
        assertEquals("com.belravel.nba.mobile.scores.ScoresActivity", opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        s.unsubscribe();
    }
}
