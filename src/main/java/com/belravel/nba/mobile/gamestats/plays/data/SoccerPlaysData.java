/*
 * Reads a soccer game's id, an unavailable message, and each team's tri-code, full name and name
 * attributes from a Node. It holds one SoccerPlay for each "Play" child under the "Plays" child.
 */
package com.belravel.nba.mobile.gamestats.plays.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class SoccerPlaysData extends ArrayList<SoccerPlay> {
    public String id;

    public String awayTeamTriCode;
    public String awayTeamFullName;
    public String awayTeamName;

    public String homeTeamTriCode;
    public String homeTeamFullName;
    public String homeTeamName;

    public String unavailableText;

    public SoccerPlaysData(Node n) {
        // Sets the list's initial capacity to the number of Play children so the loop below can
        // add them without regrowing; the size still starts at 0.
        super(n.getChildWithName("Plays").countChildrenWithName("Play"));

        this.id = n.getTextForChild("Id");

        Node node = null;

        node = n.getChildWithName("AwayTeam");
        awayTeamTriCode = node.getAttributeWithName("TriCode");
        awayTeamFullName = node.getAttributeWithName("FullName");
        awayTeamName = node.getAttributeWithName("Name");

        node = n.getChildWithName("HomeTeam");
        homeTeamTriCode = node.getAttributeWithName("TriCode");
        homeTeamFullName = node.getAttributeWithName("FullName");
        homeTeamName = node.getAttributeWithName("Name");

        unavailableText = n.getTextForChild("Unavailable");

        for(Node play : n.getChildWithName("Plays").getChildrenWithName("Play")) {
            super.add(new SoccerPlay(play));
        }
    }
}
