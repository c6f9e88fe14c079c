package com.belravel.nba.mobile.analytics.events;

import com.belravel.nba.mobile.home.data.FilterBarTab;

/**
 * Posted on the RxBus when a home tab page comes into view.
 */
public class HomePageTabPageViewStartedEvent {
    public HomePageTabPageViewStartedEvent(FilterBarTab tab, String analyticsKey) {
        this.tab = tab;
        this.analyticsKey = analyticsKey;
        this.timestamp = System.currentTimeMillis();
    }

    public final FilterBarTab tab;
    public final String analyticsKey;
    public final long timestamp;
}
