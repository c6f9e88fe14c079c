package com.belravel.nba.mobile.locator;

import android.app.Application;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.locator.data.Amenity;
import com.belravel.nba.mobile.locator.data.Venue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The venue feed the locator loads: amenities, keyword search, levels and seats. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VenueTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Test
    public void venueFeedGivesAmenitiesKeywordsLevelsAndSeats() {
        Connection c = ConnectionFactory.getConnection(StandInServer.BASE + "/venue/Venue/1");
        Venue venue = new Venue(NodeFactory.nodeFromBytes(c.data));
        assertEquals(13, venue.amenities.getAllAmenities().size());
        List<Amenity> hot = venue.keywords.getList("hot");
        assertEquals(1, hot.size());
        assertEquals("Blue Line Grill", hot.get(0).name);
        assertEquals(2, venue.keywords.getList("help").size());
        assertEquals(3, venue.keywords.getList("beer").size());
        assertTrue(venue.keywords.getList("zamboni").isEmpty());
        assertEquals(2, venue.levels.getNamesArray().size());
        assertTrue(venue.seating.suites_map.containsKey("S1"));
        assertEquals(3, venue.seating.sections_list.size());
    }
}
