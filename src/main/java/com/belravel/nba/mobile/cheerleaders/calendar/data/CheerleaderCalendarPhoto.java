package com.belravel.nba.mobile.cheerleaders.calendar.data;

import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One photo of the cheerleader calendar, gallery or videos feed (a Photo node). counter is its
 * place in the slideshow, set by the slideshow (the first three are free to view).
 */
public class CheerleaderCalendarPhoto implements Serializable {
    private static final long serialVersionUID = 6107532207351914032L;

    public String id;
    public String imageUrl;
    public String thumbUrl;
    public String slideUrl;
    public String overlayUrl;
    public String downloadUrl;
    public SocialShareData social;
    public int counter;

    public CheerleaderCalendarPhoto(Node node) {
        id = node.getTextForChild("Id");
        imageUrl = node.getTextForChild("ImageUrl");
        thumbUrl = node.getTextForChild("ThumbUrl");
        slideUrl = node.getTextForChild("SlideUrl");
        overlayUrl = node.getTextForChild("OverlayUrl");
        downloadUrl = node.getTextForChild("DownloadUrl");
        social = new SocialShareData(node.getChildWithName("Social"));
    }
}
