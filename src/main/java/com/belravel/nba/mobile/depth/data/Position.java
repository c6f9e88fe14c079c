package com.belravel.nba.mobile.depth.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * One field position: its id (e.g. "QB"), the label on its icon, its name and its players in depth
 * order.
 */
public class Position {

    public String id;
    public String label;
    public String name;
    public ArrayList<Player> players = new ArrayList<Player>();

    public Position(Node node) {
        id = node.getAttributeWithName("Id");
        label = node.getAttributeWithName("Label");
        name = node.getAttributeWithName("Name");
        for (Node p : node.getChildrenWithName("Player")) {
            players.add(new Player(p));
        }
    }
}
