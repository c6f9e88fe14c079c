package com.belravel.nba.mobile.geofence.model;

/**
 * Posted on the RxBus when a geofence is entered (enable true) or left (enable false), with the
 * state of that fence whose entries the home screen's geofence drawer shows.
 */
public class GeofenceStateChangeEvent {
    public final boolean enable;
    public final YCGeofenceState state;

    public GeofenceStateChangeEvent(boolean enable, YCGeofenceState state) {
        this.enable = enable;
        this.state = state;
    }
}
