package com.belravel.nba.mobile.analytics.events;

import com.belravel.nba.mobile.accounts.api.AuthenticationType;

public class AnalyticsEventSSORegister {
    public AnalyticsEventSSORegister(AuthenticationType type) {
        this.type = type;
    }

    public final AuthenticationType type;
}
