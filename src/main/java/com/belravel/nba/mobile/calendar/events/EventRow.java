package com.belravel.nba.mobile.calendar.events;

/**
 * A row of the events list: an event with an image (EVENT) or without one (SIMPLE_EVENT).
 */
public class EventRow {
    public enum Type {
        EVENT, SIMPLE_EVENT
    }

    public final Type type;
    public final VenueEvent event;

    public EventRow(VenueEvent event) {
        this.event = event;
        this.type = (event.image_url == null || event.image_url.isEmpty()) ? Type.SIMPLE_EVENT : Type.EVENT;
    }
}
