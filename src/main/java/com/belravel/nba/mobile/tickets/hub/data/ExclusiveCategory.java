/*
 * Builds a list of items from an XML category node: the Title and ImageUrl children fill the two
 * fields, and each Item child becomes an ExclusiveItem, appended in document order.
 */
package com.belravel.nba.mobile.tickets.hub.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class ExclusiveCategory extends ArrayList<ExclusiveItem> implements Serializable {
    private static final long serialVersionUID = -7839956739008542723L;
    public String             title, imageUrl;

    public ExclusiveCategory(Node node) {
        // Presizes the backing array to the number of Item children, so the loop below adds
        // without growing it.
        super(node.countChildrenWithName("Item"));

        title = node.getTextForChild("Title");
        imageUrl = node.getTextForChild("ImageUrl");

        for (Node n : node.getChildrenWithName("Item")) {
            super.add(new ExclusiveItem(n));
        }
    }
}
