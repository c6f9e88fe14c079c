package com.belravel.nba.mobile.cheerleaders.roster;

import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.media.photos.slideshow.SlideshowPhoto;

/**
 * One cheerleader of the roster (a Photo node): her name and thumbnail for the grid, and the slide
 * fields the photo slideshow shows (it casts its photos back to this class for the title).
 */
public class CheerleaderRosterPhoto extends SlideshowPhoto {
    private static final long serialVersionUID = 2904115183629472853L;

    public String name;
    public String thumbUrl;

    public CheerleaderRosterPhoto(Node node) {
        this.id = node.getTextForChild("Id");
        this.name = node.getTextForChild("Name");
        this.description = node.getTextForChild("Description");
        this.socialUrl = node.getTextForChild("SocialUrl");
        this.social = new SocialShareData(node.getChildWithName("Social"));
        this.imageUrl = node.getTextForChild("ImageUrl");
        this.thumbUrl = node.getTextForChild("ThumbUrl");
        this.purchaseUrl = node.getTextForChild("PurchaseUrl");
    }
}
