package com.belravel.nba.mobile.widget;

import java.util.Locale;

/** What one slot of the home-screen widget shows. */
public enum WidgetViewType {
    LOADING, MEDIA, SCHEDULE, SCOREBOARD, DRAFT;

    /** The named type (any case); LOADING when missing or unknown. */
    public static WidgetViewType fromString(String s) {
        if (s != null) {
            String v = s.trim().toUpperCase(Locale.US);
            for (WidgetViewType t : values()) {
                if (t.name().equals(v)) return t;
            }
        }
        return LOADING;
    }
}
