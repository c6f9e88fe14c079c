package com.belravel.common.android.location;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The location cache, single fixes from the dispatcher, and the location server check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Test
    public void cacheExpiresAfterItsWindowAndWhenCleared() {
        assertTrue(LocationCache.isExpired(context, 60000));
        assertNull(LocationCache.retrieve(context));

        LocationCache.persist(context, 42.875, -78.876, 30, new Date());
        assertFalse(LocationCache.isExpired(context, 60000));
        Location loc = LocationCache.retrieve(context);
        assertEquals(42.875, loc.getLatitude(), 1e-9);
        assertEquals(30f, loc.getAccuracy(), 0f);

        LocationCache.persist(context, 1, 2, 3, new Date(System.currentTimeMillis() - 120000));
        assertTrue(LocationCache.isExpired(context, 60000));

        LocationCache.clear(context);
        assertTrue(LocationCache.isExpired(context, Long.MAX_VALUE));
    }

    private static Location fix(String provider, float accuracy, long ageMillis) {
        Location l = new Location(provider);
        l.setLatitude(42.875);
        l.setLongitude(-78.876);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis() - ageMillis);
        return l;
    }

    @Test
    public void dispatcherAnswersFromAFreshLastFixOrWaitsForAnAccurateOne() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        YinzGeoDispatcher.init(context);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(YinzLocationManager.networkEnabled());

        final List<Location> answers = new ArrayList<>();
        YinzLocationManager.GeoPositionFixClientListener listener = new YinzLocationManager.GeoPositionFixClientListener() {
            @Override
            public void onAcceptiblePositionFix(Location fix, YinzLocationManager.GeoFixRequest request) {
                answers.add(fix);
            }
        };
        YinzLocationManager.Params params = new YinzLocationManager.Params(900000, 150f, 50f);

        // a young, accurate last fix answers at once; the request is no longer pending
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 20f, 1000));
        String id = YinzGeoDispatcher.getInstance().requestSingleFix(YinzGeoDispatcher.UseType.RADIO, params, listener,
                YinzLocationManager.Provider.NETWORK, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertFalse(YinzGeoDispatcher.getInstance().cancelSingleFixRequest(id));

        // forced: the provider is asked; an inaccurate fix is passed over, an accurate one answers
        id = YinzGeoDispatcher.getInstance().requestSingleFix(YinzGeoDispatcher.UseType.RADIO, params, listener,
                YinzLocationManager.Provider.NETWORK, true);
        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 400f, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        Location good = fix(LocationManager.NETWORK_PROVIDER, 100f, 0);
        shadowOf(lm).simulateLocation(good);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, answers.size());
        assertEquals(100f, answers.get(1).getAccuracy(), 0f);

        // a request no fix answered is still pending, so its timeout's cancel succeeds once
        id = YinzGeoDispatcher.getInstance().requestSingleFix(YinzGeoDispatcher.UseType.LIVE_VIDEO, params, listener,
                YinzLocationManager.Provider.GPS, true);
        assertTrue(YinzGeoDispatcher.getInstance().cancelSingleFixRequest(id));
        assertFalse(YinzGeoDispatcher.getInstance().cancelSingleFixRequest(id));
    }

    @Test
    public void checkThreadAsksTheLocationServerAndReportsANullFixWithoutAsking() throws Exception {
        final Object[] result = new Object[2];
        GeoFencedVenueActivity.CheckLocationCallback callback = new GeoFencedVenueActivity.CheckLocationCallback() {
            @Override
            public void onCheckLocationComplete(int responseCode, Node response, double lat, double lon, double acc, Calendar fixTime) {
                result[0] = responseCode;
                result[1] = response;
            }
        };
        CheckLocationThread none = new CheckLocationThread(StandInServer.BASE + "/feeds/Home/YinzNode", null, callback);
        none.run();
        assertEquals(CheckLocationThread.RESPONSE_CODE_NULL_LOCATION, result[0]);
        assertNotNull(result[1]);

        CheckLocationThread check = new CheckLocationThread(StandInServer.BASE + "/feeds/Home/YinzNode",
                fix("network", 35f, 0), callback);
        check.run();
        assertEquals(200, result[0]);
        Node yinzNode = ((Node) result[1]).getChildWithName("YinzNode");
        assertEquals("OUT_OF_VENUE", yinzNode.getAttributeWithName("VenueStatus"));

        GeoFencedVenueRxActivity.updateNode(yinzNode);
        assertSame(BaseConfig.VenueStatus.OUT_OF_VENUE, GeoFencedVenueRxActivity.venueStatus());
        assertTrue(GeoFencedVenueRxActivity.venueStatusKnown());
        assertFalse(GeoFencedVenueRxActivity.userIsInVenue());
    }
}
