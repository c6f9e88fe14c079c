package com.belravel.nba.mobile.uber;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.nhl.gc1314.buf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ride-share map from its menu link: the config's spots are read; a spot's detail offers the ride
 * (the sign-up page when the ride app is not installed). The map itself needs Play services.
 */
@RunWith(StandInRunner.class)
public class RideMapJobTest {

    @Test
    public void menuLinkLoadsTheSpotsAndADetailOffersTheRide() throws Exception {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        Intent map = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/UBER_VENUE_MAP?config=http://127.0.0.1:18080/config/uber.xml&title=RIDE"),
                start, URLResolver.LaunchType.DO_NOT_LAUNCH);
        try (ActivityController<UberMapActivity> c = Robolectric.buildActivity(UberMapActivity.class, map).setup()) {
            UberMapActivity a = c.get();
            for (int i = 0; i < 100 && !a.configFileLoaded; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            assertTrue(a.configFileLoaded);
            assertTrue(a.locations.size() >= 2);
            UberLocationDetailActivity.location = a.locations.get(0);
        }
        try (ActivityController<UberLocationDetailActivity> c = Robolectric.buildActivity(UberLocationDetailActivity.class).setup()) {
            UberLocationDetailActivity d = c.get();
            assertEquals("Perry Street Lot", ((TextView) d.findViewById(R.id.location_detail_name)).getText().toString());
            assertEquals("Arriving at KeyBank Center", ((TextView) d.findViewById(R.id.location_detail_arriving_departing)).getText().toString());
            d.findViewById(R.id.ride_there_button).performClick();
            assertEquals("https://m.uber.com/sign-up?client_id=client-1", shadowOf(d).getNextStartedActivity().getDataString());
        }
    }

    /** A spot without Services still opens its detail, which offers the ride with no client id. */
    @Test
    public void spotWithoutServicesOpensAndOffersTheRide() throws Exception {
        UberLocationDetailActivity.location = Robolectric.buildActivity(UberMapActivity.class).get().new Location(NodeFactory.nodeFromString(
                "<Location><Title>Washington Street</Title><ImageURL>http://127.0.0.1:18080/images/venue/grill.png</ImageURL><Coordinate Latitude=\"42.8755\" Longitude=\"-78.8748\" /><Type>a</Type></Location>"));
        try (ActivityController<UberLocationDetailActivity> c = Robolectric.buildActivity(UberLocationDetailActivity.class).setup()) {
            c.get().findViewById(R.id.ride_there_button).performClick();
            assertEquals("https://m.uber.com/sign-up?client_id=", shadowOf(c.get()).getNextStartedActivity().getDataString());
        }
    }
}
