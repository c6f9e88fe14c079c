package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.settings.application.LeagueApplicationSettingsActivity;

/**
 * Opens the application settings (LEAGUE_SETTINGS: the league variant).
 */
public class SettingsResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"SETTINGS", "APPLICATION_SETTINGS", "LEAGUE_SETTINGS"};
    }

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {
        parseYCUrl(ycurl);
        if ("LEAGUE_SETTINGS".equals(feature))
            return new Intent(context, LeagueApplicationSettingsActivity.class);
        return new Intent(context, ApplicationSettingsActivity.class);
    }
}
