package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A team of a score bar (HomeTeam / AwayTeam) or of a schedule game (Team), read from the node's
 * attributes. The home game lists overwrite the names with the feed's client team.
 */
public class Team implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String fullName;
    public String triCode;
    public String record;
    public String ladder;
    public String logo_url;
    public String sport_type;

    public Team(Node team_node) {
        id = team_node.getAttributeWithName("Id");
        name = team_node.getAttributeWithName("Name");
        fullName = team_node.getAttributeWithName("FullName");
        triCode = team_node.getAttributeWithName("TriCode");
        record = team_node.getAttributeWithName("Record");
        ladder = team_node.getAttributeWithName("Ladder");
        logo_url = team_node.getAttributeWithName("LogoUrl");
        sport_type = team_node.getAttributeWithName("SportType");
    }
}
