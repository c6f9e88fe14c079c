package com.belravel.nba.mobile.cheerleaders.calendar.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The photos of a cheerleader calendar or gallery feed (Photos/Photo), in feed order.
 */
public class CheerleaderCalendarData extends ArrayList<CheerleaderCalendarPhoto> {
    private static final long serialVersionUID = -3820981524307731316L;

    public CheerleaderCalendarData(Node node) {
        super(node.getChildWithName("Photos").countChildrenWithName("Photo"));
        for (Node n : node.getChildWithName("Photos").getChildrenWithName("Photo")) {
            super.add(new CheerleaderCalendarPhoto(n));
        }
    }

    public CheerleaderCalendarData(ArrayList<CheerleaderCalendarPhoto> photos) {
        super(photos);
    }
}
