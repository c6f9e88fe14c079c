package com.belravel.nba.mobile.statistics.team.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One team leader read from a Leader node: the category heading, the player and two stat values.
 */
public class TeamLeaderData implements Serializable {

    private static final long serialVersionUID = 2218950713215806436L;

    public String heading;
    public String number;
    public String position;
    public String name;
    public String stat0;
    public String stat1;
    public String imageUrl;
    public String id;

    public TeamLeaderData(Node node) {
        heading = node.getAttributeWithName("Heading");
        id = node.getAttributeWithName("Id");
        name = node.getAttributeWithName("Name");
        number = node.getAttributeWithName("Number");
        position = node.getAttributeWithName("Position");
        stat0 = node.getAttributeWithName("Stat0");
        stat1 = node.getAttributeWithName("Stat1");
        imageUrl = node.getTextForChild("ImageUrl");
    }
}
