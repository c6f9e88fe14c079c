package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

/**
 * A HeadlineLink of the home feed, shown by the headline item of the same id:
 * &lt;HeadlineLink Id=""&gt;&lt;ImageURL/&gt;&lt;Url/&gt;&lt;/HeadlineLink&gt;.
 */
public class HeadlineLink {
    public final String id;
    public final String imageUrl;
    public final String url;

    public HeadlineLink(Node node) {
        id = node.getAttributeWithName("Id");
        imageUrl = node.getTextForChild("ImageURL");
        url = node.getTextForChild("Url");
    }
}
