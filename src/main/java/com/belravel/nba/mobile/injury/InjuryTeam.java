/*
 * A team's injury list is its Name attribute plus one InjuryPlayer per Player child, kept in
 * document order. An empty list makes the fragment add a NO_PLAYERS row under the header.
 */
package com.belravel.nba.mobile.injury;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class InjuryTeam extends ArrayList<InjuryPlayer> implements Serializable {
    private static final long serialVersionUID = -4802360211189396701L;
    private static final String NODE_PLAYER = "Player";
    private static final String ATTR_NAME = "Name";

    public String name;

    public InjuryTeam(Node node) {
        this.name = node.getAttributeWithName(ATTR_NAME);

        for (Node player_node : node.getChildrenWithName(NODE_PLAYER))
            super.add(new InjuryPlayer(player_node));
    }
}
