/*
 * Top of the ticket hub data: each Category child of the given node becomes an ExclusiveCategory,
 * kept in document order in categories, whose capacity is set to that child count up front.
 */
package com.belravel.nba.mobile.tickets.hub.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class TicketHubData implements Serializable {
    private static final long         serialVersionUID = 134091871366806645L;
    public ArrayList<ExclusiveCategory> categories;

    public TicketHubData(Node node) {
        categories = new ArrayList<>(node.countChildrenWithName("Category"));

        for (Node n : node.getChildrenWithName("Category")) {
            categories.add(new ExclusiveCategory(n));
        }
    }
}
