/*
 * Builds a list of one Downloadable per "Download" child of the given XML node, in child order,
 * with its capacity presized to that count.
 */
package com.belravel.nba.mobile.wallpapers;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class Downloads extends ArrayList<Downloadable> {
    public Downloads(Node node) {
        super(node.countChildrenWithName("Download"));

        for (Node d : node.getChildrenWithName("Download")) {
            super.add(new Downloadable(d));
        }
    }
}
