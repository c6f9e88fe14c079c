/*
 * Holds one circle, a center and a radius read from an XML node, and tests whether a reported
 * device location falls inside it after allowing for that location's accuracy.
 */
package com.belravel.nba.mobile.geofence.model;

import android.location.Location;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class CircularRegion implements Serializable{

    public double latitude;
    public double longitude;
    public float radius;
    public String id;

    public CircularRegion(Node node) {
        Node center = node.getChildWithName("Center");
        latitude = center.getFloatChildWithName("Latitude", 0f);
        longitude = center.getFloatChildWithName("Longitude", 0f);
        radius = node.getFloatChildWithName("Radius", 0f);
        id = node.getTextForChild("ID");
    }

    /**
     * Location.distanceBetween puts the distance in meters into distance[0], and twice the
     * reported accuracy is subtracted before comparing with radius. For example, 150 m away with
     * 30 m accuracy and a 100 m radius gives 90 < 100, so true. The distance minus one accuracy is
     * only logged.
     */
    public boolean contains(Location loc) {
        float[] distance = new float[2];
        Location.distanceBetween(loc.getLatitude(), loc.getLongitude(), latitude, longitude, distance);
        float distDiff = distance[0] - loc.getAccuracy();
        float distDiff2stddev = distance[0] - loc.getAccuracy() * 2;
        DLog.v("GEOFENCE", "Distance = " + distance[0] + ((distance[0] < radius) ? "less than" : "more than") + " radius: " + radius);
        DLog.v("GEOFENCE", "Distance - accuracy = " + distDiff + ((distDiff < radius) ? " less than" : " more than") + " radius: " + radius);
        DLog.v("GEOFENCE", "Distance - accuracy*2 = " + distDiff2stddev + ((distDiff2stddev < radius) ? " less than" : " more than") + " radius: " + radius);
        return (distDiff2stddev < radius);
    }
}
