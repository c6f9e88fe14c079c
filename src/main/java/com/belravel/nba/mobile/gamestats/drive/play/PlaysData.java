/*
 * Parses a drive node into a list of plays plus drive totals. The totals come from attributes of
 * the "Drive" child. Each "Play" child of the root node becomes a Play, in document order. Because
 * the class is itself the list, callers iterate it directly.
 */
package com.belravel.nba.mobile.gamestats.drive.play;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class PlaysData extends ArrayList<Play> implements Serializable {

    private static final long   serialVersionUID = 4704178344602798548L;

    private static final String NODE_PLAY        = "Play";

    public String plays;

    public String yards;
    public String time;
    public String firsts;


    public PlaysData(Node node) {

        Node drive = node.getChildWithName("Drive");
        plays = drive.getAttributeWithName("Plays");
        yards = drive.getAttributeWithName("Yards");
        // The Duration attribute is stored as time.
        time = drive.getAttributeWithName("Duration");
        firsts = drive.getAttributeWithName("FirstDowns");

        for (Node play_node : node.getChildrenWithName(PlaysData.NODE_PLAY)) {
            super.add(new Play(play_node));
        }

    }

}
