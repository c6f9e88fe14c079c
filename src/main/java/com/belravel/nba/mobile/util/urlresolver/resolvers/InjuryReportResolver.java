package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.injury.InjuryActivity;
import com.belravel.nba.mobile.injury.InjuryReportType;

public class InjuryReportResolver extends AbstractYcUrlResolver
{
    @Override
    public Intent resolve(YCUrl url, Context context)
    {
        parseYCUrl(url);
        Intent i = new Intent(context, InjuryActivity.class);
        String teamID = url.getQueryParameter("teamID"); // will not always be provided
        String gameID = url.getQueryParameter("gameID"); // will not always be provided
        // Both ids share one extra key; the report type (1 team, 2 game) says which it is. When
        // both are present, the game id, written second, replaces the team id.
        if (!TextUtils.isEmpty(teamID))
            i.putExtra("Injury Activity extra id", teamID);
        if (!TextUtils.isEmpty(gameID)) {
            i.putExtra("Injury Activity extra id", gameID);
            i.putExtra("Injury Activity extra report type", InjuryReportType.GAME);
        }
        if (!TextUtils.isEmpty(title))
            i.putExtra("Injury Activity extra title", title);
        return i;
    }

    @Override
    public String[] getFeatures() {return new String[]{"INJ"};}
}
