package com.belravel.nba.mobile.home.data;

import android.text.TextUtils;

import com.belravel.common.android.xml.Node;

/**
 * One Alert of the home feed: &lt;Alert Id="" OneTime="true"&gt;&lt;Title/&gt;&lt;Text/&gt;&lt;Url/&gt;&lt;/Alert&gt;.
 * A one-time alert is shown once per id.
 */
public class HomeAlert {
    public final String id;
    public final String title;
    public final String text;
    public final String url;
    public final boolean hasUrl;
    public final boolean one_time;

    public HomeAlert(Node alert_node) {
        id = alert_node.getAttributeWithName("Id");
        one_time = alert_node.getBooleanAttributeWithName("OneTime");
        title = alert_node.getTextForChild("Title");
        text = alert_node.getTextForChild("Text");
        url = alert_node.getTextForChild("Url");
        hasUrl = !TextUtils.isEmpty(url);
    }
}
