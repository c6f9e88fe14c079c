/*
 * Builds one search filter definition from an XML node. It holds the filter's label, query
 * parameter, placeholder and kind, plus its selectable items as (Id, Name) pairs. Two filters
 * count as equal when their names match.
 */
package com.belravel.nba.mobile.media.filter.data;

import com.belravel.common.android.util.Pair;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class MediaFilter implements Serializable {

    public static final int TEXT = 0;
    public static final int RADIO = 1;

    /**
     * Source-only marker for int fields meant to hold TEXT or RADIO; it has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    public @Type int filterType;

    public String name;
    public String queryParameter;
    public String placeholder;
    public ArrayList<Pair<String,String>> items;
    public boolean isDropdown = false;

    public MediaFilter(Node node) {
        this.name = node.getAttributeWithName("Name");
        this.queryParameter = node.getAttributeWithName("QueryParameter");
        this.placeholder = node.getAttributeWithName("Placeholder");

        String typeString = node.getAttributeWithName("Type");
        // "Text" gives TEXT, "Radio" gives RADIO, and "Dropdown" gives TEXT with isDropdown set.
        // Any other value falls back to RADIO.
        switch (typeString) {
            case "Text":
                this.filterType = TEXT;
                break;
            case "Radio":
                this.filterType = RADIO;
                break;
            case "Dropdown":
                this.filterType = TEXT;
                isDropdown = true;
                break;
            default:
                this.filterType = RADIO;
                break;
        }

        items = new ArrayList<>();
        Node filterItems = node.getChildWithName("FilterItems");
        // Each Items child under FilterItems becomes a pair of its Id and Name attributes, kept in
        // document order.
        for (Node item : filterItems.getChildrenWithName("Items")) {
            items.add(new Pair<>(item.getAttributeWithName("Id"), item.getAttributeWithName("Name")));
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaFilter && this.name.equals(((MediaFilter) o).name);
    }
}
