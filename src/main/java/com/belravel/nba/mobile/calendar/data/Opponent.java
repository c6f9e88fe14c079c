package com.belravel.nba.mobile.calendar.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * The other team of a venue event, read from its Opponent node.
 */
public class Opponent implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String tricode;

    public Opponent(Node node) {
        name = node.getAttributeWithName("Name");
        tricode = node.getAttributeWithName("TriCode");
    }
}
