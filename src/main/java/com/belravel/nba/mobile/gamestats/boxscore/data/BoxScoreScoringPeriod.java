/*
 * Holds the plays of one scoring or penalty period as a list, together with its heading texts read
 * from attributes. The list is pre-sized to the combined count of PenaltyPlay and ScoringPlay
 * children.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class BoxScoreScoringPeriod extends ArrayList<BoxScoreScoringPlay> implements Serializable {

    private static final long serialVersionUID = 2434261062849278146L;
    
    /**
     * Attribute and element names used in Scoring Data XML
     */
    private static final String NODE_PLAY_SCO = "ScoringPlay";
    private static final String NODE_PLAY_PEN = "PenaltyPlay";
    private static final String ATTR_NAME = "Heading";
    private static final String ATTR_MAINHEADING = "MainHeading";
    private static final String ATTR_SUBHEADING = "SubHeading";
    
    /**
     * Name of scoring period
     */
    public String heading, mainHeading, subHeading;

    public BoxScoreScoringPeriod(Node node) {
        super(node.countChildrenWithName(NODE_PLAY_SCO) + node.countChildrenWithName(NODE_PLAY_PEN));
        this.heading = node.getAttributeWithName(ATTR_NAME);
        this.mainHeading = node.getAttributeWithName(ATTR_MAINHEADING);
        this.subHeading = node.getAttributeWithName(ATTR_SUBHEADING);
        
        // Penalty plays are added before scoring plays, so with 2 PenaltyPlay and 3 ScoringPlay
        // children the list holds penalties at indices 0 and 1 and scoring plays at 2 to 4,
        // whatever their order in the XML.
        for (Node play : node.getChildrenWithName(NODE_PLAY_PEN)){
            super.add(new BoxScoreScoringPlay(play));
        }
        for (Node play : node.getChildrenWithName(NODE_PLAY_SCO)) {
            super.add(new BoxScoreScoringPlay(play));
        }
    }
}
