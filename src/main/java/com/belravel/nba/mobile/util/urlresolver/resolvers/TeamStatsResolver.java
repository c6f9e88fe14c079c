/*
 * Resolves a team statistics link to the team statistics screen. No part of the link is read, so
 * every such link opens the same screen with no extras.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.statistics.TeamStatisticsActivity;

public class TeamStatsResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        return new Intent(context,TeamStatisticsActivity.class);
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"TEAM_STATS"};
    }
}
