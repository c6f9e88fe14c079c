/*
 * Groups the circular regions of one fence read from XML, tests a location against them, and
 * converts them to Android geofences. Identity rests on the fence id alone.
 */
package com.belravel.nba.mobile.geofence.model;

import android.location.Location;

import com.google.android.gms.location.Geofence;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named geofence made up of one or more circular regions.
 */

public class YCGeofence implements Serializable {

    public String id;
    public String name;

    public ArrayList<CircularRegion> regions;

    public YCGeofence(Node geofenceXML) {
        id = geofenceXML.getTextForChild("ID");
        name = geofenceXML.getTextForChild("Name");
        // The list is presized to the number of CircularRegion children.
        regions = new ArrayList<CircularRegion>(geofenceXML.countChildrenWithName("CircularRegion"));
        if (geofenceXML.hasChildWithName("CircularRegion")) {
            for (Node geofence : geofenceXML.getChildrenWithName("CircularRegion")) {
                regions.add(new CircularRegion(geofence));
            }
        }
    }

    /**
     * Returns true at the first region whose accuracy-adjusted test passes; a fence with no
     * regions never contains a location.
     */
    public boolean contains(Location location) {
        boolean ret = false;
        if (regions != null && regions.size() != 0) {
            for (CircularRegion region : regions) {
                DLog.v("GEOFENCE", "Checking region with lat: " + region.latitude + " lon: " + region.longitude + " radius: " + region.radius);
                if (region.contains(location)) {
                    return true;
                }
            }
        }
        return ret;
    }

    /**
     * Each region becomes its own Android geofence, watching both enter and exit, with the region
     * id as its request id; GeofenceConfig maps those request ids back to this fence. Every region
     * gets the same duration.
     */
    public List<Geofence> toAndroidGeofences(long duration) {
        List<Geofence> ret = new ArrayList<Geofence>();
        for (CircularRegion region : regions) {
            ret.add(new Geofence.Builder()
                    .setCircularRegion(region.latitude, region.longitude, region.radius)
                    .setExpirationDuration(duration)
                    .setNotificationResponsiveness(GeofenceConfig.GEOFENCE_NOTIFICATION_RESPONSE_TIME)
                    .setRequestId(region.id)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER|
                            Geofence.GEOFENCE_TRANSITION_EXIT)
                    .build());
        }
        return ret;
    }

    /**
     * Equality and hash use only id, so fences with equal ids are interchangeable in the
     * entered-fence set, and two null ids are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        YCGeofence that = (YCGeofence) o;

        return id != null ? id.equals(that.id) : that.id == null;

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "YCGeofence{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
