package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

/**
 * The version check answer: &lt;Version&gt;&lt;UpdateAvailable/&gt;&lt;UpdateRequired/&gt;&lt;Message/&gt;&lt;/Version&gt;.
 */
public class VersionData {
    public final boolean updateAvailable;
    public final boolean updateRequired;
    public final String message;

    public VersionData(Node node) {
        updateAvailable = node.getBooleanChildWithName("UpdateAvailable");
        updateRequired = node.getBooleanChildWithName("UpdateRequired");
        message = node.getTextForChild("Message");
    }
}
