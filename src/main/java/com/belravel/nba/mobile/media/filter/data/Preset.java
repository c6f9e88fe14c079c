/*
 * Holds a named preset that maps each filter name to the item ids chosen for it. The map is either
 * parsed from XML or taken as given, and the Gson annotations name its JSON keys Name and Items.
 */
package com.belravel.nba.mobile.media.filter.data;

import com.google.gson.annotations.SerializedName;
import com.belravel.common.android.xml.Node;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class Preset {
    @SerializedName("Name")
    public String name;
    @SerializedName("Items")
    public HashMap<String,LinkedList<String>> data;

    public Preset(String name, Node data) {
        this.name = name;
        // A LinkedHashMap keeps the filters in the order they first appear in the XML.
        this.data = new LinkedHashMap<>();

        for(Node filterName : data.getChildrenWithName("Filter")) {

            // A repeated filter name reuses the existing list, so its ids are appended instead of
            // replacing the earlier ones. For example, two Filter nodes named Team with ids 1 and
            // 2 give Team -> [1, 2].
            if(!this.data.containsKey(filterName.getAttributeWithName("Name"))) {
                this.data.put(filterName.getAttributeWithName("Name"), new LinkedList<String>());
            }
            LinkedList<String> items = this.data.get(filterName.getAttributeWithName("Name"));

            for(Node filterItem : filterName.getChildWithName("FilterItems").getChildrenWithName("Items")) {
                items.add(filterItem.getAttributeWithName("Id"));
            }
        }
    }

    public Preset(String name, HashMap<String,LinkedList<String>> data) {
        this.name = name;
        this.data = data;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares only the name, not the selected items.
        return o instanceof Preset && this.name.equals(((Preset) o).name);
    }
}
