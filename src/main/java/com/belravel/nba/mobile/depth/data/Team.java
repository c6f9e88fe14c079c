package com.belravel.nba.mobile.depth.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * One unit of the depth chart (offense, defense or special teams): its positions by id, in document
 * order, and the icon label of each.
 */
public class Team {

    public LinkedHashMap<String, Position> positions = new LinkedHashMap<String, Position>();
    public HashMap<String, String> labels = new HashMap<String, String>();

    public Team(Node node) {
        for (Node n : node.getChildrenWithName("Position")) {
            Position p = new Position(n);
            positions.put(p.id, p);
            labels.put(p.id, p.label);
        }
    }

    public ArrayList<String> getIds() {
        return new ArrayList<String>(positions.keySet());
    }

    /**
     * The label of the position with this id, or "" when the unit has no such position.
     */
    public String getPositionLabel(String id) {
        String label = labels.get(id);
        return label == null ? "" : label;
    }
}
