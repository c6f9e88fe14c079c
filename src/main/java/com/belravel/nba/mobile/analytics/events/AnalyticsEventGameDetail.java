package com.belravel.nba.mobile.analytics.events;

import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;

/**
 * Posted on the RxBus when the game centre closes, with the box score it showed (null if it never
 * loaded).
 */
public class AnalyticsEventGameDetail {
    public AnalyticsEventGameDetail(BoxScoreData data) {
        this.data = data;
        this.timestamp = System.currentTimeMillis();
    }

    public final BoxScoreData data;
    public final long timestamp;
}
