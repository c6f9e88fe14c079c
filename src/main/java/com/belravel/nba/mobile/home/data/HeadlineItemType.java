/*
 * Kinds of headline item, looked up from an item's Type attribute.
 */
package com.belravel.nba.mobile.home.data;

public enum HeadlineItemType {
    EVENT,
    BOXSCORE,
    HEADLINELINK,
    BLANK,
    MEDIA,
    KEYDATES,
    DRAFT;

    /**
     * Matches names case-insensitively; null or unknown text gives null.
     */
    public static HeadlineItemType fromValue(String s) {
        if (s != null) {
            final HeadlineItemType[] values = values();
            for (HeadlineItemType type : values) {
                if (s.equalsIgnoreCase(type.name())) {
                    return type;
                }
            }
            return null;
        } else {
            return null;
        }

    }

}
