package com.belravel.nba.mobile.analytics.events;

import com.belravel.nba.mobile.accounts.data.ProfileData;

public class AnalyticsProfileUpdatedEvent {
    public AnalyticsProfileUpdatedEvent(ProfileData profile) {
        this.profile = profile;
    }

    public final ProfileData profile;
}
