/*
 * Builds a replay's camera list from an XML node. Each "Camera" child becomes a CameraAngle, kept
 * in document order, and an "Unavailable" child supplies fallback text. Optional "Previous" and
 * "Next" children give the Id and Title of the neighbouring replays. Everything is read once in
 * the constructor, and callers then read the public fields directly.
 */
package com.belravel.nba.mobile.live.cameras.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class CameraData extends ArrayList<CameraAngle> implements Serializable {
    private static final long serialVersionUID = -8600134569601955172L;

    private static final String NODE_ANGLE = "Camera";
    private static final String NODE_NEXT = "Next";
    private static final String NODE_PREVIOUS = "Previous";

    public String unavailable_text;

    public String prevReplayId, prevReplayTitle, nextReplayId, nextReplayTitle;

    public CameraData(Node replayNode) {
        // Presizes the list to the number of Camera children, so the adds below never grow the
        // backing array.
        super(replayNode.countChildrenWithName(NODE_ANGLE));

        ArrayList<Node> cams = replayNode.getChildrenWithName(NODE_ANGLE);
        for (Node n : cams) {
            add(new CameraAngle(n));
        }

        this.unavailable_text = replayNode.getTextForChild("Unavailable");

        // Without a Previous or Next child, the matching id and title stay null.
        if (replayNode.hasChildWithName(NODE_PREVIOUS)) {
            Node prevNode = replayNode.getChildWithName(NODE_PREVIOUS);
            this.prevReplayId = prevNode.getAttributeWithName("Id");
            this.prevReplayTitle = prevNode.getAttributeWithName("Title");
        }
        if (replayNode.hasChildWithName(NODE_NEXT)) {
            Node nextNode = replayNode.getChildWithName(NODE_NEXT);
            this.nextReplayId = nextNode.getAttributeWithName("Id");
            this.nextReplayTitle = nextNode.getAttributeWithName("Title");
        }
    }
}
