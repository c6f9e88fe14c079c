package com.belravel.nba.mobile.media.video.data;

import android.support.v4.util.Pair;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One filter of the video filter screen, read from a Filter node. filterType is 0 for a text
 * field with chips, 1 for a row of toggle buttons, 2 for an image and 3 for a dropdown list. Items
 * are (Id, Name) pairs: the value sent to the host first, the label second.
 */
public class VideoFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    public int filterType;
    public String name;
    public String placeholder;
    public String url;
    public boolean isDropdown;
    public ArrayList<Pair<String, String>> items = new ArrayList<>();

    public VideoFilter(Node node) {
        name = node.getAttributeWithName("Name");
        placeholder = node.getAttributeWithName("Placeholder");
        url = node.getAttributeWithName("Url");

        String type = node.getAttributeWithName("Type");
        // An unknown or missing type is a row of buttons.
        if ("Text".equals(type)) {
            filterType = 0;
        } else if ("Image".equals(type)) {
            filterType = 2;
        } else if ("Dropdown".equals(type)) {
            filterType = 3;
            isDropdown = true;
        } else {
            filterType = 1;
        }

        for (Node item : node.getChildWithName("FilterItems").getChildrenWithName("Items")) {
            items.add(new Pair<>(item.getAttributeWithName("Id"), item.getAttributeWithName("Name")));
        }
    }

    /** Filters with the same name are equal, as the preset lookup matches them by name. */
    @Override
    public boolean equals(Object o) {
        return o instanceof VideoFilter && name != null && name.equals(((VideoFilter) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
