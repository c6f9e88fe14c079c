package com.belravel.nba.mobile.analytics.events;

import com.belravel.nba.mobile.accounts.api.AuthenticationType;

public class AnalyticsEventSSOAuthComplete {
    public AnalyticsEventSSOAuthComplete(boolean loggedIn, AuthenticationType type, boolean accountCreated) {
        this.loggedIn = loggedIn;
        this.type = type;
        this.accountCreated = accountCreated;
    }

    public final boolean loggedIn;
    public final AuthenticationType type;
    public final boolean accountCreated;
}
