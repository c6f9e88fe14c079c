/*
 * Event object recording which news article was opened, under which analytics key, and the time it
 * was created.
 */
package com.belravel.nba.mobile.analytics.events;

import com.belravel.nba.mobile.media.news.NewsData;

public class AnalyticsEventArticleOpened {
    public AnalyticsEventArticleOpened(NewsData data, String analyticsKey) {
        this.data = data;
        this.analyticsKey = analyticsKey;
        this.timestamp = System.currentTimeMillis();
    }

    public final NewsData data;
    public final String analyticsKey;
    public String secondaryAnalyticsKey;
    public final long timestamp;

    public boolean matchAnalyticsKey(String key) {
        // Uses the primary key when it is set; otherwise the given key is compared against the
        // secondary key.
        return analyticsKey != null ? analyticsKey.equals(key) : key.equals(secondaryAnalyticsKey);
    }
}
