package com.belravel.nba.mobile.depth.data;

import com.belravel.common.android.xml.Node;

/**
 * A team's depth chart: offense, defense and special teams, or the text shown when it is unavailable.
 */
public class DepthChartData {

    public Team offense;
    public Team defense;
    public Team special;
    public boolean unavailable;
    public String unavailable_text;

    public DepthChartData(Node node) {
        offense = new Team(node.getChildWithName("Offense"));
        defense = new Team(node.getChildWithName("Defense"));
        special = new Team(node.getChildWithName("Special"));
        unavailable = node.getBooleanAttributeWithName("Unavailable");
        unavailable_text = node.getTextForChild("UnavailableText");
    }
}
