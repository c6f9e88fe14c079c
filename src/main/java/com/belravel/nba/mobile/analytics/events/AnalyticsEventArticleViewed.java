package com.belravel.nba.mobile.analytics.events;

import com.belravel.nba.mobile.media.news.NewsData;

/**
 * Posted on the RxBus when the reader leaves an article for the previous or next one.
 */
public class AnalyticsEventArticleViewed {
    public AnalyticsEventArticleViewed(NewsData data, String analyticsKey) {
        this.data = data;
        this.analyticsKey = analyticsKey;
        this.timestamp = System.currentTimeMillis();
    }

    public final NewsData data;
    public final String analyticsKey;
    public final long timestamp;
}
