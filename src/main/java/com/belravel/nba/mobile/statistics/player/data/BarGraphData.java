/*
 * Parses a graph node's text children into label strings and its Point elements into a flat list
 * of GraphPoint values, tracking the largest value as it goes so a view can scale bars without a
 * second pass.
 */
package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class BarGraphData {
    public String heading, title, description, x_axis_label,
            primary_average, primary_label, secondary_label;

    public ArrayList<GraphPoint> points;
    /**
     * Starts at 0 and only grows, so with no points or only negative values it stays 0.
     */
    public float max_value = 0;

    public BarGraphData(Node n) {
        heading = n.getTextForChild("Heading");
        title = n.getTextForChild("Title");
        description = n.getTextForChild("Description");
        x_axis_label = n.getTextForChild("XAxisLabel");
        primary_average = n.getTextForChild("PrimaryAverage");
        primary_label = n.getTextForChild("PrimaryLabel");
        secondary_label = n.getTextForChild("SecondaryLabel");
        points = new ArrayList<>();

        // When a Sections child exists, points from every section are appended in document order
        // into one list; otherwise Points is read directly under the node.
        if(n.hasChildWithName("Sections")) {
            for(Node section : n.getChildWithName("Sections").getAllChildren()) {
                for(Node p : section.getChildWithName("Points").getChildrenWithName("Point")) {
                    GraphPoint pt = new GraphPoint(p);
                    if(pt.value > max_value)
                        max_value = pt.value;
                    points.add(pt);
                }
            }
        } else {
            for(Node p : n.getChildWithName("Points").getChildrenWithName("Point")) {
                GraphPoint pt = new GraphPoint(p);
                if(pt.value > max_value)
                    max_value = pt.value;
                points.add(pt);
            }
        }
    }

    /**
     * True when at least one point was parsed from either layout.
     */
    public boolean hasPoints() {
        return points.size() > 0;
    }

    public static class GraphPoint {
        public String label;
        public float value, secondary_value;

        public GraphPoint(Node point) {
            label = point.getAttributeWithName("Label");
            value = point.getFloatAttributeWithName("Value");
            secondary_value = point.getFloatAttributeWithName("SecondaryValue");
        }
    }
}
