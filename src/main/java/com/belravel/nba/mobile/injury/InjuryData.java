/*
 * Holds the teams of one injury report, in the order their Team children appear under the root
 * node. It also keeps the report's Updated and Week text, both read as child-element text rather
 * than attributes.
 */
package com.belravel.nba.mobile.injury;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class InjuryData extends ArrayList<InjuryTeam> implements Serializable {
    private static final long serialVersionUID = -6651270474781707712L;

    private static final String ATTR_UPDATED = "Updated";
    private static final String NODE_TEAM = "Team";
    private static final String NODE_PLAYER = "Player";

    public String updated;
    public String week;

    public InjuryData(Node rootNode) {
        this.updated = rootNode.getTextForChild(ATTR_UPDATED);
        this.week = rootNode.getTextForChild("Week");

        // Each Team node builds its own player list through InjuryTeam.
        for (Node team_node : rootNode.getChildrenWithName(NODE_TEAM))
            super.add(new InjuryTeam(team_node));
    }

}
