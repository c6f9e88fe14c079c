package com.belravel.nba.mobile.live.cameras.data;

import android.graphics.Bitmap;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One camera angle of a replay or live feed, read from a Camera node. Serializable because
 * CameraData travels in intents; the thumbnail bitmap is loaded later and not serialized.
 */
public class CameraAngle implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final String ATTR_ID = "Id";
    private static final String ATTR_TITLE = "Title";
    private static final String ATTR_MULTICAST_PLAYER = "UseMulticastPlayer";
    private static final String NODE_URL = "Url";
    private static final String NODE_THUMB = "ThumbUrl";

    public String id, title, thumbUrl, url;
    public boolean useMulticastPlayer;
    public int index;
    public transient Bitmap thumb;

    public CameraAngle(Node node) {
        id = node.getAttributeWithName(ATTR_ID);
        title = node.getAttributeWithName(ATTR_TITLE);
        useMulticastPlayer = node.getBooleanAttributeWithName(ATTR_MULTICAST_PLAYER);
        thumbUrl = node.getTextForChild(NODE_THUMB);
        url = node.getTextForChild(NODE_URL);
    }
}
