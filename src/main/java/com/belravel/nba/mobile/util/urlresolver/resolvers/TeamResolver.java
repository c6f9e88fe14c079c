package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.statistics.team.TeamActivity;

/**
 * Opens one team by the link's id.
 */
public class TeamResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"TEAM"};
    }

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {
        parseYCUrl(ycurl);
        Intent intent = new Intent(context, TeamActivity.class);
        if (!TextUtils.isEmpty(id))
            intent.putExtra(TeamActivity.EXTRA_ID, id);
        return intent;
    }
}
