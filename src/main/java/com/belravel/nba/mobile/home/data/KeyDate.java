package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

/**
 * One KeyDate of the offseason list: &lt;KeyDate&gt;&lt;Title/&gt;&lt;Date/&gt;&lt;/KeyDate&gt;, shown as given.
 */
public class KeyDate {
    public final String title;
    public final String date;

    public KeyDate(Node date_node) {
        title = date_node.getTextForChild("Title");
        date = date_node.getTextForChild("Date");
    }
}
