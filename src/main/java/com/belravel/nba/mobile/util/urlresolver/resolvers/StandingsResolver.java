/*
 * Maps a standings link to the standings screen for the competition this build is set up for.
 * Nothing in the link is read: the choice rests only on the Config checks.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.standings.AflStandingsActivity;
import com.belravel.nba.mobile.standings.NrlStandingsActivity;
import com.belravel.nba.mobile.standings.StandingsTabActivity;
import com.belravel.nba.mobile.util.config.Config;

public class StandingsResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        Intent intent;

        // The AFL check runs first, so if both Config flags were true the AFL screen would be
        // chosen. Any build that is neither AFL nor NRL gets the tabbed standings screen.
        if(Config.isAFLApp())
        {
            intent = new Intent(context, AflStandingsActivity.class);
        }
        else if(Config.isNRLApp())
        {
            intent = new Intent(context, NrlStandingsActivity.class);
        }
        else
        {
            intent = new Intent(context, StandingsTabActivity.class);
        }

        return intent;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"STAND"};
    }
}
