package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.statistics.team.TeamListActivity;

/**
 * Opens the list of the league's teams.
 */
public class TeamListResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"TEAM_LIST", "TEAMS"};
    }

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {
        // The list comes from the teams configs; a row opens that team.
        return new Intent(context, TeamListActivity.class);
    }
}
