package com.belravel.nba.mobile.analytics.events;

public class AnalyticsEventSSOLogout {
}
